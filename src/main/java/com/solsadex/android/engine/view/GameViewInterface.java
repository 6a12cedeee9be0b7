/*
 * Engine's view of the game view: the Android view and context, registration of the task executor,
 * root playable and tiled background that frames and input work on, input tuning, zoom, key
 * forwarding and the pause, stop and release lifecycle.
 */
package com.solsadex.android.engine.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.V2d;

import java.util.List;

/**
 * Engine's handle on the game view.
 */
public interface GameViewInterface {

    Context getContext();

    View getView();

    void registerExecutable(Executable executable);

    void registerPlayable(Playable playable);

    void registerTiledBackground(TiledBackground tiledBackground);

    void setUserInputParameters(int longClickTime, int movingMinimumRange, List<V2d> joystickParameters);

    void stop();

    void onPause();

    void release();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onLowMemory();

    void zoom(float factor);
}
