package com.solsadex.game.task;

import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;

/**
 * Delivers events to playables. addTask may be called from any thread.
 */
public interface Executable {

    /**
     * Queues the event for target.onEvent after delay milliseconds; -1 and 0 mean the next run.
     */
    void addTask(Playable target, Event event, long delay);

    /**
     * Runs the due tasks, in order of due time and then of queueing.
     */
    void execute();
}
