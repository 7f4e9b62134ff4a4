package org.bukkit;

/** Stand-in for Bukkit's Location: the stand-in server has no coordinates, so a sound is only heard by its player. */
public class Location {
}
