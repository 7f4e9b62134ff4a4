/*
 * When a player joins, replays an ADD_PLAYER player-info packet for each fake player in
 * cmd_startAttack.bots to that player's connection alone, so bots added before the join also show
 * in their player list.
 */
package me.DorriBex.Events;

import me.DorriBex.cmd_startAttack;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerInfo;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinQuitEvent implements Listener{
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onJoin(PlayerJoinEvent e) {
		for(EntityPlayer bot : cmd_startAttack.bots) {
			PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, bot);
			((CraftPlayer)e.getPlayer()).getHandle().playerConnection.sendPacket(packet);
		}
	}

}
