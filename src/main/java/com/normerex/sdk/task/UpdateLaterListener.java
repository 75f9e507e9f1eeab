/*
 * Click listener for the update dialog's later button; a click calls
 * CheckVersionTask.notifyInitSuccess, so init completes and the installed version is kept.
 */
package com.normerex.sdk.task;

import android.content.DialogInterface;

/**
 * "下次再说" reports init success.
 */
final class UpdateLaterListener implements DialogInterface.OnClickListener {

	final CheckVersionTask task;

	UpdateLaterListener(CheckVersionTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CheckVersionTask.notifyInitSuccess();
	}
}
