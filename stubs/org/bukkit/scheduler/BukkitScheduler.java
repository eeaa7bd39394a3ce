// Stand-in for the Paper server: runs the tasks due as the ticks advance.
package org.bukkit.scheduler;

import java.util.*;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();  // task: {next tick, period or 0 for once}
    private long tick;

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Zero delay never runs here; Paper runs it next tick.
        tasks.put(task, new long[] {tick + delay, period});
    }

    public void runTask(Plugin plugin, Runnable task) { runTaskTimer(plugin, task, 1, 0); }

    public void advance(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick++;
            new LinkedHashMap<>(tasks).forEach((task, due) -> {
                if (due[0] != tick) return;
                if (due[1] == 0) tasks.remove(task);
                due[0] += due[1];
                task.run();
            });
        }
    }
}
