package com.solsadex.android.engine.view;

import android.view.View;

import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.V2d;

import java.util.List;

/**
 * Turns touches and keys on the game view into game events.
 */
public interface UserInputListenerInterface extends View.OnTouchListener, View.OnKeyListener {

    void registerExecutable(Executable executable);

    void registerPlayable(Playable playable);

    void release();

    void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> joystickParameters);
}
