/*
 * Launch screen that decides where the app goes first and holds the user there while a full-screen
 * splash ad plays. onFirstVisible subscribes to AdInitResultEvent on RxBus and starts
 * AppInitService. It then shows the consent dialog, or, for non-VIP users, shows the ad at once
 * when the ad SDK is ready and otherwise posts mGotoNextRunnable as a delayed fallback. The
 * countdown end, the skip tap, ad close, click-through download, load or render failure, the init
 * event and a resume after a stop all leave through gotoNextActivity. That method stops the
 * countdown, opens the guide or main screen and finishes. The countdown starts only after an ad
 * view has been attached.
 */
package com.zalredor.clockreminder.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.OnPermissionCallbackAdapter;
import com.zalredor.clockreminder.adapter.TTAppDownloadListenerAdapter;
import com.zalredor.clockreminder.base.AppBaseActivity;
import com.zalredor.clockreminder.dialog.CustomDialog;
import com.zalredor.clockreminder.dialog.PermissionDialog;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.manager.UserManager;
import com.zalredor.clockreminder.preferences.SpfSafeUtils;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.rx.RxBus;
import com.zalredor.clockreminder.rx.RxSubscriber;
import com.zalredor.clockreminder.rx.event.AdInitResultEvent;
import com.zalredor.clockreminder.service.AppInitService;
import com.zalredor.clockreminder.utils.LogUtils;
import com.zalredor.clockreminder.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.reactivestreams.Subscription;

/**
 * @desp:启动页
 */
public class SplashActivity extends AppBaseActivity {
    /**
     * Length of the visible countdown in seconds; the timer below runs for this times 1000 ms and
     * ticks once per second.
     */
    private static final int COUNT_DOWN_SECOND = 5;
    /**
     * Timeout in milliseconds handed to loadSplashAd.
     */
    private static final int AD_TIME_OUT = 4000;
    private TextView tvCountdown;
    private View llJumpTo;
    private FrameLayout flSplashAdLayout;
    private View llBottom;
    private CountDownTimer mCountDownTimer;
    /**
     * Set when the screen stops after consent was given, or when the ad is clicked; the next
     * onResume then leaves immediately instead of showing the splash again.
     */
    private boolean mForceGoMain;
    private Runnable mGotoNextRunnable;
    private CSJSplashAd mCsjSplashAd;
    private Subscription mSubscription;

    @Override
    protected void initVariables() {
        mShowDialogAd = false;
        mCountDownTimer = new CountDownTimer((COUNT_DOWN_SECOND) * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                tvCountdown.setText(seconds + "s | ");
                if (llJumpTo.getVisibility() != View.VISIBLE && seconds < 4) {
                    llJumpTo.setVisibility(View.VISIBLE);
                    llJumpTo.bringToFront();
                }
            }

            @Override
            public void onFinish() {
                gotoNextActivity();
            }
        };
        // Fallback exit posted with a delay. It is removed when an ad init result arrives, so it
        // neither cuts the ad short nor leaves a second time.
        mGotoNextRunnable = new Runnable() {
            @Override
            public void run() {
                gotoNextActivity();
            }
        };
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        llBottom = findViewById(R.id.ll_Bottom);
        llJumpTo = findViewById(R.id.ll_JumpTo);
        flSplashAdLayout = findViewById(R.id.fl_SplashAdLayout);
        tvCountdown = findViewById(R.id.tv_CountDown);
        llJumpTo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                llJumpTo.setVisibility(View.INVISIBLE);
                gotoNextActivity();
            }
        });

        ImageView ivAppIcon = findViewById(R.id.iv_AppIcon);
        Bitmap bmpAppIcon = Utils.getAppIcon(mContext);
        if (null != bmpAppIcon) {
            ivAppIcon.setImageBitmap(bmpAppIcon);
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        registerEvent();
        startAppInitService();
        if (SpfSafeUtils.getInstance().isShowProtocolDlg()) {
            showProtocolAndPrivacyDlg();
        } else {
            int delayTime = 0;
            // For a VIP user delayTime stays 0 and the screen leaves on the next handler pass.
            // When ads are enabled but the SDK is not ready yet, the exit waits 1000 ms, and an
            // AdInitResultEvent arriving earlier removes that pending exit.
            if (enableAd()) {
                if (TTAdSdk.isSdkReady()) {
                    showSplashAd();
                    return;
                } else {
                    delayTime = 1000;
                }
            }
            // Also reached when the ad SDK is already ready, because that branch returns before
            // posting.
            getHandler().postDelayed(mGotoNextRunnable, delayTime);
        }
    }

    @Override
    protected void setupBaseActivityOptions() {
        super.setupBaseActivityOptions();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        // Checked before super.onResume, so returning from background, or from an ad's landing
        // page, moves straight on to the next screen.
        if (mForceGoMain) {
            gotoNextActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Stopping cancels the countdown. While the consent dialog is still pending, mForceGoMain
        // stays false so the dialog is still there to answer on return.
        super.onStop();
        stopCountDown();
        if (!SpfSafeUtils.getInstance().isShowProtocolDlg()) {
            mForceGoMain = true;
        }
    }

    private void registerEvent() {
        // Results are observed on the main thread because the handler touches views and starts
        // activities. In both branches the pending fallback exit is removed, so it cannot leave a
        // second time after the ad or the direct exit.
        RxBus.getDefault().register(AdInitResultEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<AdInitResultEvent>() {
                    @Override
                    public void onStart(Subscription s) {
                        // Kept so onDestroy can cancel the subscription, which stops later events
                        // from acting on a destroyed screen.
                        mSubscription = s;
                    }

                    @Override
                    public void onDoNext(AdInitResultEvent event) {
                        if (event.isSuccess() && enableAd()) {
                            showSplashAd();
                            getHandler().removeCallbacks(mGotoNextRunnable);
                        } else {
                            // The fallback exit would leave a second time.
                            getHandler().removeCallbacks(mGotoNextRunnable);
                            gotoNextActivity();
                        }
                    }
                });
    }

    private void startCountDown() {
        // The custom skip view is shown and brought to the front as soon as the countdown begins,
        // ahead of the 4-second rule in onTick.
        if (llJumpTo.getVisibility() != View.VISIBLE) {
            llJumpTo.setVisibility(View.VISIBLE);
            llJumpTo.bringToFront();
        }
        mCountDownTimer.start();
    }

    private void stopCountDown() {
        try {
            mCountDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Several callbacks can reach this method. The guide screen is chosen while SpfUtils says it
     * should be shown, otherwise the main screen is opened. The fade transition is applied after
     * finish so it animates this screen's close.
     */
    private void gotoNextActivity() {
        stopCountDown();
        if (SpfUtils.getInstance().isShowGuide()) {
            ActivityManager.gotoGuideActivity(mContext);
        } else {
            ActivityManager.gotoMainActivity(mContext);
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result for request code 1003 simply continues to the next screen.
            case 1003:
                gotoNextActivity();
                break;
        }
    }

    private void startAppInitService() {
        Intent initService = new Intent(getApplicationContext(), AppInitService.class);
        // From Android O on, the service has to be started with startForegroundService. Any
        // exception from starting it is swallowed so the splash flow continues regardless.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(initService);
            } else {
                startService(initService);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 显示用户协议和隐私政策
     */
    private void showProtocolAndPrivacyDlg() {
        // Disagreeing dismisses the dialog and ends the whole process with System.exit(0).
        // Agreeing clears the stored flag so later launches skip the dialog, initializes the SDKs
        // with the channel name, and then either shows the ad or posts the same 1000 ms fallback
        // exit used in onFirstVisible.
        final CustomDialog customDialog = new CustomDialog();
        customDialog.setTitle("用户协议与隐私保护");
        SpannableStringBuilder contentSSB = new SpannableStringBuilder("感谢您选择" + getString(R.string.app_name) + "APP\n\n");
        contentSSB.append("我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读");
        contentSSB.append(setupProtocolCharSequence()).append("与").append(setupPrivacyCharSequence()).append("内的所有条款\n\n");
        contentSSB.append("如您同意以上协议内容，请点击「同意并继续」，开始使用我们的产品和服务");
        customDialog.setContent(contentSSB);
        customDialog.setContentGravity(Gravity.LEFT);
        customDialog.setLeftBtnName("不同意");
        customDialog.setOnLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                System.exit(0);
            }
        });
        customDialog.setRightBtnName("同意并继续");
        customDialog.setOnRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpfSafeUtils.getInstance().disableShowProtocolDlg();
                String channelName = Utils.getChannelName(mContext);
                MyApplication.getInstance().initSdk(channelName);
                customDialog.dismiss();
                if (TTAdSdk.isSdkReady()) {
                    showSplashAd();
                } else {
                    getHandler().postDelayed(mGotoNextRunnable, 1000);
                }
            }
        });
        customDialog.show(getViewFragmentManager(), customDialog.getClass().getSimpleName());
    }

    private CharSequence setupProtocolCharSequence() {
        // The clickable span covers the whole bracketed title and opens the protocol page;
        // updateDrawState only recolors it, keeping the default underline.
        SpannableString ssRegisterProtocol = new SpannableString("《服务协议》");
        ssRegisterProtocol.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityManager.gotoUserProtocolActivity(mContext);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mRes.getColor(R.color.textBlueColor));
            }
        }, 0, ssRegisterProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssRegisterProtocol;
    }

    private CharSequence setupPrivacyCharSequence() {
        SpannableString ssPrivacy = new SpannableString("《隐私政策》");
        ssPrivacy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ActivityManager.gotoPrivacyActivity(mContext);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mRes.getColor(R.color.textBlueColor));
            }
        }, 0, ssPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssPrivacy;
    }

    /**
     * 显示权限申请框
     */
    private void showPermissionDialog() {
        // Builds two bold gray headings, each followed by its explanation line. Confirming
        // requests the storage group and READ_PHONE_STATE, and cancelling leaves at once.
        SpannableStringBuilder message = new SpannableStringBuilder();
        SpannableString storageSS = new SpannableString("存储权限\n");
        storageSS.setSpan(new StyleSpan(Typeface.BOLD), 0, storageSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        storageSS.setSpan(new ForegroundColorSpan(mRes.getColor(R.color.textGrayColor4)), 0, storageSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.append(storageSS);
        message.append("用于存放APP记录的数据、更新的马甲包等相关功能\n");
        SpannableString phoneSS = new SpannableString("设备权限\n");
        phoneSS.setSpan(new StyleSpan(Typeface.BOLD), 0, phoneSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneSS.setSpan(new ForegroundColorSpan(mRes.getColor(R.color.textGrayColor4)), 0, phoneSS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.append(phoneSS);
        message.append("用于识别设备、进行安全保障等相关功能");
        PermissionDialog permissionDialog = PermissionDialog.getInstance(message, new PermissionDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                XXPermissions.with(mContext)
                        .permission(Permission.Group.STORAGE)
                        .permission(Permission.READ_PHONE_STATE)
                        .request(new OnPermissionCallbackAdapter(mContext) {
                            // XXPermissions can report a partly granted request through both
                            // onGranted and onDenied. This flag makes only the first callback
                            // leave the screen.
                            boolean isCall = false;

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (!isCall) {
                                    isCall = true;
                                    gotoNextActivity();
                                }
                            }

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (!isCall) {
                                    isCall = true;
                                    gotoNextActivity();
                                }
                            }
                        });
            }

            @Override
            public void onCancel() {
                gotoNextActivity();
            }
        });
        permissionDialog.show(getViewFragmentManager(), permissionDialog.getClass().getSimpleName());
    }

    private void showSplashAd() {
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        int screenWidth = getResources().getDisplayMetrics().widthPixels; // 屏幕宽度（像素）
        int screenHeight = getResources().getDisplayMetrics().heightPixels; // 屏幕高度（像素）
        // The ad fills the screen, minus 100 dp when the bottom bar is visible. For example, if
        // Utils.dp2px turns 100 dp into 300 px, a 2340 px tall screen requests 2040 px.
        int adHeightPixels = screenHeight;
        if (llBottom.getVisibility() == View.VISIBLE) {
            adHeightPixels = screenHeight - Utils.dp2px(mContext, 100);
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_SPLASH_AD_CODE_ID")
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .setImageAcceptedSize(screenWidth, adHeightPixels)
                .build();
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                LogUtils.d("开屏广告请求成功");
                // The returned ad is kept so onDestroy can destroy its mediation manager.
                if (csjSplashAd == null) return;
                mCsjSplashAd = csjSplashAd;
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {

                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        // The countdown is stopped so it cannot leave while the ad's landing page
                        // is open; mForceGoMain makes the return to this screen move on instead.
                        stopCountDown();
                        mForceGoMain = true;
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                        gotoNextActivity();
                    }
                });
                csjSplashAd.setDownloadListener(new TTAppDownloadListenerAdapter() {
                    // onDownloadActive repeats as the download progresses; the flag keeps only the
                    // first call leaving the screen.
                    boolean isCall;

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!isCall) {
                            isCall = true;
                            gotoNextActivity();
                        }
                    }
                });

                //获取SplashView
                View view = csjSplashAd.getSplashView();
                // The ad view is attached only if it exists and the screen is not already
                // finishing. The SDK's own skip button is hidden, and the custom skip view with
                // its countdown takes its place; otherwise the screen leaves at once.
                if (view != null && null != flSplashAdLayout && !isFinishing()) {
                    flSplashAdLayout.removeAllViews();
                    flSplashAdLayout.addView(view);
                    csjSplashAd.hideSkipButton();
                    startCountDown();
                } else {
                    gotoNextActivity();
                }
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                LogUtils.d(csjAdError.getMsg());
                gotoNextActivity();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                LogUtils.d(csjAdError.getMsg());
                gotoNextActivity();
            }
        }, AD_TIME_OUT);
    }

    private boolean enableAd() {
        // Ads are shown only to users that UserManager does not report as VIP.
        return !UserManager.getInstance().isVip();
    }

    @Override
    protected void onDestroy() {
        // Clears the ad view, destroys the ad's mediation manager when present, and cancels the
        // event subscription before the base class tears down.
        if (null != flSplashAdLayout) {
            flSplashAdLayout.removeAllViews();
        }
        if (null != mCsjSplashAd && null != mCsjSplashAd.getMediationManager()) {
            mCsjSplashAd.getMediationManager().destroy();
        }
        if (null != mSubscription) {
            mSubscription.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so the back key cannot skip the splash or the
        // consent dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            //不让点击手机上的Back键
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_splash;
    }
}
