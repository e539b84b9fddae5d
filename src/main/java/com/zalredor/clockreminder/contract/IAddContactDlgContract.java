/*
 * The add-contact dialog calls addContact with a phone number and a remark, and its presenter
 * answers with onAddContact.
 */
package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;

/**
 * 添加联系人对话框
 */
public interface IAddContactDlgContract {

    /**
     * Only success is reported through this view.
     */
    interface IView extends IBaseView {
        /**
         * 联系人添加成功
         */
        void onAddContact();
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 添加联系人
         *
         * @param phoneNum 手机号
         * @param remark   备注名
         */
        void addContact(String phoneNum, String remark);
    }
}
