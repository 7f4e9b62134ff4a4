package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.Collection;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.MinecraftServer;
import net.minecraft.server.v1_12_R1.PlayerInteractManager;

import standin.StandInPlayer;

/** Stand-in for CraftBukkit's player of Minecraft 1.12.2 (v1_12_R1): an online player and its server-internal handle. */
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
