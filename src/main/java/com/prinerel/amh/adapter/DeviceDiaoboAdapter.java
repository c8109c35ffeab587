/*
 * Lists the devices in a DeviceDBListData as device_diaobo_item rows. Each row has an optional
 * type tip, a Glide-loaded type image, the serial number and a status line. getCount, getItem and
 * getView all index mDatas.getProcList(), and rows are reused through a tag-held ViewHolder.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinerel.amh.Bean.DeviceDBListData;
import com.prinerel.amh.R;

public class DeviceDiaoboAdapter extends BaseAdapter {
    private Context context;
    private DeviceDBListData mDatas;

    public DeviceDiaoboAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must be used before the adapter is attached, since every override reads mDatas.
     */
    public DeviceDiaoboAdapter(Context context, DeviceDBListData mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.getProcList().size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.getProcList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id follows the bean's hashCode rather than its place in the list.
        DeviceDBListData.ProcListBean hosts = mDatas.getProcList().get(position);
        return hosts.hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false applies the row root's layout
            // parameters without adding the row to the parent. The AdapterView adds the row
            // itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.device_diaobo_item, parent, false);

            holder.device_diaobo_type = (ImageView) convertView.findViewById(R.id.device_diaobo_type);
            holder.device_diaobo_sn = (TextView) convertView.findViewById(R.id.device_diaobo_sn);
            holder.device_diaobo_reason = (TextView) convertView.findViewById(R.id.device_diaobo_reason);
            holder.device_tips = (TextView) convertView.findViewById(R.id.device_tips);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceDBListData.ProcListBean entity = mDatas.getProcList().get(position);
        // Visibility is set both ways so a reused row does not keep the tip state of another
        // device.
        if (TextUtils.isEmpty(entity.getProcTypeDesc())) {
            holder.device_tips.setVisibility(View.GONE);
        } else {
            holder.device_tips.setVisibility(View.VISIBLE);
            holder.device_tips.setText(entity.getProcTypeDesc());
        }

        Glide.with(context)
                .load(entity.getShopTypeImg())
                .placeholder(R.drawable.mpos_img)
                .error(R.drawable.mpos_img)
                .into(holder.device_diaobo_type);
        holder.device_diaobo_sn.setText(entity.getProcSn());

        // Here state 1 shows the login name and transaction total, so name "ab" and amount 10 give
        // "ab  总交易￥10". Any other state shows "未激活".
        if (entity.getProcState()==1){
            holder.device_diaobo_reason.setText(entity.getLoginName() + "  " + "总交易￥" + entity.getTransAmt());
        }else {
            holder.device_diaobo_reason.setText("未激活");
        }


        return convertView;
    }

    private class ViewHolder {
        private ImageView device_diaobo_type;
        private TextView device_diaobo_sn, device_diaobo_reason, device_tips;
    }
}
