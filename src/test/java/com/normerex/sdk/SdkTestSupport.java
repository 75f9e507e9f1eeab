/*
 * Sets up and drives the SDK under Robolectric for every test that extends it. Before each test it
 * starts a fresh StubServer, clears the static singletons and the dialog and activity stacks, and
 * builds a plain Activity as the game, with the packager's preferences written. It also wires
 * bindService for FV_Service to a real service binder. Tests then call helpers such as init,
 * signIn and login, which go through NGSdkManager and act on dialogs whose views are found by
 * resource name. waitFor pumps the main looper until a callback or dialog appears, and init must
 * run before sign-in or any widget check because it creates the bound service once.
 */
package com.normerex.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.normerex.ad.sdk.AdLogManager;
import com.normerex.sdk.domain.InitParams;
import com.normerex.sdk.domain.PayResult;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.floating.FV_Service;
import com.normerex.sdk.floating.FloatingManager;
import com.normerex.sdk.utils.ActivityUtil;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Plays the game's and Android's part around the SDK, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {

    protected StubServer server;
    protected Activity game;
    protected FV_Service floatingService;
    /**
     * Kept so that init can call create() later; the binder is already taken from the service
     * during setup.
     */
    private ServiceController<FV_Service> floatingController;
    /**
     * Guards the single create() call: init may run several times in one test, and the service
     * must receive onCreate only once.
     */
    private boolean floatingCreated;
    /**
     * One Recorder per test instance; its event list only grows, so helpers count entries rather
     * than just checking that one is present.
     */
    protected final Recorder listener = new Recorder();

    /** The game's listener: records every callback. */
    public static final class Recorder implements NGInitListener {
        /**
         * Callback names in call order, e.g. [init, signIn, signOut].
         */
        public final List<String> events = new ArrayList<>();
        /**
         * Last delivered result; tests set it back to null so they can wait for the next sign-in.
         */
        public SignInResult signIn;
        public PayResult pay;

        public void onInitSuccess() { events.add("init"); }
        public void onSignInSuccess(SignInResult result) { signIn = result; events.add("signIn"); }
        public void onSignOutSuccess() { events.add("signOut"); }
        public void onPayFinish(PayResult result) { pay = result; events.add("pay"); }
    }

    @Before
    public void setUpGame() throws Exception {
        // A new server per test, so users, config flags and received requests never carry over
        // from an earlier test.
        server = StubServer.start();
        // Android's part: its runtime always has a default handler for uncaught exceptions
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        // Resets every static field whose type is its own class, so each manager builds its
        // instance afresh instead of keeping state from an earlier test.
        for (Class<?> c : new Class<?>[] {NGSdkManager.class, FloatingManager.class, AdLogManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // These static stacks outlive a test; without clearing them, topDialog could return a
        // dialog left over from an earlier test.
        DialogUtil.dialogStack.clear();
        ActivityUtil.activityStack.clear();
        // setup() takes the activity through create, start and resume, so the game is in the
        // resumed state before the SDK sees it.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // what a game's packager writes into the default preferences
        PreferenceManager.getDefaultSharedPreferences(game).edit().putString("vxinyou_partner_mark", "p01")
                .putString("vxinyou_channel_mark", "c01").putString("vxinyou_ad_id", "ad77").commit();
        // Must come before init, because the bindService that init makes is answered with the
        // binder registered here.
        bindFloatingService();
        // the device's home screen, which the device upload names
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.android.launcher3";
        home.activityInfo.name = "com.android.launcher3.Launcher";
        // Registers this entry as the answer for ACTION_MAIN with CATEGORY_HOME, so a lookup of
        // the home activity resolves to it.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    /**
     * Builds the InitParams a game would pass, with credentials the server accepts; subclasses
     * override it, and init picks up the override.
     */
    protected InitParams params() {
        InitParams params = new InitParams();
        params.setAppId(server.appId);
        params.setAppClientSecret(server.appSecret);
        params.setWxAppId(server.wxAppId);
        params.setWxAppSecret(server.wxAppSecret);
        params.setDebug(true);
        return params;
    }

    /** init as a game calls it, waiting for onInitSuccess. */
    protected void init() {
        // Counts the earlier init callbacks so that a repeated init waits for a new one; e.g. with
        // 1 before the call, it waits until there are 2.
        long inits = listener.events.stream().filter("init"::equals).count();
        NGSdkManager.getInstance().init(game, params(), listener);
        if (!floatingCreated) {
            floatingCreated = true;
            // Runs FV_Service.onCreate after init has asked to bind it, and only on the first
            // init.
            floatingController.create();
        }
        waitFor(() -> listener.events.stream().filter("init"::equals).count() > inits);
    }

    /** A player's account login through the login dialog; returns the issued token. */
    protected String signIn(String username) {
        // Registers the user first so that the dialog login is accepted; the same fixed password
        // is typed below.
        server.addUser(username, "secret123");
        init();
        NGSdkManager.getInstance().signIn(game);
        // The dialog appears only after asynchronous work, so the stack is polled until it holds
        // something.
        waitFor(() -> !DialogUtil.dialogStack.isEmpty());
        login(topDialog(), username, "secret123");
        waitFor(() -> listener.signIn != null);
        return listener.signIn.getAccessToken();
    }

    /** A player's typing and tap in the login dialog. */
    protected static void login(Dialog dialog, String username, String password) {
        // Views are found by id name, and text is set directly without key events.
        type(dialog, "vxinyou_username_et", username);
        type(dialog, "vxinyou_password_et", password);
        view(dialog, "vxinyou_login_btn").performClick();
    }

    /**
     * Android's part of bindService: FloatingManager gets the real FV_Service's binder. The service
     * is created (onCreate) when init binds it.
     */
    private void bindFloatingService() {
        floatingController = Robolectric.buildService(FV_Service.class);
        floatingService = floatingController.get();
        // The shadow hands the binder over only for a matching intent, so this one must target
        // FV_Service the same way the SDK's bind does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FV_Service.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), FV_Service.class), floatingService.onBind(intent));
    }

    /** Android's part of startService: runs each started IntentService; returns the started services' names. */
    protected List<String> runStartedServices() {
        List<String> started = new ArrayList<>();
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop ends when none are
        // left, including any started while earlier ones ran.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
            try {
                Class<?> c = Class.forName(intent.getComponent().getClassName());
                // Only IntentService subclasses are run, by create and handleIntent on this
                // thread; other services are just listed.
                if (android.app.IntentService.class.isAssignableFrom(c)) {
                    Robolectric.buildIntentService(c.asSubclass(android.app.IntentService.class), intent).create()
                            .handleIntent();
                }
            } catch (ClassNotFoundException e) {
                // A started component that can't be loaded on the test classpath fails the test.
                throw new AssertionError(e);
            }
        }
        return started;
    }

    /** Runs the main looper until the condition holds (background tasks and the server run meanwhile). */
    public static void waitFor(Callable<Boolean> condition) {
        // 20-second deadline; each round idles the main looper, checks the condition, then sleeps
        // 20 ms so that background threads and the server can move on.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition, or an interrupted sleep, fails the test with the
            // cause attached.
            throw new AssertionError(e);
        }
        // Reached only when the deadline passes without the condition ever holding.
        fail("timed out waiting");
    }

    protected static Dialog topDialog() {
        return DialogUtil.dialogStack.peek();
    }

    protected static <T extends View> T view(Dialog dialog, String name) {
        // Ids are resolved by name in the com.normerex.sdk package; the return type is inferred,
        // so callers can assign to TextView or call performClick directly.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id", "com.normerex.sdk"));
    }

    protected static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", "com.normerex.sdk"));
    }

    protected static void type(Dialog dialog, String name, String text) {
        ((TextView) view(dialog, name)).setText(text);
    }

    /**
     * The latest toast of the whole test: after an action that shows no toast, this still returns
     * the earlier text.
     */
    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
