// Stand-in for the ERP back end of the POS client: stock and wholesale sheets (save, list, read, approve with stock effect, delete).
package com.taltetro.erpstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.taltetro.erpstub.ErpServer.Fail;
import static com.taltetro.erpstub.ErpServer.Req;
import static com.taltetro.erpstub.ErpServer.ok;

/**
 * Every sheet is one record in the list "sheets": {family, sheet_no, trans_no, iPadUid, master{..}, detail[..]}.
 * Families: PM (PmSheet and the Im/Wm/YH/OO aliases), PT (PriceTagSheet), PD (stocktake batches),
 * CR (count sheets), AB (pre-count), DC, JH, PX (price adjustment), PLAN (promotion plans).
 */
final class SheetCalls {
    private SheetCalls() {
    }

    static void register(Map<String, ErpServer.Call> c) {
        // ---- Pm family: save answers master as an object, approve/select/single as lists
        c.put("PmSheet/SavePmSheet", (r, st) -> saveAnswer(st, save(r, st, "PM", "")));
        c.put("PmSheet/ApprovePmSheet", (r, st) -> approveListAnswer(approve(r, st, "PM")));
        c.put("PmSheet/DelPmSheet", (r, st) -> delAnswer(r, st, "PM"));
        c.put("PmSheet/SelectPmSheet", (r, st) -> ok(J.o("master", select(r, st, "PM"))));
        c.put("PmSheet/SelectPmSheetSingle", (r, st) -> "true".equalsIgnoreCase(J.s(r.body, "isIntroduce"))
                ? introduceAnswer(r, st, single(r, st, "PM")) : singleListAnswer(st, single(r, st, "PM")));
        c.put("PmSheet/StopPmSheet", (r, st) -> {
            JsonObject s = find(st, "PM", sheetNo(r.body));
            JsonObject m = s.getAsJsonObject("master");
            m.addProperty("order_status", "3");
            m.addProperty("stop_flag", "1");
            st.dirty = true;
            return ok(J.o("master", J.array(List.of(m)), "message", "单据已终止", "result", "Y"));
        });
        c.put("PmSheet/SheetPrint", (r, st) -> {
            JsonObject s = find(st, "PM", sheetNo(r.body));
            return ok(J.o("Temp", printText(st, s), "master", J.array(List.of(s.getAsJsonObject("master"))), "detail", s.get("detail")));
        });
        c.put("PmSheet/ImportSheet", SheetCalls::importSheet);
        c.put("PmSheet/GenerateROSheet", SheetCalls::generateRo);
        c.put("PmSheet/LockSheet", (r, st) -> {
            // every kind of sheet is locked through this call (count sheets CR too)
            // lock_type 0 locks the sheet itself (open for editing); 1 locks it as the source of another sheet (引单)
            JsonObject s = find(st, null, sheetNo(r.body));
            JsonObject m = s.getAsJsonObject("master");
            String p = "1".equals(J.s(r.body, "lock_type")) ? "intro_" : "";
            String owner = J.s(m, p + "lock_oper");
            String oper = J.s(r.body, "oper_id");
            boolean lock = !"0".equals(J.s(r.body, "lock_status"));
            if (lock && p.isEmpty() && !owner.isEmpty() && !owner.equals(oper)) {
                throw new Fail("单据已被操作员[" + owner + "]锁定");
            }
            m.addProperty(p + "lock_status", lock ? "1" : "0");
            if (p.isEmpty()) {
                m.addProperty("islock", lock ? "1" : "0");
            }
            m.addProperty(p + "lock_oper", lock ? oper : "");
            m.addProperty(p + "lock_pos", lock ? (J.s(r.body, "PosId").isEmpty() ? r.posId : J.s(r.body, "PosId")) : "");
            m.addProperty(p + "lock_tran_no", lock ? J.s(r.body, "lock_tran_no") : "");
            st.dirty = true;
            return ok(J.o("master", J.array(List.of(m)), "message", lock ? "锁定成功" : "解锁成功", "result", "Y"));
        });
        c.put("PmSheet/PmBranchInfoQuery", (r, st) -> {
            // as the offline picker: the branches whose trans_no holds the sheet type (none asked: all);
            // branch_type D asks for a distribution warehouse (property 1)
            JsonArray a = new JsonArray();
            for (JsonObject b : st.rows("branches")) {
                if (!J.s(b, "trans_no").contains(J.s(r.body, "tran_no"))
                        || "D".equals(J.s(r.body, "branch_type")) && !"1".equals(J.s(b, "property"))) {
                    continue;
                }
                a.add(J.o("branch_no", J.s(b, "branch_no"), "branch_name", J.s(b, "branch_name")));
            }
            return ok(J.o("master", a));
        });
        c.put("PmSheet/SavePmSheetDiff", (r, st) -> {
            JsonObject s = find(st, "PM", sheetNo(r.body));
            s.add("diff", J.arr(r.body, "detail"));
            st.dirty = true;
            return ok(J.o("message", "保存成功", "result", "Y", "master", J.array(List.of(s.getAsJsonObject("master")))));
        });
        c.put("PmSheet/SelectPmSheetDiff", (r, st) -> {
            // the sheet's lines against its source sheet (voucher_no): ordered, received, difference
            JsonObject s = find(st, "PM", sheetNo(r.body));
            String voucher = J.s(r.body, "voucher_no").isEmpty() ? J.s(s.getAsJsonObject("master"), "voucher_no") : J.s(r.body, "voucher_no");
            JsonObject src = findOrNull(st, "PM", voucher);
            Map<String, JsonObject> rows = new LinkedHashMap<>();
            if (src != null) {
                for (JsonObject l : J.objects(J.arr(src, "detail"))) {
                    JsonObject v = diffRow(st, rows, l);
                    v.addProperty("orgi_qty", J.round2(J.d(v, "orgi_qty") + J.d(l, "real_qty")));
                }
            }
            for (JsonObject l : J.objects(J.arr(s, "detail"))) {
                JsonObject v = diffRow(st, rows, l);
                v.addProperty("real_qty", J.round2(J.d(v, "real_qty") + J.d(l, "real_qty")));
            }
            JsonArray out = new JsonArray();
            for (JsonObject v : rows.values()) {
                v.addProperty("diff_qty", J.round2(J.d(v, "real_qty") - J.d(v, "orgi_qty")));
                if (J.d(v, "diff_qty") != 0) {
                    out.add(v);
                }
            }
            return ok(out);
        });
        c.put("PmSheet/SaveYsdDetail", (r, st) -> {
            JsonObject body = J.copy(r.body);
            // presale lines are sale lines (sale_qnty, sale_price, sale_money), each with its operator as on a sale
            List<JsonObject> lines = J.objects(J.arr(body, "detail"));
            for (JsonObject l : lines) {
                l.addProperty("real_qty", J.d(l, "sale_qnty"));
                l.addProperty("valid_price", J.d(l, "sale_price"));
                l.addProperty("sub_amt", J.d(l, "sale_money"));
            }
            String oper = lines.isEmpty() ? "" : J.s(lines.get(0), "oper_id");
            JsonObject m = J.o("trans_no", "YS", "oper_id", oper, "memo", J.s(body, "card_id"));
            body.add("master", m);
            JsonObject s = save(body, r, st, "PM", "YS");
            return ok(J.o("sheet_no", J.s(s, "sheet_no"), "message", "保存成功"));
        });
        c.put("PmSheet/SaveSoSheetPay", (r, st) -> {
            // the collection (master.trans_no RP) for an approved wholesale sale: master.pay_amt by master.pay_way,
            // taken off what is still owed; a resend with the same iPadUid counts once
            JsonObject pay = J.obj(r.body, "master");
            JsonObject s = find(st, "PM", sheetNo(r.body));
            JsonObject m = s.getAsJsonObject("master");
            if (!approved(s)) {
                throw new Fail("未审核单据不能直接结账!");
            }
            String uid = J.s(r.body, "iPadUid");
            if (uid.isEmpty() || !uid.equals(J.s(m, "pay_uid"))) {
                double amt = J.d(pay, "pay_amt");
                m.addProperty("pay_amt", J.round2(J.d(m, "pay_amt") + amt));
                m.addProperty("should_amt", J.round2(Math.max(0, J.d(m, "should_amt") - amt)));
                m.addProperty("pay_way", J.s(pay, "pay_way"));
                m.addProperty("pay_date", Store.now());
                m.addProperty("pay_uid", uid);
                m.addProperty("sheet_recpay_no", newSheetNo(st, "RP"));
                st.list("pay_flows").add(J.o("flow_no", J.s(m, "sheet_no"), "pay_way", J.s(pay, "pay_way"), "pay_amount", amt,
                        "memo", J.s(pay, "other1"), "upload_time", Store.now()));
                st.dirty = true;
            }
            return ok(J.o("master", m, "detail", withStock(st, s), "message", "收款成功"));
        });
        c.put("PmSheet/ElectronicScaleDown", (r, st) -> {
            // a full push of the branch's items (PLUs) to its scales; the app shows Data.Temp when Code is 1
            String branch = J.s(r.body, "branch_no");
            if (st.find("branches", "branch_no", branch) == null) {
                ErpServer.Resp no = ok(J.o("Temp", "门店[" + branch + "]不存在"));
                no.code = 1;
                return no;
            }
            int n = 0;
            for (JsonObject it : st.rows("items")) {
                n += "0".equals(J.s(it, "status")) ? 0 : 1;
            }
            st.list("scale_pushes").add(J.o("branch_no", branch, "flag", "1", "oper_type", "1", "oper_date", Store.now(),
                    "down_date", Store.now(), "Cmd_id", String.valueOf(st.list("scale_pushes").size() + 1), "success", String.valueOf(n),
                    "failed", "0", "result", "下传商品" + n + "个", "posid", r.posId));
            st.dirty = true;
            return ok(J.o("Temp", "下传商品" + n + "个"));
        });
        c.put("PmSheet/ElectronicScaleDownResultQuery", (r, st) -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : st.rows("scale_pushes")) {
                if (J.s(r.body, "branch_no").equals(J.s(p, "branch_no"))) {
                    a.add(p);
                }
            }
            return ok(a);
        });
        c.put("PmSheet/PxTransferScale", (r, st) -> {
            // a push of an approved price change's items (列表传秤) to its branch's scales; the app shows Message when Code is 1
            JsonObject s = find(st, "PX", sheetNo(r.body));
            if (!approved(s)) {
                throw new Fail("单据[" + J.s(s, "sheet_no") + "]未审核");
            }
            int n = J.arr(s, "detail").size();
            st.list("scale_pushes").add(J.o("sheet_no", J.s(s, "sheet_no"), "branch_no", J.s(s.getAsJsonObject("master"), "branch_no"),
                    "flag", "1", "oper_type", "0", "oper_date", Store.now(), "down_date", Store.now(),
                    "Cmd_id", String.valueOf(st.list("scale_pushes").size() + 1), "success", String.valueOf(n), "failed", "0",
                    "result", "下传商品" + n + "个", "posid", r.posId));
            st.dirty = true;
            return ok(J.o("Temp", "下传商品" + n + "个"));
        });
        c.put("PmSheet/PxQueryScale", (r, st) -> {
            JsonArray a = new JsonArray();
            for (JsonObject p : st.rows("scale_pushes")) {
                if (sheetNo(r.body).equalsIgnoreCase(J.s(p, "sheet_no"))) {
                    a.add(p);
                }
            }
            if (a.isEmpty()) {
                throw new Fail("单据[" + sheetNo(r.body) + "]未传秤");
            }
            return ok(a);
        });
        c.put("ImSheet/SelectImSheetSingle", (r, st) -> singleListAnswer(st, single(r, st, "PM")));
        c.put("WmSheet/SelectWmSheetSingle", (r, st) -> singleListAnswer(st, single(r, st, "PM")));
        c.put("YHSheet/SelectYHSheet", (r, st) -> ok(J.o("master", select(r, st, "PM"))));
        c.put("OOSheet/SaveOOSheet", (r, st) -> saveAnswer(st, save(r, st, "PM", "OO")));
        c.put("OOSheet/ApproveOOSheet", (r, st) -> approveListAnswer(approve(r, st, "PM")));
        c.put("OOSheet/DelOOSheet", (r, st) -> delAnswer(r, st, "PM"));
        c.put("OOSheet/SelectOOSheet", (r, st) -> ok(J.o("master", select(r, st, "PM"))));
        c.put("OOSheet/SelectOOSheetSingle", (r, st) -> singleListAnswer(st, single(r, st, "PM")));

        // ---- price tags (PL / TP): same answers as the Pm family
        c.put("PriceTagSheet/SaveSheet", (r, st) -> saveAnswer(st, save(r, st, "PT", "PL")));
        c.put("PriceTagSheet/ApproveSheet", (r, st) -> approveListAnswer(approve(r, st, "PT")));
        c.put("PriceTagSheet/DeleteSheet", (r, st) -> delAnswer(r, st, "PT"));
        c.put("PriceTagSheet/SelectSheet", (r, st) -> ok(J.o("master", select(r, st, "PT"))));
        c.put("PriceTagSheet/SelectSheetSingle", (r, st) -> singleListAnswer(st, single(r, st, "PT")));

        // ---- stocktake batches (PD) and count sheets (CR)
        c.put("PdSheet/SavePdSheet", (r, st) -> {
            JsonObject s = save(r, st, "PD", "PD");
            JsonObject pm = s.getAsJsonObject("master");
            String range = J.s(pm, "oper_range").trim();
            if (J.s(pm, "check_cls_name").isEmpty() && !J.s(pm, "check_cls").trim().isEmpty()) {
                // the names of the range's classes, brands or suppliers
                List<String> names = new ArrayList<>();
                for (String code : J.s(pm, "check_cls").split(",")) {
                    String rangeCode = code.trim();
                    names.add("2".equals(range) ? st.clsName(rangeCode) : "3".equals(range) ? st.brandName(rangeCode)
                            : "4".equals(range) || "5".equals(range) ? st.supName(rangeCode) : rangeCode);
                }
                pm.addProperty("check_cls_name", String.join(",", names));
            }
            return ok(J.o("master", s.get("master"), "message", "保存成功", "result", "Y"));
        });
        c.put("PdSheet/SelectPdSheet", (r, st) -> ok(J.o("master", select(r, st, "PD"))));
        c.put("PdSheet/SelectPdSheetSingle", (r, st) -> {
            // the batch's count summary: counted (batch lines and its CR sheets) against the current stock
            JsonObject s = single(r, st, "PD");
            List<JsonObject> rows = checkSummary(st, s, "");
            return ok(J.o("master", s.get("master"),
                    "detail", DownloadCalls.page(rows, Math.max(1, J.i(r.body, "Index", 1)), J.i(r.body, "Size", 0))));
        });
        c.put("PdSheet/SavePdSheetDetail", (r, st) -> pdDetail(r, st, false));
        c.put("PdSheet/SavePdSheetDetailAll", (r, st) -> pdDetail(r, st, true));
        c.put("PdSheet/ApprovePdSheet", SheetCalls::approvePd);
        c.put("PdSheet/IsPdSheetApproved", (r, st) -> {
            JsonObject s = findOrNull(st, "CR", J.s(r.body, "Temp"));
            return ok(J.o("Temp", s == null ? "" : ("1".equals(J.s(s.getAsJsonObject("master"), "approve_flag")) ? "Y" : "N")));
        });
        c.put("PdSheet/SaveCrSheet", (r, st) -> objAnswer(save(batchOpen(r, st), st, "CR", "CR"), "保存成功"));
        c.put("PdSheet/SaveCrSheetPro", SheetCalls::saveCrPage);
        c.put("PdSheet/HandleCombineItem", (r, st) -> ok(J.o("master", J.obj(r.body, "master"), "detail", splitCombined(st, J.arr(r.body, "detail")))));
        c.put("PdSheet/ApproveCrSheet", (r, st) -> {
            JsonObject s = approve(r, st, "CR");
            return ok(J.o("master", s.get("master"), "message", "审核成功", "result", "Y"));
        });
        c.put("PdSheet/DelCrSheet", (r, st) -> {
            del(r, st, "CR");
            return ok(J.o("message", "删除成功", "result", "Y"));
        });
        c.put("PdSheet/SelectCrSheet", (r, st) -> ok(J.o("master", select(r, st, "CR"))));
        c.put("PdSheet/SelectCrSheetSingle", (r, st) -> objAnswer(single(r, st, "CR"), ""));

        // ---- pre-count (AB / AP)
        c.put("ABSheet/SelectABMaster", (r, st) -> ok(J.o("master", select(r, st, "AB"))));
        c.put("ABSheet/SelectABDetail", (r, st) -> {
            JsonObject s = single(r, st, "AB");
            return ok(J.o("master", s.get("master"), "detail", withStock(st, s), "isIntroduceLock", "", "isIntroducePosID", ""));
        });
        c.put("ABSheet/SaveABSheet", (r, st) -> objAnswer(save(r, st, "AB", "AP"), "保存成功"));
        c.put("ABSheet/ApproveABSheet", (r, st) -> objAnswer(approve(r, st, "AB"), "审核成功"));
        c.put("ABSheet/DelABSheet", (r, st) -> {
            del(r, st, "AB");
            return ok(J.o("message", "删除成功", "result", "Y"));
        });

        // ---- DC sheets
        c.put("DcSheet/SelectDCSheet", (r, st) -> ok(J.o("master", select(r, st, "DC"))));
        c.put("DcSheet/SelectDCSheetSingle", (r, st) -> objAnswer(single(r, st, "DC"), ""));
        c.put("DcSheet/SaveDCSheet", (r, st) -> objAnswer(save(r, st, "DC", "DC"), "保存成功"));
        c.put("DcSheet/DelDCSheet", (r, st) -> {
            del(r, st, "DC");
            return ok(J.o("message", "删除成功", "result", "Y"));
        });
        c.put("DcSheet/ApproveDCSheet", (r, st) -> objAnswer(approve(r, st, "DC"), "审核成功"));

        // ---- JH sheets
        // ---- picking sheets (JH): made from approved source sheets listed in voucher_list
        c.put("JHSheet/SelectJHSheet", (r, st) -> {
            String picking = J.s(r.body, "pickingFalg");
            JsonObject body = J.copy(r.body);
            body.remove("TransNo");
            body.remove("trans_no");
            JsonArray out = new JsonArray();
            Req sub = copyReq(r, body);
            for (JsonObject m : J.objects(select(sub, st, "JH"))) {
                String state = "1".equals(J.s(m, "approve_flag")) ? "2" : "0";
                if (picking.isEmpty() || picking.equals(state)) {
                    out.add(m);
                }
            }
            return ok(out);
        });
        c.put("JHSheet/ImportJHSheet", (r, st) -> {
            // approved source sheets of the listed types that no picking sheet holds yet
            List<String> types = new ArrayList<>();
            for (String t : J.any(r.body, "TransNo", "trans_no").split("[,|]")) {
                if (!t.trim().isEmpty()) {
                    types.add(t.trim().toUpperCase());
                }
            }
            String used = "";
            for (JsonObject jh : st.rows("sheets")) {
                if ("JH".equals(J.s(jh, "family"))) {
                    used += "," + J.s(jh.getAsJsonObject("master"), "voucher_list").replace('|', ',') + ",";
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : st.rows("sheets")) {
                JsonObject m = s.getAsJsonObject("master");
                if ("PM".equals(J.s(s, "family")) && "1".equals(J.s(m, "approve_flag"))
                        && (types.isEmpty() || types.contains(J.s(m, "trans_no").toUpperCase()))
                        && !used.contains("," + J.s(m, "sheet_no") + ",")) {
                    rows.add(m);
                }
            }
            return ok(DownloadCalls.page(rows, Math.max(1, J.i(r.body, "Index", 1)), J.i(r.body, "Size", 0)));
        });
        c.put("JHSheet/SelectJHSheetSingle", (r, st) -> {
            boolean introduce = "true".equalsIgnoreCase(J.s(r.body, "isIntroduce")) || "1".equals(J.s(r.body, "isIntroduce"));
            if (!introduce) {
                JsonObject s = single(r, st, "JH");
                return ok(J.o("master", s.get("master"), "detail", withStock(st, s)));
            }
            JsonArray masters = new JsonArray();
            JsonArray detail = new JsonArray();
            for (String no : J.s(r.body, "sheet_no").split("[,|]")) {
                if (no.trim().isEmpty()) {
                    continue;
                }
                JsonObject s = find(st, "PM", no.trim());
                masters.add(s.get("master"));
                for (JsonElement l : withStock(st, s)) {
                    JsonObject v = l.getAsJsonObject();
                    v.addProperty("voucher_no", no.trim());
                    // what the source sheet asks for; the picker counts real_qty up to it
                    v.addProperty("org_real_qty", J.d(v, "real_qty"));
                    detail.add(v);
                }
            }
            return ok(J.o("master", masters, "detail", detail, "message", ""));
        });
        c.put("JHSheet/SaveJHSheet", (r, st) -> saveAnswer(st, save(r, st, "JH", "JH")));
        c.put("JHSheet/ApproveJHSheet", (r, st) -> objAnswer(approve(r, st, "JH"), "审核成功"));
        c.put("JHSheet/DelJHSheet", (r, st) -> delAnswer(r, st, "JH"));

        // ---- price adjustment (PX): approval changes the item prices
        c.put("PxSheet/SelectPxSheet", (r, st) -> {
            // the retail list (调价单) sends no trans_no: its sheets are PX; the wholesale list sends LX
            JsonObject body = J.copy(r.body);
            if (J.any(body, "trans_no", "TransNo").isEmpty()) {
                body.addProperty("trans_no", "PX");
            }
            return ok(J.o("master", select(copyReq(r, body), st, "PX")));
        });
        c.put("PxSheet/SelectPxSheetSingle", (r, st) -> singleListAnswer(st, single(r, st, "PX")));
        c.put("PxSheet/SavePxSheet", (r, st) -> saveAnswer(st, save(r, st, "PX", "PX")));
        c.put("PxSheet/ApprovePxSheet", (r, st) -> approveListAnswer(approve(r, st, "PX")));
        c.put("PxSheet/DelPxSheet", (r, st) -> delAnswer(r, st, "PX"));

        // ---- promotion plans (特价单): numbered by plan_no; the app reads master, detail and branch as objects,
        // approve_flag "0" new, "1" approved, "2" stopped
        c.put("PubPlanSheet/SelPlanSheet", (r, st) -> ok(J.o("master", select(r, st, "PLAN"))));
        c.put("PubPlanSheet/SelectPlanSheetSingle", (r, st) -> planAnswer(find(st, "PLAN", J.s(r.body, "plan_no")), ""));
        c.put("PubPlanSheet/SavePlanSheet", (r, st) -> {
            JsonObject body = J.copy(r.body);
            body.addProperty("sheet_no", J.s(r.body, "plan_no"));
            JsonObject s = save(copyReq(r, body), st, "PLAN", "PS");
            s.getAsJsonObject("master").addProperty("plan_no", J.s(s, "sheet_no"));
            s.add("branch", J.arr(r.body, "branch"));
            return planAnswer(s, "保存成功");
        });
        c.put("PubPlanSheet/ApprovePlanSheet", (r, st) -> {
            JsonObject s = find(st, "PLAN", J.s(r.body, "plan_no"));
            if (approved(s) || "2".equals(J.s(s.getAsJsonObject("master"), "approve_flag"))) {
                throw new Fail("单据[" + J.s(s, "sheet_no") + "]已审核");
            }
            JsonObject m = s.getAsJsonObject("master");
            m.addProperty("approve_flag", "1");
            m.addProperty("confirm_man", J.s(J.obj(r.body, "master"), "confirm_man"));
            m.addProperty("confirm_date", Store.now());
            st.dirty = true;
            return planAnswer(s, "审核成功");
        });
        c.put("PubPlanSheet/DelPlanSheet", (r, st) -> {
            JsonObject body = J.copy(r.body);
            body.addProperty("sheet_no", J.s(r.body, "plan_no"));
            return delAnswer(copyReq(r, body), st, "PLAN");
        });
        c.put("PubPlanSheet/StopPlanSheet", (r, st) -> {
            JsonObject s = find(st, "PLAN", J.s(r.body, "plan_no"));
            if (!approved(s)) {
                throw new Fail("单据[" + J.s(s, "sheet_no") + "]未审核，不能终止");
            }
            JsonObject m = s.getAsJsonObject("master");
            m.addProperty("approve_flag", "2");
            m.addProperty("stop_man", J.s(J.obj(r.body, "master"), "stop_man"));
            m.addProperty("stop_date", Store.now());
            st.dirty = true;
            return planAnswer(s, "终止成功");
        });
    }

    private static ErpServer.Resp planAnswer(JsonObject s, String message) {
        return ok(J.o("master", s.get("master"), "detail", J.arr(s, "detail"), "branch", J.arr(s, "branch"), "Message", message));
    }

    // ================================================================== answers

    private static JsonObject diffRow(Store st, Map<String, JsonObject> rows, JsonObject line) {
        String no = J.s(line, "item_no");
        return rows.computeIfAbsent(no, k -> {
            JsonObject it = st.item(no);
            return J.o("item_no", no, "item_name", it == null ? J.s(line, "item_name") : J.s(it, "item_name"),
                    "item_subno", it == null ? "" : J.s(it, "item_subno"), "item_size", it == null ? "" : J.s(it, "item_size"),
                    "unit_no", it == null ? "" : J.s(it, "unit_no"), "item_barcode", J.s(line, "item_barcode"),
                    "orgi_qty", 0, "real_qty", 0, "diff_qty", 0);
        });
    }

    private static Req copyReq(Req r, JsonObject body) {
        Req c = new Req();
        c.deviceId = r.deviceId;
        c.branchNo = r.branchNo;
        c.posId = r.posId;
        c.body = body;
        return c;
    }

    private static ErpServer.Resp saveAnswer(Store st, JsonObject s) {
        return ok(J.o("master", s.get("master"), "detail", withStock(st, s), "message", "保存成功"));
    }

    private static ErpServer.Resp approveListAnswer(JsonObject s) {
        return ok(J.o("master", J.array(List.of(s.getAsJsonObject("master"))), "message", "审核成功", "result", "Y"));
    }

    private static ErpServer.Resp singleListAnswer(Store st, JsonObject s) {
        return ok(J.o("master", J.array(List.of(s.getAsJsonObject("master"))), "detail", withStock(st, s),
                "is_haven_introduce", "0", "isIntroduceLock", J.s(s.getAsJsonObject("master"), "intro_lock_status"),
                "isIntroducePosID", J.s(s.getAsJsonObject("master"), "intro_lock_pos")));
    }

    private static ErpServer.Resp objAnswer(JsonObject s, String message) {
        return ok(J.o("master", s.get("master"), "detail", s.get("detail"), "message", message, "result", "Y"));
    }

    private static ErpServer.Resp delAnswer(Req r, Store st, String family) {
        del(r, st, family);
        return ok(J.o("message", "删除成功", "result", "Y"));
    }

    // ================================================================== the store of sheets

    static String sheetNo(JsonObject body) {
        String no = J.s(body, "sheet_no");
        if (no.isEmpty()) {
            no = J.s(J.obj(body, "master"), "sheet_no");
        }
        if (no.isEmpty()) {
            no = J.any(body, "SheetNo", "sheetNo", "Temp");
        }
        return no;
    }

    /** The sheet of this family (null: of any family) with this number, or null. */
    static JsonObject findOrNull(Store st, String family, String sheetNo) {
        if (sheetNo == null || sheetNo.isEmpty()) {
            return null;
        }
        for (JsonObject s : st.rows("sheets")) {
            if ((family == null || family.equals(J.s(s, "family"))) && sheetNo.equalsIgnoreCase(J.s(s, "sheet_no"))) {
                return s;
            }
        }
        return null;
    }

    static JsonObject find(Store st, String family, String sheetNo) {
        JsonObject s = findOrNull(st, family, sheetNo);
        if (s == null) {
            throw new Fail("单据[" + sheetNo + "]不存在");
        }
        return s;
    }

    private static boolean approved(JsonObject s) {
        return "1".equals(J.s(s.getAsJsonObject("master"), "approve_flag"));
    }

    private static String newSheetNo(Store st, String trans) {
        String day = LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"));
        return trans + day + String.format("%04d", st.next("sheet_" + trans + day));
    }

    static JsonObject save(Req r, Store st, String family, String defaultTrans) {
        return save(r.body, r, st, family, defaultTrans);
    }

    /** Stores master and detail; a new sheet gets its number, a resubmission with the same iPadUid updates the same sheet. */
    static JsonObject save(JsonObject body, Req r, Store st, String family, String defaultTrans) {
        JsonObject master = J.copy(J.obj(body, "master"));
        JsonArray detail = J.arr(body, "detail");
        String no = sheetNo(body);
        String uid = J.s(body, "iPadUid").isEmpty() ? J.s(master, "iPadUid") : J.s(body, "iPadUid");
        JsonObject s = findOrNull(st, family, no);
        if (s == null && !uid.isEmpty()) {
            for (JsonObject o : st.rows("sheets")) {
                if (family.equals(J.s(o, "family")) && uid.equals(J.s(o, "iPadUid"))) {
                    s = o;
                }
            }
        }
        String trans = J.any(master, "trans_no");
        if (trans.isEmpty()) {
            trans = J.any(body, "trans_no", "TransNo");
        }
        if (trans.isEmpty()) {
            trans = defaultTrans.isEmpty() ? "PI" : defaultTrans;
        }
        if (s != null && approved(s)) {
            throw new Fail("单据[" + J.s(s, "sheet_no") + "]已审核，不能修改");
        }
        if (s == null) {
            if (!no.isEmpty() && !no.toUpperCase().contains("TEMP")) {
                throw new Fail("单据[" + no + "]不存在");
            }
            s = new JsonObject();
            s.addProperty("family", family);
            s.addProperty("sheet_no", newSheetNo(st, trans));
            st.list("sheets").add(s);
        }
        String sheet = J.s(s, "sheet_no");
        String branch = J.s(master, "branch_no").isEmpty() ? r.branch(st) : J.s(master, "branch_no");
        master.addProperty("sheet_no", sheet);
        master.addProperty("trans_no", trans);
        master.addProperty("branch_no", branch);
        master.addProperty("branch_name", st.branchName(branch));
        if (!J.s(master, "d_branch_no").isEmpty()) {
            master.addProperty("d_branch_name", st.branchName(J.s(master, "d_branch_no")));
        }
        if (!J.s(master, "supcust_no").isEmpty()) {
            master.addProperty("supcust_name", st.supName(J.s(master, "supcust_no")));
        }
        JsonObject op = st.operator(J.s(master, "oper_id"));
        if (op != null) {
            master.addProperty("oper_name", J.s(op, "oper_name"));
        }
        if (J.s(master, "oper_date").isEmpty()) {
            master.addProperty("oper_date", Store.now());
        } else {
            // a datetime column: sheets saved offline send yyyy/MM/dd HH:mm:ss
            master.addProperty("oper_date", J.s(master, "oper_date").replace('/', '-'));
        }
        master.addProperty("approve_flag", "0");
        master.addProperty("iPadUid", uid);
        JsonArray lines = new JsonArray();
        double amt = 0;
        double qty = 0;
        int flow = 1;
        for (JsonObject d : J.objects(detail)) {
            JsonObject l = J.copy(d);
            l.addProperty("sheet_no", sheet);
            l.addProperty("trans_no", trans);
            l.addProperty("flow_id", flow++);
            JsonObject it = st.item(J.s(d, "item_no"));
            if (it != null) {
                for (String k : new String[]{"item_name", "item_subno", "item_size", "unit_no", "item_clsno", "item_brandno",
                        "purchase_spec", "sale_price", "base_price"}) {
                    if (J.s(l, k).isEmpty()) {
                        l.add(k, it.get(k));
                    }
                }
                if (J.s(l, "valid_price").isEmpty()) {
                    l.add("valid_price", it.get("price"));
                }
            }
            double q = J.d(l, "real_qty");
            double sub = J.round2(q * J.d(l, "valid_price"));
            if (!J.s(d, "sub_amt").isEmpty() && J.d(d, "sub_amt") != 0) {
                sub = J.d(d, "sub_amt");
            }
            l.addProperty("sub_amt", sub);
            amt += sub;
            qty += q;
            lines.add(l);
        }
        if (!detail.isEmpty() || !s.has("detail")) {
            master.addProperty("sheet_amt", J.round2(amt));
            master.addProperty("total_qty", J.round2(qty));
            if ("SO".equalsIgnoreCase(trans)) {
                // a wholesale sale is owed in full until it is collected (SaveSoSheetPay)
                master.addProperty("should_amt", J.round2(amt));
                master.addProperty("pay_amt", 0);
            }
            s.add("detail", lines);
        }
        s.addProperty("trans_no", trans);
        s.addProperty("iPadUid", uid);
        s.add("master", master);
        st.dirty = true;
        return s;
    }

    /** Approval: the sheet in the request is saved first when it carries lines, then the stock effect of its type applies. */
    static JsonObject approve(Req r, Store st, String family) {
        String no = sheetNo(r.body);
        JsonObject s = findOrNull(st, family, no);
        if (s == null && !J.arr(r.body, "detail").isEmpty()) {
            s = save(r, st, family, "");
        } else if (s != null && !approved(s) && !J.arr(r.body, "detail").isEmpty()) {
            // the lines are taken again, the branches stay those the sheet was saved with
            // (the distribution screens send them the other way round when approving a saved sheet)
            JsonObject was = s.getAsJsonObject("master");
            s = save(r, st, family, "");
            for (String k : new String[]{"branch_no", "branch_name", "d_branch_no", "d_branch_name"}) {
                if (was.has(k)) {
                    s.getAsJsonObject("master").add(k, was.get(k));
                }
            }
        }
        if (s == null) {
            throw new Fail("单据[" + no + "]不存在");
        }
        if (approved(s)) {
            throw new Fail("单据[" + J.s(s, "sheet_no") + "]已审核");
        }
        JsonObject m = s.getAsJsonObject("master");
        String oper = J.any(r.body, "oper_id", "OperId");
        if (oper.isEmpty()) {
            oper = J.s(J.obj(r.body, "master"), "oper_id");
        }
        applyEffect(st, family, s);
        m.addProperty("approve_flag", "1");
        m.addProperty("confirm_man", oper.isEmpty() ? J.s(m, "oper_id") : oper);
        m.addProperty("confirm_date", Store.now());
        m.addProperty("work_date", Store.now());
        st.dirty = true;
        return s;
    }

    static void del(Req r, Store st, String family) {
        String no = sheetNo(r.body);
        JsonObject s = find(st, family, no);
        if (approved(s)) {
            throw new Fail("单据[" + no + "]已审核，不能删除");
        }
        Iterator<JsonElement> it = st.list("sheets").iterator();
        while (it.hasNext()) {
            if (it.next() == s) {
                it.remove();
            }
        }
        st.dirty = true;
    }

    /** The stock moves of an approved sheet, by its type. */
    private static void applyEffect(Store st, String family, JsonObject s) {
        JsonObject m = s.getAsJsonObject("master");
        String trans = J.s(m, "trans_no").toUpperCase();
        String branch = J.s(m, "branch_no");
        String dBranch = J.s(m, "d_branch_no");
        List<JsonObject> lines = J.objects(J.arr(s, "detail"));
        if ("PX".equals(family)) {
            for (JsonObject l : lines) {
                JsonObject it = st.item(J.s(l, "item_no"));
                if (it == null) {
                    continue;
                }
                // new_price is the sale price, new_income_price the purchase price; 0 or absent leaves a price as it was
                for (String[] k : new String[][]{{"new_income_price", "price"}, {"new_price", "sale_price"}, {"new_vip_price", "vip_price"},
                        {"new_distribution_price", "trans_price"}, {"new_base_price", "base_price"}}) {
                    if (J.d(l, k[0]) > 0) {
                        it.addProperty(k[1], J.d(l, k[0]));
                    }
                }
                st.touchItem(it);
            }
            return;
        }
        if ("DC".equals(family)) {
            // a daily fresh count: each counted item's stock becomes its counted total
            Map<String, Double> counted = new LinkedHashMap<>();
            for (JsonObject l : lines) {
                counted.merge(J.s(l, "item_no"), J.d(l, "real_qty"), Double::sum);
            }
            counted.forEach((item, q) -> st.setStock(branch, item, q));
            return;
        }
        if (!"PM".equals(family) && !"JH".equals(family)) {
            return;
        }
        int sign;
        switch (trans) {
            case "PI":
            case "RI":
            case "MI":
            case "DI":
            case "IQ":
            case "OO":
                sign = 1;
                break;
            case "JO": // loss
            case "KO": // requisition for own use
            case "RO":
            case "SO":
            case "MO":
            case "DO":
            case "IO":
                sign = -1;
                break;
            default:
                sign = 0;
        }
        if ("OO".equals(trans) && "-".equals(J.s(m, "db_no").trim())) {
            // a stock adjustment (IA) with way "-" takes out
            sign = -1;
        }
        if (sign == 0) {
            return;
        }
        for (JsonObject l : lines) {
            String item = J.s(l, "item_no");
            double q = J.d(l, "real_qty");
            if (q == 0) {
                q = J.d(l, "large_qty") * Math.max(1, J.d(l, "purchase_spec"));
            }
            if (sign < 0) {
                JsonObject it = st.item(item);
                boolean counted = it == null || !"0".equals(J.s(it, "item_stock"));
                if (counted && "1".equals(st.setting("forbid_negative_stock")) && st.stock(branch, item) < q - 1e-6) {
                    throw new Fail("商品[" + item + "]库存不足，当前库存" + st.stock(branch, item));
                }
            }
            // the distribution and transfer sheets name the sending branch branch_no and the receiving one d_branch_no;
            // what MO, DO and IO send reaches the other branch through its MI, DI or IQ
            boolean receiving = "MI".equals(trans) || "DI".equals(trans) || "IQ".equals(trans);
            st.addStock(receiving && !dBranch.isEmpty() ? dBranch : branch, item, sign * q);
        }
    }

    /** The sheets of a family that match the request's filters, newest first, one page. */
    static JsonArray select(Req r, Store st, String family) {
        JsonObject b = r.body;
        String trans = J.any(b, "trans_no", "TransNo");
        String no = J.s(b, "sheet_no");
        String branch = J.s(b, "branch_no");
        String dBranch = J.s(b, "d_branch_no");
        String sup = J.any(b, "supcust_no", "custom_no");
        String flag = J.any(b, "approveFalg", "approveflag", "approve_flag", "approveFlag");
        String begin = J.any(b, "begintime", "begin_datetime", "start_date");
        String end = J.any(b, "endtime", "end_datetime", "end_date");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : st.rows("sheets")) {
            if (!family.equals(J.s(s, "family"))) {
                continue;
            }
            JsonObject m = s.getAsJsonObject("master");
            if (!trans.isEmpty() && !trans.equalsIgnoreCase(J.s(m, "trans_no"))) {
                continue;
            }
            if (!no.isEmpty() && !J.contains(J.s(m, "sheet_no"), no)) {
                continue;
            }
            if (!branch.isEmpty() && !branch.equals(J.s(m, "branch_no")) && !branch.equals(J.s(m, "d_branch_no"))) {
                continue;
            }
            if (!dBranch.isEmpty() && !dBranch.equals(J.s(m, "d_branch_no"))) {
                continue;
            }
            if (!sup.isEmpty() && !sup.equals(J.s(m, "supcust_no"))) {
                continue;
            }
            if (!J.s(b, "db_no").isEmpty() && !J.s(b, "db_no").equals(J.s(m, "db_no"))) {
                // the stock adjustment list's way filter (+ in, - out)
                continue;
            }
            if (("0".equals(flag) || "1".equals(flag) || "2".equals(flag)) && !flag.equals(J.s(m, "approve_flag"))) {
                continue;
            }
            String day = J.s(m, "oper_date");
            day = day.length() >= 10 ? day.substring(0, 10) : day;
            if (!begin.isEmpty() && day.compareTo(begin.length() >= 10 ? begin.substring(0, 10) : begin) < 0) {
                continue;
            }
            if (!end.isEmpty() && day.compareTo(end.length() >= 10 ? end.substring(0, 10) : end) > 0) {
                continue;
            }
            out.add(m);
        }
        out.sort(Comparator.comparing((JsonObject m) -> J.s(m, "oper_date")).thenComparing(m -> J.s(m, "sheet_no")).reversed());
        int size = J.i(b, "Size", J.i(b, "PageSize", 0));
        int index = J.i(b, "Index", J.i(b, "PageIndex", 1));
        if (index <= 0) {
            index = 1;
        }
        return DownloadCalls.page(out, index, size);
    }

    static JsonObject single(Req r, Store st, String family) {
        return find(st, family, sheetNo(r.body));
    }

    /** The lines with the branch's current stock. */
    static JsonArray withStock(Store st, JsonObject s) {
        JsonObject m = s.getAsJsonObject("master");
        String branch = J.s(m, "branch_no");
        JsonArray out = new JsonArray();
        for (JsonObject l : J.objects(J.arr(s, "detail"))) {
            JsonObject v = J.copy(l);
            v.addProperty("stock_qty", st.stock(branch, J.s(l, "item_no")));
            if (!J.s(m, "d_branch_no").isEmpty()) {
                v.addProperty("d_stock_qty", st.stock(J.s(m, "d_branch_no"), J.s(l, "item_no")));
            }
            JsonObject it = st.item(J.s(l, "item_no"));
            if (it != null && J.s(v, "item_stock").isEmpty()) {
                v.addProperty("item_stock", "0".equals(J.s(it, "item_stock")) ? "false" : "true");
            }
            out.add(v);
        }
        return out;
    }

    private static String printText(Store st, JsonObject s) {
        JsonObject m = s.getAsJsonObject("master");
        StringBuilder sb = new StringBuilder();
        sb.append("单号:").append(J.s(m, "sheet_no")).append('\n');
        sb.append("门店仓库:").append(J.s(m, "branch_name")).append('\n');
        for (JsonObject l : J.objects(J.arr(s, "detail"))) {
            sb.append(J.s(l, "item_no")).append(' ').append(J.s(l, "item_name")).append(' ')
                    .append(J.d(l, "real_qty")).append(" x ").append(J.d(l, "valid_price")).append('\n');
        }
        sb.append("合计:").append(J.d(m, "sheet_amt"));
        return sb.toString();
    }

    /** The source types a sheet type is brought in from ("引单"); CD and CH name theirs in src_trans_no. */
    private static final Map<String, List<String>> IMPORT_FROM = Map.of(
            "PI", List.of("PO"), "RO", List.of("PI", "MI"), "MI", List.of("MO"), "MO", List.of("YH"),
            "DI", List.of("DO"), "DO", List.of("DA"), "IQ", List.of("IO"), "IO", List.of("DA"),
            "SO", List.of("SS"), "RI", List.of("SO"));

    /**
     * The approved sheets that a new sheet of type TransNo can be brought in from, newest first, one page:
     * of the source types, those already brought into a sheet of that type marked is_used "1"; sheets sent to a
     * branch (MO, DO, IO) or asking it to send (YH, DA) only for that branch.
     */
    private static ErpServer.Resp importSheet(Req r, Store st) {
        String target = J.any(r.body, "TransNo", "trans_no").toUpperCase();
        String src = J.s(r.body, "src_trans_no").toUpperCase();
        List<String> from = src.isEmpty() ? IMPORT_FROM.getOrDefault(target, List.of()) : List.of(src);
        String branch = r.branch(st);
        String sup = J.any(r.body, "supcust_no", "custom_no");
        String dBranch = J.s(r.body, "d_branch_no");
        String no = J.s(r.body, "sheet_no");
        String used = ",";
        for (JsonObject s : st.rows("sheets")) {
            if (target.equalsIgnoreCase(J.s(s, "trans_no"))) {
                used += J.s(s.getAsJsonObject("master"), "voucher_no") + ",";
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : st.rows("sheets")) {
            JsonObject m = s.getAsJsonObject("master");
            String trans = J.s(m, "trans_no").toUpperCase();
            if (!"PM".equals(J.s(s, "family")) || !approved(s) || !from.contains(trans)) {
                continue;
            }
            // sheets addressed to another branch (what it sends, or a request to it) are brought in there
            // a re-check (CH) of what a branch sends out is made by the sending branch
            boolean sent = !"CH".equals(target) && ("MO".equals(trans) || "DO".equals(trans) || "IO".equals(trans) || "YH".equals(trans) || "DA".equals(trans));
            if (sent ? !branch.equals(J.s(m, "d_branch_no")) : !branch.equals(J.s(m, "branch_no"))) {
                continue;
            }
            if (!sup.isEmpty() && !sup.equals(J.s(m, "supcust_no")) || !dBranch.isEmpty() && !dBranch.equals(J.s(m, "d_branch_no"))
                    || !no.isEmpty() && !J.contains(J.s(m, "sheet_no"), no)) {
                continue;
            }
            JsonObject v = J.copy(m);
            v.addProperty("is_used", used.contains("," + J.s(m, "sheet_no") + ",") ? "1" : "0");
            out.add(v);
        }
        out.sort(Comparator.comparing((JsonObject m) -> J.s(m, "oper_date")).thenComparing(m -> J.s(m, "sheet_no")).reversed());
        return ok(J.o("master", DownloadCalls.page(out, Math.max(1, J.i(r.body, "Index", 1)), J.i(r.body, "Size", 0))));
    }

    /**
     * A source sheet read to be brought in (isIntroduce) to a sheet of type trans_no: each line carries what the
     * approved sheets of that type already took from it, as ret_qty for a purchase return (sheetType 13), else
     * as order_qty (the screens bring in the rest).
     */
    private static ErpServer.Resp introduceAnswer(Req r, Store st, JsonObject s) {
        String target = J.s(r.body, "trans_no").toUpperCase();
        String key = J.i(r.body, "sheetType", 0) == 13 || "RO".equals(target) ? "ret_qty" : "order_qty";
        JsonArray lines = withStock(st, s);
        if (!target.isEmpty()) {
            for (JsonObject l : J.objects(lines)) {
                double taken = 0;
                for (JsonObject o : st.rows("sheets")) {
                    if (target.equals(J.s(o, "trans_no")) && approved(o)
                            && J.s(s, "sheet_no").equals(J.s(o.getAsJsonObject("master"), "voucher_no"))) {
                        for (JsonObject ol : J.objects(J.arr(o, "detail"))) {
                            if (J.s(l, "item_no").equals(J.s(ol, "item_no"))) {
                                taken += J.d(ol, "real_qty");
                            }
                        }
                    }
                }
                l.addProperty(key, J.round2(taken));
            }
        }
        return ok(J.o("master", J.array(List.of(s.getAsJsonObject("master"))), "detail", lines,
                "is_haven_introduce", "0", "isIntroduceLock", J.s(s.getAsJsonObject("master"), "intro_lock_status"),
                "isIntroducePosID", J.s(s.getAsJsonObject("master"), "intro_lock_pos")));
    }

    /** A return request (RA): the requested lines become purchase return (RO) sheets, one per main supplier of the items. */
    private static ErpServer.Resp generateRo(Req r, Store st) {
        String branch = r.branch(st);
        Map<String, JsonArray> bySup = new LinkedHashMap<>();
        for (JsonObject l : J.objects(J.arr(r.body, "detail"))) {
            JsonObject it = st.item(J.s(l, "item_no"));
            String sup = it == null ? J.s(l, "main_supcust") : J.s(it, "main_supcust");
            bySup.computeIfAbsent(sup, k -> new JsonArray()).add(J.o("item_no", J.s(l, "item_no"), "real_qty", J.d(l, "real_qty")));
        }
        List<JsonObject> masters = new ArrayList<>();
        for (Map.Entry<String, JsonArray> e : bySup.entrySet()) {
            JsonObject body = J.o("master", J.o("trans_no", "RO", "branch_no", branch, "supcust_no", e.getKey(),
                    "oper_id", J.s(J.obj(r.body, "master"), "oper_id")), "detail", e.getValue());
            masters.add(save(body, r, st, "PM", "RO").getAsJsonObject("master"));
        }
        return ok(J.o("master", J.array(masters), "message", "生成成功"));
    }

    /** Combined items come back as their components (seed field combine_items: [{item_no, qty}]). */
    private static JsonArray splitCombined(Store st, JsonArray detail) {
        JsonArray out = new JsonArray();
        for (JsonObject l : J.objects(detail)) {
            JsonObject it = st.item(J.s(l, "item_no"));
            JsonArray parts = it == null ? new JsonArray() : J.arr(it, "combine_items");
            if (parts.isEmpty()) {
                out.add(l);
                continue;
            }
            for (JsonObject p : J.objects(parts)) {
                JsonObject sub = J.copy(l);
                JsonObject pit = st.item(J.s(p, "item_no"));
                sub.addProperty("item_no", J.s(p, "item_no"));
                sub.addProperty("item_name", pit == null ? "" : J.s(pit, "item_name"));
                sub.addProperty("real_qty", J.round2(J.d(l, "real_qty") * J.d(p, "qty")));
                out.add(sub);
            }
        }
        return out;
    }

    /** A count sheet (master.check_no) is refused once its stocktake batch is approved: the batch's stock is settled. */
    private static Req batchOpen(Req r, Store st) {
        JsonObject pd = findOrNull(st, "PD", J.s(J.obj(r.body, "master"), "check_no").trim());
        if (pd != null && approved(pd)) {
            throw new Fail("盘点批号[" + J.s(pd, "sheet_no") + "]已审核");
        }
        return r;
    }

    /** CR pages: the first page creates the sheet, later pages (same sheet_no) add their lines. */
    private static ErpServer.Resp saveCrPage(Req r, Store st) {
        batchOpen(r, st);
        boolean first = "1".equals(J.s(r.body, "isFirstPage")) || "true".equalsIgnoreCase(J.s(r.body, "isFirstPage"));
        String no = J.s(r.body, "sheet_no");
        JsonObject s;
        if (first || no.isEmpty()) {
            JsonObject body = J.copy(r.body);
            body.addProperty("sheet_no", "");
            s = save(body, r, st, "CR", "CR");
        } else {
            s = find(st, "CR", no);
            JsonArray lines = J.arr(s, "detail");
            int flow = lines.size() + 1;
            double amt = J.d(s.getAsJsonObject("master"), "sheet_amt");
            for (JsonObject d : J.objects(J.arr(r.body, "detail"))) {
                JsonObject l = J.copy(d);
                l.addProperty("sheet_no", no);
                l.addProperty("flow_id", flow++);
                lines.add(l);
                amt += J.d(l, "real_qty") * J.d(l, "in_price");
            }
            s.add("detail", lines);
            s.getAsJsonObject("master").addProperty("sheet_amt", J.round2(amt));
            st.dirty = true;
        }
        // the end page answers every line of the sheet (the app replaces its local lines with them)
        boolean end = "1".equals(J.s(r.body, "isEndPage")) || "true".equalsIgnoreCase(J.s(r.body, "isEndPage"));
        return ok(J.o("master", s.get("master"), "detail", end ? J.arr(s, "detail") : J.arr(r.body, "detail"), "message", "保存成功", "result", "Y"));
    }

    /**
     * The difference handling's ticks (t_im_check_sum.process_status) of a stocktake batch, kept per item in the
     * batch's "process" map: SavePdSheetDetail sets the listed items, SavePdSheetDetailAll (flag "1" all, "2" none)
     * every counted item of the batch.
     */
    private static ErpServer.Resp pdDetail(Req r, Store st, boolean all) {
        JsonObject s = find(st, "PD", sheetNo(r.body));
        if (approved(s)) {
            throw new Fail("盘点批号[" + J.s(s, "sheet_no") + "]已审核");
        }
        JsonObject process = J.obj(s, "process");
        if (all) {
            String status = "1".equals(J.s(r.body, "flag")) ? "1" : "0";
            for (String no : countedOf(st, s, true).keySet()) {
                process.addProperty(no, status);
            }
        } else {
            for (JsonObject d : J.objects(J.arr(r.body, "detail"))) {
                process.addProperty(J.s(d, "item_no"), "1".equals(J.s(d, "process_status").trim()) ? "1" : "0");
            }
        }
        s.add("process", process);
        st.dirty = true;
        return ok(J.o("result", "Y", "message", "保存成功"), "保存成功");
    }

    /**
     * One row per item of a stocktake batch (t_im_check_sum): type "" the counted items, "D" counted above stock,
     * "P" counted with a difference, "L" items of the batch's range with stock that were not counted. Counted =
     * the batch's approved CR sheets; process_status = the item's tick (ticked unless unticked). An approved batch
     * answers from the rows it held when it was approved.
     */
    static List<JsonObject> checkSummary(Store st, JsonObject pd, String type) {
        boolean lost = "L".equalsIgnoreCase(type);
        List<JsonObject> all = approved(pd) && pd.has("sum") ? J.objects(J.arr(pd, lost ? "sum_l" : "sum")) : liveSummary(st, pd, lost);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : all) {
            double balance = J.d(row, "balance_qty");
            if ("D".equalsIgnoreCase(type) && balance <= 0 || "P".equalsIgnoreCase(type) && balance == 0) {
                continue;
            }
            rows.add(row);
        }
        return rows;
    }

    private static List<JsonObject> liveSummary(Store st, JsonObject pd, boolean lost) {
        JsonObject m = pd.getAsJsonObject("master");
        String branch = J.s(m, "branch_no");
        Map<String, Double> counted = countedOf(st, pd, true);
        List<String> items = new ArrayList<>();
        if (lost) {
            for (JsonObject it : st.rows("items")) {
                if (!counted.containsKey(J.s(it, "item_no")) && inRange(m, it) && st.stock(branch, J.s(it, "item_no")) != 0) {
                    items.add(J.s(it, "item_no"));
                }
            }
        } else {
            items.addAll(counted.keySet());
        }
        JsonObject process = J.obj(pd, "process");
        List<JsonObject> rows = new ArrayList<>();
        for (String no : items) {
            JsonObject it = st.item(no);
            double stock = st.stock(branch, no);
            double check = counted.getOrDefault(no, 0.0);
            rows.add(J.o("item_no", no, "item_subno", it == null ? "" : J.s(it, "item_subno"),
                    "item_barcode", it == null ? "" : J.s(it, "item_subno"), "item_name", it == null ? "" : J.s(it, "item_name"),
                    "color_name", "", "size_name", "", "stock_qty", stock, "check_qty", J.round2(check),
                    "balance_qty", J.round2(check - stock), "process_status", "0".equals(J.s(process, no)) ? "0" : "1"));
        }
        return rows;
    }

    /** Whether an item lies in the batch's range (oper_range 2 classes, 3 brands, 4/5 suppliers, comma lists; check_season). */
    private static boolean inRange(JsonObject m, JsonObject it) {
        String range = J.s(m, "oper_range").trim();
        String field = "2".equals(range) ? "item_clsno" : "3".equals(range) ? "item_brandno"
                : "4".equals(range) || "5".equals(range) ? "main_supcust" : "";
        if (!field.isEmpty() && !J.s(m, "check_cls").trim().isEmpty()) {
            boolean in = false;
            for (String c : J.s(m, "check_cls").split(",")) {
                String v = J.s(it, field);
                in |= !c.trim().isEmpty() && ("item_clsno".equals(field) ? v.startsWith(c.trim()) : v.equals(c.trim()));
            }
            if (!in) {
                return false;
            }
        }
        return J.s(m, "check_season").trim().isEmpty() || J.s(m, "check_season").trim().equals(J.s(it, "season_no"));
    }

    /** Counted quantities of a stocktake batch: its own lines plus its CR sheets (only approved ones when asked). */
    private static Map<String, Double> countedOf(Store st, JsonObject pd, boolean approvedOnly) {
        String batch = J.s(pd, "sheet_no");
        Map<String, Double> counted = new LinkedHashMap<>();
        for (JsonObject l : J.objects(J.arr(pd, "detail"))) {
            counted.merge(J.s(l, "item_no"), J.d(l, "real_qty"), Double::sum);
        }
        for (JsonObject cr : st.rows("sheets")) {
            if ("CR".equals(J.s(cr, "family")) && batch.equals(J.s(cr.getAsJsonObject("master"), "check_no"))
                    && (!approvedOnly || approved(cr))) {
                for (JsonObject l : J.objects(J.arr(cr, "detail"))) {
                    counted.merge(J.s(l, "item_no"), J.d(l, "real_qty"), Double::sum);
                }
            }
        }
        return counted;
    }

    /**
     * Batch approval: each ticked counted item's stock becomes its counted total (approved CR sheets of the batch);
     * the batch keeps its summary as it stood for the reports.
     */
    private static ErpServer.Resp approvePd(Req r, Store st) {
        JsonObject s = find(st, "PD", sheetNo(r.body));
        if (approved(s)) {
            throw new Fail("盘点批号[" + J.s(s, "sheet_no") + "]已审核");
        }
        List<JsonObject> sum = liveSummary(st, s, false);
        if (sum.isEmpty()) {
            throw new Fail("盘点批号[" + J.s(s, "sheet_no") + "]还未进行盘点操作");
        }
        s.add("sum", J.array(sum));
        s.add("sum_l", J.array(liveSummary(st, s, true)));
        JsonObject m = s.getAsJsonObject("master");
        String branch = J.s(m, "branch_no");
        int n = 0;
        for (JsonObject row : sum) {
            if ("1".equals(J.s(row, "process_status"))) {
                st.setStock(branch, J.s(row, "item_no"), J.d(row, "check_qty"));
                n++;
            }
        }
        m.addProperty("approve_flag", "1");
        m.addProperty("confirm_man", J.s(r.body, "oper_id"));
        m.addProperty("confirm_date", Store.now());
        st.dirty = true;
        String message = "审核成功，" + n + "个商品库存已按盘点数调整";
        return ok(J.o("master", m, "result", "Y", "message", message), message);
    }
}

