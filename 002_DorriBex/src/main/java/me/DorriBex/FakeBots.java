/*
 * Manages the plugin's lifecycle, reading config.yml and messages.yml into public fields that the
 * command classes read through the static instance. onEnable loads both files, registers three
 * command executors and the join/quit listener, and starts a repeating task that gives each fake
 * bot a random ping in every online player's tab list. The bot list, the used-name list and the
 * thread handles and running flags live as statics in cmd_startAttack and cmd_clearbots; this
 * class reads and resets them. onDisable stops those threads, cancels the ping task and removes
 * all bots.
 */
package me.DorriBex;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import me.DorriBex.Events.JoinQuitEvent;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerInfo;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class FakeBots extends JavaPlugin{

	
	/**
	 * The path is relative to the server's working directory. The file is read when the plugin
	 * object is built, and again at each MSGConfigStuff. A missing file gives an empty configuration,
	 * which loadMessagesConfiguration fills with defaults and writes out.
	 */
	public File msgfile = new File("plugins//FakeBots//messages.yml");
	/**
	 * Holds the parsed messages.yml plus its defaults; MSGConfigStuff replaces the whole object on
	 * each reload.
	 */
	public YamlConfiguration yamlMsgFile = YamlConfiguration.loadConfiguration(msgfile);
	
	/**
	 * Set in onEnable; the command classes read prefix, messages and delays through it, so it is
	 * null until the plugin is enabled.
	 */
	public static FakeBots instance;
	
	
	
	// config.yml variables
	public String pluginprefix = "§8[§4Fake§7Bots§8] §r";
	/**
	 * These initial values are fallbacks: loadValues overwrites a field only when its key is
	 * present and within its bound, so a rejected value keeps the previous one.
	 */
	public boolean disable_for_Players = false;
	/**
	 * Accepted from config only below 1000.
	 */
	public int Max_Bots = 200;
	public int Min_Bots = 1;
	/**
	 * Milliseconds; the non-instant player clear in cmd_clearbots sleeps Bots_Left_Delay_In_MS
	 * after each bot it removes.
	 */
	public int Bots_Join_Delay_In_MS = 300;
	public int Bots_Left_Delay_In_MS = 300;
	
	// messages.yml variables
	public String MSG_BOT_JOINED_MSG = "";
	/**
	 * Stored with colour codes already converted; {prefix} and {botname} are filled in per bot
	 * when the message is sent.
	 */
	public String MSG_BOT_LEFT_MSG = "";
	public String MSG_DISABLED_FOR_PLAYERS = "§4This Command is disabled for Players";
	public String MSG_NO_PERMISSIONS = "§4You dont have Permissons to execute this Command!";
	
	
	/**
	 * Scheduler id kept so onDisable can cancel the repeating ping task.
	 */
	private int pingupdatetaskid = 0;
	
	@Override
	public void onEnable(){
		// Must be set before pingupdate, which passes instance to the scheduler.
		instance = this;
		// config files loading
		configstuff();

		MSGConfigStuff();
		// commands
		getCommand("StartFakeBotAttack").setExecutor(new cmd_startAttack());
		getCommand("FakeBotsreloadconfigs").setExecutor(new cmd_reloadconfig());
		getCommand("clearfakebots").setExecutor(new cmd_clearbots());
		
		
		pingupdate();
		Bukkit.getPluginManager().registerEvents(new JoinQuitEvent(), this);
	}
	public void onDisable(){
		// The ping task is cancelled first so it cannot send latency updates while bots are being
		// stopped and removed.
		Bukkit.getScheduler().cancelTask(pingupdatetaskid);
		// Each thread is stopped and its flag reset before clearbots runs, so clearbots starts
		// from an idle state.
		if(cmd_startAttack.runningnow){
			cmd_startAttack.t.stop();
			cmd_startAttack.t = null;
			cmd_startAttack.runningnow = false;
		}
		if(cmd_clearbots.running){
			cmd_clearbots.t.stop();
			cmd_clearbots.t = null;
			cmd_clearbots.running = false;
		}
		clearbots();
	}
	
	public void pingupdate(){
		// Runs on the main thread every 30 ticks, the first time after 30 ticks (1.5 seconds at 20
		// ticks per second).
		pingupdatetaskid = Bukkit.getScheduler().scheduleSyncRepeatingTask(instance, new Runnable() {
			
			@Override
			public void run() {
				// Skipped while an attack or a clear thread is running, so the loop does not
				// iterate the bot list while another thread is adding to or emptying it.
				if(!cmd_startAttack.bots.isEmpty() && !cmd_startAttack.runningnow && !cmd_clearbots.running){
					for(EntityPlayer bot : cmd_startAttack.bots){
						
						Random r = new Random();
						{
							// Yields a ping from 0 to 499 ms, chosen again for every bot on every
							// run.
							bot.ping = r.nextInt(500);
						}
						// One packet per bot, sent to every online player.
						PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.UPDATE_LATENCY, bot);
						
						for(Player all : Bukkit.getOnlinePlayers()){
							((CraftPlayer) all).getHandle().playerConnection.sendPacket(packet);
						};
					}
				}
			}
		} , 30, 30);
	}
	
	/**
	 * Removes every bot from all online tab lists on a new thread, with no pause between bots, and
	 * sends each player the left message for each bot. Nothing happens when the list is empty.
	 */
	private void clearbots(){
		if(!cmd_startAttack.bots.isEmpty()){
			if(cmd_startAttack.runningnow){
				cmd_clearbots.t.stop();
				cmd_clearbots.t = null;
				cmd_clearbots.running = false;
			}
			if(cmd_startAttack.runningnow){
				cmd_startAttack.t.stop();
				cmd_startAttack.t = null;
				cmd_startAttack.runningnow = false;
			}
			Thread t = new Thread(new Runnable() {
				
				@Override
				public void run() {
					cmd_clearbots.running = true;
					for(EntityPlayer bot : cmd_startAttack.bots){
							
						PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, bot);
						for(Player all : Bukkit.getOnlinePlayers()){
							((CraftPlayer) all).getHandle().playerConnection.sendPacket(packet);
							all.sendMessage(MSG_BOT_LEFT_MSG.replace("{prefix}", pluginprefix).replace("{botname}", bot.getName()));
						};
					}
					// The lists are cleared only after every removal packet is sent, so the names
					// become free for reuse once the bots are gone.
					cmd_startAttack.bots.clear();
					cmd_startAttack.usedbotnames.clear();
					cmd_clearbots.running = false;
				}
			});
			t.start();
		}
	}
	
	/**
	 * Rereads messages.yml from disk, then adds the defaults and saves them, and only then copies
	 * values into the fields, so keys missing from the file are written back before they are read.
	 */
	public void MSGConfigStuff(){
		yamlMsgFile = YamlConfiguration.loadConfiguration(msgfile);
		loadMessagesConfiguration();
		loadValuesMsgFile();
	}
	
	/**
	 * copyDefaults makes the defaults added next part of the saved file; a failed save is only
	 * logged, and loading continues.
	 */
	private void loadMessagesConfiguration(){
		yamlMsgFile.options().copyHeader(true);
		yamlMsgFile.options().copyDefaults(true);
		addDefaultsMsgFile();
		try {
			yamlMsgFile.save(msgfile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void addDefaultsMsgFile(){
		// The header is saved at the top of the file and explains the placeholders that the send
		// sites and the autoreplace methods substitute.
		yamlMsgFile.options().header("Plugin by Fernwald \nColorcodes: && == § \n{cmd} == Executed Command by Player \n{permission} = Permission name \n{prefix} = plugin prefix \n{botname} = BotName");
		
		yamlMsgFile.addDefault("MSG_DISABLED_FOR_PLAYERS", "&&fUnknown command. Type \"/help\" for help.");
		yamlMsgFile.addDefault("MSG_NO_PERMISSIONS", "{prefix} &&4You dont have Permissons to execute this Command! &&8{permission}");
		yamlMsgFile.addDefault("MSG_BOT_JOINED_MSG", "&&e{botname} joined the game.");
		yamlMsgFile.addDefault("MSG_BOT_LEFT_MSG", "&&e{botname} left the game.");
	}
	
	/**
	 * Each value has "&&" turned into "§". For example, the default "&&e{botname} joined the
	 * game." becomes "§e{botname} joined the game.", and its placeholder stays for later.
	 */
	private void loadValuesMsgFile(){
		sendconsoleloading("messages.yml");
		if(yamlMsgFile.contains("MSG_DISABLED_FOR_PLAYERS")){
			MSG_DISABLED_FOR_PLAYERS = yamlMsgFile.getString("MSG_DISABLED_FOR_PLAYERS").replace("&&", "§");
			sendconsolechangedvalue("MSG_DISABLED_FOR_PLAYERS", MSG_DISABLED_FOR_PLAYERS);
		}
		if(yamlMsgFile.contains("MSG_NO_PERMISSIONS")){
			MSG_NO_PERMISSIONS = yamlMsgFile.getString("MSG_NO_PERMISSIONS").replace("&&", "§");
			sendconsolechangedvalue("MSG_NO_PERMISSIONS", MSG_NO_PERMISSIONS);
		}
		if(yamlMsgFile.contains("MSG_BOT_JOINED_MSG")){
			MSG_BOT_JOINED_MSG = yamlMsgFile.getString("MSG_BOT_JOINED_MSG").replace("&&", "§");
			sendconsolechangedvalue("MSG_BOT_JOINED_MSG", MSG_BOT_JOINED_MSG);
		}
		if(yamlMsgFile.contains("MSG_BOT_LEFT_MSG")){
			MSG_BOT_LEFT_MSG = yamlMsgFile.getString("MSG_BOT_LEFT_MSG").replace("&&", "§");
			sendconsolechangedvalue("MSG_BOT_LEFT_MSG", MSG_BOT_LEFT_MSG);
		}
		sendconsoleloadingfinished("messages.yml");
	}
	
	/**
	 * Same order as the messages file: reread from disk, merge and save defaults, then read
	 * values, so an edited config.yml takes effect on reload.
	 */
	public void configstuff(){
		reloadConfig();
		loadConfiguration();
		loadValues();
	}
	
	public void loadConfiguration(){
		getConfig().options().copyHeader(true);
		getConfig().options().copyDefaults(true);
		addDefaults();
		// Writes the merged defaults and header back to config.yml.
		saveConfig();
	}
	
	private void addDefaults(){
		getConfig().options().header("Plugin by Fernwald \nColorcodes: && == § \nMS = milliseconds (1000 == 1 Second)");
		getConfig().addDefault("prefix", "&&8[&&4Fake&&6Bots&&8] &&r");
		getConfig().addDefault("disable_for_Players", false);
		getConfig().addDefault("Max_Bots", 200);
		getConfig().addDefault("Min_Bots", 1);
		getConfig().addDefault("Bots_Join_Delay_In_MS", 300);
		getConfig().addDefault("Bots_Left_Delay_In_MS", 300);
	}
	
	/**
	 * Each loaded value is echoed to the console; an out-of-range value prints an error and leaves
	 * the field unchanged.
	 */
	private void loadValues(){
		sendconsoleloading("config.yml");
		if(getConfig().contains("prefix")){
			pluginprefix = getConfig().getString("prefix").replace("&&", "§");
			sendconsolechangedvalue("prefix", pluginprefix);
		}
		if(getConfig().contains("disable_for_Players")){
			disable_for_Players = getConfig().getBoolean("disable_for_Players");
			sendconsolechangedvalue("disable_for_Players", disable_for_Players);
		}
		if(getConfig().contains("Max_Bots")){
			// Example: Max_Bots 999 is accepted; 1000 or 1500 prints an error and Max_Bots keeps
			// its previous value (200 on first load).
			if(!(getConfig().getInt("Max_Bots") < 1000)){
				sendErrorValueToConsole("Max_Bots", getConfig().getInt("Max_Bots"), "(Size is to big Max. 1000)");
			}else{
				Max_Bots = getConfig().getInt("Max_Bots");
				sendconsolechangedvalue("Max_Bots", Max_Bots);
			}
		}
		if(getConfig().contains("Min_Bots")){
			// Only an upper bound is checked, so zero or negative values are accepted.
			if(getConfig().getInt("Min_Bots") > 1000){
				sendErrorValueToConsole("Min_Bots", getConfig().getInt("Min_Bots"), "(Size is to big Max. 1000)");
			}else{
				Min_Bots = getConfig().getInt("Min_Bots");
				sendconsolechangedvalue("Min_Bots", Min_Bots);
			}
		}
		if(getConfig().contains("Bots_Join_Delay_In_MS")){
			// Up to 10000 ms is accepted; 10001 is refused.
			if(getConfig().getInt("Bots_Join_Delay_In_MS") > 10000){
				sendErrorValueToConsole("Bots_Join_Delay_In_MS", getConfig().getInt("Bots_Join_Delay_In_MS"), "(Size is to big Max. 10000 (10 Seconds))");
			}else{
				Bots_Join_Delay_In_MS = getConfig().getInt("Bots_Join_Delay_In_MS");
				sendconsolechangedvalue("Bots_Join_Delay_In_MS", Bots_Join_Delay_In_MS);
			}
		}
		if(getConfig().contains("Bots_Left_Delay_In_MS")){
			if(getConfig().getInt("Bots_Left_Delay_In_MS") > 10000){
				sendErrorValueToConsole("Bots_Left_Delay_In_MS", getConfig().getInt("Bots_Left_Delay_In_MS"), "(Size is to big Max. 10000 (10 Seconds))");
			}else{
				Bots_Left_Delay_In_MS = getConfig().getInt("Bots_Left_Delay_In_MS");
				sendconsolechangedvalue("Bots_Left_Delay_In_MS", Bots_Left_Delay_In_MS);
			}
		}
		sendconsoleloadingfinished("config.yml");
	}
	
	public void sendconsolechangedvalue(String valuename, Object changedTo){
		Bukkit.getConsoleSender().sendMessage("§8[§4Fake§6Bots§8]§r §2Successful changed value §8\"" + valuename + "\" §cto §8\"§6" + changedTo + "§8\"");
	}
	
	public void sendconsoleloading(String loading){
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§8[§4Fake§6Bots§8]§r §2Loading §8\"§6" + loading + "§8\"");
		Bukkit.getConsoleSender().sendMessage("§8------------------------------------------------------------------------");
	}
	/**
	 * Prints the key name and the reason given in extra.
	 */
	public void sendErrorValueToConsole(String value, Object changedTo, String extra){
		Bukkit.getConsoleSender().sendMessage("§8[§4Fake§6Bots§8]§r §4Error: §cCan't change value §8\"§6" + value + "§8\" §8" + extra);
	}
	
	public void sendconsoleloadingfinished(String loadingfinished){
		Bukkit.getConsoleSender().sendMessage("§8------------------------------------------------------------------------");
		Bukkit.getConsoleSender().sendMessage("§8[§4Fake§6Bots§8]§r §2Finished loading §8\"§6" + loadingfinished + "§8\"");
		Bukkit.getConsoleSender().sendMessage("");
	}
	
	/**
	 * Replaces {cmd}, then {permission}, then {prefix}. Example: "{prefix} §4No permission
	 * §8{permission}" with permission "FakeBots.admin.clearbots" gives the prefix followed by the
	 * text and that permission name.
	 */
	public String autoreplaceStringWithCMDPERMISSIONPREFIX(String input, String currentcommand, String permission){
		return input.replace("{cmd}", currentcommand).replace("{permission}", permission).replace("{prefix}", pluginprefix);
	}
	
	public String autoreplaceStringWithCMDPREFIX(String input, String currentcommand){
		return input.replace("{cmd}", currentcommand).replace("{prefix}", pluginprefix);
	}
}
