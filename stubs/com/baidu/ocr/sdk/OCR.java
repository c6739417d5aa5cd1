// Stand-in for the OCR cloud SDK's OCR entry point: the cloud server cannot be had, so recognition
// is handed to Debian's tesseract binary (`tesseract <image> stdout -l chi_sim+eng`) and answered
// in the cloud's JSON shape: {"log_id":..,"words_result_num":N,"words_result":[{"words":"line"},..]}.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class OCR {

    private static final int ERROR_NO_RECOGNIZER = 1;
    private static final int ERROR_NO_IMAGE = 2;
    private static final int ERROR_RECOGNIZE = 3;
    private static final long TIMEOUT_SECONDS = 60;

    private static final OCR INSTANCE = new OCR();

    public static OCR getInstance(Context context) {
        return INSTANCE;
    }

    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        new Thread(() -> {
            try {
                run("tesseract", "--version");
            } catch (OCRError e) {
                listener.onError(new OCRError(ERROR_NO_RECOGNIZER, e.getMessage()));
                return;
            }
            // The token is a random UUID issued once tesseract --version succeeds, whereas the SDK
            // obtains its token from the cloud service.
            listener.onResult(new AccessToken(UUID.randomUUID().toString()));
        }).start();
    }

    public void recognizeGeneralBasic(final GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        new Thread(() -> {
            File image = params.getImageFile();
            if (image == null || !image.isFile()) {
                listener.onError(new OCRError(ERROR_NO_IMAGE, "image file not found: " + image));
                return;
            }
            String json;
            try {
                String out = run("tesseract", image.getAbsolutePath(), "stdout", "-l", "chi_sim+eng");
                JSONArray words = new JSONArray();
                for (String line : out.split("\\r?\\n")) {
                    line = line.trim();
                    if (!line.isEmpty()) {
                        words.put(new JSONObject().put("words", line));
                    }
                }
                // log_id is the local clock in milliseconds rather than an id issued by the
                // service.
                json = new JSONObject()
                        .put("log_id", System.currentTimeMillis())
                        .put("words_result_num", words.length())
                        .put("words_result", words)
                        .toString();
            } catch (OCRError e) {
                listener.onError(e);
                return;
            } catch (JSONException e) {
                listener.onError(new OCRError(ERROR_RECOGNIZE, e.getMessage()));
                return;
            }
            listener.onResult(new GeneralResult(json));
        }).start();
    }

    /** Runs the command with a bounded wait and returns its stdout as UTF-8; failure throws OCRError. */
    private static String run(String... command) {
        File out = null;
        File err = null;
        Process process = null;
        try {
            out = File.createTempFile("ocr", ".out");
            err = File.createTempFile("ocr", ".err");
            process = new ProcessBuilder(command).redirectOutput(out).redirectError(err).start();
            if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new OCRError(ERROR_RECOGNIZE, command[0] + " timed out after " + TIMEOUT_SECONDS + " s");
            }
            if (process.exitValue() != 0) {
                throw new OCRError(ERROR_RECOGNIZE, command[0] + " exited with " + process.exitValue()
                        + ": " + read(err).trim());
            }
            return read(out);
        } catch (IOException e) {
            throw new OCRError(ERROR_RECOGNIZE, e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new OCRError(ERROR_RECOGNIZE, "interrupted");
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (out != null) {
                out.delete();
            }
            if (err != null) {
                err.delete();
            }
        }
    }

    private static String read(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
