/*
 * Shows one of two mission lists from a MyMissionData object in a ListView, chosen by the type
 * string: "0" selects the growth jobs and any other value selects the new jobs. getCount, getItem
 * and getView all branch on the same type, so type and data must be set together through the
 * three-argument constructor. Each row shows a name, a description, an icon, zero to three hot
 * markers derived from a hot count, and a low-rate block. The button text comes from the server
 * for growth jobs and from a status flag for new jobs.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinerel.amh.Bean.MyMissionData;
import com.prinerel.amh.R;

public class MyMissionAdapter extends BaseAdapter {
    private Context context;
    private MyMissionData mDatas;
    /**
     * type is public and is compared with equals on every call, so it must be non-null. Changing
     * it switches which list the adapter reads.
     */
    public String type;

    public MyMissionAdapter(Context context) {
        this.context = context;
    }
    public MyMissionAdapter(Context context,MyMissionData mDatas,String type) {
        this.context = context;
        this.mDatas=mDatas;
        this.type=type;
    }

    @Override
    public int getCount() {
        // For example, type "0" with 4 growth jobs gives a count of 4 even if there are 10 new
        // jobs. Type "1", or any other value, counts the new jobs instead.
        if (type.equals("0")){
            return mDatas.getGrowthJob().size();
        }else {
            return mDatas.getNewJob().size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (type.equals("0")){
            return mDatas.getGrowthJob().get(position);
        }else {
            return mDatas.getNewJob().get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myView;
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and then reused through the tag. Every field
        // written below is therefore set on every bind, so recycled rows start from a known state.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            myView = LayoutInflater.from(context).inflate(R.layout.my_mission_item, null);

            viewHolder.mission_tips=myView.findViewById(R.id.mission_tips);
            viewHolder.mission_img=myView.findViewById(R.id.mission_img);
            viewHolder.mission_name=myView.findViewById(R.id.mission_name);
            viewHolder.mission_reason=myView.findViewById(R.id.mission_reason);
            viewHolder.mission_btn=myView.findViewById(R.id.mission_btn);
            viewHolder.mission_rate_ll=myView.findViewById(R.id.mission_rate_ll);
            viewHolder.mission_hot1=myView.findViewById(R.id.mission_hot1);
            viewHolder.mission_hot2=myView.findViewById(R.id.mission_hot2);
            viewHolder.mission_hot3=myView.findViewById(R.id.mission_hot3);

            myView.setTag(viewHolder);
        } else {
            myView = convertView;
            viewHolder = (ViewHolder) myView.getTag();
        }

        if (type.equals("0")){
            MyMissionData.GrowthJobBean growthJobBean=mDatas.getGrowthJob().get(position);
            viewHolder.mission_name.setText(growthJobBean.getJobContent());
            viewHolder.mission_reason.setText(growthJobBean.getJobDescripe());
            // For growth jobs the button shows the server's status remark as is. The new-job
            // branch builds the button from a status flag instead.
            viewHolder.mission_btn.setText(growthJobBean.getStatusRemark());

            // The hot count is matched as a string. "0" hides all three markers, "1" shows the
            // first, "2" shows the first two, and any other string, such as "3" or "5", shows all
            // three. getHotCount must be non-null for equals to run.
            if (growthJobBean.getHotCount().equals("0")){

                viewHolder.mission_hot1.setVisibility(View.GONE);
                viewHolder.mission_hot2.setVisibility(View.GONE);
                viewHolder.mission_hot3.setVisibility(View.GONE);

            }else if (growthJobBean.getHotCount().equals("1")){

                viewHolder.mission_hot1.setVisibility(View.VISIBLE);
                viewHolder.mission_hot2.setVisibility(View.GONE);
                viewHolder.mission_hot3.setVisibility(View.GONE);

            }else if (growthJobBean.getHotCount().equals("2")){

                viewHolder.mission_hot1.setVisibility(View.VISIBLE);
                viewHolder.mission_hot2.setVisibility(View.VISIBLE);
                viewHolder.mission_hot3.setVisibility(View.GONE);

            }else {

                viewHolder.mission_hot1.setVisibility(View.VISIBLE);
                viewHolder.mission_hot2.setVisibility(View.VISIBLE);
                viewHolder.mission_hot3.setVisibility(View.VISIBLE);
            }

            // Only "1" shows the low-rate block; every other value hides it. The block is set both
            // ways so a reused row does not keep an earlier state.
            if (growthJobBean.getLowRate().equals("1")){
                viewHolder.mission_rate_ll.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mission_rate_ll.setVisibility(View.GONE);
            }

            // The icon is reloaded on every bind, which replaces the image left by the row's
            // earlier item.
            Glide.with(context)
                    .load(growthJobBean.getIconUrl())
                    .into(viewHolder.mission_img);

        }else {
            // The new-job branch repeats the growth-job mapping for the hot markers and the
            // low-rate block. It differs only in how the button is filled.
            MyMissionData.NewJobBean newJobBean=mDatas.getNewJob().get(position);
            viewHolder.mission_name.setText(newJobBean.getJobContent());
            viewHolder.mission_reason.setText(newJobBean.getJobDescripe());
            // This uses the same string mapping as the growth branch. For example, "2" makes hot1
            // and hot2 visible and hides hot3.
            if (newJobBean.getHotCount().equals("0")){

                viewHolder.mission_hot1.setVisibility(View.GONE);
                viewHolder.mission_hot2.setVisibility(View.GONE);
                viewHolder.mission_hot3.setVisibility(View.GONE);

            }else if (newJobBean.getHotCount().equals("1")){

                viewHolder.mission_hot1.setVisibility(View.VISIBLE);
                viewHolder.mission_hot2.setVisibility(View.GONE);
                viewHolder.mission_hot3.setVisibility(View.GONE);

            }else if (newJobBean.getHotCount().equals("2")){

                viewHolder.mission_hot1.setVisibility(View.VISIBLE);
                viewHolder.mission_hot2.setVisibility(View.VISIBLE);
                viewHolder.mission_hot3.setVisibility(View.GONE);

            }else {

                viewHolder.mission_hot1.setVisibility(View.VISIBLE);
                viewHolder.mission_hot2.setVisibility(View.VISIBLE);
                viewHolder.mission_hot3.setVisibility(View.VISIBLE);
            }

            if (newJobBean.getLowRate().equals("1")){
                viewHolder.mission_rate_ll.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mission_rate_ll.setVisibility(View.GONE);
            }

            // Status "1" gives the label 已完成 (completed) on a grey background, and any other
            // status gives 去完成 (go complete) on a red one. Text and background are always set
            // together so a recycled button shows one consistent state.
            if (newJobBean.getStatus().equals("1")){
                viewHolder.mission_btn.setText("已完成");
                viewHolder.mission_btn.setBackground(context.getResources().getDrawable(R.drawable.grey_solid_radius));
            }else {
                viewHolder.mission_btn.setText("去完成");
                viewHolder.mission_btn.setBackground(context.getResources().getDrawable(R.drawable.red_solid_radius));
            }
            Glide.with(context)
                    .load(newJobBean.getIconUrl())
                    .into(viewHolder.mission_img);
        }

        return myView;
    }

    /**
     * One holder type serves both lists because both branches fill the same layout.
     */
    private class ViewHolder {

        private TextView mission_name,mission_reason,mission_btn;
        private ImageView mission_img,mission_tips,mission_hot1,mission_hot2,mission_hot3;
        private LinearLayout mission_rate_ll;

    }
}
