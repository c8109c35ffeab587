/*
 * Plays one video full screen with the standard MediaController overlay. The path arrives as the
 * "url" intent extra and is set once, when the activity is created. The return button simply
 * finishes the activity.
 */
package com.prinerel.amh.activity.MainFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.utils.NoticeUtils;

/**
 * The only state is the views and the url; the url is read once in initView and used only to set
 * the VideoView's path.
 */
public class PlayerVideoActivity extends BaseActivity {

    private LinearLayout prent_ll;
    private ImageView return_btn;
    private VideoView videoView2;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_video);
        initView();
    }

    private void initView() {
        // The value goes unchanged to setVideoPath further down in this method, so it can be a
        // local file path or a network address.
        url = getIntent().getStringExtra("url");
        prent_ll = findViewById(R.id.prent_ll);
        return_btn = findViewById(R.id.return_btn);
        videoView2 = findViewById(R.id.videoView2);
        NoticeUtils.setStatusTextColor(true, PlayerVideoActivity.this);
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 2.定义并实例化一个媒体播放的控制器
        MediaController mController=new MediaController(this);
        // 3.将VideoView与MediaController关联
        videoView2.setMediaController(mController);
        // 4.指定videoView播放的视频地址
        videoView2.setVideoPath(url);
        // 5.让videoView获取焦点

        videoView2.requestFocus();
        // 6.开始播放
        videoView2.start();

    }
}
