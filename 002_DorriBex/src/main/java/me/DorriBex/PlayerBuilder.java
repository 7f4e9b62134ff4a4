/*
 * Collects a bot's game mode, ping and optional profile through chained setters and turns them
 * into a server player only in create. The setters just store values, so they affect only players
 * created after they are called.
 */
package me.DorriBex;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.MinecraftServer;
import net.minecraft.server.v1_8_R3.PlayerInteractManager;
import net.minecraft.server.v1_8_R3.WorldServer;
import net.minecraft.server.v1_8_R3.WorldSettings;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

/**
 * Builds a bot: a server player in world 0 of the server, with the given profile or else a new one
 * with a random UUID and the name.
 */
public class PlayerBuilder{
	
	private final String name;
	/**
	 * NOT_SET and a ping of 0 apply unless withGameMode or withPing is called.
	 */
	private WorldSettings.EnumGamemode gameMode = WorldSettings.EnumGamemode.NOT_SET;
	private int ping = 0;
	private GameProfile profile;
	
	public PlayerBuilder(String name){
		this.name = name;
	}
	
	public PlayerBuilder withGameMode(WorldSettings.EnumGamemode gameMode){
		this.gameMode = gameMode;
		return this;
	}
	
	public PlayerBuilder withPing(int ping){
		this.ping = ping;
		return this;
	}
	
	public PlayerBuilder withProfile(GameProfile profile){
		this.profile = profile;
		return this;
	}
	
	public EntityPlayer create(){
		MinecraftServer server = ((CraftServer) Bukkit.getServer()).getServer();
		WorldServer world = server.getWorldServer(0);
		PlayerInteractManager manager = new PlayerInteractManager(world);
		manager.setGameMode(gameMode);
		EntityPlayer player = new EntityPlayer(server, world, profile != null ? profile : new GameProfile(UUID.randomUUID(), name), manager);
		// The ping is written onto the already constructed player, after the game mode went into
		// its interact manager.
		player.ping = ping;
		return player;
	}
}
