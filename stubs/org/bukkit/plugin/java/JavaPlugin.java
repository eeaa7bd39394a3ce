// Stand-in for the Paper API.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import org.bukkit.*;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    public Server getServer() { return Bukkit.getServer(); }

    /**
     * Gives a JDK logger named after the class, where Paper's plugin logger is prefixed with the
     * plugin's name.
     */
    public Logger getLogger() { return Logger.getLogger(getClass().getName()); }

    public void onEnable() {}

    public void onDisable() {}
}
