package net.minecraft.server.v1_8_R3;

/** Stand-in for the Minecraft 1.8.8 server internals' PlayerInteractManager: holds a player's game mode. */
public class PlayerInteractManager {
    private WorldSettings.EnumGamemode gamemode = WorldSettings.EnumGamemode.NOT_SET;

    public PlayerInteractManager(WorldServer world) {
    }

    public void setGameMode(WorldSettings.EnumGamemode gamemode) { this.gamemode = gamemode; }

    public WorldSettings.EnumGamemode getGameMode() { return gamemode; }
}
