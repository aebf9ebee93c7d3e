// Stand-in for the mobile ads SDK, which is not served here: it serves no ads and reports what a loaded ad would,
// later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Empty adapter map here; the SDK reports each adapter's status.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(Collections::emptyMap));
    }

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(InitializationStatus initializationStatus);
    }

    public interface InitializationStatus {
        Map<String, Object> getAdapterStatusMap();
    }
}
