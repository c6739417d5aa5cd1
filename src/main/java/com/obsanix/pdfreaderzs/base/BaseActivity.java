/*
 * Template for activities: onCreate sets the layout, binds ButterKnife fields, then calls initData
 * and initListener, and onDestroy releases the binding.
 */
package com.obsanix.pdfreaderzs.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Sets the layout from getLayoutRes, binds the views with ButterKnife, then runs initData and
 * initListener.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;

    public abstract int getLayoutRes();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before binding, and the bound views must exist before
        // initData and initListener use them.
        setContentView(getLayoutRes());
        unbinder = ButterKnife.bind(this);
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
