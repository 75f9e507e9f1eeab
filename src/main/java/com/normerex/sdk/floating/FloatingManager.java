/*
 * Process-wide entry point for the floating widget. start both starts and binds FV_Service, and
 * once the connection callback stores the service, show and hide forward to it. Until that
 * asynchronous callback runs, and after stop, the service field is null and show and hide are
 * silently ignored.
 */
package com.normerex.sdk.floating;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * 浮动框管理类
 *
 */
public final class FloatingManager {
    private static FloatingManager instance;// 单例模式
    private Context context;// 上下文
    private final ServiceConnection connection = new FloatingServiceConnection(this);
    FV_Service service;

    private FloatingManager(Context context) {
        this.context = context;
    }

    /**
     * 初始化单例方法
     */
    public static FloatingManager getInstance(Context context) {
        // Only the first call's context is kept; later calls return the same instance whatever
        // context they pass.
        if (instance == null)
            instance = new FloatingManager(context);
        return instance;
    }

    /**
     * 开启Service
     */
    public final void start() {
        final Intent intent = new Intent(context, FV_Service.class);
        // Starting as well as binding keeps the service alive apart from the binding, so it ends
        // only when stop both stops and unbinds it.
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 显示浮标
     */
    public final void show() {
        if (service != null) {
            service.show();
        }
    }

    /**
     * 隐藏浮标
     */
    public final void hide() {
        if (service != null) {
            service.hide();
        }
    }

    /**
     * 停止Service
     */
    public final void stop() {
        // Any exception is swallowed, such as unbinding a connection that was never bound; in that
        // case service is left as it was.
        try {
            context.stopService(new Intent(context, FV_Service.class));
            context.unbindService(connection);
            service = null;
        } catch (Exception e) {

        }
    }

}
