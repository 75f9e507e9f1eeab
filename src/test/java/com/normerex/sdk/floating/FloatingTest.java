/*
 * Checks the floating widget that FV_Service puts into a window: how it is shown across the game's
 * lifecycle, how taps and drags move, dock and fade it, how the gift and forum switches in
 * InitParams apply, and which web pages its menu opens. widget() finds the newest FloatWidget
 * among the window views, and touch feeds it built events, so tests act on it as a finger would.
 * params is overridden so that showGiftAndBbs, when set before init, reaches the SDK.
 */
package com.normerex.sdk.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.SdkTestSupport;
import com.normerex.sdk.account.AccountStore;
import com.normerex.sdk.account.W_WebCenterActivity;
import com.normerex.sdk.domain.InitParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class FloatingTest extends SdkTestSupport {

    /**
     * Read by params(), so a test must change it before init for it to take effect.
     */
    private boolean showGiftAndBbs = true;

    @Override
    protected InitParams params() {
        InitParams params = super.params();
        params.setShowGift(showGiftAndBbs);
        params.setShowBBS(showGiftAndBbs);
        return params;
    }

    private FloatWidget widget() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Searches from the newest window backwards so that a widget added later wins; returns
        // null when none is attached.
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i) instanceof FloatWidget) {
                return (FloatWidget) windows.get(i);
            }
        }
        return null;
    }

    private static <T extends View> T find(FloatWidget widget, String name) {
        return widget.findViewById(widget.getResources().getIdentifier(name, "id", "com.normerex.sdk"));
    }

    /** A finger on the widget: x, y within it and rawX, rawY on the screen. */
    private static void touch(FloatWidget widget, int action, float x, float y, float rawX, float rawY) {
        // Built at the screen position, then shifted so that getX/getY give the position within
        // the widget while the raw values keep the screen one; e.g. x=30 with rawX=250 shifts by
        // -220.
        MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
        event.offsetLocation(x - rawX, y - rawY);
        // Passes the first child as the touched view.
        widget.onTouch(widget.getChildAt(0), event);
    }

    @Test
    public void widgetShowsAfterSignInAndFollowsTheGamesLifecycle() {
        signIn("floater01");
        FloatWidget widget = widget();
        assertEquals(View.VISIBLE, widget.getVisibility());
        assertEquals(View.VISIBLE, find(widget, "vxinyou_gift_tv").getVisibility());

        // Pause hides the widget, and resume shows it again while a player is signed in.
        NGSdkManager.getInstance().onPause(game);
        assertEquals(View.GONE, widget.getVisibility());
        NGSdkManager.getInstance().onResume(game);
        assertEquals(View.VISIBLE, widget.getVisibility());

        // After sign-out, resume no longer brings it back.
        NGSdkManager.getInstance().signOut(game);
        assertEquals(View.GONE, widget.getVisibility());
        NGSdkManager.getInstance().onResume(game);
        assertEquals(View.GONE, widget.getVisibility());

        AccountStore.enableAutoLogin(game);
        // Destroy turns auto-login off and stops FV_Service.
        NGSdkManager.getInstance().onDestory(game);
        assertFalse(AccountStore.isAutoLogin(game));
        assertEquals(FV_Service.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void tapToggleDragDockFadeAndQuit() throws Exception {
        signIn("floater02");
        FloatWidget widget = widget();
        View root = widget.getChildAt(0);
        View menu = find(widget, "vxinyou_float_menu");
        // Each click toggles the menu; the third leaves it open for the drag checks.
        root.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        root.performClick();
        assertEquals(View.GONE, menu.getVisibility());
        root.performClick();

        // a move of 3px or less is still a tap
        touch(widget, MotionEvent.ACTION_DOWN, 10, 10, 10, 200);
        // A 3 px move on each axis stays within the tap threshold, so the menu stays open.
        touch(widget, MotionEvent.ACTION_MOVE, 13, 13, 13, 203);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // past the threshold on one axis it drags and closes the menu
        touch(widget, MotionEvent.ACTION_MOVE, 30, 10, 250, 300);
        assertEquals(240, widget.layoutParams.x);
        assertEquals(290, widget.layoutParams.y);
        assertEquals(View.GONE, menu.getVisibility());
        // Release snaps the widget to an edge: here x becomes the screen width, docked is set and
        // the logo aligns right.
        touch(widget, MotionEvent.ACTION_UP, 30, 10, 250, 300);
        int screenWidth = widget.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, widget.layoutParams.x);
        assertTrue(widget.docked);
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) find(widget, "vxinyou_float_logo_view").getLayoutParams()).gravity);
        // the click that ends a drag leaves the menu alone
        root.performClick();
        assertEquals(View.GONE, menu.getVisibility());

        // A second drag from the right edge to raw x 60 snaps to x=0 on release, clears docked and
        // aligns the logo left.
        touch(widget, MotionEvent.ACTION_DOWN, 10, 10, screenWidth - 10, 300);
        touch(widget, MotionEvent.ACTION_MOVE, 30, 30, 60, 320);
        touch(widget, MotionEvent.ACTION_UP, 30, 30, 60, 320);
        assertEquals(0, widget.layoutParams.x);
        assertFalse(widget.docked);
        assertEquals(Gravity.LEFT, ((FrameLayout.LayoutParams) find(widget, "vxinyou_float_logo_view").getLayoutParams()).gravity);

        // six seconds after release it fades
        assertEquals(1.0f, widget.layoutParams.alpha, 0.001);
        // Sleeps in real time past the six seconds, then waitFor idles the looper until alpha
        // drops to 0.7.
        Thread.sleep(6500);
        waitFor(() -> widget.layoutParams.alpha < 1.0f);
        assertEquals(0.7f, widget.layoutParams.alpha, 0.001);

        root.performClick();
        // Quit removes the widget's window.
        find(widget, "vxinyou_quit_tv").performClick();
        waitFor(() -> !WindowManagerGlobal.getInstance().getWindowViews().contains(widget));
    }

    @Test
    public void giftAndForumHiddenWhenTurnedOff() {
        // Set before init so that params() passes false for both switches.
        showGiftAndBbs = false;
        // No sign-in needed: the widget exists after init alone.
        init();
        FloatWidget widget = widget();
        assertEquals(View.GONE, find(widget, "vxinyou_gift_tv").getVisibility());
        assertEquals(View.GONE, find(widget, "vxinyou_bbs_tv").getVisibility());
        assertEquals(View.VISIBLE, find(widget, "vxinyou_usercenter_tv").getVisibility());
    }

    private W_WebCenterActivity openedPage() {
        // Takes the activity the application started and builds it from that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(W_WebCenterActivity.class, intent).setup().get();
    }

    private static String loadedUrl(W_WebCenterActivity page) {
        return shadowOf((WebView) view(page, "vxinyou_webview")).getLastLoadedUrl();
    }

    @Test
    public void menuPagesLoadConstantsUrlsAndTheUserCentreCallbackActs() throws Exception {
        String token = signIn("floater03");
        FloatWidget widget = widget();
        // Each row: the menu item's id and the URL its page should load, built from Constant and
        // the app id.
        String[][] entries = {
                {"vxinyou_gift_tv", Constant.URL_WEB_HELPER + "/" + server.appId + "/type/gift"},
                {"vxinyou_bbs_tv", Constant.URL_WEB_HELPER + "/" + server.appId + "/type/bbs"},
                {"vxinyou_customerservice_tv", Constant.URL_HELP_CUSTOM_SERVICE + "/" + server.appId},
        };
        for (String[] entry : entries) {
            find(widget, entry[0]).performClick();
            assertEquals(entry[1], loadedUrl(openedPage()));
        }
        find(widget, "vxinyou_usercenter_tv").performClick();
        W_WebCenterActivity userCentre = openedPage();
        String url = loadedUrl(userCentre);
        assertTrue(url.startsWith(Constant.URL_HELP_USERCENTER + "?token="));
        // read as a server reads the query: a raw newline, '+' or '/' would corrupt it
        String query = new java.net.URI(url).getRawQuery();
        // Skips "token=" (6 chars), cuts at "&system=android" and percent-decodes the rest to get
        // the Base64 text.
        String encoded = java.net.URLDecoder.decode(query.substring(6, query.indexOf("&system=android")), "UTF-8");
        // Flag 0 is Base64.DEFAULT; the JSON inside carries the signed-in token and the app id.
        org.json.JSONObject decoded = new org.json.JSONObject(new String(android.util.Base64.decode(encoded, 0)));
        assertEquals(token, decoded.getString("access_token"));
        assertEquals(server.appId, decoded.getString("app_id"));

        // the page's part: its JS callback
        com.normerex.sdk.account.WebCenterJsBridge bridge = (com.normerex.sdk.account.WebCenterJsBridge)
                shadowOf((WebView) view(userCentre, "vxinyou_webview")).getJavascriptInterface("java");
        assertFalse(AccountStore.loadAccount(game).isBound());
        // A bind callback with bind_mobile 1 marks the stored account as bound.
        bridge.onUserCallBack("{\"success\":true,\"type\":\"bind\",\"data\":{\"bind_mobile\":1,\"bind_email\":0}}");
        assertTrue(AccountStore.loadAccount(game).isBound());
        // A failed callback only shows a toast.
        bridge.onUserCallBack("{\"success\":false}");
        assertEquals("JS回调出错", lastToast());
        // A logout callback signs out: the listener receives signOut and the stored token is
        // cleared.
        bridge.onUserCallBack("{\"success\":true,\"type\":\"logout\"}");
        assertTrue(listener.events.contains("signOut"));
        assertEquals("", AccountStore.loadAccount(game).getToken());
    }

    @Test
    public void unknownPageTypeClosesThePage() {
        init();
        // Page type 9 is not one the page handles, so it finishes at once.
        W_WebCenterActivity.startWebCenter(game, 9);
        assertTrue(openedPage().isFinishing());
    }
}
