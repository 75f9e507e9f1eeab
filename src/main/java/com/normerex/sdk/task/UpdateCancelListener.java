/*
 * Cancel listener for CheckVersionTask's update dialog; cancelling calls the static
 * notifyInitSuccess, so init completes without an update.
 */
package com.normerex.sdk.task;

import android.content.DialogInterface;

/**
 * Cancelling the update dialog reports init success.
 */
final class UpdateCancelListener implements DialogInterface.OnCancelListener {

	final CheckVersionTask task;

	UpdateCancelListener(CheckVersionTask task) {
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		CheckVersionTask.notifyInitSuccess();
	}
}
