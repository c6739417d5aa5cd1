/*
 * Goes through 图片转PDF as a user would under Robolectric: it opens ImgToPdfActivity from the home
 * tab, answers its image picker with three PNG files at once through ClipData, converts them, and
 * reads the produced PDF with PDFBox. That check covers page count, page size and order. The
 * stored Conversionfile record is checked next. A second test presses convert with no images and
 * expects only a toast, with no file, no record and the screen still open.
 */
package com.obsanix.pdfreaderzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.obsanix.pdfreaderzs.activity.ImgToPdfActivity;
import com.obsanix.pdfreaderzs.data.Conversionfile;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** 图片转PDF makes one PDF, a page per picked image in order, and records it. */
@RunWith(RobolectricTestRunner.class)
public class ImgToPdfTest {

    @Before
    public void enableClicks() {
        TestSupport.enableClicks();
    }

    @Test
    public void pickedImagesBecomeOnePdfInOrderAndAreRecorded() throws Exception {
        ImgToPdfActivity act = openFromHome();
        act.findViewById(R.id.btn_add).performClick();
        // The add button must start a picker for images with multiple selection allowed.
        Intent picker = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // The host answers with three images of different sizes, several at once.
        int[][] sizes = {{30, 40}, {50, 20}, {40, 60}};
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        dir.mkdirs();
        ClipData clip = null;
        for (int i = 0; i < sizes.length; i++) {
            File png = new File(dir, "img" + i + ".png");
            // ImageIO writes real PNG files of these pixel sizes, so page sizes can be checked
            // later.
            ImageIO.write(new BufferedImage(sizes[i][0], sizes[i][1], BufferedImage.TYPE_INT_RGB), "png", png);
            Uri uri = Uri.fromFile(png);
            if (clip == null) {
                // The first URI creates the ClipData and the rest are added as items, keeping the
                // pick order.
                clip = ClipData.newRawUri("images", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // Delivers the result as if it answered the picker intent just started.
        shadowOf(act).receiveResult(picker, Activity.RESULT_OK, data);
        assertEquals(3, ((GridView) act.findViewById(R.id.gv_img)).getAdapter().getCount());

        act.findViewById(R.id.btn_convert).performClick();
        // Conversion does not finish synchronously, so the test waits until the activity finishes
        // itself.
        TestSupport.waitFor("conversion", act::isFinishing);
        assertEquals("转换成功", ShadowToast.getTextOfLatestToast());

        List<File> pdfs = pdfsWritten();
        assertEquals(1, pdfs.size());
        List<String> pageSizes = new ArrayList<>();
        try (PDDocument doc = PDDocument.load(pdfs.get(0))) {
            for (PDPage page : doc.getPages()) {
                // Each media box should match its image in pixels, for example a 30x40 image gives
                // a 30x40 page.
                pageSizes.add((int) page.getMediaBox().getWidth() + "x" + (int) page.getMediaBox().getHeight());
            }
        }
        assertEquals(Arrays.asList("30x40", "50x20", "40x60"), pageSizes);
        // Exactly one record must point at the new PDF, under the file's own name.
        List<Conversionfile> records = DataSupport.where("path = ?", pdfs.get(0).getPath()).find(Conversionfile.class);
        assertEquals(1, records.size());
        assertEquals(pdfs.get(0).getName(), records.get(0).getName());
    }

    @Test
    public void convertWithNoImageOnlyToasts() throws Exception {
        ImgToPdfActivity act = openFromHome();
        act.findViewById(R.id.btn_convert).performClick();
        TestSupport.waitFor("idle", () -> true);
        assertEquals("请先添加图片", ShadowToast.getTextOfLatestToast());
        assertTrue(pdfsWritten().isEmpty());
        assertTrue(DataSupport.order("id").find(Conversionfile.class).isEmpty());
        // With nothing to convert, the screen stays open.
        assertFalse(act.isFinishing());
    }

    /** Starts the app and opens 图片转PDF from the home tab as the user would. */
    private ImgToPdfActivity openFromHome() {
        App.setYHXY(RuntimeEnvironment.getApplication(), true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab's views appear only after the activity has set up, hence the wait for the
        // button.
        TestSupport.waitFor("home tab", () -> main.findViewById(R.id.imgtopdf) != null);
        main.findViewById(R.id.imgtopdf).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ImgToPdfActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the very intent that the home tab sent.
        return Robolectric.buildActivity(ImgToPdfActivity.class, started).setup().get();
    }

    private static List<File> pdfsWritten() {
        File[] files = new File(App.getDownloadDir(App.IMAGE_TO_PDF)).listFiles((d, n) -> n.endsWith(".pdf"));
        // listFiles gives null when the folder is missing, which here means no PDF was written.
        return files == null ? new ArrayList<>() : Arrays.asList(files);
    }
}
