/*
 * Sells a membership product: it loads the products for the product type passed in the intent,
 * lets the user pick one, and pays for it through the Alipay SDK. Background work runs on
 * AppExecutors threads and reports back through postUIMessage what-codes that processUIMessage
 * handles on the main thread. A pay click requests an order from the server, runs PayTask with it,
 * then either opens the order-status screen or shows an error and refreshes the cached user
 * products. On each resume, the product list and the recovery history are reloaded, and the
 * history drives a rotating notice line that refreshes itself every five seconds.
 */
package com.pribevel.wechatrestore.ui.activities;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pribevel.wechatrestore.constants.ProductTypeEnum;
import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.PayData;
import com.pribevel.wechatrestore.http.response.PayEnum;
import com.pribevel.wechatrestore.http.response.PayResult;
import com.pribevel.wechatrestore.http.response.ProductData;
import com.pribevel.wechatrestore.http.response.RecoverHistoryData;
import com.pribevel.wechatrestore.http.response.UserProduct;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.ui.WxRApplication;
import com.pribevel.wechatrestore.ui.adapters.VipListAdapter;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;
import com.pribevel.wechatrestore.utils.NavigateUtil;
import com.pribevel.wechatrestore.utils.PublicUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuyVipActivity extends BaseActivity {

    private static final int MSG_LOCAL_PAY_ERROR = 430;
    private static final int MSG_PAY_STOP_GET_PAY_INFO = 590;
    private static final int MSG_PAY_FAILED = 710;
    private static final int MSG_GET_RECOVERHISTORY_SUCCESS = 555;
    private static final int MSG_GO_PAY_STATE_ACTIVITY = 387;
    private static final int MSG_LOAD_VIP_COMPLETE = 37;

    private RecyclerView rvVipList;
    private TextView tvPrice;
    private TextView tvbtnPay;
    private EditText etContactPhone;
    private TextView tvNotice;
    private VipListAdapter vipListAdapter;
    private ProductData selectedProduct;
    /**
     * Replaced as a whole by getRecoverHistory on a background thread. updateNotice reads it on
     * the main thread, and an empty list stops the notice cycle.
     */
    private List<RecoverHistoryData> historyData = new ArrayList<>();
    /**
     * Grows by one on each notice refresh and is taken modulo the list size, so it can outgrow the
     * list.
     */
    private int noticeIndex = 0;
    /**
     * A single stored Runnable instance, so removeCallbacks in updateNotice can find and cancel
     * the pending run.
     */
    private final Runnable updateNoticeRunner = this::updateNotice;
    private int producttypeno = ProductTypeEnum.UNKOWN.getTypeno();

    @Override
    protected void initView() {
        super.initView();
        String title = getIntent().getStringExtra("title");
        setToolbarTitle(TextUtils.isEmpty(title) ? "购买会员" : title).setToolbarLeftIcon(R.drawable.ic_arrow_back_white);

        etContactPhone = findViewById(R.id.etContactPhone);
        tvbtnPay = findViewById(R.id.tvbtnPay);
        rvVipList = findViewById(R.id.rvVipList);
        tvPrice = findViewById(R.id.tvPrice);
        tvNotice = findViewById(R.id.tvNotice);

        vipListAdapter = new VipListAdapter();
        vipListAdapter.setOnVipSelectChangedListener(new VipListAdapter.OnVipSelectChangedListener() {
            @Override
            public void onVipSelectedChanged(ProductData item) {
                selectedProduct = item;
                tvPrice.setText(String.format("￥%s", selectedProduct.getCurrentprice()));
            }
        });

        rvVipList.setLayoutManager(new LinearLayoutManager(this));
        rvVipList.setAdapter(vipListAdapter);

        // This dialog stays up until the product list arrives and the MSG_LOAD_VIP_COMPLETE
        // handler dismisses it.
        showPgDialog();

        tvbtnPay.setOnClickListener(v -> onPayClick());

        producttypeno = getIntent().getIntExtra("producttypeno", ProductTypeEnum.UNKOWN.getTypeno());
        // Without a product type in the intent, there is nothing to sell, so the screen closes.
        if (producttypeno == ProductTypeEnum.UNKOWN.getTypeno()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both loads run again on every resume, so the products and the notice are refreshed
        // whenever the user comes back to this screen.
        loadViplist();
        getRecoverHistory();
    }

    public void loadViplist() {
        AppExecutors.runOnMulti(() -> {
            postUIMessage(MSG_LOAD_VIP_COMPLETE, 0, 0, HttpManager.getProducts(producttypeno));
        });
    }

    @Override
    public void processUIMessage(Message msg) {
        super.processUIMessage(msg);

        switch (msg.what) {
            case MSG_LOCAL_PAY_ERROR:
                // A local pay error also closes the progress dialog, while MSG_PAY_FAILED only
                // shows its text.
                String info = String.valueOf(msg.obj);
                dismissPgDialog();
                showToast(info);
                break;
            case MSG_PAY_FAILED:
                String errinfo = String.valueOf(msg.obj);
                showToast(errinfo);
                break;
            case MSG_PAY_STOP_GET_PAY_INFO:
                dismissPgDialog();
                break;
            case MSG_GO_PAY_STATE_ACTIVITY:
                Bundle bundle = msg.getData();
                String name = bundle.getString("name");
                float price = bundle.getFloat("price");
                String payorderno = bundle.getString("payorderno");
                // Uses the application context to open the order-status screen, then closes this
                // one.
                NavigateUtil.goOrderStatusActivity(WxRApplication.getContext(), name, price, payorderno);
                finish();
                break;
            case MSG_GET_RECOVERHISTORY_SUCCESS:
                updateNotice();
                break;
            case MSG_LOAD_VIP_COMPLETE:
                DataResponse<List<ProductData>> dr = (DataResponse<List<ProductData>>) msg.obj;
                if (dr.isOk()) {
                    vipListAdapter.setList(dr.getData());
                    if (dr.getData().size() > 0) {
                        // A product chosen before a reload stays selected, and its price stays
                        // shown. Otherwise the first product is selected and its price is
                        // displayed.
                        if (selectedProduct != null) {
                            vipListAdapter.selectItem(selectedProduct);
                            tvPrice.setText(String.format("￥%s", selectedProduct.getCurrentprice()));
                        } else {
                            vipListAdapter.selectItem(0);
                            tvPrice.setText(String.format("￥%s", dr.getData().get(0).getCurrentprice()));
                        }
                    }
                } else {
                    showToast(dr.getMessage());
                }
                dismissPgDialog();
                break;
        }
    }

    public void onPayClick() {
        // A contact value made only of spaces counts as empty once it is trimmed.
        String contact = etContactPhone.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            showToast("请填写联系方式。");
            return;
        }

        ProductData selected = vipListAdapter.getSelectedItem();
        if (selected == null) {
            showToast("请您选择其中一项进行支付.");
            return;
        }

        // The dialog is shown on the calling main thread, while onPayStopGetPayInfo closes it
        // later by a posted message.
        onPayStartGetPayInfo();
        String key = selected.getProductSku();

        AppExecutors.runOnMulti(() -> {
            DataResponse<PayData> response = HttpManager.pay(key, contact,
                    PayEnum.ALIPAY, getPaydesc());

            // The progress dialog is closed once the server replies, whether or not the order
            // request succeeded.
            onPayStopGetPayInfo();
            if (!response.isOk()) {
                postUIMessage(MSG_PAY_FAILED, 0, 0, response.getMessage());
                return;
            }

            String payorderno = response.getData().getPayorderno();

            PayTask alipay = new PayTask(this);
            // Runs the SDK payment with the server-signed order string. The second argument asks
            // the SDK to show its own loading view.
            Map<String, String> result = alipay.payV2(response.getData().getPayorder(), true);

            PayResult payResult = new PayResult(result);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为“9000”则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // The shared redirecting flag, set through getAndSet(true), lets only the first
                // caller post the redirect. This keeps a second result from opening the status
                // screen twice.
                if (!redirecting.getAndSet(true)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", selected.getName());
                    bundle.putFloat("price", selected.getCurrentprice());
                    bundle.putString("payorderno", payorderno);
                    postUIMessage(MSG_GO_PAY_STATE_ACTIVITY, bundle);
                }
            } else {
                // 判断resultStatus 为非“9000”则代表可能支付失败
                // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                if (TextUtils.equals(resultStatus, "6001")) {
                    // A cancel (6001) or network error (6002) stays on this screen. Every other
                    // non-9000 status, such as the pending 8000, goes to the order-status screen
                    // like a success.
                    onPayError("", "用户取消");
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    onPayError("", "网络错误");
                } else {
                    if (!redirecting.getAndSet(true)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", selected.getName());
                        bundle.putFloat("price", selected.getCurrentprice());
                        bundle.putString("payorderno", payorderno);
                        postUIMessage(MSG_GO_PAY_STATE_ACTIVITY, bundle);
                    }
                }
            }
        });
    }

    //支付开始，显示获取订单信息的进度框
    public void onPayStartGetPayInfo() {
        showPgDialog("", getResources().getString(R.string.tip_getting_order_info));
    }

    //订单信息获取结束，关闭进度框
    public void onPayStopGetPayInfo() {
        postUIMessage(MSG_PAY_STOP_GET_PAY_INFO);
    }

    //支付失败
    public void onPayError(String code, String info) {
        // One second later, a background thread refreshes the user's products into the cache,
        // while the error toast is posted right away.
        AppExecutors.runOnMulti(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            getUserProducts();
        });

        postUIMessage(MSG_LOCAL_PAY_ERROR, 0, 0, info);
    }

    public void getUserProducts() {
        DataResponse<List<UserProduct>> response = HttpManager.getUserProducts();
        if (response.isOk()) {
            // The cache is only overwritten when the request succeeds, so a failed request keeps
            // the old product list.
            CacheUtil.setUserProducts(response.getData());
        }
    }

    private String getPaydesc() {
        // Checks whether each of the two packages is installed and sends the result with the
        // order. For example, the first present and the second absent gives "有 支付宝；无 微信。".
        StringBuffer buffer = new StringBuffer();
        if (PublicUtil.checkApkExist("com.eg.android.AlipayGphone")) {
            buffer.append("有 支付宝；");
        } else {
            buffer.append("无 支付宝；");
        }

        if (PublicUtil.checkApkExist("com.tencent.mm")) {
            buffer.append("有 微信。");
        } else {
            buffer.append("无 微信。");
        }
        return buffer.toString();
    }

    public void getRecoverHistory() {
        AppExecutors.runOnMulti(() -> {
            DataResponse<List<RecoverHistoryData>> response = HttpManager.getRecoveryHistory();
            if (response.isOk()) {
                historyData = response.getData();
                // The message is posted only after historyData has been replaced, so updateNotice
                // sees the new list.
                postUIMessage(MSG_GET_RECOVERHISTORY_SUCCESS);
            }
        });
    }

    public void updateNotice() {
        if (historyData.size() == 0) {
            return;
        }

        // The elapsed time picks the largest whole unit. For example, a 90-minute gap is 5,400,000
        // ms, which gives 0 days and 1 hour, so the text is "1小时前". Anything under a minute still
        // shows "1分钟前".
        int index = noticeIndex % historyData.size();
        RecoverHistoryData data = historyData.get(index);
        String time;
        long timeSpan = System.currentTimeMillis() - data.getTime();
        long day = timeSpan / (24 * 3600000);
        long hour = timeSpan / (3600000);
        long minute = timeSpan / (60000);
        if (day > 0) {
            time = day + "天前";
        } else if (hour > 0) {
            time = hour + "小时前";
        } else if (minute > 0) {
            time = minute + "分钟前";
        } else {
            time = "1分钟前";
        }
        // Shows the contact, the recovery description and the elapsed time, separated by two
        // spaces each.
        tvNotice.setText(data.getContactPhone() + "  " + data.getRecoverDesc() + "  " + time);

        noticeIndex++;
        // Reschedules itself every 5 seconds. The pending run is removed before posting again, so
        // a history load on each return does not start a second, parallel cycle.
        uiHandler.removeCallbacks(updateNoticeRunner);
        uiHandler.postDelayed(updateNoticeRunner, 5000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_vip;
    }
}
