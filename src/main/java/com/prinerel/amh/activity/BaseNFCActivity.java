package com.prinerel.amh.activity;

/**
 * NFC 页面基类；前台分发由子类自己管理
 */
public class BaseNFCActivity extends BaseActivity {
}
