package com.solsadex.android.util;

import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;

/**
 * A full-screen advert. show() always ends by queueing Event 20 for the registered playable.
 */
public interface FullScreenAdvert {

    void show();

    void hide();

    void release();

    /**
     * @return true while an advert is pending or showing, which consumes the Back key
     */
    boolean onBackPressed();

    void registerExecutable(Executable executable);

    void registerPlayable(Playable playable);
}
