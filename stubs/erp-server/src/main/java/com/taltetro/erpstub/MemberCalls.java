// Stand-in for the ERP back end of the POS client: member recharge, points, gifts and member records.
package com.taltetro.erpstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.taltetro.erpstub.ErpServer.Fail;
import static com.taltetro.erpstub.ErpServer.Req;
import static com.taltetro.erpstub.ErpServer.ok;

final class MemberCalls {
    private MemberCalls() {
    }

    static void register(Map<String, ErpServer.Call> c) {
        c.put("VipInfo/QueryMemberRechargeAmt", (r, st) -> {
            JsonObject m = usable(st, J.s(r.body, "as_vipNo"));
            double amount = J.d(r.body, "amount");
            return ok(J.o("amount", J.round2(amount + bonus(st, amount)), "real_amount", J.round2(amount),
                    "min_payamount", J.toDouble(st.setting("recharge_min_amount")), "card_id", J.s(m, "card_id")));
        });
        c.put("VipInfo/VipRechargeNew", MemberCalls::recharge);
        c.put("VipInfo/VipPointManage", MemberCalls::points);
        c.put("VipInfo/ExchangeGifts", MemberCalls::exchange);
        c.put("VipInfo/CheckPasswordForSxposflag10", (r, st) -> {
            JsonObject m = usable(st, J.any(r.body, "as_vipNo", "card_id"));
            checkPassword(m, J.any(r.body, "as_Password", "as_card_pass"));
            return ok(J.o("result", "Y", "message", ""));
        });
        c.put("VipInfo/AddVipInfoNew", MemberCalls::addMember);
        c.put("VipInfo/UpdateVipInfoNew", MemberCalls::updateMember);

        // stored service packages (count cards; seed list vip_stored: {flow_id, sheet_no, cust_no, server_no, server_name,
        // server_class, server_type, total_num (0 = no limit), used_num, end_date, day_count, month_count, ...}); the customer
        // of a package is a member (cust_no = card_id)
        c.put("VipStored/CustQuery", (r, st) -> {
            QueryCalls.Q q = new QueryCalls.Q(r, st);
            JsonObject m = st.member(q.p("cust_no", "card_id", "vip_no", "searchtext"));
            JsonArray a = new JsonArray();
            if (m != null) {
                // type "0" is a login with the card password, "1" a temporary one without
                if ("0".equals(q.p("type"))) {
                    checkPassword(m, q.p("password"));
                }
                a.add(J.o("cust_no", J.s(m, "card_id"), "cust_name", J.s(m, "vip_name"), "tel_no", J.s(m, "mobile"),
                        "cust_pw", ""));
            }
            return ok(a);
        });
        c.put("VipStored/TechnicianQuery", (r, st) -> {
            JsonArray a = new JsonArray();
            for (JsonObject op : st.rows("operators")) {
                if ("1".equals(J.s(op, "technician"))) {
                    a.add(J.o("technician", J.s(op, "oper_id"), "technician_name", J.s(op, "oper_name"),
                            "oper_id", J.s(op, "oper_id"), "oper_name", J.s(op, "oper_name")));
                }
            }
            return ok(a);
        });
        ErpServer.Call stored = (r, st) -> {
            QueryCalls.Q q = new QueryCalls.Q(r, st);
            String cust = q.p("cust_no", "card_id");
            String server = q.p("server_no");
            String key = q.p("searchtext");
            JsonArray a = new JsonArray();
            for (JsonObject s : st.rows("vip_stored")) {
                if ((cust.isEmpty() || cust.equals(J.s(s, "cust_no"))) && (server.isEmpty() || server.equals(J.s(s, "server_no")))
                        && (key.isEmpty() || J.s(s, "server_no").contains(key) || J.s(s, "server_name").contains(key))) {
                    a.add(storedView(s));
                }
            }
            return ok(a);
        };
        c.put("VipStored/VipStoredItemQuery", stored);
        c.put("VipStored/ItemQueryByServerno", stored);
        c.put("VipStored/CheckVipStoredItem", (r, st) -> {
            QueryCalls.Q q = new QueryCalls.Q(r, st);
            JsonObject s = storedItem(st, q.p("cust_no"), q.p("server_no"), q.p("flow_id"));
            if (!J.s(s, "end_date").isEmpty() && J.s(s, "end_date").compareTo(Store.today()) < 0) {
                throw new Fail("服务项目[" + J.s(s, "server_name") + "]已过期");
            }
            if (J.d(s, "total_num") > 0 && J.d(s, "total_num") - J.d(s, "used_num") <= 0) {
                throw new Fail("服务项目[" + J.s(s, "server_name") + "]剩余次数为0");
            }
            JsonArray a = new JsonArray();
            a.add(storedView(s));
            return ok(a);
        });
        c.put("VipStored/UseVipStoredItem", (r, st) -> {
            JsonObject s = storedItem(st, J.s(r.body, "cust_no"), J.s(r.body, "server_no"), J.s(r.body, "flow_id"));
            double use = J.d(r.body, "ues_num");
            double left = J.d(s, "total_num") - J.d(s, "used_num");
            if (use <= 0) {
                throw new Fail("使用次数必须大于0");
            }
            if (J.d(s, "total_num") > 0 && use > left + 1e-6) {
                throw new Fail("剩余次数不足，剩余" + left);
            }
            s.addProperty("used_num", J.d(s, "used_num") + use);
            st.list("vip_stored_flows").add(J.o("flow_id", J.s(s, "flow_id"), "cust_no", J.s(s, "cust_no"), "server_no", J.s(s, "server_no"),
                    "use_num", use, "technician", J.s(r.body, "technician"), "saleman", J.s(r.body, "saleman"),
                    "memo", J.s(r.body, "memo"), "oper_date", Store.now()));
            st.dirty = true;
            return ok(J.o("result", "Y", "message", "消费成功", "left_num", left - use));
        });
    }

    private static JsonObject storedItem(Store st, String cust, String server, String flowId) {
        for (JsonObject s : st.rows("vip_stored")) {
            if (cust.equals(J.s(s, "cust_no")) && server.equals(J.s(s, "server_no"))
                    && (flowId.isEmpty() || flowId.equals(J.s(s, "flow_id")))) {
                return s;
            }
        }
        throw new Fail("会员没有该服务项目");
    }

    /** A package as the app lists it: real_num = times left. */
    private static JsonObject storedView(JsonObject s) {
        JsonObject v = J.copy(s);
        v.addProperty("real_num", (int) (J.d(s, "total_num") - J.d(s, "used_num")));
        v.addProperty("left_num", J.d(s, "total_num") - J.d(s, "used_num"));
        return v;
    }

    static JsonObject usable(Store st, String key) {
        JsonObject m = st.member(key);
        if (m == null) {
            throw new Fail("会员[" + key + "]不存在");
        }
        String status = J.s(m, "card_status");
        if (!status.isEmpty() && !"0".equals(status)) {
            throw new Fail("会员卡[" + J.s(m, "card_id") + "]状态异常，不能使用");
        }
        String end = J.s(m, "vip_end_date");
        if (!end.isEmpty() && end.compareTo(Store.today()) < 0) {
            throw new Fail("会员卡[" + J.s(m, "card_id") + "]已过期");
        }
        return m;
    }

    private static void checkPassword(JsonObject m, String typed) {
        String pw = J.s(m, "password");
        if (!pw.isEmpty() && !pw.equals(typed) && !Store.newEncrypt(pw).equals(typed)) {
            throw new Fail("会员卡密码错误");
        }
    }

    /** Recharge bonus from the seed's recharge_rules [{min_amount, gift_amount}]: the largest rule reached. */
    private static double bonus(Store st, double amount) {
        double gift = 0;
        double best = -1;
        for (JsonObject rule : st.rows("recharge_rules")) {
            double min = J.d(rule, "min_amount");
            if (amount >= min && min > best) {
                best = min;
                gift = J.d(rule, "gift_amount");
            }
        }
        return gift;
    }

    private static ErpServer.Resp recharge(Req r, Store st) {
        JsonObject m = usable(st, J.s(r.body, "as_vipNo"));
        String flow = J.s(r.body, "flow_no");
        if (!flow.isEmpty()) {
            for (JsonObject f : st.rows("vip_flows")) {
                if (flow.equals(J.s(f, "flow_no")) && J.s(f, "type").startsWith("充值")) {
                    throw new Fail("充值单号[" + flow + "]已存在");
                }
            }
        }
        double amount = J.d(r.body, "amount");
        double paid = J.d(r.body, "real_amount");
        if (amount <= 0) {
            throw new Fail("充值金额必须大于0");
        }
        double min = J.toDouble(st.setting("recharge_min_amount"));
        if (paid < min) {
            throw new Fail("充值金额不能小于" + min);
        }
        m.addProperty("residual_amt", J.round2(J.d(m, "residual_amt") + amount));
        m.addProperty("rechargeBalance", J.round2(J.d(m, "rechargeBalance") + paid));
        SaleCalls.addVipFlow(st, J.s(m, "card_id"), "充值", amount, 0, flow, J.s(r.body, "oper_id"));
        JsonObject pay = J.obj(r.body, "paymentFlow");
        st.list("pay_flows").add(J.o("flow_no", flow, "pay_way", J.s(pay, "payWay"), "pay_amount", paid,
                "voucher_no", J.s(pay, "paymentNo"), "card_no", J.s(m, "card_id"), "memo", "会员充值", "upload_time", Store.now()));
        return ok(J.o("card_id", J.s(m, "card_id"), "residual_amt", J.d(m, "residual_amt"), "result", "Y", "message", "充值成功"));
    }

    /** as_type "2" adds points, "3" takes them off. */
    private static ErpServer.Resp points(Req r, Store st) {
        JsonObject m = usable(st, J.s(r.body, "as_vipNo"));
        checkPassword(m, J.s(r.body, "as_card_pass"));
        String type = J.s(r.body, "as_type");
        double pts = Math.abs(J.d(r.body, "adec_consume_num"));
        if (pts == 0) {
            throw new Fail("积分不能为0");
        }
        double acc = J.d(m, "vip_accnum");
        if ("3".equals(type)) {
            if (pts > acc + 1e-6) {
                throw new Fail("会员积分不足，当前积分" + acc);
            }
            pts = -pts;
        } else if (!"2".equals(type)) {
            throw new Fail("积分调整类型[" + type + "]无效");
        }
        m.addProperty("vip_accnum", J.round2(acc + pts));
        SaleCalls.addVipFlow(st, J.s(m, "card_id"), pts > 0 ? "积分充值" : "积分扣减", 0, pts, J.s(r.body, "as_flow_no"), J.s(r.body, "oper_id"));
        return ok(J.o("vip_accnum", J.d(m, "vip_accnum"), "result", "Y", "message", "操作成功"));
    }

    private static ErpServer.Resp exchange(Req r, Store st) {
        JsonObject m = usable(st, J.s(r.body, "as_cardId"));
        // as_gifts "vg_no*vg_num*vg_vip_num*vg_branch_no|...": each gift must be one the server lists
        double pts = 0;
        for (String g : J.s(r.body, "as_gifts").split("\\|")) {
            JsonObject gift = st.find("vip_gifts", "vg_no", g.split("\\*")[0]);
            if (gift == null) {
                throw new Fail("礼品[" + g.split("\\*")[0] + "]不存在");
            }
            pts += J.d(gift, "vg_vip_num");
        }
        double acc = J.d(m, "vip_accnum");
        if (pts > acc + 1e-6) {
            throw new Fail("会员积分不足，当前积分" + acc);
        }
        m.addProperty("vip_accnum", J.round2(acc - pts));
        SaleCalls.addVipFlow(st, J.s(m, "card_id"), "积分兑换", 0, -pts, "", J.s(r.body, "as_operId"));
        st.list("vip_flows").get(st.list("vip_flows").size() - 1).getAsJsonObject().addProperty("memo", J.s(r.body, "as_gifts"));
        return ok(J.o("vip_accnum", J.d(m, "vip_accnum"), "result", "Y", "message", "兑换成功"));
    }

    private static final String[] MEMBER_FIELDS = {"card_id", "card_type", "vip_name", "vip_sex", "vip_tel", "mobile",
            "birthday", "memo", "member_account", "sale_id", "vip_add"};

    private static ErpServer.Resp addMember(Req r, Store st) {
        String card = J.s(r.body, "card_id");
        if (card.isEmpty()) {
            throw new Fail("卡号不能为空");
        }
        if (st.find("members", "card_id", card) != null) {
            throw new Fail("卡号[" + card + "]已存在");
        }
        String tel = J.s(r.body, "vip_tel").isEmpty() ? J.s(r.body, "mobile") : J.s(r.body, "vip_tel");
        if (!tel.isEmpty() && (st.find("members", "vip_tel", tel) != null || st.find("members", "mobile", tel) != null)) {
            throw new Fail("手机号[" + tel + "]已被其他会员使用");
        }
        JsonObject m = new JsonObject();
        for (String k : MEMBER_FIELDS) {
            m.addProperty(k, J.s(r.body, k));
        }
        m.addProperty("type_id", J.s(r.body, "card_type"));
        m.addProperty("vip_sex", sex(J.s(r.body, "vip_sex")));
        m.addProperty("card_status", "0");
        m.addProperty("acc_flag", "0");
        m.addProperty("saving_flag", "1");
        m.addProperty("residual_amt", 0);
        m.addProperty("vip_accnum", 0);
        m.addProperty("branch_no", J.s(r.body, "branch_no"));
        m.addProperty("oper_id", J.s(r.body, "operId"));
        m.addProperty("vip_start_date", Store.today());
        st.list("members").add(m);
        st.dirty = true;
        return ok(J.o("result", "Y", "message", "新增会员成功"));
    }

    /** The app sends "N" for a man and "L" for a woman; members keep 男/女. */
    private static String sex(String code) {
        return "N".equals(code) ? "男" : "L".equals(code) ? "女" : code;
    }

    private static ErpServer.Resp updateMember(Req r, Store st) {
        String card = J.s(r.body, "card_id");
        JsonObject m = st.find("members", "card_id", card);
        if (m == null) {
            throw new Fail("会员[" + card + "]不存在");
        }
        for (String k : MEMBER_FIELDS) {
            if (r.body.has(k) && !"card_id".equals(k)) {
                m.addProperty(k, J.s(r.body, k));
            }
        }
        if (r.body.has("card_type")) {
            m.addProperty("type_id", J.s(r.body, "card_type"));
        }
        m.addProperty("vip_sex", sex(J.s(m, "vip_sex")));
        st.dirty = true;
        return ok(J.o("result", "Y", "message", "修改会员成功"));
    }
}
