/*
 * Lists customers for picking an agent. One row is marked as selected, and the row whose saruLruid
 * matches the id given at construction is flagged.
 */
package com.prinerel.amh.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.SearchData;
import com.prinerel.amh.R;

public class HlmAgentListAdapter extends BaseQuickAdapter<SearchData.CustomerInfoVOListBean,BaseViewHolder> {
    private int select=-1;
    private String saruLruid;
    /**
     * saruLruid must be non-null, because convert calls equals on it for every row.
     */
    public HlmAgentListAdapter(String saruLruid) {
        super(R.layout.hlm_agent_list_item);
        this.saruLruid=saruLruid;
    }

    public void setSelection(int location){
        select=location;
    }
    @Override
    protected void convert(BaseViewHolder helper, SearchData.CustomerInfoVOListBean item) {
        ImageView list_item_img=helper.getView(R.id.list_item_img);
        TextView list_item_name=helper.getView(R.id.list_item_name);
        TextView list_item_desc=helper.getView(R.id.list_item_desc);
        // A desc longer than four characters is cut to its last four, so "ABCDEFG" shows as
        // "Name(DEFG)". A desc of four or fewer characters is shown whole, and a null desc prints
        // as "(null)" through string concatenation.
        if(!TextUtils.isEmpty(item.getDesc())&&item.getDesc().length()>4){
            list_item_name.setText(item.getName()+"("+item.getDesc().substring(item.getDesc().length()-4)+")");
        }else{
            list_item_name.setText(item.getName()+"("+item.getDesc()+")");
        }
        if(saruLruid.equals(item.getSaruLruid())){
            list_item_desc.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the view's space in the layout when the flag is
            // hidden.
            list_item_desc.setVisibility(View.INVISIBLE);
        }
        // select starts at -1, which matches no adapter position, so no row is marked until
        // setSelection is called and the rows are rebound.
        if(select==helper.getAdapterPosition()){
            list_item_img.setImageResource(R.drawable.hlm_agent_list_select);
        }else{
            list_item_img.setImageResource(R.drawable.hlm_agent_list_normal);
        }
    }
}
