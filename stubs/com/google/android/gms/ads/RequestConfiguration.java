// Stand-in for Google Mobile Ads' RequestConfiguration (com.google.android.gms.ads), not the real
// library: the Play services ads SDK is not served to this build, so only the members the app
// calls exist.
package com.google.android.gms.ads;

import java.util.List;

/**
 * Global request settings. The stand-in never asks for an ad, so none is kept.
 */
public class RequestConfiguration {

    private RequestConfiguration() {
    }

    public static class Builder {

        public Builder() {
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            // The list is ignored, unlike the SDK, which keeps it.
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
