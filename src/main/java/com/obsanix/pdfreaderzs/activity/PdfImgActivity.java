/*
 * Shows every page of a PDF as an image in a grid and shares the image of a single page when it is
 * tapped. initData reads the path, prepares the progress dialog and renders the pages off the main
 * thread. UIHandler brings progress (message 3) and readiness (message 0) back to the main thread,
 * where showPages sets the adapter, which is also the grid's click listener. A tap renders that
 * page on another thread into sharePath and sends message 1, and shareImg then shares it or shows
 * a failure toast. onDestroy deletes the App.SNL_IMAGE download directory.
 */
package com.obsanix.pdfreaderzs.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obsanix.pdfreaderzs.App;
import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.base.BaseActivity;
import com.obsanix.pdfreaderzs.util.PdfUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import butterknife.BindView;
import butterknife.OnClick;

public class PdfImgActivity extends BaseActivity{

    @BindView(R.id.gv_img)
    GridView gv_img;
    @BindView(R.id.tv_title)
    TextView tv_title;

    UIHandler uiHandler;
    String path;
    /**
     * Page images as strings handed to Glide. The render thread assigns it before it sends message
     * 0.
     */
    ArrayList<String> bitmaps;
    AlertDialog mAlertDialog;
    TextView tvTip;
    MyGridAdapter myGridAdapter;
    /**
     * The image to share. The tap thread writes it, and shareImg reads it on message 1.
     */
    String sharePath;
    @Override
    public int getLayoutRes() {
        return R.layout.act_pdfimg;
    }

    @Override
    protected void initData() {
        path= getIntent().getExtras().getString(App.FILE_PATH);
        // The title is the text after the last '/', or the whole path when there is none.
        int i = path.lastIndexOf("/");
        if(path.length()>i&&i!=-1){
            tv_title.setText(path.substring(i+1));
        }else{
            tv_title.setText(path);
        }
        uiHandler=new UIHandler(this);
        if(mAlertDialog == null){
            mAlertDialog = new AlertDialog.Builder(this, R.style.CustomProgressDialog).create();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.custom_progress_dialog_view,null);
        mAlertDialog.setView(view,0,0,0,0);
        mAlertDialog.setCanceledOnTouchOutside(false);
        tvTip = view.findViewById(R.id.tvTip);
        pdfToBitmap(path);
    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.iv_return})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
        }
    }
    private void pdfToBitmap(String path){
        File file = new File(path);
        // A missing file starts no dialog or thread, so the grid stays empty.
        if(file.exists()){
            showDialog("转换图片中...");
            new Thread(()->{
                bitmaps = PdfUtil.getPathPdfToBitmap(this, file,-1, uiHandler);
                uiHandler.sendEmptyMessage(0);
            }).start();
        }
    }

    private void showPages() {
        dismissDialog();
        myGridAdapter = new MyGridAdapter(this,bitmaps);
        gv_img.setAdapter(myGridAdapter);
        gv_img.setOnItemClickListener(myGridAdapter);
    }
    private void showDialog(String tip){
        tvTip.setText(tip);
        Log.d("LLLL", tip);
        if(mAlertDialog!=null&&!mAlertDialog.isShowing()){
            mAlertDialog.show();
        }
    }

    private void dismissDialog(){
        if(mAlertDialog!=null){
            mAlertDialog.dismiss();
        }
    }

    // 0: images ready, 1: share image ready, 3: conversion progress
    public class UIHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a destroyed activity alive. Messages
         * arriving after it has been collected, or cleared in onDestroy, are ignored.
         */
        WeakReference<PdfImgActivity> weakReference;

        public UIHandler(PdfImgActivity activity) {
            weakReference = new WeakReference<PdfImgActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PdfImgActivity activity = weakReference.get();
            if (activity != null) {
                if (msg.what == 0) {
                    activity.showPages();
                }
                if(msg.what==1){
                    activity.shareImg();
                }
                if(msg.what==3){
                    activity.updateProgress(msg.arg1,msg.arg2);
                }
            }
        }
    }
    private void updateProgress(int progress,int max){
        showDialog("转换图片中...("+progress+"/"+max+")");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages, and ignores later ones, so no dialog, grid or share work runs
        // after destruction.
        if(uiHandler!=null){
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.weakReference.clear();
        }
        dismissDialog();
        new Thread(){
            @Override
            public void run() {
                PdfUtil.deleteDirectory(App.getDownloadDir(App.SNL_IMAGE));
            }
        }.start();
    }

    private class MyGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        Context mCtx;
        ArrayList<String> bitmaps;
        public MyGridAdapter(Context mCtx,ArrayList<String> bitmaps) {
            this.mCtx = mCtx;
            this.bitmaps = bitmaps;
        }

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public Object getItem(int i) {
            return bitmaps.get(i);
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
                view = LayoutInflater.from(mCtx).inflate(R.layout.pdfimg_gvitem, null);
                viewHolder.iv_img = view.findViewById(R.id.iv_img);
                viewHolder.tv_num = view.findViewById(R.id.tv_num);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            viewHolder.tv_num.setText(""+(position+1));
            Glide.with(mCtx)
                    .load(bitmaps.get(position))
                    .into(viewHolder.iv_img);
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showDialog("正在获取分享图片...");
            new Thread(()->{
                sharePath=PdfUtil.getPathPdfToBitmap(mCtx, new File(path), position, uiHandler).get(0);
                uiHandler.sendEmptyMessage(1);
            }).start();
        }

        public class ViewHolder {
            ImageView iv_img;
            TextView tv_num;
        }
    }
    /**
     * Shares the path when it is non-empty; otherwise it shows a failure toast.
     */
    private void shareImg(){
        dismissDialog();
        if(sharePath!=null&&!sharePath.equals("")){
            PdfUtil.shareSingleImage(this,sharePath);
        }else{
            Toast.makeText(this, "获取文件失败", Toast.LENGTH_SHORT).show();
        }
    }
}
