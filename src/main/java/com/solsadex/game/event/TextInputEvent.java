package com.solsadex.game.event;

/**
 * Type 12: text entered in the platform's input bar.
 */
public class TextInputEvent extends Event {
    private final String text;

    public TextInputEvent(String text) {
        super(12);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
