package com.obsanix.pdfreaderzs.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog showing the given view in the given theme; a touch outside closes it.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int theme, View content) {
        super(context, theme);
        setContentView(content);
        setCanceledOnTouchOutside(true);
    }
}
