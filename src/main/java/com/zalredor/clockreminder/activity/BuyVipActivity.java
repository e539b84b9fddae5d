/*
 * Membership purchase screen: on first view it asks the presenter for the product list, preselects
 * the last product and shows its price, then lets the user pick a product and a payment channel
 * and pay. The presenter calls back into onProductSuccess, onInviterDeduct and onPayResult. The
 * selected product id and price, plus an optional inviter deduction, are the shared state that
 * syncPrice turns into the displayed amount. Paying needs a logged-in user and a selected product,
 * and the channel flag decides which presenter order call is made. A successful payment shows a
 * dialog whose dismissal closes the screen.
 */
package com.zalredor.clockreminder.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvovan.androidlib.utils.DoubleOperation;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.PayListAdapter;
import com.zalredor.clockreminder.base.AppBaseActivity;
import com.zalredor.clockreminder.bean.DeductBean;
import com.zalredor.clockreminder.bean.ProductBean;
import com.zalredor.clockreminder.contract.IBuyVipActContract;
import com.zalredor.clockreminder.dialog.GradeFavorDialog;
import com.zalredor.clockreminder.dialog.LoginOrRegDialog;
import com.zalredor.clockreminder.dialog.ServiceSelectDialog;
import com.zalredor.clockreminder.manager.UserManager;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.presenter.BuyVipActPresenterImpl;
import com.zalredor.clockreminder.utils.MoneyUtils;
import com.zalredor.clockreminder.utils.Utils;

import java.util.List;

public class BuyVipActivity extends AppBaseActivity<IBuyVipActContract.IPresenter>
        implements IBuyVipActContract.IView {
    private RecyclerView rvPayList;
    private TextView tvPayMoney;
    private View llAliPay;
    private View llWeixinPay;
    private View llInviterDeduct;
    private TextView tvInviterDeduct;
    private View btnNextStep;

    /**
     * True for the Ali channel and false for WeChat; it starts true and changes only when one of
     * the two channel layouts is tapped.
     */
    private boolean isAliPay;
    private PayListAdapter mAdapter;
    /**
     * Set together with mSelPayMoney, first to the last product when the list arrives and then to
     * whichever product is tapped; it stays empty until then, which the next-step button checks.
     */
    private String mSelProduceId;
    private double mSelPayMoney;
    /**
     * Stays null until the presenter reports a deduction, so syncPrice deducts nothing before
     * that.
     */
    private DeductBean mInviteDeduct;

    @Override
    protected void initVariables() {
        isAliPay = true;
        mDarkSystemBar = false;
    }

    @Override
    protected IBuyVipActContract.IPresenter createPresenter() {
        return new BuyVipActPresenterImpl(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rvPayList = (RecyclerView) findViewById(R.id.rv_PayList);
        tvPayMoney = (TextView) findViewById(R.id.tv_PayMoney);
        llAliPay = findViewById(R.id.ll_AliPay);
        llWeixinPay = findViewById(R.id.ll_WeixinPay);
        llInviterDeduct = findViewById(R.id.ll_InviterDeduct);
        tvInviterDeduct = (TextView) findViewById(R.id.tv_InviterDeduct);

        btnNextStep = findViewById(R.id.btn_NextStep);
        View.OnClickListener l = createClickListener();
        findViewById(R.id.iv_Left).setOnClickListener(l);
        findViewById(R.id.iv_Customer).setOnClickListener(l);
        llWeixinPay.setOnClickListener(l);
        llAliPay.setOnClickListener(l);
        llInviterDeduct.setOnClickListener(l);
        btnNextStep.setOnClickListener(l);
        // A pay type of "0" hides the WeChat option and "1" hides the Ali option; any other value
        // leaves both visible.
        String payType = SpfUtils.getInstance().getAppConfiguration().getPayType();
        switch (payType) {
            case "0":
                llWeixinPay.setVisibility(View.GONE);
                break;
            case "1":
                llAliPay.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        applyTopLayout();
        // The deduction row stays hidden until onInviterDeduct makes it visible.
        llInviterDeduct.setVisibility(View.GONE);
        showLoadingDialog("");
        getPresenter().getProductInfo();
    }

    /**
     * 设置沉浸时，top布局部分占位高度
     */
    private void applyTopLayout() {
        // Pads the top frame by the status bar height and grows the inner top layout by the same
        // amount, so its content keeps its own height below the bar; each call adds the height
        // again, so repeated calls keep growing it.
        int statusBarHeight = getSystemBarHeight();
        findViewById(R.id.fl_Top).setPadding(0, statusBarHeight, 0, 0);
        View topContent = findViewById(R.id.ll_TopLayout);
        ViewGroup.LayoutParams layoutParams = topContent.getLayoutParams();
        layoutParams.height += statusBarHeight;
        topContent.setLayoutParams(layoutParams);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_Left:
                        onBackPressed();
                        break;
                    case R.id.iv_Customer:
                        ServiceSelectDialog dialog = ServiceSelectDialog.newInstance();
                        dialog.show(getViewFragmentManager(), dialog.getClass().getSimpleName());
                        break;
                    case R.id.btn_NextStep:
                        // Checks run in order: a guest gets the login dialog, a logged-in user
                        // with no product gets a toast, and only then is an order placed on the
                        // channel chosen by isAliPay.
                        if (!UserManager.getInstance().isLogin()) {
                            LoginOrRegDialog dialogLogin = LoginOrRegDialog.newInstance();
                            dialogLogin.show(getViewFragmentManager(),
                                    dialogLogin.getClass().getSimpleName());
                        } else {
                            if (TextUtils.isEmpty(mSelProduceId)) {
                                showToast("请先选择会员套餐");
                            } else {
                                showLoadingDialog("");
                                if (isAliPay) {
                                    getPresenter().orderPay(mSelProduceId);
                                } else {
                                    getPresenter().orderPayWX(mSelProduceId);
                                }
                            }
                        }
                        break;
                    case R.id.ll_AliPay:
                        isAliPay = true;
                        // The chosen channel gets the selected background at full opacity, and the
                        // other gets the default background at 0.7 alpha.
                        llWeixinPay.setBackgroundResource(R.drawable.bg_pay_content_def);
                        llAliPay.setBackgroundResource(R.drawable.bg_pay_content_sel);
                        llWeixinPay.setAlpha(0.7f);
                        llAliPay.setAlpha(1f);
                        break;
                    case R.id.ll_WeixinPay:
                        isAliPay = false;
                        llWeixinPay.setBackgroundResource(R.drawable.bg_pay_content_sel);
                        llAliPay.setBackgroundResource(R.drawable.bg_pay_content_def);
                        llAliPay.setAlpha(0.7f);
                        llWeixinPay.setAlpha(1f);
                        break;
                    case R.id.ll_InviterDeduct:
                        // Tapping the deduction row only shows the deduction's name as a toast,
                        // and only when it has one.
                        if (mInviteDeduct != null && !TextUtils.isEmpty(mInviteDeduct.getName())) {
                            showToast(mInviteDeduct.getName());
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onProductSuccess(List<ProductBean> products) {
        // An empty or missing list shows a toast and returns before the button is enabled or the
        // list is set up.
        if (Utils.isListEmpty(products)) {
            showToast("获取套餐信息失败，请退出重试");
            return;
        }
        btnNextStep.setEnabled(true);
        mAdapter = new PayListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvPayList.setLayoutManager(layoutManager);
        rvPayList.setAdapter(mAdapter);
        // A tap copies the product's id and price and moves the adapter highlight. It then redraws
        // every row so the old highlight clears, and recomputes the total.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductBean bean = mAdapter.getItem(position);
                mSelProduceId = bean.getProductId();
                mSelPayMoney = bean.getPayPrice();
                mAdapter.setSelProduct(mSelProduceId);
                mAdapter.notifyDataSetChanged();
                syncPrice();
            }
        });
        // The default is the last product: with three products, index 2 is preselected and priced
        // before the rows are added.
        int defSelPos = products.size() - 1;
        mSelProduceId = products.get(defSelPos).getProductId();
        mSelPayMoney = products.get(defSelPos).getPayPrice();
        syncPrice();
        mAdapter.setSelProduct(mSelProduceId);
        mAdapter.addData(products);
    }

    @Override
    public void onInviterDeduct(List<DeductBean> deductBeans) {
        llInviterDeduct.setVisibility(View.VISIBLE);
        // Only the first deduction in the list is used.
        mInviteDeduct = deductBeans.get(0);
        syncPrice();
    }

    /**
     * With deduction type 1, the price is multiplied by the discount through DoubleOperation, so
     * price 30 with discount 0.2 deducts 6 and shows 24. Type 2 subtracts a fixed amount only when
     * it is strictly below the price: 10 off 30 shows 20, but 30 off 30 deducts nothing and shows
     * 30. Any other type, or no deduction at all, leaves the full price.
     */
    private void syncPrice() {
        double deductMoney = 0.0;
        if (mInviteDeduct != null) {
            if (mInviteDeduct.getDiscountType() == 1) {
                deductMoney = DoubleOperation.doubleMul(mSelPayMoney, mInviteDeduct.getDiscount(), 2, 1)
                        .getDouble();
            } else if (mInviteDeduct.getDiscountType() == 2) {
                if (mInviteDeduct.getFixdDiscount() < mSelPayMoney) {
                    deductMoney = mInviteDeduct.getFixdDiscount();
                }
            }
        }
        double payMoney = DoubleOperation.doubleSub(mSelPayMoney, deductMoney).getDouble();
        tvInviterDeduct.setText(MoneyUtils.formatMoneyNoSeparator(deductMoney));
        tvPayMoney.setText("¥" + MoneyUtils.formatMoneyNoSeparator(payMoney));
        tvPayMoney.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPayResult(boolean success, String msg) {
        if (success) {
            // The dialog is told whether a message came back with the success, and dismissing it
            // finishes the activity.
            GradeFavorDialog dialog = GradeFavorDialog.newInstance(!TextUtils.isEmpty(msg));
            dialog.setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            // If show throws, the exception is dropped and no dialog appears, so nothing finishes
            // the screen.
            try {
                dialog.show(getViewFragmentManager());
            } catch (Exception ignore) {
            }
        } else {
            showToast(msg);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_buy_vip;
    }
}
