/*
 * Account settings screen covering nickname editing, cache clearing, logout, account deletion, and
 * WeChat, QQ and phone-number binding. Each onStart shows a loading dialog and asks the presenter
 * for user info; onUserInfoSuccess caches the result in mUserBean and fills the account rows from
 * it. The bind, unbind and save handlers read that cached bean to pick their action, and the taps
 * that need it return early while it is null. Presenter results come back through the IView
 * callbacks, which update the cached bean and the matching row, or finish the activity after
 * logout or deletion.
 */
package com.zalredor.clockreminder.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.clockreminder.MyApplication;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.TextWatcherAdapter;
import com.zalredor.clockreminder.base.AppBaseActivity;
import com.zalredor.clockreminder.bean.UserInfoBean;
import com.zalredor.clockreminder.contract.IAccountManagerActContract;
import com.zalredor.clockreminder.dialog.CustomDialog;
import com.zalredor.clockreminder.dialog.DeleteUserDialog;
import com.zalredor.clockreminder.dialog.PhoneNumBindDialog;
import com.zalredor.clockreminder.presenter.AccountManagerActPresenterImpl;
import com.zalredor.clockreminder.utils.DataCleanManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号管理
 */

public class AccountManageActivity extends AppBaseActivity<IAccountManagerActContract.IPresenter> implements IAccountManagerActContract.IView{

    private View llNickname;
    private View llClearCache;
    /**
     * The title bar's right-hand text acts as the save button; it is hidden until the nickname
     * field differs from the cached name.
     */
    private TextView tvSaveCfg;
    private EditText etNickname;
    private TextView tvPhoneNum;
    private TextView tvCacheSize;
    /**
     * Created on the first successful fetch and kept so that later fetches do not attach a second
     * listener.
     */
    private TextWatcher mTextWatcher;
    private TextView btnLogout;
    /**
     * Latest user info from the presenter; null until the first fetch succeeds.
     */
    private UserInfoBean mUserBean;
    private TextView tvWeixinBindStatus;
    private TextView tvQQBindStatus;
    private TextView tvInviter;
    private View ivInviterArrow;
    private View ivPhoneNumArrow;

    @Override
    protected IAccountManagerActContract.IPresenter createPresenter() {
        return new AccountManagerActPresenterImpl(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_account_manage;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // initTitle has to run first because it assigns tvSaveCfg, which receives the click
        // listener below; without it that call would hit a null field.
        initTitle();
        llNickname = findViewById(R.id.ll_Nickname);
        llClearCache = findViewById(R.id.ll_ClearCache);
        tvPhoneNum = findViewById(R.id.tv_PhoneNum);
        etNickname = findViewById(R.id.et_Nickname);
        tvInviter = findViewById(R.id.tv_Inviter);
        ivInviterArrow = findViewById(R.id.iv_InviterArrow);
        tvCacheSize = findViewById(R.id.tv_CacheSize);
        tvWeixinBindStatus = findViewById(R.id.tv_WeixinBindStatus);
        tvQQBindStatus = findViewById(R.id.tv_QQBindStatus);
        ivPhoneNumArrow = findViewById(R.id.iv_PhoneNumArrow);
        btnLogout = findViewById(R.id.btn_Logout);
        View.OnClickListener listener = createClickListener();
        llNickname.setOnClickListener(listener);
        llClearCache.setOnClickListener(listener);
        btnLogout.setOnClickListener(listener);
        tvSaveCfg.setOnClickListener(listener);
        findViewById(R.id.ll_DeleteUser).setOnClickListener(listener);
        findViewById(R.id.ll_WeixinBind).setOnClickListener(listener);
        findViewById(R.id.ll_QQBind).setOnClickListener(listener);
        findViewById(R.id.ll_PhoneNum).setOnClickListener(listener);
    }

    private void initTitle() {
        LinearLayout rootTitleLayout = findViewById(R.id.rl_Title);
        rootTitleLayout.setFitsSystemWindows(true);
        TextView titleNameView = rootTitleLayout.findViewById(R.id.tv_TitleName);
        tvSaveCfg = rootTitleLayout.findViewById(R.id.tv_Right);
        titleNameView.setText("设置");
        ImageView ivLeft = rootTitleLayout.findViewById(R.id.iv_Left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvSaveCfg.setText("保存");
        tvSaveCfg.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The cache size is read here once and again only after the cache is cleared.
        tvCacheSize.setText(getTotalCacheSize());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so the account rows are reloaded each time the
        // activity becomes visible again.
        showLoadingDialog("");
        getPresenter().fetchUserInfo();
    }

    private TextWatcher createTextWatcherAdapter() {
        return new TextWatcherAdapter(){
            @Override
            public void afterTextChanged(Editable s) {
                // Before user info exists there is no name to compare against, so save stays
                // hidden.
                if (mUserBean == null) {
                    return;
                }
                // Example: with cached name Tom, typing Tom2 shows save and deleting back to Tom
                // hides it again.
                if (s.toString().equals(mUserBean.getUsersName())) {
                    tvSaveCfg.setVisibility(View.INVISIBLE);
                } else {
                    tvSaveCfg.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.ll_DeleteUser: // 注销账号
                        final DeleteUserDialog dialog = DeleteUserDialog.getInstance(
                                new DeleteUserDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        showLoadingDialog("");
                                        getPresenter().deleteUser();
                                    }
                                });
                        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
                        break;
                    // Save can only become visible after onUserInfoSuccess has set mUserBean and
                    // attached the watcher, so createParamsMap always has a bean to compare
                    // against here.
                    case R.id.tv_Right: //保存
                        showLoadingDialog("");
                        getPresenter().modifyUserInfo(createParamsMap());
                        break;
                    case R.id.ll_ClearCache:
                        // The size text is re-read right after clearing so the row shows the
                        // remaining size.
                        clearAllCache();
                        tvCacheSize.setText(getTotalCacheSize());
                        showToast(getString(R.string.cache_is_cleared));
                        break;
                    case R.id.btn_Logout:
                        showLogoutConfirmDialog();
                        break;
                    case R.id.ll_WeixinBind: // 微信点击
                        // Before the first fetch the bind state is unknown, so the tap is ignored.
                        if (mUserBean == null) {
                            return;
                        }
                        // An empty openid means not bound, so binding starts directly; a bound
                        // account first gets a confirmation before unbinding.
                        if (TextUtils.isEmpty(mUserBean.getOpenid())) {
                            getPresenter().weixinBind();
                        } else {
                            showUnbindConfirmDialog(true);
                        }
                        break;
                    case R.id.ll_QQBind: // qq点击
                        if (mUserBean == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(mUserBean.getQqid())) {
                            getPresenter().qqBind();
                        } else {
                            showUnbindConfirmDialog(false);
                        }
                        break;
                    case R.id.ll_PhoneNum:
                        if (mUserBean == null) {
                            return;
                        }
                        // Only an unbound number opens the bind dialog; taps on a row with a
                        // number are ignored.
                        if (TextUtils.isEmpty(mUserBean.getTelephone())) {
                            PhoneNumBindDialog.newInstance().show(getViewFragmentManager());
                        }
                        break;
                }
            }
        };
    }

    private Map<String, String> createParamsMap() {
        Map<String, String> paramsMap = new HashMap<>();
        String nickname = etNickname.getText().toString();
        // Only a changed nickname goes into the map under users_name; an unchanged one yields an
        // empty map.
        if(!nickname.equals(mUserBean.getUsersName())){
            paramsMap.put("users_name", nickname);
        }
        return paramsMap;
    }


    /**
     * 显示退出确认提示框
     */
    private void showLogoutConfirmDialog() {
        final CustomDialog dialog = new CustomDialog();
        dialog.setContent("您确认要退出当前账户？");
        dialog.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setLeftBtnName("取消");
        dialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the loading dialog appears; onLogout later
                // finishes the activity.
                dialog.dismiss();
                showLoadingDialog("");
                getPresenter().logout();
            }
        });
        dialog.setRightBtnName("确认");
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * 获取缓存大小
     */
    private String getTotalCacheSize(){
        return DataCleanManager.getTotalCacheSize(mContext);
    }

    private void clearAllCache(){
        DataCleanManager.clearAllCache(mContext);
    }

    @Override
    public void onLogout() {
        showToast("账号已退出");
        finish();
    }

    @Override
    public void onBindSuccess(String inviterCode) {
        tvInviter.setText(inviterCode);
        // Hiding the arrow marks the inviter as set, the same way onUserInfoSuccess shows an
        // existing inviter.
        ivInviterArrow.setVisibility(View.GONE);
        if (mUserBean != null) {
            // Keeps the cached bean in step with the row until the next fetch replaces it.
            mUserBean.setInviter(inviterCode);
        }
        showToast("绑定邀请人成功");
    }

    @Override
    public void onUserInfoSuccess(UserInfoBean userInfoBean) {
        this.mUserBean = userInfoBean;
        // An empty name leaves the field blank; the watcher is attached either way, so typing a
        // first nickname shows save.
        if(!TextUtils.isEmpty(userInfoBean.getUsersName())){
            // On the first fetch this runs before the watcher exists, so filling the field does
            // not trigger it; on later fetches the watcher sees the cached name and hides save.
            etNickname.setText(userInfoBean.getUsersName());
        }
        // onStart fetches on every start, so this callback repeats; the null check keeps a single
        // watcher on the field.
        if(mTextWatcher == null){
            mTextWatcher = createTextWatcherAdapter();
            etNickname.addTextChangedListener(mTextWatcher);
        }
        if (!TextUtils.isEmpty(userInfoBean.getInviter())) {
            tvInviter.setText(userInfoBean.getInviter());
            ivInviterArrow.setVisibility(View.GONE);
        }

        // 手机绑定状态
        if (TextUtils.isEmpty(userInfoBean.getTelephone())) {
            // An unset phone shows the unsetting text and the arrow, marking the row as tappable
            // for binding.
            tvPhoneNum.setText(R.string.unsetting);
            ivPhoneNumArrow.setVisibility(View.VISIBLE);
        } else {
            tvPhoneNum.setText(userInfoBean.getTelephone());
            tvPhoneNum.setTextColor(mRes.getColor(R.color.textGrayColor1));
            ivPhoneNumArrow.setVisibility(View.GONE);
        }

        // 微信绑定状态
        syncBindStatus(tvWeixinBindStatus, !TextUtils.isEmpty(mUserBean.getOpenid()));

        // qq绑定状态
        syncBindStatus(tvQQBindStatus, !TextUtils.isEmpty(mUserBean.getQqid()));
    }

    @Override
    public void onUserInfoFailed() {
        showToast("获取用户信息失败，请退出重试");
    }

    @Override
    public void onModify() {
        showToast("保存成功");
        // Refreshes app-wide user info; its result reaches onUserInfoSuccess, so mUserBean then
        // holds the saved name.
        MyApplication.getInstance().refreshUserInfo();
        // Save is hidden at once; the refreshed info then matches the field, so typing the same
        // name keeps it hidden.
        tvSaveCfg.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDelete() {
        showToast("账号已注销");
        finish();
    }

    @Override
    public void onWeixinBind(String openId) {
        // One callback serves bind and unbind: a non-empty id means bound, an empty one unbound.
        // Storing it in the cached bean makes the next tap on the row pick bind or unbind
        // correctly.
        mUserBean.setOpenid(openId);
        boolean isBind = !TextUtils.isEmpty(openId);
        syncBindStatus(tvWeixinBindStatus, isBind);
        if (isBind) {
            showToast("微信授权登录已绑定");
        } else {
            showToast("已解绑");
        }
    }

    @Override
    public void onQQBind(String openId) {
        // Same as the WeChat callback, but for the QQ id and row.
        mUserBean.setQqid(openId);
        boolean isBind = !TextUtils.isEmpty(openId);
        syncBindStatus(tvQQBindStatus, isBind);
        if (isBind) {
            showToast("QQ授权登录已绑定");
        } else {
            showToast("已解绑");
        }
    }

    private void syncBindStatus(TextView tvBindText, boolean isBind) {
        String resultText;
        if (isBind) {
            // The bound text offers unbinding, matching the click handler, which asks to confirm
            // an unbind when an id is present.
            resultText = "已绑定 | 解绑";
        } else {
            resultText = "去绑定";
        }
        tvBindText.setText(resultText);
    }

    private void showUnbindConfirmDialog(final boolean isWeixin) {
        final CustomDialog dialog = new CustomDialog();
        // The same flag picks the service named in the text and the unbind call made on confirm.
        dialog.setContent("解绑后，将不能使用"+(isWeixin? "微信" : "QQ")+"授权登录");
        dialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoadingDialog("");
                if (isWeixin) {
                    getPresenter().weixinUnbind();
                } else {
                    getPresenter().qqUnbind();
                }
            }
        });
        dialog.setRightBtnName("确认");
        dialog.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setLeftBtnName("取消");
        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
    }
}
