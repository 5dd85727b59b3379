/*
 * Stand-in for Google Mobile Ads (an ad service this build cannot have): it accepts requests and
 * never fills an ad. Only the members that the app calls are here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdClosed() {
  }

  public void onAdLoaded() {
  }

  public void onAdOpened() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }
}
