/*
 * Tests the app's viewers and converter links under Robolectric, each test starting MainActivity
 * through startMain with chosen files already recorded in the database as conversion results. The
 * viewer tests tap the file's row under 文档/我的文档, take the intent MainActivity would start, build
 * that activity themselves, then check its title, content and more-menu sheet, and finally that
 * the file is listed on the home tab. The browser test builds the WebView back stack by hand, and
 * the getUrl tests store converter-page JSON through App and read the four URLs HomeFrag returns
 * for it.
 */
package com.obsanix.pdfreaderzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsanix.pdfreaderzs.activity.AllPDFActivity;
import com.obsanix.pdfreaderzs.activity.BrowserActivity;
import com.obsanix.pdfreaderzs.activity.TbsActivity;
import com.obsanix.pdfreaderzs.frag.HomeFrag;
import com.obsanix.pdfreaderzs.util.DataSqlHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The PDF viewer, the other-document viewer, the converter browser and HomeFrag.getUrl. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Before
    public void enableClicks() {
        TestSupport.enableClicks();
    }

    @Test
    public void pdfViewerShowsEveryPageRecordsItAndOffersShareAndSplit() throws Exception {
        // makePdf gives page i a width of 200+i points, so the three pages are 200, 201 and 202
        // points wide.
        File pdf = TestSupport.makePdf(new File(App.getDownloadDir("test"), "book.pdf"), "book", 3);
        MainActivity main = startMain(pdf);
        Intent intent = openFromMyDocuments(main, "book.pdf");
        assertEquals(AllPDFActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AllPDFActivity> controller = Robolectric.buildActivity(AllPDFActivity.class, intent).setup();
        AllPDFActivity viewer = controller.get();
        assertEquals("book.pdf", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());

        ListView pages = viewer.findViewById(R.id.lv_pages);
        // Waiting for three child rows, not just an adapter count, means all three pages have been
        // laid out in the list.
        TestSupport.waitFor("pages", () -> pages.getAdapter() != null && pages.getChildCount() == 3);
        List<Integer> widths = new ArrayList<>();
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            // Each adapter item is the path of a rendered page image, so each width is read from
            // the decoded file.
            try (FileInputStream in = new FileInputStream((String) pages.getAdapter().getItem(i))) {
                widths.add(BitmapFactory.decodeStream(in).getWidth());
            }
        }
        // The expected widths equal the page widths in points, so rendering pages at any other
        // scale fails here.
        assertEquals(Arrays.asList(200, 201, 202), widths);

        viewer.findViewById(R.id.iv_more).performClick();
        List<String> sheet = sheetTexts();
        assertTrue(sheet.toString(), sheet.containsAll(Arrays.asList(pdf.getPath(), "分享", "PDF拆分")));
        // The sheet for an opened file is expected to offer no delete entry.
        assertFalse(sheet.contains("删除"));

        assertShownOnHome(main, "book.pdf");
        controller.pause().stop().destroy();
        // After the viewer is destroyed, the page images it wrote under App.SNL_IMAGE in the
        // download folder must be gone.
        TestSupport.waitFor("page images removed", () -> !new File(App.getDownloadDir(null), App.SNL_IMAGE).exists());
    }

    @Test
    public void documentViewerShowsTextRecordsItAndOffersShare() throws Exception {
        File txt = new File(App.getDownloadDir("test"), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(txt)) {
            out.write("第一行\nsecond line".getBytes(StandardCharsets.UTF_8));
        }
        MainActivity main = startMain(txt);
        Intent intent = openFromMyDocuments(main, "notes.txt");
        assertEquals(TbsActivity.class.getName(), intent.getComponent().getClassName());
        TbsActivity viewer = Robolectric.buildActivity(TbsActivity.class, intent).setup().get();
        List<String> shown = TestSupport.texts(viewer.getWindow().getDecorView());
        // The newline must survive, so the file is expected to be shown as one text with both
        // lines.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("notes.txt", "第一行\nsecond line")));

        viewer.findViewById(R.id.iv_more).performClick();
        List<String> sheet = sheetTexts();
        assertTrue(sheet.toString(), sheet.containsAll(Arrays.asList(txt.getPath(), "分享")));
        // Splitting is offered only for PDFs, so a text file's sheet must lack it.
        assertFalse(sheet.contains("PDF拆分"));

        assertShownOnHome(main, "notes.txt");
    }

    @Test
    public void converterButtonOpensBrowserAndBackWalksHistoryThenCloses() {
        MainActivity main = startMain();
        // pdftowordsmall is the small-file Word converter button; the expected title and URL below
        // match the first built-in page that getUrl falls back to.
        main.findViewById(R.id.pdftowordsmall).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = browser.findViewById(R.id.webview);
        assertEquals("PDF转Word", ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://www.addpdf.cn/pdf-to-word", shadowOf(web).getLastLoadedUrl());

        // The converter page has loaded; a link followed in it stays in the WebView and its history.
        String link = "https://www.addpdf.cn/upload";
        // The test builds the history itself with pushEntryToHistory: first the converter page,
        // then the followed link, so back has exactly one step to walk.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // Returning false means the WebView loads the link itself instead of handing it elsewhere.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        web.loadUrl(link);
        shadowOf(web).pushEntryToHistory(link);

        browser.findViewById(R.id.iv_return).performClick();
        // The first return click goes back one history entry and keeps the activity open; the
        // second, with nothing left to go back to, finishes it.
        assertEquals("https://www.addpdf.cn/pdf-to-word", web.getOriginalUrl());
        assertFalse(browser.isFinishing());
        browser.findViewById(R.id.iv_return).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void getUrlTakesStoredPagesByPositionAndName() {
        HomeFrag home = startMain().homeFrag;
        App app = (App) RuntimeEnvironment.getApplication();
        App.setPDFZhuanHuanUrl(app, "[{\"name\":\"PDF转Word\",\"url\":\"u-small\"},{\"name\":\"PDF转Word\",\"url\":\"u-large\"},"
                + "{\"name\":\"PDF转PPT\",\"url\":\"u-ppt\"},{\"name\":\"PDF转Excel\",\"url\":\"u-excel\"}]");
        // In the first store both Word entries sit at indexes 0 and 1, so (5, true) gives u-small
        // and (5, false) gives u-large, while Excel and PPT are found by name whatever their
        // order.
        assertEquals(Arrays.asList("u-small", "u-large", "u-excel", "u-ppt"), urls(home));

        // Word counts only at its own index; a missing name falls back to the built-in page.
        App.setPDFZhuanHuanUrl(app, "[{\"name\":\"PDF转Excel\",\"url\":\"u-excel\"},{\"name\":\"PDF转Word\",\"url\":\"u-word\"},"
                + "{\"name\":\"PDF转Word\",\"url\":\"u-word2\"}]");
        // Index 0 is now Excel, so (5, true) falls back to its built-in page, while (5, false)
        // takes u-word at index 1; with no PPT entry, PowerPoint falls back too.
        assertEquals(Arrays.asList("https://www.addpdf.cn/pdf-to-word", "u-word", "u-excel",
                "https://www.pdfpai.com/pdf-to-powerpoint"), urls(home));
    }

    @Test
    public void getUrlFallsBackToBuiltInPages() {
        HomeFrag home = startMain().homeFrag;
        List<String> builtIn = Arrays.asList("https://www.addpdf.cn/pdf-to-word", "https://www.pdfpai.com/pdf-to-word",
                "https://www.pdfpai.com/pdf-to-excel", "https://www.pdfpai.com/pdf-to-powerpoint");
        // An empty store, text that is not JSON, an entry without a url and an entry with an
        // unknown name must each give all four built-in pages.
        for (String stored : new String[]{"", "not json", "[{\"name\":\"PDF转Word\"}]", "[{\"name\":\"其他\",\"url\":\"u\"}]"}) {
            App.setPDFZhuanHuanUrl(RuntimeEnvironment.getApplication(), stored);
            assertEquals(stored, builtIn, urls(home));
        }
    }

    private static List<String> urls(HomeFrag home) {
        // In the expected lists, (5, true) and (5, false) give the two Word pages, 6 gives Excel
        // and 7 gives PowerPoint.
        return Arrays.asList(home.getUrl(5, true), home.getUrl(5, false), home.getUrl(6, false), home.getUrl(7, false));
    }

    /** Starts the app past the agreement, with the given files recorded as conversion results. */
    private static MainActivity startMain(File... myDocuments) {
        App app = (App) RuntimeEnvironment.getApplication();
        // Set before the activity is built so that startup goes past the agreement without the
        // dialog StartTest has to click through.
        App.setYHXY(app, true);
        for (File f : myDocuments) {
            // Rows are added before MainActivity starts, so the documents tab finds them on its
            // first load.
            DataSqlHelper.AddConversionfile(app, f.getName(), f.getPath());
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // homeFrag is filled in asynchronously, so tests that use main.homeFrag need this wait
        // before reading it.
        TestSupport.waitFor("home tab", () -> main.homeFrag != null && main.homeFrag.getView() != null);
        return main;
    }

    /** Taps the row of 文档 / 我的文档 naming the file and returns the intent it started. */
    private static Intent openFromMyDocuments(MainActivity main, String name) {
        main.findViewById(R.id.tab_doc).performClick();
        // A one-element array lets the lambda pass the found row out, since a lambda can only
        // capture effectively final locals.
        View[] row = new View[1];
        TestSupport.waitFor(name + " in 我的文档", () -> (row[0] = findRow(main.findViewById(R.id.fl_content), name)) != null);
        row[0].performClick();
        // getNextStartedActivity hands back the intent without starting anything; callers build
        // the target activity themselves from it.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertShownOnHome(MainActivity main, String name) {
        main.findViewById(R.id.tab_home).performClick();
        TestSupport.waitFor(name + " on 首页", () -> findRow(main.findViewById(R.id.fl_content), name) != null);
    }

    /** The shown RecyclerView row holding the text. */
    private static View findRow(View v, String text) {
        // isShown is false when the view or any ancestor is hidden, so rows in a hidden tab are
        // never matched.
        if (!v.isShown()) {
            return null;
        }
        // Only direct children of the first RecyclerView reached are checked as rows; the search
        // does not go deeper into them.
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (TestSupport.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findRow(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> sheetTexts() {
        // The latest dialog is taken right after the more-button click; the wait below lets it
        // finish showing and fill in its entries.
        Dialog sheet = ShadowDialog.getLatestDialog();
        TestSupport.waitFor("sheet", () -> sheet.isShowing()
                && TestSupport.texts(sheet.getWindow().getDecorView()).contains("分享"));
        return TestSupport.texts(sheet.getWindow().getDecorView());
    }
}
