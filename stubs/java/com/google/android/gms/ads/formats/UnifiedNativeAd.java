/*
 * Stand-in for Google Mobile Ads (an ad service this build cannot have): it accepts requests and
 * never fills an ad. Only the members that the app calls are here.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class UnifiedNativeAd {
  public abstract String getHeadline();

  public abstract String getBody();

  public abstract String getCallToAction();

  public abstract Image getIcon();

  public abstract String getPrice();

  public abstract Double getStarRating();

  public abstract String getAdvertiser();

  public abstract static class Image {
    public abstract Drawable getDrawable();
  }

  public interface OnUnifiedNativeAdLoadedListener {
    void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
  }
}
