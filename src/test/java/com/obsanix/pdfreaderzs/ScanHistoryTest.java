/*
 * Exercises the scan-history tab, the FrgAllHistory fragment, over HistoryWord rows saved with
 * LitePal. The open method seeds rows, starts MainActivity, switches to the 扫描 tab and keeps the
 * fragment, its PullToRefreshListView and the inner ListView in fields for the helpers. Rows come
 * back newest first in pages of 20, and each scroll to the end appends the next page. The touch,
 * tap and idle helpers send raw touches and move the main looper's clock forward, so that long
 * presses, refresh animations and delayed work can complete.
 */
package com.obsanix.pdfreaderzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obsanix.pdfreaderzs.activity.ResultScanActivity;
import com.obsanix.pdfreaderzs.data.HistoryWord;
import com.obsanix.pdfreaderzs.frag.FrgAllHistory;
import com.obsanix.pdfreaderzs.view.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The 扫描 tab lists, pages, refreshes, opens and deletes saved scans. */
@RunWith(RobolectricTestRunner.class)
public class ScanHistoryTest {

    @Before
    public void enableClicks() {
        TestSupport.enableClicks();
    }

    /**
     * Set by open, which every test calls first.
     */
    private MainActivity main;
    private FrgAllHistory fragment;
    private PullToRefreshListView pull;
    private ListView list;

    @Test
    public void listsNewestFirstPagesOnScrollAndReloadsOnPullOrSavedScan() {
        open(45);
        // Row 45 is odd and has an empty name, so its row shows the word. Row 44 is even and shows
        // its name.
        assertEquals(Arrays.asList("word 45", "2024-05-01 10:45"), TestSupport.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("Scan 44", "2024-05-01 10:44"), TestSupport.texts(list.getChildAt(1)));

        // Each scroll to the end loads up to 20 more rows: 20 becomes 40, then 45.
        scrollToEnd();
        TestSupport.waitFor("page 2", () -> rows() == 40);
        scrollToEnd();
        TestSupport.waitFor("page 3", () -> rows() == 45);
        // The last item is the oldest row.
        assertEquals("word 1", ((HistoryWord) list.getAdapter().getItem(44)).getWord());
        // A further scroll loads nothing, and the footer shows the end-of-data text.
        scrollToEnd();
        assertEquals(45, rows());
        assertTrue(TestSupport.texts(list).contains("没有更多数据了"));

        // Pull down at the list's top: the header follows the finger, and release reloads page 1.
        list.setSelection(0);
        // Runs the looper so that the list is at its top before the pull starts.
        idle(0);
        // The finger goes down at y 20 and moves 30 px and then 280 px. The long move pulls the
        // header past the release point.
        touch(MotionEvent.ACTION_DOWN, 20);
        touch(MotionEvent.ACTION_MOVE, 50);
        touch(MotionEvent.ACTION_MOVE, 300);
        assertTrue(TestSupport.texts(pull.getChildAt(0)).contains("松开后刷新"));
        touch(MotionEvent.ACTION_UP, 300);
        // Release reloads from page 1, so the row count drops back to 20 and the header returns to
        // its pull text.
        TestSupport.waitFor("page 1 again", () -> rows() == 20 && TestSupport.texts(pull.getChildAt(0)).contains("下拉可以刷新"));
        // The header's second text is the last-update stamp, in MM-dd HH:mm form.
        assertTrue(TestSupport.texts(pull.getChildAt(0)).get(1).matches("最后更新: \\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("word 45", TestSupport.texts(list.getChildAt(0)).get(0));

        // A saved scan reloads the open tab.
        store(46);
        // ResultScanActivity sends this same action when it closes, as ScanTest checks.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.obsanix.refreshdata"));
        // Row 46 is even, so its name, not its word, appears at the top.
        TestSupport.waitFor("saved scan listed", () -> TestSupport.texts(list.getChildAt(0)).contains("Scan 46"));
        // The reload resets the list to its first page.
        assertEquals(20, rows());
    }

    @Test
    public void tapOpensRowAndLongPressOrEditModeDeletes() {
        open(45);
        // A tap shows the stored row without recognising it again.
        tap(list.getChildAt(1), 0);
        Intent shown = shadowOf(main).getNextStartedActivity();
        HistoryWord word = (HistoryWord) shown.getSerializableExtra(FrgAllHistory.HISTORY_WORD_BUNDLE);
        assertEquals(44, word.getId());
        ResultScanActivity result = Robolectric.buildActivity(ResultScanActivity.class, shown).setup().get();
        assertEquals("Scan 44", ((TextView) result.findViewById(R.id.et_title)).getText().toString());
        assertEquals("word 44", ((TextView) result.findViewById(R.id.et_result)).getText().toString());
        assertEquals("2024-05-01 10:44", ((TextView) result.findViewById(R.id.tv_time)).getText().toString());
        // After two seconds there is no dialog and the row count is unchanged, so the tap neither
        // recognises the image again nor adds a row.
        idle(2000);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(45, stored());

        // A long press asks, then deletes that row.
        tap(list.getChildAt(0), 1500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle(0);
        assertEquals(44, stored());
        assertEquals("Scan 44", TestSupport.texts(list.getChildAt(0)).get(0));

        // Edit mode: a checkbox on each row, select all / none, delete the checked rows.
        View frg = fragment.getView();
        click(frg.findViewById(R.id.tv_edit));
        assertEquals("取消", ((TextView) frg.findViewById(R.id.tv_edit)).getText().toString());
        assertTrue(frg.findViewById(R.id.ll_delete).isShown());
        assertTrue(list.getChildAt(0).findViewById(R.id.fl_checkbox).isShown());
        TextView delete = frg.findViewById(R.id.btn_delete);
        // Delete with nothing checked only shows a toast.
        click(delete);
        assertEquals("未选中任何数据", ShadowToast.getTextOfLatestToast());
        click(frg.findViewById(R.id.btn_all));
        // Select-all counts the 19 loaded rows, the page of 20 less the deleted one.
        assertEquals("删除(19)", delete.getText().toString());
        assertTrue(((CheckBox) list.getChildAt(3).findViewById(R.id.cb_delete)).isChecked());
        click(frg.findViewById(R.id.btn_all));
        assertEquals("删除(0)", delete.getText().toString());
        // The first and third rows are ids 44 and 42.
        click(list.getChildAt(0).findViewById(R.id.ll_checkbox));
        click(list.getChildAt(2).findViewById(R.id.ll_checkbox));
        assertEquals("删除(2)", delete.getText().toString());
        click(delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle(0);
        assertEquals(42, stored());
        assertEquals(0, DataSupport.where("id in (44, 42)").find(HistoryWord.class).size());
        assertEquals("word 43", TestSupport.texts(list.getChildAt(0)).get(0));
        // The delete panel hides once the checked rows are gone.
        assertFalse(frg.findViewById(R.id.ll_delete).isShown());

        // The next page starts right after the 17 rows left: 45, 44 and 42 were deleted.
        scrollToEnd();
        TestSupport.waitFor("page 2", () -> rows() == 37);
        // The 17 rows left are 43 and 41 down to 26, so item 17 is word 25.
        assertEquals("word 25", ((HistoryWord) list.getAdapter().getItem(17)).getWord());
    }

    @Test
    public void noRowsShowsNoDataAndEndsTheRefresh() {
        open(0);
        // The no-data view shows and the header is back to its pull text, which means the refresh
        // ended.
        assertTrue(fragment.getView().findViewById(R.id.ll_nodata).isShown());
        List<String> header = TestSupport.texts(pull.getChildAt(0));
        assertTrue(header.toString(), header.contains("下拉可以刷新"));
    }

    /** Stores rows 1..count (even rows named, odd rows only text), opens the 扫描 tab and waits for page 1. */
    private void open(int count) {
        App app = (App) RuntimeEnvironment.getApplication();
        App.setYHXY(app, true);
        for (int i = 1; i <= count; i++) {
            store(i);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is looked up under the tag "scan" after the tab is clicked.
        click(main.findViewById(R.id.tab_scan));
        fragment = (FrgAllHistory) main.getSupportFragmentManager().findFragmentByTag("scan");
        pull = fragment.mPullListView;
        list = pull.getRefreshableView();
        // With no rows the wait ends on the no-data view. Otherwise it waits for the first page,
        // at most 20 rows, to be loaded and laid out.
        TestSupport.waitFor("page 1", () -> count == 0 ? fragment.getView().findViewById(R.id.ll_nodata).isShown()
                : rows() == Math.min(count, 20) && list.getChildCount() > 0);
        // A further second lets delayed work from the first load finish before the test touches
        // the list.
        idle(1000);
    }

    private static void store(int i) {
        HistoryWord w = new HistoryWord();
        // Even rows get a name and odd rows get an empty one, which lets tests tell the rows shown
        // by name from those shown by word.
        w.setName(i % 2 == 0 ? "Scan " + i : "");
        w.setWord("word " + i);
        w.setTime(String.format("2024-05-01 10:%02d", i));
        // save returns false if LitePal did not store the row.
        assertTrue(w.save());
    }

    private int rows() {
        // Footer views, such as the paging footer, are counted by the adapter, so they are
        // subtracted. The pull header lives in pull, not in this list.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static int stored() {
        // The condition matches every row, so this counts all stored scans.
        return DataSupport.where("1=1").find(HistoryWord.class).size();
    }

    private void scrollToEnd() {
        // Selecting the last position, which includes the footer, triggers the next page load, and
        // 100 ms lets it run.
        list.setSelection(list.getCount() - 1);
        idle(100);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 100, y, 0);
        // Events go to the pull wrapper, not to the inner list, so that it can take over a
        // downward pull. Each event is recycled once it has been sent.
        pull.dispatchTouchEvent(e);
        e.recycle();
        idle(0);
    }

    /** Presses a row for the given time (0 for a tap) and lets go. */
    private void tap(View row, long holdMillis) {
        // Adds the list's top to the row's top to convert from list coordinates to the wrapper's
        // coordinates.
        float y = list.getTop() + row.getTop() + row.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, y);
        idle(holdMillis);
        touch(MotionEvent.ACTION_UP, y);
        idle(1000);
    }

    private static void click(View v) {
        assertTrue(v.performClick());
        idle(0);
    }

    private static void idle(long millis) {
        // idleFor moves the clock forward and runs the tasks that fall due, then idle runs
        // whatever is due at the new time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
