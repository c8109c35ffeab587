/*
 * Gives every page one shared click handler. The empty onClick lets subclasses pass this to
 * setOnClickListener and call super.onClick without any effect.
 */
package com.prinerel.amh.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 页面基类：子类以 setOnClickListener(this) 接收点击，并调用 super.onClick(v)
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
