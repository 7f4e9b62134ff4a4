package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import standin.StandInServer;

/** Stand-in for Bukkit's static access to the one running server (the host server is not rebuilt). */
public final class Bukkit {
    private static StandInServer server;

    public static StandInServer getServer() { return server; }

    public static void setServer(StandInServer running) { server = running; }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static StandInServer getPluginManager() { return server; }

    public static StandInServer getScheduler() { return server; }

    public static CommandSender getConsoleSender() { return server.console; }
}
