package com.pribevel.wechatrestore.ui.activities;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.pribevel.wechatrestore.core.beans.tables.RContact;
import com.pribevel.wechatrestore.ui.AppData;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.adapters.ContactAdatper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the current account's contacts whose nickname, remark or username contains the typed text;
 * a tap opens the contact's info screen.
 */
public class SearchContactActivity extends BaseActivity {
    private ContactAdatper contactAdatper;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_contact;
    }

    @Override
    protected void initView() {
        if (AppData.getCurrentUserData() == null) {
            finish();
            return;
        }
        super.initView();
        setToolbarTitle("搜索联系人").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        RecyclerView rvContact = findViewById(R.id.rvContact);
        EditText etSearch = findViewById(R.id.etSearch);
        contactAdatper = new ContactAdatper(this, AppData.getCurrentUserData().getrContacts().values());
        rvContact.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvContact.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvContact.setAdapter(contactAdatper);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    private void search(String text) {
        List<RContact> found = new ArrayList<>();
        for (RContact c : AppData.getCurrentUserData().getrContacts().values()) {
            if (contains(c.getNickname(), text) || contains(c.getConRemark(), text) || contains(c.getUsername(), text)) {
                found.add(c);
            }
        }
        contactAdatper.setrContacts(found).notifyDataSetChanged();
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase().contains(text.toLowerCase());
    }
}
