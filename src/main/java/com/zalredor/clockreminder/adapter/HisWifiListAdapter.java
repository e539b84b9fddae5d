package com.zalredor.clockreminder.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.bean.WifiBean;

/**
 * 历史Wifi内容Adapter
 */
public class HisWifiListAdapter extends BaseQuickAdapter<WifiBean, BaseViewHolder> {

    public HisWifiListAdapter() {
        // Starts with no data; items are supplied later.
        super(R.layout.item_wifi_history, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, WifiBean item) {
        // 名称
        helper.setText(R.id.tv_TitleName, item.getWifiName());
        // 提示语
        if(TextUtils.isEmpty(item.getHisAddress())){
            // A row without a remark hides the hint view.
            helper.setGone(R.id.tv_WifiHint, false);
        } else {
            // Rows are recycled, so the view is made visible again whenever a remark exists.
            helper.setVisible(R.id.tv_WifiHint, true);
            helper.setText(R.id.tv_WifiHint, "备注："+item.getHisAddress());
        }
        // 设置点击事件
        helper.addOnClickListener(R.id.iv_EditItem);
        helper.addOnClickListener(R.id.iv_DeleteItem);
    }
}
