/*
 * Presents one of five device lists from a DeviceDetailsData as device_details_item rows, with the
 * type string picking the list: "0" procAll, "1" procNotAct, "2" procAct, "3" procNotUse, "4"
 * procLost. getCount and getItem map any other type value to procAll, while getView branches on
 * the same five values to bind the matching bean. Every branch shows the optional type
 * description, the serial number, a status line and a Glide-loaded type image. The branches differ
 * only in how the status line is built.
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
import com.prinerel.amh.Bean.DeviceDetailsData;
import com.prinerel.amh.R;

public class DeviceDetailsAdapter extends BaseAdapter {
    private Context context;
    private DeviceDetailsData mDatas;
    /**
     * Public and read on every call, so changing it switches which list is used for the count, the
     * item lookup and row binding. The list must be refreshed afterwards to follow the change.
     */
    public String type;

    public DeviceDetailsAdapter(Context context) {
        this.context = context;
    }

    /**
     * The only constructor that sets mDatas and type, and every override dereferences both of
     * them.
     */
    public DeviceDetailsAdapter(Context context, DeviceDetailsData mDatas, String type) {
        this.context = context;
        this.mDatas = mDatas;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The string comparisons need type to be non-null. For example, type "3" returns the size
        // of getProcNotUse().
        if (type.equals("0")) {
            return mDatas.getProcAll().size();
        } else if (type.equals("1")) {
            return mDatas.getProcNotAct().size();
        } else if (type.equals("2")) {
            return mDatas.getProcAct().size();
        } else if (type.equals("3")) {
            return mDatas.getProcNotUse().size();
        } else if (type.equals("4")) {
            return mDatas.getProcLost().size();
        }
        // Unrecognised type values count the full list.
        return mDatas.getProcAll().size();
    }

    @Override
    public Object getItem(int position) {
        if (type.equals("0")) {
            return mDatas.getProcAll().get(position);
        } else if (type.equals("1")) {
            return mDatas.getProcNotAct().get(position);
        } else if (type.equals("2")) {
            return mDatas.getProcAct().get(position);
        } else if (type.equals("3")) {
            return mDatas.getProcNotUse().get(position);
        } else if (type.equals("4")) {
            return mDatas.getProcLost().get(position);
        }
        // Same fallback as getCount, which keeps the item lookup consistent with the reported
        // count.
        return mDatas.getProcAll().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_details_item, null);
            holder.device_details_reason = (TextView) convertView.findViewById(R.id.device_details_reason);
            holder.device_details_sn = (TextView) convertView.findViewById(R.id.device_details_sn);
            holder.device_details_type = (ImageView) convertView.findViewById(R.id.device_details_type);
            holder.device_details_tips = (TextView) convertView.findViewById(R.id.device_details_tips);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (type.equals("0")) {
            DeviceDetailsData.ProcAllBean entity = mDatas.getProcAll().get(position);
            // Visibility is set in both branches because a recycled row may have hidden the tip
            // for an earlier entry.
            if (TextUtils.isEmpty(entity.getProcTypeDesc())) {
                holder.device_details_tips.setVisibility(View.GONE);
            } else {
                holder.device_details_tips.setVisibility(View.VISIBLE);
                holder.device_details_tips.setText(entity.getProcTypeDesc());
            }
            // In the full list, only state 5 shows the transaction total. It is prefixed with the
            // login name when that name is non-empty, so name "ab" and amount 10 give "ab
            // 总交易￥10". Any other state shows the "未激活" label.
            if (entity.getProcState() == 5) {
                holder.device_details_reason.setText(TextUtils.isEmpty(entity.getLoginName()) ? "总交易￥" + entity.getTransAmt() : entity.getLoginName() + "  " + "总交易￥" + entity.getTransAmt());
            } else {
                holder.device_details_reason.setText("未激活");
            }
            holder.device_details_sn.setText(entity.getProcSn());
            // Glide shows mpos_img while loading and when loading fails. Loading into the
            // ImageView replaces any request still attached from a recycled row.
            Glide.with(context)
                    .load(entity.getShopTypeImg())
                    .placeholder(R.drawable.mpos_img)
                    .error(R.drawable.mpos_img)
                    .into(holder.device_details_type);
        } else if (type.equals("1")) {
            // Each list has its own bean type, so the five branches repeat the same binding code.
            // A change to the row layout must be made in every branch.
            DeviceDetailsData.ProcNotActBean entity = mDatas.getProcNotAct().get(position);
            if (TextUtils.isEmpty(entity.getProcTypeDesc())) {
                holder.device_details_tips.setVisibility(View.GONE);
            } else {
                holder.device_details_tips.setVisibility(View.VISIBLE);
                holder.device_details_tips.setText(entity.getProcTypeDesc());
            }
            // Entries of this list always get the fixed label, without checking state.
            holder.device_details_reason.setText("未激活");
            holder.device_details_sn.setText(entity.getProcSn());

            Glide.with(context)
                    .load(entity.getShopTypeImg())
                    .placeholder(R.drawable.mpos_img)
                    .error(R.drawable.mpos_img)
                    .into(holder.device_details_type);
        } else if (type.equals("2")) {
            DeviceDetailsData.ProcActBean entity = mDatas.getProcAct().get(position);
            if (TextUtils.isEmpty(entity.getProcTypeDesc())) {
                holder.device_details_tips.setVisibility(View.GONE);
            } else {
                holder.device_details_tips.setVisibility(View.VISIBLE);
                holder.device_details_tips.setText(entity.getProcTypeDesc());
            }
            // There is no state check here, and the login-name prefix is dropped when the name is
            // empty.
            holder.device_details_reason.setText(TextUtils.isEmpty(entity.getLoginName()) ? "总交易￥" + entity.getTransAmt() : entity.getLoginName() + "  " + "总交易￥" + entity.getTransAmt());
            holder.device_details_sn.setText(entity.getProcSn());

            Glide.with(context)
                    .load(entity.getShopTypeImg())
                    .placeholder(R.drawable.mpos_img)
                    .error(R.drawable.mpos_img)
                    .into(holder.device_details_type);
        } else if (type.equals("3")) {
            DeviceDetailsData.ProcNotUseBean entity = mDatas.getProcNotUse().get(position);
            if (TextUtils.isEmpty(entity.getProcTypeDesc())) {
                holder.device_details_tips.setVisibility(View.GONE);
            } else {
                holder.device_details_tips.setVisibility(View.VISIBLE);
                holder.device_details_tips.setText(entity.getProcTypeDesc());
            }
            // Same status text as the procAct branch.
            holder.device_details_reason.setText(TextUtils.isEmpty(entity.getLoginName()) ? "总交易￥" + entity.getTransAmt() : entity.getLoginName() + "  " + "总交易￥" + entity.getTransAmt());
            holder.device_details_sn.setText(entity.getProcSn());

            Glide.with(context)
                    .load(entity.getShopTypeImg())
                    .placeholder(R.drawable.mpos_img)
                    .error(R.drawable.mpos_img)
                    .into(holder.device_details_type);
        } else if (type.equals("4")) {
            DeviceDetailsData.ProcLostBean entity = mDatas.getProcLost().get(position);
            if (TextUtils.isEmpty(entity.getProcTypeDesc())) {
                holder.device_details_tips.setVisibility(View.GONE);
            } else {
                holder.device_details_tips.setVisibility(View.VISIBLE);
                holder.device_details_tips.setText(entity.getProcTypeDesc());
            }
            // This branch always prefixes the login name, with no emptiness check.
            holder.device_details_reason.setText(entity.getLoginName() + "  " + "总交易￥" + entity.getTransAmt());
            holder.device_details_sn.setText(entity.getProcSn());

            Glide.with(context)
                    .load(entity.getShopTypeImg())
                    .placeholder(R.drawable.mpos_img)
                    .error(R.drawable.mpos_img)
                    .into(holder.device_details_type);
        }
        return convertView;
    }

    /**
     * Holds the four views found once per inflated row, so rebinding skips findViewById.
     */
    private class ViewHolder {
        private TextView device_details_tips, device_details_sn, device_details_reason;
        private ImageView device_details_type;
    }
}
