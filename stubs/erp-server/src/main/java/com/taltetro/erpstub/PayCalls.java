// Stand-in for the pay server that the ERP back office names in its mobile pay settings (P2 of the ZFB row): PayServer/... paths.
package com.taltetro.erpstub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/**
 * Alipay (V1) face-to-face pay: PayServer/precreate1 (a QR code for the order), PayServer/CreatAndPay1 (the customer's
 * scanned pay code), PayServer/PayQuery1 (the order's state). Plain JSON both ways, the AlipayInfoV1 fields in
 * (flow_no, pay_amt, bar_code, partner, ...), the answer fields the app reads out. The payment network behind the pay
 * server is not rebuilt: as a billing stand-in it answers unpaid, unless a test's own call ({@link ErpServer#payerConfirms})
 * has recorded the payer's confirmation of that pay code. Orders are kept in the list "pay_trades".
 */
final class PayCalls {
    private PayCalls() {
    }

    /** Mobile pay setting rows whose pay calls this server answers; a blank P2 (pay server address) means this server. */
    static final Set<String> SERVED = Set.of("ZFB");

    static void serve(HttpExchange ex, ErpServer.Req r, Store st, Object lock) throws IOException {
        String method = r.path.substring(r.path.indexOf('/') + 1);
        JsonObject in = J.parseObject(new String(r.raw, StandardCharsets.UTF_8));
        String flowNo = J.s(in, "flow_no");
        JsonObject answer;
        synchronized (lock) {
            JsonObject trade = st.find("pay_trades", "flow_no", flowNo);
            if ("precreate1".equalsIgnoreCase(method)) {
                if (trade == null) {
                    trade = J.o("flow_no", flowNo, "pay_amt", J.d(in, "pay_amt"), "bar_code", "", "trade_no", "",
                            "trade_status", "WAIT_BUYER_PAY", "time", Store.now());
                    st.list("pay_trades").add(trade);
                    st.dirty = true;
                }
                answer = J.o("is_success", "T", "result_code", "SUCCESS", "qr_code", flowNo, "error", "", "detail_error_code", "");
            } else if ("CreatAndPay1".equalsIgnoreCase(method)) {
                String code = J.s(in, "bar_code");
                // an Alipay pay code (16 to 24 digits beginning with 25 to 30) whose payer has confirmed
                if (!code.matches("(2[5-9]|30)\\d{14,22}") || st.find("pay_confirmed", "bar_code", code) == null) {
                    answer = J.o("is_success", "T", "result_code", "ORDER_FAIL", "trade_no", "", "error", "",
                            "detail_error_des", "未付款[" + code + "]");
                } else {
                    if (trade == null) {
                        trade = J.o("flow_no", flowNo, "pay_amt", J.d(in, "pay_amt"), "time", Store.now());
                        st.list("pay_trades").add(trade);
                    }
                    if (!"TRADE_SUCCESS".equals(J.s(trade, "trade_status"))) {
                        trade.addProperty("bar_code", code);
                        trade.addProperty("trade_no", Store.today().replace("-", "") + String.format("%08d", st.next("pay_trade")));
                        trade.addProperty("trade_status", "TRADE_SUCCESS");
                    }
                    st.dirty = true;
                    answer = J.o("is_success", "T", "result_code", "ORDER_SUCCESS_PAY_SUCCESS", "trade_no", J.s(trade, "trade_no"),
                            "error", "", "detail_error_des", "");
                }
            } else if ("PayQuery1".equalsIgnoreCase(method)) {
                answer = trade == null
                        ? J.o("is_success", "F", "result_code", "FAIL", "trade_status", "", "trade_no", "", "error", "交易不存在")
                        : J.o("is_success", "T", "result_code", "SUCCESS", "trade_status", J.s(trade, "trade_status"),
                                "trade_no", J.s(trade, "trade_no"), "error", "");
            } else {
                ErpServer.sendJson(ex, 404, J.o("Code", 1, "Message", "接口不存在:" + r.path, "Data", null));
                return;
            }
            st.saveIfDirty();
        }
        ErpServer.sendJson(ex, 200, answer);
    }
}
