/*
 * Shows Wi-Fi networks in a sectioned list: header rows display the section label, and item rows
 * show the network name plus an optional hint line.
 */
package com.zalredor.clockreminder.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.bean.WifiBean;

/**
 * Wifi列表数据Adapter数据
 */
public class WifiListAdapter extends BaseSectionQuickAdapter<WifiListAdapter.MySectionHolder, BaseViewHolder> {

    public WifiListAdapter() {
        // Passes the item layout, the header layout and no initial data.
        super(R.layout.item_wifi, R.layout.item_wifi_section, null);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySectionHolder item) {
        helper.setText(R.id.tv_TitleName, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySectionHolder item) {
        WifiBean wifi = item.t;
        // wifi名称
        helper.setText(R.id.tv_TitleName, wifi.getWifiName());
        // 提示语
        if(TextUtils.isEmpty(wifi.getHint())){
            helper.setVisible(R.id.tv_WifiHint, false);
        } else {
            helper.setVisible(R.id.tv_WifiHint, true);
            helper.setText(R.id.tv_WifiHint, wifi.getHint());
        }
    }

    /**
     * 自定义Section
     */
    public static class MySectionHolder extends SectionEntity<WifiBean> {

        /**
         * Builds a header entry; the WifiBean constructor builds an item entry.
         */
        public MySectionHolder(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public MySectionHolder(WifiBean wifiBean) {
            super(wifiBean);
        }
    }
}
