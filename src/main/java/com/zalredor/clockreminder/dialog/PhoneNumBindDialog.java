/*
 * Shows a bottom-anchored dialog for binding a phone number with an SMS code. The fetch-code text
 * validates the number, disables itself and passes the number to the presenter's isRegister. The
 * view then gets onFetchCodeSuccess, which stores the SMS id and runs a per-second countdown on
 * the same text, or onFetchCodeFailed, which re-enables it. The bind button sends the number, id
 * and code once checkInputValid passes, and onBindSuccess refreshes the user info and closes the
 * dialog.
 */
package com.zalredor.clockreminder.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;
import com.zalredor.clockreminder.contract.IPhoneNumBindDlgContract;
import com.zalredor.clockreminder.presenter.PhoneNumBindDlgPresenterImpl;
import com.zalredor.clockreminder.rx.RxObserver;
import com.zalredor.clockreminder.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 手机号码绑定对话框
 */
public class PhoneNumBindDialog extends AppBaseDlgFrag<IPhoneNumBindDlgContract.IPresenter> implements IPhoneNumBindDlgContract.IView {
    private EditText etUserName;
    private TextView tvFetchCode;
    private EditText etPhoneCode;
    private Button btnBind;
    private ImageView ivCloseDialog;
    private String mSmsId;//验证码唯一识别码
    private Disposable mSubscription;//用于倒计时发验证码的订阅者，可以用来取消订阅。

    public static PhoneNumBindDialog newInstance() {
        return new PhoneNumBindDialog();
    }

    @Override
    protected void setupWindowAttr(View view) {
        // Produces a transparent, full-width window anchored to the bottom, with the default
        // dialog animation and a 50% dim behind it.
        super.setupWindowAttr(view);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);//填充横向
        window.getAttributes().windowAnimations = R.style.DialogAnimDefault;
        //设置动画
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        //设置灰度
        params.dimAmount = 0.5f;
        window.setAttributes(params);
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        etUserName = contentView.findViewById(R.id.et_UserName);
        tvFetchCode = contentView.findViewById(R.id.tv_FetchCode);
        etPhoneCode = contentView.findViewById(R.id.et_PhoneCode);
        // The bind button carries the btn_Login id in its layout, which is why the click switch
        // matches it as R.id.btn_Login.
        btnBind = contentView.findViewById(R.id.btn_Login);
        ivCloseDialog = contentView.findViewById(R.id.iv_CloseDialog);
        View.OnClickListener clickListener = createClickListener();
        btnBind.setOnClickListener(clickListener);
        ivCloseDialog.setOnClickListener(clickListener);
        tvFetchCode.setOnClickListener(clickListener);
    }

    @Override
    protected IPhoneNumBindDlgContract.IPresenter createPresenter() {
        return new PhoneNumBindDlgPresenterImpl(this);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_CloseDialog:
                        dismiss();
                        break;
                    case R.id.tv_FetchCode:
                        if (checkPhoneValid()) {
                            showLoadingDialog("");
                            // Disabling before the request keeps repeated taps from sending more
                            // requests; onFetchCodeFailed or the end of the countdown enables the
                            // text again.
                            tvFetchCode.setEnabled(false);
                            getPresenter().isRegister(etUserName.getText().toString());
                        }
                        break;
                    case R.id.btn_Login:
                        if (checkInputValid()) {
                            showLoadingDialog("");
                            // The argument order here is number, SMS id, code.
                            getPresenter().phoneBind(etUserName.getText().toString(), mSmsId,
                                    etPhoneCode.getText().toString());
                        }
                        break;
                }
            }
        };
    }

    private boolean checkPhoneValid() {
        boolean isPhoneValid = Utils.isPhoneValid(etUserName.getText().toString());
        if (!isPhoneValid) {
            showToast("请输入正确的手机号码");
        }
        return isPhoneValid;
    }

    /**
     * The checks stop at the first failure, each with its own toast: a valid number, then a code
     * already requested, then a code typed in. This dialog has no agreement check.
     */
    private boolean checkInputValid() {
        if (!checkPhoneValid()) {
            return false;
        }
        String phoneCode = etPhoneCode.getText().toString();
        if (TextUtils.isEmpty(mSmsId)) {
            showToast("请先获取手机验证码");
            return false;
        } else if (TextUtils.isEmpty(phoneCode)) {
            showToast("请输入手机验证码");
            return false;
        }
        return true;
    }

    @Override
    public void onBindSuccess() {
        // The user info is refreshed through the application instance before the toast and
        // dismiss.
        MyApplication.getInstance().refreshUserInfo();
        showToast("绑定成功");
        dismiss();
    }

    @Override
    public void onFetchCodeSuccess(String smsId) {
        // The id is kept for phoneBind; passing 0 makes the countdown take its length from the
        // resource.
        mSmsId = smsId;
        showToast("验证码已发送");
        countdownToSendAgain(0);
        etPhoneCode.requestFocus();
    }

    @Override
    public void onFetchCodeFailed() {
        tvFetchCode.setEnabled(true);
    }

    /**
     * 倒计时之后再发送验证码
     */
    private void countdownToSendAgain(final int delayTime) {
        // A non-zero delayTime is used as is, while 0 selects R.integer.SMS_DELAY_SEND_TIME.
        // interval ticks once a second on the main thread, and take completes it after DELAY_TIME
        // ticks.
        final int DELAY_TIME = delayTime != 0 ? delayTime : getResources().getInteger(R.integer.SMS_DELAY_SEND_TIME);
        //计时一段时间之后再发送验证码
        Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(DELAY_TIME)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        tvFetchCode.setEnabled(false);
                        tvFetchCode.setText(DELAY_TIME + "秒");
                    }
                })
                .subscribe(new RxObserver<Long>() {
                    @Override
                    public void onDoNext(Long aLong) {
                        if (tvFetchCode != null) {
                            // With DELAY_TIME 3 the text reads 3秒 at subscribe, then 2, 1 and 0
                            // for ticks 0, 1 and 2, before onComplete shows 重发.
                            tvFetchCode.setText((DELAY_TIME - aLong - 1) + "秒");
                        }
                    }

                    @Override
                    public void onDoError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (tvFetchCode != null) {
                            tvFetchCode.setEnabled(true);
                            tvFetchCode.setText("重发");
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so onDestroyView can cancel a countdown still running when the view
                        // goes away.
                        mSubscription = disposable;
                    }
                });
    }

    @Override
    public void onDestroyView() {
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
        super.onDestroyView();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_bind_phone_num;
    }
}
