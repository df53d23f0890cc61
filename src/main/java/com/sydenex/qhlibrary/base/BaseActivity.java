/*
 * Base class for SDK screens. It keeps the ActivityUtils list in step with the lifecycle, adding
 * the screen on create and removing it on destroy, so finishAllActivity can reach each open SDK
 * screen. startActivity(Class) is shorthand for starting an explicit Intent.
 */
package com.sydenex.qhlibrary.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydenex.qhlibrary.utils.ActivityUtils;

/**
 * SDK 页面基类
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.removeActivity(this);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
