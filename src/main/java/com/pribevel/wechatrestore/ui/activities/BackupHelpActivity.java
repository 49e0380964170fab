package com.pribevel.wechatrestore.ui.activities;

/**
 * The backup tutorial pages, shown like any other in-app web page.
 */
public class BackupHelpActivity extends WebViewActivity {
}
