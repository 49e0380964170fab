package com.pribevel.wechatrestore.ui.activities;

/**
 * The in-app web page screen: extras "title" and "url", as LocalWebviewActivity shows them.
 */
public class WebViewActivity extends LocalWebviewActivity {
}
