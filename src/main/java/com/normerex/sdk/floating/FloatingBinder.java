/*
 * Binder from FV_Service that keeps the service, so callers in this package can reach it.
 */
package com.normerex.sdk.floating;

import android.os.Binder;

/**
 * FV_Service 返回的 Binder
 */
final class FloatingBinder extends Binder {
    final FV_Service service;

    FloatingBinder(FV_Service service) {
        this.service = service;
    }
}
