// Stand-in for the ad service's request (stubs/, see README): the screens build one and hand it
// to an ad that never loads, so it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * The flag is ignored here; the real builder records it in the request.
         */
        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
