/*
 * Checkout screen for one service. onCreateView reads the service from the activity's "peiwan"
 * extra with Gson and fills in the header. The pay button starts a two-step chain over uiHandler:
 * AddOrder posts the order (reply 1001), and ShowOrder keeps the returned orderId and asks for
 * payment (reply 1002). ShowPayResult then shows whether the order was paid. The button stays
 * disabled from the first request until a step fails or the payment reply comes back, so a second
 * tap cannot start another order while one is pending.
 */
package com.vallaria.tok.activity.fragment.orderpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.vallaria.tok.R;
import com.vallaria.tok.activity.base.YoBaseFragment;
import com.vallaria.tok.entity.AppConstants;
import com.vallaria.tok.entity.subject.ChannelPeiwan;
import com.vallaria.tok.handler.HttpReply;
import com.vallaria.tok.utils.JSONToolUtil;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陪玩服务下单页: 显示服务、价格和时长, 下单(Goods_Add_Order)后请求支付(Pay_Create_Order)并显示支付状态。
 * 活动的 extra "peiwan" 是该服务 ChannelPeiwan 的 JSON。
 */
public class OrderPayFragment extends YoBaseFragment {
    View rootView;
    ChannelPeiwan peiwan;
    /**
     * Set from the order reply in ShowOrder, then used in the payment request and in every status
     * line. It is null until an order succeeds.
     */
    String orderId;

    ImageView backIv, headIv;
    TextView nameTv, serviceTv, priceTv, statusTv;
    Button payBtn;

    /// 1001 下单结果, 1002 支付结果
    Handler uiHandler = new Handler() {
        // Both codes expect msg.obj to hold the response text as a String. Any other code is
        // ignored.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String resp = (String) msg.obj;
            switch (msg.what) {
                case 1001:
                    ShowOrder(resp);
                    break;
                case 1002:
                    ShowPayResult(resp);
                    break;
                default:
                    break;
            }
        }
    };

    public OrderPayFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.order_pay_fragment, container, false);
        context = getActivity();
        // Gson fills a ChannelPeiwan from the extra. The lines below read its userInfo, names,
        // price and minutes, so the extra must carry a complete service.
        peiwan = new Gson().fromJson(getActivity().getIntent().getStringExtra("peiwan"), ChannelPeiwan.class);

        backIv = rootView.findViewById(R.id.order_pay_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        headIv = rootView.findViewById(R.id.order_pay_head);
        nameTv = rootView.findViewById(R.id.order_pay_name);
        serviceTv = rootView.findViewById(R.id.order_pay_service);
        priceTv = rootView.findViewById(R.id.order_pay_price);
        statusTv = rootView.findViewById(R.id.order_pay_status);
        payBtn = rootView.findViewById(R.id.order_pay_submit);

        Glide.with(this).load(peiwan.userInfo.getHeadUrl()).into(headIv);
        nameTv.setText(peiwan.userInfo.getName());
        serviceTv.setText(peiwan.subjectName + " " + peiwan.serviceName);
        // With priceGold 30 and timeMinute 15, this shows 30金币/15分钟.
        priceTv.setText(String.format("%d金币/%d分钟", peiwan.priceGold, peiwan.timeMinute));

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddOrder();
            }
        });
        return rootView;
    }

    /// 下单, 应答为 1001
    public void AddOrder() {
        // Disabled before posting so that repeated taps send only one order. ShowOrder (on
        // failure) or ShowPayResult turns it back on.
        payBtn.setEnabled(false);
        FormBody body = new FormBody.Builder()
                .add("uid", "" + myApp.loginUser.uid)
                .add("sid", myApp.loginUser.sid)
                .add("goodsId", peiwan.serviceId)
                .add("toUid", "" + peiwan.userInfo.uid)
                .build();
        HttpReply.post(AppConstants.Goods_Add_Order, body, uiHandler, 1001);
    }

    public void ShowOrder(String resp) {
        try {
            JSONObject rootObj = new JSONObject(resp);
            // Any code other than 0 counts as failure, including a missing code, which reads as
            // -1. The server's msg is shown and the button comes back so the user can retry.
            if (!JSONToolUtil.GetInt(rootObj, "code", -1).equals(0)) {
                Toast.makeText(getActivity(), "下单失败:" + JSONToolUtil.GetString(rootObj, "msg", ""), Toast.LENGTH_LONG).show();
                payBtn.setEnabled(true);
                return;
            }
            JSONObject order = rootObj.getJSONObject("data");
            orderId = order.getString("orderId");
            // Price and minutes are shown again from the order reply, so the screen shows the
            // values the order was created with rather than the listing's values.
            priceTv.setText(String.format("%d金币/%d分钟", order.getInt("priceGold"), order.getInt("timeMinute")));
            statusTv.setText("订单号 " + orderId + ", 等待支付");
            // 下单成功后请求支付, 应答为 1002
            FormBody body = new FormBody.Builder()
                    .add("uid", "" + myApp.loginUser.uid)
                    .add("sid", myApp.loginUser.sid)
                    .add("orderId", orderId)
                    .build();
            // Payment is requested only after a successful order, using the orderId stored just
            // above.
            HttpReply.post(AppConstants.Pay_Create_Order, body, uiHandler, 1002);
        } catch (JSONException e) {
            e.printStackTrace();
            payBtn.setEnabled(true);
        }
    }

    public void ShowPayResult(String resp) {
        // Re-enabled first, so the button is usable whatever the reply holds.
        payBtn.setEnabled(true);
        try {
            JSONObject rootObj = new JSONObject(resp);
            JSONObject pay = rootObj.getJSONObject("data");
            // Only payStatus 1 counts as paid. A missing payStatus reads as 0 and shows as unpaid.
            if (JSONToolUtil.GetInt(pay, "payStatus", 0).equals(1)) {
                statusTv.setText("订单号 " + orderId + ", 已支付");
            } else {
                statusTv.setText("订单号 " + orderId + ", 未支付");
            }
        } catch (JSONException e) {
            // A reply that cannot be parsed, or that has no data object, is also shown as unpaid.
            e.printStackTrace();
            statusTv.setText("订单号 " + orderId + ", 未支付");
        }
    }
}
