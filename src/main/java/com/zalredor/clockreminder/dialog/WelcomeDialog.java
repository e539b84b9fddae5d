/*
 * A welcome dialog that shows the welcome layout with no presenter, and closes itself when either
 * the buy button or the close icon is tapped.
 */
package com.zalredor.clockreminder.dialog;

import android.os.Bundle;
import android.view.View;

import com.zalredor.clockreminder.R;
import com.zalredor.clockreminder.base.AppBaseDlgFrag;

/**
 * 欢迎弹窗
 */
public class WelcomeDialog extends AppBaseDlgFrag {

  public static WelcomeDialog newInstance() {
    return new WelcomeDialog();
  }

  @Override
  protected void setupWindowAttr(View contentView) {
    super.setupWindowAttr(contentView);
    // This runs after the base window setup, so a tap outside the window cannot dismiss the dialog
    // and only the two buttons close it.
    getDialog().setCanceledOnTouchOutside(false);
  }

  @Override
  protected int getContentViewLayoutID() {
    return R.layout.dialog_welcome;
  }

  @Override
  protected Object createPresenter() {
    return null;
  }

  @Override
  protected void initViews(View layoutView, Bundle savedInstanceState) {
    layoutView.findViewById(R.id.btn_Buy).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    layoutView.findViewById(R.id.iv_Close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }

}
