/*
 * Lets the user pick one multiplier for three marketing settings, stored under the keys "jiaoyi",
 * "huoban" and "zhongduan". Tapping a preset (1, 3, 5, 10, 15 or 100) highlights that preset, dims
 * the others, records it in number and copies it into all three input fields. Pressing submit then
 * saves each field's typed value, or number when the field is blank, into shared preferences under
 * a name taken from the stored username. Nothing is sent to a server; the values only live on the
 * device.
 */
package com.prinerel.amh.activity.MyFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.Utils;

/**
 * The click handler registered on every view is the onClick override below, which replaces the one
 * inherited from BaseActivity.
 */
public class SettingMarketingActivity extends BaseActivity {
    private ImageView return_btn;
    private TextView marketing_1, marketing_3, marketing_5, marketing_10, marketing_15, marketing_100, marketing_submit, marketing_tv;
    private EditText marketing_input_jiaoyi, marketing_input_huoban, marketing_input_zhongduan;
    /**
     * Last preset chosen, defaulting to 1 before any preset is tapped; submit falls back to it for
     * any blank field.
     */
    private int number = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_marketing);
        initView();
    }

    /**
     * All views are looked up before any listener is attached, since onClick reads every preset
     * and input field.
     */
    private void initView() {
        return_btn = findViewById(R.id.return_btn);
        marketing_1 = findViewById(R.id.marketing_1);
        marketing_3 = findViewById(R.id.marketing_3);
        marketing_5 = findViewById(R.id.marketing_5);
        marketing_10 = findViewById(R.id.marketing_10);
        marketing_15 = findViewById(R.id.marketing_15);
        marketing_100 = findViewById(R.id.marketing_100);
        marketing_input_jiaoyi = findViewById(R.id.marketing_input_jiaoyi);
        marketing_input_huoban = findViewById(R.id.marketing_input_huoban);
        marketing_input_zhongduan = findViewById(R.id.marketing_input_zhongduan);
        marketing_submit = findViewById(R.id.marketing_submit);
        marketing_tv = findViewById(R.id.marketing_tv);
        NoticeUtils.setStatusTextColor(true, this);
        return_btn.setOnClickListener(this);
        marketing_submit.setOnClickListener(this);

        marketing_1.setOnClickListener(this);
        marketing_3.setOnClickListener(this);
        marketing_5.setOnClickListener(this);
        marketing_10.setOnClickListener(this);
        marketing_15.setOnClickListener(this);
        marketing_100.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                finish();
                break;
            // Each field is trimmed and checked on its own, so fields can end up with different
            // values; for example, after tapping 5, typing 8 in the first field and clearing the
            // second, submit saves jiaoyi 8, huoban 5 and zhongduan 5.
            case R.id.marketing_submit:
                if (TextUtils.isEmpty(marketing_input_jiaoyi.getText().toString().trim())) {
                    // The last argument is the username read from "user_info" made into a string
                    // with + "", so the values are written under a name tied to the current user.
                    SPUtils.put(this, "jiaoyi", number, SPUtils.get(this, "username", "", "user_info") + "");
                } else {
                    // A non-blank field is parsed as a whole number and stored in place of the
                    // preset.
                    int times = Integer.parseInt(marketing_input_jiaoyi.getText().toString().trim());
                    SPUtils.put(this, "jiaoyi", times, SPUtils.get(this, "username", "", "user_info") + "");
                }

                if (TextUtils.isEmpty(marketing_input_huoban.getText().toString().trim())) {
                    SPUtils.put(this, "huoban", number, SPUtils.get(this, "username", "", "user_info") + "");
                } else {
                    int times = Integer.parseInt(marketing_input_huoban.getText().toString().trim());
                    SPUtils.put(this, "huoban", times, SPUtils.get(this, "username", "", "user_info") + "");
                }

                if (TextUtils.isEmpty(marketing_input_zhongduan.getText().toString().trim())) {
                    SPUtils.put(this, "zhongduan", number, SPUtils.get(this, "username", "", "user_info") + "");
                } else {
                    int times = Integer.parseInt(marketing_input_zhongduan.getText().toString().trim());
                    SPUtils.put(this, "zhongduan", times, SPUtils.get(this, "username", "", "user_info") + "");
                }
                // The success toast appears after all three writes, whichever branch each field
                // took.
                Utils.showNormalToast("设置成功");
                break;
            // Each preset case sets number, gives its own button the #F73158 text and
            // bill_menu_shape2 background, resets the other five to #8f9db4 and bill_menu_shape1,
            // and overwrites all three inputs; the five cases below follow the same pattern with
            // their own value.
            case R.id.marketing_1:
                number = 1;
                marketing_1.setTextColor(Color.parseColor("#F73158"));
                marketing_1.setBackgroundResource(R.drawable.bill_menu_shape2);
                marketing_3.setTextColor(Color.parseColor("#8f9db4"));
                marketing_3.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_5.setTextColor(Color.parseColor("#8f9db4"));
                marketing_5.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_10.setTextColor(Color.parseColor("#8f9db4"));
                marketing_10.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_15.setTextColor(Color.parseColor("#8f9db4"));
                marketing_15.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_100.setTextColor(Color.parseColor("#8f9db4"));
                marketing_100.setBackgroundResource(R.drawable.bill_menu_shape1);
                // Any values typed before tapping a preset are replaced, so tapping 1 after typing
                // 20 leaves all three fields at "1".
                marketing_input_jiaoyi.setText(number + "");
                marketing_input_huoban.setText(number + "");
                marketing_input_zhongduan.setText(number + "");
                break;
            case R.id.marketing_3:
                number = 3;
                marketing_1.setTextColor(Color.parseColor("#8f9db4"));
                marketing_1.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_3.setTextColor(Color.parseColor("#F73158"));
                marketing_3.setBackgroundResource(R.drawable.bill_menu_shape2);
                marketing_5.setTextColor(Color.parseColor("#8f9db4"));
                marketing_5.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_10.setTextColor(Color.parseColor("#8f9db4"));
                marketing_10.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_15.setTextColor(Color.parseColor("#8f9db4"));
                marketing_15.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_100.setTextColor(Color.parseColor("#8f9db4"));
                marketing_100.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_input_jiaoyi.setText(number + "");
                marketing_input_huoban.setText(number + "");
                marketing_input_zhongduan.setText(number + "");
                break;
            case R.id.marketing_5:
                number = 5;
                marketing_1.setTextColor(Color.parseColor("#8f9db4"));
                marketing_1.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_3.setTextColor(Color.parseColor("#8f9db4"));
                marketing_3.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_5.setTextColor(Color.parseColor("#F73158"));
                marketing_5.setBackgroundResource(R.drawable.bill_menu_shape2);
                marketing_10.setTextColor(Color.parseColor("#8f9db4"));
                marketing_10.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_15.setTextColor(Color.parseColor("#8f9db4"));
                marketing_15.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_100.setTextColor(Color.parseColor("#8f9db4"));
                marketing_100.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_input_jiaoyi.setText(number + "");
                marketing_input_huoban.setText(number + "");
                marketing_input_zhongduan.setText(number + "");
                break;
            // Tapping this preset sets number to 10 and fills all three fields with "10".
            case R.id.marketing_10:
                number = 10;
                marketing_1.setTextColor(Color.parseColor("#8f9db4"));
                marketing_1.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_3.setTextColor(Color.parseColor("#8f9db4"));
                marketing_3.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_5.setTextColor(Color.parseColor("#8f9db4"));
                marketing_5.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_10.setTextColor(Color.parseColor("#F73158"));
                marketing_10.setBackgroundResource(R.drawable.bill_menu_shape2);
                marketing_15.setTextColor(Color.parseColor("#8f9db4"));
                marketing_15.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_100.setTextColor(Color.parseColor("#8f9db4"));
                marketing_100.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_input_jiaoyi.setText(number + "");
                marketing_input_huoban.setText(number + "");
                marketing_input_zhongduan.setText(number + "");
                break;
            case R.id.marketing_15:
                number = 15;
                marketing_1.setTextColor(Color.parseColor("#8f9db4"));
                marketing_1.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_3.setTextColor(Color.parseColor("#8f9db4"));
                marketing_3.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_5.setTextColor(Color.parseColor("#8f9db4"));
                marketing_5.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_10.setTextColor(Color.parseColor("#8f9db4"));
                marketing_10.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_15.setTextColor(Color.parseColor("#F73158"));
                marketing_15.setBackgroundResource(R.drawable.bill_menu_shape2);
                marketing_100.setTextColor(Color.parseColor("#8f9db4"));
                marketing_100.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_input_jiaoyi.setText(number + "");
                marketing_input_huoban.setText(number + "");
                marketing_input_zhongduan.setText(number + "");
                break;
            // The largest preset; after it a blank field on submit saves 100.
            case R.id.marketing_100:
                number = 100;
                marketing_1.setTextColor(Color.parseColor("#8f9db4"));
                marketing_1.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_3.setTextColor(Color.parseColor("#8f9db4"));
                marketing_3.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_5.setTextColor(Color.parseColor("#8f9db4"));
                marketing_5.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_10.setTextColor(Color.parseColor("#8f9db4"));
                marketing_10.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_15.setTextColor(Color.parseColor("#8f9db4"));
                marketing_15.setBackgroundResource(R.drawable.bill_menu_shape1);
                marketing_100.setTextColor(Color.parseColor("#F73158"));
                marketing_100.setBackgroundResource(R.drawable.bill_menu_shape2);
                marketing_input_jiaoyi.setText(number + "");
                marketing_input_huoban.setText(number + "");
                marketing_input_zhongduan.setText(number + "");
                break;
            default:
                break;
        }
    }

    /**
     * Adds nothing beyond the base class start-up.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows a short toast asking for a multiple when the first input field is blank, and takes no
     * other action.
     */
    private void submit() {
        if (TextUtils.isEmpty(marketing_input_jiaoyi.getText().toString().trim())) {
            Toast.makeText(this, "请输入倍数", Toast.LENGTH_SHORT).show();

        }
    }

}
