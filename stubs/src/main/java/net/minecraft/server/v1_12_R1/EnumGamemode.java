package net.minecraft.server.v1_12_R1;

/** Stand-in for the Minecraft 1.12.2 server internals' game modes: the one a new player has. */
public enum EnumGamemode { NOT_SET }
