/*
 * Loads config.yml and then messages.yml into the public fields on enable, logging each accepted
 * or refused value to the console, and only then registers the StartFakeBotAttack executor and the
 * join/quit listener. Because of that order, neither ever sees values that have not been loaded
 * yet. The two autoreplace methods fill message placeholders with the command, the permission and
 * the loaded prefix.
 */
package me.DorriBex;

import java.io.File;
import java.io.IOException;

import me.DorriBex.Events.JoinQuitEvent;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. Config and message values are public fields that the command class reads
 * through the static instance; each keeps its initial value until a valid key for it is loaded.
 */
public class FakeBots extends JavaPlugin
{

	/**
	 * Null until onEnable runs; it is set before anything else there, so everything registered
	 * afterwards can reach the loaded values.
	 */
	public static FakeBots instance;

	// config.yml variables
	public String pluginprefix = "§8[§4Fake§7Bots§8] §r";
	public boolean disable_for_Players = false;
	public int Max_Bots = 200;
	public int Min_Bots = 1;
	public int Bots_Join_Delay_In_MS = 300;

	// messages.yml variables
	public String MSG_BOT_JOINED_MSG = "";
	public String MSG_DISABLED_FOR_PLAYERS = "§4This Command is disabled for Players";
	public String MSG_NO_PERMISSIONS = "§4You dont have Permissons to execute this Command!";

	@Override
	public void onEnable()
	{
		instance = this;
		loadConfig();
		loadMessages();
		// Bukkit's getCommand returns null for a command that plugin.yml does not declare, and
		// this line would then throw.
		getCommand("StartFakeBotAttack").setExecutor(new cmd_startAttack());
		Bukkit.getPluginManager().registerEvents(new JoinQuitEvent(), this);
	}

	private void loadConfig()
	{
		// copyDefaults together with addDefault and saveConfig writes each missing key with its
		// default and keeps values the file already has. A file holding only "Max_Bots: 1000" is
		// saved with Min_Bots 1 and Bots_Join_Delay_In_MS 300 added.
		getConfig().options().copyHeader(true);
		getConfig().options().copyDefaults(true);
		getConfig().options().header("Plugin by Fernwald \nColorcodes: && == § \nMS = milliseconds (1000 == 1 Second)");
		getConfig().addDefault("prefix", "&&8[&&4Fake&&6Bots&&8] &&r");
		getConfig().addDefault("disable_for_Players", false);
		getConfig().addDefault("Max_Bots", 200);
		getConfig().addDefault("Min_Bots", 1);
		getConfig().addDefault("Bots_Join_Delay_In_MS", 300);
		saveConfig();

		sendconsoleloading("config.yml");
		// The default guarantees a value here. Each "&&" becomes the colour marker, so the default
		// "&&8[&&4Fake&&6Bots&&8] &&r" turns into "§8[§4Fake§6Bots§8] §r".
		pluginprefix = getConfig().getString("prefix").replace("&&", "§");
		sendconsolechangedvalue("prefix", pluginprefix);
		disable_for_Players = getConfig().getBoolean("disable_for_Players");
		sendconsolechangedvalue("disable_for_Players", disable_for_Players);
		// Max_Bots is accepted only below 1000, Min_Bots up to 1000 and the delay up to 10000 ms; a
		// rejected value is logged and the field keeps its current value.
		if(!(getConfig().getInt("Max_Bots") < 1000))
		{
			// 1000 itself lands here, because only values strictly below 1000 pass, whereas
			// Min_Bots accepts exactly 1000.
			sendErrorValueToConsole("Max_Bots", "(Size is to big Max. 1000)");
		}
		else
		{
			Max_Bots = getConfig().getInt("Max_Bots");
			sendconsolechangedvalue("Max_Bots", Max_Bots);
		}
		if(getConfig().getInt("Min_Bots") > 1000)
		{
			sendErrorValueToConsole("Min_Bots", "(Size is to big Max. 1000)");
		}
		else
		{
			Min_Bots = getConfig().getInt("Min_Bots");
			sendconsolechangedvalue("Min_Bots", Min_Bots);
		}
		if(getConfig().getInt("Bots_Join_Delay_In_MS") > 10000)
		{
			sendErrorValueToConsole("Bots_Join_Delay_In_MS", "(Size is to big Max. 10000 (10 Seconds))");
		}
		else
		{
			Bots_Join_Delay_In_MS = getConfig().getInt("Bots_Join_Delay_In_MS");
			sendconsolechangedvalue("Bots_Join_Delay_In_MS", Bots_Join_Delay_In_MS);
		}
		sendconsoleloadingfinished("config.yml");
	}

	private void loadMessages()
	{
		// The path is relative to the working directory, and doubled separators act as single
		// ones. For a missing file, loadConfiguration gives an empty configuration, so the
		// defaults below apply.
		File msgfile = new File("plugins//FakeBots//messages.yml");
		YamlConfiguration yamlMsgFile = YamlConfiguration.loadConfiguration(msgfile);
		yamlMsgFile.options().copyHeader(true);
		yamlMsgFile.options().copyDefaults(true);
		yamlMsgFile.options().header("Plugin by Fernwald \nColorcodes: && == § \n{cmd} == Executed Command by Player \n{permission} = Permission name \n{prefix} = plugin prefix \n{botname} = BotName");
		yamlMsgFile.addDefault("MSG_DISABLED_FOR_PLAYERS", "&&fUnknown command. Type \"/help\" for help.");
		yamlMsgFile.addDefault("MSG_NO_PERMISSIONS", "{prefix} &&4You dont have Permissons to execute this Command! &&8{permission}");
		yamlMsgFile.addDefault("MSG_BOT_JOINED_MSG", "&&e{botname} joined the game.");
		try
		{
			yamlMsgFile.save(msgfile);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		sendconsoleloading("messages.yml");
		// Only "&&" is replaced here. {prefix}, {permission} and {botname} stay in the text for
		// whoever sends it.
		MSG_DISABLED_FOR_PLAYERS = yamlMsgFile.getString("MSG_DISABLED_FOR_PLAYERS").replace("&&", "§");
		sendconsolechangedvalue("MSG_DISABLED_FOR_PLAYERS", MSG_DISABLED_FOR_PLAYERS);
		MSG_NO_PERMISSIONS = yamlMsgFile.getString("MSG_NO_PERMISSIONS").replace("&&", "§");
		sendconsolechangedvalue("MSG_NO_PERMISSIONS", MSG_NO_PERMISSIONS);
		MSG_BOT_JOINED_MSG = yamlMsgFile.getString("MSG_BOT_JOINED_MSG").replace("&&", "§");
		sendconsolechangedvalue("MSG_BOT_JOINED_MSG", MSG_BOT_JOINED_MSG);
		sendconsoleloadingfinished("messages.yml");
	}

	/**
	 * changedTo is concatenated as text. ("Min_Bots", 3) logs "Min_Bots" §cto §8"§63§8", where §6
	 * is the colour placed in front of the 3.
	 */
	private void sendconsolechangedvalue(String valuename, Object changedTo)
	{
		Bukkit.getConsoleSender().sendMessage("§8[§4Fake§6Bots§8]§r §2Successful changed value §8\"" + valuename + "\" §cto §8\"§6" + changedTo + "§8\"");
	}

	private void sendconsoleloading(String loading)
	{
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§8[§4Fake§6Bots§8]§r §2Loading §8\"§6" + loading + "§8\"");
		Bukkit.getConsoleSender().sendMessage("§8------------------------------------------------------------------------");
	}

	private void sendErrorValueToConsole(String value, String extra)
	{
		Bukkit.getConsoleSender().sendMessage("§8[§4Fake§6Bots§8]§r §4Error: §cCan't change value §8\"§6" + value + "§8\" §8" + extra);
	}

	private void sendconsoleloadingfinished(String loadingfinished)
	{
		Bukkit.getConsoleSender().sendMessage("§8------------------------------------------------------------------------");
		Bukkit.getConsoleSender().sendMessage("§8[§4Fake§6Bots§8]§r §2Finished loading §8\"§6" + loadingfinished + "§8\"");
		Bukkit.getConsoleSender().sendMessage("");
	}

	/**
	 * Replaces {cmd}, then {permission}, then {prefix}. The loaded text "{prefix} §4You dont have
	 * ... §8{permission}" with "FakeBots.admin.start" becomes "§8[§4Fake§6Bots§8] §r §4You dont
	 * have ... §8FakeBots.admin.start".
	 */
	public String autoreplaceStringWithCMDPERMISSIONPREFIX(String input, String currentcommand, String permission)
	{
		return input.replace("{cmd}", currentcommand).replace("{permission}", permission).replace("{prefix}", pluginprefix);
	}

	/**
	 * Skips the {permission} step, so a "{permission}" in the input stays as written.
	 */
	public String autoreplaceStringWithCMDPREFIX(String input, String currentcommand)
	{
		return input.replace("{cmd}", currentcommand).replace("{prefix}", pluginprefix);
	}
}
