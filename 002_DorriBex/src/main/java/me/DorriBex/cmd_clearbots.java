/*
 * Runs the clear command, which removes every fake bot from all online players' tab lists on a
 * background thread and sends each player the left message for each bot. A player with permission
 * gets an instant removal with the "instant" argument, or otherwise a pause of
 * Bots_Left_Delay_In_MS after each bot. The console always gets a 1 ms pause. Before starting, the
 * command stops any earlier clear thread and any running attack thread, and it empties the bot and
 * used-name lists once every bot is sent.
 */
package me.DorriBex;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerInfo;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class cmd_clearbots implements CommandExecutor{
	
	/**
	 * Static so FakeBots can check and stop the current clear thread; running is set to true only
	 * once the thread has begun to run.
	 */
	public static Thread t;
	public static boolean running = false;
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// /clearfakebots [instant]
		if(args.length == 0 || args.length == 1){
			if(sender instanceof Player){
				Player p = (Player) sender;
				// A player without any of these permissions, and who is not op, gets no reply.
				if(p.hasPermission("FakeBots.admin.clearbots") || p.isOp() || p.hasPermission("FakeBots.*")){
					
					if(args.length == 1 && args[0].equalsIgnoreCase("instant")){
						if(!cmd_startAttack.bots.isEmpty()){
							// Any earlier clear and any running attack are stopped first, so only
							// this new thread works on the bot list.
							if(running){
								t.stop();
								t = null;
								running = false;
							}
							if(cmd_startAttack.runningnow){
								cmd_startAttack.t.stop();
								cmd_startAttack.t = null;
								cmd_startAttack.runningnow = false;
							}
							t = new Thread(new Runnable() {
								
								@Override
								public void run() {
									running = true;
									for(EntityPlayer bot : cmd_startAttack.bots){
											
										PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, bot);
										for(Player all : Bukkit.getOnlinePlayers()){
											((CraftPlayer) all).getHandle().playerConnection.sendPacket(packet);
											all.sendMessage(FakeBots.instance.MSG_BOT_LEFT_MSG.replace("{prefix}", FakeBots.instance.pluginprefix).replace("{botname}", bot.getName()));
										};
									}
									// The lists are emptied only after every bot's removal packet
									// has gone out.
									cmd_startAttack.bots.clear();
									cmd_startAttack.usedbotnames.clear();
									running = false;
								}
							});
							t.start();
						}else{
							p.sendMessage(FakeBots.instance.pluginprefix + "§4Error: No Bots found!");
						}
					}else{
						// Any argument other than "instant", or none, takes the delayed path.
						if(!cmd_startAttack.bots.isEmpty()){
							if(running){
								t.stop();
								t = null;
								running = false;
							}
							if(cmd_startAttack.runningnow){
								cmd_startAttack.t.stop();
								cmd_startAttack.t = null;
								cmd_startAttack.runningnow = false;
							}
							t = new Thread(new Runnable() {
								
								@Override
								public void run() {
									running = true;
									for(EntityPlayer bot : cmd_startAttack.bots){
											
										PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, bot);
										for(Player all : Bukkit.getOnlinePlayers()){
											((CraftPlayer) all).getHandle().playerConnection.sendPacket(packet);
											all.sendMessage(FakeBots.instance.MSG_BOT_LEFT_MSG.replace("{prefix}", FakeBots.instance.pluginprefix).replace("{botname}", bot.getName()));
										};
										try {
											// Example: 50 bots at the default 300 ms take about 15
											// seconds to clear, including a pause after the last
											// bot.
											Thread.sleep(FakeBots.instance.Bots_Left_Delay_In_MS);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									cmd_startAttack.bots.clear();
									cmd_startAttack.usedbotnames.clear();
									running = false;
								}
							});
							t.start();
						}else{
							p.sendMessage(FakeBots.instance.pluginprefix + "§4Error: No Bots found!");
						}
					}
				}
			}else{
				// Console senders need no permission and any single argument is ignored; bots are
				// removed with a 1 ms pause each.
				if(!cmd_startAttack.bots.isEmpty()){
					if(running){
						t.stop();
						t = null;
						running = false;
					}
					if(cmd_startAttack.runningnow){
						cmd_startAttack.t.stop();
						cmd_startAttack.t = null;
						cmd_startAttack.runningnow = false;
					}
					t = new Thread(new Runnable() {
						
						@Override
						public void run() {
							running = true;
							for(EntityPlayer bot : cmd_startAttack.bots){
									
								PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, bot);
								for(Player all : Bukkit.getOnlinePlayers()){
									((CraftPlayer) all).getHandle().playerConnection.sendPacket(packet);
									all.sendMessage(FakeBots.instance.MSG_BOT_LEFT_MSG.replace("{prefix}", FakeBots.instance.pluginprefix).replace("{botname}", bot.getName()));
								};
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							cmd_startAttack.bots.clear();
							cmd_startAttack.usedbotnames.clear();
							running = false;
						}
					});
					t.start();
				}else{
					// With no bots, the error goes to the console rather than to a player.
					Bukkit.getConsoleSender().sendMessage(FakeBots.instance.pluginprefix + "§4Error: No Bots found!");
				}
			}
		}
		return false;
	}

}
