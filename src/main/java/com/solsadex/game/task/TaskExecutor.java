package com.solsadex.game.task;

import android.os.SystemClock;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;

import java.util.ArrayList;

/**
 * The game's clock. A delay is multiplied by the speed, so a speed of 0.5 runs the game twice as
 * fast.
 */
public class TaskExecutor implements Executable {
    private final ArrayList<Task> tasks = new ArrayList<Task>();
    private double speed = 1.0;
    private boolean released;

    private static class Task {
        final Playable target;
        final Event event;
        final long due;

        Task(Playable target, Event event, long due) {
            this.target = target;
            this.event = event;
            this.due = due;
        }
    }

    @Override
    public void addTask(Playable target, Event event, long delay) {
        long due = SystemClock.uptimeMillis() + (long) (Math.max(delay, 0) * speed);
        synchronized (tasks) {
            // Kept sorted by due time; equal times keep the queueing order.
            int i = tasks.size();
            while (i > 0 && tasks.get(i - 1).due > due) {
                i--;
            }
            tasks.add(i, new Task(target, event, due));
        }
    }

    @Override
    public void execute() {
        long now = SystemClock.uptimeMillis();
        ArrayList<Task> due = new ArrayList<Task>();
        synchronized (tasks) {
            while (!tasks.isEmpty() && tasks.get(0).due <= now) {
                due.add(tasks.remove(0));
            }
        }
        // Tasks queued while these run wait for the next run.
        for (Task task : due) {
            if (released) {
                return;
            }
            task.target.onEvent(task.event);
        }
    }

    /**
     * Drops every task, also those of a run in progress.
     */
    public void release() {
        released = true;
        synchronized (tasks) {
            tasks.clear();
        }
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
