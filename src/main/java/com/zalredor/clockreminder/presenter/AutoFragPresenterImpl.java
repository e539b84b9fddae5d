/*
 * Gives the view the auto-entry list held in local preferences. getAutoList reads SpfUtils and
 * calls onListSuccess on the same thread, with no network request.
 */
package com.zalredor.clockreminder.presenter;

import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.bean.AutoBean;
import com.zalredor.clockreminder.contract.IAutoFragContract;
import com.zalredor.clockreminder.preferences.SpfUtils;

import java.util.List;

public class AutoFragPresenterImpl extends BasePresenter<IAutoFragContract.IView> implements IAutoFragContract.IPresenter {

    public AutoFragPresenterImpl(IAutoFragContract.IView view) {
        attachView(view);
    }

    @Override
    public void getAutoList() {
        // 获取本地缓存的数据
        List<AutoBean> list = SpfUtils.getInstance().getAutoList();

        // The list is passed on exactly as SpfUtils returned it, with no null or empty check.
        getView().onListSuccess(list);
    }
}
