// Stand-in for UMeng share's UMImage, written from this app's callers.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * An image to share: a resource, a file, a web address or a bitmap.
 */
public class UMImage {

    private final Context mContext;
    private int mResId;
    private File mFile;
    private String mUrl;
    private Bitmap mBitmap;

    public UMImage(Context context, int resId) {
        mContext = context;
        mResId = resId;
    }

    public UMImage(Context context, File file) {
        mContext = context;
        mFile = file;
    }

    public UMImage(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mContext = context;
        mBitmap = bitmap;
    }

    /**
     * Sets the small preview. The system share intent carries none, so it is not kept.
     */
    public void setThumb(UMImage thumb) {
    }

    /**
     * The web address of the image, or null when it is local.
     */
    public String asUrl() {
        return mUrl;
    }

    /**
     * The local image as a bitmap, or null when it is a web address or cannot be read.
     */
    public Bitmap asBitmap() {
        if (mBitmap != null) {
            return mBitmap;
        }
        if (mFile != null) {
            return BitmapFactory.decodeFile(mFile.getAbsolutePath());
        }
        if (mResId != 0) {
            return BitmapFactory.decodeResource(mContext.getResources(), mResId);
        }
        return null;
    }
}
