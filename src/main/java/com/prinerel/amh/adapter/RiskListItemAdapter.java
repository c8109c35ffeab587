/*
 * Draws the answer options of one risk question, with a tick image and an accent colour on the
 * selected one. Selection is a single position, -1 for none, set by setSelection.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.R;

import java.util.List;

public class RiskListItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Adapter position of the chosen answer; -1 marks none.
     */
    private int select = -1;
    private Context context;

    public RiskListItemAdapter(List datas, Context context) {
        super(R.layout.popup_risk_list_item, datas);
        this.context = context;
    }

    public void setSelection(int select) {
        this.select = select;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView risk_list_select = helper.getView(R.id.risk_list_select);
        TextView risk_list_tv = helper.getView(R.id.risk_list_tv);
        risk_list_tv.setText(item);
        // Both branches set the icon and the text colour, so recycled rows never keep an old
        // highlight.
        if (select == helper.getAdapterPosition()) {
            risk_list_select.setImageResource(R.drawable.risk_select);
            risk_list_tv.setTextColor(Color.parseColor("#fe8e00"));
        } else {
            risk_list_select.setImageResource(R.drawable.risk_normal);
            risk_list_tv.setTextColor(Color.parseColor("#353535"));
        }
    }
}
