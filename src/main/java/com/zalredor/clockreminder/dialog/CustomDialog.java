/*
 * Builds a non-cancellable message dialog from values stored by setters before show().
 * onViewCreated applies those values to the inflated views once. Every optional part starts hidden
 * and is revealed only when its value is set, and a button appears only when it has a listener.
 * adjustBottomButtonStyle then chooses between the two-button look with a divider and the
 * single-button background. Because neither the back key nor an outside touch closes the dialog, a
 * button listener has to call dismiss; showKnownDialog packages this as a one-button notice.
 */
package com.zalredor.clockreminder.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.telvovan.androidlib.utils.UIUtils;
import com.zalredor.clockreminder.R;

public class CustomDialog extends DialogFragment {

    private TextView tvTitle, tvContent;
    private Button btnLeft, btnRight;
    private ImageView ivButtonDivider;

    private String mTitle;//标题
    private String mContent;//提示语
    /**
     * Takes precedence over mContent whenever it is non-null and non-empty.
     */
    private SpannableStringBuilder mSpanContent;//带格式的提示语
    /**
     * 0 means keep the alignment defined in the layout, because setupContent skips a zero gravity.
     */
    private int mContentGravity;//content对齐方式
    private String mLeftBtnName;
    /**
     * 0 means keep the layout's text colour; since setupLeftButton skips zero, a fully transparent
     * colour (0x00000000) cannot be applied.
     */
    private int mLeftBtnTextColor;
    private View.OnClickListener mLeftClickListener;
    private String mRightBtnName;
    private View.OnClickListener mRightClickListener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The values and listeners set before show() are not saved, so a dialog the system
        // recreates, e.g. after a configuration change, is closed instead of shown without them.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the view is returned because requestFeature only works before the dialog's
        // content is set.
        initWindowStyle();

        return inflater.inflate(R.layout.dialog_custom, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvTitle = view.findViewById(R.id.tv_Title);
        tvContent = view.findViewById(R.id.tv_Content);
        btnLeft = view.findViewById(R.id.btn_Left);
        btnRight = view.findViewById(R.id.btn_Right);
        ivButtonDivider = view.findViewById(R.id.iv_ButtonDivider);

        //init view
        btnLeft.setVisibility(View.GONE);
        btnRight.setVisibility(View.GONE);
        ivButtonDivider.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        tvContent.setVisibility(View.INVISIBLE);

        // Buttons must be configured before adjustBottomButtonStyle, which reads their visibility
        // at the end of this method.
        setupLeftButton(mLeftBtnName, mLeftBtnTextColor, mLeftClickListener);
        setupRightButton(mRightBtnName, mRightClickListener);

        if (!TextUtils.isEmpty(mTitle)) {
            setupTitle(mTitle);
        }

        // If both setContent overloads were called, the plain string is used only when the span
        // builder is null or empty.
        if (mSpanContent != null && mSpanContent.length() > 0) {
            setupContent(mSpanContent, mContentGravity);
        } else if (!TextUtils.isEmpty(mContent)) {
            // Wrapping the plain string lets both content kinds go through the same setupContent
            // path.
            setupContent(new SpannableStringBuilder(mContent), mContentGravity);
        }

        // With this, the back key no longer closes the dialog, adding to the outside-touch block
        // set in initWindowStyle.
        setCancelable(false);
        adjustBottomButtonStyle();
    }


    /**
     * The setters only store values, so they must be called before the view is created (normally
     * before show()); later calls do not change a dialog already on screen.
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setContent(SpannableStringBuilder content) {
        mSpanContent = content;
    }

    public void setContentGravity(int gravity) {
        this.mContentGravity = gravity;
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        this.mLeftClickListener = listener;
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        this.mRightClickListener = listener;
    }

    public void setLeftBtnName(String leftBtnName) {
        this.mLeftBtnName = leftBtnName;
    }

    public void setLeftBtnTextColor(int color) {
        this.mLeftBtnTextColor = color;
    }

    public void setRightBtnName(String rightBtnName) {
        this.mRightBtnName = rightBtnName;
    }

    protected void initWindowStyle() {
        Window dlgWindow = getDialog().getWindow();
        dlgWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dlgWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A 30dp inset on each side of the decor view keeps the content away from the screen
        // edges, and the transparent background shows through the inset.
        dlgWindow.getDecorView().setPadding(UIUtils.dip2px(getActivity(), 30.0F), 0,
                UIUtils.dip2px(getActivity(), 30.0F), 0);

        getDialog().setCanceledOnTouchOutside(false);
    }

    private void setupLeftButton(String name, int textColor, @Nullable View.OnClickListener listener) {
        // An empty or null name keeps the label from the layout.
        if (!TextUtils.isEmpty(name)) {
            btnLeft.setText(name);
        }

        if (textColor != 0) {
            btnLeft.setTextColor(textColor);
        }

        // A button is shown only when it has a listener, so a name without a listener leaves the
        // button hidden.
        if (listener != null) {
            btnLeft.setOnClickListener(listener);
            btnLeft.setVisibility(View.VISIBLE);
        }
    }


    private void setupRightButton(String name, @Nullable View.OnClickListener listener) {

        if (!TextUtils.isEmpty(name)) {
            btnRight.setText(name);
        }

        if (listener != null) {
            btnRight.setOnClickListener(listener);
            btnRight.setVisibility(View.VISIBLE);
        }
    }

    private void adjustBottomButtonStyle() {
        // Example: showKnownDialog sets only the right listener, so only the right button is
        // visible, no divider is shown, and both buttons get the single-button background.
        if (btnLeft.getVisibility() == View.VISIBLE && btnRight.getVisibility() == View.VISIBLE) {
            ivButtonDivider.setVisibility(View.VISIBLE);
        } else {
            ivButtonDivider.setVisibility(View.GONE);
            btnRight.setBackgroundResource(R.drawable.selector_bottom_radio_btn);
            btnLeft.setBackgroundResource(R.drawable.selector_bottom_radio_btn);
        }
    }

    private void setupTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    private void setupContent(SpannableStringBuilder content, int gravity) {
        tvContent.setText(content);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());//接收点击事件
        // A zero gravity leaves the layout's alignment in place.
        if (gravity != 0) {
            tvContent.setGravity(gravity);
        }
        tvContent.setVisibility(View.VISIBLE);
    }

    /**
     * The right button carries a fixed label; it closes the dialog first and then calls listener,
     * which may be null. The fragment tag is the class's simple name.
     */
    public static void showKnownDialog(FragmentManager fragmentManager, String content,
                                       View.OnClickListener listener) {
        CustomDialog dialog = new CustomDialog();
        dialog.setContent(content);
        dialog.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        dialog.setRightBtnName("知道了");
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }

}
