/*
 * Covers the invite poster end to end under Robolectric, in a single test. It decodes the poster's
 * QR image with ZXing to recover the invite link. It replaces the poster's background with a photo
 * from the gallery, checks sharing and copying of the link, and saves the poster to storage.
 * Finally it destroys the activity and checks that the picked photo was kept. galleryPhoto writes
 * a real PNG through MediaStore so the picker result resolves, and decode turns the QR bitmap into
 * text.
 */
package com.zalredor.clockreminder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hjq.permissions.Permission;
import com.zalredor.clockreminder.AppTest;
import com.zalredor.clockreminder.Host;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.dialog.ImageSelDialog;
import com.zalredor.clockreminder.dialog.ShareDialog;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.view.ImageShareView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * Job 14: the invite poster with a QR code of the user's invite link, picking its image, sharing
 * and saving it.
 */
public class InviteShareActivityTest extends AppTest {

    @Test
    public void posterCarriesTheInviteLinkAndIsPickedSharedAndSaved() throws Exception {
        Host.signIn("13800001401");
        FragmentActivity invite = (FragmentActivity) host.start(
                new Intent(RuntimeEnvironment.getApplication(), InviteShareActivity.class));
        // One second lets the invite link come back from the server and be drawn into the QR
        // image.
        host.run(Duration.ofSeconds(1));
        ImageShareView poster = invite.findViewById(R.id.imageShareView);
        // The QR image is the second child of the poster's second child, so any change to
        // ImageShareView's layout breaks this lookup.
        ImageView qr = (ImageView) ((ViewGroup) poster.getChildAt(1)).getChildAt(1);
        // The link is read from the rendered pixels, so the check holds only if the QR code really
        // encodes the server's invite/ URL.
        String link = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(link, link.startsWith(Host.server().baseUrl() + "invite/"));

        // Tapping the poster's first child, its background image, opens the image selection
        // dialog, which leads to the system picker.
        poster.getChildAt(0).performClick();
        host.run(Duration.ZERO);
        host.dialog(ImageSelDialog.class).getDialog().findViewById(R.id.ll_GotoSet).performClick();
        Intent pick = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        String photo = galleryPhoto(invite);
        // The captured ACTION_PICK intent is answered with the gallery photo's URI, just as a
        // picker result would arrive.
        shadowOf(invite).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(photo)));
        // A width of 40 matches the 40×30 image written by galleryPhoto, which shows the picked
        // photo now backs the poster.
        assertEquals(40, ((BitmapDrawable) ((ImageView) poster.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        invite.findViewById(R.id.btn_ShareImage).performClick();
        host.run(Duration.ZERO);
        // The image share dialog is only dismissed; the checks that follow cover the URL share
        // path.
        host.dialog(ShareDialog.class).dismiss();
        ((EditText) invite.findViewById(R.id.et_UrlTitle)).setText("一起准时打卡");
        invite.findViewById(R.id.btn_ShareUrl).performClick();
        host.run(Duration.ZERO);
        // The copy option puts the edited title, a newline and the invite link on the clipboard,
        // which is why the assertion checks both ends.
        host.dialog(ShareDialog.class).getDialog().findViewById(R.id.ll_ShareCopy).performClick();
        String copied = ((ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("一起准时打卡\n") && copied.endsWith("\n" + link));

        // The storage permissions are granted first, so saving proceeds without a permission
        // prompt.
        shadowOf(invite.getApplication()).grantPermissions(Permission.Group.STORAGE);
        invite.findViewById(R.id.tv_SaveImage).performClick();
        host.run(Duration.ofSeconds(1));
        String saved = ShadowToast.getTextOfLatestToast();
        // The path is the toast text after the full-width colon; a non-empty file there shows the
        // poster image was written.
        assertTrue(saved, new File(saved.substring(saved.indexOf('：') + 1)).length() > 0);

        invite.finish();
        // Destroying the activity makes it store its share content, so the picked photo URI must
        // be back in SpfUtils afterwards.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(invite);
        assertEquals("kept for next time", photo, SpfUtils.getInstance().getInviteShareContent().getImgShareImageUrl());
    }

    /** A photo in the phone's gallery, as a picker returns it. */
    private static String galleryPhoto(Activity activity) throws Exception {
        // A MediaStore row is inserted and a blank 40×30 PNG is written to its stream with
        // java.awt's ImageIO, which works because Robolectric runs on the JVM.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.png");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        }
        return uri.toString();
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // Pixels are copied row by row, with the bitmap width as stride, into the int array
        // RGBLuminanceSource expects; QRCodeReader throws if it finds no code.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
