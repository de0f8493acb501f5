package unnamed;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the banner and native ads and keeps one interstitial loaded for the registered activity;
 * each AdListener hears when an interstitial is shown.
 */
public class AdManager {

    private static AdManager instance;

    private final List<AdListener> adListeners = new ArrayList<>();
    private InterstitialAd interstitialAd;
    private OnAdClosedListener onAdClosed;

    public static AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public void init(Application application) {
        MobileAds.initialize(application);
    }

    /**
     * Interstitials show over this activity from now on; the first one starts loading at once.
     */
    public void register(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdOpened() {
                for (AdListener listener : adListeners) listener.onAdShown();
            }

            @Override
            public void onAdClosed() {
                onAdClosed.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial and runs the callback when it closes; with none loaded yet the
     * callback runs at once.
     */
    public void showAd(OnAdClosedListener onAdClosed) {
        if (interstitialAd.isLoaded()) {
            this.onAdClosed = onAdClosed;
            interstitialAd.show();
        } else {
            onAdClosed.onAdClosed();
        }
    }

    public void addAdListener(AdListener listener) {
        adListeners.add(listener);
    }

    public void loadBanner(Activity activity, AdView adView, BannerListener listener) {
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onBannerLoaded(true);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadNative(Activity activity, FrameLayout frame) {
        loadNativeAd(activity, frame, AdManager::populateNativeAd);
    }

    /**
     * Puts a native ad view into the frame once an ad has loaded and hands both to the listener.
     */
    public static void loadNativeAd(Activity activity, FrameLayout frame, NativeAdListener listener) {
        new AdLoader.Builder(activity).forUnifiedNativeAd(ad -> {
            UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
            TextView headline = new TextView(activity);
            adView.addView(headline);
            adView.setHeadlineView(headline);
            frame.removeAllViews();
            frame.addView(adView);
            listener.onNativeAdLoaded(ad, adView);
        }).build().loadAd(new AdRequest.Builder().build());
    }

    public static void populateNativeAd(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
    }

    public interface AdListener {
        void onAdShown();
    }

    public interface OnAdClosedListener {
        void onAdClosed();
    }

    public interface BannerListener {
        void onBannerLoaded(boolean loaded);
    }

    public interface NativeAdListener {
        void onNativeAdLoaded(UnifiedNativeAd ad, UnifiedNativeAdView adView);
    }
}
