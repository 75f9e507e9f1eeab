/*
 * Base screen for the SDK. It registers itself on ActivityUtil's stack when created and removes
 * itself when destroyed. It lets subclasses look up views by resource name, and it has an empty
 * click handler for subclasses to override.
 */
package com.normerex.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.normerex.sdk.utils.ActivityUtil;
import com.normerex.sdk.utils.me.ResourceUtil;

/**
 * 基础Activity
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * 按名称获取一个View
     * 
     * @param name
     * @return
     */
    protected final View findViewByName(String name) {
        return findViewById(ResourceUtil.getViewId(this, name));
    }

    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the pop in onDestroy, so a subclass that overrides onCreate must call super
        // or the activity is never registered.
        ActivityUtil.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.popActivity(this);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

}
