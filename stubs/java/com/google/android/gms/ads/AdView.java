/*
 * Stand-in for Google Mobile Ads (an ad service this build cannot have): it accepts requests and
 * never fills an ad. Only the members that the app calls are here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty banner: it takes the unit id, the size and requests, and shows nothing. */
public final class AdView extends FrameLayout {
  private String adUnitId;
  private AdSize adSize;

  public AdView(Context context) {
    super(context);
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public AdSize getAdSize() {
    return adSize;
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void loadAd(AdRequest request) {
  }
}
