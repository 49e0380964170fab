/*
 * Lists purchasable products as ProductData rows and tracks a single chosen product. The choice is
 * stored both as the flag on each ProductData and in selectedItem. Each selection path clears the
 * old item's flag, sets the new one, stores it and redraws all rows, and onBindViewHolder reads
 * the flag back to mark the radio and the row. Only a tap on a row notifies the listener; both
 * selectItem overloads change the choice without calling it.
 */
package com.pribevel.wechatrestore.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribevel.wechatrestore.http.response.ProductData;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.viewholder.VipItem;

import java.util.ArrayList;
import java.util.List;

public class VipListAdapter extends RecyclerView.Adapter<VipItem> {
    /**
     * setList copies into this list, so later changes to the caller's list don't show here.
     * getList hands out this internal copy.
     */
    private List<ProductData> list = new ArrayList<>();
    ProductData selectedItem = null;
    OnVipSelectChangedListener onVipSelectChangedListener;

    @Override
    public VipItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_buy_vip_list, parent, false);
        return new VipItem(view);
    }

    @Override
    public void onBindViewHolder(VipItem vipItem, int position) {
        ProductData d = list.get(position);
        vipItem.tv_vip_type_name.setText(d.getName());
        vipItem.tv_vip_group_desc.setText(d.getDescription());
        // Prices are shown as a currency sign followed by whatever getOldprice and getCurrentprice
        // return.
        vipItem.tv_vip_type_old_price.setText("￥" + d.getOldprice());
        vipItem.tv_vip_type_price.setText("￥" + d.getCurrentprice());
        vipItem.rb_vip_type_item.setSelected(d.isSelected());
        vipItem.setSelected(d.isSelected());
        vipItem.ll_vip_item_container.setClickable(true);
        // The previous item's flag is cleared before this one is set, and the full redraw repaints
        // both rows.
        vipItem.ll_vip_item_container.setOnClickListener(v -> {
            if (selectedItem != null) {
                selectedItem.setSelected(false);
            }
            d.setSelected(true);
            selectedItem = d;
            if (onVipSelectChangedListener != null) {
                onVipSelectChangedListener.onVipSelectedChanged(d);
            }
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<ProductData> getList() {
        return list;
    }

    public VipListAdapter setList(List<ProductData> list) {
        // Copying keeps the adapter's rows independent of the caller's list. selectedItem keeps
        // its previous value.
        this.list = new ArrayList<>(list);
        notifyDataSetChanged();
        return this;
    }

    public ProductData getSelectedItem() {
        return selectedItem;
    }

    /**
     * Out-of-range positions are ignored and the current choice stays; for example pos 3 on a
     * 3-item list does nothing.
     */
    public void selectItem(int pos) {
        if (pos >= 0 && pos < list.size()) {
            if (selectedItem != null) {
                selectedItem.setSelected(false);
            }
            selectedItem = list.get(pos);
            selectedItem.setSelected(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Matches by product SKU, so a separate ProductData instance with the same SKU selects the
     * listed entry. If no SKU matches, the previous item's flag is still cleared and selectedItem
     * is left as it was.
     */
    public void selectItem(ProductData product) {
        if (selectedItem != null) {
            selectedItem.setSelected(false);
        }
        for (ProductData d : list) {
            if (d.getProductSku().equals(product.getProductSku())) {
                selectedItem = d;
                selectedItem.setSelected(true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    public VipListAdapter setOnVipSelectChangedListener(OnVipSelectChangedListener onVipSelectChangedListener) {
        this.onVipSelectChangedListener = onVipSelectChangedListener;
        return this;
    }

    public interface OnVipSelectChangedListener {
        public void onVipSelectedChanged(ProductData data);
    }


}
