/*
 * Handles a command that adds fake players to every online client's player list, in one of three
 * modes chosen by the first argument: a paced random batch, an instant batch, or a single named
 * bot. Each bot is an EntityPlayer built on world 0 with a fresh random UUID. It is stored in the
 * static bots list and announced with an ADD_PLAYER info packet and a chat line, and the join
 * listener replays that list to later joiners. Batch modes run on the thread held in t, guarded by
 * runningnow, while the named mode fetches a skin through getFromName on a thread of its own.
 */
package me.DorriBex;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import me.DorriBex.utils.RandomString;

import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.MinecraftServer;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_12_R1.PlayerInteractManager;
import net.minecraft.server.v1_12_R1.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class cmd_startAttack implements CommandExecutor
{

	/**
	 * Read by the join listener on the server thread while worker threads append; the
	 * copy-on-write list lets both happen without locking.
	 */
	public static List<EntityPlayer> bots = new CopyOnWriteArrayList<EntityPlayer>();
	public static Thread t;
	/**
	 * Set just before a batch thread starts and cleared at the end of its run, so the next batch
	 * command knows whether t still has a worker to stop.
	 */
	public static volatile boolean runningnow = false;
	/**
	 * Names already held by bots, checked so random and custom names never repeat an existing bot.
	 */
	public static List<String> usedbotnames = new CopyOnWriteArrayList<String>();
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		String prefix = FakeBots.instance.pluginprefix;
		// Senders that are not players, such as the console, fall through to the final return and
		// nothing happens.
		if(sender instanceof Player)
		{
			final Player p = (Player) sender;
			// When players are locked out, ops and holders of the bypass permissions pass with
			// only an info note, and everyone else stops here.
			if(FakeBots.instance.disable_for_Players)
			{
				if(p.isOp() || p.hasPermission("FakeBots.admin.ignore.disabled") || p.hasPermission("FakeBots.*"))
				{
					p.sendMessage(prefix + "§aInfo: This command only works for yourself, becouse you're op or you have the Permission");
				}
				else
				{
					p.sendMessage(FakeBots.instance.autoreplaceStringWithCMDPREFIX(FakeBots.instance.MSG_DISABLED_FOR_PLAYERS, label));
					return true;
				}
			}
			// Checked apart from the bypass above, so a bypass holder without op or the start
			// permission is still refused.
			if(!(p.isOp() || p.hasPermission("FakeBots.admin.start") || p.hasPermission("FakeBots.*")))
			{
				p.sendMessage(FakeBots.instance.autoreplaceStringWithCMDPERMISSIONPREFIX(FakeBots.instance.MSG_NO_PERMISSIONS, label, "FakeBots.admin.start"));
				return true;
			}
			if(args.length == 0)
			{
				// Only one batch runs at a time: one already running is stopped and replaced.
				if(runningnow)
				{
					t.stop();
					t = null;
					runningnow = false;
				}
		        t = new Thread(new Runnable()
		        {
		          public void run()
		          {
		        	  
					p.sendMessage(prefix + "§2Starting Fake Bot Attack ....");
		        	int currentbots = 0;
                    Random r = new Random();
                    int low = FakeBots.instance.Min_Bots;
                    int high = FakeBots.instance.Max_Bots;
                    int randombotssize = 0;
            		// Picks the count in [low, high - 1]; for example Min_Bots 5 and Max_Bots 10
            		// gives nextInt(5) + 5, so 5 to 9. Equal bounds give exactly that many, and
            		// low above high leaves 0, so no bot joins.
            		if (low == high)
            		{
            			randombotssize = high;
            		}
            		else if (low < high)
            		{
            			randombotssize = r.nextInt(high - low) + low;
            		}
                    for (int i = 0; i < randombotssize; i++)
                    {
                        // Same rule as the count: nextInt(12) + 4 gives names of 4 to 15
                        // characters, under the 16-character limit the custom mode enforces.
                        int nameMin = 4;
                        int nameMax = 16;
                        int nameLength = 0;
                		if (nameMin == nameMax)
                		{
                			nameLength = nameMax;
                		}
                		else if (nameMin < nameMax)
                		{
                			nameLength = r.nextInt(nameMax - nameMin) + nameMin;
                		}
                        RandomString rs = new RandomString(nameLength); 
                        String randomname = rs.nextString();
                        // keep generating until the name is not used by another bot
                        while(usedbotnames.contains(randomname))
                        {
                        	randomname = rs.nextString();
                        }
                        GameProfile profile = new GameProfile(UUID.randomUUID(), randomname);

                        MinecraftServer server = ((CraftServer)Bukkit.getServer()).getServer();

                        WorldServer world = server.getWorldServer(0);

                        PlayerInteractManager manager = new PlayerInteractManager(world);

                        EntityPlayer player = new EntityPlayer(server, world, profile, manager);

                        // The bot joins the shared list before its packet goes out, so a player
                        // who joins mid-batch still gets it from the join listener.
                        bots.add(player);
                        usedbotnames.add(player.getName());
                        PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, player);

                        for (Player all : Bukkit.getOnlinePlayers())
                        {
                          ((CraftPlayer)all).getHandle().playerConnection.sendPacket(packet);
                          all.sendMessage(FakeBots.instance.MSG_BOT_JOINED_MSG.replace("{prefix}", prefix).replace("{botname}", randomname));
                        }
                        // The pause spreads the joins out in this mode; an interrupt only prints
                        // the trace, and the loop goes on.
                        try {
							Thread.sleep(FakeBots.instance.Bots_Join_Delay_In_MS);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
                        currentbots = i + 1;
                    }
                    p.sendMessage(prefix + "§2.... Fake Bot Attack Finished!");
					// "Max." shows Max_Bots, not the count that was drawn.
					p.sendMessage(prefix + "§cBots Joined: " + currentbots + "/Max. " + high);
					runningnow = false;

		          }
		        });
		        runningnow = true;
		        t.start();
			}
			else if(args.length >= 1 && args[0].equalsIgnoreCase("instant"))
			{
				if(runningnow)
				{
					t.stop();
					t = null;
					runningnow = false;
				}
		        // Same flow as the default mode but with no pause between bots, and an optional
		        // second argument can set the count.
		        t = new Thread(new Runnable()
		        {
		          public void run()
		          {
		        	  
					p.sendMessage(prefix + "§2Starting Fake Bot Attack ....");
		        	int currentbots = 0;

                    int randombotssize = 0;
                    Random r = new Random();
                    int low = FakeBots.instance.Min_Bots;
                    int high = FakeBots.instance.Max_Bots;
             	
					// With only "instant" the count comes from the config bounds as above; with a
					// number after it, that number is used as given. Three or more arguments leave
					// the count at 0.
					if(args.length == 1)
					{
                        if (low == high)
                		{
                			randombotssize = high;
                		}
                		else if (low < high)
                		{
                			randombotssize = r.nextInt(high - low) + low;
                		}
					}
					else if(args.length == 2)
					{
						try
						{
		                    randombotssize = Integer.parseInt(args[1]);
						}
						catch (NumberFormatException e) {
							// On a non-number the count stays 0, so no bot is added and the
							// summary reports 0.
							p.sendMessage("§4Only Numbers allowed! Sytax: /startfakebotattack instant <Amount of Bots (Int)>");
						}
					}
                    for (int i = 0; i < randombotssize; i++)
                    {
                        int nameMin = 4;
                        int nameMax = 16;
                        int nameLength = 0;
                		if (nameMin == nameMax)
                		{
                			nameLength = nameMax;
                		}
                		else if (nameMin < nameMax)
                		{
                			nameLength = r.nextInt(nameMax - nameMin) + nameMin;
                		}
                        RandomString rs = new RandomString(nameLength); 
                        String randomname = rs.nextString();
                        // keep generating until the name is not used by another bot
                        while(usedbotnames.contains(randomname))
                        {
                        	randomname = rs.nextString();
                        }
                        GameProfile profile = new GameProfile(UUID.randomUUID(), randomname);

                        MinecraftServer server = ((CraftServer)Bukkit.getServer()).getServer();

                        WorldServer world = server.getWorldServer(0);

                        PlayerInteractManager manager = new PlayerInteractManager(world);

                        EntityPlayer player = new EntityPlayer(server, world, profile, manager);

                        bots.add(player);
                        usedbotnames.add(randomname);
                        PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, player);

                        for (Player all : Bukkit.getOnlinePlayers())
                        {
                          ((CraftPlayer)all).getHandle().playerConnection.sendPacket(packet);
                          all.sendMessage(FakeBots.instance.MSG_BOT_JOINED_MSG.replace("{prefix}", prefix).replace("{botname}", randomname));
                        }
                        currentbots = i + 1;
                    }
                    p.sendMessage(prefix + "§2.... Fake Bot Attack Finished!");
					p.sendMessage(prefix + "§cBots Joined: " + currentbots + "/Max. " + high);
					runningnow = false;

		          }
		        });
		        runningnow = true;
		        t.start();
			}
			else if(args.length == 2 && args[0].equalsIgnoreCase("custom"))
			{
	            // A name over 16 characters returns false, so Bukkit also shows the command's
	            // usage text; a name a bot already holds is refused with true.
	            String name = args[1];
	            if(name.length() >16)
	            {
	            	p.sendMessage(FakeBots.instance.pluginprefix + "§4Error: Only 16 characters are allowed");
	            	return false;
	            }
	            else
	            {
	                if(usedbotnames.contains(name))
	                {
	                	p.sendMessage(prefix + "§4Error: The Bot is already on this Server");
	                	return true;
	                }
	            }
                GameProfile profile = new GameProfile(UUID.randomUUID(), name);
                // The skin lookup waits on the network, so it and the bot's join run on a thread of
                // their own and the server thread goes on; the name is taken at once.
                usedbotnames.add(name);
		        new Thread(new Runnable()
		        {
		          public void run()
		          {
                    // use the skin of the premium account with this name, if there is one
                    String[] textures = getFromName(name, p);
                	// getFromName returns two nulls on any failure, and then the bot keeps a
                	// profile with no textures.
                	if(textures[0] != null && textures[1] != null)
                	{
                		profile.getProperties().put("textures", new Property("textures", textures[0], textures[1]));
                	}
                	else
                	{
                    	p.sendMessage(FakeBots.instance.pluginprefix + "§cInfo: Premium Player not Found");
                    	p.sendMessage(FakeBots.instance.pluginprefix + "§csetted Bot to Cracked");
                	}
                    MinecraftServer server = ((CraftServer)Bukkit.getServer()).getServer();

                    WorldServer world = server.getWorldServer(0);

                    PlayerInteractManager manager = new PlayerInteractManager(world);

                    EntityPlayer player = new EntityPlayer(server, world, profile, manager);

                    // This bot is not held in t and leaves runningnow alone, so it can join while
                    // a batch runs, and a new batch does not stop it.
                    bots.add(player);
                    PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, player);

                    for (Player all : Bukkit.getOnlinePlayers())
                    {
                      ((CraftPlayer)all).getHandle().playerConnection.sendPacket(packet);
                      all.sendMessage(FakeBots.instance.MSG_BOT_JOINED_MSG.replace("{prefix}", prefix).replace("{botname}", name));
                    }
		          }
		        }).start();
				return true;
			}
		}
		return true;
	}

	/**
	 * Fetches a skin in two requests: the profile lookup turns the name into the account's UUID,
	 * then the session lookup for that UUID, with unsigned=false so a signature is sent, returns
	 * properties. The value and signature of the first property come back as {value, signature}.
	 */
	public String[] getFromName(String name, Player sender) {
	    try {
	        URL profileUrl = new URL("https://api.mojang.com/users/profiles/minecraft/" + name);
	        InputStreamReader profileReader = new InputStreamReader(profileUrl.openStream());
	        String uuid = new JsonParser().parse(profileReader).getAsJsonObject().get("id").getAsString();
	        profileReader.close();
	        URL sessionUrl = new URL("https://sessionserver.mojang.com/session/minecraft/profile/"
	                + uuid + "?unsigned=false");
	        InputStreamReader sessionReader = new InputStreamReader(sessionUrl.openStream());
	        JsonObject textureProperty = new JsonParser().parse(sessionReader).getAsJsonObject().get("properties").getAsJsonArray().get(0).getAsJsonObject();
	        sessionReader.close();

	        String texture = textureProperty.get("value").getAsString();
	        String signature = textureProperty.get("signature").getAsString();

	        return new String[] {texture, signature};
	    } catch (Exception e) {
	    }
    	// Any failure, such as an unknown name, a network error or a missing field, ends here with
    	// two nulls, which the caller reads as no premium account.
    	return new String[2];
	}
}
