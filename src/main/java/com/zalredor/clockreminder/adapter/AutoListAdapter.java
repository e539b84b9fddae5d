/*
 * Binds each automation to a list row: its title, plus the text from every action's generateDesc
 * joined with "->" into one view, so actions A, B and C show as "A->B->C".
 */
package com.zalredor.clockreminder.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.bean.AutoBean;

/**
 * 自动操作列表Adapter
 */
public class AutoListAdapter extends BaseQuickAdapter<AutoBean, BaseViewHolder> {

    public AutoListAdapter() {
        super(R.layout.item_auto_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, AutoBean item) {
        TextView tvTitleName = helper.getView(R.id.tv_TitleName);
        helper.setText(R.id.tv_TitleName, item.getTitle());
        TextView tvActionList = helper.getView(R.id.tv_ActionList);
        // Rows are recycled and the loop below only appends, so the text left from the previous
        // row must be cleared first.
        tvActionList.setText("");
        int totalSize = item.getActions().size();
        for(int i = 0 ; i < totalSize ; i++){
            tvActionList.append(item.getActions().get(i).generateDesc());
            if(i<(totalSize-1)){
                tvActionList.append("->");
            }
        }
    }
}
