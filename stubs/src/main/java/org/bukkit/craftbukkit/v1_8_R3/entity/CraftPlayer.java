package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.Collection;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.MinecraftServer;
import net.minecraft.server.v1_8_R3.PlayerInteractManager;

import standin.StandInPlayer;

/** Stand-in for CraftBukkit's player of Minecraft 1.8.8 (v1_8_R3): an online player and its server-internal handle. */
public class CraftPlayer extends StandInPlayer {
    private final EntityPlayer handle;

    public CraftPlayer(MinecraftServer server, String name, boolean op, Collection<String> permissions) {
        super(name, op, permissions);
        handle = new EntityPlayer(server, server.getWorldServer(0), new GameProfile(UUID.randomUUID(), name),
                new PlayerInteractManager(server.getWorldServer(0)));
        handle.playerConnection = connection;
    }

    public EntityPlayer getHandle() { return handle; }
}
