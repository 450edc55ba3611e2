package com.google.android.gms.ads;

/**
 * Stand-in for an ad request; it carries nothing, since no ad is ever served.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
