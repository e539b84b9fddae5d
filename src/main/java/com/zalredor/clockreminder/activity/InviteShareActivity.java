/*
 * Invite sharing screen that edits and shares two kinds of content: an image card drawn by
 * ImageShareView, and a link with a title, summary and thumbnail. Saved content is read from
 * SpfUtils at start, filled into the views on first view and written back in onDestroy, so edits
 * carry over to the next visit. On first view the presenter fetches the invite URL; onUrlFetch
 * keeps it and asks for a QR code, which onQRCodeSuccess puts on the card. Picked images come back
 * through onActivityResult as URI strings kept in the share bean.
 */
package com.zalredor.clockreminder.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.OnPermissionCallbackAdapter;
import com.zalredor.clockreminder.base.AppBaseActivity;
import com.zalredor.clockreminder.bean.InviteShareBean;
import com.zalredor.clockreminder.contract.IInviteShareActContract;
import com.zalredor.clockreminder.dialog.ImageSelDialog;
import com.zalredor.clockreminder.dialog.ShareDialog;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.presenter.InviteShareActPresenterImpl;
import com.zalredor.clockreminder.utils.FileUtil;
import com.zalredor.clockreminder.utils.fresco.FrescoHelper;
import com.zalredor.clockreminder.view.ImageShareView;

import java.io.File;
import java.util.List;

public class InviteShareActivity extends AppBaseActivity<IInviteShareActContract.IPresenter>
        implements IInviteShareActContract.IView {
    /**
     * The two request codes let onActivityResult tell whether the card image or the link thumbnail
     * was picked.
     */
    private final int REQUEST_CODE_BIG_IMAGE_SEL = 2001;
    private final int REQUEST_CODE_URL_IMAGE_SEL = 2002;
    private SimpleDraweeView sdvUrlImage;
    private EditText etUrlTitle;
    private ImageShareView mImageShareView;
    private EditText etUrlSummary;
    private InviteShareBean mShareBean;
    /**
     * Null until onUrlFetch, and link sharing does nothing while it is empty.
     */
    private String mShareUrl;

    @Override
    protected void initVariables() {
        mShareBean = SpfUtils.getInstance().getInviteShareContent();
    }

    @Override
    protected IInviteShareActContract.IPresenter createPresenter() {
        return new InviteShareActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitle();
        etUrlTitle = findViewById(R.id.et_UrlTitle);
        etUrlSummary = findViewById(R.id.et_UrlSummary);
        sdvUrlImage = findViewById(R.id.sdv_UrlImage);
        mImageShareView = findViewById(R.id.imageShareView);
        mImageShareView.setImageClickListener(new ImageShareView.OnImageClickListener() {
            @Override
            public void onClick() {
                // The dialog either opens the image picker for the card or resets the card image
                // to empty, clearing the stored URI as well.
                ImageSelDialog dialog = ImageSelDialog.newInstance(new ImageSelDialog.OnClickListener() {
                    @Override
                    public void onSel() {
                        ActivityManager.gotoImageSelActivity(mContext, REQUEST_CODE_BIG_IMAGE_SEL);
                    }

                    @Override
                    public void onDefault() {
                        mImageShareView.setImageFeature("");
                        mShareBean.setImgShareImageUrl("");
                    }
                });
                dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
            }
        });
        View.OnClickListener l = createClickListener();
        findViewById(R.id.btn_ShareImage).setOnClickListener(l);
        findViewById(R.id.btn_ShareUrl).setOnClickListener(l);
        findViewById(R.id.tv_SaveImage).setOnClickListener(l);
        sdvUrlImage.setOnClickListener(l);
    }

    private void initTitle() {
        LinearLayout titleLayout = findViewById(R.id.rl_Title);
        TextView titleName = titleLayout.findViewById(R.id.tv_TitleName);
        titleName.setText("创建分享");
        ImageView ivLeft = titleLayout.findViewById(R.id.iv_Left);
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
        mImageShareView.setupView(mShareBean.getImgShareFeature(), mShareBean.getImgShareSummary(),
                mShareBean.getImgShareImageUrl());
        etUrlTitle.setText(mShareBean.getUrlShareTitle());
        etUrlSummary.setText(mShareBean.getUrlShareSummary());
        setUrlImage(mShareBean.getUrlShareImageUrl());
        showLoadingDialog("");
        getPresenter().getInviteUrl();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_ShareImage:
                        // Shares the card as it is currently drawn, taken from the view as a
                        // bitmap.
                        ShareDialog shareDialog = ShareDialog.newInstance(mImageShareView.getBitmap());
                        shareDialog.show(getViewFragmentManager(), "");
                        break;
                    case R.id.btn_ShareUrl:
                        if (!TextUtils.isEmpty(mShareUrl)) {
                            ShareDialog urlShareDialog = ShareDialog.newInstance(
                                    etUrlTitle.getText().toString(),
                                    etUrlSummary.getText().toString(),
                                    TextUtils.isEmpty(mShareBean.getUrlShareImageUrl()) ? "" :
                                            FileUtil.getFilePathByUri(mContext,
                                                    Uri.parse(mShareBean.getUrlShareImageUrl())),
                                    mShareUrl);
                            urlShareDialog.show(getViewFragmentManager(), "");
                        }
                        break;
                    case R.id.sdv_UrlImage:
                        ImageSelDialog dialog = ImageSelDialog.newInstance(new ImageSelDialog.OnClickListener() {
                            @Override
                            public void onSel() {
                                ActivityManager.gotoImageSelActivity(mContext, REQUEST_CODE_URL_IMAGE_SEL);
                            }

                            @Override
                            public void onDefault() {
                                // Clearing stores an empty URI, and setUrlImage then falls back to
                                // the launcher icon.
                                mShareBean.setUrlShareImageUrl("");
                                setUrlImage("");
                            }
                        });
                        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
                        break;
                    case R.id.tv_SaveImage:
                        saveImage();
                        break;
                }
            }
        };
    }

    private void saveImage() {
        // When storage permission is already granted, the card bitmap is saved at once. Otherwise
        // it is saved only after the request is granted, using the bitmap as it is at that moment.
        if (XXPermissions.isGranted(mContext, Permission.Group.STORAGE)) {
            getPresenter().savePicture(mImageShareView.getBitmap());
        } else {
            XXPermissions.with(mContext)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallbackAdapter(mContext) {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            getPresenter().savePicture(mImageShareView.getBitmap());
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_BIG_IMAGE_SEL:
                // Cancelled or empty results change nothing; otherwise the URI string updates both
                // the view and the bean, so onDestroy persists it.
                if (resultCode == RESULT_OK && data != null) {
                    mImageShareView.setImageFeature(data.getDataString());
                    mShareBean.setImgShareImageUrl(data.getDataString());
                }
                break;
            case REQUEST_CODE_URL_IMAGE_SEL:
                if (resultCode == RESULT_OK && data != null) {
                    setUrlImage(data.getDataString());
                    mShareBean.setUrlShareImageUrl(data.getDataString());
                }
                break;
        }
    }

    /**
     * An empty or null URI shows the launcher icon instead of loading an image.
     */
    public void setUrlImage(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            FrescoHelper.setImageUri(uri, sdvUrlImage);
        } else {
            FrescoHelper.setImageResource(R.mipmap.ic_launcher, sdvUrlImage);
        }
    }

    @Override
    public void onUrlFetch(String shareUrl) {
        // The URL is kept for link sharing before the QR code is requested, so the link can be
        // shared even if QR creation never calls back.
        mShareUrl = shareUrl;
        getPresenter().createQRCode(shareUrl);
    }

    @Override
    public void onQRCodeSuccess(Bitmap bitmap) {
        mImageShareView.setQRCode(bitmap);
    }

    @Override
    public void onSaveSuccess(File file) {
        showToast("已保存，存储路径为：" +  file.getAbsolutePath());
    }

    @Override
    protected void onDestroy() {
        // Copies the edit fields and card text into the bean before persisting, while the views
        // still exist; image URIs were already stored in the bean when picked.
        mShareBean.setUrlShareSummary(etUrlSummary.getText().toString());
        mShareBean.setUrlShareTitle(etUrlTitle.getText().toString());
        mShareBean.setImgShareFeature(mImageShareView.getFeature());
        mShareBean.setImgShareSummary(mImageShareView.getSummary());
        SpfUtils.getInstance().setInviteShareContent(mShareBean);
        super.onDestroy();

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_invite_share;
    }

}
