/*
 * Shows the about screen: the installed version name, links to the user agreement and privacy
 * pages, and a row that offers an upgrade. When the screen first becomes visible the presenter is
 * asked to check for a new version. Its answer arrives in onUpgrade, which stores the config only
 * when its version code is above the installed one. Tapping the new-version row reads that stored
 * config together with the version code the user chose to ignore. It then either shows an
 * already-latest toast or opens the upgrade dialog, whose cancel checkbox records the ignored code
 * for later taps.
 */
package com.zalredor.clockreminder.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.androidlib.utils.ToolUtils;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseActivity;
import com.zalredor.clockreminder.bean.UpgradeConfig;
import com.zalredor.clockreminder.contract.IAboutUsActContract;
import com.zalredor.clockreminder.dialog.UpgradeDialog;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.presenter.AboutUsActPresenterImpl;
import com.zalredor.clockreminder.utils.Utils;

public class AboutUsActivity extends AppBaseActivity<IAboutUsActContract.IPresenter> implements IAboutUsActContract.IView{

    /**
     * Set only by onUpgrade and only for a newer version, so null means no newer version is known
     * yet or none exists; the new-version click handler relies on this.
     */
    private UpgradeConfig mUpgradeConfig;
    private TextView tvNewVersionName;
    private ImageView ivNewVersionLabel;


    @Override
    protected IAboutUsActContract.IPresenter createPresenter() {
        return new AboutUsActPresenterImpl(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTopTitle();
        TextView tvVersionName = findViewById(R.id.tv_VersionName);
        // Prefixes the version name with V, e.g. version name 1.2.0 is shown as V1.2.0.
        tvVersionName.setText(("V"+ ToolUtils.getAppVersionName(mContext)));
        LinearLayout llUserProtocol = findViewById(R.id.ll_UserProtocol);
        LinearLayout llPrivacy = findViewById(R.id.ll_Privacy);
        // These two views are kept as fields because onUpgrade updates them after the version
        // check returns.
        tvNewVersionName = findViewById(R.id.tv_NewVersionName);
        ivNewVersionLabel = findViewById(R.id.iv_NewVersionLabel);
        View.OnClickListener listener = createClickListener();
        View llNewVersion = findViewById(R.id.ll_NewVersion);
        llNewVersion.setOnClickListener(listener);
        llPrivacy.setOnClickListener(listener);
        llUserProtocol.setOnClickListener(listener);

        //长按Logo显示服务地址
        findViewById(R.id.sdv_Logo).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showToast("https://service.example/common/");
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private void initTopTitle() {
        LinearLayout rootTitleLayout = findViewById(R.id.rl_Title);
        rootTitleLayout.setFitsSystemWindows(true);
        TextView titleNameView = findViewById(R.id.tv_TitleName);
        ImageView ivLeft = findViewById(R.id.iv_Left);
        titleNameView.setText("关于");
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Until the check's result arrives mUpgradeConfig stays null, so a tap on the new-version
        // row in the meantime reports the app as up to date.
        getPresenter().checkNewVersion();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.ll_UserProtocol: // 使用协议
                        ActivityManager.gotoUserProtocolActivity(mContext);
                        break;
                    case R.id.ll_Privacy: // 隐私协议
                        ActivityManager.gotoPrivacyActivity(mContext);
                        break;
                    case R.id.ll_NewVersion:
                        int ignoreVCode = SpfUtils.getInstance().getIgnoreUpgradeVersionCode();
                        // Any of three cases gives the toast: no config, a new code equal to the
                        // ignored one, or a new code not above the installed code. Example:
                        // installed 12, config 15, ignored 15 gives the toast; with ignored 0 the
                        // dialog opens instead.
                        if(mUpgradeConfig == null || mUpgradeConfig.getNewVersionCode() == ignoreVCode ||
                                mUpgradeConfig.getNewVersionCode() <= Utils.getVersionCode(mContext)){
                            showToast("当前已是最新版本");
                        } else{
                            showUpdateDialog(mUpgradeConfig.getNewVersionCode(),
                                    mUpgradeConfig.getNewVersionName(),
                                    mUpgradeConfig.getNewVersionFeature(),
                                    false, mUpgradeConfig.getDownloadUrl(),
                                    mUpgradeConfig.getDownloadUrl());
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onUpgrade(UpgradeConfig upgradeConfig) {
        // The version text is made visible in both branches; only its content differs.
        tvNewVersionName.setVisibility(View.VISIBLE);
        // Example: installed 12 and server 15 stores the config, shows the label and the text V
        // plus the new name; a server code of 12 or less leaves mUpgradeConfig as it was and shows
        // the latest-version text.
        if(upgradeConfig.getNewVersionCode() > Utils.getVersionCode(mContext)){
            this.mUpgradeConfig = upgradeConfig;
            ivNewVersionLabel.setVisibility(View.VISIBLE);
            tvNewVersionName.setText("V" + upgradeConfig.getNewVersionName());
        } else{
            tvNewVersionName.setText("已是最新版");
        }
    }

    private void showUpdateDialog(
            final int versionCode,
            String title,
            String content,
            boolean isMustUpdate,
            final String downloadUrl,
            String updateUrl) {
        final UpgradeDialog customDialog = UpgradeDialog.getInstance(
                title,
                content,
                isMustUpdate,
                new UpgradeDialog.OnClickListener() {
                    @Override
                    public boolean onUpdate(boolean isForceUpdate) {
                        // Both branches open the download URL in a browser; only the value
                        // returned to the dialog differs, false for a forced update and true
                        // otherwise.
                        if (isForceUpdate) {
                            Utils.openBrowserUpdate(mContext , downloadUrl);
                            return false;
                        } else {
                            Utils.openBrowserUpdate(mContext , downloadUrl);
                            return true;
                        }
                    }

                    @Override
                    public void onCancel(boolean isChecked) {
                        // Saving this code makes later taps on the new-version row for the same
                        // version show the toast instead of the dialog.
                        if (isChecked)
                            SpfUtils.getInstance().setIgnoreUpgradeVersionCode(versionCode);
                    }

                });
        customDialog.show(getViewFragmentManager(), customDialog.getClass().getSimpleName());
    }
}
