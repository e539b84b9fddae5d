package com.zalredor.clockreminder.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 分享海报：上方为配图，下方左侧为可编辑的特色文字与简介，右侧为邀请二维码。The views are built in code,
 * and {@link #getBitmap()} takes a snapshot of the whole poster for sharing or saving.
 */
public class ImageShareView extends LinearLayout {
    /**
     * 配图高度(dp)
     */
    private static final int IMAGE_HEIGHT_DP = 200;
    /**
     * 二维码边长(dp), the size the QR code is encoded at.
     */
    private static final int QR_CODE_SIZE_DP = 100;

    private ImageView ivFeature;
    private EditText etFeature;
    private EditText etSummary;
    private ImageView ivQRCode;
    private OnImageClickListener mImageClickListener;

    public ImageShareView(Context context) {
        super(context);
        initViews(context);
    }

    public ImageShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        // A solid background, so the snapshot saved as JPEG is not black where nothing is drawn.
        setBackgroundColor(Color.WHITE);
        int padding = Utils.dp2px(context, 12);
        setPadding(padding, padding, padding, padding);

        // 配图
        ivFeature = new ImageView(context);
        ivFeature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageClickListener != null) {
                    mImageClickListener.onClick();
                }
            }
        });
        addView(ivFeature, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.dp2px(context, IMAGE_HEIGHT_DP)));
        setImageFeature("");

        // 底部：文字与二维码
        LinearLayout llBottom = new LinearLayout(context);
        llBottom.setOrientation(HORIZONTAL);
        llBottom.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams bottomParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.topMargin = padding;
        addView(llBottom, bottomParams);

        LinearLayout llText = new LinearLayout(context);
        llText.setOrientation(VERTICAL);
        llBottom.addView(llText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        etFeature = createEditText(context, 16, Color.parseColor("#333333"));
        etFeature.setTypeface(Typeface.DEFAULT_BOLD);
        llText.addView(etFeature, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        etSummary = createEditText(context, 13, Color.parseColor("#888888"));
        LayoutParams summaryParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        summaryParams.topMargin = Utils.dp2px(context, 6);
        llText.addView(etSummary, summaryParams);

        // 二维码
        ivQRCode = new ImageView(context);
        ivQRCode.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int qrSize = Utils.dp2px(context, QR_CODE_SIZE_DP);
        LayoutParams qrParams = new LayoutParams(qrSize, qrSize);
        qrParams.leftMargin = padding;
        llBottom.addView(ivQRCode, qrParams);
    }

    /**
     * The texts sit on the poster without an underline, so the snapshot shows plain text.
     */
    private EditText createEditText(Context context, int textSizeSp, int textColor) {
        EditText editText = new EditText(context);
        editText.setBackground(null);
        editText.setPadding(0, 0, 0, 0);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        editText.setTextColor(textColor);
        editText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        return editText;
    }

    /**
     * 设置海报内容
     *
     * @param feature  特色文字
     * @param summary  简介
     * @param imageUri 配图地址，为空时使用默认配图
     */
    public void setupView(String feature, String summary, String imageUri) {
        etFeature.setText(feature);
        etSummary.setText(summary);
        setImageFeature(imageUri);
    }

    /**
     * 设置配图
     *
     * @param imageUri URI of the picked image; null or empty shows the default image
     */
    public void setImageFeature(String imageUri) {
        if (TextUtils.isEmpty(imageUri)) {
            ivFeature.setBackgroundColor(Color.parseColor("#EAF1FF"));
            ivFeature.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ivFeature.setImageResource(R.mipmap.ic_launcher);
        } else {
            ivFeature.setBackground(null);
            ivFeature.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivFeature.setImageBitmap(decodeImage(imageUri));
        }
    }

    /**
     * The picked image, read through the content resolver; null when it cannot be read.
     */
    private Bitmap decodeImage(String imageUri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(Uri.parse(imageUri))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 设置二维码
     */
    public void setQRCode(Bitmap bitmap) {
        ivQRCode.setImageBitmap(bitmap);
    }

    /**
     * 特色文字，as the user edited it
     */
    public String getFeature() {
        return etFeature.getText().toString();
    }

    /**
     * 简介，as the user edited it
     */
    public String getSummary() {
        return etSummary.getText().toString();
    }

    /**
     * 生成海报图片; the view must be laid out. Text cursors are hidden while drawing so they do not
     * show on the image.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        etFeature.setCursorVisible(false);
        etSummary.setCursorVisible(false);
        draw(canvas);
        etFeature.setCursorVisible(true);
        etSummary.setCursorVisible(true);
        return bitmap;
    }

    /**
     * 配图点击监听
     */
    public void setImageClickListener(OnImageClickListener listener) {
        mImageClickListener = listener;
    }

    /**
     * 配图点击回调
     */
    public interface OnImageClickListener {
        void onClick();
    }
}
