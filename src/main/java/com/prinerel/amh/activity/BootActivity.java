/*
 * Shows the boot layout, sets the status bar text color, then at once starts SplashActivity and
 * finishes itself, so Back never returns to this screen.
 */
package com.prinerel.amh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerel.amh.R;
import com.prinerel.amh.utils.NoticeUtils;

/**
 * 描述：    启动界面，直接跳转到欢迎界面
 */
public class BootActivity extends BaseActivity{
    private ImageView submit, cancel;
    private TextView xieyi, zhengce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true,this);
        // Navigation happens inside onCreate, so the boot layout is visible only briefly before
        // the splash takes over.
        Intent intent = new Intent(BootActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
