// Stand-in for the RevMob SDK's RevMobAdsListener type; it serves no ads.
package com.revmob;

public interface RevMobAdsListener {
    void onRevMobAdReceived();
    void onRevMobAdNotReceived(String message);
    void onRevMobAdDisplayed();
    void onRevMobAdDismiss();
    void onRevMobAdClicked();
}
