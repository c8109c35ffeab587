/*
 * Lists query result rows in a ListView: getView inflates a row once, keeps its child views in a
 * ViewHolder tag, and bindProduct fills the row from the product at that position. Type 1 rows
 * show an order with title, time, price and count, while type 2 rows hide those and show a note
 * instead. Tapping a row puts that item into the current session and then calls the dismiss
 * callback, which the loader passes in from the dialog. addProducts appends a loaded page to the
 * same list the adapter was built with.
 */
package com.qiyukf.unicorn.ui.productquery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.uikit.ImageLoader;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.msg.MessageService;
import com.qiyukf.unicorn.api.msg.UnicornMessageBuilder;
import com.qiyukf.unicorn.api.msg.attachment.ProductAttachment;
import com.qiyukf.unicorn.protocol.attachment.query.ProductQueryAttachment;
import com.qiyukf.unicorn.session.SessionHelper;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Held by reference and never copied here, so addProducts grows the same list object the
     * loader passed in.
     */
    private List<ProductQueryAttachment.Product> products;

    /**
     * Set after construction through setCallback and may stay null, so both click handlers check
     * it before calling onSent.
     */
    private ProductQueryDialog.DismissCallback callback;

    public ProductListAdapter(Context context, List<ProductQueryAttachment.Product> products) {
        this.context = context;
        this.products = products;
    }


    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    public ProductQueryAttachment.Product getProduct(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no ids of their own, so the position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // ViewHolder is stored as the tag. This way the findViewById lookups run once per row view
        // rather than on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ysf_dialog_query_product_list_item_view,
                null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // A recycled row still holds the previous product's texts, colors and listener, and
        // bindProduct overwrites them.
        bindProduct(getProduct(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * Caches a row's child views; it is built once per inflated row and read back from the view's
     * tag.
     */
    private class ViewHolder {

        private View divider;

        private TextView title;

        private TextView time;

        private ImageView image;

        private TextView price;

        private TextView count;

        private TextView contentTitle;

        private TextView contentDesc;

        private TextView sku;

        private TextView status;

        private ConstraintLayout parent;

        public ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.ysf_tv_query_product_item_title);
            time = (TextView) view.findViewById(R.id.ysf_tv_query_product_item_time);
            divider = view.findViewById(R.id.ysf_tv_query_product_item_divider);
            image = (ImageView) view.findViewById(R.id.ysf_iv_query_product_item_image);
            price = (TextView) view.findViewById(R.id.ysf_tv_query_product_item_price);
            count = (TextView) view.findViewById(R.id.ysf_tv_query_product_item_count);
            contentTitle = (TextView) view.findViewById(R.id.ysf_tv_query_product_item_content_tile);
            contentDesc = (TextView) view.findViewById(R.id.ysf_tv_query_product_item_content_des);
            sku = (TextView) view.findViewById(R.id.ysf_tv_query_product_item_content_sku);
            status = (TextView) view.findViewById(R.id.ysf_tv_query_product_item_content_status);
            parent = (ConstraintLayout) view.findViewById(R.id.ysf_ll_query_product_item_parent);
        }
    }

    public void addProducts(List<ProductQueryAttachment.Product> products) {
        this.products.addAll(products);
        // Makes the ListView ask getCount again and redraw, so the appended rows appear below the
        // existing ones.
        notifyDataSetChanged();
    }

    public void setCallback(ProductQueryDialog.DismissCallback callback) {
        this.callback = callback;
    }

    private void bindProduct(final ProductQueryAttachment.Product product, ViewHolder holder) {

        // Type 1 is an order row. Each branch sets visibility and colors explicitly because a
        // recycled row may last have shown the other type.
        if (product.getType() == 1) {
            holder.title.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.price.setVisibility(View.VISIBLE);
            holder.count.setVisibility(View.VISIBLE);

            // The title and id are joined with no separator, so "Order" and "123" give "Order123";
            // the count gets an x prefix, so 3 shows as x3.
            holder.title.setText(product.getOrderTitle() + product.getOrderId());
            holder.time.setText(product.getOrderTime());
            holder.price.setText(product.getPayMoney());
            holder.count.setText("x" + product.getOrderCount());

            // The type 2 branch swaps the sku and status colors, so both colors are set again on
            // every bind.
            holder.sku.setTextColor(context.getResources().getColor(R.color.ysf_grey_999999));
            holder.sku.setText(product.getOrderSku());
            holder.status.setTextColor(context.getResources().getColor(R.color.ysf_red_ff611b));
            holder.status.setText(product.getOrderStatus());
            // The listener is replaced on every bind so that a recycled row acts on its current
            // product, which the listener captures through the final parameter.
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the order fields into a ProductAttachment with show set to 1 and
                    // wraps it in a custom message for the current session. The message is marked
                    // successful and handed to SessionHelper.saveMessage, and then the callback
                    // closes the dialog.
                    ProductAttachment attachment = new ProductAttachment();
                    attachment.setOrderID(product.getOrderId());
                    attachment.setOrderTime(product.getOrderTime());
                    attachment.setOrderSku(product.getOrderSku());
                    attachment.setOrderCount(product.getOrderCount());
                    attachment.setOrderStatus(product.getOrderStatus());
                    attachment.setPicture(product.getPicture());
                    attachment.setTitle(product.getTitle());
                    attachment.setDesc(product.getDesc());
                    attachment.setUrl(product.getUrl());
                    attachment.setShow(1);
                    attachment.setPayMoney(product.getPayMoney());
                    IMMessage message = UnicornMessageBuilder.buildCustomMessage(SessionHelper.getSessionId(),
                        attachment);
                    message.setStatus(MsgStatusEnum.success);
                    SessionHelper.saveMessage(message);
                    if (callback != null) {
                        callback.onSent();
                    }
                }
            });

        } else if (product.getType() == 2) {
            // In a type 2 row the order header, divider, price and count are hidden. The sku view
            // shows the note in red, and the status view shows the sku in grey.
            holder.title.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
            holder.count.setVisibility(View.GONE);
            holder.sku.setTextColor(context.getResources().getColor(R.color.ysf_red_ff611b));
            holder.sku.setText(product.getNote());
            holder.status.setTextColor(context.getResources().getColor(R.color.ysf_grey_999999));
            holder.status.setText(product.getOrderSku());

            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a ProductDetail from the row's title, description, picture, url and
                    // note with show set to 1, passes it to MessageService.sendProductMessage, and
                    // then calls the callback.
                    MessageService.sendProductMessage(new ProductDetail.Builder()
                        .setTitle(product.getTitle())
                        .setDesc(product.getDesc())
                        .setPicture(product.getPicture())
                        .setUrl(product.getUrl())
                        .setNote(product.getNote())
                        .setShow(1).build());
                    if (callback != null) {
                        callback.onSent();
                    }
                }
            });
        }

        // Set for every row whatever its type: the picture, the content title and the description.
        ImageLoader.loadImage(product.getPicture(), holder.image);
        holder.contentTitle.setText(product.getTitle());
        holder.contentDesc.setText(product.getDesc());
    }
}
