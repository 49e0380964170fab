/*
 * Opens a WebView on a URL taken from the intent, puts an intent-supplied title on the action bar,
 * and exposes the app name and an optional Serializable payload to page JavaScript under the name
 * "DuanZiObject". Static helpers build the launching intent, and two of them open bundled asset
 * pages for the user agreement and the privacy policy.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.PublicUtil;

import java.io.Serializable;

public class LocalWebviewActivity extends BaseActivity {
    public String title;

    public String url;
    public Serializable data;

    public static void startUserAgreement(Context context){
        // The file URL points into the app's assets folder, and no data is passed.
        startActivity(context,"用户协议","file:////android_asset/user_agreement.html",null);
    }

    public static void startPrivacyPolicy(Context context){
        startActivity(context,"隐私协议","file:////android_asset/privacy_policy.html",null);
    }

    /**
     * The extra keys "title", "url" and "data" must match the ones read back in initView.
     */
    public static void startActivity(Context context,String title,String url,Serializable data){
        Intent intent = new Intent(context,LocalWebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url",url);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow is routed to the back behaviour so it closes the page.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        data = getIntent().getSerializableExtra("data");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        }


        WebView webView = findViewById(R.id.webview);
        // JavaScript must be on, or the page cannot call the bridge object at all.
        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge is registered before loadUrl, so it is already in place when the page's
        // scripts run.
        webView.addJavascriptInterface(new JsInterface(this, PublicUtil.getAppName(),data),"DuanZiObject");
        webView.loadUrl(url);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    public static class JsInterface{
        private String appName;
        private Object data;
        private Context mContext;

        public JsInterface(Context mContext,String appName) {
            this.mContext = mContext;
            this.appName = appName;
        }

        public JsInterface(Context mContext,String appName,Object data) {
            this.mContext = mContext;
            this.appName = appName;
            this.data = data;
        }

        @JavascriptInterface
        public String getAppName(){
            return appName;
        }

        @JavascriptInterface
        public Object getData() {
            // Returns the payload given at construction, which is null when there was no data
            // extra.
            return data;
        }
    }


}
