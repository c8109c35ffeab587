/*
 * Shows a titled list of home picture entries passed in through the launching Intent, and opens a
 * web page for a tapped entry. initView first loads the signed-in user from SharedPreferences and
 * signs out instead of building the screen if none is stored. It then reads the "name" and "data"
 * extras and feeds data's picture list to MainListAdapter. On a tap it builds a URL from the
 * entry's picPath plus the user's saruLruid, encrypted with ThreeDES under the R.string.b key, and
 * launches BridgeWebViewActivity with it.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.MainImgListData;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.activity.BridgeWebViewActivity;
import com.prinerel.amh.adapter.MainListAdapter;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.amh.utils.Utils;

import java.util.ArrayList;

public class MainAllListActivity extends BaseActivity {


    private ImageView return_btn;

    private TextView all_list_title;
    private ListView listview;
    private String name;
    private MainImgListData data;
    private UserData userData;
    private String type;
    private LinearLayout prent_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomm_list);
        initView();
    }

    private void initView() {
        NoticeUtils.setStatusTextColor(true, this);
        // The stored user is a Gson JSON string; an absent or empty value means no session, so
        // signOut runs and the early return leaves every view unbound.
        Object user = SPUtils.get(this, "userData", "", "userData");
        if (user != null && !TextUtils.isEmpty(user.toString())) {
            userData = new Gson().fromJson(user.toString(), UserData.class);
        } else {
            Utils.signOut(this);
            return;
        }
        return_btn = findViewById(R.id.return_btn);
        all_list_title = findViewById(R.id.all_list_title);
        listview = findViewById(R.id.listview);

        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        name = getIntent().getStringExtra("name");
        data = (MainImgListData) getIntent().getParcelableExtra("data");
        // The "data" extra must be present and carry a picture list, and the cast requires
        // getHomepicList to return an ArrayList.
        listview.setAdapter(new MainListAdapter(this, (ArrayList<MainImgListData.HomepicListBean>) data.getHomepicList()));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries without a picPath are ignored, so tapping them opens nothing.
                if (!TextUtils.isEmpty(data.getHomepicList().get(position).getPicPath())) {
                    Intent intent = new Intent(MainAllListActivity.this, BridgeWebViewActivity.class);
                    intent.putExtra("type", "recommImg");
                    intent.putExtra("name", data.getHomepicList().get(position).getName());
                    // The encrypted id is appended after "&", so it joins whatever query string
                    // picPath already carries; the web page title comes from the entry's name.
                    intent.putExtra("url", data.getHomepicList().get(position).getPicPath() + "&saruLruid=" + ThreeDES.encryptThreeDESECB(userData.getSaruLruid(), getResources().getString(R.string.b)));
                    startActivity(intent);
                }
            }
        });
        all_list_title.setText(name);
    }
}
