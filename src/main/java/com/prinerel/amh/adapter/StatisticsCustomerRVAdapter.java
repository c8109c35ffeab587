/*
 * Binds StatisticsCustomerDtlData.AgentListBean items into RecyclerView rows through
 * BaseQuickAdapter, with load-more support from LoadMoreModule. Which bean fields fill the count
 * and trade columns is chosen at run time by field name, read by reflection through getValue. With
 * the default names the numbers come from the bean getters and are scaled by the per-user "huoban"
 * and "jiaoyi" factors; with other names the reflected values are shown as they are. An arrow in
 * the trade value selects a colored first character.
 */
package com.prinerel.amh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prinerel.amh.Bean.StatisticsCustomerDtlData;
import com.prinerel.amh.R;
import com.prinerel.amh.utils.SPUtils;
import com.prinerel.amh.utils.Utils;

import java.lang.reflect.Field;

public class StatisticsCustomerRVAdapter extends BaseQuickAdapter<StatisticsCustomerDtlData.AgentListBean, BaseViewHolder> implements LoadMoreModule {

    private Context context;
    /**
     * Field names looked up by reflection; the default names also switch convert to the scaled,
     * getter-based display.
     */
    private String countType = "saruAddCount";
    private String tradeType = "saruTradeCount";

    public StatisticsCustomerRVAdapter(Context context) {
        super(R.layout.statistics_customer_dtl_item);
        this.context = context;
    }

    /**
     * Only swaps the field names; rows already bound keep their text until the adapter rebinds
     * them.
     */
    public void setSeclection(String countType, String tradeType){
        this.countType = countType;
        this.tradeType = tradeType;
    }

    // 根据字段名获取字段值
    private static Object getValue(Object object, String field) {
        // getDeclaredField sees only fields declared on the bean's own class, not inherited ones,
        // so a superclass field name yields null; setAccessible lets private fields be read.
        try {
            Field filed = object.getClass().getDeclaredField(field);
            filed.setAccessible(true);
            return filed.get(object);
        } catch (NoSuchFieldException e) {
            // 字段不存在时返回null
        } catch (IllegalAccessException e) {
            // 字段不可访问时返回null
        }
        // A null here later prints as the text "null" when concatenated with "".
        return null;
    }


    @Override
    protected void convert(BaseViewHolder holderView, StatisticsCustomerDtlData.AgentListBean item) {
        TextView tv_num = holderView.getView(R.id.agent_team_count_num);
        ImageView iv_icon = holderView.getView(R.id.statistics_customer_dtl_img);
        TextView tv_tradecount = holderView.getView(R.id.statistics_customer_dtl_amount);

        // Both values are read for every row; either is null when its name matches no declared
        // field.
        Object saruAddCount = getValue(item, countType);
        Object saruTradeCount = getValue(item, tradeType);

        // Today's badge needs a positive count and the default count field; e.g. 3 today with
        // factor 2 shows "+6".
        if (item.getSaruAddCountToday() > 0) {
            if (countType.equals("saruAddCount")) {
                tv_num.setVisibility(View.VISIBLE);
                tv_num.setText("+" + item.getSaruAddCountToday() * (Integer) SPUtils.get(context, "huoban", 1, SPUtils.get(context, "username", "", "user_info") + ""));
            } else {
                tv_num.setVisibility(View.GONE);
            }
        } else {
            tv_num.setVisibility(View.GONE);
        }

        holderView.setText(R.id.statistics_customer_dtl_name, item.getSaruChief() + "");

        // Default field: getter value times "huoban"; any other name: the reflected value as text,
        // unscaled.
        if (countType.equals("saruAddCount")) {
            holderView.setText(R.id.statistics_customer_dtl_num, item.getSaruAddCount() * (Integer) SPUtils.get(context, "huoban", 1, SPUtils.get(context, "username", "", "user_info") + "") + "");
        } else {
            holderView.setText(R.id.statistics_customer_dtl_num, saruAddCount + "");
        }

        // String.valueOf turns a null value into "null", which has no arrow and so lands in the
        // plain branch at the end.
        if(String.valueOf(saruTradeCount).contains("↓")){
            if (tradeType.equals("saruTradeCount")) {
                if (item.getSaruTradeCount1() > 10000) {
                    SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
                    // The arrow and amount are rebuilt from the getter, so only the arrow
                    // direction comes from the reflected value; e.g. 50000 with factor 1 gives 5
                    // before formatting, then 万. The span from 0 to 1 colors just the arrow.
                    ssBuilder.append("↓" + "￥" + Utils.formatDouble4(item.getSaruTradeCount1() / 10000 * (Integer)SPUtils.get(context, "jiaoyi", 1, SPUtils.get(context, "username", "", "user_info") + "")) + "万");
                    //为字符串设置颜色
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F5222D"));
                    //ssBuilder此时可以看成一个字符串对象
                    ssBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_tradecount.setMovementMethod(LinkMovementMethod.getInstance());
                    //设置给TextView
                    tv_tradecount.setText(ssBuilder);
                }else{
                    SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
                    // Amounts at or below 10000 are shown in full times the factor, without 万; the
                    // span still colors only the arrow at index 0.
                    ssBuilder.append("↓" + "￥" + Utils.formatDouble4(item.getSaruTradeCount1() * (Integer) SPUtils.get(context, "jiaoyi", 1, SPUtils.get(context, "username", "", "user_info") + "")));
                    //为字符串设置颜色
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F5222D"));
                    //ssBuilder此时可以看成一个字符串对象
                    ssBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_tradecount.setMovementMethod(LinkMovementMethod.getInstance());
                    //设置给TextView
                    tv_tradecount.setText(ssBuilder);
                }
            }else{
                // For a non-default trade field the reflected text is shown as is and the span
                // colors its first character, which is the arrow only if the value starts with it.
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
                ssBuilder.append(saruTradeCount + "");
                //为字符串设置颜色
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F5222D"));
                //ssBuilder此时可以看成一个字符串对象
                ssBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_tradecount.setMovementMethod(LinkMovementMethod.getInstance());
                //设置给TextView
                tv_tradecount.setText(ssBuilder);
            }
        }else if(String.valueOf(saruTradeCount).contains("↑")){
            // Same layout as the down-arrow case, with a different span color for the up arrow.
            if (tradeType.equals("saruTradeCount")) {
                if (item.getSaruTradeCount1() > 10000) {
                    SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
                    ssBuilder.append("↑" + "￥" + Utils.formatDouble4(item.getSaruTradeCount1() / 10000 * (Integer)SPUtils.get(context, "jiaoyi", 1, SPUtils.get(context, "username", "", "user_info") + "")) + "万");
                    //为字符串设置颜色
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#52C41A"));
                    //ssBuilder此时可以看成一个字符串对象
                    ssBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_tradecount.setMovementMethod(LinkMovementMethod.getInstance());
                    //设置给TextView
                    tv_tradecount.setText(ssBuilder);
                }else{
                    SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
                    ssBuilder.append("↑" + "￥" + Utils.formatDouble4(item.getSaruTradeCount1() * (Integer) SPUtils.get(context, "jiaoyi", 1, SPUtils.get(context, "username", "", "user_info") + "")));
                    //为字符串设置颜色
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#52C41A"));
                    //ssBuilder此时可以看成一个字符串对象
                    ssBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_tradecount.setMovementMethod(LinkMovementMethod.getInstance());
                    //设置给TextView
                    tv_tradecount.setText(ssBuilder);
                }
            }else{
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
                ssBuilder.append(saruTradeCount + "");
                //为字符串设置颜色
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#52C41A"));
                //ssBuilder此时可以看成一个字符串对象
                ssBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_tradecount.setMovementMethod(LinkMovementMethod.getInstance());
                //设置给TextView
                tv_tradecount.setText(ssBuilder);
            }
        }else{
            // No arrow: plain text without spans, using the same 10000 threshold and scaling as
            // above.
            if (tradeType.equals("saruTradeCount")) {
                if (item.getSaruTradeCount1() > 10000) {
                    tv_tradecount.setText("￥" + Utils.formatDouble4(item.getSaruTradeCount1() / 10000 * (Integer)SPUtils.get(context, "jiaoyi", 1, SPUtils.get(context, "username", "", "user_info") + "")) + "万");
                }else{
                    tv_tradecount.setText("￥" + Utils.formatDouble4(item.getSaruTradeCount1() * (Integer) SPUtils.get(context, "jiaoyi", 1, SPUtils.get(context, "username", "", "user_info") + "")));
                }
            }else{
                // A non-default field without an arrow is shown raw, or as "null" when the field
                // was not found.
                tv_tradecount.setText(saruTradeCount + "");
            }
        }

        // Glide replaces any earlier load for this recycled ImageView.
        Glide.with(context).load(item.getImgUrl()).into(iv_icon);
    }
}
