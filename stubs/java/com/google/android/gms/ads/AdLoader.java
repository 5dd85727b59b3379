/*
 * Stand-in for Google Mobile Ads (an ad service this build cannot have): it accepts requests and
 * never fills an ad. Only the members that the app calls are here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Native ads: loadAds takes the request and loads none, so the listener is never called. */
public final class AdLoader {
  private AdLoader() {
  }

  public boolean isLoading() {
    return false;
  }

  public void loadAds(AdRequest request, int count) {
  }

  public static final class Builder {
    public Builder(Context context, String adUnitId) {
    }

    public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
      return this;
    }

    public AdLoader build() {
      return new AdLoader();
    }
  }
}
