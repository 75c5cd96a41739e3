// Stand-in for the ERP back end of the POS client: call/GeneralQuery/Request, dispatched on ReportName.
package com.taltetro.erpstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.taltetro.erpstub.ErpServer.Fail;
import static com.taltetro.erpstub.ErpServer.Req;
import static com.taltetro.erpstub.ErpServer.ok;

/**
 * Request body {"ReportName":R,"PageSize":n,"PageIndex":n,"QueryParams":[{"Name":k,"Value":v},...]}
 * (/work/coord/generalquery-protocol.md). PageIndex 0 and 1 both mean the first page.
 */
final class QueryCalls {
    private QueryCalls() {
    }

    /** One report call: its parameters by name (case-insensitive) and the page asked for. */
    static final class Q {
        final Req r;
        final Store st;
        final Map<String, String> p = new HashMap<>();
        final int size;
        final int index;

        Q(Req r, Store st) {
            this.r = r;
            this.st = st;
            for (JsonObject o : J.objects(J.arr(r.body, "QueryParams"))) {
                String k = J.any(o, "Name", "name", "Key", "key", "ParamName");
                String v = J.any(o, "Value", "value", "ParamValue");
                if (!k.isEmpty()) {
                    p.merge(k.toLowerCase(), v, (a, b) -> a.isEmpty() ? b : a + "," + b);
                }
            }
            size = J.i(r.body, "PageSize", 0);
            index = Math.max(1, J.i(r.body, "PageIndex", 1));
        }

        String p(String... names) {
            for (String n : names) {
                String v = p.get(n.toLowerCase());
                if (v != null && !v.isEmpty()) {
                    return v.trim();
                }
            }
            return "";
        }

        String branch() {
            String b = p("branch_no", "branchNo", "branchno", "as_branchNo");
            return b.isEmpty() ? r.branch(st) : b;
        }

        JsonArray page(List<JsonObject> rows) {
            return DownloadCalls.page(rows, index, size);
        }
    }

    interface Report {
        ErpServer.Resp run(Q q);
    }

    private static final Map<String, Report> REPORTS = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    static void register(Map<String, ErpServer.Call> c) {
        ErpServer.Call gq = (r, st) -> {
            String name = J.s(r.body, "ReportName");
            Report rep = REPORTS.get(name);
            if (rep == null) {
                throw new Fail("报表[" + name + "]不存在");
            }
            return rep.run(new Q(r, st));
        };
        c.put("GeneralQuery/Request", gq);
        c.put("GeneralQuery/BaseQuery", gq);
        c.put("GeneralQuery/GeneralQuery", gq);
        c.put("GeneralQuery/YKTFlowQuery", (r, st) -> {
            Q q = new Q(r, st);
            return vipFlows(q, q.p("cardId", "card_id"), null);
        });

        // ---- login steps
        REPORTS.put("MobilePaymentParamQuery", q -> {
            // a pay row this server answers (PayCalls) with a blank pay server address (P2) is served on the address called
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : q.st.rows("mobile_payment_params")) {
                JsonObject row = J.copy(p);
                if (PayCalls.SERVED.contains(J.s(row, "Code")) && J.s(row, "P2").isEmpty()) {
                    row.addProperty("P2", q.r.host);
                }
                rows.add(row);
            }
            return ok(J.array(rows));
        });
        REPORTS.put("PaymentQuery", q -> ok(J.array(q.st.rows("pay_ways"))));
        REPORTS.put("SysParmsQuery", q -> {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : J.obj(q.st.db, "sys_parms").entrySet()) {
                o.addProperty(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            return ok(o);
        });
        REPORTS.put("ComanyNameQuery", q -> ok(J.o("comName", q.st.setting("company_name"), "branchName",
                q.st.branchName(q.branch()), "branch_No", q.branch())));
        REPORTS.put("AndroidCheckBank", q -> ok(q.st.setting("bank_channel")));
        REPORTS.put("UploadPayFlow", q -> {
            JsonObject rec = new JsonObject();
            q.p.forEach(rec::addProperty);
            rec.addProperty("upload_time", Store.now());
            q.st.list("pay_flows").add(rec);
            q.st.dirty = true;
            return ok(J.o("result", "Y"));
        });

        // ---- items
        REPORTS.put("GoodItemQuery", q -> ok(items(q, q.p("searchText", "searchtext"), "", "", true)));
        REPORTS.put("GoodFreshItemQuery", q -> ok(items(q, q.p("searchText", "searchtext"), "", "", true)));
        REPORTS.put("GoodItemQueryWithCls", q -> ok(q.page(itemList(q, "", q.p("clsNo", "clsno", "item_clsno"), ""))));
        REPORTS.put("SingleItemQuery", q -> {
            // the items as the app's item model reads them, each with the branch's stock and its colour and size barcodes
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject it : itemList(q, pct(q.p("searchtext", "searchText")), q.p("clsno"), q.p("brandno"))) {
                rows.add(q.st.itemView(it, q.branch()));
            }
            return ok(q.page(rows));
        });
        REPORTS.put("SheetSelectItemQuery", QueryCalls::sheetItems);
        REPORTS.put("QuickSelectDCItemInfo", QueryCalls::sheetItems);
        REPORTS.put("QryItemByBarcode", q -> {
            JsonObject it = q.st.itemByCode(q.p("barcode"));
            JsonArray a = new JsonArray();
            if (it != null) {
                a.add(sheetItem(q, it));
            }
            return ok(a);
        });
        REPORTS.put("StockQuery", q -> {
            String branch = pct(q.p("branchNo", "branch_no"));
            String key = q.p("itemNo", "item_no");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : q.st.rows("branches")) {
                String bn = J.s(b, "branch_no");
                if (!branch.isEmpty() && !branch.equals(bn)) {
                    continue;
                }
                for (JsonObject it : itemList(q, key, "", "")) {
                    JsonObject v = q.st.itemView(it, bn);
                    v.addProperty("branch_name", J.s(b, "branch_name"));
                    rows.add(v);
                }
            }
            return ok(q.page(rows));
        });
        REPORTS.put("ItemStockValidDateQuery", q -> {
            String item = q.p("item_no");
            List<JsonObject> rows = new ArrayList<>();
            JsonObject it = q.st.item(item);
            if (it != null) {
                JsonObject v = q.st.itemView(it, q.branch());
                v.addProperty("valid_date", "");
                rows.add(v);
            }
            return ok(J.array(rows));
        });
        REPORTS.put("BranchStockQuery", q -> {
            String key = pct(q.p("searchtext"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject it : itemList(q, key, "", "")) {
                for (JsonObject b : q.st.rows("branches")) {
                    rows.add(J.o("branch_no", J.s(b, "branch_no"), "branch_name", J.s(b, "branch_name"), "item_no", J.s(it, "item_no"),
                            "item_name", J.s(it, "item_name"), "stock_qty", q.st.stock(J.s(b, "branch_no"), J.s(it, "item_no"))));
                }
            }
            return ok(q.page(rows));
        });
        REPORTS.put("GetOtherBranchStock", q -> {
            JsonObject it = q.st.item(q.p("item_no"));
            JsonArray a = new JsonArray();
            if (it != null) {
                for (JsonObject b : q.st.rows("branches")) {
                    if (J.s(b, "branch_no").equals(q.branch())) {
                        continue;
                    }
                    JsonObject v = q.st.itemView(it, J.s(b, "branch_no"));
                    v.addProperty("branch_name", J.s(b, "branch_name"));
                    v.addProperty("pp_name", q.st.brandName(J.s(it, "item_brandno")));
                    v.addProperty("last_inprice", J.d(it, "price"));
                    a.add(v);
                }
            }
            return ok(a);
        });
        REPORTS.put("GetOtherSupplier", q -> {
            JsonObject it = q.st.item(q.p("item_no"));
            JsonArray a = new JsonArray();
            for (JsonObject s : q.st.rows("supcusts")) {
                if ("S".equals(J.s(s, "supcust_flag")) && it != null && !J.s(s, "supcust_no").equals(J.s(it, "main_supcust"))) {
                    JsonObject v = J.copy(s);
                    v.addProperty("last_price", J.d(it, "price"));
                    a.add(v);
                }
            }
            return ok(a);
        });
        REPORTS.put("GetPurchase", QueryCalls::purchase);
        REPORTS.put("GetSales", QueryCalls::itemSales);
        REPORTS.put("GetSpecPrice", q -> ok(specPrices(q, q.p("item_no"), "", "")));
        REPORTS.put("SpecPriceQuery", q -> ok(specPrices(q, q.p("item_no"), q.p("start_date"), q.p("end_date"))));
        REPORTS.put("ItemBaseInfoQuery", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject it : itemList(q, q.p("item_no"), "", "")) {
                JsonObject v = J.copy(it);
                v.addProperty("item_clsname", q.st.clsName(J.s(it, "item_clsno")));
                v.addProperty("item_brand", J.s(it, "item_brandno"));
                v.addProperty("item_brand_name", q.st.brandName(J.s(it, "item_brandno")));
                v.addProperty("supcust_name", q.st.supName(J.s(it, "main_supcust")));
                v.addProperty("item_barcode", J.s(it, "item_subno"));
                v.addProperty("en_dis", J.s(it, "enable_discount"));
                // pricing way (num3) and purchase range (direct) as the edit form's list positions
                v.addProperty("num3", J.s(it, "num3").isEmpty() ? (J.s(it, "item_pricetype").isEmpty() ? "0" : J.s(it, "item_pricetype")) : J.s(it, "num3"));
                v.addProperty("direct", J.s(it, "direct").isEmpty() ? "0" : J.s(it, "direct"));
                v.addProperty("num2", J.s(it, "num2").isEmpty() ? "0" : J.s(it, "num2"));
                rows.add(v);
            }
            return ok(q.page(rows));
        });
        REPORTS.put("GoodSaleItemQuery", QueryCalls::goodSale);
        REPORTS.put("BatchInfoQuery", q -> {
            String item = q.p("item_no", "search_text");
            List<JsonObject> rows = new ArrayList<>();
            JsonObject it = q.st.itemByCode(item);
            if (it != null) {
                rows.add(J.o("item_no", J.s(it, "item_no"), "branch_no", q.branch(), "item_barcode", J.s(it, "item_subno"),
                        "stock_qty", q.st.stock(q.branch(), J.s(it, "item_no")), "valid_date", "", "produce_date", "", "valid_days", 0));
            }
            return ok(J.array(rows));
        });
        REPORTS.put("FkcQuery", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject it : itemList(q, q.p("item_no"), q.p("clsno"), "")) {
                if (q.st.stock(q.branch(), J.s(it, "item_no")) < 0) {
                    JsonObject v = q.st.itemView(it, q.branch());
                    v.addProperty("pp_name", q.st.brandName(J.s(it, "item_brandno")));
                    v.addProperty("main_supname", q.st.supName(J.s(it, "main_supcust")));
                    rows.add(v);
                }
            }
            return ok(q.page(rows));
        });

        // ---- classes, brands and other pick lists
        REPORTS.put("GoodClsQuery", q -> {
            String type = q.p("type_id");
            List<JsonObject> rows = new ArrayList<>();
            if ("0".equals(type)) {
                for (JsonObject b : q.st.rows("brands")) {
                    rows.add(J.o("type_no", J.s(b, "item_brandno"), "type_name", J.s(b, "item_brandname")));
                }
            } else {
                String parent = q.p("clsorbrno");
                for (JsonObject cls : q.st.rows("item_classes")) {
                    if (parent.isEmpty() ? J.s(cls, "cls_parent").isEmpty() : parent.equals(J.s(cls, "cls_parent"))) {
                        rows.add(J.o("type_no", J.s(cls, "item_clsno"), "type_name", J.s(cls, "item_clsname")));
                    }
                }
            }
            return ok(J.array(rows));
        });
        Report typeQuery = q -> {
            String type = q.p("type_id");
            List<JsonObject> rows = new ArrayList<>();
            String report = J.s(q.r.body, "ReportName");
            if ("VipTypeQuery".equalsIgnoreCase(report)) {
                for (JsonObject t : q.st.rows("vip_types")) {
                    rows.add(J.o("type_id", J.s(t, "type_id"), "type_name", J.s(t, "type_name"), "type_parent", ""));
                }
            } else if ("CheckRangeQuery".equalsIgnoreCase(report)) {
                // the stocktake ranges: base codes of type PR (code_id = oper_range)
                for (JsonObject bc : q.st.rows("base_codes")) {
                    if ("PR".equals(J.s(bc, "type_no"))) {
                        rows.add(J.o("type_id", J.s(bc, "code_id"), "type_name", J.s(bc, "code_name"), "type_parent", ""));
                    }
                }
            } else if ("4".equals(type) || "5".equals(type)) {
                // a stocktake by supplier: the suppliers
                for (JsonObject s : q.st.rows("supcusts")) {
                    if ("S".equals(J.s(s, "supcust_flag"))) {
                        rows.add(J.o("type_id", J.s(s, "supcust_no"), "type_name", J.s(s, "sup_name"), "type_parent", ""));
                    }
                }
            } else if ("0".equals(type)) {
                for (JsonObject b : q.st.rows("brands")) {
                    rows.add(J.o("type_id", J.s(b, "item_brandno"), "type_name", J.s(b, "item_brandname"), "type_parent", ""));
                }
            } else if ("1".equals(type) || type.isEmpty()) {
                for (JsonObject cls : q.st.rows("item_classes")) {
                    rows.add(J.o("type_id", J.s(cls, "item_clsno"), "type_name", J.s(cls, "item_clsname"), "type_parent", J.s(cls, "cls_parent")));
                }
            } else {
                // counters, seasons, places (type 6 = the shelf places, PL) ...: base codes of that type number
                String codeType = "6".equals(type) ? "PL" : type;
                for (JsonObject bc : q.st.rows("base_codes")) {
                    if (codeType.equals(J.s(bc, "type_no"))) {
                        rows.add(J.o("type_id", J.s(bc, "code_id"), "type_name", J.s(bc, "code_name"), "type_parent", "",
                                "place_no", J.s(bc, "code_id"), "place_name", J.s(bc, "code_name")));
                    }
                }
            }
            return ok(J.array(rows));
        };
        for (String n : new String[]{"VipTypeQuery", "CheckRangeclsorbrQuery", "CheckRangeQuery", "PDQueryPlaceInfo", "TypeQuery"}) {
            REPORTS.put(n, typeQuery);
        }
        REPORTS.put("StockAdjustReasonQuery", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject bc : q.st.rows("base_codes")) {
                if ("RS".equals(J.s(bc, "type_no"))) {
                    rows.add(bc);
                }
            }
            return ok(J.array(rows));
        });
        REPORTS.put("GeneralQuery", q -> {
            String key = q.p("query_str");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject op : q.st.rows("operators")) {
                if (key.isEmpty() || J.contains(J.s(op, "oper_id"), key) || J.contains(J.s(op, "oper_name"), key)) {
                    rows.add(J.o("code_id", J.s(op, "oper_id"), "code_name", J.s(op, "oper_name"), "oper_id", J.s(op, "oper_id"),
                            "oper_name", J.s(op, "oper_name"), "oper_type", J.s(op, "oper_type"), "branch_no", J.s(op, "branch_no")));
                }
            }
            return ok(J.array(rows));
        });
        REPORTS.put("SupcustInfoQuery", q -> ok(q.page(supcusts(q, "S"))));
        REPORTS.put("SupcustClientInfoQuery", q -> ok(q.page(supcusts(q, "C"))));
        REPORTS.put("SupcustClientPendingQuery", q -> {
            String cust = q.p("supcust_no");
            double pending = 0;
            for (JsonObject s : q.st.rows("sheets")) {
                JsonObject m = s.getAsJsonObject("master");
                if ("SO".equals(J.s(m, "trans_no")) && cust.equals(J.s(m, "supcust_no")) && "1".equals(J.s(m, "approve_flag"))) {
                    pending += J.d(m, "sheet_amt") - J.d(m, "pay_amt");
                }
            }
            JsonObject customer = q.st.find("supcusts", "supcust_no", cust);
            double credit = customer == null ? 0 : J.d(customer, "credit_money");
            return ok(pending > 0.005 ? "1\t" + J.round2(pending) + "\t" + J.round2(credit) : "0");
        });
        REPORTS.put("ClientInfoQuery", q -> {
            String key = q.p("searchtext");
            boolean exact = "1".equals(q.p("query_type"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : q.st.rows("supcusts")) {
                if (!"C".equals(J.s(s, "supcust_flag"))) {
                    continue;
                }
                if (key.isEmpty() || (exact ? key.equals(J.s(s, "supcust_no")) : J.contains(J.s(s, "supcust_no") + J.s(s, "sup_name") + J.s(s, "sup_tel"), key))) {
                    rows.add(J.o("cust_no", J.s(s, "supcust_no"), "cust_name", J.s(s, "sup_name"), "cust_man", J.s(s, "sup_man"),
                            "cust_addr", J.s(s, "sup_addr"), "cust_tel", J.s(s, "sup_tel")));
                }
            }
            return ok(q.page(rows));
        });
        REPORTS.put("DepartmentInfoQuery", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject bc : q.st.rows("base_codes")) {
                if ("DP".equals(J.s(bc, "type_no")) && (q.p("searchtext").isEmpty() || J.contains(J.s(bc, "code_name") + J.s(bc, "code_id"), q.p("searchtext")))) {
                    rows.add(J.o("dept_no", J.s(bc, "code_id"), "dept_name", J.s(bc, "code_name")));
                }
            }
            return ok(q.page(rows));
        });
        REPORTS.put("LYPersonQuery", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject op : q.st.rows("operators")) {
                if (q.p("searchtext").isEmpty() || J.contains(J.s(op, "oper_id") + J.s(op, "oper_name"), q.p("searchtext"))) {
                    rows.add(J.o("oper_id", J.s(op, "oper_id"), "oper_name", J.s(op, "oper_name")));
                }
            }
            return ok(q.page(rows));
        });
        REPORTS.put("SaleManQuery", q -> {
            JsonObject op = q.st.operator(q.p("sale_id"));
            if (op == null) {
                throw new Fail("营业员[" + q.p("sale_id") + "]不存在");
            }
            return ok(J.o("sale_name", J.s(op, "oper_name")));
        });
        REPORTS.put("CiceroniNoQuery", q -> {
            JsonObject op = q.st.operator(q.p("ciceroni_no"));
            if (op == null) {
                throw new Fail("导购员[" + q.p("ciceroni_no") + "]不存在");
            }
            return ok(J.o("ciceroni_no", J.s(op, "oper_id")));
        });

        // ---- members
        REPORTS.put("MemberQuery", QueryCalls::memberQuery);
        REPORTS.put("MemberPaymentQuery", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : q.st.rows("pay_ways")) {
                if (!"SAV".equalsIgnoreCase(J.s(p, "pay_way")) && !"CHG".equalsIgnoreCase(J.s(p, "pay_way"))) {
                    rows.add(J.o("pay_way", J.s(p, "pay_way"), "pay_name", J.s(p, "pay_name"), "pay_flag", J.s(p, "pay_flag")));
                }
            }
            return ok(J.array(rows));
        });
        REPORTS.put("VipGiftGoodQuery", q -> {
            double pts = J.toDouble(q.p("vip_accnum"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : q.st.rows("vip_gifts")) {
                if (J.d(g, "vg_vip_num") <= pts) {
                    rows.add(g);
                }
            }
            return ok(J.array(rows));
        });
        REPORTS.put("VipGiftQuery", q -> {
            // gift vouchers held by the member (seed list vip_gift_tickets: {card_id, gift_no, gift_money, begin_date, end_date})
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : q.st.rows("vip_gift_tickets")) {
                if (q.p("card_id").equals(J.s(t, "card_id")) && (J.s(t, "end_date").isEmpty() || J.s(t, "end_date").compareTo(Store.today()) >= 0)) {
                    rows.add(t);
                }
            }
            return ok(J.array(rows));
        });
        REPORTS.put("VipInfoJfPayQuery", q -> {
            JsonObject m = q.st.member(q.p("card_id"));
            if (m == null) {
                return ok(null);
            }
            JsonObject v = q.st.memberView(m);
            return ok(J.o("vip_name", J.s(m, "vip_name"), "vip_end_date", J.s(m, "vip_end_date"), "card_id", J.s(m, "card_id"),
                    "card_flowno", "", "card_status", J.s(m, "card_status"), "datenow_formserver", Store.today(),
                    "type_name", J.s(v, "type_name"), "acc_pay", "1", "acc_pay_amt", J.toDouble(q.st.setting("points_per_yuan_pay")),
                    "acc_pay_dec", 0, "acc_num", J.d(m, "vip_accnum"), "dec_num", 0));
        });
        REPORTS.put("MemberBirthDateQuery", q -> {
            String month = q.p("month");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : q.st.rows("members")) {
                String b = J.s(m, "birthday");
                if (b.length() >= 7 && !month.isEmpty() && (int) J.toDouble(b.substring(5, 7)) == (int) J.toDouble(month)) {
                    rows.add(q.st.memberView(m));
                }
            }
            return ok(q.page(rows));
        });
        REPORTS.put("VipSaleQuery", q -> {
            String vip = q.p("vipNo", "vip_no");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : sales(q, q.p("startTime", "start_date"), q.p("endTime", "end_date"), q.p("branchNo", "branch_no"), "")) {
                if (vip.equals(J.s(s, "vip_no"))) {
                    rows.add(J.o("branch_no", J.s(s, "branch_no"), "flow_no", J.s(s, "flow_no"), "amount", J.d(s, "total"),
                            "cashier_id", J.s(s, "oper_id"), "pay_time", J.s(s, "oper_time"), "memo", J.s(s, "oper_flag")));
                }
            }
            return ok(q.page(rows));
        });
        REPORTS.put("YKTFlowQuery", q -> vipFlows(q, q.p("cardId", "card_id"), null));
        REPORTS.put("YKTGiftQuery", q -> {
            // one row per gift of each exchange; the flow's memo holds the app's "vg_no*vg_num*vg_vip_num*vg_branch_no|..."
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : vipFlows(q, q.p("cardId", "card_id"), "积分兑换").data.getAsJsonArray()) {
                JsonObject f = e.getAsJsonObject();
                for (String g : J.s(f, "memo").split("\\|")) {
                    String[] p = g.split("\\*");
                    if (p.length < 3) {
                        continue;
                    }
                    JsonObject v = J.copy(f);
                    JsonObject gift = q.st.find("vip_gifts", "vg_no", p[0]);
                    v.addProperty("item_no", p[0]);
                    v.addProperty("item_num", p[1]);
                    v.addProperty("item_sub_name", gift == null ? "" : J.s(gift, "item_name"));
                    v.addProperty("vip_num", p[2]);
                    v.addProperty("sale_price", 0);
                    rows.add(v);
                }
            }
            return ok(J.array(rows));
        });

        // ---- sales and reports
        REPORTS.put("BillReturnQuery", q -> {
            JsonObject sale = SaleCalls.findSale(q.st, q.p("flow_no"));
            if (!"A".equals(J.s(sale, "oper_flag"))) {
                throw new Fail("单据[" + q.p("flow_no") + "]不是销售单");
            }
            Map<String, Double> done = SaleCalls.returned(q.st, J.s(sale, "flow_no"));
            JsonObject data = SaleCalls.billData(q.st, sale);
            JsonArray items = new JsonArray();
            for (JsonObject it : J.objects(J.arr(sale, "Items"))) {
                JsonObject v = J.copy(it);
                double back = done.getOrDefault(J.s(it, "item_no"), 0.0);
                double take = Math.min(back, J.d(it, "sale_qnty"));
                done.put(J.s(it, "item_no"), back - take);
                v.addProperty("already_re_qty", take);
                // re_qty: what the line may still return
                v.addProperty("re_qty", J.d(it, "sale_qnty") - take);
                v.addProperty("return_qty", 0);
                items.add(v);
            }
            data.add("Items", items);
            return ok(data);
        });
        REPORTS.put("SaleDaySummary", q -> {
            double sale = 0;
            double pay = 0;
            JsonArray details = new JsonArray();
            for (JsonObject s : salesOf(q)) {
                sale += J.d(s, "total");
                for (JsonObject p : J.objects(J.arr(s, "Paies"))) {
                    double amt = J.d(p, "pay_amount") * (change(p) ? -1 : 1) * ("B".equals(J.s(s, "oper_flag")) ? -1 : 1);
                    pay += amt;
                    details.add(J.o("flow_no", J.s(s, "flow_no"), "oper_date", J.s(s, "oper_time"), "sell_way", J.s(s, "oper_flag"),
                            "pay_name", J.s(p, "pay_name").isEmpty() ? payName(q.st, J.s(p, "pay_way")) : J.s(p, "pay_name"), "pay_amount", J.round2(amt)));
                }
            }
            return ok(J.o("sale_money", J.round2(sale), "pay_amount", J.round2(pay), "payDetails", details));
        });
        REPORTS.put("SaleItemDayDetail", q -> {
            List<JsonObject> rows = new ArrayList<>();
            String flow = q.p("flow_no");
            for (JsonObject s : salesOf(q)) {
                if (flow.isEmpty() || flow.equals(J.s(s, "flow_no"))) {
                    rows.addAll(J.objects(J.arr(s, "Items")));
                }
            }
            return ok(q.page(rows));
        });
        REPORTS.put("SalePayDayDetail", q -> {
            List<JsonObject> rows = new ArrayList<>();
            String flow = q.p("flow_no");
            for (JsonObject s : salesOf(q)) {
                if (!flow.isEmpty() && !flow.equals(J.s(s, "flow_no"))) {
                    continue;
                }
                for (JsonObject p : J.objects(J.arr(s, "Paies"))) {
                    rows.add(J.o("flow_no", J.s(s, "flow_no"), "oper_date", J.s(s, "oper_time"), "sell_way", J.s(s, "oper_flag"),
                            "pay_name", J.s(p, "pay_name").isEmpty() ? payName(q.st, J.s(p, "pay_way")) : J.s(p, "pay_name"),
                            "pay_amount", J.d(p, "pay_amount")));
                }
            }
            return ok(q.page(rows));
        });
        REPORTS.put("ActualDetailPaymentQuery", q -> ok(q.page(receivables(q, q.p("custno", "supcust_no")))));
        REPORTS.put("BranchProfitQuery", q -> {
            Map<String, double[]> byDay = new TreeMap<>();
            for (JsonObject s : sales(q, q.p("start_date", "startTime"), q.p("end_date", "endTime"), q.p("branch_no"), "")) {
                double[] t = byDay.computeIfAbsent(J.s(s, "branch_no") + "|" + J.s(s, "oper_date"), k -> new double[2]);
                for (JsonObject it : J.objects(J.arr(s, "Items"))) {
                    double sign = "B".equals(J.s(s, "oper_flag")) ? -1 : 1;
                    JsonObject item = q.st.item(J.s(it, "item_no"));
                    t[0] += sign * Math.abs(J.d(it, "sale_money"));
                    t[1] += sign * Math.abs(J.d(it, "sale_qnty")) * (item == null ? 0 : J.d(item, "price"));
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, double[]> e : byDay.entrySet()) {
                String[] k = e.getKey().split("\\|");
                double amt = e.getValue()[0];
                double cost = e.getValue()[1];
                rows.add(J.o("branch_no", k[0], "branch_name", q.st.branchName(k[0]), "oper_date", k.length > 1 ? k[1] : "",
                        "sale_amt", J.round2(amt), "avg_costamt", J.round2(cost), "avg_profitamt", J.round2(amt - cost),
                        "avg_rate", amt == 0 ? 0 : J.round2((amt - cost) * 100 / amt)));
            }
            return ok(q.page(rows));
        });
        REPORTS.put("CashierCheckQuery", q -> ok(cashierLines(q, "pay")));
        REPORTS.put("CashierCheckItemQuery", q -> ok(cashierLines(q, "item")));
        REPORTS.put("CashierCheckItemClsQuery", q -> ok(cashierLines(q, "cls")));
        REPORTS.put("SaleBigClsTotalQuery", q -> ok(totals(q, "cls")));
        REPORTS.put("SaleBrandTotalQuery", q -> ok(totals(q, "brand")));
        REPORTS.put("SpSaleSummaryQuery", q -> ok(q.page(itemSummary(q))));
        REPORTS.put("SaleManBusinessQuery", q -> {
            Map<String, Double> by = new LinkedHashMap<>();
            double all = 0;
            for (JsonObject s : sales(q, q.p("start_date"), q.p("end_date"), q.p("branch_no"), "")) {
                for (JsonObject it : J.objects(J.arr(s, "Items"))) {
                    String man = J.s(it, "sale_man").isEmpty() ? J.s(s, "oper_id") : J.s(it, "sale_man");
                    if (!q.p("sale_man").isEmpty() && !q.p("sale_man").equals(man)) {
                        continue;
                    }
                    double v = ("B".equals(J.s(s, "oper_flag")) ? -1 : 1) * Math.abs(J.d(it, "sale_money"));
                    by.merge(man, v, Double::sum);
                    all += v;
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, Double> e : by.entrySet()) {
                JsonObject op = q.st.operator(e.getKey());
                rows.add(J.o("sale_man", e.getKey(), "sale_name", op == null ? "" : J.s(op, "oper_name"),
                        "sale_money", J.round2(e.getValue()), "total_money", J.round2(all)));
            }
            return ok(J.array(rows));
        });
        REPORTS.put("CiceroniSaleTotalQuery", q -> {
            Map<String, double[]> by = new LinkedHashMap<>();
            for (JsonObject s : sales(q, q.p("start_date"), q.p("end_date"), q.p("branch_no"), "")) {
                double sign = "B".equals(J.s(s, "oper_flag")) ? -1 : 1;
                for (JsonObject it : J.objects(J.arr(s, "Items"))) {
                    String man = J.s(it, "sale_man");
                    if (man.isEmpty() || !q.p("ciceroni_no").isEmpty() && !q.p("ciceroni_no").equals(man)) {
                        continue;
                    }
                    double[] t = by.computeIfAbsent(man + "|" + J.s(s, "branch_no"), k -> new double[2]);
                    t[0] += sign * Math.abs(J.d(it, "sale_qnty"));
                    t[1] += sign * Math.abs(J.d(it, "sale_money"));
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, double[]> e : by.entrySet()) {
                String[] k = e.getKey().split("\\|", -1);
                JsonObject op = q.st.operator(k[0]);
                rows.add(J.o("ciceroni_id", k[0], "ciceroni_name", op == null ? "" : J.s(op, "oper_name"), "branch_no", k[1],
                        "branch_name", q.st.branchName(k[1]), "sale_qnty", J.round2(e.getValue()[0]), "sale_money", J.round2(e.getValue()[1]),
                        "oper_date", q.p("end_date"), "settle_status", "0"));
            }
            return ok(J.array(rows));
        });
        REPORTS.put("GoodsFlowsQuery", q -> {
            String item = q.p("item_no");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : sales(q, q.p("start_date"), q.p("end_date"), q.p("branch_no"), "")) {
                for (JsonObject it : J.objects(J.arr(s, "Items"))) {
                    if (item.isEmpty() || item.equals(J.s(it, "item_no"))) {
                        JsonObject v = J.copy(it);
                        v.addProperty("flow_no", J.s(s, "flow_no"));
                        v.addProperty("oper_date", J.s(s, "oper_time"));
                        rows.add(v);
                    }
                }
            }
            return ok(q.page(rows));
        });
        REPORTS.put("MLYCQuery", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : itemSummary(q)) {
                JsonObject it = q.st.item(J.s(v, "item_no"));
                double cost = it == null ? 0 : J.d(it, "price");
                double qty = J.d(v, "sale_qty") - J.d(v, "ret_qty");
                double amt = J.d(v, "sale_amt") - J.d(v, "ret_amt");
                double profit = amt - qty * cost;
                double rate = amt == 0 ? 0 : profit * 100 / amt;
                if (rate < 0 || rate > 80) {
                    rows.add(J.o("oper_date", Store.today(), "branch_no", q.branch(), "branch_name", q.st.branchName(q.branch()),
                            "item_no", J.s(v, "item_no"), "item_subno", J.s(v, "item_subno"), "item_name", J.s(v, "item_name"),
                            "out_qty", qty, "out_amt", J.round2(amt), "avg_cost_amt", J.round2(qty * cost), "avg_profit_amt", J.round2(profit),
                            "avg_profit_rate", J.round2(rate), "cost_price", cost));
                }
            }
            return ok(q.page(rows));
        });

        // ---- sheet-based reports
        REPORTS.put("YhSheetTrackQuery", q -> ok(q.page(sheetLines(q, "YH"))));
        REPORTS.put("YHSummaryQuery", q -> ok(q.page(lineSummary(q, sheetLines(q, "YH")))));
        REPORTS.put("CGSummaryQuery", q -> ok(q.page(lineSummary(q, sheetLines(q, "PO")))));
        REPORTS.put("SummaryOfPurchasedGoods", q -> ok(q.page(sheetLines(q, "PI"))));
        REPORTS.put("WsmCusItemDetailQuery", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : wholesaleLines(q)) {
                if ("SO".equals(J.s(l, "trans_no"))) {
                    rows.add(l);
                }
            }
            return ok(q.page(rows));
        });
        REPORTS.put("WsmSaleItemSumaryQuery", q -> {
            Map<String, JsonObject> by = new LinkedHashMap<>();
            for (JsonObject l : wholesaleLines(q)) {
                String no = J.s(l, "item_no");
                JsonObject item = q.st.item(no);
                JsonObject v = by.computeIfAbsent(no, k -> J.o("item_no", no, "item_subno", J.s(l, "item_subno"), "item_name", J.s(l, "item_name"),
                        "unit_no", J.s(l, "unit_no"), "item_clsno", item == null ? "" : J.s(item, "item_clsno"),
                        "item_clsname", item == null ? "" : q.st.clsName(J.s(item, "item_clsno")), "price", J.d(l, "price"),
                        "item_brand", item == null ? "" : J.s(item, "item_brandno"), "brand_name", item == null ? "" : q.st.brandName(J.s(item, "item_brandno")),
                        "real_qty", 0, "sub_amt", 0, "return_qty", 0, "return_amt", 0));
                boolean ret = "RI".equals(J.s(l, "trans_no"));
                String qk = ret ? "return_qty" : "real_qty";
                String ak = ret ? "return_amt" : "sub_amt";
                v.addProperty(qk, J.round2(J.d(v, qk) + Math.abs(J.d(l, "real_qty"))));
                v.addProperty(ak, J.round2(J.d(v, ak) + Math.abs(J.d(l, "sub_amt"))));
            }
            return ok(q.page(new ArrayList<>(by.values())));
        });
        REPORTS.put("ActualMasterPaymentQuery", q -> {
            Map<String, double[]> by = new LinkedHashMap<>();
            for (JsonObject m : receivables(q, q.p("supcust_no"))) {
                double[] t = by.computeIfAbsent(J.s(m, "supcust_no"), k -> new double[2]);
                t[0] += J.d(m, "should_amt");
                t[1] += J.d(m, "already_amt");
            }
            List<JsonObject> rows = new ArrayList<>();
            by.forEach((k, v) -> rows.add(J.o("supcust_no", k, "sup_name", q.st.supName(k), "should_amt", J.round2(v[0]),
                    "already_amt", J.round2(v[1]), "already_amt2", J.round2(v[0] - v[1]))));
            return ok(q.page(rows));
        });
        REPORTS.put("GetSheetlockInfo", q -> {
            // the sheets now locked: lock_type 0 those open for editing, 1 those locked as the source of another sheet
            JsonArray a = new JsonArray();
            for (String type : new String[]{"0", "1"}) {
                String p = "1".equals(type) ? "intro_" : "";
                for (JsonObject s : q.st.rows("sheets")) {
                    JsonObject m = s.getAsJsonObject("master");
                    if ((q.p("lock_type").isEmpty() || q.p("lock_type").equals(type)) && "1".equals(J.s(m, p + "lock_status"))) {
                        a.add(J.o("sheet_no", J.s(s, "sheet_no"), "lock_status", "1", "oper_id", J.s(m, p + "lock_oper"),
                                "lock_type", type, "lock_tran_no", J.s(m, p + "lock_tran_no"), "PosId", J.s(m, p + "lock_pos")));
                    }
                }
            }
            return ok(a);
        });
        REPORTS.put("CheckReportQuery", q -> {
            JsonObject s = SheetCalls.findOrNull(q.st, "PD", q.p("sheet_no"));
            if (s == null) {
                throw new Fail("盘点批号[" + q.p("sheet_no") + "]不存在");
            }
            return ok(q.page(SheetCalls.checkSummary(q.st, s, q.p("type_id"))));
        });
        for (String n : new String[]{"ShoppingGuideSafetyMinStock", "ShoppingGuideSafetyStock", "ShoppingGuideItemInfoPMWarzid",
                "ShoppingGuideBHByYHSheet"}) {
            // items of the branch whose stock is below their minimum (seed field min_stock)
            REPORTS.put(n, q -> {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject it : itemList(q, "", q.p("cls_no"), "")) {
                    String sup = q.p("supcust_no");
                    if (!sup.isEmpty() && !sup.equals(J.s(it, "main_supcust"))) {
                        continue;
                    }
                    double stock = q.st.stock(q.branch(), J.s(it, "item_no"));
                    if (stock < J.d(it, "min_stock")) {
                        JsonObject v = sheetItem(q, it);
                        v.addProperty("real_qty", J.round2(J.d(it, "min_stock") - stock));
                        rows.add(v);
                    }
                }
                return ok(J.array(rows));
            });
        }
        REPORTS.put("QueryPrintTemplate", q -> ok(J.array(q.st.rows("label_templates"))));
        REPORTS.put("LabelPrintQuery", q -> {
            // no template chosen on the device yet: the first one is the default
            String id = q.p("templateid", "TemplateId");
            JsonObject t = id.isEmpty() && !q.st.rows("label_templates").isEmpty() ? q.st.rows("label_templates").get(0)
                    : q.st.find("label_templates", "Id", id);
            if (t == null) {
                throw new Fail("标签模板[" + id + "]不存在");
            }
            // the keys as LabelPrintModel reads them (capitalised)
            return ok(J.o("LabelMaster", J.o("Id", J.s(t, "Id"), "Model_Name", J.s(t, "Model_Name"), "width", t.get("width"), "height", t.get("height")),
                    "LabelDetail", J.arr(t, "labelDetail")));
        });
        REPORTS.put("LabelPrintItemQuery", q -> {
            JsonArray a = new JsonArray();
            String items = q.p("item_no");
            // the sheet whose lines get labels: a price-tag sheet (PT, or PM when saved through PmSheet) or any other
            JsonObject sheet = SheetCalls.findOrNull(q.st, null, q.p("sheet_no"));
            List<String> nos = new ArrayList<>();
            if (sheet != null) {
                for (JsonObject l : J.objects(J.arr(sheet, "detail"))) {
                    nos.add(J.s(l, "item_no"));
                }
            }
            for (String n : items.split(",")) {
                if (!n.trim().isEmpty()) {
                    nos.add(n.trim());
                }
            }
            for (String n : nos) {
                JsonObject it = q.st.item(n);
                if (it != null) {
                    JsonObject v = q.st.itemView(it, q.branch());
                    v.addProperty("p_barcode", J.s(it, "item_subno"));
                    a.add(v);
                }
            }
            return ok(J.o("LabelItemDetail", a));
        });

        // ---- messages, orders and the rest
        REPORTS.put("SysMailMsgExist", q -> {
            List<JsonObject> unread = unreadMsgs(q);
            if (unread.isEmpty()) {
                throw new Fail("没有新消息");
            }
            return ok(J.array(unread));
        });
        REPORTS.put("SysMailMsgQuery", q -> ok(J.array(q.st.rows("mail_msgs"))));
        REPORTS.put("SysMailMsgUpdate", q -> {
            for (JsonObject m : q.st.rows("mail_msgs")) {
                if (q.p("msg_subject").equals(J.s(m, "msg_subject"))) {
                    String read = J.s(m, "readflag_branch");
                    if (!("," + read + ",").contains("," + q.branch() + ",")) {
                        m.addProperty("readflag_branch", read.isEmpty() ? q.branch() : read + "," + q.branch());
                        q.st.dirty = true;
                    }
                }
            }
            return ok(J.o("result", "Y"));
        });
        REPORTS.put("wOrderList", q -> {
            String bill = q.p("billNo");
            String start = q.p("startTime");
            String end = q.p("endTime");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : q.st.rows("worders")) {
                String day = J.s(o, "oper_date").length() >= 10 ? J.s(o, "oper_date").substring(0, 10) : J.s(o, "oper_date");
                if ((bill.isEmpty() || J.contains(J.s(o, "sheet_no"), bill))
                        && (start.isEmpty() || day.compareTo(start.substring(0, Math.min(10, start.length()))) >= 0)
                        && (end.isEmpty() || day.compareTo(end.substring(0, Math.min(10, end.length()))) <= 0)) {
                    JsonObject v = J.copy(o);
                    v.remove("items");
                    rows.add(v);
                }
            }
            return ok(q.page(rows));
        });
        REPORTS.put("wOrderDetail", q -> {
            JsonObject o = q.st.find("worders", "sheet_no", q.p("billNo"));
            return ok(o == null ? new JsonArray() : J.arr(o, "items"));
        });
        REPORTS.put("GetWddPayList", q -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : q.st.rows("pay_flows")) {
                if (q.p("sheet_no").equals(J.s(p, "flow_no"))) {
                    rows.add(J.o("pay_way", J.s(p, "pay_way"), "pay_name", payName(q.st, J.s(p, "pay_way")), "pay_amount",
                            J.d(p, "pay_amount"), "memo", J.s(p, "memo"), "remark", ""));
                }
            }
            return ok(J.array(rows));
        });
        // delivery bills: the list the seed holds (delivery_bills), paid through Acount/SaleSendPayInfo
        REPORTS.put("DeliveryBillQuery", q -> {
            // the branch's delivery bills still to be paid on delivery
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : byField(q.st.rows("delivery_bills"), "branch_no", q.branch())) {
                if (!"1".equals(J.s(d, "paid"))) {
                    rows.add(d);
                }
            }
            return ok(q.page(rows));
        });
        REPORTS.put("DeliveryBillDetailQuery", q -> {
            JsonObject d = q.st.find("delivery_bills", "flow_no", q.p("flow_no"));
            return ok(d == null ? new JsonArray() : J.arr(d, "items"));
        });
        // pre-sales: the presale orders the app saved (PmSheet/SaveYsdDetail, sheets of type YS), one row a line
        REPORTS.put("PresellQuery", q -> ok(J.array(presells(q, "", ""))));
        REPORTS.put("PresellBillQuery", q -> ok(J.array(presells(q, q.p("start_date"), q.p("end_date")))));
        REPORTS.put("PresellBillDelete", q -> {
            JsonArray list = q.st.list("sheets");
            for (int k = list.size() - 1; k >= 0; k--) {
                JsonObject m = list.get(k).getAsJsonObject().getAsJsonObject("master");
                if ("YS".equals(J.s(m, "trans_no")) && q.p("flow_no").equals(J.s(m, "sheet_no"))) {
                    list.remove(k);
                    q.st.dirty = true;
                    return ok(J.o("result", "Y"), "删除成功");
                }
            }
            throw new Fail("预售单[" + q.p("flow_no") + "]不存在");
        });
    }

    /** Lines of the branch's presale orders whose number contains the typed text, saved between two dates when given. */
    private static List<JsonObject> presells(Q q, String start, String end) {
        String startDay = start.length() >= 10 ? start.substring(0, 10) : start;
        String endDay = end.length() >= 10 ? end.substring(0, 10) : end;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : q.st.rows("sheets")) {
            JsonObject m = s.getAsJsonObject("master");
            String day = J.s(m, "oper_date").length() >= 10 ? J.s(m, "oper_date").substring(0, 10) : J.s(m, "oper_date");
            if (!"YS".equals(J.s(m, "trans_no")) || !q.branch().equals(J.s(m, "branch_no"))
                    || !q.p("sheet_no").isEmpty() && !J.contains(J.s(m, "sheet_no"), q.p("sheet_no"))
                    || !startDay.isEmpty() && day.compareTo(startDay) < 0 || !endDay.isEmpty() && day.compareTo(endDay) > 0) {
                continue;
            }
            for (JsonObject it : J.objects(J.arr(s, "detail"))) {
                rows.add(J.o("flow_no", J.s(m, "sheet_no"), "item_no", J.s(it, "item_no"), "item_name", J.s(it, "item_name"),
                        "sale_qnty", J.d(it, "sale_qnty"), "oper_date", J.s(m, "oper_date")));
            }
        }
        return rows;
    }

    // ================================================================== helpers

    private static String pct(String s) {
        return "%".equals(s) ? "" : s.replace("%", "");
    }

    /** Items whose number, barcode or name contain the key, in a class/brand (prefix match for classes). */
    static List<JsonObject> itemList(Q q, String key, String cls, String brand) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject it : q.st.rows("items")) {
            if (!inList(cls, J.s(it, "item_clsno"), true) || !inList(brand, J.s(it, "item_brandno"), false)) {
                continue;
            }
            if (!key.isEmpty() && !J.contains(J.s(it, "item_no") + "|" + J.s(it, "item_subno") + "|" + J.s(it, "item_name"), key)) {
                boolean extra = false;
                for (JsonObject bc : q.st.rows("barcodes")) {
                    extra |= J.s(bc, "item_no").equals(J.s(it, "item_no")) && J.s(bc, "item_barcode").equals(key);
                }
                if (!extra) {
                    continue;
                }
            }
            rows.add(it);
        }
        return rows;
    }

    /** Whether value matches the filter: empty = all, else one of its comma-separated codes (class codes by prefix). */
    static boolean inList(String filter, String value, boolean prefix) {
        if (filter.trim().isEmpty()) {
            return true;
        }
        for (String f : filter.split(",")) {
            if (!f.trim().isEmpty() && (prefix ? value.startsWith(f.trim()) : value.equals(f.trim()))) {
                return true;
            }
        }
        return false;
    }

    /** Exact code first (number, barcode, extra barcode); otherwise the name search. */
    private static JsonArray items(Q q, String key, String cls, String brand, boolean exactFirst) {
        JsonArray a = new JsonArray();
        JsonObject exact = exactFirst ? q.st.itemByCode(key) : null;
        if (exact != null) {
            JsonObject v = q.st.itemView(exact, q.branch());
            JsonObject bc = q.st.find("barcodes", "item_barcode", key);
            if (bc != null) {
                v.addProperty("item_barcode", key);
                for (String k : new String[]{"color_code", "color_name", "size_code", "size_name"}) {
                    v.addProperty(k, J.s(bc, k));
                }
            }
            a.add(v);
            return a;
        }
        for (JsonObject it : itemList(q, key, cls, brand)) {
            a.add(q.st.itemView(it, q.branch()));
        }
        return q.size > 0 ? DownloadCalls.page(J.objects(a), q.index, q.size) : a;
    }

    private static JsonObject sheetItem(Q q, JsonObject it) {
        JsonObject v = q.st.itemView(it, q.branch());
        // a sheet's price by its type: wholesale sheets the wholesale price, distribution and transfer sheets the
        // distribution price, the others (purchase, loss, use, counts) the purchase price
        String t = "," + q.p("sheettype").toUpperCase() + ",";
        String key = ",SS,SO,RI,".contains(t) ? "base_price" : ",YH,DA,MO,MI,DO,DI,IO,IQ,".contains(t) ? "trans_price" : "price";
        v.addProperty("valid_price", J.d(it, key));
        v.addProperty("orgi_price", J.d(it, key));
        v.addProperty("last_price", J.d(it, key));
        v.addProperty("supcust_no", J.s(it, "main_supcust"));
        v.addProperty("item_stock_type", "0");
        return v;
    }

    private static ErpServer.Resp sheetItems(Q q) {
        String key = pct(q.p("searchtext", "searchText"));
        String sup = q.p("supcust_no");
        List<JsonObject> rows = new ArrayList<>();
        JsonObject exact = q.st.itemByCode(key);
        if (exact != null && !(inList(q.p("clsno"), J.s(exact, "item_clsno"), true) && inList(q.p("brandno"), J.s(exact, "item_brandno"), false))) {
            // a sheet limited to classes or brands (a stocktake batch's range) does not take other items
            exact = null;
        }
        List<JsonObject> found = exact != null ? List.of(exact) : itemList(q, key, q.p("clsno"), q.p("brandno"));
        for (JsonObject it : found) {
            if (!sup.isEmpty() && "1".equals(q.st.setting("sheet_item_by_supplier")) && !sup.equals(J.s(it, "main_supcust"))) {
                continue;
            }
            JsonObject v = sheetItem(q, it);
            String dBranch = q.p("d_branch_no");
            if (!dBranch.isEmpty()) {
                v.addProperty("d_stock_qty", q.st.stock(dBranch, J.s(it, "item_no")));
            }
            rows.add(v);
        }
        String ver = q.st.setting("product_ver");
        if (rows.isEmpty() && ("15".equals(ver) || "17".equals(ver)) && ("PO".equalsIgnoreCase(q.p("sheettype")) || "PI".equalsIgnoreCase(q.p("sheettype")))) {
            // new goods may be entered on purchase sheets of these products: a placeholder row says whether
            JsonArray a = new JsonArray();
            a.add(J.o("item_no", "", "IsNewItem", key.isEmpty() ? "0" : "1"));
            return ok(a);
        }
        return ok(q.page(rows));
    }

    private static List<JsonObject> supcusts(Q q, String flag) {
        String key = pct(q.p("searchtext", "searchText"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : q.st.rows("supcusts")) {
            if (flag.equals(J.s(s, "supcust_flag")) && (key.isEmpty() || J.contains(J.s(s, "supcust_no") + "|" + J.s(s, "sup_name") + "|" + J.s(s, "sup_tel"), key))) {
                rows.add(s);
            }
        }
        return rows;
    }

    private static ErpServer.Resp memberQuery(Q q) {
        String key = q.p("vip_no");
        boolean card = "1".equals(q.p("is_card"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : q.st.rows("members")) {
            boolean hit = card ? key.equalsIgnoreCase(J.s(m, "card_id"))
                    : key.equalsIgnoreCase(J.s(m, "card_id")) || key.equals(J.s(m, "vip_tel")) || key.equals(J.s(m, "mobile"))
                    || (!key.isEmpty() && J.s(m, "vip_name").contains(key));
            if (hit && "1".equals(q.p("is_onecard")) && !"1".equals(J.s(m, "one_card"))) {
                hit = false;
            }
            if (hit) {
                rows.add(q.st.memberView(m));
            }
        }
        if (rows.isEmpty()) {
            throw new Fail("会员[" + key + "]不存在");
        }
        return ok(J.array(rows));
    }

    private static List<JsonObject> byField(List<JsonObject> rows, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            if (J.s(o, key).isEmpty() || J.s(o, key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Member card flows (recharge, stored-value use, points), shaped for the one-card sale and gift-exchange lists. */
    private static ErpServer.Resp vipFlows(Q q, String card, String type) {
        List<JsonObject> rows = new ArrayList<>();
        String start = q.p("startTime", "start_date");
        String end = q.p("endTime", "end_date");
        for (JsonObject f : q.st.rows("vip_flows")) {
            String day = J.s(f, "oper_date").length() >= 10 ? J.s(f, "oper_date").substring(0, 10) : J.s(f, "oper_date");
            // without a type: the card's money flows (recharge, stored-value pay and refund), not its points
            if ((card.isEmpty() || card.equals(J.s(f, "card_id"))) && (type == null ? J.d(f, "amount") != 0 : type.equals(J.s(f, "type")))
                    && (start.isEmpty() || day.compareTo(start.substring(0, Math.min(10, start.length()))) >= 0)
                    && (end.isEmpty() || day.compareTo(end.substring(0, Math.min(10, end.length()))) <= 0)) {
                JsonObject v = J.copy(f);
                JsonObject m = q.st.member(J.s(f, "card_id"));
                v.addProperty("branch_no", q.branch());
                v.addProperty("branch_name", q.st.branchName(q.branch()));
                v.addProperty("vip_no", J.s(f, "card_id"));
                v.addProperty("vip_name", m == null ? "" : J.s(m, "vip_name"));
                v.addProperty("card_type", m == null ? "" : J.s(m, "card_type"));
                v.addProperty("pay_time", J.s(f, "oper_date"));
                v.addProperty("vgf_date", J.s(f, "oper_date"));
                v.addProperty("vgf_oper", J.s(f, "oper_id"));
                v.addProperty("vip_num", Math.abs(J.d(f, "points")));
                rows.add(v);
            }
        }
        return ok(q.page(rows));
    }

    /** A change row of a bill's payments (sell_way D, or pay way CHG): money given back. */
    private static boolean change(JsonObject p) {
        return "D".equalsIgnoreCase(J.s(p, "sell_way")) || "CHG".equalsIgnoreCase(J.s(p, "pay_way"));
    }

    private static String payName(Store st, String way) {
        JsonObject p = st.find("pay_ways", "pay_way", way);
        return p == null ? way : J.s(p, "pay_name");
    }

    /** Sales between two dates (yyyy-MM-dd, times ignored), of a branch and an operator when given. */
    static List<JsonObject> sales(Q q, String start, String end, String branch, String oper) {
        String startDay = start.length() >= 10 ? start.substring(0, 10) : start;
        String endDay = end.length() >= 10 ? end.substring(0, 10) : end;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : q.st.rows("sales")) {
            String day = J.s(s, "oper_date");
            if (!startDay.isEmpty() && day.compareTo(startDay) < 0 || !endDay.isEmpty() && day.compareTo(endDay) > 0) {
                continue;
            }
            if (!branch.isEmpty() && !branch.equals(J.s(s, "branch_no"))) {
                continue;
            }
            if (!oper.isEmpty() && !oper.equals(J.s(s, "oper_id"))) {
                continue;
            }
            out.add(s);
        }
        return out;
    }

    /** The sales of the usual report params: isBranch "Y"/"1" or absent = whole branch, "N" = this operator's. */
    private static List<JsonObject> salesOf(Q q) {
        String isBranch = q.p("isBranch");
        boolean wholeBranch = isBranch.isEmpty() || "Y".equalsIgnoreCase(isBranch) || "1".equals(isBranch);
        String start = q.p("startTime", "start_date");
        String end = q.p("endTime", "end_date");
        if (start.isEmpty() && end.isEmpty()) {
            start = Store.today();
            end = Store.today();
        }
        return sales(q, start, end, q.p("branchNo", "branch_no"), wholeBranch ? "" : q.p("operId", "oper_id"));
    }

    private static JsonArray cashierLines(Q q, String by) {
        String start = q.p("start_date");
        String end = q.p("end_date");
        List<JsonObject> list = sales(q, start, end, q.p("as_branchNo", "branch_no"), q.p("oper_id"));
        String pos = q.p("as_posId", "pos_id");
        Map<String, double[]> sums = new LinkedHashMap<>();
        // a period that starts where this cashier's last reconciliation ended leaves out the sales that one covered
        String checkedUpTo = "";
        for (JsonObject c : q.st.rows("account_checks")) {
            if (start.length() >= 16 && J.s(c, "end_date").startsWith(start.substring(0, 16)) && q.p("oper_id").equals(J.s(c, "cashier_id"))
                    && (pos.isEmpty() || pos.equals(J.s(c, "pos_id"))) && J.s(c, "check_time").compareTo(checkedUpTo) > 0) {
                checkedUpTo = J.s(c, "check_time");
            }
        }
        for (JsonObject s : list) {
            // the reconciliation period runs to the minute (yyyy-MM-dd HH:mm), both ends included
            String minute = J.s(s, "oper_time").length() >= 16 ? J.s(s, "oper_time").substring(0, 16) : J.s(s, "oper_time");
            if (!pos.isEmpty() && !pos.equals(J.s(s, "pos_id")) || start.length() >= 16 && minute.compareTo(start.substring(0, 16)) < 0
                    || end.length() >= 16 && minute.compareTo(end.substring(0, 16)) > 0
                    || !checkedUpTo.isEmpty() && J.s(s, "oper_time").compareTo(checkedUpTo) <= 0) {
                continue;
            }
            double sign = "B".equals(J.s(s, "oper_flag")) ? -1 : 1;
            if ("pay".equals(by)) {
                for (JsonObject p : J.objects(J.arr(s, "Paies"))) {
                    double amt = J.d(p, "pay_amount") * (change(p) ? -1 : 1);
                    double[] t = sums.computeIfAbsent(payName(q.st, J.s(p, "pay_way")), k -> new double[2]);
                    t[0] += change(p) ? 0 : 1;
                    t[1] += sign * amt;
                }
            } else {
                for (JsonObject it : J.objects(J.arr(s, "Items"))) {
                    JsonObject item = q.st.item(J.s(it, "item_no"));
                    String key = "item".equals(by) ? J.s(it, "item_name")
                            : q.st.clsName(item == null ? "" : J.s(item, "item_clsno"));
                    double[] t = sums.computeIfAbsent(key, k -> new double[2]);
                    t[0] += sign * Math.abs(J.d(it, "sale_qnty"));
                    t[1] += sign * Math.abs(J.d(it, "sale_money"));
                }
            }
        }
        JsonArray a = new JsonArray();
        double total = 0;
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            a.add(e.getKey() + "  " + J.round2(e.getValue()[0]) + "  " + J.round2(e.getValue()[1]));
            total += e.getValue()[1];
        }
        a.add("合计  " + J.round2(total));
        return a;
    }

    private static JsonArray totals(Q q, String by) {
        Map<String, double[]> sums = new LinkedHashMap<>();
        for (JsonObject s : salesOf(q)) {
            double sign = "B".equals(J.s(s, "oper_flag")) ? -1 : 1;
            for (JsonObject it : J.objects(J.arr(s, "Items"))) {
                JsonObject item = q.st.item(J.s(it, "item_no"));
                String key;
                if ("cls".equals(by)) {
                    String cls = item == null ? "" : J.s(item, "item_clsno");
                    key = cls.length() > 2 ? cls.substring(0, 2) : cls;
                } else {
                    key = item == null ? "" : J.s(item, "item_brandno");
                }
                double[] t = sums.computeIfAbsent(key, k -> new double[2]);
                t[0] += sign * Math.abs(J.d(it, "sale_qnty"));
                t[1] += sign * Math.abs(J.d(it, "sale_money"));
            }
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            String name = "cls".equals(by) ? q.st.clsName(e.getKey()) : q.st.brandName(e.getKey());
            a.add(J.o("code", e.getKey(), "name", name, "item_clsno", e.getKey(), "item_clsname", name,
                    "item_brandno", e.getKey(), "item_brandname", name,
                    "sum_sale_num", J.round2(e.getValue()[0]), "sum_sale_amt", J.round2(e.getValue()[1])));
        }
        return a;
    }

    private static List<JsonObject> itemSummary(Q q) {
        Map<String, JsonObject> by = new LinkedHashMap<>();
        for (JsonObject s : sales(q, q.p("start_date", "startTime"), q.p("end_date", "endTime"), q.p("branch_no"), "")) {
            boolean ret = "B".equals(J.s(s, "oper_flag"));
            for (JsonObject it : J.objects(J.arr(s, "Items"))) {
                String no = J.s(it, "item_no");
                if (!q.p("item_no").isEmpty() && !q.p("item_no").equals(no)) {
                    continue;
                }
                JsonObject item = q.st.item(no);
                if (item != null && (!q.p("clsno").isEmpty() && !J.s(item, "item_clsno").startsWith(q.p("clsno"))
                        || !q.p("brandno").isEmpty() && !q.p("brandno").equals(J.s(item, "item_brandno")))) {
                    continue;
                }
                JsonObject v = by.computeIfAbsent(no, k -> {
                    JsonObject o = J.o("item_no", no, "item_name", J.s(it, "item_name"), "item_subno", item == null ? "" : J.s(item, "item_subno"),
                            "item_size", item == null ? "" : J.s(item, "item_size"), "item_clsno", item == null ? "" : J.s(item, "item_clsno"),
                            "item_clsname", item == null ? "" : q.st.clsName(J.s(item, "item_clsno")),
                            "pp_name", item == null ? "" : q.st.brandName(J.s(item, "item_brandno")),
                            "unit_no", item == null ? "" : J.s(item, "unit_no"),
                            "stock_qty", q.st.stock(q.branch(), no), "sale_price", item == null ? 0 : J.d(item, "sale_price"),
                            "sale_qty", 0, "sale_amt", 0, "ret_qty", 0, "ret_amt", 0, "giv_qty", 0, "giv_amt", 0);
                    return o;
                });
                double qn = Math.abs(J.d(it, "sale_qnty"));
                double amt = Math.abs(J.d(it, "sale_money"));
                String qk = ret ? "ret_qty" : ("C".equals(J.s(it, "sell_way")) ? "giv_qty" : "sale_qty");
                String ak = ret ? "ret_amt" : ("C".equals(J.s(it, "sell_way")) ? "giv_amt" : "sale_amt");
                v.addProperty(qk, J.round2(J.d(v, qk) + qn));
                v.addProperty(ak, J.round2(J.d(v, ak) + amt));
            }
        }
        return new ArrayList<>(by.values());
    }

    private static ErpServer.Resp goodSale(Q q) {
        List<JsonObject> sum = itemSummary(q);
        boolean best = !"0".equals(q.p("is_goodsale"));
        sum.sort((a, b) -> Double.compare(J.d(a, "sale_qty"), J.d(b, "sale_qty")) * (best ? -1 : 1));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : sum) {
            JsonObject it = q.st.item(J.s(v, "item_no"));
            if (it != null) {
                JsonObject r = q.st.itemView(it, q.branch());
                r.addProperty("sale_qty", J.d(v, "sale_qty"));
                r.addProperty("sale_amt", J.d(v, "sale_amt"));
                rows.add(r);
            }
        }
        return ok(q.page(rows));
    }

    private static ErpServer.Resp purchase(Q q) {
        String item = q.p("item_no");
        String last = "";
        double lastQty = 0;
        double lastPrice = 0;
        double low = 0;
        double high = 0;
        for (JsonObject s : q.st.rows("sheets")) {
            JsonObject m = s.getAsJsonObject("master");
            if (!"PI".equals(J.s(m, "trans_no")) || !"1".equals(J.s(m, "approve_flag"))) {
                continue;
            }
            for (JsonObject l : J.objects(J.arr(s, "detail"))) {
                if (!item.equals(J.s(l, "item_no"))) {
                    continue;
                }
                double p = J.d(l, "valid_price");
                low = low == 0 ? p : Math.min(low, p);
                high = Math.max(high, p);
                if (J.s(m, "confirm_date").compareTo(last) >= 0) {
                    last = J.s(m, "confirm_date");
                    lastQty = J.d(l, "real_qty");
                    lastPrice = p;
                }
            }
        }
        JsonObject it = q.st.item(item);
        if (last.isEmpty() && it != null) {
            lastPrice = J.d(it, "price");
            low = lastPrice;
            high = lastPrice;
        }
        JsonArray a = new JsonArray();
        a.add(J.o("last_indate", last, "last_inqty", lastQty, "last_price", lastPrice, "bottom_price", low, "top_price", high));
        return ok(a);
    }

    private static ErpServer.Resp itemSales(Q q) {
        String item = q.p("item_no");
        LocalDate today = LocalDate.now();
        double[] t = new double[6];
        for (JsonObject s : sales(q, today.minusDays(35).toString(), today.toString(), q.branch(), "")) {
            LocalDate d = LocalDate.parse(J.s(s, "oper_date"));
            double sign = "B".equals(J.s(s, "oper_flag")) ? -1 : 1;
            for (JsonObject it : J.objects(J.arr(s, "Items"))) {
                if (!item.equals(J.s(it, "item_no"))) {
                    continue;
                }
                double qn = sign * Math.abs(J.d(it, "sale_qnty"));
                if (d.equals(today.minusDays(1))) {
                    t[0] += qn;
                }
                if (!d.isBefore(today.minusDays(7)) && d.isBefore(today)) {
                    t[1] += qn;
                }
                if (!d.isBefore(today.minusDays(28)) && d.isBefore(today)) {
                    t[2] += qn;
                }
                if (d.equals(today)) {
                    t[3] += qn;
                }
                if (!d.isBefore(today.minusDays(today.getDayOfWeek().getValue() - 1))) {
                    t[4] += qn;
                }
                if (d.getMonth() == today.getMonth() && d.getYear() == today.getYear()) {
                    t[5] += qn;
                }
            }
        }
        JsonObject it = q.st.item(item);
        JsonArray a = new JsonArray();
        a.add(J.o("yesterday_saleqty", t[0], "prev_week_saleqty", t[1], "prev_4week_saleqty", t[2], "cur_day_saleqty", t[3],
                "cur_week_saleqty", t[4], "cur_month_saleqty", t[5], "po_cycle", it == null ? 0 : J.d(it, "po_cycle")));
        return ok(a);
    }

    /** Approved plan sheets, not stopped, whose period overlaps start..end (empty: no bound). */
    static List<JsonObject> approvedPlans(Store st, String start, String end) {
        List<JsonObject> plans = new ArrayList<>();
        for (JsonObject s : st.rows("sheets")) {
            if (!"PLAN".equals(J.s(s, "family"))) {
                continue;
            }
            JsonObject m = s.getAsJsonObject("master");
            if (!"1".equals(J.s(m, "approve_flag")) || "1".equals(J.s(m, "stop_flag"))) {
                continue;
            }
            // a query period keeps the plans whose own period overlaps it (dates compared as yyyy-MM-dd)
            String from = J.s(m, "begin_date").length() >= 10 ? J.s(m, "begin_date").substring(0, 10) : J.s(m, "begin_date");
            String to = J.s(m, "end_date").length() >= 10 ? J.s(m, "end_date").substring(0, 10) : J.s(m, "end_date");
            if (end.length() >= 10 && !from.isEmpty() && from.compareTo(end.substring(0, 10)) > 0
                    || start.length() >= 10 && !to.isEmpty() && to.compareTo(start.substring(0, 10)) < 0) {
                continue;
            }
            plans.add(s);
        }
        return plans;
    }

    /** The price a plan line sets: spec_price, else valid_price. */
    static double planPrice(JsonObject l) {
        return J.d(l, "spec_price") != 0 ? J.d(l, "spec_price") : J.d(l, "valid_price");
    }

    /** Promotion prices from approved plan sheets whose lines name the item. */
    private static JsonArray specPrices(Q q, String item, String start, String end) {
        JsonArray a = new JsonArray();
        for (JsonObject s : approvedPlans(q.st, start, end)) {
            JsonObject m = s.getAsJsonObject("master");
            for (JsonObject l : J.objects(J.arr(s, "detail"))) {
                if (!item.isEmpty() && !item.equals(J.s(l, "item_no"))) {
                    continue;
                }
                JsonObject it = q.st.item(J.s(l, "item_no"));
                JsonObject v = it == null ? new JsonObject() : q.st.itemView(it, q.branch());
                double price = planPrice(l);
                v.addProperty("spec_price", price);
                v.addProperty("SpecPrice", price);
                v.addProperty("sheet_no", J.s(m, "sheet_no"));
                v.addProperty("BeginDate", J.s(m, "begin_date"));
                v.addProperty("EndDate", J.s(m, "end_date"));
                a.add(v);
            }
        }
        return a;
    }

    /** The lines of approved sheets of one type in a date range. */
    private static List<JsonObject> sheetLines(Q q, String trans) {
        String start = q.p("start_date");
        String end = q.p("end_date");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : q.st.rows("sheets")) {
            JsonObject m = s.getAsJsonObject("master");
            if (!trans.equals(J.s(m, "trans_no"))) {
                continue;
            }
            String day = J.s(m, "oper_date").length() >= 10 ? J.s(m, "oper_date").substring(0, 10) : J.s(m, "oper_date");
            if (!start.isEmpty() && day.compareTo(start.substring(0, Math.min(10, start.length()))) < 0
                    || !end.isEmpty() && day.compareTo(end.substring(0, Math.min(10, end.length()))) > 0) {
                continue;
            }
            for (JsonObject l : J.objects(J.arr(s, "detail"))) {
                if (!q.p("item_no").isEmpty() && !q.p("item_no").equals(J.s(l, "item_no"))) {
                    continue;
                }
                JsonObject v = J.copy(l);
                v.addProperty("sheet_no", J.s(m, "sheet_no"));
                v.addProperty("branch_no", J.s(m, "branch_no"));
                v.addProperty("supcust_no", J.s(m, "supcust_no"));
                v.addProperty("approve_flag", J.s(m, "approve_flag"));
                v.addProperty("in_qty", "1".equals(J.s(m, "approve_flag")) ? J.d(l, "real_qty") : 0);
                rows.add(v);
            }
        }
        return rows;
    }

    /** Sheet lines summed by item (real_qty, sub_money), within the class and supplier asked for. */
    private static List<JsonObject> lineSummary(Q q, List<JsonObject> lines) {
        Map<String, JsonObject> by = new LinkedHashMap<>();
        for (JsonObject l : lines) {
            JsonObject item = q.st.item(J.s(l, "item_no"));
            if (!q.p("clsno").isEmpty() && (item == null || !J.s(item, "item_clsno").startsWith(q.p("clsno")))
                    || !q.p("supcust_no").isEmpty() && !q.p("supcust_no").equals(J.s(l, "supcust_no"))
                    || !q.p("branch_no").isEmpty() && !q.p("branch_no").equals(J.s(l, "branch_no"))) {
                continue;
            }
            JsonObject v = by.computeIfAbsent(J.s(l, "item_no"), k -> J.o("item_no", k, "item_name", J.s(l, "item_name"),
                    "sup_name", q.st.supName(item == null ? J.s(l, "supcust_no") : J.s(item, "main_supcust")), "branch_no", J.s(l, "branch_no"),
                    "real_qty", 0, "sub_money", 0));
            v.addProperty("real_qty", J.round2(J.d(v, "real_qty") + J.d(l, "real_qty")));
            v.addProperty("sub_money", J.round2(J.d(v, "sub_money") + J.d(l, "sub_amt")));
        }
        return new ArrayList<>(by.values());
    }

    /** Lines of approved wholesale sales (SO) and returns (RI) for the customer, branch, item and dates asked for. */
    private static List<JsonObject> wholesaleLines(Q q) {
        String cust = q.p("cust_no");
        String start = q.p("start_date");
        String end = q.p("end_date");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : q.st.rows("sheets")) {
            JsonObject m = s.getAsJsonObject("master");
            String trans = J.s(m, "trans_no");
            String day = J.s(m, "oper_date").length() >= 10 ? J.s(m, "oper_date").substring(0, 10) : J.s(m, "oper_date");
            if (!"SO".equals(trans) && !"RI".equals(trans) || !"1".equals(J.s(m, "approve_flag"))
                    || !cust.isEmpty() && !cust.equals(J.s(m, "supcust_no")) || !q.p("branch_no").isEmpty() && !q.p("branch_no").equals(J.s(m, "branch_no"))
                    || !start.isEmpty() && day.compareTo(start.substring(0, Math.min(10, start.length()))) < 0
                    || !end.isEmpty() && day.compareTo(end.substring(0, Math.min(10, end.length()))) > 0) {
                continue;
            }
            for (JsonObject l : J.objects(J.arr(s, "detail"))) {
                if (!q.p("item_no").isEmpty() && !q.p("item_no").equals(J.s(l, "item_no"))) {
                    continue;
                }
                JsonObject v = J.copy(l);
                v.addProperty("sheet_no", J.s(m, "sheet_no"));
                v.addProperty("trans_no", trans);
                v.addProperty("branch_no", J.s(m, "branch_no"));
                v.addProperty("supcust_no", J.s(m, "supcust_no"));
                v.addProperty("approve_flag", J.s(m, "approve_flag"));
                v.addProperty("price", J.d(l, "valid_price"));
                rows.add(v);
            }
        }
        return rows;
    }

    /** Receivables: approved wholesale sales (SO, and returns RI as negative) of a customer, in the dates and branch asked for, one row a sheet. */
    private static List<JsonObject> receivables(Q q, String cust) {
        String start = q.p("start_date");
        String end = q.p("end_date");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : q.st.rows("sheets")) {
            JsonObject m = s.getAsJsonObject("master");
            String sup = J.s(m, "supcust_no");
            String trans = J.s(m, "trans_no");
            String day = J.s(m, "oper_date").length() >= 10 ? J.s(m, "oper_date").substring(0, 10) : J.s(m, "oper_date");
            if (sup.isEmpty() || !"1".equals(J.s(m, "approve_flag")) || !cust.isEmpty() && !cust.equals(sup)
                    || !"SO".equals(trans) && !"RI".equals(trans) || !q.p("branch_no").isEmpty() && !q.p("branch_no").equals(J.s(m, "branch_no"))
                    || !start.isEmpty() && day.compareTo(start.substring(0, Math.min(10, start.length()))) < 0
                    || !end.isEmpty() && day.compareTo(end.substring(0, Math.min(10, end.length()))) > 0) {
                continue;
            }
            double sign = "RI".equals(trans) ? -1 : 1;
            double should = sign * Math.abs(J.d(m, "sheet_amt"));
            double paid = sign * Math.abs(J.d(m, "pay_amt"));
            rows.add(J.o("supcust_no", sup, "sup_name", q.st.supName(sup), "voucher_no", J.s(m, "sheet_no"), "sheet_amt", J.round2(should),
                    "should_amt", J.round2(should), "already_amt", J.round2(paid), "other_amt", 0, "dec_amt", 0, "notpaid", J.round2(should - paid),
                    "oper_date", J.s(m, "oper_date"), "acc_date", J.s(m, "confirm_date"), "pay_date", J.s(m, "pay_date"), "stock_amt", 0,
                    "saleman_id", J.s(m, "sale_man"), "saleman_name", "", "branch_no", J.s(m, "branch_no"),
                    "branch_name", q.st.branchName(J.s(m, "branch_no")), "memo", J.s(m, "memo")));
        }
        return rows;
    }

    private static List<JsonObject> unreadMsgs(Q q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : q.st.rows("mail_msgs")) {
            if (!("," + J.s(m, "readflag_branch") + ",").contains("," + q.branch() + ",")) {
                out.add(m);
            }
        }
        return out;
    }
}
