/*
 * Reloads config.yml and then messages.yml on request, for a permitted player or the console.
 * Before the reload, online players with the notify permission or op are told it is starting;
 * afterwards, they are told it finished and hear a sound.
 */
package me.DorriBex;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class cmd_reloadconfig implements CommandExecutor{
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Any argument makes the command return false without reloading.
		if(args.length == 0){
			if(sender instanceof Player){
				Player p = (Player) sender;
				if(p.hasPermission("FakeBots.admin.reloadconfig") || p.isOp() || p.hasPermission("FakeBots.*")){
					for(Player all : Bukkit.getOnlinePlayers()){
						if(all.hasPermission("FakeBots.admin.notify") || all.isOp() || all.hasPermission("FakeBots.*")){
							// This notice uses the prefix that was in effect before the reload.
							all.sendMessage(FakeBots.instance.pluginprefix + "§4Reloading Configs... for infos check your Console");
						}
					}
					// The config is loaded first, so the confirmation below already uses any new
					// prefix.
					FakeBots.instance.configstuff();
					FakeBots.instance.MSGConfigStuff();
					for(Player all : Bukkit.getOnlinePlayers()){
						if(all.hasPermission("FakeBots.admin.notify") || all.isOp() || all.hasPermission("FakeBots.*")){
							all.sendMessage(FakeBots.instance.pluginprefix + "§2... Succesful reloaded Configs.");
							// Volume and pitch of 100 are passed as given.
							all.playSound(all.getLocation(), Sound.SUCCESSFUL_HIT, 100, 100);
						}
					}
					return true;
				}
			}else{
				for(Player all : Bukkit.getOnlinePlayers()){
					if(all.hasPermission("FakeBots.admin.notify") || all.isOp() || all.hasPermission("FakeBots.*")){
						all.sendMessage(FakeBots.instance.pluginprefix + "§4Reloading Configs... for infos check your Console");
					}
				}
				FakeBots.instance.configstuff();
				FakeBots.instance.MSGConfigStuff();
				for(Player all : Bukkit.getOnlinePlayers()){
					if(all.hasPermission("FakeBots.admin.notify") || all.isOp() || all.hasPermission("FakeBots.*")){
						all.sendMessage(FakeBots.instance.pluginprefix + "§2... Succesful reloaded Configs.");
						all.playSound(all.getLocation(), Sound.SUCCESSFUL_HIT, 100, 100);
					}
				}
				return true;
			}
		}
		// Reached when arguments were given or when a player lacks permission.
		return false;
	}
}
