/*
 * Looks up the device id from DeviceManager at construction, through the attached view's Context,
 * and keeps it in mDeviceId.
 */
package com.zalredor.clockreminder.presenter;

import com.zalredor.clockreminder.base.BasePresenter;
import com.zalredor.clockreminder.contract.IAddContactDlgContract;
import com.zalredor.clockreminder.manager.DeviceManager;

public class AddContactDlgPresenterImpl extends BasePresenter<IAddContactDlgContract.IView> implements IAddContactDlgContract.IPresenter {

    private String mDeviceId;

    public AddContactDlgPresenterImpl(IAddContactDlgContract.IView view) {
        attachView(view);

        // attachView must run first, because getView() supplies the Context passed to
        // DeviceManager.getInstance.
        mDeviceId = DeviceManager.getInstance(getView().getContext()).getDid();
    }

    @Override
    public void addContact(String phoneNum, String remark) {
    }
}
