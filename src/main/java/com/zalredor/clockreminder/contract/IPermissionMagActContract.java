package com.zalredor.clockreminder.contract;

import com.zalredor.clockreminder.base.IBaseView;

/**
 * 权限管理页面; the page does all its work itself.
 */
public interface IPermissionMagActContract {

    interface IView extends IBaseView {
    }

    interface IPresenter extends com.zalredor.clockreminder.base.IPresenter<IView> {
    }
}
