/*
 * Turns raw touch and key events on the game view into UIEvent and Event tasks on the registered
 * executable, aimed at the registered playable. A touch is tracked from down to up: moving starts
 * once the finger leaves movingMinimumRange of the down point, and the hold time at that moment
 * picks a pan or a selection rectangle. A release without movement is a tap or long press by its
 * hold time. y is flipped so it grows upward, and each event carries the shift between screen and
 * model coordinates from the renderer's zoom and background offset. Event handling and
 * registration share one lock.
 */
package com.solsadex.android.engine.view;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;

import java.util.List;

/**
 * Single-pointer counterpart of UserInputListenerMulti: tap 0, long press 2, drag 3 and drag end
 * 4, Back 5. A drag that starts after the finger was held LONG_CLICK_TIME ms sends the selection
 * rectangle's update 8 and end 9 instead of 3 and 4.
 */
public class UserInputListener implements UserInputListenerInterface {

    private Playable playable;
    private Executable executable;
    private V2d touchDownPosition;
    private V2d lastTouchPosition;
    private boolean moving;
    private boolean rectangle;
    private GameRenderer gameRenderer;

    /**
     * Defaults until setUserInputParameters replaces them.
     */
    private long longClickTime = 200;
    private int movingMinimumRange = 30;

    public UserInputListener(GameRenderer gameRenderer) {
        this.gameRenderer = gameRenderer;
    }

    public synchronized boolean onTouch(View v, MotionEvent event) {
        // Events before registration or after release are consumed and dropped.
        if (playable == null || executable == null) {
            return true;
        }
        // y is flipped to point up, as in UserInputListenerMulti
        int y = v.getHeight() - (int) event.getY();
        V2d touchPositionModel = gameRenderer.convertToModelCoords((int) event.getX(), y);
        V2d touchPositionCorrection = new V2d((int) event.getX() - touchPositionModel.getX(), y - touchPositionModel.getY());
        // At zoom 2, a touch at 400,100 maps to model 200,50, so the correction is 200,50 and it
        // is subtracted from the background offset; at zoom 1 the shift is the offset alone.
        V2d screenShiftOffset = V2d.sub(gameRenderer.getScreenShiftOffset(), touchPositionCorrection);
        V2d position = new ConstantV2d((int) event.getX(), y);
        // Zero on the down; grows with each later event of the same touch.
        long held = event.getEventTime() - event.getDownTime();

        // getAction keeps the pointer-index bits, so a second finger's pointer down or up matches
        // no case; getX and getY read the first pointer.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDownPosition = position;
            lastTouchPosition = position;
            moving = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchDownPosition == null) {
                break;
            }
            if (!moving && !Calculator.contains(touchDownPosition, new V2d(movingMinimumRange), position)) {
                moving = true;
                // Decided once per drag, at the move that starts it; a drag begun within
                // longClickTime pans.
                rectangle = held >= longClickTime;
            }
            if (moving) {
                // Direction is previous minus current: from 100,200 to 130,200 it is -30,0.
                sendMovingEvent(rectangle ? 8 : 3, V2d.sub(lastTouchPosition, position), screenShiftOffset);
            }
            lastTouchPosition = position;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
            if (moving) {
                sendMovingEvent(rectangle ? 9 : 4, V2d.sub(lastTouchPosition, position), screenShiftOffset);
            } else if (event.getAction() == MotionEvent.ACTION_UP && touchDownPosition != null) {
                executable.addTask(playable, new UIEvent(held < longClickTime ? 0 : 2, touchDownPosition, screenShiftOffset), -1);
            }
            moving = false;
            // Later moves are ignored until the next down.
            touchDownPosition = null;
            break;
        }
        return true;
    }

    // The event's position is lastTouchPosition, so send before updating it.
    private void sendMovingEvent(int type, V2d direction, V2d screenShiftOffset) {
        executable.addTask(playable, new UIEvent(type, lastTouchPosition, direction, screenShiftOffset), -1);
    }

    public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is sent on key down alone and then consumed; the up returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && executable != null) {
            executable.addTask(playable, new Event(5), -1);
            return true;
        }
        return false;
    }

    public synchronized void registerPlayable(Playable playable) {
        this.playable = playable;
    }

    public synchronized void registerExecutable(Executable executable) {
        this.executable = executable;
    }

    public synchronized void release() {
        playable = null;
        executable = null;
    }

    @Override
    public void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> joystickParameters) {
        this.longClickTime = longClickTime;
        this.movingMinimumRange = movingMinimumRange;
    }
}
