/*
 * Shows the text recognised from one photo, or an already saved scan record, and lets the user
 * edit, save, copy, share or translate it. initData picks the mode: a "historyword" extra fills
 * the fields from that record, and otherwise startScan reads the IMAGE_PATH extra, decodes a
 * downscaled, upright bitmap, shows the progress dialog and passes the path to RecognizeService.
 * The recognition callback only posts a message to MainHandler. For a non-empty result,
 * MainHandler closes the dialog, fills et_result, stamps the time and stores a new HistoryWord.
 * Either save path sets isHasSave, and onDestroy then broadcasts App.REFRESH_HOME_DATA.
 */
package com.obsanix.pdfreaderzs.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obsanix.pdfreaderzs.App;
import com.obsanix.pdfreaderzs.MainActivity;
import com.obsanix.pdfreaderzs.R;
import com.obsanix.pdfreaderzs.base.BaseActivity;
import com.obsanix.pdfreaderzs.bdocr.CameraActivity;
import com.obsanix.pdfreaderzs.bdocr.RecognizeService;
import com.obsanix.pdfreaderzs.data.HistoryWord;
import com.obsanix.pdfreaderzs.util.BDOrc;
import com.obsanix.pdfreaderzs.util.HelpUtils;
import com.obsanix.pdfreaderzs.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 扫描的结果
 */
public class ResultScanActivity extends BaseActivity implements View.OnClickListener, MainActivity.UpdataSacnHistory {
    //Intent中相片路径的键
    public static final String EXTRA_SELECTED_PICTURE_PATH = "selected_picture_path";
    /**
     * 原始图片
     */
    private static String OriginalImage;
    public static final String SAVE_INSTANCE_IMAGE_PATH = "save_instance_image_path";
    /**
     * 通过路径传递相片
     */
    public static final String IMAGE_PATH = "imagePath";
    public static int mStaticSelectedItem;
    public static String[] strLanguage = new String[70];
    /**
     * Message codes posted to mHandler. MainHandler handles all three, and only
     * BD_DECODING_PROCESS_FINISH does more than close the progress dialog.
     */
    private static final int DECODING_PROCESS_FAILED = 2002;
    private static final int RECOGNITION_EMPTY = 2003;
    private static final int BD_DECODING_PROCESS_FINISH = 2004;
    /**
     * Holds the decoded, downscaled and rotated photo. startScan only checks it for null before
     * starting recognition; the recognizer itself is given the file path, not this bitmap.
     */
    public Bitmap mBitmap;
    public int mSelectedItem;
    public int mOpenSetLangFlg;
    /**
     * 相片的路径
     */
    private String mCurrentPhotoPath;
    public String tempImagePathDir;
    private boolean is_bd;
    Intent intent;
    /**
     * 扫描的图片
     */
    ImageView iv_iamge;
    /**
     * 扫描的结果显示
     */
    EditText et_result;
    EditText et_title;
    EditText et_remark;
    /**
     * 扫描的时间
     */
    TextView tv_time;
    TextView tv_nodata;
    LinearLayout ll_nodata;
    LinearLayout ll_result;
    ScrollView mScrollView;
    TextView tv_title;
    TextView tv_edit;
    private Menu menu;
    /**
     * 扫描记录
     */
    HistoryWord data;
    /**
     * Process-wide ImageLoader singleton; initData initialises it with the default configuration
     * each time the activity starts.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * 正在识别时的对话框
     */
    ProgressDialog mProgressDialog;
    /**
     * 保存扫面时间的
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * 百度扫描的结果
     */
    String bdResult;
    /**
     * Created together with the activity, so it is bound to the looper of the constructing thread,
     * which for an Activity is the main thread. That is what lets the recognition callback post
     * results that then update views on that thread.
     */
    public Handler mHandler = new MainHandler();
    /**
     * startScan reports the photo path back through setResult only while this is true, and then
     * clears it.
     */
    boolean isCamera = false;
    /**
     * Set by saveHistoryWord and saveHistory on success. onDestroy sends the refresh broadcast
     * only when it is true.
     */
    boolean isHasSave = false;
    private String TAG = "ResultADBanner";
    //扫描的时间
    private String mTime;
    /**
     * Reused as the broadcast intent in sendUpdateData; only its action is ever set.
     */
    final Intent result = new Intent();
    /**
     * Resets the selection state, shows the result layout with all three text fields editable, and
     * prepares the progress dialog before either mode can need it. It then branches on the launch
     * extras.
     */
    @Override
    protected void initData() {
        mStaticSelectedItem = 0;
        mOpenSetLangFlg = 0;
        mSelectedItem = 1;
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        ll_result.setVisibility(View.VISIBLE);
        ll_nodata.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        et_title.setEnabled(true);
        et_result.setEnabled(true);
        et_remark.setEnabled(true);
        initDialog();
        tv_title.setText("扫描结果");

        // getExtras() is read without a null check, so the activity must be started with extras. A
        // "historyword" extra takes precedence over IMAGE_PATH.
        Bundle extras = getIntent().getExtras();
        if(extras.containsKey("historyword")){
            data = (HistoryWord) extras.getSerializable("historyword");
            initLoadData();
        }else{
            startScan();
        }
    }

    /**
     * Fills the form from the loaded record and does nothing when the extra held null. Only the
     * record's cropper image is shown, loaded by Glide.
     */
    private void initLoadData() {
        if(data == null){
            return;
        }
        et_title.setText(data.getName());
        et_result.setText(data.getWord());
        et_remark.setText(data.getRemark());
        tv_time.setText(data.getTime());
        Glide.with(this)
                .load(data.getCropperImage())
                .into(iv_iamge);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.result_menu, menu);
        this.menu= menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 初始化正在识别时的对话框
     *
     */
    private void initDialog() {
        // The dialog is cancelable, so back can dismiss the spinner while recognition is still
        // running. A result that arrives later is still delivered through mHandler.
        mProgressDialog = new ProgressDialog(this);
        // 实例化
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar));
        // 设置进度条风格，风格为圆形，旋转的
        mProgressDialog.setMessage("正在很努力的识别...");
        // 设置ProgressDialog 提示信息
        mProgressDialog.setIndeterminate(false);
        // 设置ProgressDialog 的进度条是否不明确
        mProgressDialog.setCancelable(true);
        // 设置ProgressDialog 是否可以按退回键取消
    }

    /**
     * The broadcast runs after super.onDestroy and only if a record was saved during this visit,
     * so viewing without saving sends nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isHasSave) {
            sendUpdateData();
        }
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        // mCurrentPhotoPath is assigned only here. editHistory and saveHistory both require it to
        // be non-null.
        mCurrentPhotoPath = getIntent().getExtras().getString(IMAGE_PATH);
        // A missing or empty path stops the scan after a toast, and the dialog is never shown.
        if (mCurrentPhotoPath == null || mCurrentPhotoPath.equals("")) {
            Toast.makeText(this, "图片路径错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Glide.with(this)
                .load(mCurrentPhotoPath)
                .into(iv_iamge);
        if (isCamera) {
            final Intent intent = new Intent();
            intent.putExtra(EXTRA_SELECTED_PICTURE_PATH, mCurrentPhotoPath);
            setResult(RESULT_OK, intent);
            isCamera = false;
        }
        // 读取图像
        if (mCurrentPhotoPath != null) {
            int degree = readPicDegree(mCurrentPhotoPath);
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only pass: with inJustDecodeBounds set, decodeFile fills outWidth and
            // outHeight without allocating pixels and returns null.
            opts.inJustDecodeBounds = true;
            mBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, opts);
            int imgWidth = opts.outWidth;
            int imgHeight = opts.outHeight;
            int scalWidth = 2000;
            int scalHeight = 2000;
            // 设置缩放比
            if (imgWidth > scalWidth && imgHeight > scalHeight) {
                if (imgWidth > imgHeight) {
                    opts.inSampleSize = 1 + imgWidth / scalWidth;
                } else {
                    opts.inSampleSize = 1 + imgHeight / scalHeight;
                }
            } else {
                opts.inSampleSize = 1;
            }
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // 创建内存
            opts.inJustDecodeBounds = false;
            // Real decode with the chosen sample size. A file that cannot be decoded leaves
            // mBitmap null.
            mBitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, opts);
            if (degree != 0) {
                //回正
                mBitmap =  rotateBitmap(degree,mBitmap);
            }
            // Recognition starts only when decoding produced a bitmap, so an unreadable image ends
            // without a dialog or a message.
            if (mBitmap != null) {
                mProgressDialog.show();
                BDOcr(mCurrentPhotoPath);
            }
        }
    }

    /**
     * The recognizer is given the file path. Its listener only posts messages, so the view updates
     * run on the thread that owns mHandler. A null or empty result is sent as
     * RECOGNITION_EMPTY, which just closes the dialog.
     */
    private void BDOcr(String photoPath) {
        RecognizeService.recGeneralBasic(this, photoPath,
                new RecognizeService.ServiceListener() {
                    @Override
                    public void onResult(String result) {
                        // The raw result is stored before posting. MainHandler later reads it and
                        // overwrites it with the parsed text.
                        bdResult = result;
                        if (bdResult == null || bdResult.equals("")) {
                            mHandler.sendMessage(mHandler.obtainMessage(RECOGNITION_EMPTY));
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(BD_DECODING_PROCESS_FINISH));
                        }
                    }
                });
    }


    /**
     * Maps the EXIF orientation tag to the angle used by rotateBitmap: 90, 180 or 270. It returns
     * 0 for the normal, mirrored or transposed values, for a missing tag, and when the file cannot
     * be opened; in that last case the IOException is only printed.
     */
    public int readPicDegree(String path) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exifInterface != null) {
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }

        return degree;
    }

    /**
     * 旋转Bitmap
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap source) {
        // Builds a new filtered bitmap through the rotation matrix. For 90 or 270 the width and
        // height are swapped. source must be non-null because its size is read first.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0,
                source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Single dispatcher for every clickable view wired by the generated binding, chosen by view
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_iamge:
            case R.id.tv_add:
                case R.id.ll_nodata:
                // Three views share this branch. It opens CameraActivity with a fresh output file
                // in the download directory, named by the current time in milliseconds plus
                // ".jpg".
                String outputFilePath = App.getDownloadDir(null) + System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent(ResultScanActivity.this, CameraActivity.class);
                intent.putExtra("outputFilePath", outputFilePath);
                intent.putExtra("contentType", "general");
                startActivity(intent);
                break;
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_edit:
                // tv_edit is a two-state toggle whose label is the state. While it shows the save
                // text, a successful saveHistory switches it back to edit. Otherwise, a successful
                // editHistory unlocks the fields, switches the label to save and raises the
                // keyboard on et_result.
                if(tv_edit.getText().toString().equals(getString(R.string.menu_save_text))){
                    if(saveHistory()){
                        tv_edit.setText(R.string.menu_edit_text);
                    }
                }else{
                    if(editHistory()){
                        tv_edit.setText(R.string.menu_save_text);
                        HelpUtils.showKeyboard(et_result,this);
                    }
                }
                break;
            case R.id.tv_copy:
                if(StringUtil.isEmpty(et_result.getText().toString())){
                    App.ToastShow(this,"未获取到扫描结果");
                    return;
                }
                HelpUtils.Copy(this,et_result.getText().toString());
                App.ToastShow(this,"已复制到剪切板");
                break;
            case R.id.tv_share:
                // Uses the app name as the share title when the title field is empty.
                HelpUtils.ShareToFriend(this,StringUtil.isEmpty(et_title.getText().toString())
                        ?getString(R.string.app_name):et_title.getText().toString(),et_result.getText().toString());
                break;
            case R.id.tv_fanyi:
                if(!StringUtil.isEmpty(et_result.getText().toString())){
                    // The text is URL-encoded with the one-argument URLEncoder.encode, which uses
                    // the platform default charset. It is appended to a web translation page
                    // opened in BrowserActivity, and empty text does nothing.
                    String result = URLEncoder.encode(et_result.getText().toString());
                    Intent fanyiIntent = new Intent(this, BrowserActivity.class);
                    fanyiIntent.putExtra("name", "翻译");
                    fanyiIntent.putExtra("isllq", "0");
                    fanyiIntent.putExtra("pingbi", "");
                    fanyiIntent.putExtra("url", "https://fanyi.baidu.com/#zh/en/" + result);
                    startActivity(fanyiIntent);
                }
                break;
        }
    }

    /**
     * 保存一条记录
     *
     *
     */
    private void saveHistoryWord(String name , String word ,String mTime) {


        // A record is stored only for non-blank text; blank text saves nothing and leaves data as
        // it was. Each call creates a new HistoryWord with collection 0, the scan path as the
        // cropper image and the shared static original image.
        if (!word.trim().equals("") && word.trim() != null) {
            data = new HistoryWord();
            data.setCropperImage(mCurrentPhotoPath);
            data.setOriginalImage(getOriginalImage());
            data.setName(name);
            data.setWord(word);
            data.setTime(mTime);
            data.setCollection(0);
            // On success, isHasSave triggers the refresh broadcast in onDestroy. On failure only a
            // toast is shown.
            if (data.save()) {
                isHasSave = true;
            } else {
                Toast.makeText(ResultScanActivity.this, "保存数据失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 更新数据
     */
    private void sendUpdateData() {
        result.setAction(App.REFRESH_HOME_DATA);
        sendBroadcast(result);
    }
    /**
     * Only re-enables the three fields; nothing is written here.
     */
    @Override
    public boolean editHistory() {
        if (mCurrentPhotoPath == null){
            App.ToastShow(this,"请先选择照片");
            return false;
        }
        et_title.setEnabled(true);
        et_result.setEnabled(true);
        et_remark.setEnabled(true);
        return true;
    }

    /**
     * Delegates persistence to HelpUtils.updateWords with the trimmed title and text, the
     * untrimmed remark and mTime. On true the fields are locked read-only, and otherwise they stay
     * editable.
     */
    @Override
    public boolean saveHistory() {
        if (mCurrentPhotoPath == null){
            App.ToastShow(this,"请先选择照片");
            return false;
        }
        if(HelpUtils.updateWords(ResultScanActivity.this,et_title.getText().toString().trim(),et_result.getText().toString().trim(),mTime,et_remark.getText().toString())){
            et_title.setEnabled(false);
            et_result.setEnabled(false);
            et_remark.setEnabled(false);
            App.ToastShow(this,"保存成功");
            isHasSave = true;
            return true;
        }else{
            et_title.setEnabled(true);
            et_result.setEnabled(true);
            et_remark.setEnabled(true);
            App.ToastShow(this,"保存失败");
            return false;
        }
    }

    /**
     * Click wiring is done by the view binding, so nothing is registered here.
     */
    @Override
    protected void initListener() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.frg_item;
    }

    /**
     * 处理界面发送来的消息
     */
    private class MainHandler extends Handler {
        /**
         * Runs on mHandler's thread. Every code closes the dialog if it is still showing; it may
         * already be gone because the dialog is cancelable.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RECOGNITION_EMPTY:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                case DECODING_PROCESS_FAILED:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                case BD_DECODING_PROCESS_FINISH:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    mScrollView.setVisibility(View.VISIBLE);
                    ll_result.setVisibility(View.VISIBLE);
                    ll_nodata.setVisibility(View.GONE);
                    // The raw recognizer result is replaced by the string BDOrc.getStringByBDjson
                    // returns, so from here on bdResult holds the text that is displayed and
                    // saved.
                    bdResult = BDOrc.getStringByBDjson(bdResult);
                    et_result.setText(bdResult);
                    // mTime is stamped when the result arrives, in yyyy-MM-dd HH:mm form. The same
                    // value is shown, stored in the new record and later passed to saveHistory.
                    mTime = sdf.format(new Date());
                    tv_time.setText(mTime);
                    // Auto-saves with whatever the title field holds at this moment, which may be
                    // empty.
                    saveHistoryWord(et_title.getText().toString(),bdResult,mTime);
                    break;
            }
        }
    }

    /**
     * Static, so one value is shared by all instances and copied into each record saved
     * afterwards.
     */
    public static String getOriginalImage() {
        return OriginalImage;
    }

    public static void setOriginalImage(String originalImage) {
        OriginalImage = originalImage;
    }
}
