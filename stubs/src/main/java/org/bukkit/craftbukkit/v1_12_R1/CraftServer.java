package org.bukkit.craftbukkit.v1_12_R1;

import java.util.Collection;

import net.minecraft.server.v1_12_R1.MinecraftServer;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;

import standin.StandInPlayer;
import standin.StandInServer;

/** Stand-in for CraftBukkit's server of Minecraft 1.12.2 (v1_12_R1): the stand-in server with this version's internals. */
public class CraftServer extends StandInServer {
    private final MinecraftServer server = new MinecraftServer();

    public MinecraftServer getServer() { return server; }

    @Override
    protected StandInPlayer newPlayer(String name, boolean op, Collection<String> permissions) {
        return new CraftPlayer(server, name, op, permissions);
    }
}
