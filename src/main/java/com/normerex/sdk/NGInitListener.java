/*
 * Callbacks a game implements and hands to NGSdkManager.init; the SDK reports init, sign-in,
 * sign-out and payment results through them.
 */
package com.normerex.sdk;

import com.normerex.sdk.domain.PayResult;
import com.normerex.sdk.domain.SignInResult;

/**
 * 游戏实现的回调接口，由 NGSdkManager.init 传入
 */
public interface NGInitListener {

	void onInitSuccess();

	void onSignInSuccess(SignInResult result);

	void onSignOutSuccess();

	void onPayFinish(PayResult result);
}
