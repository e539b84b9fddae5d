/*
 * Presenter for the settings screen: it attaches the view and reads the device id from
 * DeviceManager once, at construction; checkNewVersion and getConfiguration have empty bodies.
 */
package com.zalredor.clockreminder.presenter;

import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.contract.ISettingActContract;
import com.zalredor.clockreminder.manager.DeviceManager;

public class SettingActPresenterImpl extends BasePresenter<ISettingActContract.IView>
            implements ISettingActContract.IPresenter{
    private String mDeviceId;

    public SettingActPresenterImpl(ISettingActContract.IView iView) {
        attachView(iView);
        mDeviceId = DeviceManager.getInstance(getView().getContext()).getDid();
    }

    @Override
    public void checkNewVersion() {
    }

    @Override
    public void getConfiguration() {
    }
}
