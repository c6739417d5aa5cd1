/*
 * Drives MainActivity under Robolectric through the 文档 tab and the 首页 list of recent files. The 文档
 * tab holds two ViewPager pages: page 0 lists stored Conversionfile records, and page 1 lists
 * files handed to TestSupport's media index. Helpers start the activity, switch tabs and pages,
 * pick entries in the type dialog, and lay out RecyclerViews so that their rows exist to be read
 * or clicked. Long-pressing a row opens a file sheet; pick clicks one of its actions and answer
 * confirms the AlertDialog that follows. Test files are 2048-byte files in
 * App.getDownloadDir("docs"), and records are saved through LitePal.
 */
package com.obsanix.pdfreaderzs;

import static com.obsanix.pdfreaderzs.TestSupport.texts;
import static com.obsanix.pdfreaderzs.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obsanix.pdfreaderzs.activity.AllPDFActivity;
import com.obsanix.pdfreaderzs.activity.PdfChaiFenActivity;
import com.obsanix.pdfreaderzs.activity.TbsActivity;
import com.obsanix.pdfreaderzs.data.Conversionfile;
import com.obsanix.pdfreaderzs.data.FileBean;
import com.obsanix.pdfreaderzs.util.DataSqlHelper;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

/** The 文档 tab, the file actions sheet and the recent files on 首页. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    @Before
    public void enableClicks() {
        TestSupport.enableClicks();
    }

    @Test
    public void typeDialogFiltersPageInViewAndLabelFollowsPage() throws Exception {
        // Both files are stored as records and listed in the index, so each page has a.pdf and
        // b.docx.
        TestSupport.mediaIndex(record("a.pdf", 0, 1), record("b.docx", 0, 2));
        MainActivity a = docs();
        // Page 1 is filled by a scan that does not finish synchronously, so the test waits until
        // both names show.
        waitFor("scan", () -> names(a, 1).size() == 2);
        filter(a, "仅PDF");
        assertEquals(asList("a.pdf"), names(a, 0));
        // Filtering page 0 leaves page 1 unfiltered, so each page keeps its own filter.
        assertEquals(2, names(a, 1).size());
        tab(a, 1);
        // The label follows the page that is shown: page 1 still has no filter, so it reads 所有文档.
        assertEquals("所有文档", ((TextView) a.findViewById(R.id.tv_type)).getText().toString());
        filter(a, "仅WORD");
        assertEquals(asList("b.docx"), names(a, 1));
        tab(a, 0);
        // Going back to page 0 brings back the label of its own filter.
        assertEquals("仅PDF", ((TextView) a.findViewById(R.id.tv_type)).getText().toString());
    }

    @Test
    public void typeDialogReachesThePagesShownAfterTheActivityIsRecreated() throws Exception {
        TestSupport.mediaIndex(record("a.pdf", 0, 1), record("b.docx", 0, 2));
        App.setYHXY(RuntimeEnvironment.getApplication(), true);
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        ctl.get().findViewById(R.id.tab_doc).performClick();
        idle();
        // Visiting 文档 and then returning to 首页 means both tabs' fragments exist when the activity
        // is recreated.
        ctl.get().findViewById(R.id.tab_home).performClick();
        idle();
        MainActivity a = ctl.recreate().get();
        a.findViewById(R.id.tab_doc).performClick();
        idle();
        // From here on, every helper looks up the fragments of the recreated activity, so the
        // dialog has to act on the pages now shown.
        waitFor("scan", () -> names(a, 1).size() == 2);
        filter(a, "仅PDF");
        assertEquals(asList("a.pdf"), names(a, 0));
        tab(a, 1);
        filter(a, "仅WORD");
        assertEquals(asList("b.docx"), names(a, 1));
    }

    @Test
    public void leavingWhileTheLocalScanRunsDropsItsResult() throws Exception {
        TestSupport.mediaIndex(file("a.pdf"));
        // The scan is held on this latch until after the activity has been destroyed.
        TestSupport.MediaIndex.gate = new CountDownLatch(1);
        Set<Thread> before = TestSupport.threads();
        App.setYHXY(RuntimeEnvironment.getApplication(), true);
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        ctl.get().findViewById(R.id.tab_doc).performClick();
        idle();
        ctl.pause().stop().destroy();
        TestSupport.MediaIndex.gate.countDown();
        // Releasing the scan, waiting for the threads started since the snapshot and idling let a
        // late result arrive; the test passes only if nothing throws.
        TestSupport.joinThreadsSince(before);
        idle();
    }

    @Test
    public void myDocumentsNewestFirstWithDatesAndTapOpensViewer() throws Exception {
        // Times are in seconds, one day (86400) apart, so newest first gives 拆分, b.docx, 合并.pdf.
        File pdf = record("合并.pdf", 0, 1600000000L), doc = record("b.docx", 0, 1600086400L);
        record("拆分", 1, 1600172800L);
        MainActivity a = docs();
        List<View> rows = rows(a, 0);
        assertEquals(asList("拆分", date("yyyy-MM-dd HH:mm", 1600172800L)), texts(rows.get(0)));
        assertEquals(asList("b.docx", date("yyyy-MM-dd HH:mm", 1600086400L)), texts(rows.get(1)));
        assertEquals("合并.pdf", texts(rows.get(2)).get(0));
        opens(a, rows.get(2), AllPDFActivity.class, pdf);
        opens(a, rows.get(1), TbsActivity.class, doc);
        // The type-1 record 拆分 has no extension, and tapping it starts no screen.
        rows.get(0).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void localDocumentsListMediaIndexAndTapOpensViewer() throws Exception {
        File pdf = file("a.pdf"), doc = file("b.docx");
        // setLastModified takes milliseconds, while date() takes seconds, hence the three fewer
        // zeros below.
        pdf.setLastModified(1600000000000L);
        TestSupport.mediaIndex(pdf, doc);
        MainActivity a = docs();
        waitFor("scan", () -> names(a, 1).size() == 2);
        List<View> rows = rows(a, 1);
        // A 2048-byte file shows as 2 KB, and local rows show the date with seconds.
        assertEquals(asList("a.pdf", "2 KB", date("yyyy-MM-dd HH:mm:ss", 1600000000L)), texts(rows.get(0)));
        assertEquals("b.docx", texts(rows.get(1)).get(0));
        opens(a, rows.get(0), AllPDFActivity.class, pdf);
        opens(a, rows.get(1), TbsActivity.class, doc);
    }

    @Test
    public void fileSheetSharesSplitsRenamesAndDeletes() throws Exception {
        // The index gets the renamed path in advance, yet only a.pdf is expected until the rename
        // creates that file.
        File pdf = file("a.pdf"), renamed = new File(pdf.getParent(), "新名.pdf");
        TestSupport.mediaIndex(pdf, renamed);
        MainActivity a = docs();
        waitFor("scan", () -> names(a, 1).equals(asList("a.pdf")));
        // The sheet text starts with the file's path as its title, followed by the four actions in
        // this order.
        assertEquals(asList(pdf.getPath(), "分享", "重命名", "删除", "PDF拆分"), sheet(rows(a, 1).get(0)));
        pick(rows(a, 1).get(0), "分享");
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser intent does.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(asList(Intent.ACTION_SEND, "*/*", Uri.fromFile(pdf)),
                asList(send.getAction(), send.getType(), (Object) send.getParcelableExtra(Intent.EXTRA_STREAM)));
        pick(rows(a, 1).get(0), "PDF拆分");
        // A null row makes opens check the screen that the pick already started.
        opens(a, null, PdfChaiFenActivity.class, pdf);
        pick(rows(a, 1).get(0), "重命名");
        answer("新名");
        assertTrue(renamed.exists() && !pdf.exists());
        waitFor("rescan", () -> names(a, 1).equals(asList("新名.pdf")));
        pick(rows(a, 1).get(0), "删除");
        // The delete confirmation has no input, so only the positive button is pressed.
        answer(null);
        assertFalse(renamed.exists());
        waitFor("rescan", () -> names(a, 1).isEmpty());
    }

    @Test
    public void homeShowsFifteenRecentFilesNewestFirstAndReloadsOnBroadcast() throws Exception {
        MainActivity a = start();
        View home = a.getSupportFragmentManager().findFragmentByTag("home").getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_nodata).getVisibility());
        // Sixteen files are stored as recent entries; only the newest fifteen should show, so f0
        // drops out.
        File[] fs = new File[16];
        for (int i = 0; i < 16; i++) {
            fs[i] = file("f" + i + (i == 15 ? ".docx" : ".pdf"));
            DataSqlHelper.addFileBean(a, fs[i].getPath(), fs[i].getName());
        }
        // The list reloads after the adds without the activity being restarted.
        idle();
        List<View> rows = rows(home.findViewById(R.id.xreyclerview));
        assertEquals(15, rows.size());
        // The time of the newest stored FileBean is parsed as seconds, so it can be formatted the
        // way the row shows it.
        long time = Long.parseLong(DataSupport.order("id desc").limit(1).find(FileBean.class).get(0).getTime());
        assertEquals(asList("f15.docx", date("yyyy-MM-dd HH:mm", time)), texts(rows.get(0)));
        assertEquals("f1.pdf", texts(rows.get(14)).get(0));
        opens(a, rows.get(0), TbsActivity.class, fs[15]);
        // Row 1 holds f14, since rows run from the newest entry down.
        opens(a, rows.get(1), AllPDFActivity.class, fs[14]);
        assertEquals(asList(fs[14].getPath(), "分享", "重命名", "删除", "PDF拆分"), sheet(rows.get(1)));
    }

    @Test
    public void filterSuffixRulesOnBothPages() throws Exception {
        String[] names = {"a.pdf", "b.PDF", "c.docx", "d.DOCX", "e.xls", "f.ppt", "g.txt"};
        File[] fs = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each record's time is its index in seconds, so the files differ in age.
            fs[i] = record(names[i], 0, i);
        }
        TestSupport.mediaIndex(fs);
        MainActivity a = docs();
        // Only six of the seven files show on page 1; g.txt appears only on page 0, as the 仅TXT
        // checks below confirm.
        waitFor("scan", () -> names(a, 1).size() == 6);
        String[][] cases = {{"仅PDF", "a.pdf", "b.PDF"}, {"仅WORD", "c.docx", "d.DOCX"}, {"仅EXCEL", "e.xls"}, {"仅PPT", "f.ppt"}};
        for (int p = 0; p < 2; p++) {
            tab(a, p);
            for (String[] c : cases) {
                filter(a, c[0]);
                List<String> shown = names(a, p);
                // Sorted because only membership is checked; the suffix match ignores case, so
                // b.PDF and d.DOCX count.
                Collections.sort(shown);
                assertEquals(c[0], asList(c).subList(1, c.length), shown);
            }
        }
        filter(a, "仅TXT");
        assertTrue(names(a, 1).isEmpty());
        tab(a, 0);
        filter(a, "仅TXT");
        assertEquals(asList("g.txt"), names(a, 0));
    }

    @Test
    public void renameRefusesEmptyNameThenRenameAndDeleteUpdateStoredRow() throws Exception {
        File pdf = record("合并.pdf", 0, 1), renamed = new File(pdf.getParent(), "新的.pdf");
        MainActivity a = docs();
        pick(rows(a, 0).get(0), "重命名");
        // A name of blanks only is refused with a toast, and neither the file nor the stored path
        // changes.
        answer("  ");
        assertEquals("文件名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(pdf.exists());
        assertEquals(pdf.getPath(), stored().get(0).getPath());
        pick(rows(a, 0).get(0), "重命名");
        // The answer has no extension, and the stored name and path come back with .pdf kept.
        answer("新的");
        assertTrue(renamed.exists() && !pdf.exists());
        assertEquals(asList("新的.pdf", renamed.getPath()), asList(stored().get(0).getName(), stored().get(0).getPath()));
        assertEquals(asList("新的.pdf"), names(a, 0));
        pick(rows(a, 0).get(0), "删除");
        answer(null);
        assertFalse(renamed.exists());
        assertTrue(stored().isEmpty());
        // Deleting the only record leaves page 0 empty, so ll_nodata is shown.
        assertEquals(View.VISIBLE, page(a, 0).findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void renameOfANameWithoutExtensionOffersAndKeepsTheBareName() throws Exception {
        File bare = record("拆分", 1, 1), renamed = new File(bare.getParent(), "拆分二");
        MainActivity a = docs();
        pick(rows(a, 0).get(0), "重命名");
        // A name without an extension is offered whole in the input.
        assertEquals("拆分", find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, null).getText().toString());
        answer("拆分二");
        assertTrue(renamed.exists() && !bare.exists());
        assertEquals(asList("拆分二", renamed.getPath()), asList(stored().get(0).getName(), stored().get(0).getPath()));
    }

    @Test
    public void mergeRecordAppearsInMyDocumentsWhileOpen() throws Exception {
        MainActivity a = docs();
        assertEquals(View.VISIBLE, page(a, 0).findViewById(R.id.ll_nodata).getVisibility());
        // The record is added while page 0 is already open, and after idling it shows without the
        // page being reopened.
        DataSqlHelper.AddConversionfile(a, "合并.pdf", file("合并.pdf").getPath());
        idle();
        assertEquals(asList("合并.pdf"), names(a, 0));
    }

    private static MainActivity start() {
        App.setYHXY(RuntimeEnvironment.getApplication(), true);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Clearing the started activities means that later checks see only screens started by the
        // test's own clicks.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    private static MainActivity docs() {
        MainActivity a = start();
        a.findViewById(R.id.tab_doc).performClick();
        idle();
        return a;
    }

    private static void idle() {
        waitFor("idle", () -> true);
    }

    /** The 文档 tab the activity shows (after a recreate, the one it added last). */
    private static Fragment doc(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("doc");
    }

    private static View page(MainActivity a, int i) {
        // ViewPager page fragments are tagged "android:switcher:<pager id>:<position>", which is
        // how each page is found.
        return doc(a).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
    }

    private static void tab(MainActivity a, int i) {
        ((TabLayout) doc(a).getView().findViewById(R.id.tab)).getTabAt(i).select();
        idle();
    }

    private static void filter(MainActivity a, String label) {
        TextView type = doc(a).getView().findViewById(R.id.tv_type);
        type.performClick();
        idle();
        // The dialog's entries are found by their text in the latest dialog's view tree.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, label).performClick();
        idle();
        // Checks that the tab label took the picked entry.
        assertEquals(label, type.getText().toString());
    }

    private static List<View> rows(RecyclerView rv) {
        // Measuring and laying out at 1000 by 4000 px makes the RecyclerView bind holders; a row
        // lying beyond that height would have no holder, and reading it would throw.
        rv.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(rv.findViewHolderForAdapterPosition(i).itemView);
        }
        return out;
    }

    private static List<View> rows(MainActivity a, int page) {
        return rows((RecyclerView) page(a, page).findViewById(R.id.xreyclerview));
    }

    /** First text of each row of a page; none while its list is hidden (ll_nodata shown). */
    private static List<String> names(MainActivity a, int page) {
        // A hidden list counts as empty, whatever its adapter holds.
        boolean shown = page(a, page).findViewById(R.id.xreyclerview).getVisibility() == View.VISIBLE;
        return shown ? rows(a, page).stream().map(r -> texts(r).get(0)).collect(Collectors.toList()) : new ArrayList<>();
    }

    /** Long-presses a row; returns the texts of the file sheet it opens (title, then actions). */
    private static List<String> sheet(View row) {
        row.performLongClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Laying out the sheet's list is what puts the action rows' texts into the dialog's view
        // tree.
        rows((RecyclerView) d.findViewById(R.id.recylerview));
        return texts(d.getWindow().getDecorView());
    }

    private static void pick(View row, String action) {
        // The title comes first in the sheet's texts, so the action's row is one less: 分享 at index
        // 1 is row 0.
        int i = sheet(row).indexOf(action) - 1;
        rows((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recylerview)).get(i).performClick();
        idle();
    }

    /** Types text into the latest AlertDialog's input (when given) and presses its positive button. */
    private static void answer(String text) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        if (text != null) {
            find(d.getWindow().getDecorView(), EditText.class, null).setText(text);
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static <T extends View> T find(View v, Class<T> cls, String text) {
        // Text is compared only when given, and then v is cast to TextView, so text is only passed
        // with a TextView type.
        if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return cls.cast(v);
        }
        // Searches depth first and returns the first match in child order, or null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row (when given) and checks the screen then started, with the file. */
    private static void opens(Activity a, View row, Class<?> cls, File f) {
        if (row != null) {
            row.performClick();
        }
        // Takes the next started activity off the queue, so each call checks a different start.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(asList(cls.getName(), f.getPath()), asList(i.getComponent().getClassName(), i.getStringExtra(App.FILE_PATH)));
    }

    private static File file(String name) throws Exception {
        File f = new File(App.getDownloadDir("docs"), name);
        // 2048 zero bytes is the size that the list shows as 2 KB.
        Files.write(f.toPath(), new byte[2048]);
        return f;
    }

    /** A stored conversion record over a new file of that name. */
    private static File record(String name, int type, long seconds) throws Exception {
        File f = file(name);
        Conversionfile c = new Conversionfile();
        c.setName(name);
        c.setPath(f.getPath());
        c.setType(type);
        // The time is stored as a string of seconds, which date() turns back into milliseconds.
        c.setTime(String.valueOf(seconds));
        c.save();
        return f;
    }

    private static List<Conversionfile> stored() {
        // Ordering by id returns records in the order they were saved.
        return DataSupport.order("id").find(Conversionfile.class);
    }

    private static String date(String pattern, long seconds) {
        // Uses the default locale and time zone, so the expected strings match those of the device
        // running the test.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
