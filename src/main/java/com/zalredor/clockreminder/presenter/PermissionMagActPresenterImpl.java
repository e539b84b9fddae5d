/*
 * Presenter for the permission management screen; it only attaches the view passed to its
 * constructor and adds no behaviour of its own.
 */
package com.zalredor.clockreminder.presenter;

import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.contract.IPermissionMagActContract;

public class PermissionMagActPresenterImpl extends BasePresenter<IPermissionMagActContract.IView>
        implements IPermissionMagActContract.IPresenter{

    public PermissionMagActPresenterImpl(IPermissionMagActContract.IView iView) {
        attachView(iView);
    }
}
