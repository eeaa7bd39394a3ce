// Stand-in for the Paper server: loads the plug-in that plugin.yml names.
package org.bukkit;

import java.util.*;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<Player> onlinePlayers = new ArrayList<>();

    public Server() { Bukkit.server = this; }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    /**
     * Gives the live, modifiable list that the tests add players to, where Paper returns an
     * unmodifiable collection.
     */
    public List<Player> getOnlinePlayers() { return onlinePlayers; }

    /**
     * Builds plugin.yml's main class with its no-argument constructor and calls onEnable at once,
     * without the onLoad call and the checks on plugin.yml that Paper makes.
     */
    public JavaPlugin loadPlugin() throws Exception {
        Properties yml = new Properties();  // reads plugin.yml's "key: value" lines
        yml.load(Server.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getProperty("main")).getConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }
}
