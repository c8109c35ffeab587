/*
 * Lists questions one per row. Each row carries a position-based label and a non-scrolling grid
 * whose option cells come from MaintainPFGridAdapter.
 */
package com.prinerel.amh.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.MaintainPFData;
import com.prinerel.amh.R;
import com.prinerel.amh.views.NoScrollGridView;

public class MaintainPFAdapter extends BaseQuickAdapter<MaintainPFData.QuestionSaruVosBean,BaseViewHolder> {

    private Context context;
    private MaintainPFGridAdapter adapter;
    private int count;


    public MaintainPFAdapter(Context context){
        super(R.layout.maintain_pf_item);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder holder, MaintainPFData.QuestionSaruVosBean item) {
        count = holder.getAdapterPosition();
        // Adding 1 makes the number human-counted: the first row, at position 0, reads "第1题".
        holder.setText(R.id.pf_number,"第"+(count+1)+"题");
        holder.setText(R.id.pf_name,item.getContent());
        NoScrollGridView gv = holder.getView(R.id.grid_pf);
        // Each bind attaches a new grid adapter built from this item, replacing whatever options a
        // recycled row showed before.
        adapter = new MaintainPFGridAdapter(context,item);
        gv.setAdapter(adapter);
    }

}
