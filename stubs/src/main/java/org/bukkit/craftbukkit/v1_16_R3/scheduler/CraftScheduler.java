// Stand-in for a Minecraft server (CraftBukkit's scheduler): time moves only when the server ticks.
package org.bukkit.craftbukkit.v1_16_R3.scheduler;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.*;

public class CraftScheduler implements BukkitScheduler {
    private final List<CraftTask> pending = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    private long currentTick;

    private class CraftTask implements BukkitTask {
        final int id = ids.incrementAndGet();
        final Plugin owner;
        final Runnable task;
        final long period;
        long nextRun;
        volatile boolean cancelled;

        CraftTask(Plugin owner, Runnable task, long delay, long period) {
            this.owner = owner; this.task = task; this.period = period;
            this.nextRun = currentTick + Math.max(delay, 0);
        }

        @Override
        public void cancel() {
            cancelled = true;
            pending.remove(this);
        }
    }

    /** The counter goes up, then the tasks due run in the order scheduled (those scheduled meanwhile wait a tick). */
    public void tick() {
        currentTick++;
        List<CraftTask> due = new ArrayList<>();
        for (CraftTask t : pending) if (t.nextRun <= currentTick) due.add(t);
        for (CraftTask t : due) {
            if (t.cancelled) continue;
            if (t.period <= 0) pending.remove(t);
            try {
                t.task.run();
            } catch (Throwable e) {
                System.err.println("Task #" + t.id + " for " + t.owner.getName() + " generated an exception");
                e.printStackTrace();
            }
            if (t.period > 0) t.nextRun = currentTick + t.period;
        }
    }

    private BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        CraftTask t = new CraftTask(plugin, task, delay, period);
        pending.add(t);
        return t;
    }

    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, 0); }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Zero and negative periods both become 1; in CraftBukkit a negative period makes the task
        // run only once.
        return schedule(plugin, task, delay, Math.max(period, 1));
    }

    /** Runs on a new background thread at once. */
    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        // Starts before returning, without waiting for a tick; CraftBukkit hands async tasks to
        // its thread pool on the next scheduler heartbeat.
        CraftTask t = new CraftTask(plugin, task, 0, 0);
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (Throwable e) {
                System.err.println("Async task #" + t.id + " for " + plugin.getName() + " generated an exception");
                e.printStackTrace();
            }
        }, "Craft Scheduler Thread - " + t.id);
        thread.setDaemon(true);
        thread.start();
        return t;
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        for (CraftTask t : pending) if (t.owner == plugin) t.cancel();
    }
}
