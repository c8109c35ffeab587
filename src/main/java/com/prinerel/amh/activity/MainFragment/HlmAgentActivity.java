/*
 * A menu screen that opens one of three agent screens: list, manage or trade. The logged-in user
 * is parsed from SPUtils storage, and Utils.signOut runs when nothing is stored. The url and type
 * extras from the starting Intent are read into fields. All four views share the onClick below,
 * which runs the BaseActivity handler first and then switches on the view id.
 */
package com.prinerel.amh.activity.MainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.prinerel.amh.Bean.UserData;
import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;
import com.prinerel.amh.utils.NoticeUtils;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.Utils;

public class HlmAgentActivity extends BaseActivity
{
    private UserData userData;
    private LinearLayout hlm_agent_apply;
    private LinearLayout hlm_agent_manage;
    private LinearLayout hlm_agent_trade;
    private ImageView return_btn;
    private String url;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hlm_agent);
        initView();
    }

    private void initView()
    {
        NoticeUtils.setStatusTextColor(true, this);

        // The stored user is JSON, turned into a UserData with Gson.
        Object userObject = SPUtils.get(this, "userData", "", "userData");

        if (userObject != null)
        {
            userData = new Gson().fromJson(userObject.toString(), UserData.class);
        } else
        {
            Utils.signOut(HlmAgentActivity.this);
        }

        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");

        // The views are found without casts, since findViewById returns the type of the field.
        return_btn = findViewById(R.id.return_btn);
        hlm_agent_apply = findViewById(R.id.hlm_agent_apply);
        hlm_agent_manage = findViewById(R.id.hlm_agent_manage);
        hlm_agent_trade = findViewById(R.id.hlm_agent_trade);

        return_btn.setOnClickListener(this);
        hlm_agent_apply.setOnClickListener(this);
        hlm_agent_manage.setOnClickListener(this);
        hlm_agent_trade.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // BaseActivity's handler runs before the switch, so any shared click handling there
        // happens first.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.return_btn:
                finish();
                break;
            case R.id.hlm_agent_apply:
                // Each entry starts a new screen without finishing this one, so pressing back
                // returns to this menu.
                startActivity(new Intent(this, HlmAgentListActivity.class));
                break;
            case R.id.hlm_agent_manage:
                startActivity(new Intent(this, HlmAgentManageActivity.class));
                break;
            case R.id.hlm_agent_trade:
                startActivity(new Intent(this, HlmAgentTradeActivity.class));
                break;
        }
    }
}
