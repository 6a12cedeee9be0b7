// Stand-in for the Millennial Media SDK's MMInterstitial type; it serves no ads.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMInterstitial implements MMAd {
    private RequestListener listener;

    public MMInterstitial(Context context) {}

    public void setMMRequest(MMRequest request) {}

    public void setApid(String apid) {}

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub fetch never loads an ad: requestFailed always arrives on the main looper, and
     * both display calls throw.
     */
    public void fetch() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.requestFailed(MMInterstitial.this, new MMException("no ad"));
                }
            }
        });
    }

    public void display() throws MMException {
        throw new MMException("no ad");
    }

    public void display(boolean flag) throws MMException {
        throw new MMException("no ad");
    }
}
