// Stand-in for the X5 document SDK's TbsReaderView (no X5 core exists here): shows the file's name
// and, for a .txt file, its text in a ScrollView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TbsReaderView extends FrameLayout {

    private static final List<String> TYPES = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx");

    private final ReaderCallback mCallback;

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        mCallback = callback;
    }

    /**
     * Ignores download and checks a fixed extension list, where the real view asks the X5 core
     * whether it can open the type.
     */
    public boolean preOpen(String fileExt, boolean download) {
        return fileExt != null && TYPES.contains(fileExt.toLowerCase(Locale.US));
    }

    /**
     * Shows text only for .txt files and just the file name for the other types, where the real
     * view renders the document.
     */
    public void openFile(Bundle bundle) {
        String path = bundle.getString("filePath");
        File file = new File(path == null ? "" : path);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(getContext());
        name.setText(file.getName());
        name.setTextSize(18);
        content.addView(name);
        TextView text = new TextView(getContext());
        if (!file.isFile()) {
            text.setText("文件不存在：" + path);
        } else if (file.getName().toLowerCase(Locale.US).endsWith(".txt")) {
            try {
                text.setText(readText(file));
            } catch (IOException e) {
                text.setText("文件读取失败：" + e.getMessage());
            }
        }
        content.addView(text);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(content);
        removeAllViews();
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onStop() {
        removeAllViews();
    }

    private static String readText(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            char[] buf = new char[8192];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
        }
        return sb.toString();
    }
}
