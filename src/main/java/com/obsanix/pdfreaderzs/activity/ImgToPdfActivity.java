/*
 * Collects image Uris from the system picker into mList, the very list the grid adapter shows and
 * edits, so picks, removals and numbering all act on one list. convert copies that list and hands
 * it to PdfUtil.imagesToPdf on a worker thread, writing to a time-stamped name under the
 * App.IMAGE_TO_PDF directory. The worker reports back through UIHandler with message 1 or 2. On
 * success the file is recorded with DataSqlHelper.AddConversionfile and the screen closes; on
 * failure it stays open with the images still listed.
 */
package com.obsanix.pdfreaderzs.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obsanix.pdfreaderzs.App;
import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.base.BaseActivity;
import com.obsanix.pdfreaderzs.util.DataSqlHelper;
import com.obsanix.pdfreaderzs.util.PdfUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Images chosen by the user, shown in order in a grid, made into one PDF with a page per image.
 */
public class ImgToPdfActivity extends BaseActivity {

    public static final int REQUEST_CODE_IMAGE = 1001;

    TextView iv_return;
    TextView tv_title;
    GridView gv_img;
    Button btn_add;
    Button btn_convert;

    UIHandler uiHandler;
    List<Uri> mList;
    MyGridAdapter myGridAdapter;
    AlertDialog mAlertDialog;
    TextView tvTip;
    //生成PDF的文件名和路径
    String name;
    String path;

    @Override
    public int getLayoutRes() {
        return R.layout.act_imgtopdf;
    }

    @Override
    protected void initData() {
        iv_return = findViewById(R.id.iv_return);
        tv_title = findViewById(R.id.tv_title);
        gv_img = findViewById(R.id.gv_img);
        btn_add = findViewById(R.id.btn_add);
        btn_convert = findViewById(R.id.btn_convert);
        tv_title.setText("图片转PDF");
        uiHandler = new UIHandler(this);
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(this, R.style.CustomProgressDialog).create();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.custom_progress_dialog_view, null);
        mAlertDialog.setView(view, 0, 0, 0, 0);
        mAlertDialog.setCanceledOnTouchOutside(false);
        tvTip = view.findViewById(R.id.tvTip);
        // The adapter holds this same list object, so adding to mList and calling
        // notifyDataSetChanged is how the grid updates.
        mList = new ArrayList<>();
        myGridAdapter = new MyGridAdapter(this, mList);
        gv_img.setAdapter(myGridAdapter);
    }

    @Override
    protected void initListener() {
        iv_return.setOnClickListener(v -> finish());
        btn_add.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // EXTRA_ALLOW_MULTIPLE lets the picker return several images in ClipData; a picker
            // that returns one may use getData instead.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_CODE_IMAGE);
        });
        btn_convert.setOnClickListener(v -> convert());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and empty results leave the list as it is.
        if (requestCode != REQUEST_CODE_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Several picks arrive as ClipData, a single one may arrive only through getData, which
        // the else branch handles. Picks are appended, so choosing the same image twice lists it
        // twice.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    mList.add(uri);
                }
            }
        } else if (data.getData() != null) {
            mList.add(data.getData());
        }
        myGridAdapter.notifyDataSetChanged();
    }

    private void convert() {
        if (mList.size() == 0) {
            Toast.makeText(this, "请先添加图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is the current time to the second plus .pdf, formatted in the default locale
        // and time zone.
        name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".pdf";
        // The directory is joined straight to the name, so the path depends on getDownloadDir's
        // result ending with a separator.
        path = App.getDownloadDir(App.IMAGE_TO_PDF) + name;
        // The worker gets its own copy, so removing an image meanwhile does not touch it.
        final List<Uri> images = new ArrayList<>(mList);
        // name and path stay in fields for convertFinish; outPath fixes this run's path for the
        // worker.
        final String outPath = path;
        showDialog("正在转换...");
        new Thread(() -> {
            boolean ok = PdfUtil.imagesToPdf(this, images, outPath);
            // Only a yes or no crosses threads; the handler then acts on the main looper.
            uiHandler.sendEmptyMessage(ok ? 1 : 2);
        }).start();
    }

    private void showDialog(String tip) {
        tvTip.setText(tip);
        Log.d("LLLL", tip);
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }

    private void dismissDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    private void convertFinish() {
        dismissDialog();
        // Reads the name and path fields set by the latest convert call.
        DataSqlHelper.AddConversionfile(this, name, path);
        Toast.makeText(this, "转换成功", Toast.LENGTH_SHORT).show();
        // Closing the screen also discards the picked images.
        finish();
    }

    private void convertError() {
        dismissDialog();
        Toast.makeText(this, "转换失败", Toast.LENGTH_SHORT).show();
    }

    // 1: PDF written, 2: conversion failed
    static class UIHandler extends Handler {
        WeakReference<ImgToPdfActivity> weakReference;

        UIHandler(ImgToPdfActivity activity) {
            // Bound to the main looper explicitly, so convertFinish and convertError run on the UI
            // thread wherever the handler is built.
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImgToPdfActivity activity = weakReference.get();
            if (activity != null) {
                if (msg.what == 1) {
                    activity.convertFinish();
                } else if (msg.what == 2) {
                    activity.convertError();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            // Drops any result message still queued.
            uiHandler.removeCallbacksAndMessages(null);
        }
        dismissDialog();
    }

    private class MyGridAdapter extends BaseAdapter {
        Context mCtx;
        List<Uri> images;

        public MyGridAdapter(Context mCtx, List<Uri> images) {
            this.mCtx = mCtx;
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int i) {
            return images.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            View view;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mCtx).inflate(R.layout.imgtopdf_gvitem, viewGroup, false);
                viewHolder.iv_img = view.findViewById(R.id.iv_img);
                viewHolder.tv_num = view.findViewById(R.id.tv_num);
                viewHolder.iv_delete = view.findViewById(R.id.iv_delete);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // Shows the 1-based position, e.g. 1 for the first image. Because notifyDataSetChanged
            // rebinds every row, the numbers close up after a removal.
            viewHolder.tv_num.setText("" + (position + 1));
            Glide.with(mCtx)
                    .load(images.get(position))
                    .into(viewHolder.iv_img);
            // Re-set on every bind so it removes this position, not a recycled view's old one.
            viewHolder.iv_delete.setOnClickListener(v -> {
                // position is the one captured at this bind. Removing shifts later images down
                // one, and the rebind that follows gives each button its new position. This list
                // is mList itself, so the removal also changes what convert will copy.
                images.remove(position);
                notifyDataSetChanged();
            });
            return view;
        }

        public class ViewHolder {
            ImageView iv_img;
            TextView tv_num;
            TextView iv_delete;
        }
    }
}
