/*
 * Shows a confirmation screen after verification succeeds and gives two ways out, the back arrow
 * and the pay link. Both views use the onClick below, and either one closes the screen with
 * RESULT_OK.
 */
package com.prinerel.amh.activity.MainFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;

/**
 * 实名认证成功页面
 */

public class AuthSuccessActivity extends BaseActivity
{
    private ImageView return_btn;
    private TextView auth_topay;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_success);
        initView();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // The inherited BaseActivity handler has already run, so only the two ids wired in
        // initView reach this switch.
        switch (v.getId())
        {
            case R.id.return_btn:
                // Both branches return RESULT_OK, so a caller that started this screen for a
                // result cannot tell which view was tapped.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.auth_topay:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private void initView()
    {
        return_btn = (ImageView) findViewById(R.id.return_btn);

        auth_topay = (TextView) findViewById(R.id.auth_topay);

        return_btn.setOnClickListener(this);
        auth_topay.setOnClickListener(this);
    }
}
