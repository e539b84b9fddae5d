/*
 * Wraps the TTAdSdk ad library in a process-wide singleton. getInstance returns null until init
 * has run once. The constructor initializes and starts the SDK, and the start outcome is posted on
 * RxBus as an AdInitResultEvent. loadMainDialogAd fetches a full-screen video and shows it on the
 * given Activity once it is cached. loadFloatDialogAd fetches one native express ad and leaves
 * render success or failure to the caller's listener. A map keyed by remind id holds banner ads
 * and destroys any ad it replaces or removes.
 */
package com.zalredor.clockreminder.manager;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.rx.RxBus;
import com.zalredor.clockreminder.rx.event.AdInitResultEvent;

import java.util.HashMap;
import java.util.List;

/**
 * 广告管理类
 */

public class AdManager {
    /**
     * Stays null until init runs, so any getInstance call before that returns null.
     */
    private static AdManager sSingleton;

    /**
     * Holds the application context, so the singleton never keeps an Activity alive.
     */
    private Context mContext;
    /**
     * At most one ad per remind id. A replaced or removed entry is destroyed first.
     */
    private HashMap<String,TTNativeExpressAd> mBannerAdMap;

    private AdManager(Context context){
        mContext = context.getApplicationContext();
        initAdSdk();
        mBannerAdMap = new HashMap<>();
    }

    /**
     * Only the first call creates the instance and starts the SDK. Later calls do nothing,
     * whatever context they pass.
     */
    public static synchronized void init(Context context){
        if (sSingleton == null){
            synchronized (AdManager.class){
                if (sSingleton == null){
                    sSingleton = new AdManager(context);
                }
            }
        }
    }

    public synchronized static AdManager getInstance(){
        return sSingleton;
    }

    /**
     * 创建穿山甲广告
     */
    public void loadMainDialogAd(Activity activity, String adCode){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setOrientation(1)
                .setExpressViewAcceptedSize(300,500)
                .build();
        // The native loader is built from the Activity because the video is later shown on that
        // same Activity.
        TTAdSdk.getAdManager().createAdNative(activity)
                .loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            // A load error is ignored, so no ad is shown and the caller is not told.
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // The loaded ad is only stored here; it is shown when the no-argument cached
                // callback fires.
                mttFullVideoAd = ttFullScreenVideoAd;
            }

            private TTFullScreenVideoAd mttFullVideoAd;


            @Override
            public void onFullScreenVideoCached() {
                // The null check means a cached callback without a loaded ad does nothing.
                // Clearing the field after showing means a second callback cannot show the same ad
                // again.
                if (mttFullVideoAd != null){
                    mttFullVideoAd.setFullScreenVideoAdInteractionListener(new FullScreenVideoAdInteractionListenerAdapter(){
                        @Override
                        public void onAdClose() {
                            // Restores the light status bar mode once the video closes.
                            QMUIStatusBarHelper.setStatusBarLightMode(activity);
                        }
                    });
                    mttFullVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.HOME_OPEN_BONUS,null);
                    mttFullVideoAd = null;
                }
            }

            // This overload does nothing; showing the ad relies on the no-argument
            // onFullScreenVideoCached.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

            }
        });
    }

    /**
     * Every method is empty, so a subclass overrides only the events it needs, as loadMainDialogAd
     * does with onAdClose.
     */
    private class FullScreenVideoAdInteractionListenerAdapter implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener{

        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdVideoBarClick() {
        }

        @Override
        public void onAdClose() {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onSkippedVideo() {

        }
    }

    public void loadFloatDialogAd(String adCode, int width,TTNativeExpressAd.ExpressAdInteractionListener listener){
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width,0)
                .build();
        // Uses the application context instead of an Activity.
        Context context = MyApplication.getContext();
        TTAdSdk.getAdManager().createAdNative(context)
                .loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        // A load error is turned into a render failure with null view, null
                        // message and code 0, so the caller handles both kinds of failure in one
                        // place.
                        listener.onRenderFail(null, null, 0);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // Only the first ad is used. Render success or failure is reported through
                        // the listener set just before render. A null or empty list calls nothing.
                        if (list != null && list.size() != 0){
                            TTNativeExpressAd ad = list.get(0);
                            ad.setExpressInteractionListener(listener);
                            ad.render();
                        }
                    }
                });
    }

    /**
     * Initialization comes first, then start. Ads should only be requested after the success event
     * arrives.
     */
    private void initAdSdk(){
        TTAdSdk.init(mContext.getApplicationContext(), new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .useTextureView(true)
                .appName("打卡提醒")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(false)
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
                .build());

        // Subscribers learn from the posted event whether the SDK started; the failure code and
        // message are not passed on.
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                RxBus.getDefault().post(new AdInitResultEvent(true));
            }

            @Override
            public void fail(int i, String s) {
                RxBus.getDefault().post(new AdInitResultEvent(false));
            }
        });
    }

    /**
     * Destroys the ad already stored under the id before replacing it, so the map never holds two
     * ads for one reminder.
     */
    private void putBannerMap(String remindId,TTNativeExpressAd ad){
        if (mBannerAdMap.containsKey(remindId)){
            TTNativeExpressAd oldAd = mBannerAdMap.get(remindId);
            oldAd.destroy();
            mBannerAdMap.remove(remindId);
        }
        mBannerAdMap.put(remindId,ad);
    }

    /**
     * Destroys the ad and drops it from the map. An id with no entry is ignored.
     */
    public void destroyBannerAd(String remindId){
        if (mBannerAdMap.containsKey(remindId)){
            TTNativeExpressAd oldAd = mBannerAdMap.get(remindId);
            oldAd.destroy();
            mBannerAdMap.remove(remindId);
        }
    }
}
