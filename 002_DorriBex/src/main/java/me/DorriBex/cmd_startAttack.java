/*
 * Handles the command that adds fake player entries to every online client's player list, in three
 * forms: no argument adds a random number of bots one at a time with a delay, "instant" adds them
 * without the delay, optionally with a given count, and "custom <name>" adds one named bot whose
 * skin is looked up through getFromName. Each bot is an EntityPlayer from PlayerBuilder, kept in
 * the static bots list that JoinQuitEvent replays to later joiners, with its name recorded in
 * usedbotnames. The first two forms run on the single tracked thread t, with runningnow marking
 * whether it is active. Senders that are not players get no reply.
 */
package me.DorriBex;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import me.DorriBex.utils.RandomString;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_8_R3.WorldSettings;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class cmd_startAttack implements CommandExecutor{
	/**
	 * Written by the worker threads while the join handler iterates it; a CopyOnWriteArrayList
	 * lets those iterations run without a ConcurrentModificationException.
	 */
	public static List<EntityPlayer> bots = new CopyOnWriteArrayList<>();
	public static Thread t;
	/**
	 * Set true on the server thread just before t starts and back to false by the worker when its
	 * loop ends; volatile so each thread sees the other's write.
	 */
	public static volatile boolean runningnow = false;
	/**
	 * Every name handed to a bot, checked before a new bot is built so no two bots share a name.
	 */
	public static List<String> usedbotnames = new CopyOnWriteArrayList<>();
	
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		String prefix = FakeBots.instance.pluginprefix;
		
		if(sender instanceof Player) {
			
			Player p = (Player) sender;
			
			// When the plugin is disabled for players, only ops or holders of either permission
			// get past this block; they always receive the info line, because the second condition
			// is true for anyone who did not return.
			if(FakeBots.instance.disable_for_Players == true) {
				if(!p.isOp() && !p.hasPermission("FakeBots.admin.ignore.disabled") && !p.hasPermission("FakeBots.*")) {
					p.sendMessage(FakeBots.instance.autoreplaceStringWithCMDPREFIX(FakeBots.instance.MSG_DISABLED_FOR_PLAYERS, label));
					return true;
				}
				if(FakeBots.instance.disable_for_Players == true && (p.isOp() || p.hasPermission("FakeBots.admin.ignore.disabled") || p.hasPermission("FakeBots.*"))) {
					p.sendMessage(prefix+"§aInfo: This command only works for yourself, becouse you're op or you have the Permission");
				}
			}
			
			// Ops skip this check; anyone else needs FakeBots.admin.start or FakeBots.*.
			if(!p.isOp()) {
				if(!p.hasPermission("FakeBots.admin.start") && !p.hasPermission("FakeBots.*")) {
					p.sendMessage(FakeBots.instance.autoreplaceStringWithCMDPERMISSIONPREFIX(FakeBots.instance.MSG_NO_PERMISSIONS, label, "FakeBots.admin.start"));
					return true;
				}
			}
			
			if(args.length == 0) {
				/**
				 * |==================================================|
				 * |
				 * |			This Part creates the Bots automatic from the config File
				 * |
				 * |==================================================| 
				 */
				
				if(runningnow == true) {
					// A run still flagged as active is stopped first, so at most one tracked
					// spawning thread adds bots at a time.
					t.stop();
					t = null;
					runningnow = false;
				}
				
				t =  new Thread(new Runnable() {
				    public void run() {
				    	p.sendMessage(prefix+"§2Starting Fake Bot Attack ....");
				    	int currentbots = 0;
				    	Random r = new Random();
				    	int low = FakeBots.instance.Min_Bots;
						int high = FakeBots.instance.Max_Bots;
						int randombotssize = 0;
						
						// The count lies in low to high-1: with Min_Bots 5 and Max_Bots 10,
						// nextInt(5)+5 gives 5 to 9. If low is greater than high the count stays 0
						// and no bot is added.
						if(low == high) {
							randombotssize = high;
						} else if(low < high) {
							randombotssize = r.nextInt(high-low)+low;
						}
						

						for (int i = 0; i < randombotssize; i++) {
							
							int nameMin = 4;
							int nameMax = 16;
							int nameLength = 0;
							
							// With the fixed bounds 4 and 16 the second branch is always taken,
							// giving name lengths 4 to 15.
							if(nameMin == nameMax) {
								nameLength = nameMax;
							} else if(nameMin < nameMax) {
								nameLength = r.nextInt(nameMax-nameMin)+nameMin;
							}
							
							RandomString rs = new RandomString(nameLength);
							String randomname = rs.nextString();

							
							// Draws again at the same length until the name is not in use.
							while(usedbotnames.contains(randomname)) {
								randomname = rs.nextString();
							}
							
							// Each bot gets survival mode and a random ping from 0 to 999.
							EntityPlayer player = new PlayerBuilder(randomname).withGameMode(WorldSettings.EnumGamemode.SURVIVAL).withPing(r.nextInt(1000)).create();
							bots.add(player);
							usedbotnames.add(player.getName());
							
							PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, player);
							// The same packet goes to every online player, together with the join
							// message built from MSG_BOT_JOINED_MSG.
							for(Player all : Bukkit.getOnlinePlayers()) {
								((CraftPlayer)all).getHandle().playerConnection.sendPacket(packet);
								all.sendMessage(FakeBots.instance.MSG_BOT_JOINED_MSG.replace("{prefix}", prefix).replace("{botname}", randomname));
							}	
							
							try{
								// The pause between bots comes from the config; an interrupt is
								// only printed and the loop goes on to the next bot.
								Thread.sleep(FakeBots.instance.Bots_Join_Delay_In_MS);
							}catch(InterruptedException e) {
								e.printStackTrace();
							}
							
							// Counts bots finished so far; it reaches randombotssize only if the
							// loop completes.
							currentbots = i+1;
						}
					
						p.sendMessage(prefix+"§2.... Fake Bot Attack Finished!");
						// The figure after "Max." is always Max_Bots, even when fewer bots were
						// drawn.
						p.sendMessage(prefix+"§cBots Joined: "+ currentbots + "/Max. "+ high);
						runningnow = false;
				    }});
				// Set before start so a command arriving at once sees the run as active.
				runningnow = true;
				t.start();
				
				/**
				 * |==================================================|
				 * |
				 * |			This part creates the bots instantly
				 * |
				 * |==================================================| 
				 */
				
			} else if(args.length >= 1 && args[0].equalsIgnoreCase("instant")) {
				if(runningnow == true) {
					t.stop();
					t = null;
					runningnow = false;
				}

				t =  new Thread(new Runnable() {
				    public void run() {
				    	p.sendMessage(prefix+"§2Starting Fake Bot Attack ....");
				    	int currentbots = 0;
						int randombotssize = 0;
						Random r = new Random();
						int low = FakeBots.instance.Min_Bots;
						int high = FakeBots.instance.Max_Bots;
						// One argument uses the same random count as the delayed form; two
						// arguments use the given number; more than two leave the count at 0.
						if(args.length == 1) {
							if(low == high) {
								randombotssize = high;
							} else if(low < high) {
								randombotssize = r.nextInt(high-low)+low;
							}
						} else if(args.length == 2) {
							try {
								// A non-numeric or negative value leaves the loop with zero
								// passes, yet the finish messages are still sent.
								randombotssize = Integer.parseInt(args[1]);
							} catch(NumberFormatException e) {
								p.sendMessage("§4Only Numbers allowed! Sytax: /startfakebotattack instant <Amount of Bots (Int)>");
							}
						}
						
						for (int i = 0; i < randombotssize; i++) {
							int nameMin = 4;
							int nameMax = 16;
							int nameLength = 0;
							
							if(nameMin == nameMax) {
								nameLength = nameMax;
							} else if(nameMin < nameMax) {
								nameLength = r.nextInt(nameMax-nameMin)+nameMin;
							}
							
							RandomString rs = new RandomString(nameLength);
							String randomname = rs.nextString();
							
							while(usedbotnames.contains(randomname)) {
								randomname = rs.nextString();
							}
							
							// Unlike the delayed form, bots here are added back to back with no
							// sleep.
							EntityPlayer player = new PlayerBuilder(randomname).withGameMode(WorldSettings.EnumGamemode.SURVIVAL).withPing(r.nextInt(1000)).create();
							bots.add(player);
							usedbotnames.add(randomname);
							
							PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, player);
							for(Player all : Bukkit.getOnlinePlayers()) {
								((CraftPlayer)all).getHandle().playerConnection.sendPacket(packet);
								all.sendMessage(FakeBots.instance.MSG_BOT_JOINED_MSG.replace("{prefix}", prefix).replace("{botname}", randomname));
							}	
							
							currentbots = i+1;
						}
						
						p.sendMessage(prefix+"§2.... Fake Bot Attack Finished!");
						p.sendMessage(prefix+"§cBots Joined: "+ currentbots + "/Max. "+ high);
						runningnow = false;
				    }});
				runningnow = true;
				t.start();
				
				/**
				 * |==================================================|
				 * |
				 * |			Custom Bot attack
				 * |
				 * |==================================================| 
				 */

			} else if(args.length == 2 && args[0].equalsIgnoreCase("custom")) {
				Random r = new Random();
				
				String name = args[1];
				
				// Returning false makes Bukkit also show the command's usage text.
				if(name.length() > 16) {
					p.sendMessage(FakeBots.instance.pluginprefix + "§4Error: Only 16 characters are allowed");
					return false;
				}
				
				// Names of bots already added and names being looked up both count as taken.
				if(usedbotnames.contains(name)) {
					p.sendMessage(prefix + "§4Error: The Bot is already on this Server");
					return true;
				}
				
				// The skin lookup waits on the network, so it and the bot's join run on a thread of
				// their own and the server thread goes on; the name is taken at once.
				usedbotnames.add(name);
				// This thread is not stored in t and does not touch runningnow, so a later delayed
				// or instant run neither stops it nor waits for it.
				new Thread(new Runnable() {
				    public void run() {
					EntityPlayer player = null;
					// Gives the texture value and its signature, or two nulls if the lookup
					// failed.
					String[] textures = getFromName(name, p);
				
					// With no skin data the bot is built from the name alone, with no profile.
					if(textures[0] == null || textures[1] == null) {
						p.sendMessage(FakeBots.instance.pluginprefix+"§cInfo: Premium Player not Found");
						p.sendMessage(FakeBots.instance.pluginprefix+"§csetted Bot to Cracked");
						player = new PlayerBuilder(name).withGameMode(WorldSettings.EnumGamemode.SURVIVAL).withPing(r.nextInt(1000)).create();
					 }else {
						 // A random UUID is used instead of the fetched one; the profile carries
						 // only the signed textures property.
						 GameProfile profile = new GameProfile(UUID.randomUUID(), name);
						 profile.getProperties().put("textures", new Property("textures", textures[0], textures[1]));
					    
					    
							player = new PlayerBuilder(name).withGameMode(WorldSettings.EnumGamemode.SURVIVAL).withProfile(profile).withPing(r.nextInt(1000)).create();
					 }

					bots.add(player);
				
					PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, player);
					for(Player all : Bukkit.getOnlinePlayers()) {
						((CraftPlayer)all).getHandle().playerConnection.sendPacket(packet);
						all.sendMessage(FakeBots.instance.MSG_BOT_JOINED_MSG.replace("{prefix}", prefix).replace("{botname}", name));
					}	
				    }}).start();
			}
		}
		
		return true;
	}
	
	/**
	 * Makes two HTTP requests: the profile endpoint turns the name into an id, and the session
	 * endpoint with unsigned=false returns properties that include a signature. Any exception
	 * along the way, such as a network error or a missing field, gives a two-element array of
	 * nulls.
	 */
	public String[] getFromName(String name, Player sender) {
	    try {
	        URL profileUrl = new URL("https://api.mojang.com/users/profiles/minecraft/" + URLEncoder.encode(name, "UTF-8"));
	        InputStreamReader profileReader = new InputStreamReader(profileUrl.openStream());
	        String uuid = new JsonParser().parse(profileReader)
	                .getAsJsonObject().get("id").getAsString();
	        profileReader.close();
	        URL sessionUrl = new URL("https://sessionserver.mojang.com/session/minecraft/profile/" + uuid + "?unsigned=false");
	        InputStreamReader sessionReader = new InputStreamReader(sessionUrl.openStream());
	        JsonObject textureProperty = new JsonParser().parse(sessionReader)
	                .getAsJsonObject().get("properties").getAsJsonArray().get(0).getAsJsonObject();
	        sessionReader.close();
	        String texture = textureProperty.get("value").getAsString();
	        String signature = textureProperty.get("signature").getAsString();
	        return new String[] { texture, signature };
	    } catch (Exception e) {
	       return new String[2];
	    }
	}

}
