/*
 * Opens the file named by the App.FILE_PATH extra and records it with DataSqlHelper.addFileBean.
 * It then renders the pages on a worker thread through PdfUtil.getPathPdfToBitmap, which reports
 * progress to UIHandler as message 3 before the worker posts message 0. UIHandler reaches the
 * activity through a weak reference: it updates the progress dialog, then binds PageAdapter to the
 * image paths held in pages. onDestroy drops pending messages and starts a thread that deletes the
 * App.SNL_IMAGE download directory.
 */
package com.obsanix.pdfreaderzs.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obsanix.pdfreaderzs.App;
import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.base.BaseActivity;
import com.obsanix.pdfreaderzs.util.DataSqlHelper;
import com.obsanix.pdfreaderzs.util.PdfUtil;
import com.obsanix.pdfreaderzs.view.ButtomDialogView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * PDF viewer: renders every page of the App.FILE_PATH file to an image and lists them one under
 * another. Opening a file records it as recently opened; the page images are removed on close.
 */
public class AllPDFActivity extends BaseActivity implements View.OnClickListener {

    TextView iv_return;
    TextView tv_title;
    TextView iv_more;
    ListView lv_pages;

    String path;
    ArrayList<String> pages;
    UIHandler uiHandler;
    AlertDialog mAlertDialog;
    TextView tvTip;

    @Override
    public int getLayoutRes() {
        return R.layout.act_allpdf;
    }

    @Override
    protected void initData() {
        iv_return = findViewById(R.id.iv_return);
        tv_title = findViewById(R.id.tv_title);
        iv_more = findViewById(R.id.iv_more);
        lv_pages = findViewById(R.id.lv_pages);

        path = getIntent().getStringExtra(App.FILE_PATH);
        if (path == null) {
            // A missing extra becomes an empty path, which the exists check below turns into the
            // 文件不存在 toast rather than a crash.
            path = "";
        }
        // Keeps the text after the last slash, e.g. "/sdcard/a.pdf" gives "a.pdf"; with no slash
        // lastIndexOf is -1 and the whole path is kept.
        String name = path.substring(path.lastIndexOf("/") + 1);
        tv_title.setText(name);

        uiHandler = new UIHandler(this);
        mAlertDialog = new AlertDialog.Builder(this, R.style.CustomProgressDialog).create();
        View view = LayoutInflater.from(this).inflate(R.layout.custom_progress_dialog_view, null);
        mAlertDialog.setView(view, 0, 0, 0, 0);
        mAlertDialog.setCanceledOnTouchOutside(false);
        tvTip = view.findViewById(R.id.tvTip);

        final File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
            // Returning here sends no message and shows no dialog, so the list stays empty.
            return;
        }
        DataSqlHelper.addFileBean(this, path, name);
        showDialog("加载中...");
        new Thread(() -> {
            // Progress arrives as message 3; message 0 follows once pages is assigned.
            pages = PdfUtil.getPathPdfToBitmap(this, file, -1, uiHandler);
            // Sent even if rendering returned null; showPages replaces null with an empty list.
            uiHandler.sendEmptyMessage(0);
        }).start();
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
                // Same arguments as the non-PDF viewer passes, so both screens open the same sheet
                // for their file.
                new ButtomDialogView(this, null, null, true, true, false, path).show();
                break;
        }
    }

    private void showPages() {
        dismissDialog();
        if (pages == null) {
            pages = new ArrayList<>();
        }
        lv_pages.setAdapter(new PageAdapter(this, pages));
    }

    private void updateProgress(int progress, int max) {
        // Reuses the open dialog and only changes its text, e.g. progress 3 of 12 reads
        // 加载中...(3/12).
        showDialog("加载中...(" + progress + "/" + max + ")");
    }

    private void showDialog(String tip) {
        tvTip.setText(tip);
        // The isShowing check lets repeated progress updates call this without calling show again
        // each time.
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }

    private void dismissDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing queued messages keeps a late 0 or 3 from reaching this closed activity;
        // clearing the reference covers anything the worker sends afterwards.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.weakReference.clear();
        }
        dismissDialog();
        // Deletion runs on its own thread so removing many page images does not hold up the main
        // thread while closing.
        new Thread() {
            @Override
            public void run() {
                PdfUtil.deleteDirectory(App.getDownloadDir(App.SNL_IMAGE));
            }
        }.start();
    }

    // 0: pages ready, 3: rendering progress
    static class UIHandler extends Handler {
        WeakReference<AllPDFActivity> weakReference;

        /**
         * Takes the looper of the creating thread, the main thread in initData, so handleMessage
         * runs on the UI thread.
         */
        UIHandler(AllPDFActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AllPDFActivity activity = weakReference.get();
            if (activity != null) {
                if (msg.what == 0) {
                    activity.showPages();
                }
                // arg1 carries the pages done and arg2 the total.
                if (msg.what == 3) {
                    activity.updateProgress(msg.arg1, msg.arg2);
                }
            }
        }
    }

    private static class PageAdapter extends BaseAdapter {
        Context mCtx;
        ArrayList<String> pages;
        // Page images are rewritten under the same names for every file, so none is cached.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        PageAdapter(Context mCtx, ArrayList<String> pages) {
            this.mCtx = mCtx;
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object getItem(int i) {
            return pages.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mCtx).inflate(R.layout.item_pdfpage, parent, false);
            }
            // Looked up on each bind, not kept in a holder; Glide cancels any earlier load into a
            // reused ImageView.
            ImageView iv_page = view.findViewById(R.id.iv_page);
            Glide.with(mCtx)
                    .load(pages.get(position))
                    .apply(options)
                    .into(iv_page);
            return view;
        }
    }
}
