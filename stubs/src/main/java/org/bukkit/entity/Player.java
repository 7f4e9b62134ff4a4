package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player: the members the plug-in calls. */
public interface Player extends CommandSender {
    boolean isOp();

    boolean hasPermission(String permission);

    Location getLocation();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
