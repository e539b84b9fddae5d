/*
 * Renders payment products as selectable cards showing the name, the formatted price, a per-month
 * price for plans longer than 31 days and a best-deal badge. The one selected product, remembered
 * by its ID, gets the highlighted background and colors, and every other row is greyed.
 */
package com.zalredor.clockreminder.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telvovan.androidlib.utils.DoubleOperation;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.bean.ProductBean;
import com.zalredor.clockreminder.utils.MoneyUtils;

/**
 * 支付产品Adapter
 */
public class PayListAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {

    /** 选中的支付对象 */
    private String mSelProductId = "";

    public PayListAdapter() {
        super(R.layout.item_pay_content_list);
    }

    /**
     * 设置选中的支付对象
     * @param productId 产品ID
     */
    public void setSelProduct(String productId){
        // The ID is read only in convert, so a new selection appears only once the rows are bound
        // again.
        mSelProductId = productId;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductBean item) {
        TextView tvTitleName = helper.getView(R.id.tv_TitleName);
        helper.setText(R.id.tv_TitleName, item.getProductName());
        TextView tvPayMoney = helper.getView(R.id.tv_PayMoney);
        TextView tvMoneyLabel = helper.getView(R.id.tv_MoneyLabel);

        // 支付价格
        tvPayMoney.setText(MoneyUtils.formatMoneyNoSeparator(item.getPayPrice()));
        // 子标题
        View view;
        int dayLimit = item.getTimeLimit();
        // Plans of up to 31 days get no per-month label.
        if(dayLimit < 32){
            helper.setVisible(R.id.tv_SubLabel, false);
        } else {
            // The price is scaled to 30 days and divided to two decimals: 99 over 365 days gives
            // 2970 / 365 ≈ 8.137, which shows as 8.13 or 8.14 depending on the rounding div
            // applies.
            double priceForMonth = DoubleOperation.doubleMul(item.getPayPrice(), 30.0).div(dayLimit, 2, 1).getDouble();
            if(priceForMonth < 0.01){
                // 最低仅0.01元
                priceForMonth = 0.01;
            }
            helper.setText(R.id.tv_SubLabel, MoneyUtils.formatMoneyNoSeparator(priceForMonth)+"元/月");
        }
        // 背景
        view = helper.getView(R.id.ll_RootView);
        int selMoneyColor;
        int selNameColor;
        // The initial empty ID matches no non-empty product ID, so no row is highlighted until
        // setSelProduct is called.
        if(mSelProductId.equals(item.getProductId())){
            view.setBackgroundResource(R.drawable.bg_pay_content_sel);
            selMoneyColor = tvPayMoney.getResources().getColor(R.color.moneyYellowColor);
            selNameColor = tvPayMoney.getResources().getColor(R.color.textBlackColor);
        } else {
            view.setBackgroundResource(R.drawable.bg_pay_content_def);
            selMoneyColor = tvPayMoney.getResources().getColor(R.color.textGrayColor2);
            selNameColor = tvPayMoney.getResources().getColor(R.color.textGrayColor2);
        }
        // 最佳优惠
        helper.setVisible(R.id.tv_BestDeal, item.isBestDeal());
        // 设置颜色
        tvTitleName.setTextColor(selNameColor);
        // Colors are set on every bind because recycled views keep the colors of the last row they
        // showed.
        tvPayMoney.setTextColor(selMoneyColor);
        tvMoneyLabel.setTextColor(selMoneyColor);
    }
}
