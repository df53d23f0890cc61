/*
 * Shows a one-time consent screen before handing off to a fixed splash activity in another
 * package. On create, any non-empty "check_splash" preference skips the screen: the target is
 * started in a new task and this activity finishes. Otherwise the layout and its three views are
 * looked up by name. Agreeing stores the flag and then launches the same target, refusing ends the
 * process, and the hint row opens SdkAgreementActivity.
 */
package com.sydenex.qhlibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydenex.qhlibrary.base.BaseActivity;
import com.sydenex.qhlibrary.utils.ResourceUtils;
import com.sydenex.qhlibrary.utils.SPUtils;
import com.sydenex.qhlibrary.utils.StringUtils;

public class SdkQHSplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is written only by the agree button below, so after one agreement every later
        // create takes this branch.
        if(!StringUtils.isEmpty(SPUtils.getInstance().getString("check_splash", ""))) {
            Intent in = new Intent();
            in.setClassName("com.lywc.qh", "com.clh.football.MySplashActivity");
            // FLAG_ACTIVITY_NEW_TASK is set because the target belongs to another package's task.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            finish();
            // Without this return the layout would be inflated and listeners wired on an activity
            // that is already finishing.
            return;
        }
        setContentView(ResourceUtils.getLayoutIdByName("sdk_qh_splash"));
        LinearLayout llShowHint = findViewById(ResourceUtils.getIdByName("llShowHint"));
        TextView tvRefuse = findViewById(ResourceUtils.getIdByName("tvRefuse"));
        TextView tvAgree = findViewById(ResourceUtils.getIdByName("tvAgree"));

        llShowHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(SdkAgreementActivity.class);
            }
        });

        // 退出
        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // 杀死该应用进程
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });

        // 接收 跳转 启动页
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any non-empty value passes the check at start; the flag is stored before the
                // launch so the next create skips the screen.
                SPUtils.getInstance().put("check_splash", "1");
                Intent in = new Intent();
                in.setClassName("com.lywc.qh", "com.clh.football.MySplashActivity");
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                finish();
            }
        });

    }
}
