/*
 * Runs an Alipay SDK payment off the main thread and turns its result into app-wide events.
 * startPay starts a worker thread that calls doPay, which blocks in PayTask.payV2 and then sends
 * the result map as a message to a Handler made in the constructor. On the thread that built it,
 * the handler reads resultStatus and posts PaySuccessEvent or PayFailEvent on the default
 * EventBus, first reporting the gateway's error fields when the payment fails. The handler is
 * built with no Looper argument, so the constructor must run on a thread that has a Looper, such
 * as the main thread.
 */
package com.melnetec.superclean.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.common.android.library_common.util_common.LogUtil;
import com.melnetec.superclean.bean.eventtypes.PayFailEvent;
import com.melnetec.superclean.bean.eventtypes.PaySuccessEvent;
import com.melnetec.superclean.utils.JsonUtils;
import com.qb.report.QBReporter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AlipayPayer implements PayCallback {

    private Activity activity;
    private Handler handler;
    /**
     * The what code that marks a payment result; handleMessage ignores messages with any other
     * code.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Static, so it keeps no hidden reference to the outer payer; it is bound to the Looper of the
     * thread that constructs it.
     */
    private static class PayResultHandler extends Handler {

        private WeakReference<Activity> activityRef;
        private Activity activity;

        public PayResultHandler(Activity activity) {
            this.activity = activity;
            activityRef = new WeakReference<>(this.activity);
        }

        /**
         * Reports on a best-effort basis: it parses the SDK's raw result string and, if that holds
         * an alipay_trade_app_pay_response object, sends its code, msg, sub_code and sub_msg (each
         * defaulting to empty) as a $payException trace. Bad JSON or a missing object reports
         * nothing, and any exception is swallowed.
         */
        private void reportPayError(String result) {
            // The caller passes optString's empty default when the result key is absent, so
            // nothing is reported in that case.
            if (result.isEmpty()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject alipayObject = jsonObject.optJSONObject("alipay_trade_app_pay_response");
                if (alipayObject != null) {
                    String code = alipayObject.optString("code", "");
                    String msg = alipayObject.optString("msg", "");
                    String subCode = alipayObject.optString("sub_code", "");
                    String subMsg = alipayObject.optString("sub_msg", "");
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("code", code);
                    hashMap.put("msg", msg);
                    hashMap.put("subCode", subCode);
                    hashMap.put("subMsg", subMsg);
                    QBReporter.onTrace("$payException", hashMap);
                }
            } catch (Exception e) {
            }
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the result once the activity referent has been cleared.
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the Map returned by payV2; serialising it and parsing it again
                    // lets its keys be read through JSONObject.
                    String jsonString = JsonUtils.toJson(msg.obj);
                    LogUtil.debug(jsonString);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        String resultStatus = jsonObject.optString("resultStatus");
                        // An empty status posts no event.
                        if (!TextUtils.isEmpty(resultStatus)) {
                            // 9000: payment succeeded; any other (6001: cancelled by the user) failed
                            if (resultStatus.equals("9000")) {
                                EventBus.getDefault().post(new PaySuccessEvent());
                            } else {
                                String resultMsg = jsonObject.optString("result");
                                reportPayError(resultMsg);
                                EventBus.getDefault().post(new PayFailEvent());
                            }
                        }
                    } catch (Exception e) {
                        // Parse or posting failures are only logged, and then no event is posted.
                        LogUtil.error(e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public AlipayPayer(Activity activity) {
        this.activity = activity;
        this.handler = new PayResultHandler(this.activity);
    }

    /**
     * Blocks until the SDK finishes, so it must not run on the main thread; the true argument asks
     * PayTask to show its loading UI.
     */
    private void doPay(String orderInfo) {
        PayTask payTask = new PayTask(this.activity);
        Map<String, String> result = payTask.payV2(orderInfo, true);
        Message message = new Message();
        message.what = SDK_PAY_FLAG;
        message.obj = result;
        // Moves the result to the handler's thread, where the events are posted.
        this.handler.sendMessage(message);
    }

    @Override
    public void startPay(String orderInfo) {
        // Each call gets a fresh thread, so concurrent calls each deliver their own result
        // message.
        new Thread(() -> {
            doPay(orderInfo);
        }).start();
    }

    /**
     * Does nothing, because each payment's thread ends by itself once it has sent its message.
     */
    @Override
    public void release() {

    }
}
