/*
 * Plays a game's host role for the SDK. onCreate writes the packager's marks into default
 * preferences, then calls init with app and WeChat credentials and passes itself as the listener.
 * When onInitSuccess arrives it starts sign-in, and the sign-in, sign-out and payment callbacks
 * only print their results. Each lifecycle method forwards to the same NGSdkManager singleton
 * after calling its superclass.
 */
package com.normerex.example;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.normerex.sdk.NGInitListener;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.domain.InitParams;
import com.normerex.sdk.domain.PayResult;
import com.normerex.sdk.domain.SignInResult;

/** A game's activity doing the host's part: init, sign-in once init succeeds, the lifecycle calls. */
public class ExampleGameActivity extends Activity implements NGInitListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // written by the game's packager
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("vxinyou_partner_mark", "p01")
                .putString("vxinyou_channel_mark", "c01").putString("vxinyou_ad_id", "ad77").commit();
        // The preference commit runs before init because init reads the partner, channel and ad
        // marks from there; InitTest shows that init throws when any of them is missing.
        InitParams params = new InitParams();
        params.setAppId("1001");
        params.setAppClientSecret("client-secret");
        params.setWxAppId("wx5f1a2b3c");
        params.setWxAppSecret("wx-secret");
        NGSdkManager.getInstance().init(this, params, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NGSdkManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NGSdkManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NGSdkManager.getInstance().onDestory(this);
    }

    public void onInitSuccess() {
        System.out.println("game: onInitSuccess");
        // Sign-in starts only here, after init has reported success, so no login UI opens while
        // init is still running.
        NGSdkManager.getInstance().signIn(this);
    }

    public void onSignInSuccess(SignInResult result) {
        System.out.println("game: onSignInSuccess " + result.getStateCode() + " " + result.getAccessToken());
    }

    public void onSignOutSuccess() {
        System.out.println("game: onSignOutSuccess");
    }

    public void onPayFinish(PayResult result) {
        System.out.println("game: onPayFinish " + result.getStatusCode() + " " + result.getTradeNo());
    }
}
