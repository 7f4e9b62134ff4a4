package net.minecraft.server.v1_12_R1;

/** Stand-in for the Minecraft 1.12.2 server internals' PlayerInteractManager: holds a player's game mode. */
public class PlayerInteractManager {
    private EnumGamemode gamemode = EnumGamemode.NOT_SET;

    public PlayerInteractManager(WorldServer world) {
    }

    public EnumGamemode getGameMode() { return gamemode; }
}
