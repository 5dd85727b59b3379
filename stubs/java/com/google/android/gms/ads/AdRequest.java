/*
 * Stand-in for Google Mobile Ads (an ad service this build cannot have): it accepts requests and
 * never fills an ad. Only the members that the app calls are here.
 */
package com.google.android.gms.ads;

public final class AdRequest {
  private AdRequest() {
  }

  public static final class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
