package net.minecraft.server.v1_8_R3;

import com.mojang.authlib.GameProfile;

import standin.Human;

/** Stand-in for the Minecraft 1.8.8 server internals' EntityPlayer: a player on the server, real or a bot. */
public class EntityPlayer extends Human {
    public final PlayerInteractManager playerInteractManager;

    public EntityPlayer(MinecraftServer server, WorldServer world, GameProfile profile, PlayerInteractManager manager) {
        super(profile);
        playerInteractManager = manager;
    }

    @Override
    protected Enum<?> gameMode() { return playerInteractManager.getGameMode(); }
}
