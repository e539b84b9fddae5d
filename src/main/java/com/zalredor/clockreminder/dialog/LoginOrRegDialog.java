/*
 * Shows a bottom-anchored dialog for logging in with a phone number and an SMS code, plus QQ and
 * WeChat buttons that reach the presenter only when the agreement box is ticked. The fetch-code
 * text validates the number, disables itself and asks the presenter for a code. The answer arrives
 * through onFetchCodeSuccess, which stores the SMS id and starts a per-second countdown, or
 * through onFetchCodeFailed, which re-enables the text. The login button sends the number, code
 * and stored id once checkInputValid passes, and onLoginSuccess closes the dialog; onDestroyView
 * stops any running countdown.
 */
package com.zalredor.clockreminder.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.TextWatcherAdapter;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;
import com.zalredor.clockreminder.contract.ILoginActContract;
import com.zalredor.clockreminder.presenter.LoginActPresenterImpl;
import com.zalredor.clockreminder.rx.RxObserver;
import com.zalredor.clockreminder.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 手机号码登陆对话框
 */
public class LoginOrRegDialog extends AppBaseDlgFrag<ILoginActContract.IPresenter> implements ILoginActContract.IView {
    private EditText etUserName;
    private TextView tvFetchCode, tvTitleName, tvNoAccount;
    private EditText etPhoneCode;
    private Button btnLogin;
    private View llQuickLogin;
    private ImageView ivCloseDialog;
    private CheckBox cbAgreeProtocol;
    private String mSmsId;//验证码唯一识别码
    private Disposable mSubscription;//用于倒计时发验证码的订阅者，可以用来取消订阅。

    public static LoginOrRegDialog newInstance() {
        return new LoginOrRegDialog();
    }

    @Override
    protected void setupWindowAttr(View view) {
        // The base setup runs first so these calls override it: no padding, a transparent
        // background, full width and content height, so only the layout itself is drawn, edge to
        // edge.
        super.setupWindowAttr(view);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);//填充横向
        // The animation is set on the window attributes before they are fetched again below, so
        // the final setAttributes applies it together with bottom gravity and a 50% dim behind the
        // dialog.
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
        // All clickable views share one listener that dispatches on view id, so a new button needs
        // both a registration here and a case in createClickListener.
        etUserName = contentView.findViewById(R.id.et_UserName);
        tvFetchCode = contentView.findViewById(R.id.tv_FetchCode);
        etPhoneCode = contentView.findViewById(R.id.et_PhoneCode);
        btnLogin = contentView.findViewById(R.id.btn_Login);
        tvTitleName = contentView.findViewById(R.id.tv_TitleName);
        tvNoAccount = contentView.findViewById(R.id.tv_NoAccount);
        llQuickLogin = contentView.findViewById(R.id.ll_QuickLogin);
        ivCloseDialog = contentView.findViewById(R.id.iv_CloseDialog);
        cbAgreeProtocol = contentView.findViewById(R.id.cb_AgreeProtocol);
        View.OnClickListener clickListener = createClickListener();
        btnLogin.setOnClickListener(clickListener);
        tvNoAccount.setOnClickListener(clickListener);
        ivCloseDialog.setOnClickListener(clickListener);
        tvFetchCode.setOnClickListener(clickListener);
        contentView.findViewById(R.id.tv_WeixinLogin).setOnClickListener(clickListener);
        contentView.findViewById(R.id.tv_QQLogin).setOnClickListener(clickListener);
        // Each input gets its own watcher instance, so each keeps its own bold state.
        etUserName.addTextChangedListener(createBoldTextWatcher(etUserName));
        etPhoneCode.addTextChangedListener(createBoldTextWatcher(etPhoneCode));
    }

    @Override
    protected ILoginActContract.IPresenter createPresenter() {
        return new LoginActPresenterImpl(this);
    }

    /**
     * 输入框有内容时加粗并放大字体，清空后恢复
     *
     * @param editText 要监听的输入框
     */
    private TextWatcher createBoldTextWatcher(final EditText editText) {
        // The style changes only on the empty/non-empty transition: typing "1" enlarges the text
        // to 18 and bolds it, further keystrokes change nothing, and deleting back to empty
        // restores 15 without bold. hasBold stops the size from being reset on every keystroke.
        return new TextWatcherAdapter() {
            boolean hasBold;

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    if (hasBold) {
                        editText.setTextSize(15);
                        editText.getPaint().setFakeBoldText(false);
                        hasBold = false;
                    }
                } else {
                    if (!hasBold) {
                        editText.setTextSize(18);
                        editText.getPaint().setFakeBoldText(true);
                        hasBold = true;
                    }
                }
            }
        };
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_QQLogin:
                        if (cbAgreeProtocol.isChecked()) {
                            getPresenter().qqLogin();
                        } else {
                            showToast("请先勾选同意协议后再进行QQ登录");
                        }
                        break;
                    case R.id.tv_WeixinLogin:
                        if (cbAgreeProtocol.isChecked()) {
                            getPresenter().weixinLogin();
                        } else {
                            showToast("请先勾选同意协议后再进行微信登录");
                        }
                        break;
                    case R.id.tv_NoAccount:
                        switchMode();
                        break;
                    case R.id.iv_CloseDialog:
                        dismiss();
                        break;
                    case R.id.tv_FetchCode:
                        //获取验证码
                        if (checkPhoneValid()) {
                            // Disabling before the request keeps repeated taps from sending more
                            // requests; the text stays disabled until onFetchCodeFailed or the end
                            // of the countdown.
                            tvFetchCode.setEnabled(false);
                            showLoadingDialog("");
                            getPresenter().fetchCode(etUserName.getText().toString());
                        }
                        break;
                    case R.id.btn_Login:
                        // The number and code are read at click time, while mSmsId is whatever the
                        // last successful code request stored; the argument order is number, code,
                        // id.
                        if (checkInputValid()) {
                            showLoadingDialog("登录中");
                            getPresenter().loginSMS(etUserName.getText().toString(),
                                    etPhoneCode.getText().toString(), mSmsId);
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
     * The checks stop at the first failure, each with its own toast: a valid number, a code
     * already requested, a code typed in, and the agreement ticked (this last toast is centered).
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
        } else if (!cbAgreeProtocol.isChecked()) {
            showCenterToast("请先勾选同意协议后再进行登录");
            return false;
        }
        return true;
    }

    @Override
    public void onFetchCodeSuccess(String smsId) {
        // The id is kept for loginSMS; passing 0 makes the countdown take its length from the
        // resource, and focus moves to the code field.
        mSmsId = smsId;
        showToast("验证码已发送");
        countdownToSendAgain(0);
        etPhoneCode.requestFocus();
    }

    @Override
    public void onFetchCodeFailed() {
        tvFetchCode.setEnabled(true);
    }

    @Override
    public void onLoginSuccess() {
        showToast("登录成功");
        dismiss();
    }

    /**
     * 倒计时之后再发送验证码
     */
    private void countdownToSendAgain(final int delayTime) {
        // A non-zero delayTime is used as is, while 0 selects R.integer.SMS_DELAY_SEND_TIME.
        // interval emits 0, 1, 2… on the main thread, one second apart, take stops it after
        // DELAY_TIME ticks, and doOnSubscribe shows the full count at once.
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
                            // Shows the seconds left: with DELAY_TIME 3 the text reads 3秒 at
                            // subscribe, then 2, 1 and 0 for ticks 0, 1 and 2.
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
                        // Stored so onDestroyView can cancel a countdown still running.
                        mSubscription = disposable;
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Disposing first stops further ticks from touching the text view once the view is torn
        // down.
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
        super.onDestroyView();
    }

    /**
     * 切换登录-注册模式
     */
    private void switchMode() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_login_or_reg;
    }
}
