/*
 * Stand-in for Google Mobile Ads (an ad service this build cannot have): it accepts requests and
 * never fills an ad. Only the members that the app calls are here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Native ads: loadAds takes the request and loads none, so the ad listener hears that it failed
 * for want of an ad and the loaded-ad listener is never called.
 */
public final class AdLoader {
  private static final int ERROR_CODE_NO_FILL = 3;

  private final AdListener adListener;

  private AdLoader(AdListener adListener) {
    this.adListener = adListener;
  }

  public boolean isLoading() {
    return false;
  }

  public void loadAds(AdRequest request, int count) {
    if (adListener != null) {
      adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }
  }

  public static final class Builder {
    private AdListener adListener;

    public Builder(Context context, String adUnitId) {
    }

    public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
      return this;
    }

    public Builder withAdListener(AdListener listener) {
      adListener = listener;
      return this;
    }

    public AdLoader build() {
      return new AdLoader(adListener);
    }
  }
}
