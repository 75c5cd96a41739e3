// Stand-in for the ERP back end of the POS client: device binding, version check, operator login, flow numbers.
package com.taltetro.erpstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.taltetro.erpstub.ErpServer.Fail;
import static com.taltetro.erpstub.ErpServer.Req;
import static com.taltetro.erpstub.ErpServer.ok;

final class LoginCalls {
    private LoginCalls() {
    }

    static void register(Map<String, ErpServer.Call> c) {
        c.put("DeviceCheck/GetDeviceBranchPosId", LoginCalls::branchPosId);
        c.put("DeviceCheck/GetDeviceBranch", (r, st) -> {
            JsonArray a = new JsonArray();
            for (JsonObject b : st.rows("branches")) {
                a.add(J.o("branch_no", J.s(b, "branch_no"), "branch_name", J.s(b, "branch_name")));
            }
            return ok(a);
        });
        c.put("DeviceCheck/GetDevicePosId", LoginCalls::posIds);
        c.put("DeviceCheck/GetDeviceCheck", LoginCalls::deviceCheck);
        c.put("DeviceCheck/GetDeviceMchNo", (r, st) -> {
            JsonObject d = binding(st, r.deviceId);
            String branch = d == null ? r.branch(st) : J.s(d, "branch_no");
            JsonObject b = st.branch(branch);
            return ok(J.o("mch_no", b == null ? "" : J.s(b, "mch_no"), "branch_no", branch,
                    "pos_id", d == null ? r.posId : J.s(d, "pos_id")));
        });
        c.put("Download/DownloadApkInfo", (r, st) -> {
            // The server names the APK version it holds (apk_version, else the client's own) and the size (hex) of that
            // held file (GetApk, apk/<version>.apk; 0 when none), so the client offers a newer held APK as an update.
            String apk = st.setting("apk_version");
            String name = apk.isEmpty() ? r.version : apk;
            byte[] held;
            try {
                held = FileCalls.get(st, st.dataDir(), "apk/" + name + ".apk");
            } catch (java.io.IOException e) {
                held = null;
            }
            // The client versions this server serves (client_versions, comma separated; empty serves all): another
            // version gets isServerVersionBefore "N" and a VersionInfo naming the served ones.
            String served = st.setting("client_versions");
            boolean serves = served.isEmpty() || java.util.Arrays.asList(served.split("\\s*,\\s*")).contains(r.version);
            String info = serves ? "" : "服务端支持的APK版本为" + served + "，当前APK版本" + r.version + "不在其中，继续登录可能存在未知异常！";
            return ok(J.o("isServerVersionBefore", serves ? "Y" : "N", "VersionInfo", info, "Temp", Long.toHexString(held == null ? 0 : held.length)),
                    name);
        });
        c.put("Operator/Login", LoginCalls::operatorLogin);
        c.put("GetFlowNo/GetMaxFlowNo", (r, st) -> {
            String day = LocalDate.now().format(Store.DAY);
            return ok(J.o("today", day, "flowNo", String.valueOf(maxFlowNo(st, r.posId, day))));
        });
    }

    static JsonObject binding(Store st, String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) {
            return null;
        }
        return st.find("devices", "device_id", deviceId);
    }

    private static String productVer(Store st) {
        String v = st.setting("product_ver");
        return v.isEmpty() ? "5" : v;
    }

    private static String checkCodeMark(Store st) {
        return st.setting("device_check_code").isEmpty() ? "" : "1";
    }

    private static ErpServer.Resp branchPosId(Req r, Store st) {
        JsonObject d = binding(st, r.deviceId);
        if (d == null) {
            return ok(J.o("productVer", productVer(st), "branchNo", "", "branch_name", "", "posId", "",
                    "checkCode", checkCodeMark(st)));
        }
        String b = J.s(d, "branch_no");
        return ok(J.o("productVer", productVer(st), "branchNo", b, "branch_name", st.branchName(b),
                "posId", J.s(d, "pos_id"), "checkCode", checkCodeMark(st)));
    }

    /** The POS numbers of a branch that no other device holds. */
    private static ErpServer.Resp posIds(Req r, Store st) {
        String branchNo = J.s(r.body, "Temp");
        JsonObject b = st.branch(branchNo);
        if (b == null) {
            throw new Fail("门店仓库[" + branchNo + "]不存在");
        }
        JsonArray a = new JsonArray();
        for (com.google.gson.JsonElement e : J.arr(b, "pos_ids")) {
            String pos = e.getAsString();
            JsonObject holder = holderOf(st, branchNo, pos);
            if (holder == null || J.s(holder, "device_id").equals(r.deviceId)) {
                a.add(pos);
            }
        }
        return ok(a);
    }

    private static JsonObject holderOf(Store st, String branchNo, String posId) {
        for (JsonObject d : st.rows("devices")) {
            if (J.s(d, "branch_no").equals(branchNo) && J.s(d, "pos_id").equals(posId)) {
                return d;
            }
        }
        return null;
    }

    private static JsonObject checkData(Store st, JsonObject d) {
        String b = J.s(d, "branch_no");
        JsonObject branch = st.branch(b);
        return J.o("ProductVer", productVer(st), "BranchNo", b, "BranchName", st.branchName(b),
                "PosId", J.s(d, "pos_id"),
                "trade_type", branch == null ? "" : J.s(branch, "trade_type"),
                "trade_name", branch == null ? "" : J.s(branch, "trade_name"));
    }

    private static ErpServer.Resp deviceCheck(Req r, Store st) {
        String flag = J.s(r.body, "CheckFlag");
        if (r.deviceId.isEmpty()) {
            throw new Fail("设备号异常：请求中没有设备号");
        }
        if ("0".equals(flag)) {
            // binding / registration from the connect settings
            String code = st.setting("device_check_code");
            if (!code.isEmpty() && !code.equals(J.s(r.body, "CheckCode"))) {
                throw new Fail("管理员验证码错误");
            }
            JsonObject b = st.branch(r.branchNo);
            if (b == null) {
                throw new Fail("门店仓库[" + r.branchNo + "]不存在");
            }
            boolean posKnown = false;
            for (com.google.gson.JsonElement e : J.arr(b, "pos_ids")) {
                posKnown |= e.getAsString().equals(r.posId);
            }
            if (!posKnown) {
                throw new Fail("POS机号[" + r.posId + "]不属于门店仓库[" + r.branchNo + "]");
            }
            JsonObject holder = holderOf(st, r.branchNo, r.posId);
            if (holder != null && !J.s(holder, "device_id").equals(r.deviceId)) {
                throw new Fail("POS机号[" + r.posId + "]已被其他设备登记使用");
            }
            JsonObject d = binding(st, r.deviceId);
            if (d == null) {
                d = new JsonObject();
                d.addProperty("device_id", r.deviceId);
                st.list("devices").add(d);
            }
            d.addProperty("branch_no", r.branchNo);
            d.addProperty("pos_id", r.posId);
            d.addProperty("remarks", J.s(r.body, "Temp"));
            d.addProperty("bind_date", Store.now());
            st.dirty = true;
            return ok(checkData(st, d));
        }
        JsonObject d = binding(st, r.deviceId);
        if (d == null) {
            throw new Fail("设备号异常：本设备尚未登记，请在连接设置中选择门店仓库和POS机号后确定登记");
        }
        if (!J.s(r.body, "Temp").isEmpty()) {
            d.addProperty("remarks", J.s(r.body, "Temp"));
            st.dirty = true;
        }
        return ok(checkData(st, d));
    }

    private static ErpServer.Resp operatorLogin(Req r, Store st) {
        String operId = J.s(r.body, "OperId");
        String pw = J.s(r.body, "Password");
        JsonObject op = st.operator(operId);
        if (op == null) {
            throw new Fail("操作员[" + operId + "]不存在");
        }
        if (!"1".equals(J.s(op, "oper_status").isEmpty() ? "1" : J.s(op, "oper_status"))) {
            throw new Fail("操作员[" + operId + "]已停用");
        }
        if (!J.s(op, "oper_pw").equals(pw)) {
            throw new Fail("密码错误");
        }
        JsonObject d = binding(st, r.deviceId);
        String branch = d == null ? r.branchNo : J.s(d, "branch_no");
        String opBranch = J.s(op, "branch_no");
        if (!opBranch.isEmpty() && !opBranch.equals(branch)) {
            throw new Fail("操作员[" + operId + "]不属于门店仓库[" + branch + "]");
        }
        JsonArray locks = new JsonArray();
        for (JsonObject l : st.rows("sheetlock_settings")) {
            locks.add(l);
        }
        JsonObject data = J.o(
                "message", J.s(op, "oper_name"),
                "intValue", J.s(op, "grant_sale").isEmpty() ? "2" : J.s(op, "grant_sale"),
                "cashier_grant", J.s(op, "cashier_grant"),
                "stringValue", J.s(op, "string_value"),
                "is_granted", J.s(op, "is_granted").isEmpty() ? "1" : J.s(op, "is_granted"),
                // the account table the grants come from, as the permission screen names it
                "oper_type", "1".equals(J.s(op, "grant_sale")) ? "cashier" : "operator",
                "menu_list", J.arr(op, OtherCalls.grantKey("1".equals(J.s(op, "grant_sale")) ? "cashier" : "operator")),
                "sheetlock_list", locks,
                "FuncValAdd_18", st.setting("FuncValAdd_18").isEmpty() ? "false" : st.setting("FuncValAdd_18"));
        return ok(data);
    }

    /** Highest flow number of this POS's sales of the day (bill no = PosId + yyyyMMdd + NNNN). */
    static int maxFlowNo(Store st, String posId, String day) {
        int max = 0;
        String prefix = posId + day;
        // sales and member recharges draw their numbers from the same series
        List<JsonObject> used = new ArrayList<>(st.rows("sales"));
        used.addAll(st.rows("vip_flows"));
        for (JsonObject s : used) {
            String no = J.s(s, "flow_no");
            if (no.startsWith(prefix) && no.length() > prefix.length()) {
                try {
                    max = Math.max(max, Integer.parseInt(no.substring(prefix.length())));
                } catch (NumberFormatException ignored) {
                    // a number of another layout
                }
            }
        }
        return max;
    }
}
