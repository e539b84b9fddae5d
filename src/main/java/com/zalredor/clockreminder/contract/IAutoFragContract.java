/*
 * The automation tab calls getAutoList, and its presenter hands back the flows stored on the
 * device through onListSuccess.
 */
package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;
import com.zalredor.clockreminder.bean.AutoBean;

import java.util.List;

/**
 * 自动化流程页面
 */
public interface IAutoFragContract {

    interface IView extends IBaseView {
        /**
         * Receives the automation flows stored on this device.
         */
        void onListSuccess(List<AutoBean> result);
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
        /**
         * 获取本地缓存的自动化流程列表
         */
        void getAutoList();
    }
}
