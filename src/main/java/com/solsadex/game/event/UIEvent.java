package com.solsadex.game.event;

import com.solsadex.game.util.V2d;

/**
 * A touch event. Positions are screen pixels with y pointing up; a shifted position adds the
 * screen shift offset and so lies in map pixels.
 */
public class UIEvent extends Event {
    private final V2d position;
    private final V2d secondPosition;
    private final V2d move;
    private final V2d screenShiftOffset;
    private final V2d secondScreenShiftOffset;

    public UIEvent(int type, V2d position, V2d screenShiftOffset) {
        this(type, position, null, null, screenShiftOffset, null);
    }

    public UIEvent(int type, V2d position, V2d move, V2d screenShiftOffset) {
        this(type, position, null, move, screenShiftOffset, null);
    }

    public UIEvent(int type, V2d position, V2d secondPosition, V2d move, V2d screenShiftOffset,
            V2d secondScreenShiftOffset) {
        super(type);
        this.position = position;
        this.secondPosition = secondPosition;
        this.move = move;
        this.screenShiftOffset = screenShiftOffset;
        this.secondScreenShiftOffset = secondScreenShiftOffset;
    }

    public V2d getPosition() {
        return position;
    }

    /**
     * @return the previous position minus the new one
     */
    public V2d getMove() {
        return move;
    }

    public V2d getScreenShiftOffset() {
        return screenShiftOffset;
    }

    public V2d getShiftedPosition() {
        return V2d.add(position, screenShiftOffset);
    }

    public V2d getShiftedSecondPosition() {
        return V2d.add(secondPosition, secondScreenShiftOffset);
    }
}
