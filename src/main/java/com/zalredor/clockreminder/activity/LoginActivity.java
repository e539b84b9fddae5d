/*
 * Drives SMS login: the user requests a code for a phone number, then submits that number, the
 * code and the returned SMS id to the presenter from getPresenter(). Results come back through the
 * view callbacks onFetchCodeSuccess, onFetchCodeFailed and onLoginSuccess. mSmsId links the two
 * steps: it is set only on fetch success, and checkInputValid refuses login while it is empty.
 * mSubscription holds the resend countdown, which drives the fetch-code label and is disposed in
 * onDestroy. WeChat and QQ login go ahead only when the agreement checkbox is ticked; otherwise a
 * hint popup anchored to the checkbox is shown.
 */
package com.zalredor.clockreminder.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.TextWatcherAdapter;
import com.zalredor.clockreminder.base.AppBaseActivity;
import com.zalredor.clockreminder.contract.ILoginActContract;
import com.zalredor.clockreminder.manager.ActivityManager;
import com.zalredor.clockreminder.presenter.LoginActPresenterImpl;
import com.zalredor.clockreminder.rx.RxObserver;
import com.zalredor.clockreminder.utils.LogUtils;
import com.zalredor.clockreminder.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 手机短信登录
 */
public class LoginActivity extends AppBaseActivity<ILoginActContract.IPresenter> implements ILoginActContract.IView {
    private EditText etUserName;
    private Button btnNextStep;
    private View llCodeLogin;
    private TextView tvFetchCode;
    private EditText etPhoneCode;
    private CheckBox cbAgreeProtocol;
    // 验证码id
    private String mSmsId;
    /**
     * Captured in the countdown observer's onSubscribe so onDestroy can stop the interval from
     * updating tvFetchCode after the screen is gone.
     */
    private Disposable mSubscription;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTopTitle();
        etUserName = findViewById(R.id.et_UserName);
        btnNextStep = findViewById(R.id.btn_NextStep);
        llCodeLogin = findViewById(R.id.ll_CodeLogin);
        tvFetchCode = findViewById(R.id.tv_FetchCode);
        etPhoneCode = findViewById(R.id.et_PhoneCode);
        cbAgreeProtocol = findViewById(R.id.cb_AgreeProtocol);

        // One listener serves every clickable view and dispatches on the clicked view's id.
        View.OnClickListener clickListener = createClickListener();
        btnNextStep.setOnClickListener(clickListener);
        tvFetchCode.setOnClickListener(clickListener);
        findViewById(R.id.tv_UserProtocol).setOnClickListener(clickListener);
        findViewById(R.id.tv_Privacy).setOnClickListener(clickListener);
        findViewById(R.id.tv_WeixinLogin).setOnClickListener(clickListener);
        findViewById(R.id.tv_QQLogin).setOnClickListener(clickListener);

        // Each field gets its own watcher instance, so each keeps an independent hasBold flag.
        etUserName.addTextChangedListener(createBoldTextWatcher(etUserName));
        etPhoneCode.addTextChangedListener(createBoldTextWatcher(etPhoneCode));
    }

    @Override
    protected ILoginActContract.IPresenter createPresenter() {
        return new LoginActPresenterImpl(this);
    }

    private void initTopTitle() {
        LinearLayout llTitle = findViewById(R.id.rl_Title);
        llTitle.setFitsSystemWindows(true);
        llTitle.setBackgroundResource(R.color.whiteColor);

        TextView tvTitleName = findViewById(R.id.tv_TitleName);
        tvTitleName.setText("登录");
        ImageView ivLeft = findViewById(R.id.iv_Left);
        ivLeft.setImageResource(R.drawable.ic_common_black_close);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Enlarges and fake-bolds the text once the field becomes non-empty, and restores the normal
     * style once it empties again. hasBold makes the size and paint change only on those
     * transitions, not on every keystroke. For example, typing "1" switches to 18 and bold, typing
     * "13" changes nothing, and deleting back to empty returns to 15 and plain.
     */
    private TextWatcher createBoldTextWatcher(final EditText editText) {
        return new TextWatcherAdapter() {

            boolean hasBold = false;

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
                    case R.id.btn_NextStep://登录
                        // Login is sent only after every check in checkInputValid passes; the
                        // validation methods report failures themselves as toasts.
                        if (checkInputValid()) {
                            showLoadingDialog("登录中");
                            getPresenter().loginSMS(
                                    etUserName.getText().toString(),
                                    etPhoneCode.getText().toString(),
                                    mSmsId
                            );
                        }
                        break;

                    case R.id.tv_FetchCode://验证码
                        if (checkPhoneValid()) {
                            // The button is disabled before the request so repeated taps cannot
                            // send several fetches. It is re-enabled by onFetchCodeFailed or when
                            // the countdown completes.
                            tvFetchCode.setEnabled(false);
                            showLoadingDialog("");
                            getPresenter().fetchCode(etUserName.getText().toString());
                        }
                        break;

                    case R.id.tv_UserProtocol://用户协议
                        ActivityManager.gotoUserProtocolActivity(mContext);
                        break;

                    case R.id.tv_Privacy://隐私政策
                        ActivityManager.gotoPrivacyActivity(mContext);
                        break;

                    case R.id.tv_WeixinLogin://微信登录
                        // Third-party login needs the agreement ticked; otherwise the popup points
                        // the user at the checkbox instead.
                        if (cbAgreeProtocol.isChecked()) {
                            getPresenter().weixinLogin();
                        } else {
                            showAgreeProtocolPop();
                        }
                        break;

                    case R.id.tv_QQLogin://QQ登录
                        if (cbAgreeProtocol.isChecked()) {
                            getPresenter().qqLogin();
                        } else {
                            showAgreeProtocolPop();
                        }
                        break;

                }
            }
        };
    }

    private boolean checkPhoneValid() {
        String userName = etUserName.getText().toString();
        if (!Utils.isPhoneValid(userName)) {
            showToast("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    /**
     * Checks run in order: phone number, then an SMS id from a prior fetch, then a non-empty code,
     * then agreement. The first failure shows its message and returns false, so the user sees one
     * problem at a time.
     */
    private boolean checkInputValid() {
        if (!checkPhoneValid()) {
            return false;
        }
        String code = etPhoneCode.getText().toString();
        // The SMS id is checked before the code, so a user who never fetched a code is told to
        // fetch one rather than to type one.
        if (TextUtils.isEmpty(mSmsId)) {
            showToast("请先获取手机验证码");
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            showToast("请输入手机验证码");
            return false;
        }

        if (!cbAgreeProtocol.isChecked()) {
            showCenterToast("请先勾选同意协议后再进行登录");
            return false;
        }

        return true;
    }

    private void showAgreeProtocolPop() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_guide_agree_protocol, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        // The popup is shifted 60dp left and 5dp up from the checkbox's lower-left corner,
        // converted to pixels for this screen.
        final int offsetX = Utils.dp2px(mContext, 60);
        final int offsetY = Utils.dp2px(mContext, 5);
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.trans_horizontal_guide);
        contentView.startAnimation(anim);
        try {
            // Any exception from showing the popup is logged instead of propagating.
            popupWindow.showAsDropDown(cbAgreeProtocol, -offsetX, -offsetY);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    //设置延迟发送时间
    private void countdownToSendAgain(int delayTime) {
        // A delay of 0 means "use the default" from the SMS_DELAY_SEND_TIME resource;
        // onFetchCodeSuccess always passes 0.
        if (delayTime == 0) {
            delayTime = getResources().getInteger(R.integer.SMS_DELAY_SEND_TIME);
        }
        final int DELAY_TIME = delayTime;
        // interval emits 0, 1, 2… once a second on the main thread, and take stops it after
        // delayTime ticks. With 60: the label shows "60秒" at once, then 59 at tick 0, and finally
        // 0 at tick 59. Completion then re-enables the label and shows "重发".
        Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .take(delayTime)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        tvFetchCode.setEnabled(false);
                        tvFetchCode.setText(DELAY_TIME + "秒");
                    }
                })
                .subscribe(new RxObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mSubscription = disposable;
                    }

                    @Override
                    public void onDoNext(Long aLong) {
                        // Null checks guard the label in case ticks arrive when the views are not
                        // bound.
                        if (null != tvFetchCode) {
                            tvFetchCode.setText((DELAY_TIME - aLong - 1) + "秒");
                        }
                    }

                    @Override
                    public void onDoError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        if (null != tvFetchCode) {
                            tvFetchCode.setEnabled(true);
                            tvFetchCode.setText("重发");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so it cannot touch the views after destruction.
        if (null != mSubscription && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() to set the exit transition; it applies to every finish,
        // including after a successful login.
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_out_to_bottom);
    }

    @Override
    public void onFetchCodeSuccess(String smsId) {
        // The id must be stored before login can pass checkInputValid. Starting the countdown
        // keeps the fetch label disabled until the resend delay has passed.
        mSmsId = smsId;
        showToast("验证码已发送");
        countdownToSendAgain(0);
        etPhoneCode.requestFocus();
    }

    @Override
    public void onFetchCodeFailed() {
        // No countdown starts on failure, so the label becomes tappable again at once.
        tvFetchCode.setEnabled(true);
    }

    @Override
    public void onLoginSuccess() {
        // Tells the launching activity that login succeeded before closing this screen.
        setResult(RESULT_OK);
        finish();
    }

}
