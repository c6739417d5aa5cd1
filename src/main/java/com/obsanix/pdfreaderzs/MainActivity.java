/*
 * Runs the app's start screen. Three bottom-bar labels switch the content area between three
 * fragments that showTab keeps alive. onCreate holds back the start-up work behind an agreement
 * dialog, shown until App.setYHXY stores acceptance. startDuties then asks for storage permission
 * where needed, requests the OCR token whose arrival sets the static hasGotToken flag, and starts
 * a background download of the converter config into App storage. The permission request, token
 * request and download are started together without waiting on each other.
 */
package com.obsanix.pdfreaderzs;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.obsanix.pdfreaderzs.frag.FragPdfFile;
import com.obsanix.pdfreaderzs.frag.FrgAllHistory;
import com.obsanix.pdfreaderzs.frag.HomeFrag;
import com.obsanix.pdfreaderzs.util.HelpUtils;
import com.obsanix.pdfreaderzs.view.CustomAlertDialog;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Launcher: hosts the three tabs 首页, 文档 and 扫描 behind a bottom bar, and runs the start-up
 * duties (user agreement, storage permission, OCR token, converter config).
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    private static final int REQUEST_PERMISSION_STORAGE = 100;
    /**
     * Set once the OCR SDK has handed out its access token; the 扫描 tab opens the camera only then.
     */
    public static boolean hasGotToken = false;

    /**
     * Implemented by the screens that edit and save scan results.
     */
    public interface UpdataSacnHistory {
        boolean editHistory();

        boolean saveHistory();
    }

    TextView tab_home;
    TextView tab_doc;
    TextView tab_scan;
    HomeFrag homeFrag;
    FragPdfFile fragPdfFile;
    FrgAllHistory frgAllHistory;
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tab_home = findViewById(R.id.tab_home);
        tab_doc = findViewById(R.id.tab_doc);
        tab_scan = findViewById(R.id.tab_scan);
        tab_home.setOnClickListener(this);
        tab_doc.setOnClickListener(this);
        tab_scan.setOnClickListener(this);
        // Tab 0 is shown before the agreement is settled, so the home screen already sits behind
        // the dialog.
        showTab(0);

        // The remaining start duties run once the user agreement is accepted; refusing closes the
        // app. After one acceptance later starts ask nothing.
        if (!App.getYHXY(this)) {
            CustomAlertDialog dialog = new CustomAlertDialog(this) {
                @Override
                public void onRightBtnClick() {
                    App.setYHXY(MainActivity.this, true);
                    startDuties();
                }

                @Override
                public void onLeftBtnClick() {
                    finish();
                }
            };
            dialog.setMsg("欢迎使用！在使用本应用前，请您仔细阅读并充分理解《用户协议》和《隐私政策》。"
                    + "同意后方可继续使用本应用；不同意将退出应用。");
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            startDuties();
        }
    }

    /**
     * Reached either from the dialog's accept button or straight from onCreate, so it runs at most
     * once per onCreate. Permission is requested only when HelpUtils.checkTargetSdkVersion returns
     * true and write access is not yet granted, with read access asked alongside. The grant result
     * is not awaited: the token request and download begin at once.
     */
    private void startDuties() {
        if (HelpUtils.checkTargetSdkVersion(this)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
        }
        initAccessToken();
        loadZhuanHuanUrl(App.url);
    }

    /**
     * Asks the OCR SDK for its access token; the answer arrives on a background thread.
     */
    private void initAccessToken() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // Runs on the SDK's callback thread and touches no views, only the flag.
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                // On failure the flag stays false and nothing in this method retries.
                Log.e(TAG, "initAccessToken failed: " + error.getMessage());
            }
        }, getApplicationContext());
    }

    /**
     * Fetches the converter-page config on a new thread and stores it when the body is a JSON
     * list; any failure keeps what is stored.
     */
    void loadZhuanHuanUrl(final String address) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                // Both timeouts are 5000 ms, so an unreachable server ends the thread after about
                // five seconds at connect, or at any read that stalls that long.
                connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestMethod("GET");
                // Any status other than 200 returns early; the finally block still disconnects.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                // The body is decoded as UTF-8 whatever charset the server declares.
                String body = new String(out.toByteArray(), "UTF-8");
                // Parsed only as a check. A body that is not a JSON array, such as {"a":1}, throws
                // JSONException, the catch logs it and the store below is skipped.
                new JSONArray(body);
                // Stores the raw text, not the parsed array.
                App.setPDFZhuanHuanUrl(getApplicationContext(), body);
            } catch (Exception e) {
                Log.e(TAG, "loadZhuanHuanUrl failed: " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three tabs do nothing.
        switch (v.getId()) {
            case R.id.tab_home:
                showTab(0);
                break;
            case R.id.tab_doc:
                showTab(1);
                break;
            case R.id.tab_scan:
                showTab(2);
                break;
        }
    }

    /**
     * Shows tab 0 (首页), 1 (文档) or 2 (扫描). Each fragment is added on first use and then only
     * shown or hidden, so it keeps its state.
     */
    private void showTab(int index) {
        Fragment target;
        String tag;
        if (index == 0) {
            if (homeFrag == null) {
                homeFrag = new HomeFrag();
            }
            target = homeFrag;
            tag = "home";
        } else if (index == 1) {
            if (fragPdfFile == null) {
                fragPdfFile = new FragPdfFile();
            }
            target = fragPdfFile;
            tag = "doc";
        } else {
            if (frgAllHistory == null) {
                frgAllHistory = new FrgAllHistory();
            }
            target = frgAllHistory;
            tag = "scan";
        }
        // Tapping the tab already shown skips the transaction but still recolours the labels
        // below.
        if (target != currentFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            // The isAdded check keeps a fragment from being added a second time, which the
            // FragmentManager would refuse.
            if (target.isAdded()) {
                transaction.show(target);
            } else {
                transaction.add(R.id.fl_content, target, tag);
            }
            // commit only queues the transaction; currentFragment is updated right away, before it
            // runs.
            transaction.commit();
            currentFragment = target;
        }
        int selected = ContextCompat.getColor(this, R.color.colorPrimary);
        // Grey for the two labels not selected; the selected one takes colorPrimary.
        int normal = Color.parseColor("#999999");
        tab_home.setTextColor(index == 0 ? selected : normal);
        tab_doc.setTextColor(index == 1 ? selected : normal);
        tab_scan.setTextColor(index == 2 ? selected : normal);
    }
}
