/*
 * Binds one membership-plan row in a RecyclerView: name, current price, struck-through old price,
 * radio button, group description and a divider. setSelected repaints all of them for the selected
 * or unselected state.
 */
package com.pribevel.wechatrestore.ui.viewholder;

import android.content.res.Resources;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.QMUIColorHelper;

public class VipItem extends RecyclerView.ViewHolder {
    public final TextView tv_vip_type_name;
    public final TextView tv_vip_type_old_price;
    public final TextView tv_vip_type_price;
    public final RadioButton rb_vip_type_item;
    public final TextView tv_vip_group_desc;
    public final View ll_vip_item_container;
    public final View group_desc_divider;//虚线;

    public VipItem(View itemView) {
        super(itemView);
        tv_vip_type_name = itemView.findViewById(R.id.tv_vip_type_name);
        tv_vip_type_old_price = itemView.findViewById(R.id.tv_vip_type_old_price);
        tv_vip_type_price = itemView.findViewById(R.id.tv_vip_type_price);
        rb_vip_type_item = itemView.findViewById(R.id.rb_vip_type_item);
        tv_vip_group_desc = itemView.findViewById(R.id.tv_vip_group_desc);
        ll_vip_item_container = itemView.findViewById(R.id.ll_vip_item_container);
        group_desc_divider = itemView.findViewById(R.id.group_desc_divider);//虚线;
        // Set once at creation rather than in setSelected, so the strike-through stays in place
        // while the colors change.
        tv_vip_type_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Sets the radio button and swaps the background, dashed divider drawable and text colors
     * between the _4 resources for selected and the _5 resources for unselected. Call it on every
     * bind, because reused rows keep the last state painted.
     */
    public void setSelected(boolean selected) {
        Resources res = itemView.getResources();
        rb_vip_type_item.setChecked(selected);
        if (selected) {
            int selectedColor = res.getColor(R.color.color_viptextcolor4);
            itemView.setBackground(res.getDrawable(R.drawable.bg_vip_group_4));
            group_desc_divider.setBackground(res.getDrawable(R.drawable.dash_line_4));
            tv_vip_type_name.setTextColor(selectedColor);
            tv_vip_type_price.setTextColor(selectedColor);
            tv_vip_group_desc.setTextColor(selectedColor);
            // The old price gets a color computed from the selected text color and
            // color_text_normal with factor 0.5, so it stays tied to the state color.
            int selectedOldColor = QMUIColorHelper.computeColor(selectedColor, res.getColor(R.color.color_text_normal), 0.5f);
            tv_vip_type_old_price.setTextColor(selectedOldColor);
        } else {
            int defaultColor = res.getColor(R.color.color_viptextcolor5);
            itemView.setBackground(res.getDrawable(R.drawable.bg_vip_group_5));
            group_desc_divider.setBackground(res.getDrawable(R.drawable.dash_line_5));
            tv_vip_type_name.setTextColor(defaultColor);
            tv_vip_type_price.setTextColor(defaultColor);
            tv_vip_group_desc.setTextColor(defaultColor);
            // Same derivation as the selected branch, starting from the unselected text color.
            int defaultOldColor = QMUIColorHelper.computeColor(defaultColor, res.getColor(R.color.color_text_normal), 0.5f);
            tv_vip_type_old_price.setTextColor(defaultOldColor);
        }
    }
}
