/*
 * Shows a bottom-anchored dialog that shares content through the Umeng social SDK to WeChat,
 * WeChat Moments, DingTalk, QQ, QZone, SMS or the clipboard. A factory picks one of three modes
 * and stores it in the arguments. URL mode builds a UMWeb in initVariables, image mode wraps a
 * bitmap in a UMImage, and loading mode asks the presenter for a share config whose callback
 * builds the UMWeb and may then request a personal invite URL. One click listener routes every
 * tile to the presenter. The SMS and copy text is rebuilt each time the UMWeb is replaced.
 */
package com.zalredor.clockreminder.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;
import com.zalredor.clockreminder.bean.ShareConfigBean;
import com.zalredor.clockreminder.contract.IShareDialogContract;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.manager.UserManager;
import com.zalredor.clockreminder.presenter.ShareDialogPresenterImpl;

import java.io.File;

public class ShareDialog extends AppBaseDlgFrag<IShareDialogContract.IPresenter>
        implements IShareDialogContract.IView {
    /**
     * Share modes. In SHARE_TYPE_LOADING the content is unknown when the dialog opens and arrives
     * later through onInviteConfig.
     */
    public static final int SHARE_TYPE_URL = 0;
    public static final int SHARE_TYPE_IMAGE = 1;
    public static final int SHARE_TYPE_LOADING = 2;

    private static final String INPUT_TITLE = "input_title";
    private static final String INPUT_SUMMARY = "input_summary";
    private static final String INPUT_IMAGE_URL = "input_image_url";
    private static final String INPUT_TARGET_URL = "input_target_url";
    private static final String INPUT_GIVE_VIP = "input_give_vip";
    private static final String INPUT_SHARE_TYPE = "input_share_type";

    /**
     * Read from the arguments, so a dialog the system re-creates keeps it. It defaults to 0, which
     * is SHARE_TYPE_URL, so the four-argument factory stores no type.
     */
    private int mShareType;
    /**
     * The link shared in URL and loading modes. It stays null in image mode, and in loading mode
     * until onInviteConfig runs.
     */
    private UMWeb mUMWeb;
    /**
     * Set only in image mode.
     */
    private UMImage mUMImage;
    private Bitmap mImageBitmap;
    /**
     * Text sent by the SMS and copy tiles. It starts as an empty string rather than null so a tap
     * before it is built still passes a string.
     */
    private String mClipboardContent = "";
    private boolean mGiveVip;
    /**
     * Stays empty unless onInviteConfig accepted an invite config. The hint click does nothing
     * while it is empty.
     */
    private String mInviteDesc = "";
    private TextView tvInviteHint;

    /**
     * URL-mode factory. An empty title or summary falls back to app strings in initVariables, and
     * an empty imageUrl falls back to the launcher icon.
     */
    public static ShareDialog newInstance(String title, String summary, String imageUrl, String targetUrl) {
        ShareDialog shareDialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putString(INPUT_TITLE, title);
        bundle.putString(INPUT_SUMMARY, summary);
        bundle.putString(INPUT_IMAGE_URL, imageUrl);
        bundle.putString(INPUT_TARGET_URL, targetUrl);
        // This factory always stores false here.
        bundle.putBoolean(INPUT_GIVE_VIP, false);
        shareDialog.setArguments(bundle);
        return shareDialog;
    }

    /**
     * The bitmap is kept in a field, not in the arguments, so a dialog the system re-creates has
     * no image.
     */
    public static ShareDialog newInstance(Bitmap imageBitmap) {
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.mImageBitmap = imageBitmap;
        Bundle bundle = new Bundle();
        bundle.putInt(INPUT_SHARE_TYPE, SHARE_TYPE_IMAGE);
        shareDialog.setArguments(bundle);
        return shareDialog;
    }

    /**
     * Loading-mode factory. It carries no content, because everything comes from the presenter's
     * getShareConfig result.
     */
    public static ShareDialog newInstance() {
        ShareDialog shareDialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(INPUT_SHARE_TYPE, SHARE_TYPE_LOADING);
        shareDialog.setArguments(bundle);
        return shareDialog;
    }

    @Override
    protected IShareDialogContract.IPresenter createPresenter() {
        return new ShareDialogPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        mShareType = getArguments().getInt(INPUT_SHARE_TYPE, SHARE_TYPE_URL);
        if (mShareType == SHARE_TYPE_URL) {
            String title = getArguments().getString(INPUT_TITLE);
            String summary = getArguments().getString(INPUT_SUMMARY);
            String targetUrl = getArguments().getString(INPUT_TARGET_URL);
            String imageUrl = getArguments().getString(INPUT_IMAGE_URL);
            mGiveVip = getArguments().getBoolean(INPUT_GIVE_VIP, false);

            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.app_name);
            }

            if (TextUtils.isEmpty(summary)) {
                summary = getString(R.string.app_feature);
            }

            mUMWeb = new UMWeb(targetUrl);
            mUMWeb.setTitle(title);
            if (TextUtils.isEmpty(imageUrl)) {
                mUMWeb.setThumb(new UMImage(mContext, R.mipmap.ic_launcher));
            } else {
                // The image string is treated as a local file path here. onInviteConfig instead
                // passes its config image URL string directly.
                mUMWeb.setThumb(new UMImage(mContext, new File(imageUrl)));
            }
            mUMWeb.setDescription(summary);
        } else if (mShareType == SHARE_TYPE_IMAGE) {
            mUMImage = new UMImage(mContext, mImageBitmap);
            // The shared image also serves as its own thumbnail.
            mUMImage.setThumb(mUMImage);
        }
    }

    @Override
    protected void setupWindowAttr(View rootView) {
        //设置dialog的位置在底部
        Window window = getDialog().getWindow();
        // Full width with content height, anchored to the bottom of the screen.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.DialogAnimDefault;
        window.setAttributes(lp);

        // Only the layout's own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_dialog_share;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        View wechatView = rootView.findViewById(R.id.ll_ShareWechat);
        View wechatCircleView = rootView.findViewById(R.id.ll_ShareWechatquan);
        View dingdingView = rootView.findViewById(R.id.ll_ShareDingding);
        View qqView = rootView.findViewById(R.id.ll_ShareQQ);
        View qqZoneView = rootView.findViewById(R.id.ll_ShareQQZone);
        View smsView = rootView.findViewById(R.id.ll_ShareMsg);
        View copyView = rootView.findViewById(R.id.ll_ShareCopy);
        ImageView dividerView = rootView.findViewById(R.id.iv_Divider);
        SimpleDraweeView imageView = rootView.findViewById(R.id.sdv_ImageThumb);
        Button btnCancel = rootView.findViewById(R.id.btn_Cannel);
        tvInviteHint = rootView.findViewById(R.id.tv_InviteHint);

        View.OnClickListener onClickListener = createOnClickListener();
        wechatView.setOnClickListener(onClickListener);
        wechatCircleView.setOnClickListener(onClickListener);
        dingdingView.setOnClickListener(onClickListener);
        qqView.setOnClickListener(onClickListener);
        qqZoneView.setOnClickListener(onClickListener);
        smsView.setOnClickListener(onClickListener);
        copyView.setOnClickListener(onClickListener);
        btnCancel.setOnClickListener(onClickListener);
        tvInviteHint.setOnClickListener(onClickListener);

        // Image mode shows a preview and hides SMS and copy, since those send mClipboardContent,
        // which is never built in this mode.
        if (mShareType == SHARE_TYPE_IMAGE) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(mImageBitmap);
            dividerView.setVisibility(View.GONE);
            smsView.setVisibility(View.GONE);
            copyView.setVisibility(View.GONE);
        } else if (mShareType == SHARE_TYPE_LOADING) {
            //先查询邀请相关的配置
            getPresenter().getShareConfig();
        }
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        //组装分享出去的文字信息
        if (mUMWeb != null) {
            mClipboardContent = getPresenter().buildPlainText(mUMWeb.getTitle(), mUMWeb.getDescription(), mUMWeb.toUrl());
        }
    }

    private View.OnClickListener createOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_Cannel:
                        dismiss();
                        break;

                    case R.id.ll_ShareWechat:
                        // Loading mode shares the same kind of UMWeb as URL mode, using whichever
                        // one onInviteConfig or onUrlFetch stored last.
                        if (mShareType == SHARE_TYPE_URL || mShareType == SHARE_TYPE_LOADING) {
                            getPresenter().shareUrl(mContext, mUMWeb, SHARE_MEDIA.WEIXIN);
                        } else if (mShareType == SHARE_TYPE_IMAGE) {
                            getPresenter().shareImage(mContext, mUMImage, SHARE_MEDIA.WEIXIN);
                        }
                        break;

                    case R.id.ll_ShareWechatquan:
                        if (mShareType == SHARE_TYPE_URL || mShareType == SHARE_TYPE_LOADING) {
                            getPresenter().shareUrl(mContext, mUMWeb, SHARE_MEDIA.WEIXIN_CIRCLE);
                        } else if (mShareType == SHARE_TYPE_IMAGE) {
                            getPresenter().shareImage(mContext, mUMImage, SHARE_MEDIA.WEIXIN_CIRCLE);
                        }
                        break;

                    case R.id.ll_ShareQQ:
                        if (mShareType == SHARE_TYPE_URL || mShareType == SHARE_TYPE_LOADING) {
                            getPresenter().shareUrl(mContext, mUMWeb, SHARE_MEDIA.QQ);
                        } else if (mShareType == SHARE_TYPE_IMAGE) {
                            getPresenter().shareImage(mContext, mUMImage, SHARE_MEDIA.QQ);
                        }
                        break;

                    case R.id.ll_ShareQQZone:
                        if (mShareType == SHARE_TYPE_URL || mShareType == SHARE_TYPE_LOADING) {
                            getPresenter().shareUrl(mContext, mUMWeb, SHARE_MEDIA.QZONE);
                        } else if (mShareType == SHARE_TYPE_IMAGE) {
                            getPresenter().shareImage(mContext, mUMImage, SHARE_MEDIA.QZONE);
                        }
                        break;

                    case R.id.ll_ShareDingding:
                        if (mShareType == SHARE_TYPE_URL || mShareType == SHARE_TYPE_LOADING) {
                            getPresenter().shareUrl(mContext, mUMWeb, SHARE_MEDIA.DINGTALK);
                        } else if (mShareType == SHARE_TYPE_IMAGE) {
                            getPresenter().shareImage(mContext, mUMImage, SHARE_MEDIA.DINGTALK);
                        }
                        break;

                    // SMS and copy use the assembled plain text rather than the UMWeb, so they
                    // carry whatever URL the last rebuild of mClipboardContent used.
                    case R.id.ll_ShareMsg:
                        getPresenter().shareText(mContext, mClipboardContent, SHARE_MEDIA.SMS);
                        break;

                    case R.id.ll_ShareCopy:
                        getPresenter().copyShareContent(mClipboardContent);
                        break;

                    // The hint is only made visible by onUrlFetch, and it opens the explanation
                    // only once an invite description exists.
                    case R.id.tv_InviteHint:
                        if (!TextUtils.isEmpty(mInviteDesc)) {
                            showInviteHintDialog();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * The left button closes this dialog and opens the invited list; the right button only closes
     * it. The dialog is shown with the view's fragment manager, tagged by its class's simple name.
     */
    private void showInviteHintDialog() {
        final CustomDialog dialog = new CustomDialog();
        dialog.setTitle("说明");
        dialog.setContent(mInviteDesc);
        dialog.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivityManager.gotoInvitedListActivity(mContext);
            }
        });
        dialog.setLeftBtnName("查看邀请列表");
        dialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightBtnName("知道了");
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }

    @Override
    public void onSuccess(SHARE_MEDIA shareMedia) {
        showToast("分享成功");
    }

    @Override
    public void onFailed(SHARE_MEDIA shareMedia, Throwable throwable) {
        showToast("分享失败：" + throwable.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA shareMedia) {
        showToast("分享取消");
    }

    @Override
    public void onInviteConfig(ShareConfigBean configBean) {
        mUMWeb = new UMWeb(configBean.getShareURL());
        mUMWeb.setTitle(configBean.getShareTitle());
        if (TextUtils.isEmpty(configBean.getImageUrl())) {
            mUMWeb.setThumb(new UMImage(mContext, R.mipmap.ic_launcher));
        } else {
            mUMWeb.setThumb(new UMImage(mContext, configBean.getImageUrl()));
        }
        mUMWeb.setDescription(configBean.getShareContent());

        // The invite flow needs both a VIP grant in the config and a logged-in user. For example,
        // with VIP true but logged out, no invite URL is requested, mInviteDesc stays empty, and
        // the hint keeps its layout state.
        boolean giveVip = configBean.getInvitationVIP();
        if (giveVip && UserManager.getInstance().isLogin()) {
            getPresenter().getInviteUrl();
            mInviteDesc = configBean.getInviteDesc();
            tvInviteHint.setText(configBean.getInviteHint());
            tvInviteHint.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            // INVISIBLE keeps the hint's space in the layout while it stays hidden until
            // onUrlFetch delivers the personal link.
            tvInviteHint.setVisibility(View.INVISIBLE);
        }
        //组装分享出去的文字信息
        mClipboardContent = getPresenter().buildPlainText(mUMWeb.getTitle(), mUMWeb.getDescription(), mUMWeb.toUrl());
    }

    @Override
    public void onUrlFetch(String shareUrl) {
        tvInviteHint.setVisibility(View.VISIBLE);
        mUMWeb = new UMWeb(shareUrl, mUMWeb.getTitle(), mUMWeb.getDescription(), mUMWeb.getThumbImage());
        //重新组装分享出去的文字信息
        mClipboardContent = getPresenter().buildPlainText(mUMWeb.getTitle(), mUMWeb.getDescription(), mUMWeb.toUrl());
    }
}
