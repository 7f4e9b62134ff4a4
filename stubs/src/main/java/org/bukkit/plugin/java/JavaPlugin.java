package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;

/** Stand-in for Bukkit's JavaPlugin: the plug-in's main class, with its data folder and config.yml. */
public abstract class JavaPlugin {
    private File dataFolder;
    private YamlConfiguration config;

    /** Called by the server's loader before onEnable. */
    public final void init(File dataFolder) { this.dataFolder = dataFolder; }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public PluginCommand getCommand(String name) { return Bukkit.getServer().getPluginCommand(name); }

    /** Reads config.yml at the first call, then keeps it. */
    public YamlConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            System.out.println("Could not save config.yml: " + e);
        }
    }
}
