// Stand-in for the ERP back end of the POS client: retail pricing, settlement, bill queries and returns.
package com.taltetro.erpstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.taltetro.erpstub.ErpServer.Fail;
import static com.taltetro.erpstub.ErpServer.Req;
import static com.taltetro.erpstub.ErpServer.ok;

final class SaleCalls {
    private SaleCalls() {
    }

    static void register(Map<String, ErpServer.Call> c) {
        c.put("Acount/QueryRequest", (r, st) -> ok(billData(st, findSale(st, J.s(r.body, "flow_no")))));
        c.put("Acount/QuerySalespeInfo", (r, st) -> {
            // 回款: the bills with an amount still on account (pay way GZH, 挂账), found by bill number or the customer's phone;
            // ret_amt is what is left to collect
            String key = J.s(r.body, "flow_no").trim();
            JsonArray a = new JsonArray();
            for (JsonObject sale : st.rows("sales")) {
                double owed = 0;
                JsonObject onAccount = null;
                for (JsonObject p : J.objects(J.arr(sale, "Paies"))) {
                    if ("GZH".equalsIgnoreCase(J.s(p, "pay_way"))) {
                        owed += J.d(p, "pay_amount");
                        onAccount = p;
                    }
                }
                if (onAccount == null || key.isEmpty()) {
                    continue;
                }
                JsonObject info = onAccount.has("custinfo") && onAccount.get("custinfo").isJsonObject()
                        ? onAccount.getAsJsonObject("custinfo") : new JsonObject();
                JsonObject cust = st.find("supcusts", "supcust_no", J.s(onAccount, "cust_no"));
                String tel = cust != null ? J.s(cust, "sup_tel") : J.s(info, "cust_tel");
                if (!key.equals(J.s(sale, "flow_no")) && !key.equals(tel)) {
                    continue;
                }
                double collected = 0;
                for (JsonObject collection : st.rows("sales")) {
                    if (J.s(sale, "flow_no").equals(J.s(collection, "gz_flow_no"))) {
                        collected += paid(collection);
                    }
                }
                double left = J.round2(owed - collected);
                if (left < 0.005) {
                    continue;
                }
                a.add(J.o("flow_no", J.s(sale, "flow_no"), "branch_no", J.s(sale, "branch_no"), "pay_way", "GZH",
                        "cust_no", J.s(onAccount, "cust_no"), "cust_name", cust != null ? J.s(cust, "sup_name") : J.s(info, "cust_name"),
                        "cust_man", cust != null ? J.s(cust, "sup_man") : J.s(info, "cust_man"), "cust_tel", tel,
                        "cust_addr", cust != null ? J.s(cust, "sup_addr") : J.s(info, "cust_addr"),
                        "oper_date", J.s(sale, "oper_time"), "sale_amt", J.d(sale, "total"), "oper_id", J.s(sale, "oper_id"),
                        "pay_amt", J.round2(paid(sale) - owed), "ret_amt", left));
            }
            return ok(a);
        });
        c.put("Acount/SettleRequest", SaleCalls::settle);
        c.put("ItemPrice/QueryRequest", SaleCalls::itemPrice);
        c.put("Discount/BillRequest", SaleCalls::discount);
        c.put("OperPosGrant/Check", SaleCalls::grantCheck);
        // checks that hold no rule of their own here: the request's lines come back as they are
        c.put("Acount/GiftInfoPayCheck", (r, st) -> ok(J.o("Items", J.arr(r.body, "Items"), "Paies", J.arr(r.body, "Paies"))));
        c.put("Acount/SaleSendPayInfo", (r, st) -> {
            // 外送: the payment taken on delivery settles the delivery bill (flow_no of the pay row)
            List<JsonObject> pays = J.objects(J.arr(r.body, "Paies"));
            JsonObject bill = pays.isEmpty() ? null : st.find("delivery_bills", "flow_no", J.s(pays.get(0), "flow_no"));
            if (bill == null) {
                throw new Fail("外送单不存在");
            }
            if ("1".equals(J.s(bill, "paid"))) {
                throw new Fail("外送单[" + J.s(bill, "flow_no") + "]已收款");
            }
            bill.addProperty("paid", "1");
            bill.add("Paies", J.arr(r.body, "Paies"));
            for (JsonObject p : pays) {
                st.list("pay_flows").add(J.copy(p));
            }
            st.dirty = true;
            return ok(J.o("Paies", J.arr(r.body, "Paies")));
        });
        c.put("Acount/GetSpecSav", SaleCalls::specSav);
        c.put("Acount/PayCheckSpecSav", SaleCalls::specSav);
        c.put("Acount/MobilePayVerification", SaleCalls::payVerification);
        c.put("Acount/WmSheetMobilePayVerification", SaleCalls::payVerification);
        c.put("Acount/SelfQueryItemVipSaleInfo", (r, st) -> {
            String vip = J.any(r.body, "VipNo", "vip_no");
            JsonArray a = new JsonArray();
            for (JsonObject s : st.rows("sales")) {
                if (!vip.isEmpty() && vip.equals(J.s(s, "vip_no"))) {
                    for (JsonObject it : J.objects(J.arr(s, "Items"))) {
                        a.add(it);
                    }
                }
            }
            return ok(J.o("Items", a, "Paies", new JsonArray()));
        });
        c.put("Acount/GetAccountCheckInitDate", SaleCalls::checkInitDate);
        c.put("Acount/CashierAccountCheck", (r, st) -> {
            JsonObject rec = J.copy(r.body);
            rec.addProperty("check_time", Store.now());
            st.list("account_checks").add(rec);
            st.dirty = true;
            return ok(J.o("result", "1", "message", "对账成功"));
        });
    }

    /** What a bill's payments brought in: its pay rows less the change rows (sell_way D, pay way CHG). */
    static double paid(JsonObject sale) {
        double paid = 0;
        for (JsonObject p : J.objects(J.arr(sale, "Paies"))) {
            boolean back = "D".equalsIgnoreCase(J.s(p, "sell_way")) || "CHG".equalsIgnoreCase(J.s(p, "pay_way"));
            paid += back ? -J.d(p, "pay_amount") : J.d(p, "pay_amount");
        }
        return paid;
    }

    static JsonObject findSale(Store st, String flowNo) {
        JsonObject s = flowNo.isEmpty() ? null : st.find("sales", "flow_no", flowNo);
        if (s == null) {
            throw new Fail("单据不存在");
        }
        return s;
    }

    static JsonObject billData(Store st, JsonObject sale) {
        return J.o("Items", J.arr(sale, "Items"), "Paies", J.arr(sale, "Paies"), "Savs", J.arr(sale, "Savs"),
                "Point", sale.has("Point") ? sale.get("Point") : null, "wOrderNo", J.s(sale, "wOrderNo"));
    }

    /** Quantities already returned against a sale, by item_no. */
    static Map<String, Double> returned(Store st, String origFlowNo) {
        Map<String, Double> m = new LinkedHashMap<>();
        for (JsonObject s : st.rows("sales")) {
            if ("B".equals(J.s(s, "oper_flag")) && origFlowNo.equals(J.s(s, "orig_flow_no"))) {
                for (JsonObject it : J.objects(J.arr(s, "Items"))) {
                    m.merge(J.s(it, "item_no"), Math.abs(J.d(it, "sale_qnty")), Double::sum);
                }
            }
        }
        return m;
    }

    private static ErpServer.Resp settle(Req r, Store st) {
        List<JsonObject> items = J.objects(J.arr(r.body, "Items"));
        List<JsonObject> pays = J.objects(J.arr(r.body, "Paies"));
        String gzFlowNo = J.s(r.body, "GZ_flow_no");
        if (items.isEmpty() && !gzFlowNo.isEmpty() && !pays.isEmpty()) {
            return collect(r, st, gzFlowNo, pays);
        }
        if (items.isEmpty()) {
            throw new Fail("单据没有商品明细");
        }
        String flowNo = J.s(items.get(0), "flow_no");
        if (flowNo.isEmpty() && !pays.isEmpty()) {
            flowNo = J.s(pays.get(0), "flow_no");
        }
        if (flowNo.isEmpty()) {
            throw new Fail("单号为空");
        }
        if (st.find("sales", "flow_no", flowNo) != null) {
            throw new Fail("单据[" + flowNo + "]已存在");
        }
        String operFlag = J.s(r.body, "oper_flag").isEmpty() ? "A" : J.s(r.body, "oper_flag");
        // a return without the receipt comes as oper_flag "A" with its lines sold as "B"
        boolean allB = true;
        boolean anyB = false;
        for (JsonObject it : items) {
            allB &= "B".equalsIgnoreCase(J.s(it, "sell_way")) || "C".equalsIgnoreCase(J.s(it, "sell_way"));
            anyB |= "B".equalsIgnoreCase(J.s(it, "sell_way"));
        }
        if (allB && anyB) {
            operFlag = "B";
        }
        boolean isReturn = "B".equalsIgnoreCase(operFlag);
        JsonObject worder = J.s(r.body, "wOrderNo").isEmpty() ? null : st.find("worders", "sheet_no", J.s(r.body, "wOrderNo"));
        for (JsonObject stored : st.rows("sales")) {
            if (worder != null && !isReturn && "A".equals(J.s(stored, "oper_flag")) && J.s(worder, "sheet_no").equals(J.s(stored, "wOrderNo"))) {
                throw new Fail("微订单[" + J.s(worder, "sheet_no") + "]已结账，单号" + J.s(stored, "flow_no"));
            }
        }
        String branch = J.s(items.get(0), "branch_no").isEmpty() ? r.branch(st) : J.s(items.get(0), "branch_no");
        String vipNo = J.s(r.body, "VipNo");
        String orig = "";
        if (isReturn) {
            for (JsonObject p : pays) {
                if (!J.s(p, "voucher_no").isEmpty()) {
                    orig = J.s(p, "voucher_no");
                    break;
                }
            }
            if (!orig.isEmpty()) {
                JsonObject o = st.find("sales", "flow_no", orig);
                if (o == null) {
                    throw new Fail("原单[" + orig + "]不存在");
                }
                Map<String, Double> sold = new LinkedHashMap<>();
                for (JsonObject it : J.objects(J.arr(o, "Items"))) {
                    sold.merge(J.s(it, "item_no"), J.d(it, "sale_qnty"), Double::sum);
                }
                Map<String, Double> done = returned(st, orig);
                for (JsonObject it : items) {
                    String no = J.s(it, "item_no");
                    double left = sold.getOrDefault(no, 0.0) - done.getOrDefault(no, 0.0);
                    if (Math.abs(J.d(it, "sale_qnty")) > left + 1e-6) {
                        throw new Fail("商品[" + no + "]退货数量超过可退数量" + J.round2(left));
                    }
                }
            }
        }
        // stored value (储值卡) payments change the card balance
        JsonArray savs = new JsonArray();
        for (JsonObject p : pays) {
            if (!"SAV".equalsIgnoreCase(J.s(p, "pay_way"))) {
                continue;
            }
            String card = J.s(p, "card_no").isEmpty() ? vipNo : J.s(p, "card_no");
            JsonObject m = st.member(card);
            if (m == null) {
                throw new Fail("储值卡[" + card + "]不存在");
            }
            double amt = J.d(p, "pay_amount");
            double bal = J.d(m, "residual_amt");
            double change = isReturn ? Math.abs(amt) : -Math.abs(amt);
            if (bal + change < -1e-6) {
                throw new Fail("储值卡余额不足，余额" + J.round2(bal));
            }
            m.addProperty("residual_amt", J.round2(bal + change));
            savs.add(J.o("card_id", J.s(m, "card_id"), "amount_pay", Math.abs(amt), "amount_remain", J.d(m, "residual_amt"),
                    "flow_no", flowNo));
            addVipFlow(st, J.s(m, "card_id"), isReturn ? "储值退款" : "储值消费", change, 0, flowNo, J.s(items.get(0), "oper_id"));
        }
        // stock
        double total = 0;
        for (JsonObject it : items) {
            double q = Math.abs(J.d(it, "sale_qnty"));
            total += Math.abs(J.d(it, "sale_money"));
            st.addStock(branch, J.s(it, "item_no"), isReturn ? q : -q);
        }
        // points: one point for each whole yuan (setting point_per_yuan)
        JsonElement point = null;
        JsonObject member = vipNo.isEmpty() ? null : st.member(vipNo);
        if (member != null) {
            double rate = J.toDouble(st.setting("point_per_yuan"));
            double pts = Math.floor(total * (rate == 0 ? 1 : rate));
            double acc = J.d(member, "vip_accnum") + (isReturn ? -pts : pts);
            member.addProperty("vip_accnum", J.round2(acc));
            member.addProperty("tot_accnum", J.round2(J.d(member, "tot_accnum") + (isReturn ? -pts : pts)));
            point = J.o("card_id", J.s(member, "card_id"), "vip_acc", isReturn ? -pts : pts, "vip_point", J.d(member, "vip_accnum"),
                    "flow_no", flowNo, "pointPrintStr", "本次积分:" + (isReturn ? -pts : pts) + " 累计积分:" + J.d(member, "vip_accnum"));
            addVipFlow(st, J.s(member, "card_id"), isReturn ? "退货扣积分" : "消费积分", 0, isReturn ? -pts : pts, flowNo, J.s(items.get(0), "oper_id"));
        }
        // a WeChat order is settled once: it is then paid
        if (worder != null && !isReturn) {
            worder.addProperty("paystatus", "1");
            worder.addProperty("paystatusName", "已付款");
        }
        JsonObject sale = new JsonObject();
        sale.addProperty("flow_no", flowNo);
        sale.addProperty("branch_no", branch);
        sale.addProperty("pos_id", J.s(items.get(0), "posid").isEmpty() ? r.posId : J.s(items.get(0), "posid"));
        sale.addProperty("oper_id", J.s(items.get(0), "oper_id"));
        sale.addProperty("oper_flag", operFlag.toUpperCase());
        sale.addProperty("oper_date", Store.today());
        sale.addProperty("oper_time", Store.now());
        sale.addProperty("vip_no", vipNo);
        sale.addProperty("orig_flow_no", orig);
        sale.addProperty("wOrderNo", J.s(r.body, "wOrderNo"));
        sale.addProperty("total", J.round2(isReturn ? -total : total));
        sale.add("Items", J.arr(r.body, "Items"));
        sale.add("Paies", J.arr(r.body, "Paies"));
        sale.add("Savs", savs);
        sale.add("Point", point == null ? com.google.gson.JsonNull.INSTANCE : point);
        st.list("sales").add(sale);
        st.dirty = true;
        return ok(J.o("flow_no", flowNo));
    }

    /** 回款: a bill of payments only, against the amount a settled bill left on account. */
    private static ErpServer.Resp collect(Req r, Store st, String gzFlowNo, List<JsonObject> pays) {
        String flowNo = J.s(pays.get(0), "flow_no");
        if (flowNo.isEmpty() || st.find("sales", "flow_no", flowNo) != null) {
            throw new Fail(flowNo.isEmpty() ? "单号为空" : "单据[" + flowNo + "]已存在");
        }
        JsonObject orig = findSale(st, gzFlowNo);
        double owed = 0;
        for (JsonObject p : J.objects(J.arr(orig, "Paies"))) {
            owed += "GZH".equalsIgnoreCase(J.s(p, "pay_way")) ? J.d(p, "pay_amount") : 0;
        }
        for (JsonObject collection : st.rows("sales")) {
            owed -= gzFlowNo.equals(J.s(collection, "gz_flow_no")) ? paid(collection) : 0;
        }
        JsonObject bill = J.o("flow_no", flowNo, "branch_no", J.s(pays.get(0), "branch_no").isEmpty() ? r.branch(st) : J.s(pays.get(0), "branch_no"),
                "pos_id", r.posId, "oper_id", J.s(pays.get(0), "oper_id"), "oper_flag", "A", "oper_date", Store.today(),
                "oper_time", Store.now(), "vip_no", J.s(r.body, "VipNo"), "orig_flow_no", "", "gz_flow_no", gzFlowNo, "total", 0);
        bill.add("Paies", J.arr(r.body, "Paies"));
        if (paid(bill) > owed + 0.005) {
            throw new Fail("回款金额超过未收金额" + J.round2(owed));
        }
        bill.add("Items", new JsonArray());
        bill.add("Savs", new JsonArray());
        bill.add("Point", com.google.gson.JsonNull.INSTANCE);
        st.list("sales").add(bill);
        st.dirty = true;
        return ok(J.o("flow_no", flowNo));
    }

    static void addVipFlow(Store st, String cardId, String type, double amount, double points, String flowNo, String operId) {
        st.list("vip_flows").add(J.o("card_id", cardId, "type", type, "amount", J.round2(amount), "points", points,
                "flow_no", flowNo, "oper_id", operId, "oper_date", Store.now()));
        st.dirty = true;
    }

    /** The sheet number and price of an approved plan that lists the branch, covers today and holds the item (null: none). */
    private static JsonObject planLine(Store st, String branch, String itemNo) {
        for (JsonObject s : QueryCalls.approvedPlans(st, Store.today(), Store.today())) {
            boolean listed = false;
            for (JsonObject b : J.objects(J.arr(s, "branch"))) {
                listed |= branch.equals(J.s(b, "branch_no"));
            }
            for (JsonObject l : J.objects(J.arr(s, "detail"))) {
                if (listed && itemNo.equals(J.s(l, "item_no"))) {
                    return J.o("sheet_no", J.s(s, "sheet_no"), "price", QueryCalls.planPrice(l));
                }
            }
        }
        return null;
    }

    /**
     * Server prices for the bill lines: an approved plan's price, the member price for members where lower, else the
     * sale price; the item's own fields (enable_discount ...) as the app's SaleFlow reads them; plus the stock check.
     */
    private static ErpServer.Resp itemPrice(Req r, Store st) {
        String branch = r.branch(st);
        JsonObject member = st.member(J.s(r.body, "VipNo"));
        JsonArray out = new JsonArray();
        List<String> shortOf = new ArrayList<>();
        Map<String, Double> wanted = new LinkedHashMap<>();
        for (JsonObject line : J.objects(J.arr(r.body, "Items"))) {
            JsonObject f = J.copy(line);
            JsonObject it = st.item(J.s(line, "item_no"));
            if (it != null) {
                JsonObject v = st.itemView(it, branch);
                for (String k : v.keySet()) {
                    if (!f.has(k) || f.get(k).isJsonNull()) {
                        f.add(k, v.get(k));
                    }
                }
                f.add("item_stock", v.get("item_stock"));
                double price = J.d(it, "sale_price");
                JsonObject plan = planLine(st, branch, J.s(it, "item_no"));
                if (plan != null && J.d(plan, "price") > 0 && J.d(plan, "price") < price) {
                    price = J.d(plan, "price");
                } else {
                    plan = null;
                }
                if (member != null && J.d(it, "vip_price") > 0 && J.d(it, "vip_price") < price) {
                    price = J.d(it, "vip_price");
                    f.addProperty("vip_price", J.round2(J.d(it, "sale_price") - price));
                    plan = null;
                }
                if (J.d(line, "sale_price") <= 0 || J.d(line, "sale_price") == J.d(it, "sale_price")) {
                    f.addProperty("sale_price", price);
                    if (plan != null) {
                        // the app's special-price line: flag "pc", the plan's number and what it takes off
                        f.addProperty("spec_flag", "pc");
                        f.addProperty("spec_sheet_no", J.s(plan, "sheet_no"));
                        f.addProperty("pref_amt", J.round2((J.d(it, "sale_price") - price) * J.d(line, "sale_qnty")));
                    }
                }
                f.addProperty("stock_qty", st.stock(branch, J.s(it, "item_no")));
                wanted.merge(J.s(it, "item_no"), J.d(line, "sale_qnty"), Double::sum);
            }
            f.addProperty("sale_money", J.round2(J.d(f, "sale_price") * J.d(f, "sale_qnty")));
            out.add(f);
        }
        for (Map.Entry<String, Double> w : wanted.entrySet()) {
            JsonObject it = st.item(w.getKey());
            if (it != null && !"0".equals(J.s(it, "item_stock")) && w.getValue() > st.stock(branch, w.getKey()) + 1e-6) {
                shortOf.add(J.s(it, "item_name") + "[" + w.getKey() + "]库存" + st.stock(branch, w.getKey()));
            }
        }
        String mode = st.setting("stock_check_mode");
        int result = shortOf.isEmpty() || mode.isEmpty() || "0".equals(mode) ? 0 : ("2".equals(mode) ? 2 : 1);
        return ok(J.o("Items", out, "stockCheckResult", result,
                "stockCheckMessage", result == 0 ? "" : "库存不足：" + String.join("，", shortOf)));
    }

    /** A whole-bill discount: type A takes an amount off, else DiscountValue is a percentage to keep. */
    private static ErpServer.Resp discount(Req r, Store st) {
        JsonObject op = st.operator(J.s(r.body, "cashier_id"));
        String pw = J.s(r.body, "cashier_pw");
        if (op == null || !(J.s(op, "oper_pw").equals(pw) || Store.newEncrypt(J.s(op, "oper_pw")).equals(pw))) {
            throw new Fail("授权人或密码错误");
        }
        List<JsonObject> lines = J.objects(J.arr(r.body, "Items"));
        double total = 0;
        for (JsonObject l : lines) {
            total += J.d(l, "sale_price") * J.d(l, "sale_qnty");
        }
        String type = J.s(r.body, "DiscountType");
        double value = J.toDouble(J.s(r.body, "DiscountValue"));
        double rate = "A".equalsIgnoreCase(type) ? (total == 0 ? 1 : (total - value) / total) : value / 100.0;
        double limit = J.toDouble(J.s(op, "limit_discount"));
        if (rate < limit - 1e-6) {
            throw new Fail("折扣超过授权人权限(最低" + limit + ")");
        }
        if (rate < 0 || rate > 1) {
            throw new Fail("折扣值无效");
        }
        JsonArray out = new JsonArray();
        for (JsonObject l : lines) {
            JsonObject f = J.copy(l);
            JsonObject it = st.item(J.s(l, "item_no"));
            if (it != null && "0".equals(J.s(it, "enable_discount"))) {
                out.add(f);
                continue;
            }
            double price = J.round2(J.d(l, "sale_price") * rate);
            double min = it == null ? 0 : J.d(it, "sale_min_price");
            if (price < min) {
                price = min;
            }
            if (J.d(f, "source_price") == 0) {
                f.addProperty("source_price", J.d(l, "sale_price"));
            }
            f.addProperty("sale_price", price);
            f.addProperty("sale_money", J.round2(price * J.d(l, "sale_qnty")));
            f.addProperty("pref_amt", J.round2((J.d(l, "sale_price") - price) * J.d(l, "sale_qnty")));
            out.add(f);
        }
        return ok(J.o("Items", out));
    }

    private static ErpServer.Resp grantCheck(Req r, Store st) {
        String operId = J.any(r.body, "OperId", "oper_id");
        JsonObject op = st.operator(operId);
        String pw = J.any(r.body, "Password", "password");
        String grant = J.any(r.body, "Grant", "grant");
        String isgrant;
        if (op == null || !(J.s(op, "oper_pw").equals(pw) || Store.newEncrypt(J.s(op, "oper_pw")).equals(pw))) {
            isgrant = "3";
        } else {
            String grants = "," + J.s(op, "pos_grants").replace(" ", "") + ",";
            isgrant = grant.isEmpty() || grants.contains("," + grant + ",") ? "1" : "2";
        }
        return ok(J.o("operId", operId, "operName", op == null ? "" : J.s(op, "oper_name"), "passWord", "",
                "isgrant", isgrant,
                "savediscount", op == null ? 1 : J.toDouble(J.s(op, "save_discount").isEmpty() ? "1" : J.s(op, "save_discount")),
                "limitAmountOne", op == null ? 0 : J.d(op, "limit_amount_one"),
                "limitAmountAll", op == null ? 0 : J.d(op, "limit_amount_all"),
                "limitdiscount", op == null ? 1 : J.toDouble(J.s(op, "limit_discount").isEmpty() ? "1" : J.s(op, "limit_discount"))));
    }

    /**
     * Special-purpose stored value (seed list spec_savs: {specsav_id, card_id, limit_type, check_cls, enable_amt}).
     * GetSpecSav lists the member's accounts with what this bill may take from each (lines of the account's class);
     * PayCheckSpecSav checks each requested take against the balance.
     */
    private static ErpServer.Resp specSav(Req r, Store st) {
        String vip = J.any(r.body, "VipNo", "vip_no");
        if (vip.isEmpty()) {
            for (JsonObject p : J.objects(J.arr(r.body, "Paies"))) {
                vip = vip.isEmpty() ? J.s(p, "vip_no") : vip;
            }
        }
        boolean check = "PayCheckSpecSav".equalsIgnoreCase(r.route.substring(r.route.indexOf('/') + 1));
        JsonArray out = new JsonArray();
        for (JsonObject acc : st.rows("spec_savs")) {
            if (!vip.equals(J.s(acc, "card_id"))) {
                continue;
            }
            double usable = 0;
            for (JsonObject it : J.objects(J.arr(r.body, "Items"))) {
                JsonObject item = st.item(J.s(it, "item_no"));
                if (J.s(acc, "check_cls").isEmpty() || item != null && J.s(item, "item_clsno").startsWith(J.s(acc, "check_cls"))) {
                    usable += Math.abs(J.d(it, "sale_money"));
                }
            }
            double dec = Math.min(usable, J.d(acc, "enable_amt"));
            if (!check) {
                out.add(J.o("specsav_id", J.s(acc, "specsav_id"), "card_id", vip, "limit_type", J.s(acc, "limit_type"),
                        "check_cls", J.s(acc, "check_cls"), "enable_amt", J.d(acc, "enable_amt"), "dec_amt", J.round2(dec)));
                continue;
            }
            double want = 0;
            for (JsonObject p : J.objects(J.arr(r.body, "Paies"))) {
                if (J.s(acc, "specsav_id").equals(J.s(p, "voucher_no")) || J.s(acc, "specsav_id").equals(J.s(p, "card_no"))) {
                    want += J.d(p, "pay_amount");
                }
            }
            boolean okAmt = want <= dec + 1e-6;
            out.add(J.o("specsav_id", J.s(acc, "specsav_id"), "card_id", vip, "pay_amt", J.round2(want), "dec_amt", J.round2(dec),
                    "result", okAmt ? "Y" : "N", "message", okAmt ? "" : "专项储值可用金额不足，可用" + J.round2(dec)));
        }
        return ok(out);
    }

    /** A mobile payment counts as verified once its pay flow was uploaded. */
    private static ErpServer.Resp payVerification(Req r, Store st) {
        String trans = J.any(r.body, "TransNo", "trans_no", "flow_no");
        for (JsonObject p : st.rows("pay_flows")) {
            if (!trans.isEmpty() && (trans.equals(J.s(p, "voucher_no")) || trans.equals(J.s(p, "flow_no")))) {
                return ok(J.o("result", "1", "message", "支付已到账", "pay_amount", J.d(p, "pay_amount")));
            }
        }
        throw new Fail("未查询到支付记录[" + trans + "]");
    }

    private static ErpServer.Resp checkInitDate(Req r, Store st) {
        String cashier = J.s(r.body, "cashier_id");
        String pos = J.s(r.body, "pos_id");
        String start = "";
        for (JsonObject c : st.rows("account_checks")) {
            if (cashier.equals(J.s(c, "cashier_id")) && pos.equals(J.s(c, "pos_id")) && J.s(c, "end_date").compareTo(start) > 0) {
                start = J.s(c, "end_date");
            }
        }
        if (start.isEmpty()) {
            for (JsonObject s : st.rows("sales")) {
                if (cashier.equals(J.s(s, "oper_id")) && (pos.isEmpty() || pos.equals(J.s(s, "pos_id")))) {
                    String t = J.s(s, "oper_time");
                    if (start.isEmpty() || t.compareTo(start) < 0) {
                        start = t;
                    }
                }
            }
        }
        if (start.isEmpty()) {
            start = Store.today() + " 00:00:00";
        }
        return ok(J.o("start_date", start, "end_date", Store.now()));
    }
}
