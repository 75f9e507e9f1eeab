/*
 * Runs the example activity under Robolectric with StubServer started, and checks that init
 * followed by the automatic sign-in ends with a showing LoginDialog on top of
 * DialogUtil.dialogStack. The floating service is registered with the shadow application before
 * the activity is built, so the SDK's bind during init receives that service's binder. The test
 * then pumps the main looper for at most 20 seconds and fails if no login dialog is up by then.
 */
package com.normerex.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.normerex.sdk.account.LoginDialog;
import com.normerex.sdk.floating.FV_Service;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the example game under Robolectric (its Android host) with the stand-in server up:
 * mvn -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void run() throws Exception {
        StubServer.start();
        // Android's part: binding the SDK's floating service
        ServiceController<FV_Service> floating = Robolectric.buildService(FV_Service.class);
        FV_Service service = floating.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FV_Service.class);
        // Binding an intent for FV_Service now connects to the binder this service instance
        // returned from onBind.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), FV_Service.class), service.onBind(intent));

        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        floating.create(); // created once init has bound it
        long end = System.currentTimeMillis() + 20000;
        // Idling the main looper runs posted work, and the 20 ms sleep gives background threads
        // time to post results; the loop ends once a LoginDialog is on top or 20000 ms have
        // passed.
        while (System.currentTimeMillis() < end
                && (DialogUtil.dialogStack.isEmpty() || !(DialogUtil.dialogStack.peek() instanceof LoginDialog))) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The loop can also end on timeout, so the top dialog is checked again here, and it must
        // actually be showing.
        if (DialogUtil.dialogStack.isEmpty() || !DialogUtil.dialogStack.peek().isShowing()) {
            throw new AssertionError("the login dialog did not open");
        }
        System.out.println("game: the login dialog is open");
        // Finishes the lifecycle, which passes through the SDK's onPause and onDestory hooks.
        game.pause().stop().destroy();
    }
}
