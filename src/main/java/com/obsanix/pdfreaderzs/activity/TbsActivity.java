/*
 * Shows the file named by the App.FILE_PATH extra inside a TbsReaderView placed in fl_reader, once
 * it has checked the file exists and recorded it with DataSqlHelper.addFileBean. openFile takes
 * the extension from the path and asks preOpen whether the reader accepts it. Only then does it
 * open the file, giving a temp folder from App.getDownloadDir. onDestroy stops the reader.
 */
package com.obsanix.pdfreaderzs.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsanix.pdfreaderzs.App;
import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.base.BaseActivity;
import com.obsanix.pdfreaderzs.util.DataSqlHelper;
import com.obsanix.pdfreaderzs.view.ButtomDialogView;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * Viewer for every document that is not a PDF: the App.FILE_PATH file is shown through the X5
 * reader view and recorded as recently opened.
 */
public class TbsActivity extends BaseActivity implements View.OnClickListener {

    TextView iv_return;
    TextView tv_title;
    TextView iv_more;
    FrameLayout fl_reader;
    TbsReaderView mTbsReaderView;
    String path;

    @Override
    public int getLayoutRes() {
        return R.layout.act_tbs;
    }

    @Override
    protected void initData() {
        iv_return = findViewById(R.id.iv_return);
        tv_title = findViewById(R.id.tv_title);
        iv_more = findViewById(R.id.iv_more);
        fl_reader = findViewById(R.id.fl_reader);

        path = getIntent().getStringExtra(App.FILE_PATH);
        if (path == null) {
            path = "";
        }
        String name = path.substring(path.lastIndexOf("/") + 1);
        tv_title.setText(name);

        // The reader view is made and attached before the exists check, so onDestroy finds it even
        // when the file is missing; its callback ignores every action.
        mTbsReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer actionType, Object args, Object result) {
            }
        });
        fl_reader.addView(mTbsReaderView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (!new File(path).exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        DataSqlHelper.addFileBean(this, path, name);
        openFile();
    }

    private void openFile() {
        String extension = "";
        int dot = path.lastIndexOf(".");
        // A dot counts only after the last slash, so "/dir.v2/readme" gives no extension while
        // "/docs/A.DOCX" gives "docx".
        if (dot != -1 && dot > path.lastIndexOf("/")) {
            extension = path.substring(dot + 1).toLowerCase();
        }
        // When preOpen returns false the file is not opened and a toast says the type is not
        // supported.
        if (mTbsReaderView.preOpen(extension, false)) {
            Bundle bundle = new Bundle();
            bundle.putString("filePath", path);
            // tempPath names the working folder handed to the reader for this file.
            bundle.putString("tempPath", App.getDownloadDir("tbsTemp"));
            mTbsReaderView.openFile(bundle);
        } else {
            Toast.makeText(this, "暂不支持打开此文件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void initListener() {
        iv_return.setOnClickListener(this);
        iv_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_more:
                new ButtomDialogView(this, null, null, true, true, false, path).show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTbsReaderView != null) {
            mTbsReaderView.onStop();
        }
    }
}
