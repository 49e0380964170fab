/*
 * Test screen that shows a TextView set to a typeface loaded from an app asset font file.
 */
package com.pribevel.wechatrestore.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class TestActivity extends AppCompatActivity {

    private TextView tvtest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        tvtest = findViewById(R.id.tvTest);
        // createFromAsset throws a RuntimeException if the asset cannot be loaded as a font, which
        // would crash this screen.
        Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/color_emoji");
        tvtest.setTypeface(fontType);
    }

}
