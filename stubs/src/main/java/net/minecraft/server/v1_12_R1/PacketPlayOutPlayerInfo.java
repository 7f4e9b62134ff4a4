package net.minecraft.server.v1_12_R1;

import standin.InfoPacket;

/** Stand-in for the Minecraft 1.12.2 server internals' player info packet, which updates the tab list. */
public class PacketPlayOutPlayerInfo extends InfoPacket {
    public enum EnumPlayerInfoAction { ADD_PLAYER, UPDATE_LATENCY, REMOVE_PLAYER }

    public PacketPlayOutPlayerInfo(EnumPlayerInfoAction action, EntityPlayer... players) { super(action, players); }
}
