/*
 * Lets the user edit a watermark's parameters and hands them back to the screen that launched it.
 * The StampParam comes in the launching intent and parseIntent stores it. initViewData copies its
 * values into the labels and seek bars, and only after that are the listeners attached. From then
 * on, every bar move, color pick, alignment choice or content edit writes straight into that same
 * object. The OK button returns the edited object under the same extra key and closes the screen,
 * and the spacing panels are shown again or hidden whenever the alignment changes.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.pribevel.wechatrestore.http.StampAlignmentEnum;
import com.pribevel.wechatrestore.http.StampParam;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.ListUtil;
import com.pribevel.wechatrestore.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WatermarkSettingActivity extends BaseActivity {

    /**
     * The same key is used to read the incoming parameters and to return the edited ones, so the
     * caller reads its result under this name.
     */
    public static final String EXTRA_STAMP_PARAM = "EXTRA_STAMP_PARAM";
    private TextView tvAlignment;
    private View vbtnAlignment;
    /**
     * Every handler below shares and changes this one object. It must be non-null before
     * initViewData runs, because that method reads from it without a check.
     */
    private StampParam stampParam;
    private TextView tvColor;
    private View vbtnColor;
    private SeekBar seekbarTextSize;
    private TextView tvTextSize;
    private SeekBar seekbarHorizontalSpace;
    private TextView tvHorizontalSpace;
    private SeekBar seekbarVerticalSpace;
    private TextView tvVerticalSpace;
    private SeekBar seekbarMargin;
    private TextView tvMargin;
    private SeekBar seekbarOpacity;
    private TextView tvOpacity;
    private SeekBar seekbarRotate;
    private TextView tvRotate;
    private TextView tvContent;
    private View vbtnContent;
    private View panelHorizontalSpace;
    private View panelVerticalSpace;
    /**
     * Shows opacity with two decimals; for example, progress 7 becomes 0.07 and is shown as
     * "0.07".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watermark_setting;
    }

    @Override
    protected void initView() {
        // Has to run first, because initViewData below reads stampParam.
        parseIntent();
        setToolbarTitle("水印设置").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        tvAlignment = findViewById(R.id.tvAlignment);
        vbtnAlignment = findViewById(R.id.vbtnAlignment);
        tvColor = findViewById(R.id.tvColor);
        vbtnColor = findViewById(R.id.vbtnColor);
        seekbarTextSize = findViewById(R.id.seekbarTextSize);
        tvTextSize = findViewById(R.id.tvTextSize);
        seekbarHorizontalSpace = findViewById(R.id.seekbarHorizontalSpace);
        tvHorizontalSpace = findViewById(R.id.tvHorizontalSpace);
        seekbarVerticalSpace = findViewById(R.id.seekbarVerticalSpace);
        tvVerticalSpace = findViewById(R.id.tvVerticalSpace);
        seekbarMargin = findViewById(R.id.seekbarMargin);
        tvMargin = findViewById(R.id.tvMargin);
        seekbarOpacity = findViewById(R.id.seekbarOpacity);
        tvOpacity = findViewById(R.id.tvOpacity);
        seekbarRotate = findViewById(R.id.seekbarRotate);
        tvRotate = findViewById(R.id.tvRotate);
        tvContent = findViewById(R.id.tvContent);
        vbtnContent = findViewById(R.id.vbtnContent);
        panelHorizontalSpace = findViewById(R.id.panelHorizontalSpace);
        panelVerticalSpace = findViewById(R.id.panelVerticalSpace);
        // Runs before any seek bar listener is attached, so its setProgress calls do not fire
        // onProgressChanged and do not write int-cast values back into stampParam.
        initViewData();
        vbtnAlignment.setOnClickListener(v -> showAlignments());

        vbtnColor.setOnClickListener(view -> showColors());
        seekbarTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each of these bars maps its progress one to one onto its parameter, so the bar's
                // maximum sets the largest value the user can choose.
                tvTextSize.setText("" + progress);
                stampParam.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbarHorizontalSpace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvHorizontalSpace.setText("" + progress);
                stampParam.setHorizontalSpace(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbarVerticalSpace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvVerticalSpace.setText("" + progress);
                stampParam.setVerticalSpace(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbarMargin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvMargin.setText("" + progress);
                stampParam.setMargin(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbarOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is treated as a percentage and scaled to 0..1: progress 35 stores 0.35
                // and shows "0.35", and progress 100 stores 1.0.
                tvOpacity.setText(decimalFormat.format(progress / 100.0));
                stampParam.setOpacity(progress / 100.0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbarRotate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvRotate.setText("" + progress);
                stampParam.setRotate(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        vbtnContent.setOnClickListener(v -> showEditContent());
        findViewById(R.id.tvMenuOk).setOnClickListener(v -> okButtonClick());
    }

    private void showEditContent() {
        // With autoDismiss(false) the buttons do not close the dialog on their own, so both
        // handlers call dismiss themselves. Touching outside is disabled too, so only the two
        // buttons close it.
        new MaterialDialog.Builder(this)
                .title("请输入水印的内容")
                .content("可以换行")
                .input("请输入水印的内容", stampParam.getContent(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                })
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .positiveText("确定")
                .onPositive((dialog, which) -> {
                    // The same text goes into both the parameter and the label, so the screen
                    // matches what will be returned. Line breaks are kept because the input type
                    // allows several lines.
                    stampParam.setContent(dialog.getInputEditText().getText().toString());
                    tvContent.setText(dialog.getInputEditText().getText().toString());
                    dialog.dismiss();
                })
                .negativeText("取消")
                .onNegative((dialog, which) -> dialog.dismiss())
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .show();
    }

    private void showColors() {
        // Builds an opaque color from the three stored channels so the picker opens on the current
        // color.
        int colorInit = Color.rgb(stampParam.getFontColorR(), stampParam.getFontColorG(), stampParam.getFontColorB());//设置初始颜色
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("选择颜色")
                .initialColor(colorInit)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton("确定", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                        // Only the red, green and blue channels are stored, and any alpha from the
                        // picker is dropped. Transparency has its own opacity bar.
                        int r = Color.red(color);
                        int g = Color.green(color);
                        int b = Color.blue(color);
                        stampParam.setFontColorR(r);
                        stampParam.setFontColorG(g);
                        stampParam.setFontColorB(b);
                        tvColor.setBackgroundColor(color);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    void parseIntent() {
        stampParam = getIntent().getParcelableExtra(EXTRA_STAMP_PARAM);
    }

    void initViewData() {
        tvColor.setBackgroundColor(Color.rgb(stampParam.getFontColorR(), stampParam.getFontColorG(), stampParam.getFontColorB()));
        tvAlignment.setText(stampParam.getAlignment().getDesc());
        tvTextSize.setText("" + stampParam.getTextSize());
        // The (int) casts drop any fraction for the bar position, while the label shows the full
        // value; a stored 12.5 shows "12.5" with the bar at 12. Because no listener is attached
        // yet, the stored value keeps its fraction until the user moves the bar.
        seekbarTextSize.setProgress((int) stampParam.getTextSize());
        tvHorizontalSpace.setText("" + stampParam.getHorizontalSpace());
        seekbarHorizontalSpace.setProgress((int) stampParam.getHorizontalSpace());
        tvVerticalSpace.setText("" + stampParam.getVerticalSpace());
        seekbarVerticalSpace.setProgress((int) stampParam.getVerticalSpace());
        tvMargin.setText("" + stampParam.getMargin());
        seekbarMargin.setProgress((int) stampParam.getMargin());
        tvRotate.setText("" + stampParam.getRotate());
        seekbarRotate.setProgress((int) stampParam.getRotate());
        // Opacity is stored in 0..1 and scaled up for the bar; for example, 0.5 becomes progress
        // 50 here.
        tvOpacity.setText("" + (int) (stampParam.getOpacity() * 100));
        seekbarOpacity.setProgress((int) (stampParam.getOpacity() * 100));
        tvContent.setText(stampParam.getContent());
        // Makes the spacing panels match the alignment the screen opened with.
        showHideViews();
    }

    void showHideViews() {
        // The spacing panels appear only for FULL_PAGE. GONE takes them out of the layout, so the
        // rows below move up.
        if (stampParam.getAlignment() == StampAlignmentEnum.FULL_PAGE) {
            panelHorizontalSpace.setVisibility(View.VISIBLE);
            panelVerticalSpace.setVisibility(View.VISIBLE);
        } else {
            panelHorizontalSpace.setVisibility(View.GONE);
            panelVerticalSpace.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * This is the only setResult call on this screen. It returns the same object the handlers have
     * been changing.
     */
    public void okButtonClick() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_STAMP_PARAM, stampParam);
        setResult(RESULT_OK, intent);
        finish();
    }

    void showAlignments() {
        // Descriptions are added in enum order, so a row's index is also its index in
        // stampAlignmentEnums. This depends on every description being different, because the
        // chosen row is found again by its text.
        StampAlignmentEnum[] stampAlignmentEnums = StampAlignmentEnum.values();
        List<String> lis = new ArrayList<>();
        for (StampAlignmentEnum saenum : stampAlignmentEnums) {
            lis.add(saenum.getDesc());
        }
        // Picking a row applies it and closes the dialog from the callback. Cancel closes it
        // without changing anything, and the positive button does nothing itself because
        // autoDismiss is off.
        new MaterialDialog.Builder(this)
                .title("请选择水印位置")
                .items(lis)
                .positiveText("确定")
                .onPositive((dialog1, which) -> {

                })
                .itemsCallbackSingleChoice(0, (dialog1, itemView, which, text) -> {
                    // The chosen row is looked up by its text. A result of -1 counts as not found
                    // and shows a toast instead of changing the alignment.
                    int selectIndex = ListUtil.indexOf(lis, text.toString());
                    if (selectIndex != -1) {
                        dialog1.dismiss();
                        stampParam.setAlignment(stampAlignmentEnums[selectIndex]);
                        tvAlignment.setText(stampParam.getAlignment().getDesc());
                        showHideViews();
                        dialog1.dismiss();
                    } else {
                        ToastUtil.showToast("请选择水印位置");
                    }
                    // Returning true tells the dialog to accept the choice in the list.
                    return true;
                })
                .negativeText("取消")
                .onNegative((dialog, which) -> dialog.dismiss())
                .autoDismiss(false)
                .canceledOnTouchOutside(false)
                .show().setSelectedIndex(ListUtil.indexOf(lis, stampParam.getAlignment().getDesc()));
    }

}
