/*
 * A GL surface view that joins a GameRenderer to a user-input listener chosen from the touchCursor
 * option and the SDK level. The constructor builds the renderer first, then passes it to the
 * listener, and sets the listener for both touch and key events. Register calls go to both
 * objects, and release releases both and clears them.
 */
package com.solsadex.android.engine.view;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.V2d;

import java.util.List;

public class GameView extends GLSurfaceView2 implements GameViewInterface {
    private GameRenderer gameRenderer;
    private UserInputListenerInterface userInputListener;

    public GameView(final Context context, final FilesManagerImpl filesManager, boolean touchCursor) {
        super(context);

        gameRenderer = new GameRenderer(filesManager, context.getAssets());

        // With touchCursor, ECLAIR (5) or newer gets JoystickUserInputListener and older levels
        // get JoystickOldUserInputListener.
        if (touchCursor) {
            if (Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.ECLAIR) {
                userInputListener = new JoystickUserInputListener(gameRenderer);
            } else {
                userInputListener = new JoystickOldUserInputListener(gameRenderer);
            }
        }  else if (Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.FROYO) {
            // Multi-touch listener, created by class name
            try {
                // The class is looked up by name with a (Context, GameRenderer) constructor, so it
                // is loaded only on FROYO (8) or newer. If the lookup or construction throws, the
                // error is printed and userInputListener stays null.
                userInputListener = (UserInputListenerInterface)Class.forName("com.solsadex.android.engine.view.UserInputListenerMulti")
                    .getDeclaredConstructor(Context.class, GameRenderer.class).newInstance(context, gameRenderer);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            userInputListener = new UserInputListener(gameRenderer);
        }

        setRenderer(gameRenderer);
        setOnTouchListener(userInputListener);
        setOnKeyListener(userInputListener);

        // On HONEYCOMB (11) or newer, the view reports focus to itself once during construction.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.HONEYCOMB) {
            onWindowFocusChanged(true);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
          // Key presses go to the listener's onKey with a null view, the same path used by the key
          // listener set in the constructor.
          return userInputListener.onKey(null, keyCode, event);
    }


    /**
     * Both the listener and the renderer get the executable, so input handling and rendering both
     * know it.
     */
    public void registerExecutable(Executable executable) {
        userInputListener.registerExecutable(executable);
        gameRenderer.registerExecutable(executable);
    }

    public void registerPlayable(Playable playable) {
        gameRenderer.registerPlayable(playable);
        userInputListener.registerPlayable(playable);
    }

    /**
     * Both fields become null, and only onLowMemory and setUserInputParameters check for null
     * afterwards.
     */
    public void release(){
        gameRenderer.release();
        userInputListener.release();
        gameRenderer = null;
        userInputListener = null;

    }

    public void registerTiledBackground(TiledBackground tiledBackground) {
        gameRenderer.registerTiledBackground(tiledBackground);
    }

    public void onLowMemory() {
        if (gameRenderer != null) {
            gameRenderer.onLowMemory();
        }
    }

    public void stop() {
        gameRenderer.stop();
    }

    @Override
    public void setUserInputParameters(final int longClickTime, final int movingMinimumRange, List<V2d> joystickParameters) {
        // The listener can be null here when the reflective creation in the constructor failed, or
        // after release.
        if (userInputListener != null) {
            userInputListener.setUserInputParameters(longClickTime, movingMinimumRange, joystickParameters);
        }
    }

    @Override
    public View getView() {
        // The view itself is returned, so code that holds only the interface can still add it to a
        // layout.
        return this;
    }

    @Override
    public void zoom(float zoom) {
        gameRenderer.zoom(zoom);
    }
}
