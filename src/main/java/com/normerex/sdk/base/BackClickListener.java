/*
 * Click listener for a BaseWebActivity's back icon; any click finishes that activity.
 */
package com.normerex.sdk.base;

import android.view.View;

/**
 * 返回图标关闭当前 Web 页
 */
final class BackClickListener implements View.OnClickListener {
    final BaseWebActivity activity;

    BackClickListener(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
