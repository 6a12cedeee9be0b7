package com.solsadex.android.engine.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for a GL surface: a plain View without GL. Once it is attached and has its size it
 * drives its renderer from its own Handler on the UI thread, one frame every FRAME_TIME ms, until
 * it is paused or detached.
 */
public class GLSurfaceView2 extends View {

    public interface Renderer {
        void onSurfaceCreated();

        void onSurfaceChanged(int width, int height);

        void onDrawFrame();
    }

    public static final int FRAME_TIME = 40;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Renderer renderer;
    private boolean attached;
    private boolean created;
    private boolean paused;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Posted first, so a pause from inside the frame cancels it.
            handler.postDelayed(this, FRAME_TIME);
            renderer.onDrawFrame();
        }
    };

    public GLSurfaceView2(Context context) {
        super(context);
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void onPause() {
        paused = true;
        schedule();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        schedule();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderer == null) {
            return;
        }
        if (!created) {
            created = true;
            renderer.onSurfaceCreated();
        }
        renderer.onSurfaceChanged(w, h);
        schedule();
    }

    // The first frame is posted at once, the later ones FRAME_TIME apart.
    private void schedule() {
        handler.removeCallbacks(frame);
        if (attached && created && !paused) {
            handler.post(frame);
        }
    }
}
