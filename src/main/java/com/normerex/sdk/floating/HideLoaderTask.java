package com.normerex.sdk.floating;

import java.util.TimerTask;

/**
 * Runs on the timer thread, so it only posts the loader-end message.
 */
final class HideLoaderTask extends TimerTask {
	FloatWidget widget;
	
	HideLoaderTask(FloatWidget floatWidget) {
		widget = floatWidget;
	}
	
	@Override public final void run() {
		widget.handler.sendEmptyMessage(FloatWidget.loaderEndMessage);
    }
}
