// Stand-in for the ERP back end of the POS client: base-data downloads for offline use.
package com.taltetro.erpstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.taltetro.erpstub.ErpServer.Req;
import static com.taltetro.erpstub.ErpServer.ok;

final class DownloadCalls {
    private DownloadCalls() {
    }

    static void register(Map<String, ErpServer.Call> c) {
        c.put("Download/DownloadBaseCodeInfo", (r, st) -> {
            // the base codes, with the item brands as type PP (the new-item brand list)
            JsonArray a = J.array(st.rows("base_codes"));
            int order = 0;
            for (JsonObject b : st.rows("brands")) {
                a.add(J.o("type_no", "PP", "code_id", J.s(b, "item_brandno"), "code_name", J.s(b, "item_brandname"),
                        "code_order", String.valueOf(++order), "size_group_id", ""));
            }
            return ok(a);
        });
        c.put("Download/DownloadItemTopClass", (r, st) -> {
            JsonArray a = new JsonArray();
            for (JsonObject cls : st.rows("item_classes")) {
                if (J.s(cls, "cls_parent").isEmpty()) {
                    a.add(cls);
                }
            }
            return ok(a);
        });
        c.put("Download/DownloadItemClass", (r, st) -> ok(J.array(st.rows("item_classes"))));
        c.put("Download/Downloadcashier", DownloadCalls::cashiers);
        c.put("Download/Downloadoperinfo", DownloadCalls::operators);
        c.put("Download/DownloadBranchInfo", (r, st) -> {
            JsonArray a = new JsonArray();
            for (JsonObject b : st.rows("branches")) {
                JsonObject v = J.copy(b);
                v.remove("pos_ids");
                a.add(v);
            }
            return ok(a);
        });
        c.put("Download/DownloadsupcustInfo", (r, st) -> {
            List<JsonObject> rows = new ArrayList<>();
            String type = J.s(r.body, "Type");
            for (JsonObject s : st.rows("supcusts")) {
                // Type 1 suppliers, 2 customers, anything else both
                if ("1".equals(type) && !"S".equals(J.s(s, "supcust_flag"))
                        || "2".equals(type) && !"C".equals(J.s(s, "supcust_flag"))) {
                    continue;
                }
                rows.add(s);
            }
            return ok(page(rows, J.i(r.body, "PageIndex", 1), J.i(r.body, "PageSize", 500)));
        });
        c.put("Download/DownloadItemInfoWithBreakpoint", (r, st) -> {
            String branch = r.branch(st);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject it : byBreakpoint(st.rows("items"), r.body)) {
                JsonObject v = st.itemView(it, branch);
                // the download's mana_stock is "1" for an item whose stock is not kept (the app stores item_stock as its inverse)
                v.addProperty("mana_stock", "0".equals(J.s(it, "item_stock")) ? "1" : "0");
                rows.add(v);
            }
            return ok(pageOrBreakpoint(rows, r.body));
        });
        c.put("Download/DownloadItemBarcodeWithBreakpoint", (r, st) -> {
            String branch = r.branch(st);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject bc : byBreakpoint(st.rows("barcodes"), r.body)) {
                rows.add(st.barcodeView(bc, branch));
            }
            return ok(pageOrBreakpoint(rows, r.body));
        });
        c.put("Download/DownloadItemSubCodeWithBreakpoint", (r, st) -> {
            String branch = r.branch(st);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject bc : byBreakpoint(st.rows("subcodes"), r.body)) {
                rows.add(st.barcodeView(bc, branch));
            }
            return ok(pageOrBreakpoint(rows, r.body));
        });
        c.put("Download/DownloadMaxBreakpoint", (r, st) -> {
            String table = J.s(r.body, "TableName");
            String list = "t_bd_item_barcode".equalsIgnoreCase(table) ? "barcodes"
                    : "t_bd_item_subcode".equalsIgnoreCase(table) ? "subcodes" : "items";
            long max = 0;
            for (JsonObject o : st.rows(list)) {
                max = Math.max(max, (long) J.d(o, "table_com_no"));
            }
            return ok(J.o("com_no", max));
        });
        c.put("Download/DownloadItemBrandInfoPro", (r, st) -> {
            String key = J.s(r.body, "BrandNo");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject b : st.rows("brands")) {
                if (key.isEmpty() || J.contains(J.s(b, "item_brandno"), key) || J.contains(J.s(b, "item_brandname"), key)) {
                    rows.add(b);
                }
            }
            return ok(page(rows, J.i(r.body, "Index", 1), J.i(r.body, "Size", 20)));
        });
        c.put("Download/GetItemCountTotal", (r, st) -> ok(J.o("count", st.rows("items").size(), "Temp", String.valueOf(st.rows("items").size()))));
        c.put("Download/GetItemBarcodeCountTotal", (r, st) -> ok(J.o("count", st.rows("barcodes").size(), "Temp", String.valueOf(st.rows("barcodes").size()))));
        c.put("Download/DownloadItemBarcode", (r, st) -> {
            String branch = r.branch(st);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject bc : st.rows("barcodes")) {
                rows.add(st.barcodeView(bc, branch));
            }
            return ok(page(rows, J.i(r.body, "PageIndex", J.i(r.body, "Index", 1)), J.i(r.body, "PageSize", J.i(r.body, "Size", 500))));
        });
    }

    /** Page n (from 1) of size rows; a size of 0 or less gives everything. */
    static JsonArray page(List<JsonObject> rows, int index, int size) {
        JsonArray a = new JsonArray();
        if (size <= 0) {
            rows.forEach(a::add);
            return a;
        }
        int from = Math.max(0, (Math.max(index, 1) - 1) * size);
        for (int k = from; k < rows.size() && k < from + size; k++) {
            a.add(rows.get(k));
        }
        return a;
    }

    /** Rows in ascending table_com_no; Type 1 keeps those above the Breakpoint. */
    private static List<JsonObject> byBreakpoint(List<JsonObject> rows, JsonObject body) {
        List<JsonObject> out = new ArrayList<>();
        boolean incremental = J.i(body, "Type", 0) == 1;
        double bp = J.d(body, "Breakpoint");
        for (JsonObject o : rows) {
            if (!incremental || J.d(o, "table_com_no") > bp) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparingDouble(o -> J.d(o, "table_com_no")));
        return out;
    }

    /** Type 0 pages by PageIndex; Type 1 moves its Breakpoint forward itself, so it takes the first PageSize rows. */
    private static JsonArray pageOrBreakpoint(List<JsonObject> rows, JsonObject body) {
        for (JsonObject o : rows) {
            // nothing is deleted here, so every row is an upsert (the app deletes rows of type D)
            if (J.s(o, "table_com_type").isEmpty()) {
                o.addProperty("table_com_type", "U");
            }
        }
        int size = J.i(body, "PageSize", 500);
        if (J.i(body, "Type", 0) == 1) {
            return page(rows, 1, size);
        }
        return page(rows, J.i(body, "PageIndex", 1), size);
    }

    private static ErpServer.Resp cashiers(Req r, Store st) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject op : st.rows("operators")) {
            String g = J.s(op, "grant_sale");
            if (!"1".equals(g) && !"2".equals(g)) {
                continue;
            }
            rows.add(J.o("cashier_id", J.s(op, "oper_id"), "cashier_name", J.s(op, "oper_name"),
                    "cashier_pw", Store.newEncrypt(J.s(op, "oper_pw")), "cashier_grant", J.s(op, "cashier_grant"),
                    "discount_rate", J.s(op, "limit_discount").isEmpty() ? 1 : J.d(op, "limit_discount"),
                    "savediscount", J.s(op, "save_discount").isEmpty() ? 1 : J.d(op, "save_discount")));
        }
        if (r.body.has("Size")) {
            return ok(page(rows, J.i(r.body, "Index", 1), J.i(r.body, "Size", 500)));
        }
        return ok(J.array(rows));
    }

    /** Operators (all but cashier-only staff) with oper_pw in the app's NewEncrypt form (offline login compares that) and their menu grants. */
    private static ErpServer.Resp operators(Req r, Store st) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject op : st.rows("operators")) {
            if ("1".equals(J.s(op, "grant_sale"))) {
                continue; // cashier only (GrantSale "1"): in t_rm_cashier, not an operator
            }
            JsonObject v = new JsonObject();
            for (String k : new String[]{"oper_id", "oper_name", "oper_status", "oper_type", "branch_no", "func_grant",
                    "oper_grant", "data_grant", "price_grant", "cash_grant"}) {
                v.addProperty(k, J.s(op, k));
            }
            v.addProperty("limit_discount", J.s(op, "limit_discount").isEmpty() ? 1 : J.d(op, "limit_discount"));
            v.addProperty("save_discount", J.s(op, "save_discount").isEmpty() ? 1 : J.d(op, "save_discount"));
            v.addProperty("oper_pw", Store.newEncrypt(J.s(op, "oper_pw")));
            v.add("menu_list", J.arr(op, "menu_list"));
            rows.add(v);
        }
        return ok(page(rows, J.i(r.body, "Index", 1), J.i(r.body, "Size", 500)));
    }
}
