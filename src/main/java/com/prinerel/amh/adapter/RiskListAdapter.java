/*
 * Shows a risk questionnaire as numbered questions, each with a nested list of answers. Each
 * nested list is rebuilt when its question row is bound. The chosen answer per question is kept in
 * `mSelections`, so a rebound row shows the same choice. Each answer tap updates that map, redraws
 * the nested list and reports both indices to the callback.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.RiskData;
import com.prinerel.amh.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiskListAdapter extends BaseQuickAdapter<RiskData, BaseViewHolder> {
    private Context context;
    private AdapterCallBack mCallback;
    /**
     * Keyed by the RiskData object, so lookups depend on RiskData's equals and hashCode. Two equal
     * questions would share one saved answer.
     */
    private final Map<RiskData, Integer> mSelections = new HashMap<>();

    public RiskListAdapter(List datas, Context context, AdapterCallBack callback) {
        super(R.layout.popup_risk_list, datas);
        this.context = context;
        mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, RiskData item) {
        // Question numbers start at 1: adapter position 0 shows "1".
        helper.setText(R.id.risk_num, (helper.getAdapterPosition() + 1) + "");
        helper.setText(R.id.risk_title, item.getTitle());
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new layout manager and a new answer adapter are made on each bind; the chosen answer
        // is kept per question and restored here.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RiskListItemAdapter mAdapter = new RiskListItemAdapter(item.getAnswers(), context);
        Integer saved = mSelections.get(item);
        if (saved != null) {
            mAdapter.setSelection(saved);
        }
        recyclerView.setAdapter(mAdapter);
        // With no item animator, notifyDataSetChanged on the answers swaps the highlight without a
        // change animation.
        recyclerView.setItemAnimator(null);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The choice is saved before redrawing, so a later rebind of this row restores it.
                // The callback gets the question's current adapter position and the answer index.
                mSelections.put(item, position);
                mAdapter.setSelection(position);
                mAdapter.notifyDataSetChanged();
                mCallback.click1(helper.getAdapterPosition(), position);
            }
        });
    }

    public interface AdapterCallBack {
        void click1(int position, int selection);
    }
}
