package com.solsadex.game.event;

/**
 * A typed message that the task executor delivers to a playable's onEvent.
 */
public class Event {
    /** Starts the scenario with its current newGame flag. */
    public static final Event startEvent = new Event(16);
    /** A one-shot animation has played its last frame. */
    public static final Event AnimationModifierFinishedEvent = new Event(11);

    private final int eventType;

    public Event(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
