package com.normerex.sdk.floating;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the timer thread and posts the fade message so the handler fades the widget.
 */
final class AutoHideTask extends TimerTask {
	
	FloatWidget widget;
	
	AutoHideTask(FloatWidget floatWidget) {
		widget = floatWidget;
	}
	
	@Override public final void run() {
        Message msg = widget.handler.obtainMessage();
        msg.what = FloatWidget.fadeMessage;
        widget.handler.sendMessage(msg);
    }
}
