/*
 * Home screen with buttons for document conversion, OCR, translation and recovery, plus a notice
 * line that cycles through recent recovery history. Most buttons call NavigateUtil with an
 * AbilityEnum value. Image-to-PDF and OCR first open the Matisse picker and continue in
 * onActivityResult. On each resume getRecoverHistory fetches the history on a background executor,
 * stores it in historyData and posts MSG_GET_RECOVERHISTORY_SUCCESS. processUIMessage then runs
 * UpdateNoticeRunner, which shows one entry and posts itself again on uiHandler every 5 seconds.
 */
package com.pribevel.wechatrestore.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.wechatrestore.constants.AbilityEnum;
import com.pribevel.wechatrestore.constants.ProductTypeEnum;
import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.RecoverHistoryData;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.activities.RecoverIntroActivity;
import com.pribevel.wechatrestore.ui.activities.VideoListActivity;
import com.pribevel.wechatrestore.ui.activities.VoiceListActivity;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.Glide4Engine;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.PublicUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    private View rootView;
    /**
     * The two request codes tell onActivityResult which picker flow returned.
     */
    private static final int REQUEST_CODE_CHOOSE_IMAGE_TO_PDF = 735;
    private static final int REQUEST_CODE_CHOOSE_IMAGE_TO_OCR = 736;
    private TextView tvNotice;
    List<Uri> mSelectedImages;
    private static final int MSG_GET_RECOVERHISTORY_SUCCESS = 611;
    private ImageView recoverMessagePic;
    private TextView tvRecoverMessage;
    /**
     * Replaced as a whole by the background fetch and read on the UI thread by UpdateNoticeRunner.
     */
    private List<RecoverHistoryData> historyData = new ArrayList<>();
    /**
     * Grows by one per tick and is taken modulo the list size, so with 3 entries the notice shows
     * entries 0, 1, 2, 0, and so on; after the list is replaced by a shorter one, the index still
     * lands in range.
     */
    private int noticeIndex = 0;
    public Runnable UpdateNoticeRunner = new Runnable() {
        @Override
        public void run() {
            // An empty list ends the cycle, because the runner returns without posting itself
            // again.
            if (historyData.size() == 0) return;
            int index = noticeIndex % historyData.size();
            RecoverHistoryData recoverHistoryData = historyData.get(index);
            // The largest unit above zero wins. For example, 93,600,000 ms (26 h) gives 1 day, so
            // "1天前"; 5,400,000 ms (90 min) gives 1 hour; under a minute every quotient is 0 and
            // the default "1分钟前" stays. A time in the future gives values of 0 or less and also
            // keeps the default.
            long cha = System.currentTimeMillis() - recoverHistoryData.getTime();
            long intervalDay = cha / (24 * 60 * 60 * 1000);
            long intervalHours = cha / (60 * 60 * 1000);
            long intervalMinutes = cha / (60 * 1000);
            String intervalTime = "1分钟前";
            if (intervalDay > 0) {
                //天前
                intervalTime = intervalDay + "天前";
            } else if (intervalHours > 0) {
                //小时前
                intervalTime = intervalHours + "小时前";
            } else if (intervalMinutes > 0) {
                //分钟前
                intervalTime = intervalMinutes + "分钟前";
            }

            tvNotice.setText(recoverHistoryData.getContactPhone() + "  " + recoverHistoryData.getRecoverDesc() + "  " + intervalTime);
            noticeIndex++;
            // Removing pending runs before posting keeps only one 5-second chain alive, even when
            // a new fetch message starts the runner while a chain is already scheduled.
            uiHandler.removeCallbacks(UpdateNoticeRunner);
            uiHandler.postDelayed(UpdateNoticeRunner, 5000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items contributed by the host or other fragments, so only this
        // fragment's menu remains; during free time the menu stays empty.
        menu.clear();
        if (!CacheUtil.isFreeTime())
            inflater.inflate(R.menu.menu_doc_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_buy_vip) {
            NavigateUtil.goBuyProductActivity(getContext(), ProductTypeEnum.TYPE_DOC_CONVERT_VIP, "购买文档转换会员");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, null, false);
        initView(rootView);
        return rootView;
    }


    private void initView(View rootView) {
        tvNotice = rootView.findViewById(R.id.tvNotice);
        rootView.findViewById(R.id.word2pdf).setOnClickListener(v -> {
            word2pdf(v);
        });

        rootView.findViewById(R.id.excel2pdf).setOnClickListener(v -> {
            excel2pdf(v);
        });

        rootView.findViewById(R.id.ppt2pdf).setOnClickListener(v -> {
            ppt2pdf(v);
        });

        rootView.findViewById(R.id.image2pdf).setOnClickListener(v -> {
            image2pdf(v);
        });

        rootView.findViewById(R.id.pdf2word).setOnClickListener(v -> {
            pdf2word(v);
        });

        rootView.findViewById(R.id.pdf2excel).setOnClickListener(v -> {
            pdf2excel(v);
        });

        rootView.findViewById(R.id.pdf2ppt).setOnClickListener(v -> {
            pdf2ppt(v);
        });

        rootView.findViewById(R.id.pdf2image).setOnClickListener(v -> {
            pdf2image(v);
        });
        rootView.findViewById(R.id.word2image).setOnClickListener(v -> {
            word2image(v);
        });
        rootView.findViewById(R.id.excel2image).setOnClickListener(v -> {
            excel2image(v);
        });
        rootView.findViewById(R.id.ppt2image).setOnClickListener(v -> {
            ppt2image(v);
        });
        rootView.findViewById(R.id.pdfaddwater).setOnClickListener(v -> {
            pdfaddwater(v);
        });

        rootView.findViewById(R.id.pdf2tiff).setOnClickListener(v -> {
            pdf2tiff(v);
        });

        // The OCR picker allows up to 20 images, with no camera capture and no numbered selection.
        rootView.findViewById(R.id.ocr).setOnClickListener(v -> {
            Matisse.from(this).choose(MimeType.ofImage()).maxSelectable(20).imageEngine(new Glide4Engine()).forResult(REQUEST_CODE_CHOOSE_IMAGE_TO_OCR);
        });

        rootView.findViewById(R.id.translate).setOnClickListener(v -> {
            NavigateUtil.goTranslateActivity(getContext());
        });

        rootView.findViewById(R.id.recoverChat).setOnClickListener(v -> startActivity(new Intent(getContext(), RecoverIntroActivity.class)));
        rootView.findViewById(R.id.recoverVideo).setOnClickListener(v -> startActivity(new Intent(getContext(), VideoListActivity.class)));
        rootView.findViewById(R.id.recoverVoice).setOnClickListener(v -> startActivity(new Intent(getContext(), VoiceListActivity.class)));
        rootView.findViewById(R.id.recoverWord).setOnClickListener(v -> NavigateUtil.goFileByExteionListActivity(getContext(), AbilityEnum.WORD_TO_PDF));
        rootView.findViewById(R.id.recoverExcel).setOnClickListener(v -> NavigateUtil.goFileByExteionListActivity(getContext(), AbilityEnum.EXCEL_TO_PDF));
        rootView.findViewById(R.id.recoverPpt).setOnClickListener(v -> NavigateUtil.goFileByExteionListActivity(getContext(), AbilityEnum.PPT_TO_PDF));
        rootView.findViewById(R.id.recoverPdf).setOnClickListener(v -> NavigateUtil.goFileByExteionListActivity(getContext(), AbilityEnum.PDF_TO_WORD));
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            setToolbarTitle(PublicUtil.getAppName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new fetch; its success message restarts the runner, and the
        // removeCallbacks step prevents duplicate chains.
        getRecoverHistory();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolbarTitle(PublicUtil.getAppName());
        }

    }

    @Override
    public void processUIMessage(Message message) {
        super.processUIMessage(message);
        if (message.what == MSG_GET_RECOVERHISTORY_SUCCESS) {
            UpdateNoticeRunner.run();
        }
    }

    public void word2pdf(View view) {
        NavigateUtil.goFileByContentResolverListActivity(getContext(), AbilityEnum.WORD_TO_PDF);
    }

    public void excel2pdf(View view) {
        NavigateUtil.goFileByContentResolverListActivity(getContext(), AbilityEnum.EXCEL_TO_PDF);
    }

    public void ppt2pdf(View view) {
        NavigateUtil.goFileByContentResolverListActivity(getContext(), AbilityEnum.PPT_TO_PDF);
    }

    public void image2pdf(View view) {
        // Members may pick 20 images and everyone else 3. The limit of 3 applies even during free
        // time; only the toast is suppressed then.
        int maxImageCount = 20;
        if (!CacheUtil.isDocConvertVip()) {
            maxImageCount = 3;
            if (!CacheUtil.isFreeTime())
                showToast("非会员只能选3张图片合并pdf");
        }
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(maxImageCount)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, PublicUtil.getAppPackage() + ".fileprovider"))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_CODE_CHOOSE_IMAGE_TO_PDF);
    }

    public void pdf2word(View view) {
        NavigateUtil.goFileByContentResolverListActivity(getContext(), AbilityEnum.PDF_TO_WORD);
    }

    public void pdf2excel(View view) {
        NavigateUtil.goFileByContentResolverListActivity(getContext(), AbilityEnum.PDF_TO_EXCEL);
    }


    public void pdf2ppt(View view) {
        NavigateUtil.goFileByContentResolverListActivity(getContext(), AbilityEnum.PDF_TO_PPT);
    }


    public void pdf2image(View view) {
        NavigateUtil.goFileByContentResolverListActivity(getContext(), AbilityEnum.PDF_TO_IMAGE);
    }

    private void pdf2tiff(View view) {
        NavigateUtil.goFileByContentResolverListActivity(getContext(), AbilityEnum.PDF_TO_TIFF);
    }

    private void word2image(View view) {
        NavigateUtil.goFileByContentResolverListActivity(getContext(), AbilityEnum.WORD_TO_IMAGE);
    }

    private void excel2image(View view) {
        NavigateUtil.goFileByContentResolverListActivity(getContext(), AbilityEnum.EXCEL_TO_IMAGE);
    }

    private void ppt2image(View view) {
        NavigateUtil.goFileByContentResolverListActivity(getContext(), AbilityEnum.PPT_TO_IMAGE);
    }

    private void pdfaddwater(View view) {
        NavigateUtil.goFileByContentResolverListActivity(getContext(), AbilityEnum.PDF_ADD_WATER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE_IMAGE_TO_PDF && resultCode == Activity.RESULT_OK) {
            mSelectedImages = Matisse.obtainResult(data);
            // Each selected path is converted with String.valueOf; a missing extra leaves
            // imagePathList empty rather than null.
            ArrayList mSelectedPathList = data.getParcelableArrayListExtra("extra_result_selection_path");
            ArrayList<String> imagePathList = new ArrayList<>();
            if (mSelectedPathList != null) {
                for (int i = 0; i < mSelectedPathList.size(); i++) {
                    imagePathList.add(String.valueOf(mSelectedPathList.get(i)));
                }
            }
            //跳转到选择转换页面
            NavigateUtil.goConvertFileSelectActivityForImage(getContext(), AbilityEnum.IMAGE_TO_PDF, ((ArrayList<Uri>) mSelectedImages), imagePathList);

            Log.d("Matisse", "mSelected: " + mSelectedImages);
        }
        if (requestCode == REQUEST_CODE_CHOOSE_IMAGE_TO_OCR && resultCode == Activity.RESULT_OK) {
            // Unlike the PDF flow, the path list is passed straight from the Intent, so it can be
            // null if the extra is absent.
            NavigateUtil.goOcrFileSelectActivity(getContext(), AbilityEnum.OCR_COMMON, (ArrayList<Uri>) Matisse.obtainResult(data), data.getStringArrayListExtra("extra_result_selection_path"));
        }
    }

    public void getRecoverHistory() {

        // Runs off the UI thread. A failed response leaves the previous historyData in place and
        // posts nothing, so the notice keeps its old cycle or stays blank.
        AppExecutors.runOnMulti(() -> {
            DataResponse<List<RecoverHistoryData>> recoveryHistory = HttpManager.getRecoveryHistory();
            if (recoveryHistory.isOk()) {
                historyData = recoveryHistory.getData();
                postUIMessage(MSG_GET_RECOVERHISTORY_SUCCESS);
            }
        });

    }
}
