// Stand-in for the ad SDK's UnifiedBannerView (the ad service cannot be had here): an empty banner
// whose loadAD reports onNoAD on the main thread, since there is no ad server.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private static final int NO_AD = 5004;

    private final String mPosId;
    private UnifiedBannerADListener mListener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onNoAD(new AdError(NO_AD, "no ad server"));
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
