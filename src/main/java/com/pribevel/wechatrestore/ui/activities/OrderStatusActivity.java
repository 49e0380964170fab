package com.pribevel.wechatrestore.ui.activities;

import android.os.Message;
import android.widget.TextView;

import com.pribevel.wechatrestore.http.HttpManager;
import com.pribevel.wechatrestore.http.response.DataResponse;
import com.pribevel.wechatrestore.http.response.OrderStatusData;
import com.pribevel.wechatrestore.http.response.PayEnum;
import com.pribevel.wechatrestore.http.response.PayStateEnum;
import com.pribevel.wechatrestore.http.response.UserProduct;
import com.pribevel.wechatrestore.ui.BaseActivity;
import com.pribevel.wechatrestore.ui.R;
import com.pribevel.wechatrestore.utils.AppExecutors;
import com.pribevel.wechatrestore.utils.CacheUtil;

import java.util.List;

/**
 * Shows a paid-for order and asks the server for its state. A successful order refreshes the
 * cached user products, which is what unlocks the purchased features.
 */
public class OrderStatusActivity extends BaseActivity {
    private static final int MSG_ORDER_STATUS = 913;

    private TextView tvOrderStatus;
    private String payOrder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_status;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle("订单状态").setToolbarLeftIcon(R.drawable.ic_arrow_back_white);
        payOrder = getIntent().getStringExtra("ARG_PAY_ORDER");
        ((TextView) findViewById(R.id.tvVipTypeName)).setText(getIntent().getStringExtra("ARG_VIP_TYPE_NAME"));
        ((TextView) findViewById(R.id.tvVipTypePrice)).setText(String.format("￥%s", getIntent().getFloatExtra("ARG_VIP_TYPE_PRICE", 0)));
        ((TextView) findViewById(R.id.tvPayOrder)).setText(payOrder);
        tvOrderStatus = findViewById(R.id.tvOrderStatus);
        findViewById(R.id.tvbtnRefresh).setOnClickListener(v -> loadOrderStatus());
        loadOrderStatus();
    }

    private void loadOrderStatus() {
        showPgDialog("", getResources().getString(R.string.tip_getting_order_info));
        AppExecutors.runOnMulti(() -> {
            DataResponse<OrderStatusData> response = HttpManager.orderStatus(payOrder, PayEnum.ALIPAY);
            if (response.isOk() && response.getData().getPayState() == PayStateEnum.PAY_STATE_SUCCESS.getPayStateNo()) {
                DataResponse<List<UserProduct>> products = HttpManager.getUserProducts();
                if (products.isOk()) {
                    CacheUtil.setUserProducts(products.getData());
                }
            }
            postUIMessage(MSG_ORDER_STATUS, 0, 0, response);
        });
    }

    @Override
    public void processUIMessage(Message msg) {
        super.processUIMessage(msg);
        if (msg.what == MSG_ORDER_STATUS) {
            dismissPgDialog();
            DataResponse<OrderStatusData> response = (DataResponse<OrderStatusData>) msg.obj;
            if (!response.isOk()) {
                tvOrderStatus.setText(response.getMessage());
                return;
            }
            PayStateEnum state = PayStateEnum.valueOfStateNo(response.getData().getPayState());
            tvOrderStatus.setText(state == null ? PayStateEnum.PAY_STATE_OTHER.getPayStateDesc() : state.getPayStateDesc());
        }
    }
}
