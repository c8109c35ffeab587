/*
 * Lists questions one per row. Each row is labelled by its position and holds a non-scrolling grid
 * of that question's options, rendered by MaintainPFGrid1Adapter.
 */
package com.prinerel.amh.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.MaintainPFData;
import com.prinerel.amh.R;
import com.prinerel.amh.views.NoScrollGridView;

public class MaintainPF1Adapter extends BaseQuickAdapter<MaintainPFData.QuestionSaruVosDBean,BaseViewHolder> {

    private Context context;
    private MaintainPFGrid1Adapter adapter;
    private int count;

    public MaintainPF1Adapter(Context context){
        super(R.layout.maintain_pf_item);
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder holder, MaintainPFData.QuestionSaruVosDBean item) {
        count = holder.getAdapterPosition();
        // The label is 1-based: adapter position 0 shows "第1题", and position 2 shows "第3题".
        holder.setText(R.id.pf_number,"第"+(count+1)+"题");
        holder.setText(R.id.pf_name,item.getContent());
        NoScrollGridView gv = holder.getView(R.id.grid_pf);
        // A fresh grid adapter is built on every bind, so a recycled row's grid always shows the
        // current question's options.
        adapter = new MaintainPFGrid1Adapter(context,item);
        gv.setAdapter(adapter);
    }


}
