/*
 * Shows one full-screen ad from a single provider on each show() call and then hands control back
 * to the game. show() posts a fetch to the handler thread and marks the ad as pending. The
 * listener displays a completed ad, and on success, on a display error or on a failed request it
 * calls ready(). ready() clears the pending flag and queues an event for the registered playable.
 * While the ad is pending, onBackPressed reports the back key as consumed.
 */
package com.solsadex.android.util;

import android.app.Activity;
import android.os.Handler;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.solsadex.android.engine.R;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.L;

public class FullScreenAdvertMM implements FullScreenAdvert {
    private MMInterstitial mmedia;
    
    private Executable executable;
    private Playable playable;
    private Handler handler;
    private boolean waitingForAd;

    public FullScreenAdvertMM(Activity activity) {
        handler = new Handler();
        MMSDK.initialize(activity);
        mmedia = new MMInterstitial(activity);
        MMRequest mmrequest = new MMRequest();

        // The location may be null when no fix is available, in which case none is set.
        MMRequest.setUserLocation(Advert.getLastKnownLocation(activity));
        mmedia.setMMRequest(mmrequest);
        mmedia.setApid(activity.getString(R.string.mm_fullscreen_ads_id));

        mmedia.setListener(new RequestListener() {
            @Override
            public void requestFailed(MMAd ad, MMException e) {
                L.error(this, "mmedia request failed", e);
                // A failed request still resumes the game, so the caller does not wait for an ad
                // that will not come.
                ready();
            }

            @Override
            public void requestCompleted(MMAd ad) {
                try {
                    // ready() runs once: after display, or in the catch if display throws.
                    mmedia.display(true);
                    ready();
                } catch (MMException e) {
                    L.error(this, "mmedia exception", e);
                    ready();
                }
            }

            @Override
            public void MMAdRequestIsCaching(MMAd ad) {
                
            }

            @Override
            public void MMAdOverlayLaunched(MMAd ad) {
                
            }
        });
    }

    /**
     * Queues an event built with 20 for the playable only when both the executable and the
     * playable have been registered; otherwise it only clears the pending flag.
     */
    protected void ready() {
        waitingForAd = false;
        if(executable != null && playable != null) {
            executable.addTask(playable, new Event(20), -1);
        }
    }
    
    @Override
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Set on the handler thread just before the fetch, so onBackPressed consumes back
                // presses from here until ready() runs.
                waitingForAd = true;
                mmedia.fetch();
            }
        });
    }
    
    @Override
    public void hide() {
        
    }
    
    @Override
    public void release() {
        
    }
    
    @Override
    public boolean onBackPressed() {
        return waitingForAd;
    }
    
    @Override
    public void registerExecutable(Executable executable) {
        this.executable = executable;
    }
    
    @Override
    public void registerPlayable(Playable playable) {
        this.playable = playable;
    }

}
