/*
 * Fills each invited-user row from a UserInfoBean with the nickname, phone number, registration
 * time and an invite status label. Every optional field is set in both branches, so a recycled row
 * keeps nothing from its previous user.
 */
package com.zalredor.clockreminder.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.bean.UserInfoBean;
import com.zalredor.clockreminder.utils.Utils;

/**
 * 已邀请用户列表
 */
public class InvitedListAdapter extends BaseQuickAdapter<UserInfoBean, BaseViewHolder> {

    public InvitedListAdapter() {
        super(R.layout.item_invited_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfoBean item) {
        // 昵称
        helper.setText(R.id.tv_Nickname, item.getUsersName());
        // 手机号
        helper.setVisible(R.id.tv_PhoneNum, !TextUtils.isEmpty(item.getTelephone()));
        if(TextUtils.isEmpty(item.getTelephone())){
            helper.setText(R.id.tv_PhoneNum, "");
        } else {
            // Only a non-empty number reaches Utils.hideSensitiveChar, which is called with
            // positions 3 and 7.
            helper.setText(R.id.tv_PhoneNum, Utils.hideSensitiveChar(item.getTelephone(), 3, 7));
        }
        // 注册时间
        helper.setText(R.id.tv_RegisterTime, "注册时间："+item.getRegisterTime());
        // 邀请状态
        if(!TextUtils.isEmpty(item.getUserImei())){
            // A non-empty IMEI is what marks the invite as valid; otherwise the label is cleared.
            helper.setText(R.id.tv_VipStatus, "有效邀请");
        } else {
            helper.setText(R.id.tv_VipStatus, "");
        }
    }
}
