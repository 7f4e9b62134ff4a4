package net.minecraft.server.v1_12_R1;

/** Stand-in for the Minecraft 1.12.2 server internals' WorldServer: a world that players are made in. */
public class WorldServer {
}
