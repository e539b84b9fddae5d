/*
 * Home screen that hosts the app's fragments in a ViewPager and uses a four-button RadioGroup as
 * its tab bar. Checking a tab moves the pager, and onPageChange checks the matching tab, so both
 * directions end in the same listener. On first visibility it asks the presenter for a version
 * check; the answer arrives in onUpgrade, which weighs it against the installed version and any
 * version the user chose to ignore. Each onStart can prompt for location services. getResources
 * pins the font scale to the default, and Back only sends the task to the background.
 */
package com.zalredor.clockreminder.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.MainFragmentsAdapter;
import com.zalredor.clockreminder.base.AppBaseActivity;
import com.zalredor.clockreminder.bean.UpgradeConfig;
import com.zalredor.clockreminder.contract.IMainActContract;
import com.zalredor.clockreminder.dialog.CustomDialog;
import com.zalredor.clockreminder.dialog.UpgradeDialog;
import com.zalredor.clockreminder.dialog.WelcomeDialog;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.presenter.MainActPresenterImpl;
import com.zalredor.clockreminder.utils.Utils;

/**
 * apk的首页
 */
public class MainActivity extends AppBaseActivity<IMainActContract.IPresenter> implements IMainActContract.IView {
    /**
     * Page indices used by onPageChange; they match the pager's order of pages.
     */
    public static final int VIEW_PAGE_TAB1 = 0;
    public static final int VIEW_PAGE_TAB2 = 1;
    public static final int VIEW_PAGE_TAB3 = 2;
    public static final int VIEW_PAGE_TAB4 = 3;
    /**
     * Boolean extra; a new intent carrying it as true finishes this activity.
     */
    public static final String ARG_FINISH_FLAG = "arg_finish_flag";

    /**
     * Defaults to 0 and is stored by onPageChange even before the views exist, so initViews can
     * check the requested tab once they are bound.
     */
    private int mCurrentPage;
    private ViewPager vpFragmentContainer;
    private RadioGroup rgTabButtonGroup;
    private RadioButton rbtnTAB1;
    private RadioButton rbtnTAB2;
    private RadioButton rbtnTAB3;
    private RadioButton rbtnTAB4;

    /**
     * Set while the location prompt is up, so later onStart calls do not stack copies of it;
     * cleared when the user taps through to settings.
     */
    private boolean mHasShowDlg;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra(ARG_FINISH_FLAG, false)) {
            finish();
        }
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        vpFragmentContainer = findViewById(R.id.vp_FragmentContainer);

        RadioButton.OnCheckedChangeListener checkedChangeListener = createCheckedChangeListener();
        rgTabButtonGroup = findViewById(R.id.rg_TabButtonGroup);
        rbtnTAB1 = findViewById(R.id.rbtn_TAB1);
        rbtnTAB2 = findViewById(R.id.rbtn_TAB2);
        rbtnTAB3 = findViewById(R.id.rbtn_TAB3);
        rbtnTAB4 = findViewById(R.id.rbtn_TAB4);
        rbtnTAB1.setOnCheckedChangeListener(checkedChangeListener);
        rbtnTAB2.setOnCheckedChangeListener(checkedChangeListener);
        rbtnTAB3.setOnCheckedChangeListener(checkedChangeListener);
        rbtnTAB4.setOnCheckedChangeListener(checkedChangeListener);

        PagerAdapter viewPagerAdapter = new MainFragmentsAdapter(getSupportFragmentManager());
        vpFragmentContainer.setAdapter(viewPagerAdapter);
        // A limit equal to the page count keeps every fragment alive instead of recreating pages
        // on swipe.
        vpFragmentContainer.setOffscreenPageLimit(viewPagerAdapter.getCount());
        // Checks the tab for mCurrentPage, which through the checked listener also moves the pager
        // there.
        onPageChange(mCurrentPage);
    }

    @Override
    protected IMainActContract.IPresenter createPresenter() {
        return new MainActPresenterImpl(this);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        getPresenter().checkNewVersion();
        // The welcome dialog is shown once; the stored flag is cleared right after showing it.
        if (SpfUtils.getInstance().isShowWelcomeDialog()) {
            showWelcomeDialog();
            SpfUtils.getInstance().setShowWelcomeDialog(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //定位模块
        if (!isLocationEnabled() && !mHasShowDlg) {
            mHasShowDlg = true;
            CustomDialog.showKnownDialog(getViewFragmentManager(), "请先开启手机的定位服务，否则APP无法正常运行", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHasShowDlg = false;
                    ActivityManager.gotoLocationServiceSetting(mContext);
                }
            });
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any non-default font scale, such as 1.3 from system settings, is reset to the defaults
        // on every getResources call, so layouts keep their designed sizes.
        if (resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    private RadioButton.OnCheckedChangeListener createCheckedChangeListener() {
        return new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    buttonView.getPaint().setFakeBoldText(true);
                    // The checked button's position among the RadioGroup's children is the page
                    // index. This assumes the four tabs are its only children, in TAB1 to TAB4
                    // order.
                    int index = rgTabButtonGroup.indexOfChild(buttonView);
                    vpFragmentContainer.setCurrentItem(index, false);
                } else {
                    buttonView.getPaint().setFakeBoldText(false);
                }
            }
        };
    }

    @Override
    public void onPageChange(int page) {
        mCurrentPage = page;
        // Returns before the buttons are bound, after still recording the page.
        if (null == rbtnTAB1 || null == rbtnTAB2 || null == rbtnTAB3 || null == rbtnTAB4) {
            return;
        }

        // Checking a button fires the shared listener, which switches the page. Page numbers
        // outside 0–3 are recorded but change no tab.
        switch (page) {
            case VIEW_PAGE_TAB1:
                rbtnTAB1.setChecked(true);
                break;

            case VIEW_PAGE_TAB2:
                rbtnTAB2.setChecked(true);
                break;

            case VIEW_PAGE_TAB3:
                rbtnTAB3.setChecked(true);
                break;

            case VIEW_PAGE_TAB4:
                rbtnTAB4.setChecked(true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Keeps the activity alive in the background instead of finishing it.
        moveTaskToBack(true);
    }

    @Override
    public void onUpgrade(UpgradeConfig upgradeInfo) {
        int ignoreUpdateCode = SpfUtils.getInstance().getIgnoreUpgradeVersionCode();
        int currentVerCode = Utils.getVersionCode(mContext);
        // A version is offered only if it is newer and not the ignored one. With installed 10 and
        // new 12, an ignored 12 shows nothing while an ignored 11 shows the dialog. The upgrade is
        // forced only if the server sets the flag and the installed code is below the forced
        // threshold, e.g. 10 < 11.
        boolean haveNewVersion = upgradeInfo.getNewVersionCode() != ignoreUpdateCode &&
                upgradeInfo.getNewVersionCode() > currentVerCode;
        if (haveNewVersion) {
            boolean forceUpgrade = upgradeInfo.getForceUpgrade() && currentVerCode < upgradeInfo.getForceUpgradeVerCode();

            showUpdateDialog(upgradeInfo.getNewVersionCode(),
                    upgradeInfo.getNewVersionName(),
                    upgradeInfo.getNewVersionFeature(),
                    forceUpgrade,
                    upgradeInfo.getDownloadUrl(),
                    upgradeInfo.getDownloadUrl());
        }
    }

    /**
     * 欢迎提示框
     */
    public void showWelcomeDialog() {
        WelcomeDialog.newInstance().show(getViewFragmentManager());
    }

    /**
     * 手机的定位服务是否开启
     */
    private boolean isLocationEnabled() {
        LocationManager mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the GPS provider is tested, so network-only location counts as disabled.
        return mgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 显示版本更新提示
     */
    private void showUpdateDialog(final int versionCode, String versionName, String upgradeContent, boolean isForceUpdate, final String downloadUrl, final String backupDownloadUrl) {
        UpgradeDialog dialog = UpgradeDialog.getInstance(
                versionName,
                upgradeContent,
                isForceUpdate,
                new UpgradeDialog.OnClickListener() {
                    @Override
                    public boolean onUpdate(boolean isForce) {
                        // Both branches open the download URL in a browser; they differ only in
                        // the value returned to the dialog.
                        if (isForce) {
                            Utils.openBrowserUpdate(mContext, downloadUrl);
                            return false;
                        } else {
                            Utils.openBrowserUpdate(mContext, downloadUrl);
                        }
                        return true;
                    }

                    @Override
                    public void onCancel(boolean ignoreUpdate) {
                        // Stores this version code so onUpgrade skips the same version on later
                        // checks.
                        if (ignoreUpdate) {
                            SpfUtils.getInstance().setIgnoreUpgradeVersionCode(versionCode);
                        }
                    }
                });
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // Clears the first-use state stored in preferences when the home screen is destroyed.
        SpfUtils.getInstance().disableFirstUse();
        super.onDestroy();
    }

}
