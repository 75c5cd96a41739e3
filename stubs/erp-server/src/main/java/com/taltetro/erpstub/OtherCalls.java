// Stand-in for the ERP back end of the POS client: item, supplier and grant maintenance, distribution pool, WeChat orders.
package com.taltetro.erpstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static com.taltetro.erpstub.ErpServer.Fail;
import static com.taltetro.erpstub.ErpServer.Req;
import static com.taltetro.erpstub.ErpServer.ok;

final class OtherCalls {
    private OtherCalls() {
    }

    static void register(Map<String, ErpServer.Call> c) {
        c.put("ItemManage/GetColorList", (r, st) -> ok(codes(st, J.s(r.body, "Temp").isEmpty() ? "CL" : J.s(r.body, "Temp"))));
        c.put("ItemManage/GetSizeList", (r, st) -> ok(codes(st, J.s(r.body, "Temp").isEmpty() ? "SI" : J.s(r.body, "Temp"))));
        c.put("ItemManage/GetColorOrSizeList", (r, st) -> ok(codes(st, J.s(r.body, "Temp").isEmpty() ? "CL" : J.s(r.body, "Temp"))));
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
        c.put("OperPosGrant/GetOperGrants", (r, st) -> {
            JsonObject op = st.operator(J.s(r.body, "OperId"));
            if (op == null) {
                throw new Fail("操作员[" + J.s(r.body, "OperId") + "]不存在");
            }
            JsonArray grants = new JsonArray();
            grants.add(J.o("menu_name", "POS菜单", "menu_list", J.arr(op, "menu_list")));
            return ok(J.o("grants_info", grants));
        });
        c.put("OperPosGrant/UpdateOperGrants", (r, st) -> {
            JsonObject info = J.obj(r.body, "oper_info");
            String operId = J.any(info, "oper_id", "OperId");
            if (operId.isEmpty()) {
                operId = J.s(r.body, "OperId");
            }
            JsonObject op = st.operator(operId);
            if (op == null) {
                throw new Fail("操作员[" + operId + "]不存在");
            }
            op.add("menu_list", J.arr(r.body, "menu_list"));
            st.dirty = true;
            return ok(J.o("message", "保存成功", "result", "Y"));
        });
        c.put("OperPosGrant/UpdateSheetLockSetting", (r, st) -> {
            JsonArray locks = J.arr(st.db, "sheet_locks");
            String sheet = SheetCalls.sheetNo(r.body);
            JsonObject rec = J.copy(r.body);
            for (int k = locks.size() - 1; k >= 0; k--) {
                if (sheet.equals(J.s(locks.get(k).getAsJsonObject(), "sheet_no"))) {
                    locks.remove(k);
                }
            }
            locks.add(rec);
            st.db.add("sheet_locks", locks);
            st.dirty = true;
            return ok(J.o("sheet_no", sheet, "message", "保存成功"));
        });
        c.put("DistributionPool/QueryDistributionOfGoods", (r, st) -> {
            // requisitions (YH) approved and not yet delivered are the pool
            JsonArray list = new JsonArray();
            for (JsonObject s : st.rows("sheets")) {
                JsonObject m = s.getAsJsonObject("master");
                if ("YH".equals(J.s(m, "trans_no")) && "1".equals(J.s(m, "approve_flag")) && !"1".equals(J.s(m, "distributed"))) {
                    for (JsonObject l : J.objects(J.arr(s, "detail"))) {
                        JsonObject v = J.copy(l);
                        v.addProperty("sheet_no", J.s(m, "sheet_no"));
                        v.addProperty("branch_no", J.s(m, "branch_no"));
                        v.addProperty("d_branch_no", J.s(m, "d_branch_no"));
                        list.add(v);
                    }
                }
            }
            return ok(J.o("DistributionOfGoodsList", list));
        });
        c.put("DistributionPool/QueryDistributionOfGoodsReport", (r, st) -> ok(J.o("DistributionOfGoodsList", new JsonArray())));
        c.put("DistributionPool/ExecuteDistributionOfGoods", (r, st) -> {
            JsonArray made = new JsonArray();
            for (JsonObject s : st.rows("sheets")) {
                JsonObject m = s.getAsJsonObject("master");
                if (!"YH".equals(J.s(m, "trans_no")) || !"1".equals(J.s(m, "approve_flag")) || "1".equals(J.s(m, "distributed"))) {
                    continue;
                }
                JsonObject body = J.o("master", J.o("trans_no", "DO", "branch_no", J.s(m, "d_branch_no").isEmpty() ? st.defaultBranch() : J.s(m, "d_branch_no"),
                        "d_branch_no", J.s(m, "branch_no"), "voucher_no", J.s(m, "sheet_no"), "oper_id", J.s(r.body, "OperId")),
                        "detail", J.arr(s, "detail"));
                JsonObject out = SheetCalls.save(body, r, st, "PM", "DO");
                m.addProperty("distributed", "1");
                made.add(out.get("master"));
            }
            return ok(J.o("ExecuteDistributionOfGoodsSheets", made));
        });
        c.put("WOrder/GetWOrderMaster", (r, st) -> ok(J.array(st.rows("worders"))));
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
            st.dirty = true;
            return ok(J.o("result", "Y", "message", "更新成功"));
        });
    }

    private static JsonArray codes(Store st, String type) {
        JsonArray a = new JsonArray();
        for (JsonObject bc : st.rows("base_codes")) {
            if (type.equalsIgnoreCase(J.s(bc, "type_no"))) {
                a.add(J.o("code_id", J.s(bc, "code_id"), "code_name", J.s(bc, "code_name"), "sort_no", J.s(bc, "code_order"),
                        "color_group_id", J.s(bc, "size_group_id"), "size_group_id", J.s(bc, "size_group_id")));
            }
        }
        return a;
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
            "change_price"};

    private static ErpServer.Resp newItem(Req r, Store st) {
        String no = J.s(r.body, "item_no");
        String barcode = J.s(r.body, "item_subno");
        if (no.isEmpty()) {
            no = barcode;
        }
        if (no.isEmpty()) {
            return ok(J.o("result", "N", "message", "货号不能为空"));
        }
        if (st.item(no) != null || (!barcode.isEmpty() && st.itemByCode(barcode) != null)) {
            return ok(J.o("result", "N", "message", "商品[" + no + "]已存在"));
        }
        JsonObject it = new JsonObject();
        it.addProperty("item_no", no);
        copyItem(r.body, it);
        it.addProperty("status", "1");
        it.addProperty("item_stock", "1");
        st.list("items").add(it);
        st.touchItem(it);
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
}
