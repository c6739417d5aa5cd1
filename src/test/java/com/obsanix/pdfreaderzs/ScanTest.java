/*
 * Follows one OCR scan through the app. MainActivity fetches an OCR token, and the camera button
 * on the 扫描 tab starts CameraActivity. takePhoto plays the camera app by writing a JPEG with drawn
 * text into the requested file. The ResultScanActivity that follows shows the recognised lines,
 * stores them as a HistoryWord and lets them be edited. A second capture with a blank photo covers
 * the empty result, and destroying the first result screen covers the refresh broadcast that the
 * history tab reloads on. MediaScanner is registered under the media store authority because the
 * camera request's output file passes through it.
 */
package com.obsanix.pdfreaderzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.obsanix.pdfreaderzs.activity.ResultScanActivity;
import com.obsanix.pdfreaderzs.bdocr.CameraActivity;
import com.obsanix.pdfreaderzs.data.HistoryWord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** A photo taken from the 扫描 tab is recognised, shown, stored, edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void enableClicks() {
        TestSupport.enableClicks();
    }

    @Test
    public void photoFromScanTabIsRecognisedStoredEditedAndSaved() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        App.setYHXY(app, true);
        // Clears the static flag so that the wait below proves this start fetched a token.
        MainActivity.hasGotToken = false;
        // Under targetSdk 23 a camera request's file:// output is scanned into the media provider.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab_scan));
        // The camera button is pressed only after the token flag is set.
        TestSupport.waitFor("OCR token", () -> MainActivity.hasGotToken);

        click(main.findViewById(R.id.iv_selectImg));
        ActivityController<ResultScanActivity> result = takePhoto(shadowOf(main), "HELLO WORLD", "PDF 2024");
        ResultScanActivity scan = result.get();
        TextView etResult = scan.findViewById(R.id.et_result);
        TestSupport.waitFor("recognised text", () -> etResult.getText().length() > 0);
        // The two drawn lines come back joined by a newline.
        assertEquals("HELLO WORLD\nPDF 2024", etResult.getText().toString());
        String time = ((TextView) scan.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Recognition stores exactly one row without being asked.
        List<HistoryWord> rows = DataSupport.where("1=1").find(HistoryWord.class);
        assertEquals(1, rows.size());
        HistoryWord row = rows.get(0);
        String photo = scan.getIntent().getStringExtra(ResultScanActivity.IMAGE_PATH);
        assertEquals(etResult.getText().toString(), row.getWord());
        assertEquals(time, row.getTime());
        // The title stays empty until the user edits it.
        assertEquals("", row.getName());
        // Both the cropped and the original image fields point at the same photo path.
        assertEquals(photo, row.getCropperImage());
        assertEquals(photo, row.getOriginalImage());

        // 编辑 unlocks the fields, 保存 writes title and text to the stored row.
        TextView edit = scan.findViewById(R.id.tv_edit);
        // The first press unlocks the fields and turns the label into the save text.
        click(edit);
        assertEquals("保存", edit.getText().toString());
        ((TextView) scan.findViewById(R.id.et_title)).setText("Receipt");
        etResult.setText("HELLO\nPDF");
        // The second press writes title and text into the row already stored and turns the label
        // back.
        click(edit);
        assertEquals("编辑", edit.getText().toString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        row = DataSupport.where("1=1").find(HistoryWord.class).get(0);
        assertEquals("Receipt", row.getName());
        assertEquals("HELLO\nPDF", row.getWord());

        // A photo with no text: the answer has no lines, the spinner closes, nothing is stored,
        // and copying the empty result is refused.
        click(scan.findViewById(R.id.tv_add));
        // Null lines give a plain white photo.
        ResultScanActivity blank = takePhoto(shadowOf(scan), null, null).get();
        // The progress dialog opens while the blank photo is being recognised.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        TestSupport.waitFor("spinner closed", () -> !spinner.isShowing());
        assertEquals("", ((TextView) blank.findViewById(R.id.et_result)).getText().toString());
        // Still one row: an empty result is not stored.
        assertEquals(1, DataSupport.where("1=1").find(HistoryWord.class).size());
        click(blank.findViewById(R.id.tv_copy));
        assertEquals("未获取到扫描结果", ShadowToast.getTextOfLatestToast());

        // Closing after the save tells the 扫描 tab, which lists the row.
        result.pause().stop().destroy();
        // Checks the most recent broadcast only.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.obsanix.refreshdata", sent.getAction());
        // The reloaded tab shows the edited title.
        TestSupport.waitFor("tab reloads", () -> TestSupport.texts(main.findViewById(R.id.ll_content)).contains("Receipt"));

        // Without an image path nothing is recognised.
        Intent noPath = new Intent(app, ResultScanActivity.class).putExtra(ResultScanActivity.IMAGE_PATH, (String) null);
        Robolectric.buildActivity(ResultScanActivity.class, noPath).setup();
        // A null image path shows the path-error toast during setup, and nothing is recognised.
        assertEquals("图片路径错误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Takes the CameraActivity the last click started, answers its camera request as the camera
     * app would (drawing the two lines, or nothing, into the requested file) and builds the
     * ResultScanActivity it starts.
     */
    private ActivityController<ResultScanActivity> takePhoto(ShadowActivity from, String line1, String line2)
            throws Exception {
        // The click that came before started CameraActivity, whose intent carries the target file
        // path.
        Intent cameraIntent = from.getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cameraIntent.getComponent().getClassName());
        Activity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        // CameraActivity asks a camera app for a capture, for a result.
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String path = cameraIntent.getStringExtra("outputFilePath");
        // The capture's output uri must name the same file as the outputFilePath extra.
        assertEquals(new File(path), new File(output.getPath()));

        // An 800 by 320 white image with black 60 px text on baselines 120 and 230.
        Bitmap bitmap = Bitmap.createBitmap(800, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(60);
        // line2 is drawn only together with line1, so passing two nulls gives a blank photo.
        if (line1 != null) {
            canvas.drawText(line1, 40, 120, paint);
            canvas.drawText(line2, 40, 230, paint);
        }
        // Writes the JPEG at quality 100 into the file the request named, as a camera app does
        // when given EXTRA_OUTPUT.
        try (FileOutputStream os = new FileOutputStream(output.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        // Answers RESULT_OK with empty data, because the image is in the output file.
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        // On that answer the camera screen finishes and starts ResultScanActivity with the path.
        // The path is also held where getOriginalImage reads it.
        assertTrue(camera.isFinishing());
        Intent resultIntent = shadowOf(camera).getNextStartedActivity();
        assertEquals(path, resultIntent.getStringExtra(ResultScanActivity.IMAGE_PATH));
        assertEquals(path, ResultScanActivity.getOriginalImage());
        return Robolectric.buildActivity(ResultScanActivity.class, resultIntent).setup();
    }

    /** Stands in for the device's media provider: scans a file into a content uri naming that file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, new Uri.Builder().scheme("content").authority("media").path(arg).build());
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Clicks and lets the main looper run, which also re-arms ButterKnife's click debounce. */
    private static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
