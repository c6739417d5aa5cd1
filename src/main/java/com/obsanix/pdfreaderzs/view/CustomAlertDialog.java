/*
 * Two-button message dialog whose layout is inflated in the constructor, so the chainable setters
 * can be called right after construction. A button press first dismisses the dialog and then calls
 * onLeftBtnClick or onRightBtnClick, which are empty hooks for a subclass to override. The back
 * key is ignored because onBackPressed is overridden with an empty body.
 */
package com.obsanix.pdfreaderzs.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obsanix.pdfreaderzs.R;

/**
 * 自定义AlertDialog
 * 支持标题、2个按钮
 *
 */
public class CustomAlertDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView titleTV;
    private TextView msgTV;
    private Button leftBtn;
    private Button rightBtn;
    private View diView;

    public CustomAlertDialog(Context context) {
        super(context, R.style.SW_Dialog);
        mContext = context;
        initDialog();
    }

    /**
     * Runs from the constructor, so all view fields are set before any setter can use them.
     */
    private void initDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_custom_alert, null);
        setContentView(view);

        titleTV = view.findViewById(R.id.tv_title);
        msgTV = view.findViewById(R.id.tv_msg);
        leftBtn = view.findViewById(R.id.btn_alert_left);
        rightBtn = view.findViewById(R.id.btn_alert_right);
        diView = view.findViewById(R.id.di_line);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    public CustomAlertDialog setCusTitle(int resid) {
        titleTV.setText(resid);
        return this;
    }

    public CustomAlertDialog setMsg(int resid) {
        // The message view is made visible only when a message is actually set.
        msgTV.setVisibility(View.VISIBLE);
        msgTV.setText(resid);
        return this;
    }

    public CustomAlertDialog setMsg(CharSequence msg) {
        msgTV.setVisibility(View.VISIBLE);
        msgTV.setText(msg);
        return this;
    }

    public CustomAlertDialog setLeftBtnText(int rid) {
        leftBtn.setText(rid);
        return this;
    }

    public CustomAlertDialog setRightBtnText(int rid) {
        rightBtn.setText(rid);
        return this;
    }

    public CustomAlertDialog setLeftBtnColor(int color) {
        leftBtn.setTextColor(color);
        return this;
    }

    public CustomAlertDialog setRightBtnColor(int color) {
        rightBtn.setTextColor(color);
        return this;
    }

    /**
     * Hiding the left button also hides the divider and gives the right button the bottom
     * background; passing true later does not restore its previous background.
     */
    public void setLeftButtonVisible(boolean enable) {
        leftBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
        diView.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (!enable) {
            rightBtn.setBackgroundResource(R.drawable.btn_dialog_bottom);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the hook runs, so a hook that shows another dialog does
        // not end up stacked under this one.
        switch (v.getId()) {
            case R.id.btn_alert_left:
                this.dismiss();
                onLeftBtnClick();
                break;
            case R.id.btn_alert_right:
                this.dismiss();
                onRightBtnClick();
                break;
        }

    }

    /**
     * Overriding with an empty body stops the back key from closing the dialog, whatever
     * setCancelable says.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * @功能描述 左键监听器
     * @返回值 void
     */
    public void onLeftBtnClick() {

    }

    /**
     * @功能描述 右键监听器
     * @返回值 void
     */
    public void onRightBtnClick() {

    }
}
