package com.zalredor.clockreminder.utils.fresco;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image loading into Fresco views.
 */
public class FrescoHelper {

    /**
     * Loads an image by uri string: a remote url, a file or a content uri.
     */
    public static void setImageUri(String uri, SimpleDraweeView view) {
        view.setImageURI(Uri.parse(uri));
    }

    /**
     * Shows a drawable or mipmap resource.
     */
    public static void setImageResource(int resId, SimpleDraweeView view) {
        view.setActualImageResource(resId);
    }
}
