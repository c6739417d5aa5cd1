/*
 * Checks what MainActivity does as it starts. The agreement dialog comes first and holds back the
 * storage-permission request, and refusing it finishes the activity. loadZhuanHuanUrl stores a
 * converter list fetched over HTTP and keeps the stored list when a later fetch returns a body
 * that is not a list or an error status. With the agreement accepted, the home tab shows a banner
 * and its merge button still starts ChoicePdfAct.
 */
package com.obsanix.pdfreaderzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.obsanix.pdfreaderzs.activity.ChoicePdfAct;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The duties MainActivity starts: user agreement, storage permission, converter config, banner. */
@RunWith(RobolectricTestRunner.class)
public class StartDutiesTest {

    @Before
    public void enableClicks() {
        TestSupport.enableClicks();
    }

    private MainActivity start() {
        // setup runs create, start and resume, so dialogs and requests made on start are in place
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void agreementAcceptedOnceThenNotAskedAndPermissionRequested() {
        MainActivity first = start();
        // On a fresh start the latest dialog is the agreement, and no permission has been
        // requested yet.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertNull("nothing asked before the agreement", shadowOf(first).getLastRequestedPermission());
        // The right button accepts. The flag is stored, and only then are the storage permissions
        // requested.
        agreement.findViewById(R.id.btn_alert_right).performClick();
        assertTrue(App.getYHXY(first));
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(first.isFinishing());

        // Clears the dialog record so that the next null check sees only the second start.
        ShadowDialog.reset();
        MainActivity again = start();
        // The stored flag skips the dialog, and the permission request still goes out.
        assertNull("a later start asks nothing", ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        MainActivity activity = start();
        // The left button refuses: the activity finishes and the flag stays false.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_left).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(App.getYHXY(activity));
    }

    @Test
    public void converterConfigStoredFromServerAndKeptWhenLoadFails() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        App.setYHXY(app, true);
        String list = "[{\"name\":\"PDF转Word\",\"url\":\"http://127.0.0.1/w\"}]";
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config.txt", ex -> reply(ex, 200, list));
        // One endpoint answers 200 with a body that is not a list, and one answers 404 with a body
        // that is a list.
        server.createContext("/broken.txt", ex -> reply(ex, 200, "<html>not a list</html>"));
        server.createContext("/missing.txt", ex -> reply(ex, 404, "[]"));
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            MainActivity activity = start();
            activity.loadZhuanHuanUrl(base + "/config.txt");
            // The fetch runs asynchronously, and the body is stored verbatim.
            TestSupport.waitFor("config stored", () -> list.equals(App.getPDFZhuanHuanUrl(app)));

            activity.loadZhuanHuanUrl(base + "/broken.txt");
            activity.loadZhuanHuanUrl(base + "/missing.txt");
            // The failing fetches give no signal when they end, so a fixed wait gives both time
            // before the check that the stored list is unchanged.
            Thread.sleep(1500);
            assertEquals(list, App.getPDFZhuanHuanUrl(app));
        } finally {
            // Stopped in finally so that a failed assert does not leave the port bound.
            server.stop(0);
        }
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int code, String body) throws java.io.IOException {
        // UTF-8 bytes are sent because the list holds non-ASCII text, and their count is the
        // declared content length.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // sendResponseHeaders has to come before the body is written.
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void homeBannerAskedAndHomeTabStaysUsable() {
        App.setYHXY(RuntimeEnvironment.getApplication(), true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TestSupport.waitFor("home", () -> activity.findViewById(R.id.rl_ad) != null);
        // The app's static ad flag is on once the home tab is shown.
        assertTrue(App.isShowAd);
        ViewGroup ad = activity.findViewById(R.id.rl_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The ad container holds exactly one view, the banner.
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0) instanceof UnifiedBannerView);

        // The banner does not block the home tab: the merge button still starts ChoicePdfAct.
        activity.findViewById(R.id.pdftohebing).performClick();
        assertEquals(ChoicePdfAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
