// Stand-in for the X5 browser/document SDK's QbSdk (no X5 core exists here): reports that the
// core is set up and the X5 view is not available, so callers fall back to the system views.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    private static boolean sDownloadWithoutWifi;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean finished);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void setDownloadWithoutWifi(boolean enable) {
        sDownloadWithoutWifi = enable;
    }
}
