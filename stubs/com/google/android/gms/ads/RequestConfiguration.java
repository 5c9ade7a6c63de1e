// Stand-in for Google Mobile Ads' RequestConfiguration (com.google.android.gms.ads), not the real
// library: the Play services ads SDK is not served to this build, so only the members the app
// calls exist.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Global request settings; here only the test device ids.
 */
public class RequestConfiguration {

    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class Builder {

        private final List<String> testDeviceIds = new ArrayList<>();

        public Builder() {
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds.clear();
            if (testDeviceIds != null) {
                this.testDeviceIds.addAll(testDeviceIds);
            }
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(new ArrayList<>(testDeviceIds));
        }
    }
}
