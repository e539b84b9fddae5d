/*
 * Lets the user pick a WiFi network, either from a sectioned list or by typing or pasting a name,
 * and reports the choice through OnConfirmListener. initViews builds the list, wires the buttons
 * and asks the presenter to scan. The presenter answers through onWifiScan, which adds history
 * rows and scanned rows to the adapter. mSelWifiBean is the shared selection: it is overwritten by
 * each edit of the text field and by each list item tap, and the confirm paths pass whatever it
 * holds at that moment.
 */
package com.zalredor.clockreminder.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.adapter.TextWatcherAdapter;
import com.zalredor.clockreminder.adapter.WifiListAdapter;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;
import com.zalredor.clockreminder.bean.WifiBean;
import com.zalredor.clockreminder.contract.ISelectWifiDlgContract;
import com.zalredor.clockreminder.preferences.SpfUtils;
import com.zalredor.clockreminder.presenter.SelectWifiDlgPresenterImpl;
import com.zalredor.clockreminder.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择WiFi---对话框
 */
public class SelectWifiDialog extends AppBaseDlgFrag<ISelectWifiDlgContract.IPresenter> implements ISelectWifiDlgContract.IView {
    private RecyclerView rvWifiList;
    private EditText etWifiName;
    private TextView tvNoFind;
    private TextView tvClipboard;
    private View btnConfirm;

    private OnConfirmListener mOnConfirmListener;

    /**
     * Null until an item is tapped or text is entered.
     */
    private WifiBean mSelWifiBean;  // 选中WiFi
    private WifiListAdapter mAdapter;


    /**
     * The listener is kept in a field, so it is not restored if the fragment is recreated.
     */
    public static SelectWifiDialog getInstance(OnConfirmListener onConfirmListener) {
        SelectWifiDialog dialog = new SelectWifiDialog();
        dialog.mOnConfirmListener = onConfirmListener;
        return dialog;
    }

    @Override
    protected ISelectWifiDlgContract.IPresenter createPresenter() {
        return new SelectWifiDlgPresenterImpl(this);
    }

    @Override
    protected void initVariables() {
        super.initVariables();
    }

    @Override
    protected void setupWindowAttr(View view) {
        super.setupWindowAttr(view);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);
        // The back key may close the dialog, but touching outside it does not.
        setCancelable(true);

        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initRecycleView(view);
        rvWifiList = findViewFromLayout(view, R.id.rv_WifiList);
        etWifiName = findViewFromLayout(view, R.id.et_WifiName);
        tvNoFind = findViewFromLayout(view, R.id.tv_NoFind);
        tvClipboard = findViewFromLayout(view, R.id.tv_Clipboard);
        btnConfirm = findViewFromLayout(view, R.id.btn_Confirm);

        // A single listener serves all four views and dispatches on the view id.
        View.OnClickListener onClickListener = createClickListener();
        view.findViewById(R.id.tv_Cancel).setOnClickListener(onClickListener);
        btnConfirm.setOnClickListener(onClickListener);
        tvNoFind.setOnClickListener(onClickListener);
        tvClipboard.setOnClickListener(onClickListener);

        // Each edit, including a paste through setText, replaces the selection with a new bean
        // holding the typed text.
        etWifiName.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                mSelWifiBean = new WifiBean(s.toString());
            }
        });

        // Results arrive asynchronously through onWifiScan.
        getPresenter().scanWifi();
    }

    /**
     * 初始化recycle view
     */
    private void initRecycleView(View view) {
        rvWifiList = findViewFromLayout(view, R.id.rv_WifiList);
        mAdapter = new WifiListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvWifiList.setLayoutManager(layoutManager);
        rvWifiList.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Section headers and rows without a bean are ignored.
                if (mAdapter.getItem(position).isHeader
                        || mAdapter.getItem(position).t == null) {
                    return;
                }
                // 选择的WiFi
                mSelWifiBean = mAdapter.getItem(position).t;
                // 确定事件
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm(mSelWifiBean);
                    dismiss();
                }
            }
        });

        // Shown by the adapter while it holds no rows.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.component_empty_view, rvWifiList, false);
        TextView tvEmptyHint = emptyView.findViewById(R.id.tv_EmptyHint);
        tvEmptyHint.setText("请先连接WiFi后再选择");
        mAdapter.setEmptyView(emptyView);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_Cancel:
                        dismiss();
                        break;
                    // Passes mSelWifiBean as it stands, which is null if nothing was typed or
                    // tapped.
                    case R.id.btn_Confirm:
                        if (mOnConfirmListener != null) {
                            mOnConfirmListener.onConfirm(mSelWifiBean);
                            dismiss();
                        }
                        break;
                    case R.id.tv_NoFind:
                        switchNoFind();
                        break;
                    case R.id.tv_Clipboard:
                        // Setting the text fires the watcher, so the pasted content becomes the
                        // selection.
                        etWifiName.setText(Utils.getClipboardContent(mContext));
                        break;
                }
            }
        };
    }


    /**
     * 手动输入切换事件
     */
    private void switchNoFind() {
        // Toggles between list mode and manual-entry mode; the confirm and paste controls are
        // visible only in manual mode.
        if (rvWifiList.getVisibility() == View.VISIBLE) {
            rvWifiList.setVisibility(View.GONE);
            etWifiName.setVisibility(View.VISIBLE);
            tvNoFind.setText("返回列表");
            btnConfirm.setVisibility(View.VISIBLE);
            tvClipboard.setVisibility(View.VISIBLE);
        } else {
            rvWifiList.setVisibility(View.VISIBLE);
            etWifiName.setVisibility(View.GONE);
            tvNoFind.setText("手动输入");
            btnConfirm.setVisibility(View.GONE);
            tvClipboard.setVisibility(View.GONE);
        }
    }

    /**
     * The history section is built first and the scanned section is appended after it. The history
     * entry matching the current network is left out of the history rows, but its address is
     * copied onto the equal scanned bean.
     */
    @Override
    public void onWifiScan(List<WifiBean> list, String curWifi) {
        List<WifiListAdapter.MySectionHolder> wifiList = new ArrayList<>();
        WifiBean curHistBean = null;
        for (WifiBean wifiBean : SpfUtils.getInstance().getHistoryWifiList()) {
            // An entry matches when curWifi is exactly two characters longer and contains the
            // name. For example, a curWifi of length 6 matches a history name of length 4 that
            // occurs inside it.
            if (curWifi.length()-2 == wifiBean.getWifiName().length()
                    && curWifi.contains(wifiBean.getWifiName())) {
                curHistBean = wifiBean;
                continue;
            }
            wifiList.add(new WifiListAdapter.MySectionHolder(wifiBean));
        }
        // The history header is inserted at index 0 only when at least one history row remains
        // after the current network is removed.
        if (Utils.isListNotEmpty(wifiList)) {
            wifiList.add(0, new WifiListAdapter.MySectionHolder(true, "历史记录"));
        }

        if (Utils.isListNotEmpty(list)) {
            wifiList.add(new WifiListAdapter.MySectionHolder(true, "WiFi列表"));
            for (WifiBean wifiBean : list) {
                // The match uses WifiBean.equals, so the address copy depends on how that class
                // defines equality.
                if (curHistBean != null && curHistBean.equals(wifiBean)) {
                    wifiBean.setHisAddress(curHistBean.getHisAddress());
                }
                wifiList.add(new WifiListAdapter.MySectionHolder(wifiBean));
            }
        }
        // addData appends, so rows from an earlier scan are kept.
        mAdapter.addData(wifiList);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.dialog_wifi_select;
    }

    /**
     * Receives the chosen or typed network, or null from the confirm button when nothing was set.
     */
    public interface OnConfirmListener {
        void onConfirm(WifiBean bean);
    }
}
