/*
 * Shows one image with a title, both taken from the launching intent's "imgUrl" and "title"
 * extras. initView runs once from onCreate after the layout is inflated, fills the views and makes
 * the back button finish the screen.
 */
package com.prinerel.amh.activity.MainFragment;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.utils.NoticeUtils;

public class PosImgActivity extends BaseActivity {

    private TextView pos_title;
    private ImageView pos_img;
    private ImageView return_btn;
    private String imgUrl;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_img);
        initView();
    }

    private void initView() {
        //设置状态栏字体为暗色
        NoticeUtils.setStatusTextColor(true, PosImgActivity.this);

        imgUrl = getIntent().getStringExtra("imgUrl");
        title = getIntent().getStringExtra("title");

        return_btn = findViewById(R.id.return_btn);
        return_btn.setOnClickListener(v -> finish());

        pos_title = findViewById(R.id.pos_title);
        pos_img = findViewById(R.id.pos_img);

        pos_title.setText(title);
        // Glide loads the URL asynchronously and binds the request to this activity's lifecycle.
        Glide.with(this).load(imgUrl).into(pos_img);
    }
}
