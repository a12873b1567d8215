// Stand-in for the Paper API.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task on the main thread once the given number of ticks has passed. */
    void runTaskLater(Plugin plugin, Runnable task, long delay);
}
