package net.minecraft.server.v1_12_R1;

import java.util.List;

/** Stand-in for the Minecraft 1.12.2 server internals' MinecraftServer: the server and its worlds (here one). */
public class MinecraftServer {
    private final List<WorldServer> worlds = List.of(new WorldServer());

    public WorldServer getWorldServer(int index) { return worlds.get(index); }
}
