/*
 * Shows full-screen ads by rotating through the provider codes in adsStack and moving to the next
 * provider when one fails. show() resets the attempt count and posts showNextAd. showNextAd picks
 * the provider after the one saved in the settings store, saves that choice and starts its ad.
 * Failure callbacks call showNextAd again, while success callbacks for the MM, Chartboost and
 * RevMob ads call ready(), which queues an event for the registered playable. Once every entry has
 * been tried, or when the stack is empty, ready() is called directly. Chartboost is started in the
 * constructor and stopped by release(), after which Chartboost entries are skipped.
 */
package com.solsadex.android.util;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.fullscreen.RevMobFullscreen;
import com.solsadex.android.engine.R;
import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.L;
import com.tapcontext.AdCallback;
import com.tapcontext.TapContextSDK;

import java.util.ArrayList;

public class FullScreenAdvertStack implements FullScreenAdvert {
    /**
     * Provider codes in rotation order; only cb, mm, rm and tc start an ad, and any other entry is
     * skipped.
     */
    private ArrayList<String> adsStack;
    /**
     * Counts attempts since the last show(); it caps one round at adsStack.size() tries, so a run
     * of failures ends in ready() instead of looping.
     */
    private int tryCount;

    private MMInterstitial mmedia;
    private Chartboost chartboost;
    private RevMob revmob;

    private Executable executable;
    private Playable playable;
    private boolean waitingForAd;

    private boolean destroyed;
    private Activity activity;
    private Handler handler;

    public FullScreenAdvertStack(Activity activity, ArrayList<String> adsStack) {
        L.d(this, "read ad stack=" + adsStack);

        this.activity = activity;
        this.adsStack = adsStack;

        handler = new Handler();

        // The location found here is given to both RevMob and the MM request; when it is null,
        // RevMob gets no location.
        revmob = RevMob.start(activity, activity.getString(R.string.rm_fullscreen_ads_id));
        Location loc = Advert.getLastKnownLocation(activity);
        if (loc != null) {
            revmob.setUserLocation(loc.getLatitude(), loc.getLongitude(), loc.getAccuracy());
        }

        MMSDK.initialize(activity);
        mmedia = new MMInterstitial(activity);
        MMRequest mmrequest = new MMRequest();
        
        MMRequest.setUserLocation(loc);
        mmedia.setMMRequest(mmrequest);
        mmedia.setApid(activity.getString(R.string.mm_fullscreen_ads_id));

        mmedia.setListener(new RequestListener() {
            @Override
            public void requestFailed(MMAd ad, MMException e) {
                L.error(this, "mmedia request failed", e);
                // A failed MM request moves on to the next provider in the rotation.
                showNextAd();
            }

            @Override
            public void requestCompleted(MMAd ad) {
                try {
                    mmedia.display();
                    ready();
                } catch (MMException e) {
                    L.error(this, "mmedia exception", e);
                }
            }

            @Override
            public void MMAdRequestIsCaching(MMAd ad) {

            }

            @Override
            public void MMAdOverlayLaunched(MMAd ad) {

            }
        });

        chartboost = Chartboost.sharedChartboost();
        String appId = activity.getString(R.string.chartboost_app_id);
        String appSignature = activity.getString(R.string.chartboost_app_signature);
        chartboost.onCreate(activity, appId, appSignature, new ChartboostDelegate() {

            @Override
            public boolean shouldRequestMoreApps() {
                return false;
            }

            @Override
            public boolean shouldRequestInterstitialsInFirstSession() {
                return true;
            }

            @Override
            public boolean shouldRequestInterstitial(String location) {
                return true;
            }

            @Override
            public boolean shouldDisplayMoreApps() {
                return false;
            }

            @Override
            public boolean shouldDisplayLoadingViewForMoreApps() {
                return false;
            }

            @Override
            public boolean shouldDisplayInterstitial(String location) {
                return true;
            }

            @Override
            public void didShowMoreApps() {

            }

            @Override
            public void didShowInterstitial(String location) {
                L.d(this, "Chartboost success");
                // The interstitial appearing counts as success and resumes the game; closing it
                // only logs.
                ready();
            }

            @Override
            public void didFailToLoadMoreApps() {

            }

            @Override
            public void didFailToLoadInterstitial(String location) {
                L.d(this, "Chartboost failed");
                showNextAd();
            }

            @Override
            public void didDismissMoreApps() {}

            @Override
            public void didDismissInterstitial(String location) {}

            @Override
            public void didCloseMoreApps() {}

            @Override
            public void didCloseInterstitial(String location) {
                L.d(this, "Chartboost closed");
            }

            @Override
            public void didClickMoreApps() {}

            @Override
            public void didClickInterstitial(String location) {}

            @Override
            public void didCacheMoreApps() {}

            @Override
            public void didCacheInterstitial(String location) {}

        });
        
        // Session start and onStart follow onCreate; release() later pairs them with onStop and
        // onDestroy.
        chartboost.startSession();
        chartboost.onStart(activity);

        // Initialized once here on the application context; showTapContext builds its own instance
        // for each ad.
        TapContextSDK tapContext = new TapContextSDK(activity.getApplicationContext());
        tapContext.initialize();
    }

    private void showNextAd() {
        // Stops after adsStack.size() attempts: with three entries that all fail, the fourth call
        // finds tryCount equal to 3 and calls ready().
        if (!adsStack.isEmpty() && tryCount != adsStack.size()) {
            tryCount++;

            FilesManagerImpl filesManager = new FilesManagerImpl(activity);
            // An empty string means no provider has been shown yet, so the first entry is used.
            String lastProvider = filesManager.readSetting("last_fullscreen_provider", "");
            L.d(this, "lastProvider=" + lastProvider);
            String currentProvider = adsStack.get(0);
            if (lastProvider.length() > 0) {
                // Picks the entry after the first match of the saved provider and wraps to the
                // start: with stack [cb, mm, rm] and rm saved, index 2 has no successor, so cb is
                // chosen. A saved code that is not in the stack also falls back to the first
                // entry.
                for (int i = 0; i < adsStack.size(); i++) {
                    String provider = adsStack.get(i);
                    if (lastProvider.equals(provider)) {
                        // provider found in the stack
                        if (i + 1 < adsStack.size()) {
                            currentProvider = adsStack.get(i + 1);
                            break;
                        } else {
                            currentProvider = adsStack.get(0);
                            break;
                        }
                    }
                }
            }
            // Saved before the ad starts, so the next call, after a failure or on the next show(),
            // moves on to the following entry; this is also why an unknown code below does not
            // pick itself again.
            filesManager.saveSetting("last_fullscreen_provider", currentProvider);
            filesManager.release();

            L.d(this, "show next ad=" + currentProvider);

            if (currentProvider.equals("cb")) {
                showChartboost();
            } else if (currentProvider.equals("mm")) {
                showMMedia();
            } else if (currentProvider.equals("rm")) {
                showRevMob();
            } else if (currentProvider.equals("tc")) {
                showTapContext();
            } else {
                // An unknown code uses up an attempt, and the rotation moves on past it.
                showNextAd();
            }
        } else {
            L.d(this, "show next ad=empty");
            ready();
        }       
    }

    private void showMMedia() {
        L.d(this, "show mm");
        mmedia.fetch();
    }

    private void showChartboost() {
        L.d(this, "show chartboost");
        // Null after release(), in which case the rotation skips to the next provider.
        if (chartboost != null) {
            chartboost.showInterstitial();
        } else {
            showNextAd();
        }
    }

    private void showTapContext() {
        L.d(this, "show tapcontext");
        TapContextSDK tapContext = new TapContextSDK(activity.getApplicationContext());
        tapContext.showAd(new AdCallback() {
            // Only the not-shown case is handled, and it passes on to the next provider.
            public void onAdNotShown() {
                showNextAd();
            }
        });
    }
    
    private void showRevMob() {
        L.d(this, "show rm");
        // The fullscreen is created and shown on the handler thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                RevMobFullscreen ad = revmob.createFullscreen(activity, revmobListener);
                ad.show();
            }
        });
    }

    /**
     * Shared by every RevMob fullscreen: a received ad resumes the game, and a failure passes on
     * to the next provider through the handler.
     */
    RevMobAdsListener revmobListener = new RevMobAdsListener() {
        @Override
        public void onRevMobAdReceived() {
            L.d(this, "onRevMobAdReceived");
            ready();
        }

        @Override
        public void onRevMobAdNotReceived(String message) {
            L.d(this, "onRevMobAdNotReceived");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showNextAd();
                }
            });
        }

        public void onRevMobAdDisplayed() {}
        public void onRevMobAdDismiss() {}
        public void onRevMobAdClicked() {}
    };

    /**
     * Queues an event built with 20 only when both the executable and the playable are registered;
     * the pending flag is cleared either way.
     */
    protected void ready() {
        L.d(this, "ready");
        waitingForAd = false;
        if (executable != null && playable != null) {
            executable.addTask(playable, new Event(20), -1);
        }
    }

    @Override
    public void show() {
        // Reset before the post, so each show() gets a full round of attempts.
        tryCount = 0;
        waitingForAd = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                showNextAd();
            }
        });
    }

    @Override
    public void hide() {

    }

    @Override
    public void release() {
        // The destroyed flag makes repeated calls do nothing, and chartboost is set to null so
        // later shows skip it.
        if (!destroyed && chartboost != null) {
            destroyed = true;
            chartboost.onStop(activity);
            chartboost.onDestroy(activity);
            chartboost = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Reads as (Chartboost active and handling back) || waitingForAd, so the key is consumed
        // when Chartboost takes it or while an ad is still pending.
        return !destroyed && chartboost != null && chartboost.onBackPressed() || waitingForAd;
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
