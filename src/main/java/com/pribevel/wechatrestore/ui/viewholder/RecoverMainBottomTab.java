/*
 * Drives a three-tab bottom bar inside a root layout. A click on a tab container repaints the
 * icons and labels, so the chosen tab shows a green icon and green text while the others show
 * white icons and gray text. The tab index then goes to an optional listener. The icon, label and
 * drawable arrays are indexed by tab position 0 to 2 and must stay aligned.
 */
package com.pribevel.wechatrestore.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.R;

public class RecoverMainBottomTab implements View.OnClickListener {
    private ViewGroup rootView;

    private int[] bariconIds = {R.id.vBarIcon1, R.id.vBarIcon2, R.id.vBarIcon3};
    private int[] barnameIds = {R.id.tvBarname1, R.id.tvBarname2, R.id.tvBarname3};

    private int[] whiteIcons = {R.drawable.ic_wechat_conversation, R.drawable.ic_address_book, R.drawable.ic_album};
    private int[] greenIcons = {R.drawable.ic_wechat_conversation_green, R.drawable.ic_address_book_green, R.drawable.ic_album_green};

    private int selecteIndex;

    private TabIndexChangedListener tabIndexChangedListener;

    public RecoverMainBottomTab(ViewGroup rootView) {
        this.rootView = rootView;
        rootView.findViewById(R.id.tab1).setOnClickListener(this);
        rootView.findViewById(R.id.tab2).setOnClickListener(this);
        rootView.findViewById(R.id.tab3).setOnClickListener(this);
    }

    public void setSelecteIndex(int selecteIndex) {
        // Out-of-range indexes, such as -1 or 3 with three tabs, are ignored and leave the current
        // highlight as it is.
        if (selecteIndex < 0 || selecteIndex >= bariconIds.length) {
            return;
        }
        this.selecteIndex = selecteIndex;

        // Resets every tab to the unselected look first, then paints only the chosen one, so no
        // earlier highlight survives.
        for (int i = 0; i < bariconIds.length; i++) {
            rootView.findViewById(bariconIds[i]).setBackground(rootView.getResources().getDrawable(whiteIcons[i]));
            ((TextView) rootView.findViewById(barnameIds[i])).setTextColor(rootView.getResources().getColor(R.color.color_gray6));

        }

        rootView.findViewById(bariconIds[selecteIndex]).setBackground(rootView.getResources().getDrawable(greenIcons[selecteIndex]));
        ((TextView) rootView.findViewById(barnameIds[selecteIndex])).setTextColor(rootView.getResources().getColor(R.color.color_green));
    }

    public int getSelecteIndex() {
        return selecteIndex;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public RecoverMainBottomTab setTabIndexChangedListener(TabIndexChangedListener tabIndexChangedListener) {
        this.tabIndexChangedListener = tabIndexChangedListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab1:
                setSelecteIndex(0);
                ontabIndexChanged(0);
                break;
            case R.id.tab2:
                setSelecteIndex(1);
                ontabIndexChanged(1);
                break;
            // Only notifies the listener with 2; the highlight and selecteIndex stay as they were.
            case R.id.tab3:
                ontabIndexChanged(2);
                break;
        }
    }

    private void ontabIndexChanged(int index) {
        if (this.tabIndexChangedListener != null) {
            this.tabIndexChangedListener.onTabIndexChanged(index);
        }
    }

    public interface TabIndexChangedListener {
        void onTabIndexChanged(int index);
    }
}
