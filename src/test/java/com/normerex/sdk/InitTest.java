/*
 * Tests NGSdkManager.init through SdkTestSupport's game, listener and StubServer: the activation
 * and device reports, the checks on required inputs, every update mode, and the update download.
 * Each test starts init, runs the services it started with runStartedServices, and polls with
 * waitFor before reading what the server received for a path. Update offers are steered by
 * server.latestVersionCode and server.updateMode. initWithUpdate clears events and the latest
 * dialog before every init, so each call sees only its own outcome.
 */
package com.normerex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.normerex.ad.sdk.UAL_Service;
import com.normerex.sdk.domain.InitParams;
import com.normerex.sdk.floating.FV_Service;
import com.normerex.sdk.service.ULDI_Service;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

public class InitTest extends SdkTestSupport {

    @Test
    public void initReportsActivationUploadsDeviceStartsFloatingThenSucceeds() {
        init();
        // The first event the listener records must be init success.
        assertEquals("init", listener.events.get(0));
        // The reports checked below are read only after runStartedServices has run the services
        // that init started.
        List<String> started = runStartedServices();
        assertTrue(started.contains(FV_Service.class.getName()));
        assertTrue(started.contains(UAL_Service.class.getName()));
        assertTrue(started.contains(ULDI_Service.class.getName()));
        // Activation is posted with do=active, the app id as gid, and the ad77 preference as adid.
        Map<String, String> active = server.received("/game/index/index/").get(0);
        assertEquals("active", active.get("do"));
        assertEquals(server.appId, active.get("gid"));
        assertEquals("ad77", active.get("adid"));
        Map<String, String> device = server.received("/user/device/android").get(0);
        assertEquals(server.appId, device.get("app_id"));
        assertFalse(device.get("device_cpu_model").isEmpty());
        assertEquals("p01", device.get("partner_mark"));
        assertEquals("ad77", server.received("/game/package/check").get(0).get("adid"));

        // activation and the device are reported once per install
        init();
        runStartedServices();
        // The counts cover every request so far, so 1 means the second init sent neither report
        // again.
        assertEquals(1, server.received("/game/index/index/").size());
        assertEquals(1, server.received("/user/device/android").size());
    }

    @Test
    public void requiredInitParameters() {
        // Each case empties one input, either the client secret in InitParams or one preference
        // key, and gives the exact message init must throw; both marks share one message.
        String[][] cases = {
                {"appClientSecret", "appId and appClientSecret can't be null"},
                {"vxinyou_partner_mark", "vxinyou_partner_mark and vxinyou_channel_mark can't be null"},
                {"vxinyou_channel_mark", "vxinyou_partner_mark and vxinyou_channel_mark can't be null"},
                {"vxinyou_ad_id", "appId and adId can't be null"},
        };
        for (String[] c : cases) {
            // Every case gets a fresh game, so a preference removed in one case does not carry
            // into the next.
            setUpGameQuietly();
            InitParams params = params();
            if (c[0].equals("appClientSecret")) {
                params.setAppClientSecret("");
            } else {
                PreferenceManager.getDefaultSharedPreferences(game).edit().remove(c[0]).commit();
            }
            try {
                NGSdkManager.getInstance().init(game, params, listener);
                // fail throws AssertionError, which is not a RuntimeException, so the catch below
                // cannot swallow it.
                fail("init accepted an empty " + c[0]);
            } catch (RuntimeException e) {
                assertEquals(c[1], e.getMessage());
            }
        }
        // This runs on the last case's game, whose vxinyou_ad_id is already gone; getting the
        // appId message shows the appId check fires before the adId check.
        InitParams noAppId = params();
        noAppId.setAppId("");
        try {
            NGSdkManager.getInstance().init(game, noAppId, listener);
            fail("init accepted an empty app id");
        } catch (RuntimeException e) {
            assertEquals("appId and appClientSecret can't be null", e.getMessage());
        }
        // A rejected init must never reach the listener.
        assertTrue(listener.events.isEmpty());
    }

    private void setUpGameQuietly() {
        try {
            setUpGame();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** init until the update dialog shows (null when init succeeded without one). */
    private AlertDialog initWithUpdate() {
        // Clearing events and ShadowAlertDialog first makes both the wait and the returned dialog
        // reflect only this init.
        listener.events.clear();
        ShadowAlertDialog.reset();
        NGSdkManager.getInstance().init(game, params(), listener);
        // Waits for either outcome: success without a dialog, or the update dialog, which holds
        // success back.
        waitFor(() -> listener.events.contains("init") || ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void updateModes() {
        // The server offers version 2 against an installed version 1, as the equal-version case at
        // the end shows.
        server.latestVersionCode = 2;
        // 3: every check; "later" and cancel report init success
        server.updateMode = 3;
        AlertDialog dialog = initWithUpdate();
        assertTrue(listener.events.isEmpty());
        assertEquals("version 2", shadowOf(dialog).getMessage().toString());
        // The negative button is the later choice, and clicking it must report init success.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> listener.events.contains("init"));
        // Cancelling the next init's dialog must also report success, through the cancel listener.
        initWithUpdate().cancel();
        waitFor(() -> listener.events.contains("init"));

        // 1: once per installed version
        server.updateMode = 1;
        assertTrue(initWithUpdate() != null);
        // In mode 1 a second init shows no dialog and succeeds at once, since this version was
        // already offered.
        assertNull(initWithUpdate());
        assertTrue(listener.events.contains("init"));

        // 2: at most once a day
        server.updateMode = 2;
        assertTrue(initWithUpdate() != null);
        assertNull(initWithUpdate());
        // Setting edp1 in P_F_N_CHECK_VERSION to 24 hours (86400000 ms) in the past makes mode 2
        // offer the update again.
        game.getSharedPreferences("P_F_N_CHECK_VERSION", 0).edit()
                .putLong("edp1", System.currentTimeMillis() - 24 * 60 * 60 * 1000L).commit();
        assertTrue(initWithUpdate() != null);

        // 4: forced, never init success
        server.updateMode = 4;
        dialog = initWithUpdate();
        // The forced dialog cannot be cancelled and hides the later button, so neither listener
        // can report success and events stays empty.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertTrue(listener.events.isEmpty());

        // an equal version is never offered
        server.latestVersionCode = 1;
        // When latestVersionCode equals the installed version, init succeeds with no dialog.
        assertNull(initWithUpdate());
    }

    @Test
    public void updateDownloadsTheApkAndDeletesOneThatIsNotThisApp() throws Exception {
        server.latestVersionCode = 2;
        // The download serves the package built at target/sdk.ap_.
        server.apk = Files.readAllBytes(Paths.get("target/sdk.ap_"));
        AlertDialog dialog = initWithUpdate();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the update shows a ProgressDialog while the download runs.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The gamesdk folder on external storage must end up empty.
        File dir = new File(Environment.getExternalStorageDirectory(), "gamesdk");
        // this app's package without its signatures: downloaded, then deleted, no installer
        waitFor(() -> server.received("/download/update.apk").size() == 1 && dir.list().length == 0
                && !progress.isShowing());
        // No activity was started, so no installer was launched for the deleted file.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
