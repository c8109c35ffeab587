/*
 * Shows the team report screen from its layout alone; onCreate sets the content view and loads no
 * data.
 */
package com.prinerel.amh.activity.AgentFragment;

import android.os.Bundle;

import com.prinerel.amh.R;
import com.prinerel.amh.activity.BaseActivity;

public class TeamReportActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_report);
    }
}
