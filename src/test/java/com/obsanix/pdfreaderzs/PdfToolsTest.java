/*
 * Drives the merge, split and PDF-to-images tools from start to finish under Robolectric. Each
 * test starts MainActivity, taps a home-tab button, builds the ChoicePdfAct that the tap started,
 * and picks from the fixture PDFs that setUp writes and indexes. Results are checked through the
 * written files, the Conversionfile rows LitePal stores, the latest toast, and whether the
 * activity finishes. Every fixture page's width encodes its index, so a list of page widths shows
 * which pages were written and in what order. The click and drag helpers run the main looper after
 * their events so that posted work lands before the assertions run.
 */
package com.obsanix.pdfreaderzs;

import static com.obsanix.pdfreaderzs.TestSupport.pageWidths;
import static com.obsanix.pdfreaderzs.TestSupport.texts;
import static com.obsanix.pdfreaderzs.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.obsanix.pdfreaderzs.activity.AllPDFActivity;
import com.obsanix.pdfreaderzs.activity.ChoicePdfAct;
import com.obsanix.pdfreaderzs.activity.PdfChaiFenActivity;
import com.obsanix.pdfreaderzs.activity.PdfImgActivity;
import com.obsanix.pdfreaderzs.data.Conversionfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/** Merge, split and PDF to images, started from the home tab's buttons as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class PdfToolsTest {

    /**
     * The fixture PDFs, with 2, 3 and 4 pages. Tests find rows by these file names, and one test
     * deletes b partway through.
     */
    private File a, b, c;

    @Before
    public void setUp() throws Exception {
        TestSupport.enableClicks();
        App app = (App) RuntimeEnvironment.getApplication();
        // Marks the user agreement as accepted. Without this, MainActivity opens its agreement
        // dialog before the home tab, as StartDutiesTest shows.
        App.setYHXY(app, true);
        // Grants both storage permissions up front, so the tools can list the fixtures and write
        // results without a runtime permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = new File(app.getFilesDir(), "docs");
        a = TestSupport.makePdf(new File(dir, "a.pdf"), "a", 2);
        b = TestSupport.makePdf(new File(dir, "b.pdf"), "b", 3);
        c = TestSupport.makePdf(new File(dir, "c.pdf"), "c", 4);
        // Indexes the three fixtures so that ChoicePdfAct lists exactly them. openChoice depends
        // on this when it waits for a count of three rows.
        TestSupport.mediaIndex(a, b, c);
    }

    @Test
    public void mergeFollowsTheDraggedOrderStoresTheRecordAndCloses() throws Exception {
        ChoicePdfAct act = openChoice(R.id.pdftohebing);
        ViewGroup files = act.findViewById(R.id.xreyclerview);
        // The merge list, once shown, leaves room for two rows of files: c is ticked first.
        tap(files, "c.pdf");
        tap(files, "a.pdf");
        tap(files, "b.pdf");
        ListView choice = act.findViewById(R.id.lv_choice);
        // Merge rows are numbered by tick order, so the row texts alternate between position and
        // file name.
        waitFor("three rows to merge", () -> texts(choice).equals(Arrays.asList("1", "c.pdf", "2", "a.pdf", "3", "b.pdf")));
        // Drags b from the third row onto the first: b, c, a.
        drag(choice, 2, 0);
        assertEquals(Arrays.asList("1", "b.pdf", "2", "c.pdf", "3", "a.pdf"), texts(choice));

        click(act.findViewById(R.id.btn_heibing));
        // The merge finishes the activity when it is done, so waiting for isFinishing waits for
        // the written file.
        waitFor("merge", act::isFinishing);
        assertEquals("合成成功", ShadowToast.getTextOfLatestToast());
        // The output name joins the base names in list order with underscores: after the drag the
        // order is b, c, a, giving b_c_a.pdf.
        File out = new File(App.getDownloadDir(App.FILE_URL) + "b_c_a.pdf");
        // b has 3 pages, c 4, a 2; page i is 200+i wide.
        assertEquals(Arrays.asList(200f, 201f, 202f, 200f, 201f, 202f, 203f, 200f, 201f), pageWidths(out));
        // The stored row is found by its output path, and its name is the output name without the
        // .pdf extension.
        List<Conversionfile> records = DataSupport.where("path = ?", out.getPath()).find(Conversionfile.class);
        assertEquals(1, records.size());
        assertEquals("b_c_a", records.get(0).getName());
    }

    @Test
    public void mergeWithOneFileLeftAfterDeletesOnlyToasts() {
        ChoicePdfAct act = openChoice(R.id.pdftohebing);
        ViewGroup files = act.findViewById(R.id.xreyclerview);
        tap(files, "a.pdf");
        tap(files, "b.pdf");
        ListView choice = act.findViewById(R.id.lv_choice);
        waitFor("two rows to merge", () -> choice.getChildCount() == 2);
        // The delete icon on the first merge row removes a and numbers the rows again from 1.
        choice.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        waitFor("a to leave the merge list", () -> texts(choice).equals(Arrays.asList("1", "b.pdf")));
        // The delete unticked a, so tapping it ticks it again rather than unticking it.
        tap(files, "a.pdf");
        waitFor("a back in the merge list", () -> texts(choice).equals(Arrays.asList("1", "b.pdf", "2", "a.pdf")));
        // After a is ticked again it sits second, so the first row is now b.
        choice.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        waitFor("b to leave the merge list", () -> texts(choice).equals(Arrays.asList("1", "a.pdf")));
        // With one file left, the merge button only shows its toast. Nothing is written and the
        // activity stays open.
        click(act.findViewById(R.id.btn_heibing));
        assertEquals("请选择两个或两个以上PDF文件合并", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
    }

    @Test
    public void splitWritesTheTickedPagesInTickOrder() throws Exception {
        PdfChaiFenActivity act = openSplit();
        GridView pages = act.findViewById(R.id.gv_img);
        // The third page is ticked before the first. The output follows tick order, so it holds
        // widths 202 and then 200.
        pages.getChildAt(2).findViewById(R.id.ll_checkbox).performClick();
        pages.getChildAt(0).findViewById(R.id.ll_checkbox).performClick();
        click(act.findViewById(R.id.btn_chaifen));
        waitFor("split", act::isFinishing);
        assertEquals("拆分成功", ShadowToast.getTextOfLatestToast());
        // In SQL LIKE the underscore is itself a wildcard, so this pattern matches any name of b
        // plus at least one character that ends in .pdf.
        List<Conversionfile> records = DataSupport.where("name like ?", "b_%.pdf").find(Conversionfile.class);
        assertEquals(1, records.size());
        assertEquals(Arrays.asList(202f, 200f), pageWidths(new File(records.get(0).getPath())));
    }

    @Test
    public void splitWithNothingTickedOrAVanishedSourceFails() {
        PdfChaiFenActivity act = openSplit();
        click(act.findViewById(R.id.iv_all)); // all pages
        click(act.findViewById(R.id.iv_all)); // none
        click(act.findViewById(R.id.btn_chaifen));
        // With no page ticked the split only shows a toast, so the assert can run without waiting.
        assertEquals("您还没有选择合成页面", ShadowToast.getTextOfLatestToast());

        ((GridView) act.findViewById(R.id.gv_img)).getChildAt(1).findViewById(R.id.ll_checkbox).performClick();
        // b is deleted after a page is ticked, so the split has to fail while it reads the source.
        assertTrue(b.delete());
        click(act.findViewById(R.id.btn_chaifen));
        // The failure toast arrives asynchronously, so the test waits for it instead of asserting
        // at once.
        waitFor("split failure", () -> "拆分失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());
        // A failed split leaves no Conversionfile row that starts with b.
        assertTrue(DataSupport.where("name like ?", "b_%").find(Conversionfile.class).isEmpty());

        // Opened again on the vanished file: no thumbnails, and select-all selects nothing.
        PdfChaiFenActivity gone = Robolectric.buildActivity(PdfChaiFenActivity.class, act.getIntent()).setup().get();
        click(gone.findViewById(R.id.iv_all));
        click(gone.findViewById(R.id.btn_chaifen));
        assertEquals("您还没有选择合成页面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhileFilesLoadOrPagesRenderDropsTheirLaterMessages() throws Exception {
        // A ten-page file that each page screen below is opened on.
        File big = TestSupport.makePdf(new File(a.getParentFile(), "big.pdf"), "big", 10);
        // Snapshots the live threads so that joinThreadsSince waits only for threads started from
        // this point on.
        Set<Thread> before = TestSupport.threads();
        // The latch holds the media-index lookup until countDown, so the file load in ChoicePdfAct
        // is still pending when that activity is destroyed.
        TestSupport.MediaIndex.gate = new CountDownLatch(1);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("home tab", () -> main.findViewById(R.id.pdftohebing) != null);
        main.findViewById(R.id.pdftohebing).performClick();
        // ChoicePdfAct runs through its whole lifecycle while its file load is blocked.
        Robolectric.buildActivity(ChoicePdfAct.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
        // Released only after destroy, so the loaded file list reaches an activity that has
        // already gone.
        TestSupport.MediaIndex.gate.countDown();
        Activity viewer = null;
        for (Class<? extends Activity> screen : Arrays.asList(PdfImgActivity.class, PdfChaiFenActivity.class, AllPDFActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(App.FILE_PATH, big.getPath());
            // Each page screen is destroyed right after setup, while its rendering thread may
            // still be running.
            viewer = Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy().get();
        }
        // Waits for every background thread started since the snapshot to end, so that their
        // messages are queued before the looper runs them.
        TestSupport.joinThreadsSince(before);
        shadowOf(Looper.getMainLooper()).idle();
        // Running the late messages must not leave the latest dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // viewer is the last screen opened, AllPDFActivity. Its page list never receives an
        // adapter from the render that finished late.
        assertNull(((ListView) viewer.findViewById(R.id.lv_pages)).getAdapter());
    }

    @Test
    public void pdfToImagesShowsEveryPageAndSharesTheTappedOneAlone() throws Exception {
        ChoicePdfAct choice = openChoice(R.id.pdftoimg);
        tap(choice.findViewById(R.id.xreyclerview), "b.pdf");
        ActivityController<PdfImgActivity> ctl =
                Robolectric.buildActivity(PdfImgActivity.class, shadowOf(choice).getNextStartedActivity()).setup();
        PdfImgActivity act = ctl.get();
        GridView grid = act.findViewById(R.id.gv_img);
        // b has three pages, so the grid shows three images once its adapter is set.
        waitFor("page images", () -> grid.getAdapter() != null && grid.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Each adapter item is an image path, and the image width identifies the page: 200
            // plus its index.
            assertEquals(200 + i, imageWidth((String) grid.getAdapter().getItem(i)));
        }
        // Tapping the second page shares that image alone through a chooser that wraps a single
        // ACTION_SEND.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor("share", () -> shadowOf(act).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Width 201 shows that the shared file is page two.
        assertEquals(201, imageWidth(image.getPath()));

        File images = new File(image.getPath()).getParentFile();
        // Page images are written to the SNL_IMAGE download folder.
        assertEquals(new File(App.getDownloadDir(App.SNL_IMAGE)), images);
        ctl.pause().stop().destroy();
        // The folder is removed after destroy, asynchronously, so the test waits for it.
        waitFor("page image folder removed", () -> !images.exists());
    }

    /** Starts the app's home tab, taps a tool button and opens the ChoicePdfAct it starts. */
    private ChoicePdfAct openChoice(int button) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("home tab", () -> main.findViewById(button) != null);
        main.findViewById(button).performClick();
        ChoicePdfAct act = Robolectric.buildActivity(ChoicePdfAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup files = act.findViewById(R.id.xreyclerview);
        // Three rows means the file list has loaded all the fixtures that setUp indexed.
        waitFor("PDF list", () -> files.getChildCount() == 3);
        return act;
    }

    /** Opens the split screen on b.pdf from the home tab's PDF拆分 and waits for its page thumbnails. */
    private PdfChaiFenActivity openSplit() {
        ChoicePdfAct choice = openChoice(R.id.pdftochaifen);
        tap(choice.findViewById(R.id.xreyclerview), "b.pdf");
        PdfChaiFenActivity act = Robolectric.buildActivity(PdfChaiFenActivity.class,
                shadowOf(choice).getNextStartedActivity()).setup().get();
        GridView pages = act.findViewById(R.id.gv_img);
        // Three thumbnails, one for each page of b.
        waitFor("thumbnails", () -> pages.getAdapter() != null && pages.getChildCount() == 3);
        return act;
    }

    /**
     * Clicks the first laid-out child whose texts include name exactly, and fails with the visible
     * texts when none does. Rows that are off screen are not searched.
     */
    private static void tap(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                click(list.getChildAt(i));
                return;
            }
        }
        fail(name + " not in " + texts(list));
    }

    /** Clicks and lets the main looper run (the bound buttons take one click per pass). */
    private static void click(View view) {
        // performClick returns true only if a click listener ran, so a view with no bound handler
        // fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses row from, moves the finger onto row to and lifts it. */
    private static void drag(ListView list, int from, int to) {
        // All three events share one down time and are spaced 50 ms apart, at the horizontal
        // middle of the list.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, middle(list, from), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, middle(list, to), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, middle(list, to), 0));
        // The condition is always true, so this returns after waitFor's first check.
        waitFor("list redrawn", () -> true);
    }

    private static float middle(ListView list, int row) {
        // Child top and bottom are relative to the list, which matches the list-local coordinates
        // that dispatchTouchEvent expects.
        return (list.getChildAt(row).getTop() + list.getChildAt(row).getBottom()) / 2f;
    }

    private static int imageWidth(String png) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(png).toPath());
        // decodeByteArray returns null for data it cannot decode, and then getWidth throws here.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth();
    }
}
