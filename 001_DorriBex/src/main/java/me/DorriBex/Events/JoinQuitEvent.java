/*
 * Sends each joining player an add-player info packet for every fake bot in the shared bot list,
 * so people who join later see the same bots as those online when the bots were added.
 */
package me.DorriBex.Events;

import me.DorriBex.cmd_startAttack;

import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinQuitEvent implements Listener
{

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onJoin(PlayerJoinEvent e)
	{
	      for (EntityPlayer player : cmd_startAttack.bots)
		  {
	            PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, player);
	            ((CraftPlayer)e.getPlayer()).getHandle().playerConnection.sendPacket(packet);
		  }
	}
}
