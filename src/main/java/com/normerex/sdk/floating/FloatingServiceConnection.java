/*
 * Connection callback that hands the bound FV_Service to FloatingManager by writing its
 * package-private service field.
 */
package com.normerex.sdk.floating;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 悬浮 连接
 */
final class FloatingServiceConnection implements ServiceConnection {
    final FloatingManager manager;

    FloatingServiceConnection(FloatingManager manager) {
        this.manager = manager;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast expects the binder from FV_Service.onBind; on disconnect the field is cleared,
        // so show and hide stop forwarding.
        manager.service = ((FloatingBinder) service).service;
    }

    public final void onServiceDisconnected(ComponentName name) {
        manager.service = null;
    }
}
