/*
 * Boots the app from its launch intent, accepts the first-start agreement dialog, then clicks the
 * bottom-bar tabs for home, documents and scan in turn, checking the labels shown in the content
 * frame after each switch. Each tab goes through shoot, which runs pending main-looper work,
 * writes a PNG of the whole window under target/screens and returns only the visible texts inside
 * fl_content. Because those texts skip views that are not VISIBLE, a tab whose content is still
 * showing under another would make the negative checks fail.
 */
package com.obsanix.pdfreaderzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** Starts the app as its launcher would and walks the three tabs, saving a screenshot of each. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs before every test, so clicks bound through the debouncing listener are not left
     * switched off by an earlier test.
     */
    @Before
    public void enableClicks() {
        TestSupport.enableClicks();
    }

    @Test
    public void launcherStartsOnHomeAndBottomBarSwitchesTabs() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // The launcher activity is looked up from the manifest instead of being named, so the
        // assertion below really checks which activity the launcher entry points to.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        assertEquals(MainActivity.class, cls);

        // First start: the user agreement; accept it as a user would.
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.btn_alert_right).performClick();
        // Home content arrives asynchronously after the agreement is accepted, so the test polls
        // until 首页 is among the content frame's texts.
        TestSupport.waitFor("home tab", () -> TestSupport.texts(activity.findViewById(R.id.fl_content)).contains("首页"));

        View root = activity.getWindow().getDecorView();
        List<String> home = shoot(activity, "home");
        for (String tool : new String[]{"PDF合并", "PDF拆分", "PDF转图片", "图片转PDF", "PDF转Word(小)", "PDF转Word(大)", "PDF转Excel", "PDF转PPT"}) {
            assertTrue(tool + " in " + home, home.contains(tool));
        }

        activity.findViewById(R.id.tab_doc).performClick();
        List<String> docs = shoot(activity, "documents");
        assertTrue(docs.toString(), docs.contains("文档") && docs.contains("我的文档") && docs.contains("本地文档"));
        // A home tool label still showing here would mean the home content was not hidden when the
        // documents tab took over.
        assertTrue(!docs.contains("PDF合并"));

        activity.findViewById(R.id.tab_scan).performClick();
        // The scan tab fills in later, and this text appears only while no scan records exist, so
        // leftover scan data would time this wait out.
        TestSupport.waitFor("scan history", () -> TestSupport.texts(activity.findViewById(R.id.fl_content)).contains("暂无扫描记录"));
        List<String> scan = shoot(activity, "scan");
        assertTrue(scan.toString(), scan.contains("扫描") && !scan.contains("我的文档"));
        // The decor view must still be displayed after all three switches.
        assertTrue(root.isShown());
    }

    private List<String> shoot(Activity activity, String name) throws Exception {
        // With an always-true condition, waitFor idles the main looper for 20 ms once and returns
        // at the first check, letting the clicked tab's posted work run.
        TestSupport.waitFor(name, () -> true);
        // idle() then runs anything due right now, so layout is done before the view is drawn.
        shadowOf(activity.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The path is relative to the working directory the tests run in.
        TestSupport.screenshot(root, new File("target/screens/" + name + ".png"));
        List<String> shown = TestSupport.texts(activity.findViewById(R.id.fl_content));
        System.out.println("[" + name + "] shows: " + shown);
        return shown;
    }
}
