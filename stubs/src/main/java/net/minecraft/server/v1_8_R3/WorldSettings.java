package net.minecraft.server.v1_8_R3;

/** Stand-in for the Minecraft 1.8.8 server internals' WorldSettings: its game modes. */
public class WorldSettings {
    public enum EnumGamemode { NOT_SET, SURVIVAL }
}
