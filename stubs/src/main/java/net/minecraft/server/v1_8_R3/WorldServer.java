package net.minecraft.server.v1_8_R3;

/** Stand-in for the Minecraft 1.8.8 server internals' WorldServer: a world that players are made in. */
public class WorldServer {
}
