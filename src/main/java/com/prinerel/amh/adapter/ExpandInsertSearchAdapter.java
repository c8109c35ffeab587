/*
 * Lists salespeople by name and phone with a single-selection marker. The row whose adapter
 * position equals select gets the selected drawable, and all other rows get the normal one.
 */
package com.prinerel.amh.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.ExpandInsertSearchData;
import com.prinerel.amh.R;

public class ExpandInsertSearchAdapter extends BaseQuickAdapter<ExpandInsertSearchData.SalesListBean,BaseViewHolder> {
    /**
     * -1 matches no position, so no row starts out selected.
     */
    private int select=-1;
    public ExpandInsertSearchAdapter() {
        super(R.layout.expand_search_item);
    }

    /**
     * Only stores the index. Rows show the new marker only when they are rebound, so the caller
     * has to notify the adapter afterwards.
     */
    public void setSelection(int location){
        select=location;
    }
    @Override
    protected void convert(BaseViewHolder helper, ExpandInsertSearchData.SalesListBean item) {
        ImageView search_img=helper.getView(R.id.search_img);
        helper.setText(R.id.search_name,item.getName());
        helper.setText(R.id.search_phone,item.getPhone());
        if(select==helper.getAdapterPosition()){
            search_img.setImageResource(R.drawable.salesman_select);
        }else{
            search_img.setImageResource(R.drawable.salesman_normal);
        }
    }
}
