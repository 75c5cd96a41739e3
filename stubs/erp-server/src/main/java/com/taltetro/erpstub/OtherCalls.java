// Stand-in for the ERP back end of the POS client: item, supplier and grant maintenance, distribution pool, WeChat orders.
package com.taltetro.erpstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.taltetro.erpstub.ErpServer.Fail;
import static com.taltetro.erpstub.ErpServer.Req;
import static com.taltetro.erpstub.ErpServer.ok;

final class OtherCalls {
    private OtherCalls() {
    }

    /** The stored grant list of an account: operators (grant_sale not 1) keep menu_list, cashiers (grant_sale 1 or 2) cashier_menu_list. */
    static String grantKey(String operType) {
        return "cashier".equalsIgnoreCase(operType) ? "cashier_menu_list" : "menu_list";
    }

    private static JsonObject account(Store st, String operId, String operType) {
        JsonObject op = st.operator(operId);
        String g = op == null ? "" : J.s(op, "grant_sale");
        boolean cashier = "cashier".equalsIgnoreCase(operType);
        if (op == null || (cashier && !"1".equals(g) && !"2".equals(g)) || (!cashier && "1".equals(g))) {
            throw new Fail((cashier ? "收银员[" : "操作员[") + operId + "]不存在");
        }
        return op;
    }

    /** A grant string over every column of grant_columns; a menu without stored grants has all of them. */
    private static String grantsOf(JsonObject op, String key, String menuId, int columns) {
        for (JsonObject m : J.objects(J.arr(op, key))) {
            if (menuId.equals(J.s(m, "menu_id"))) {
                StringBuilder g = new StringBuilder(J.s(m, "grants"));
                while (g.length() < columns) {
                    g.append('1');
                }
                return g.toString();
            }
        }
        return "1".repeat(columns);
    }

    /** pos_menus grouped as the permission screen shows them, each menu with its columns and this account's grants. */
    private static ErpServer.Resp getOperGrants(Req r, Store st) {
        String type = J.s(r.body, "OperType");
        JsonObject op = account(st, J.s(r.body, "OperId"), type);
        JsonArray names = st.list("grant_columns");
        Map<String, JsonArray> groups = new java.util.LinkedHashMap<>();
        for (JsonObject m : st.rows("pos_menus")) {
            String grants = grantsOf(op, grantKey(type), J.s(m, "menu_id"), names.size());
            List<String> shown = java.util.Arrays.asList(J.s(m, "columns").split(","));
            JsonArray cols = new JsonArray();
            for (int k = 1; k <= names.size(); k++) {
                cols.add(J.o("column_id", String.valueOf(k), "column_name", names.get(k - 1).getAsString(),
                        "grant", String.valueOf(grants.charAt(k - 1)), "display_flag", shown.contains(String.valueOf(k)) ? "1" : "0"));
            }
            groups.computeIfAbsent(J.s(m, "group"), g -> new JsonArray())
                    .add(J.o("menu_id", J.s(m, "menu_id"), "menu_name", J.s(m, "menu_name"), "grants", grants, "column_list", cols));
        }
        JsonArray info = new JsonArray();
        groups.forEach((g, menus) -> info.add(J.o("menu_name", g, "menu_list", menus)));
        return ok(J.o("grants_info", info));
    }

    /** Each sent menu's grant string with its columns' grants set in; stored for every account of oper_info. */
    private static ErpServer.Resp updateOperGrants(Req r, Store st) {
        String type = J.s(r.body, "oper_type");
        int columns = st.list("grant_columns").size();
        JsonArray menus = new JsonArray();
        for (JsonObject m : J.objects(J.arr(r.body, "menu_list"))) {
            StringBuilder g = new StringBuilder(J.s(m, "grants"));
            while (g.length() < columns) {
                g.append('1');
            }
            for (JsonObject col : J.objects(J.arr(m, "column_list"))) {
                int k = J.i(col, "column_id", 0);
                if (k >= 1 && k <= g.length()) {
                    g.setCharAt(k - 1, "0".equals(J.s(col, "grant")) ? '0' : '1');
                }
            }
            menus.add(J.o("menu_id", J.s(m, "menu_id"), "menu_name", J.s(m, "menu_name"), "grants", g.toString()));
        }
        List<JsonObject> targets = J.objects(J.arr(r.body, "oper_info"));
        if (targets.isEmpty()) {
            throw new Fail("没有要保存权限的账号");
        }
        for (JsonObject t : targets) {
            account(st, J.s(t, "oper_id"), type);
        }
        for (JsonObject t : targets) {
            account(st, J.s(t, "oper_id"), type).add(grantKey(type), menus.deepCopy());
        }
        st.dirty = true;
        return ok(J.o("menu_list", menus), "保存成功");
    }

    static void register(Map<String, ErpServer.Call> c) {
        c.put("ItemManage/GetColorList", (r, st) -> ok(codes(st, J.s(r.body, "Temp").isEmpty() ? "CL" : J.s(r.body, "Temp"))));
        c.put("ItemManage/GetSizeList", (r, st) -> ok(codes(st, J.s(r.body, "Temp").isEmpty() ? "SI" : J.s(r.body, "Temp"))));
        // the app asks colours as "CO", which the seed holds as CL
        c.put("ItemManage/GetColorOrSizeList", (r, st) -> ok(codes(st, J.s(r.body, "Temp").isEmpty() || "CO".equalsIgnoreCase(J.s(r.body, "Temp")) ? "CL" : J.s(r.body, "Temp"))));
        c.put("ItemManage/GetItemPalceInfo", (r, st) -> {
            String item = J.s(r.body, "Temp");
            JsonArray a = new JsonArray();
            for (JsonObject p : st.rows("places")) {
                if (item.equals(J.s(p, "item_no"))) {
                    a.add(p);
                }
            }
            return ok(a);
        });
        c.put("ItemManage/GetPalceInfo", (r, st) -> {
            String branch = r.branch(st);
            List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject p : st.rows("base_codes")) {
                if ("PL".equals(J.s(p, "type_no"))) {
                    rows.add(J.o("place_no", J.s(p, "code_id"), "place_name", J.s(p, "code_name"), "branch_no", branch,
                            "sub_place_info", new JsonArray()));
                }
            }
            return ok(DownloadCalls.page(rows, J.i(r.body, "Index", 1), J.i(r.body, "Size", 0)));
        });
        c.put("ItemManage/UpdateItemPalceInfo", (r, st) -> {
            String item = J.s(r.body, "item_no");
            if (st.item(item) == null) {
                throw new Fail("商品[" + item + "]不存在");
            }
            String type = J.s(r.body, "oper_type");
            String org = J.s(r.body, "org_place_no");
            JsonArray places = st.list("places");
            for (int k = places.size() - 1; k >= 0; k--) {
                JsonObject p = places.get(k).getAsJsonObject();
                if (item.equals(J.s(p, "item_no")) && (org.equals(J.s(p, "place_no")) || J.s(r.body, "place_no").equals(J.s(p, "place_no")))) {
                    places.remove(k);
                }
            }
            if (!"2".equals(type) && !"D".equalsIgnoreCase(type)) {
                places.add(J.o("item_no", item, "branch_no", r.branch(st), "place_no", J.s(r.body, "place_no"),
                        "place_name", placeName(st, J.s(r.body, "place_no")), "min_qty", J.d(r.body, "min_qty"), "max_qty", J.d(r.body, "max_qty")));
            }
            st.dirty = true;
            return ok(J.o("message", "保存成功", "result", "Y"));
        });
        c.put("ItemManage/NewItem", OtherCalls::newItem);
        c.put("ItemManage/EditItem", OtherCalls::editItem);
        c.put("GetItemCloud/GetItem", (r, st) -> {
            // the barcode library (seed list item_cloud); the app reads Id, Name, Unit, Price, Memo at the top level
            String code = J.any(r.body, "itemcode", "Temp");
            JsonObject hit = st.find("item_cloud", "itemcode", code);
            if (hit == null) {
                throw new Fail("商品库中没有条码[" + code + "]");
            }
            ErpServer.Resp resp = ok(null);
            resp.put("Id", J.s(hit, "itemcode"));
            resp.put("Name", J.s(hit, "Name"));
            resp.put("Unit", J.s(hit, "Unit"));
            resp.put("Price", J.s(hit, "Price"));
            resp.put("Memo", J.s(hit, "Memo"));
            return resp;
        });
        c.put("SupCust/AddSup", (r, st) -> addSupcust(r, st, "S"));
        c.put("SupCust/AddCustom", (r, st) -> addSupcust(r, st, "C"));
        c.put("OperPosGrant/GetOperGrants", OtherCalls::getOperGrants);
        c.put("OperPosGrant/UpdateOperGrants", OtherCalls::updateOperGrants);
        c.put("OperPosGrant/UpdateSheetLockSetting", (r, st) -> {
            // the per-sheet-type 引单锁定 switches (sheetlock_settings, handed out at login): grants "1" locks
            JsonArray settings = st.list("sheetlock_settings");
            for (JsonObject sent : J.objects(J.arr(r.body, "setting_list"))) {
                JsonObject have = st.find("sheetlock_settings", "menu_id", J.s(sent, "menu_id"));
                if (have == null) {
                    settings.add(J.o("menu_id", J.s(sent, "menu_id"), "menu_name", J.s(sent, "menu_name"), "grants", J.s(sent, "grants")));
                } else {
                    have.addProperty("grants", "1".equals(J.s(sent, "grants")) ? "1" : "0");
                }
            }
            st.dirty = true;
            return ok(J.o("message", "保存成功"));
        });
        c.put("DistributionPool/QueryDistributionOfGoods", (r, st) -> {
            // the pool: lines of approved requisitions (YH) not yet distributed that the branches of the range
            // (branch_store, "0001|0003") asked of the distribution warehouse; the query is kept under its
            // virtual sheet number for ExecuteDistributionOfGoods
            JsonObject q = st.find("pool_queries", "virtual_sheet_no", J.s(r.body, "virtual_sheet_no"));
            if (q == null) {
                q = J.o("virtual_sheet_no", J.s(r.body, "virtual_sheet_no"));
                st.list("pool_queries").add(q);
            }
            for (String k : new String[]{"distrabution_warehouse", "branch_store", "is_unified_allocation"}) {
                q.addProperty(k, J.s(r.body, k).trim());
            }
            st.dirty = true;
            return ok(J.o("DistributionOfGoodsList", DownloadCalls.page(poolRows(st, q), Math.max(1, J.i(r.body, "pageIndex", 1)), J.i(r.body, "pageSize", 0))));
        });
        c.put("DistributionPool/ExecuteDistributionOfGoods", (r, st) -> {
            // the pool of the query becomes sheets, with the changed quantities (UpdateItems mo_qty by id): 统配
            // (is_unified_allocation 1) a distribution out (MO) from the warehouse to each branch, 直配 a purchase
            // order (PO) of each branch to the items' main supplier; the requisitions are then distributed
            JsonObject q = st.find("pool_queries", "virtual_sheet_no", J.s(r.body, "virtual_sheet_no"));
            if (q == null) {
                throw new Fail("配货池查询已失效，请重新查询");
            }
            Map<String, Double> changed = new java.util.HashMap<>();
            for (JsonObject u : J.objects(J.arr(r.body, "UpdateItems"))) {
                changed.put(J.s(u, "id"), J.d(u, "mo_qty"));
            }
            boolean unified = "1".equals(J.s(q, "is_unified_allocation"));
            String wh = J.s(q, "distrabution_warehouse");
            Map<String, JsonObject> bodies = new java.util.LinkedHashMap<>();
            for (JsonObject row : poolRows(st, q)) {
                double qty = changed.getOrDefault(J.s(row, "id"), J.d(row, "mo_qty"));
                JsonObject yh = SheetCalls.find(st, "PM", J.s(row, "sheet_no"));
                yh.getAsJsonObject("master").addProperty("distributed", "1");
                if (qty <= 0) {
                    continue;
                }
                String branch = J.s(row, "d_branch_no");
                String sup = J.s(row, "main_supcust");
                JsonObject body = bodies.computeIfAbsent(unified ? branch : branch + "|" + sup, k -> J.o("master", unified
                        ? J.o("trans_no", "MO", "branch_no", wh, "d_branch_no", branch, "oper_id", J.s(r.body, "OperId"))
                        : J.o("trans_no", "PO", "branch_no", branch, "supcust_no", sup, "oper_id", J.s(r.body, "OperId")),
                        "detail", new JsonArray()));
                J.arr(body, "detail").add(J.o("item_no", J.s(row, "item_no"), "real_qty", qty, "valid_price", J.d(row, "sale_price")));
            }
            JsonArray made = new JsonArray();
            for (JsonObject body : bodies.values()) {
                JsonObject m = SheetCalls.save(body, r, st, "PM", "").getAsJsonObject("master");
                // branch_no: the store the sheet serves (the receiving branch of an MO)
                made.add(J.o("sheet_no", J.s(m, "sheet_no"), "branch_no", J.s(m, unified ? "d_branch_no" : "branch_no"), "supcust_no", J.s(m, "supcust_no"),
                        "sale_way", unified ? "统配" : "直配", "sheet_amt", J.s(m, "sheet_amt")));
            }
            st.list("pool_queries").remove(q);
            st.dirty = true;
            return ok(J.o("ExecuteDistributionOfGoodsSheets", made));
        });
        c.put("WOrder/GetWOrderMaster", (r, st) -> {
            // the picking list: orders by number, order date range, picking state (sheet_flag) and delivery way (deal_type)
            QueryCalls.Q q = new QueryCalls.Q(r, st);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : st.rows("worders")) {
                String day = J.s(o, "oper_date");
                if ((q.p("sheet_no").isEmpty() || J.contains(J.s(o, "sheet_no"), q.p("sheet_no")))
                        && (q.p("start_date").isEmpty() || day.compareTo(q.p("start_date")) >= 0)
                        && (q.p("end_date").isEmpty() || day.compareTo(q.p("end_date") + ":59") <= 0)
                        && (q.p("sheet_flag").isEmpty() || q.p("sheet_flag").equals(J.s(o, "sheet_flag")))
                        && (q.p("deal_type").isEmpty() || q.p("deal_type").equals(J.s(o, "deal_type")))) {
                    JsonObject v = J.copy(o);
                    v.remove("items");
                    rows.add(v);
                }
            }
            return ok(q.page(rows));
        });
        c.put("WOrder/GetWOrderDetail", (r, st) -> {
            QueryCalls.Q q = new QueryCalls.Q(r, st);
            JsonObject o = st.find("worders", "sheet_no", q.p("sheet_no"));
            return ok(o == null ? new JsonArray() : J.arr(o, "items"));
        });
        c.put("WOrder/UpdateWOrderStatus", (r, st) -> {
            JsonObject o = st.find("worders", "sheet_no", J.s(r.body, "sheet_no"));
            if (o == null) {
                throw new Fail("微信订单[" + J.s(r.body, "sheet_no") + "]不存在");
            }
            o.addProperty("sheet_flag", J.s(r.body, "sheet_flag"));
            o.addProperty("deal_type", J.s(r.body, "deal_type"));
            // the picked quantities of the lines
            for (JsonObject sent : J.objects(J.arr(r.body, "mp_saleflow"))) {
                for (JsonObject line : J.objects(J.arr(o, "items"))) {
                    if (J.s(line, "item_no").equals(J.s(sent, "item_no"))) {
                        line.addProperty("item_qty", J.d(sent, "item_qty"));
                    }
                }
            }
            st.dirty = true;
            return ok(J.o("result", "Y", "message", "更新成功"));
        });
    }

    private static JsonArray codes(Store st, String type) {
        JsonArray a = new JsonArray();
        for (JsonObject bc : st.rows("base_codes")) {
            if (type.equalsIgnoreCase(J.s(bc, "type_no"))) {
                // the group names: base codes CG (colour groups) and SG (size groups)
                a.add(J.o("code_id", J.s(bc, "code_id"), "code_name", J.s(bc, "code_name"), "sort_no", J.s(bc, "code_order"),
                        "color_group_id", J.s(bc, "size_group_id"), "size_group_id", J.s(bc, "size_group_id"),
                        "color_group_name", codeName(st, "CG", J.s(bc, "size_group_id")), "size_group_name", codeName(st, "SG", J.s(bc, "size_group_id"))));
            }
        }
        return a;
    }

    private static String codeName(Store st, String type, String id) {
        for (JsonObject bc : st.rows("base_codes")) {
            if (type.equals(J.s(bc, "type_no")) && id.equals(J.s(bc, "code_id"))) {
                return J.s(bc, "code_name");
            }
        }
        return "";
    }

    private static String placeName(Store st, String placeNo) {
        for (JsonObject bc : st.rows("base_codes")) {
            if ("PL".equals(J.s(bc, "type_no")) && placeNo.equals(J.s(bc, "code_id"))) {
                return J.s(bc, "code_name");
            }
        }
        return "";
    }

    private static final String[] ITEM_FIELDS = {"item_subno", "item_name", "item_subname", "main_supcust", "item_clsno", "unit_no",
            "price", "base_price", "sale_price", "vip_price", "trans_price", "combine_sta", "item_size", "purchase_spec", "product_area",
            "change_price", "color_code", "size_code", "vip_acc_flag", "num2", "num3", "direct", "other1"};

    private static ErpServer.Resp newItem(Req r, Store st) {
        String no = J.s(r.body, "item_no");
        String barcode = J.s(r.body, "item_subno");
        if (no.isEmpty()) {
            no = barcode;
        }
        if (no.isEmpty()) {
            return ok(J.o("result", "N", "message", "货号不能为空"));
        }
        if (st.item(no) != null) {
            return ok(J.o("result", "N", "message", "商品[" + no + "]已存在"));
        }
        if (!barcode.isEmpty() && st.itemByCode(barcode) != null) {
            return ok(J.o("result", "N", "message", "条码[" + barcode + "]已被商品[" + J.s(st.itemByCode(barcode), "item_no") + "]使用"));
        }
        if (J.s(r.body, "item_name").trim().isEmpty()) {
            return ok(J.o("result", "N", "message", "商品名称不能为空"));
        }
        JsonObject it = new JsonObject();
        it.addProperty("item_no", no);
        copyItem(r.body, it);
        it.addProperty("status", "1");
        it.addProperty("item_stock", "1");
        st.list("items").add(it);
        st.touchItem(it);
        String extra = J.s(r.body, "item_barcode");
        if (!extra.isEmpty()) {
            // the additional barcode (附加码) names the new item too
            st.list("barcodes").add(J.o("item_barcode", extra, "item_no", no, "color_code", "", "color_name", "", "size_code", "", "size_name", ""));
        }
        // a clothing item: one barcode for each colour and size sent, number + colour + size (code_order 2: size first)
        for (String co : J.s(r.body, "color_code").split(",")) {
            for (String si : J.s(r.body, "size_code").split(",")) {
                if (!co.isEmpty() && !si.isEmpty()) {
                    st.list("barcodes").add(J.o("item_barcode", "2".equals(J.s(r.body, "code_order")) ? no + si + co : no + co + si, "item_no", no,
                            "color_code", co, "color_name", codeName(st, "CL", co), "size_code", si, "size_name", codeName(st, "SI", si)));
                }
            }
        }
        return ok(J.o("result", "Y", "message", "新增成功", "item_no", no));
    }

    private static ErpServer.Resp editItem(Req r, Store st) {
        JsonObject it = st.item(J.s(r.body, "item_no"));
        if (it == null) {
            return ok(J.o("result", "N", "message", "商品[" + J.s(r.body, "item_no") + "]不存在"));
        }
        copyItem(r.body, it);
        st.touchItem(it);
        return ok(J.o("result", "Y", "message", "修改成功"));
    }

    private static void copyItem(JsonObject from, JsonObject it) {
        for (String k : ITEM_FIELDS) {
            if (from.has(k) && !J.s(from, k).isEmpty()) {
                it.add(k, from.get(k));
            }
        }
        if (!J.s(from, "item_brand").isEmpty()) {
            it.addProperty("item_brandno", J.s(from, "item_brand"));
        }
        if (!J.s(from, "en_dis").isEmpty()) {
            it.addProperty("enable_discount", J.s(from, "en_dis"));
        }
    }

    private static ErpServer.Resp addSupcust(Req r, Store st, String flag) {
        String no = J.s(r.body, "supcust_no");
        String name = J.s(r.body, "sup_name");
        if (name.isEmpty()) {
            return ok(J.o("result", "N", "message", "名称不能为空"));
        }
        if (no.isEmpty()) {
            no = flag + String.format("%04d", st.next("supcust_" + flag));
        }
        if (st.find("supcusts", "supcust_no", no) != null) {
            return ok(J.o("result", "N", "message", "编号[" + no + "]已存在"));
        }
        JsonObject s = J.copy(r.body);
        s.addProperty("supcust_no", no);
        s.addProperty("supcust_flag", flag);
        st.list("supcusts").add(s);
        st.dirty = true;
        return ok(J.o("result", "Y", "message", "新增成功", "supcust_no", no));
    }

    /**
     * The pool rows of a query: its requisition lines as lines to send, from the warehouse (branch_no) to the asking
     * branch (d_branch_no), with what was asked (yh_qty), the quantity to send and the warehouse stock.
     */
    private static List<JsonObject> poolRows(Store st, JsonObject q) {
        String wh = J.s(q, "distrabution_warehouse");
        List<String> range = java.util.Arrays.asList(J.s(q, "branch_store").split("\\|"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : st.rows("sheets")) {
            JsonObject m = s.getAsJsonObject("master");
            if (!"YH".equals(J.s(m, "trans_no")) || !"1".equals(J.s(m, "approve_flag")) || "1".equals(J.s(m, "distributed"))
                    || !wh.equals(J.s(m, "d_branch_no")) || !range.contains(J.s(m, "branch_no"))) {
                continue;
            }
            for (JsonObject l : J.objects(J.arr(s, "detail"))) {
                JsonObject it = st.item(J.s(l, "item_no"));
                rows.add(J.o("id", J.s(m, "sheet_no") + "-" + J.s(l, "flow_id"), "flow_id", J.s(l, "flow_id"), "trans_no", "YH",
                        "sheet_no", J.s(m, "sheet_no"), "branch_no", wh, "d_branch_no", J.s(m, "branch_no"),
                        "item_no", J.s(l, "item_no"), "item_name", J.s(l, "item_name"), "item_clsno", J.s(l, "item_clsno"),
                        "purchase_spec", J.s(l, "purchase_spec"), "sale_price", J.d(l, "valid_price"), "work_date", J.s(m, "oper_date"),
                        "main_supcust", it == null ? "" : J.s(it, "main_supcust"), "stock_qty", st.stock(wh, J.s(l, "item_no")),
                        "yh_qty", J.d(l, "real_qty"), "real_qty", J.d(l, "real_qty"), "mo_qty", J.d(l, "real_qty")));
            }
        }
        return rows;
    }
}
