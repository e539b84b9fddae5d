/*
 * Serves the invite-sharing screen: it fetches the user's invite URL, renders a string into a
 * QR-code bitmap, and saves a bitmap as a JPEG that is also registered with the device's media
 * store. Each operation is an independent RxJava chain. Heavy work runs off the main thread, and
 * results come back on the main thread through view callbacks. Every chain hands its Disposable to
 * addDisposable in BasePresenter, so all of them are tracked in one place.
 */
package com.zalredor.clockreminder.presenter;

import android.graphics.Bitmap;
import android.os.Environment;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.zalredor.clockreminder.base.BaseObjectObserver;
import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.contract.IInviteShareActContract;
import com.zalredor.clockreminder.http.RetrofitUtils;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.rx.RxObserver;
import com.zalredor.clockreminder.utils.MediaSendUtil;
import com.zalredor.clockreminder.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class InviteShareActPresenterImpl extends BasePresenter<IInviteShareActContract.IView>
    implements IInviteShareActContract.IPresenter {
    public InviteShareActPresenterImpl(IInviteShareActContract.IView view) {
        super();
    }

    @Override
    public void getInviteUrl() {
        // The access token is read from preferences on every call, so the request always uses the
        // token stored most recently.
        String token = SpfUtils.getInstance().getAccessToken();
        RetrofitUtils.getSererApi().getInviteUrl(token)
                .subscribe(new BaseObjectObserver<String>(getView()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // The base observer's onSuccess runs first, and only then is the URL
                        // passed to the view.
                        super.onSuccess(data);
                        getView().onUrlFetch(data);
                    }
                });
    }

    @Override
    public void createQRCode(String content) {
        Observable.just(content)
                .observeOn(Schedulers.newThread())
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String s) throws Exception {
                        // The QR side length is 100 dp converted to pixels for the view's context,
                        // so the bitmap's pixel size depends on the screen density.
                        return QRCodeEncoder.syncEncodeQRCode(s,
                                Utils.dp2px(getView().getContext(), 100));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<Bitmap>() {
                    @Override
                    public void onDoNext(Bitmap bm) {
                        getView().onQRCodeSuccess(bm);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void savePicture(Bitmap bitmap) {
        Observable.just(bitmap)
                .observeOn(Schedulers.io())
                .map(new Function<Bitmap, byte[]>() {
                    @Override
                    public byte[] apply(Bitmap bitmap) throws Exception {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // JPEG at quality 100 is the highest quality setting; compress writes the
                        // whole image into the in-memory stream before the bytes are returned.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        return baos.toByteArray();
                    }
                })
                .map(new Function<byte[], File>() {
                    @Override
                    public File apply(byte[] buffer) throws Exception {
                        // Uses the app-specific external Pictures directory for the view's
                        // context.
                        File dir = getView().getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        long time = System.currentTimeMillis();
                        // Time in whole seconds modulo 100000; for example, 12345678901 ms becomes
                        // 12345678 s, whose remainder is 45678, giving share_45678.jpeg. Names
                        // therefore repeat every 100000 seconds, and a second save within the same
                        // second reuses the same name; FileOutputStream overwrites an existing
                        // file.
                        String name = "share_" + (time / 1000 % 100000) + ".jpeg";
                        File f = new File(dir, name);
                        // try-with-resources closes the stream before the media-store step reads
                        // the file.
                        try (FileOutputStream fos = new FileOutputStream(f)) {
                            fos.write(buffer);
                        }
                        // Runs after the file is fully written and closed, and the saved File then
                        // flows on to the main thread.
                        MediaSendUtil.saveToMediaStore(getView().getContext(), f);
                        return f;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<File>() {
                    @Override
                    public void onDoNext(File file) {
                        getView().onSaveSuccess(file);
                    }

                    @Override
                    public void onDoError(Throwable e) {
                        getView().showToast("保存图片失败：" + e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });
    }
}
