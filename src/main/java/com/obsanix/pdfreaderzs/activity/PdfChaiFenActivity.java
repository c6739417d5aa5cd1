/*
 * Lets the user pick pages of a PDF from a grid of page images and write only those pages into a
 * new PDF in the download folder. initData reads the file path from the intent, prepares the
 * progress dialog and starts a background thread that renders the pages. UIHandler carries
 * progress (message 3) and completion (message 0) back to the main thread, where showPages builds
 * the grid adapter. The adapter's checkboxes and the select-all icon both edit the shared
 * chaiIndex list; the split button turns it into page numbers and extracts them on another thread,
 * which reports back as message 1 or 2. A successful split is recorded through DataSqlHelper
 * before the screen closes.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obsanix.pdfreaderzs.App;
import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.base.BaseActivity;
import com.obsanix.pdfreaderzs.util.DataSqlHelper;
import com.obsanix.pdfreaderzs.util.PdfUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

public class PdfChaiFenActivity extends BaseActivity {

    @BindView(R.id.gv_img)
    GridView gv_img;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_all)
    ImageView iv_all;
    @BindView(R.id.btn_chaifen)
    Button btn_chaifen;

    UIHandler uiHandler;
    String path;
    String name;
    /**
     * True while select-all is on. onClick flips it after every tap on iv_all, and the icon
     * follows it.
     */
    private boolean allChoice;
    /**
     * Page images as strings handed to Glide. It is assigned on the background thread and read on
     * the main thread only after message 0.
     */
    ArrayList<String> bitmaps;
    AlertDialog mAlertDialog;
    TextView tvTip;
    MyGridAdapter myGridAdapter;
    /**
     * Minute precision, so the time part of the output name changes at most once a minute.
     */
    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd_HH_mm");
    /**
     * 0-based grid positions of the selected pages, in the order they were selected. That order
     * carries over into chaiFlag.
     */
    List<Integer> chaiIndex;
    /**
     * 1-based page numbers built from chaiIndex when the split starts.
     */
    int[] chaiFlag;
    /**
     * Output file path. The split thread writes it, and chaiFenFinish reads it after message 1.
     */
    String chaiFenPath;
    String time;
    @Override
    public int getLayoutRes() {
        return R.layout.act_pdfchaifen;
    }

    @Override
    protected void initData() {
        // The title and name are the text after the last '/', so "/x/book.pdf" gives "book.pdf". A
        // path with no '/' is used whole.
        path= getIntent().getExtras().getString(App.FILE_PATH);
        int i = path.lastIndexOf("/");
        if(path.length()>i&&i!=-1){
            tv_title.setText(path.substring(i+1));
            name=path.substring(i+1);
        }else{
            tv_title.setText(path);
            name=path;
        }
        chaiIndex=new ArrayList<>();
        uiHandler=new UIHandler(this);
        // The dialog is built once. Its custom view supplies tvTip, whose text showDialog changes
        // for each task.
        if(mAlertDialog == null){
            mAlertDialog = new AlertDialog.Builder(this, R.style.CustomProgressDialog).create();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.custom_progress_dialog_view,null);
        mAlertDialog.setView(view,0,0,0,0);
        mAlertDialog.setCanceledOnTouchOutside(false);
        tvTip = view.findViewById(R.id.tvTip);
        // Runs in the background. The grid adapter does not exist until message 0 arrives and
        // showPages() runs.
        pdfToBitmap(path);
    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.iv_return, R.id.btn_chaifen, R.id.iv_all})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_all:
                // When select-all is already on, the tap clears every selection. Otherwise it
                // fills the list with each position from 0 to bitmaps.size()-1. The grid is then
                // redrawn, so getView re-reads the checkbox states.
                if(allChoice){
                    iv_all.setImageResource(R.mipmap.check_box_normal);
                    if(chaiIndex!=null){
                        chaiIndex.clear();
                    }
                    if(myGridAdapter!=null){
                        myGridAdapter.notifyDataSetChanged();
                    }

                }else{
                    iv_all.setImageResource(R.mipmap.check_box_selected);
                    if(bitmaps!=null&&bitmaps.size()>0){
                        // The list is cleared before it is refilled, so no position appears twice.
                        chaiIndex.clear();
                        for (int i=0;i<bitmaps.size();i++){
                            chaiIndex.add(i);
                        }
                    }
                    if(myGridAdapter!=null){
                        myGridAdapter.notifyDataSetChanged();
                    }
                }
                allChoice=!allChoice;
                break;
            case R.id.btn_chaifen:
                // With nothing selected, only a toast is shown and no thread starts.
                if(chaiIndex==null||chaiIndex.size()==0){
                    App.showToast("您还没有选择合成页面");
                }else{
                    // page numbers passed to the extractor are 1-based
                    chaiFlag = new int[chaiIndex.size()];
                    for(int i=0;i<chaiIndex.size();i++){
                        // For example, positions [2, 0] become pages [3, 1].
                        chaiFlag[i]=chaiIndex.get(i)+1;
                    }
                    showDialog("正在拆分...");
                    new Thread(()->{
                        // For "book.pdf" the name becomes "book_<time>.pdf". A name with no '.'
                        // becomes "<time>_" plus the name, with no extension added. The name field
                        // then holds the output name used for the saved record, and is taken from
                        // the path again on each split.
                        time=sdf.format(new Date());
                        name=new File(path).getName();
                        int i = name.lastIndexOf(".");
                        if(name.length()>i&&i!=-1){
                            name=name.substring(0,i)+"_"+time+".pdf";
                        }else{
                            name=time+"_"+name;
                        }
                        // The output goes into the App.FILE_URL download directory under the new
                        // name.
                        chaiFenPath=App.getDownloadDir(App.FILE_URL)+name;
                        // Runs off the main thread. The result reaches the UI only as message 1 or
                        // 2 through uiHandler.
                        if(PdfUtil.ExtractPages(path, chaiFenPath, chaiFlag)){
                            uiHandler.sendEmptyMessage(1);
                        }else{
                            uiHandler.sendEmptyMessage(2);
                        }
                    }).start();
                }
                break;
        }
    }
    /**
     * Sets the tip text first and shows the dialog only if it is hidden, so repeated progress
     * calls just update the text.
     */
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
    /**
     * If the file does not exist, no dialog or thread starts, and the grid stays empty.
     */
    private void pdfToBitmap(String path){
        File file = new File(path);
        if(file.exists()){
            showDialog("获取缩略图...");
            new Thread(()->{
                // uiHandler is passed so conversion progress can arrive as message 3. Message 0 is
                // sent only after bitmaps has been assigned.
                bitmaps = PdfUtil.getPathPdfToBitmap(this, file,-1, uiHandler);
                uiHandler.sendEmptyMessage(0);
            }).start();
        }
    }

    /**
     * Runs on message 1. The toast and finish happen only when the record is saved; otherwise the
     * dialog closes and the screen stays open.
     */
    private void chaiFenFinish(){
        dismissDialog();
        if(DataSqlHelper.AddConversionfile(PdfChaiFenActivity.this,name,chaiFenPath)){
            Toast.makeText(this, "拆分成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    private void chaiFenError(){
        dismissDialog();
        Toast.makeText(this, "拆分失败", Toast.LENGTH_SHORT).show();
    }
    /**
     * For example, progress 3 and max 10 give the tip "…(3/10)".
     */
    private void updateProgress(int progress,int max){
        showDialog("获取缩略图...("+progress+"/"+max+")");
    }
    /**
     * The adapter gets the same list object as the bitmaps field, so its size is the number of
     * rendered pages.
     */
    private void showPages() {
        dismissDialog();
        myGridAdapter = new MyGridAdapter(this,bitmaps);
        gv_img.setAdapter(myGridAdapter);
        gv_img.setOnItemClickListener(myGridAdapter);
    }

    // 0: thumbnails ready, 1: split done, 2: split failed, 3: thumbnail progress
    public class UIHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a finished activity alive. Messages
         * that arrive after it has been collected are ignored, and so are thumbnail messages
         * that arrive after it was destroyed; a split's result still saves its record.
         */
        WeakReference<PdfChaiFenActivity> weakReference;

        public UIHandler(PdfChaiFenActivity activity) {
            weakReference = new WeakReference<PdfChaiFenActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PdfChaiFenActivity activity = weakReference.get();
            if (activity != null) {
                if (msg.what == 0 && !activity.isDestroyed()) {
                    activity.showPages();
                }
                if(msg.what==1){
                    activity.chaiFenFinish();
                }
                if(msg.what==2){
                    activity.chaiFenError();
                }
                if(msg.what==3 && !activity.isDestroyed()){
                    activity.updateProgress(msg.arg1,msg.arg2);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(uiHandler!=null){
            uiHandler.removeCallbacksAndMessages(null);
        }
        dismissDialog();
        new Thread(){
            @Override
            public void run() {
                PdfUtil.deleteDirectory(App.getDownloadDir(App.SNL_IMAGE));
            }
        }.start();
    }

    /**
     * Shows each page image, its 1-based number and a checkbox. A tap on the checkbox row edits
     * the activity's chaiIndex directly.
     */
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
                view = LayoutInflater.from(mCtx).inflate(R.layout.pdfchaifen_gvitem, null);
                viewHolder.iv_img = view.findViewById(R.id.iv_img);
                viewHolder.tv_num = view.findViewById(R.id.tv_num);
                viewHolder.ll_checkbox = view.findViewById(R.id.ll_checkbox);
                viewHolder.cb_delete = view.findViewById(R.id.cb_delete);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            viewHolder.tv_num.setText(""+(position+1));
            Glide.with(mCtx)
                    .load(bitmaps.get(position))
                    .into(viewHolder.iv_img);
            // The listener is set again on every call so that it captures this row's current
            // position, not a recycled one.
            viewHolder.ll_checkbox.setOnClickListener(v -> {
                if(viewHolder.cb_delete.isChecked()){
                    viewHolder.cb_delete.setChecked(false);
                    // The cast makes List.remove take out the value rather than the element at
                    // that index. Position 5 removes the entry 5, not the sixth entry.
                    chaiIndex.remove((Integer)position);
                }else{
                    viewHolder.cb_delete.setChecked(true);
                    chaiIndex.add(position);
                }
            });
            // The checkbox state is restored from chaiIndex, because a recycled view still shows
            // its previous row's state.
            if(isCheck(position)){
                viewHolder.cb_delete.setChecked(true);
            }else{
                viewHolder.cb_delete.setChecked(false);
            }
            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

        public class ViewHolder {
            ImageView iv_img;
            TextView tv_num;
            LinearLayout ll_checkbox;
            CheckBox cb_delete;
        }
    }
    /**
     * Scans chaiIndex for the position; the comparison unboxes each Integer to an int.
     */
    private boolean isCheck(int position){
        if(chaiIndex.size()==0){
            return false;
        }
        for(int i=0;i<chaiIndex.size();i++){
            if(chaiIndex.get(i)==position){
                return true;
            }
        }
        return false;
    }
    private void shareImg(){

    }
}
