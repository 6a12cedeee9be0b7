// Stand-in for the RevMob RevMobAdsListener SDK type; it serves no ads.
package com.revmob;

public interface RevMobAdsListener {
    void onRevMobAdReceived();
    void onRevMobAdNotReceived(String message);
    void onRevMobAdDisplayed();
    void onRevMobAdDismiss();
    void onRevMobAdClicked();
}
