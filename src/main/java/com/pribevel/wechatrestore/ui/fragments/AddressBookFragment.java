/*
 * Lists the contacts of the currently loaded user in a vertical RecyclerView with divider lines,
 * and has a button that opens SearchContactActivity. The data source is chosen once, when the view
 * is built. If no user data exists at that moment, the list stays empty until the view is created
 * again.
 */
package com.pribevel.wechatrestore.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribevel.wechatrestore.ui.AppData;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.activities.SearchContactActivity;
import com.pribevel.wechatrestore.ui.adapters.ContactAdatper;

import java.util.ArrayList;

public class AddressBookFragment extends BaseFragment {
    private View rootView;
    private RecyclerView lvContact;
    ContactAdatper contactAdatper;
    private TextView tvbtnSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the XML root's layout_* attributes are ignored.
        rootView = inflater.inflate(R.layout.fragment_address_book, null, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        lvContact = rootView.findViewById(R.id.lvContact);
        tvbtnSearch = rootView.findViewById(R.id.tvbtnSearch);
        // As in ConversationFragment, no loaded user data shows an empty list. Otherwise the adapter
        // gets a live view of the map's values, not a copy.
        if (AppData.getCurrentUserData() == null) {
            contactAdatper = new ContactAdatper(getContext(), new ArrayList<>());
        } else {
            contactAdatper = new ContactAdatper(getContext(), AppData.getCurrentUserData().getrContacts().values());
        }
        lvContact.setAdapter(contactAdatper);
        lvContact.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        lvContact.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // goActivity does nothing while the fragment is detached, so a late tap cannot start an
        // activity.
        tvbtnSearch.setOnClickListener(v -> {
            goActivity(SearchContactActivity.class);
        });
    }


}
