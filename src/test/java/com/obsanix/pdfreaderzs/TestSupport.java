package com.obsanix.pdfreaderzs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared test helpers: waiting for the app's threads, reading views, making PDFs, the media index. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * ButterKnife's bound clicks switch a static flag off and back on through a main-looper post;
     * a test that ends before that post runs would leave every bound view dead for the next test.
     */
    public static void enableClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, while the app's own threads work. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The threads alive now, to tell the app's later threads from them. */
    public static Set<Thread> threads() {
        return Thread.getAllStackTraces().keySet();
    }

    /** Waits for the plain threads ("Thread-n") started since before was taken. */
    public static void joinThreadsSince(Set<Thread> before) throws InterruptedException {
        for (Thread t : threads()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(60000);
            }
        }
    }

    /** Texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws a laid-out view into a PNG file. */
    public static void screenshot(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A PDF whose page i (0-based) is sized 200+i by 300 points and says "label i". */
    public static File makePdf(File file, String label, int pages) throws Exception {
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                PDPage page = new PDPage(new PDRectangle(200 + i, 300));
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA, 12);
                    cs.newLineAtOffset(20, 150);
                    cs.showText(label + " " + i + " " + "x".repeat(400));
                    cs.endText();
                }
            }
            doc.save(file);
        }
        return file;
    }

    /** Page widths of a PDF, which makePdf sets to 200 + page index. */
    public static List<Float> pageWidths(File pdf) throws Exception {
        List<Float> widths = new ArrayList<>();
        try (PDDocument doc = PDDocument.load(pdf)) {
            for (PDPage page : doc.getPages()) {
                widths.add(page.getMediaBox().getWidth());
            }
        }
        return widths;
    }

    /** Stands in for the device's media index (authority "media") over the files given. */
    public static void mediaIndex(File... files) {
        MediaIndex.files = Arrays.asList(files);
        MediaIndex.gate = null;
        Robolectric.setupContentProvider(MediaIndex.class, "media");
    }

    public static class MediaIndex extends ContentProvider {
        static List<File> files = new ArrayList<>();
        /** When set, a query waits until it is opened, as a slow index would. */
        static CountDownLatch gate;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            try {
                if (gate != null) {
                    gate.await(60, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : files) {
                String name = f.getName().toLowerCase();
                String mime = name.endsWith(".pdf") ? "application/pdf"
                        : name.endsWith(".docx") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                        : name.endsWith(".doc") ? "application/msword"
                        : name.endsWith(".xls") ? "application/vnd.ms-excel"
                        : name.endsWith(".ppt") ? "application/vnd.ms-powerpoint" : "text/plain";
                if (!Arrays.asList(args).contains(mime)) {
                    continue;
                }
                cursor.addRow(new Object[]{files.indexOf(f), f.getAbsolutePath(), f.length(), f.lastModified() / 1000});
            }
            return cursor;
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
}
