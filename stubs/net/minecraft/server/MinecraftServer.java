// Stand-in for Minecraft's server (MinecraftServer): its levels by key, its players, its commands and a task queue
// run after each tick.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7225;

public class MinecraftServer implements Executor {
    private final class_7225.class_7874 registries;
    private final Map<class_5321<class_1937>, class_3218> levels = new LinkedHashMap<>();
    private final class_3324 playerList = new class_3324();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final class_2170 commands;

    /** Created by the start after the mods' init, so the commands built here include theirs. */
    public MinecraftServer() {
        this.registries = new class_7225.class_7874();
        this.commands = new class_2170(class_2170.class_5364.field_25420, registries);
    }

    /** getCommands: the server's commands; a player's typed command runs through them (class_3244). */
    public class_2170 getCommands() {
        return commands;
    }

    public class_7225.class_7874 registries() {
        return registries;
    }

    /** Called by the class_3218 constructor. */
    public void addLevel(class_3218 level) {
        levels.put(level.method_27983(), level);
    }

    public Collection<class_3218> getAllLevels() {
        return Collections.unmodifiableCollection(levels.values());
    }

    /** getPlayerList. */
    public class_3324 method_3760() {
        return playerList;
    }

    /** Queues a task; queued tasks run at the end of the next tick. */
    @Override
    public void execute(Runnable task) {
        synchronized (tasks) {
            // This stub always queues the task, unlike Minecraft's server, which runs it at once
            // when called on the server thread while no other task is running.
            tasks.add(task);
        }
    }

    /**
     * One server tick: every level ticks, every player ticks (the connections'
     * tick), Fabric's END_SERVER_TICK listeners run, then the tasks queued so far run (tasks they
     * queue wait for the next tick).
     */
    public void tick() {
        for (class_3218 level : levels.values().toArray(new class_3218[0])) {
            level.tick();
        }
        for (class_3222 player : playerList.method_14571().toArray(new class_3222[0])) {
            player.doTick();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        int n;
        synchronized (tasks) {
            n = tasks.size();
        }
        for (int i = 0; i < n; i++) {
            Runnable task;
            synchronized (tasks) {
                task = tasks.poll();
            }
            if (task == null) break;
            task.run();
        }
    }
}
