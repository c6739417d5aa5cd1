package com.obsanix.pdfreaderzs.bdocr;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.obsanix.pdfreaderzs.activity.ResultScanActivity;

import java.io.File;

/**
 * Asks the device's camera app for a photo into the "outputFilePath" extra, then opens
 * ResultScanActivity on it. A cancelled photo just closes this screen.
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_CODE_CAMERA = 102;
    private String outputFilePath;
    private String contentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outputFilePath = getIntent().getStringExtra("outputFilePath");
        contentType = getIntent().getStringExtra("contentType");
        // After a re-creation the camera app is already open, so it is not asked again.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputFilePath)));
        try {
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未找到相机应用", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            ResultScanActivity.setOriginalImage(outputFilePath);
            Intent intent = new Intent(this, ResultScanActivity.class);
            intent.putExtra(ResultScanActivity.IMAGE_PATH, outputFilePath);
            startActivity(intent);
        }
        finish();
    }
}
