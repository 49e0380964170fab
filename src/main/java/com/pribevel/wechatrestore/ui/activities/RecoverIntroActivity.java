/*
 * Shows an intro screen with a list of operation instructions and two entry points. One opens a
 * backup tutorial, whose page path comes from the current backup finder. The other opens a screen
 * that scans existing backup files. A toolbar menu item opens the paid consultation screen, and
 * goFAQClick opens the local FAQ page in a web view titled with the app name.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevel.wechatrestore.core.services.PathUtil;
import com.pribevel.wechatrestore.core.services.backupfilefinder.BackupFinderFactory;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.PublicUtil;

public class RecoverIntroActivity extends BaseActivity {
    private TextView tvbtnStartBackup;
    private TextView tvbtnScanBackupFiles;
    private ListView lvOpInstruction ;

    @Override
    protected void initView() {
        setToolbarTitle(PublicUtil.getAppName()).setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        tvbtnStartBackup = findViewById(R.id.tvbtnStartBackup);
        tvbtnScanBackupFiles = findViewById(R.id.tvbtnScanBackupFiles);
        lvOpInstruction = findViewById(R.id.lvOpInstruction);

        final String[] instructions = getResources().getStringArray(R.array.op_instructions);
        // ArrayAdapter builds one lv_opinstruction row per array entry and writes the string into
        // the row's tvOpInstruction view. If the array is empty, the list shows no rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,R.layout.lv_opinstruction,R.id.tvOpInstruction,instructions);
        lvOpInstruction.setAdapter(adapter);

        tvbtnStartBackup.setOnClickListener(view->{
            goBackup();
        });

        tvbtnScanBackupFiles.setOnClickListener(view->{
            goScanBackupFiles();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zixun,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_payzixun){
            NavigateUtil.goBuyZixunActivity(this);
        }
        // The base class result is returned even after the consultation item has been handled
        // here, so the base class still sees every item.
        return super.onOptionsItemSelected(item);
    }

    public void goScanBackupFiles() {
        goActivity(BackupFilesActivity.class);
    }

    public void goBackup() {
        // The tutorial page path is asked of whichever finder BackupFinderFactory returns at click
        // time, so the page follows the finder the factory selects.
        NavigateUtil.goBackupHelpActivity(this,"备份教程",BackupFinderFactory.getBackupFinder().getHelpIndexPath());
    }

    public void goFAQClick(View view) {
        NavigateUtil.goWebViewActivity(this,PublicUtil.getAppName()+" 常见问题", PathUtil.getFAQFilePath());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recover_intro;
    }
}
