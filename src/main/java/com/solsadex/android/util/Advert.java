/*
 * Builds one banner ad view and starts loading an ad at once. It uses a MoPub banner when the
 * constructor flag asks for it, and a Google AdView otherwise or on API level 3. When showAndHide
 * is set, a runnable on the handler reposts itself and flips the banner between visible and
 * invisible every 20 seconds or more, until release() sets the released flag. setVisible and that
 * runnable share the visible flag: while it is false the timer keeps rescheduling but leaves the
 * view alone. The full-screen ad classes also use the static location helper, and getSize gives a
 * fallback size before layout.
 */
package com.solsadex.android.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.solsadex.android.engine.R;
import com.solsadex.game.util.L;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

public class Advert implements MoPubView.BannerAdListener {
    /**
     * Bound to the looper of the thread that ran the constructor, so setVisible and the toggle
     * timer change the view on that thread, whichever thread calls them.
     */
    private Handler handler;
    private View adView;
    private DisplayMetrics displayMetrics;
    /**
     * Decides which cast the constructor and release() apply to adView, so it must match the view
     * actually built; this is why the API-level check changes it before the view is created.
     */
    private boolean mopub;
    private boolean released = false;
    private boolean visible = true;
    
    public Advert(Activity activity, boolean mopubEnabled, boolean showAndHide) {
        this.mopub = mopubEnabled;
        displayMetrics = activity.getResources().getDisplayMetrics();

        // Build.VERSION.SDK is a string, so it is parsed before being compared with the version
        // codes; CUPCAKE is API level 3.
        int sdkInt = Integer.valueOf(Build.VERSION.SDK);

        if(sdkInt == Build.VERSION_CODES.CUPCAKE) {
            this.mopub = false;
        }

        if(mopub) {
            adView = new MoPubView(activity);
            ((MoPubView) adView).setBannerAdListener(this);
        } else {
            adView = new AdView(activity, AdSize.BANNER, activity.getString(R.string.admob_publisher_id));
        }
        
        // Runs only on API level 16 and above, since ICE_CREAM_SANDWICH_MR1 is 15.
        if(sdkInt > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            new AdvertFixer(adView);
        }
        
        if(mopub) {
            ((MoPubView) adView).setAdUnitId(activity.getString(R.string.ads_id));
            ((MoPubView) adView).loadAd();
        } else {
            AdRequest request = new AdRequest();
            // Null when no provider has a fix or access is denied; the request is then sent
            // without a location.
            Location loc = getLastKnownLocation(activity.getBaseContext());
            if(loc != null) {
                request.setLocation(loc);
            }
            ((AdView) adView).loadAd(request);
        }
        
        handler = new Handler();

        if(showAndHide) {
            // periodically toggle the banner between visible and invisible
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After release() the runnable neither touches the view nor reposts itself, so
                    // the chain ends on its next run.
                    if(!released) {
                        // While the caller has hidden the banner nothing is toggled, but the
                        // repost below still runs, so toggling resumes after setVisible(true).
                        if(visible) {
                            try {
                                if(adView.getVisibility() == View.INVISIBLE) {
                                    adView.setVisibility(View.VISIBLE);
                                } else {
                                    adView.setVisibility(View.INVISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Each round draws a fresh delay: if nextInt(30) gives 7, the next toggle
                        // comes (20 + 7) * 1000 = 27000 ms later.
                        handler.postDelayed(this, (20 + RandomGenerator.nextInt(30)) * 1000);
                    }
                }
            }, (20 + RandomGenerator.nextInt(30)) * 1000);
        }
    }

    public void release() {
        // Set first so that a toggle already queued on the handler stops instead of working on a
        // destroyed view.
        released = true;
        if(mopub) {
            ((MoPubView) adView).destroy();
        } else {
            try {
                ((AdView) adView).stopLoading();
                ((AdView) adView).removeAllViews();
                ((AdView) adView).destroy();          
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * The field is updated at once so the timer sees it, while the view change is posted to the
     * handler thread; inside the runnable, visible means the final parameter, not the field.
     */
    public void setVisible(final boolean visible) {
        this.visible = visible;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(visible) {
                        adView.setVisibility(View.VISIBLE);
                    } else {
                        adView.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    public View getAdView() {
        return adView;
    }
    
    /**
     * GPS is queried in every case, the network provider only when it is enabled; a
     * SecurityException or IllegalArgumentException is logged and leaves that fix null. When both
     * fixes exist, the newer one by getTime wins, and equal times pick the network fix.
     */
    public static Location getLastKnownLocation(Context c) {
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        Location locationGPS = null;
        Location locationNet = null;
        try {
            locationGPS = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException ex) {
            Log.d("Ads", "Failed to retrieve GPS location: access appears to be disabled.");
        } catch (IllegalArgumentException ex) {
            Log.d("Ads", "Failed to retrieve GPS location: device has no GPS provider.");
        }
        
        try {
            if(lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true) {
                locationNet = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        catch(SecurityException ex) {
            Log.d("Ads", "Failed to retrieve network location: access appears to be disabled.");
        }
        catch(IllegalArgumentException ex) {
            Log.d("Ads", "Failed to retrieve network location: device has no network provider.");
        }

        if(locationGPS == null && locationNet == null) {
            return null;
        }

        // Exactly one fix is non-null here, and that one is returned.
        if(locationGPS == null || locationNet == null) {
            if(locationGPS != null) {
                return locationGPS;
            } else {
                return locationNet;
            }
        }

        return locationGPS.getTime() > locationNet.getTime() ? locationGPS : locationNet;
    }

    public V2d getSize() {
        // Height is zero until the view is laid out, so the standard 320 x 50 dp banner size is
        // converted to pixels instead; at density 2.0 that gives 640 x 100, truncated by the int
        // cast.
        if(adView.getHeight() == 0) {
            int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320f, displayMetrics);
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, displayMetrics);
            return new V2d(w, h);
        } else {
            return new V2d(adView.getWidth(), adView.getHeight());
        }
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {

    }

    /**
     * Of the banner callbacks only a click is logged; load, failure, expand and collapse do
     * nothing.
     */
    @Override
    public void onBannerClicked(MoPubView banner) {
        L.d(this, "banner clicked!!!!!");
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        
    }

}
