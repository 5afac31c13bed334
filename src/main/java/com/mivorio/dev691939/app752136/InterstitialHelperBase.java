/*
 * Holds the control flow for an interstitial ad wrapper. A subclass reports the ad state and
 * whether an ad is available, and this base decides when the caller's Runnable runs relative to
 * the ad. showOrRun stores the runnable and runs it at once for RUN_BEFORE_SHOW, when no ad is
 * available, or for RUN_AFTER_SHOW. handleDismiss and handleFailure run it later for the on-close
 * states. Each path refreshes banners, and the static fields are shared by every instance and by
 * the nested receiver.
 */
package com.mivorio.dev691939.app752136;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    static boolean audioPaused;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static AudioItem lastAudioItem;

    private Runnable pendingAction;
    boolean isEnabled = true;

    /**
     * Clearing after the run means a stored action runs at most once, even if two paths call this.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract int getAdState();

    protected abstract boolean canShow(Activity activity);

    /**
     * Returns hasAd(). Under RUN_ON_CLOSE with an ad available, the runnable waits for
     * handleDismiss; with no ad, it runs at once.
     */
    public final boolean showOrRun(Runnable runnable) {
        this.pendingAction = runnable;
        if (getAdState() == AdState.RUN_BEFORE_SHOW) {
            runPendingAction();
            AdBannerLoader.refreshBanners();
        }
        boolean result = hasAd();
        if (!result || getAdState() == AdState.RUN_AFTER_SHOW) {
            runPendingAction();
            AdBannerLoader.refreshBanners();
        }
        return result;
    }

    protected abstract boolean isLoaded();

    protected abstract boolean hasAd();

    protected abstract void loadAd();

    protected void onAdClosed() {

    }

    protected final void handleDismiss() {
        if (getAdState() == AdState.RUN_ON_CLOSE || getAdState() == AdState.RUN_ON_CLOSE_OR_FAILURE) {
            runPendingAction();
        }
        AdBannerLoader.refreshBanners();
    }

    protected final void handleFailure() {
        if (getAdState() == AdState.RUN_ON_CLOSE_OR_FAILURE) {
            runPendingAction();
        }
        AdBannerLoader.refreshBanners();
    }

    /**
     * Acts only when the intent's state names Paused and audioPaused is set. It then keeps the
     * intent's parcelable as lastAudioItem and clears the flag; other states are ignored.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if ("".equals(action)) {
                    String cmd = intent.getStringExtra("");
                    AudioService.AudioState state = AudioService.AudioState.valueOf(cmd);
                    switch (state) {
                        case Paused:
                            if (audioPaused) {
                                lastAudioItem = intent.getParcelableExtra("");
                                audioPaused = false;
                            }
                            break;
                    }
                }
            }
        }
    }
}
