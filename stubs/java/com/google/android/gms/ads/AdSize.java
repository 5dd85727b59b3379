/*
 * Stand-in for Google Mobile Ads (an ad service this build cannot have): it accepts requests and
 * never fills an ad. Only the members that the app calls are here.
 */
package com.google.android.gms.ads;

public final class AdSize {
  public static final AdSize SMART_BANNER = new AdSize();
  public static final AdSize MEDIUM_RECTANGLE = new AdSize();

  private AdSize() {
  }
}
