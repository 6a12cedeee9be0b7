package com.solsadex.android.engine.view;

import android.content.res.AssetManager;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.event.ScreenResizeEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.model.TiledBackground;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;

/**
 * Stand-in for the renderer: it draws nothing (the GL renderer is not rebuilt). It does the
 * frame's other work: screen resize events, the zoom, running the due tasks and updating the
 * sprite modifiers. Everything runs on the UI thread.
 */
public class GameRenderer implements GLSurfaceView2.Renderer {

    public static final float MAX_ZOOM = 4f;

    private Executable executable;
    private Playable playable;
    private TiledBackground tiledBackground;
    private float zoom = 1f;
    private V2d screenSize;
    // set by a registration (or a size before one); the next frame sends the resize events
    private boolean resizeDue;
    private boolean stopped;

    public GameRenderer(FilesManagerImpl filesManager, AssetManager assetManager) {
        // textures would be loaded through these; nothing is drawn, so they are not kept
    }

    public void registerExecutable(Executable executable) {
        this.executable = executable;
        resizeDue = true;
    }

    public void registerPlayable(Playable playable) {
        this.playable = playable;
        resizeDue = true;
    }

    public void registerTiledBackground(TiledBackground tiledBackground) {
        this.tiledBackground = tiledBackground;
    }

    public void release() {
        executable = null;
        playable = null;
        tiledBackground = null;
    }

    public void onLowMemory() {
        // no textures are held
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Multiplies the zoom by factor, within 1 and MAX_ZOOM.
     */
    public void zoom(float factor) {
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        if (newZoom != zoom) {
            zoom = newZoom;
            if (screenSize != null && executable != null && playable != null) {
                executable.addTask(playable, new ScreenResizeEvent(visibleModelSize(), true), -1);
            }
        }
    }

    public V2d convertToModelCoords(int x, int y) {
        return new V2d((int) (x / zoom), (int) (y / zoom));
    }

    public V2d getScreenShiftOffset() {
        return tiledBackground == null ? V2d.V0 : tiledBackground.getOffset();
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        screenSize = new V2d(width, height);
        resizeDue = true;
        sendResize();
    }

    @Override
    public void onDrawFrame() {
        if (stopped || executable == null) {
            return;
        }
        sendResize();
        executable.execute();
        if (playable != null) {
            update(playable);
        }
    }

    private V2d visibleModelSize() {
        return new V2d((int) (screenSize.getX() / zoom), (int) (screenSize.getY() / zoom));
    }

    // A full resize, then the mini-map's.
    private void sendResize() {
        if (resizeDue && screenSize != null && executable != null && playable != null) {
            resizeDue = false;
            executable.addTask(playable, new ScreenResizeEvent(new V2d(screenSize.getX(), screenSize.getY()), false), -1);
            executable.addTask(playable, new ScreenResizeEvent(visibleModelSize(), true), -1);
        }
    }

    // Depth first; indexed, so playables added meanwhile are reached too.
    private void update(Playable p) {
        SpriteModel sprite = p.getSpriteModel();
        if (sprite != null) {
            sprite.update();
        }
        ArrayList<Playable> children = p.getContainedPlayables();
        for (int i = 0; children != null && i < children.size(); i++) {
            update(children.get(i));
        }
    }
}
