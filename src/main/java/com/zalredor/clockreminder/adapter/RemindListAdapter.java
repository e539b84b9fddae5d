/*
 * Shows reminders in a sectioned list. Header rows show a label, and each item row shows a title,
 * a multi-line summary built by packageContent, and an enable switch. The summary and the enabled
 * styling are rebuilt from the RemindBean on every bind, and clicks on the switch and its layout
 * go to the adapter's child-click listener.
 */
package com.zalredor.clockreminder.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.flyco.roundview.RoundLinearLayout;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.bean.RemindBean;
import com.zalredor.clockreminder.utils.Utils;
import com.zalredor.clockreminder.widget.switchbutton.SwitchButton;

/**
 * 提醒列表Adapter
 */
public class RemindListAdapter extends BaseSectionQuickAdapter<RemindListAdapter.MySectionHolder, BaseViewHolder> {

    /** 启用状态背景色 */
    private int mEnableColor;

    /** 禁用状态背景色 */
    private int mDisableColor;

    public RemindListAdapter(Context context) {
        super(R.layout.item_remind, R.layout.item_remind_section, null);
        // Both colors are resolved once here, so convert only applies the stored values.
        mEnableColor = context.getResources().getColor(R.color.whiteColor);
        mDisableColor = context.getResources().getColor(R.color.bgItemDisableColor);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySectionHolder item) {
        RemindBean remind = item.t;
        // 标题
        String title = remind.getRemindContent();
        // When remindContent is empty, showContent becomes the title; otherwise remindContent is
        // the title and showContent moves into the first line of the summary.
        boolean hasTitle = false;
        if(TextUtils.isEmpty(title)){
            title = remind.getShowContent();
        } else {
            hasTitle = true;
        }
        helper.setText(R.id.tv_TitleName, title);
        // 所有提醒内容
        String showContent = packageContent(remind, hasTitle);
        helper.setText(R.id.tv_EnterStatus, showContent);
        // 启用状态
        SwitchButton sbtnEnable = helper.getView(R.id.sbtn_Enable);
        sbtnEnable.setChecked(remind.isEnable(), false);
        // 背景色
        RoundLinearLayout layoutRoot = helper.getView(R.id.ll_ItemLayout);
        // 添加点击事件
        helper.addOnClickListener(R.id.sbtn_Enable);
        // Both the switch and fl_SwitchLayout report clicks, so a listener has to handle either
        // ID.
        helper.addOnClickListener(R.id.fl_SwitchLayout);

        // Disabled rows are dimmed to 60% opacity, use the disabled color, and sit lower with
        // elevation 2 instead of 3.
        if(remind.isEnable()){
            // 标题透明度
            helper.setAlpha(R.id.ll_ItemLeft, 1.0f);
            // 背景颜色
            layoutRoot.getDelegate().setBackgroundColor(mEnableColor);
            // 阴影效果
            layoutRoot.setElevation(3f);
        } else {
            // 标题透明度
            helper.setAlpha(R.id.ll_ItemLeft, 0.6f);
            // 背景颜色
            layoutRoot.getDelegate().setBackgroundColor(mDisableColor);
            // 阴影效果
            layoutRoot.setElevation(2f);
        }
    }

    /**
     * 获取完整的显示内容
     * @param remind 提醒数据
     * @param hasTitle 是否存在独立的标题
     */
    private String packageContent(RemindBean remind, boolean hasTitle) {
        // Lines come in this order, separated by newlines: the optional showContent, then the
        // repeat text with start~end time, then the reminder method, then the SMS target.
        StringBuilder content = new StringBuilder();
        // 是否需要添加原始标题
        if(hasTitle){
            content.append(remind.getShowContent()+"\n");
        }
        // 重复规则
        String repeatDateStr = remind.packageRepeatSettingsText();
        // 开始、结束时间
        content.append(repeatDateStr+" "+remind.getStartTime()+"~"+remind.getEndTime());
        // 提醒方式
        StringBuilder noticeType = new StringBuilder();
        // 通知、弹窗
        // Flags 1 and 2 are the notice types, and 4 and 8 the alert types.
        if(remind.isEnableNoticeType(RemindBean.NOTICE_TYPE.NOTICE_NOTIFICATION)){
            noticeType.append("通知");
        }
        if(remind.isEnableNoticeType(RemindBean.NOTICE_TYPE.NOTICE_DIALOG)){
            if(!TextUtils.isEmpty(noticeType)){
                noticeType.append("与");
            }
            noticeType.append("弹窗");
        }
        // 声音、震动
        StringBuilder alertType = new StringBuilder();
        if(remind.isEnableNoticeType(RemindBean.NOTICE_TYPE.NOTICE_SOUND)){
            alertType.append("声音");
        }
        if(remind.isEnableNoticeType(RemindBean.NOTICE_TYPE.NOTICE_VIBRATE)){
            if(!TextUtils.isEmpty(alertType)){
                alertType.append("与");
            }
            alertType.append("震动");
        }
        // 完整的提醒方式
        if(TextUtils.isEmpty(noticeType)){
            if(!TextUtils.isEmpty(alertType)){
                // 仅震动、声音方式
                noticeType.append(alertType+"提示");
            }
        } else {
            // 通知 或 弹窗方式
            noticeType.append("提醒");
            if(!TextUtils.isEmpty(alertType)){
                noticeType.append("（"+alertType+"）");
            }
        }
        // 添加提醒方式
        if(!TextUtils.isEmpty(noticeType)){
            content.append("\n"+noticeType);
        }
        // 发送短信
        RemindBean.LinkSetSms linkSetSms = remind.getLinkSetSms();
        // All three conditions must hold, so an enabled setting with an empty number or empty text
        // adds nothing.
        if(linkSetSms.isEnable() && !TextUtils.isEmpty(linkSetSms.getPhoneNum()) &&!TextUtils.isEmpty(linkSetSms.getContent())){
            // eIdx is four places back from the end: an 11-digit number gives eIdx 7, so
            // hideSensitiveChar receives 3, 7 and 4.
            int eIdx = linkSetSms.getPhoneNum().length()-4;
            String show = "发送短信给 "+ Utils.hideSensitiveChar(linkSetSms.getPhoneNum(), eIdx-4, eIdx, 4);
            content.append("\n"+show);
        }
        return content.toString();
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySectionHolder item) {
        // Header rows show only the section label.
        helper.setText(R.id.tv_TitleName, item.header);
    }

    /**
     * 自定义Section
     */
    public static class MySectionHolder extends SectionEntity<RemindBean> {

        /**
         * This constructor builds a header entry; the other one wraps a reminder as an item row.
         */
        public MySectionHolder(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public MySectionHolder(RemindBean remindBean) {
            super(remindBean);
        }
    }
}
