/*
 * Service that owns the floating widget. It creates the widget in onCreate, exposes show and hide
 * to bound callers through FloatingBinder, and dismisses the widget in onDestroy.
 */
package com.normerex.sdk.floating;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * FV Service
 *
 */
public class FV_Service extends Service {

    /** FloatingView */
    private FloatWidget floatingView;

    /**
     * 显示浮标
     */
    public final void show() {
        // The widget is null once the service is destroyed, so calls arriving after onDestroy do
        // nothing.
        if (floatingView != null) {
            floatingView.show();
        }
    }

    /**
     * 隐藏浮标
     */
    public final void hide() {
        if (floatingView != null) {
            floatingView.hide();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder wrapping this service; FloatingServiceConnection reads
        // the service back out of it.
        return new FloatingBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化
        floatingView = new FloatWidget(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatingView != null) {
            floatingView.dismiss();
        }
        floatingView = null;
    }
}
