/*
 * Stand-in for the ad service's AdRequest (its SDK is not served by any registry): a plain request
 * with nothing in it, built by its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
