/*
 * Shows the splash layout, waits one second on a background thread, then returns to the UI thread
 * to choose the next screen. If the "First" flag in the "FirstRun" preferences is unset or true,
 * it shows a privacy dialog sized to the screen, and both of its buttons lead to login. Otherwise
 * it opens login at once. As a network callback, a "0000" result code has its message
 * 3DES-decrypted, saved under "userData" and opens the main screen; any other code or a request
 * failure returns to login.
 */
package com.prinerel.amh.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.ResultData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.MainFragment.MainActivity;
import com.prinerel.amh.activity.account.LoginActivity;
import com.prinerel.amh.utils.MyCallBacks;
import com.prinerel.amh.utils.MyLog;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;
import com.prinerel.amh.views.PrivateDialog;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述：    欢迎界面
 */
public class SplashActivity extends BaseActivity implements MyCallBacks {
    //设备信息
    String deviceInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initViews();
    }

    /**
     * Starts a one-off timer thread so the splash stays visible for a second without blocking the
     * UI thread.
     */
    private void initViews() {
        NoticeUtils.setStatusTextColor(true, SplashActivity.this);
        Thread logoTimer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    // Dialogs and activity starts must run on the main thread, so the decision is
                    // posted back there after the sleep.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 用户已在延时内离开
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            final SharedPreferences firstRun = getSharedPreferences("FirstRun", MODE_PRIVATE);
                            // Defaults to true, so a fresh install with no stored flag counts as a
                            // first run.
                            boolean isFirst = firstRun.getBoolean("First", true);
                            Dialog apkInfoDialog = null;
                            if (isFirst) {
                                final PrivateDialog.Builder builder = new PrivateDialog.Builder(SplashActivity.this,
                                        R.style.DialogTask);
                                // Only this button clears the flag, using commit so the write
                                // finishes before finish(). Choosing the close button leaves the
                                // flag set, and the dialog appears again on the next launch.
                                builder.setOpenButton((dialog, which) -> {
                                    firstRun.edit().putBoolean("First", false).commit();
                                    dialog.dismiss();
                                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                    finish();
                                });

                                builder.setCloseButton((dialog, which) -> {
                                    dialog.dismiss();
                                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                    finish();
                                });
                                apkInfoDialog = builder.create();
                                // Keeps a touch outside from dismissing the dialog without a
                                // choice, which would leave the user on the splash with nowhere to
                                // go.
                                apkInfoDialog.setCanceledOnTouchOutside(false);


                                //dialog和屏幕适配
                                Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                                Window dialogWindow = apkInfoDialog.getWindow();
                                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                                // For a 1920 by 1080 pixel display this gives a height of 1248 and
                                // a width of 864. The casts truncate any fraction.
                                lp.height = (int) (d.getHeight() * 0.65); // 高度设置为屏幕的0.65
                                lp.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
                                dialogWindow.setAttributes(lp);
                                apkInfoDialog.show();

                            } else {
                                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                finish();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                }
            }
        });
        logoTimer.start();
    }

    @Override
    public void onLoadingBefore(Request request) {

    }

    @Override
    public void onSuccess(String json, String tag) {
        Gson gson = new Gson();
        ResultData resultData = gson.fromJson(json, ResultData.class);
        // Only the exact code "0000" counts as success; every other code goes to the else branch.
        if (resultData.getResultCode().equals("0000")) {
            String resultMsg = resultData.getResultMsg();
            // The encrypted message is decoded with ECB-mode 3DES, using a key taken from the
            // string resource.
            String result = ThreeDES.decryptThreeDESECB(resultMsg, getResources().getString(R.string.a));
            MyLog.d("resutl:" + result.length());
            UserData userData = new Gson().fromJson(result, UserData.class);
            // The decrypted JSON text itself is stored, not the parsed object, under key
            // "userData" in the "userData" preference file.
            SPUtils.put(SplashActivity.this, "userData", result, "userData");
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        } else {
            // On a non-success code, the server's message is shown unchanged before falling back
            // to login.
            Utils.showNormalToast(resultData.getResultMsg());
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onError(Response response) {

    }

    @Override
    public void onFailure(Request request, Exception e) {
        // Any transport failure sends the user to login rather than leaving them on the splash.
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();
    }

}
