// Stand-in for the ERP back end of the POS client: the non-"call/" paths (uploads, sheet images, QR code, APK).
package com.taltetro.erpstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Upload/&lt;PosId&gt;_dbLog.db, UploadSheet/&lt;file&gt;/&lt;PosId&gt;, UploadSheetImg/&lt;file&gt;/&lt;sheetNo&gt;/&lt;OperId&gt;/&lt;password&gt;/&lt;PosId&gt;
 * (POST, raw bytes), GetSheetImg?sheetNo&amp;operId&amp;password&amp;posid, GetPic?fullPathName=, GetWeiXinQRcode?branchNo=,
 * GetApk?fileName= (GET). Files go to dataDir (or memory when there is none).
 */
final class FileCalls {
    private FileCalls() {
    }

    static void serve(HttpExchange ex, ErpServer.Req r, Store st, Path dataDir, Object lock) throws IOException {
        String[] seg = r.path.split("/");
        String head = seg[0];
        synchronized (lock) {
            if ("Upload".equalsIgnoreCase(head) && seg.length >= 2) {
                String name = safe(r.path.substring(head.length() + 1));
                put(st, dataDir, "uploads/" + name, r.raw);
                record(st, "log", name, r.raw.length);
                ErpServer.sendJson(ex, 200, J.o("Code", 0, "Message", "", "Data", J.o("file", name, "size", r.raw.length)));
            } else if ("UploadSheet".equalsIgnoreCase(head) && seg.length >= 3) {
                String name = safe(seg[1]);
                put(st, dataDir, "uploads/sheets/" + safe(seg[2]) + "_" + name, r.raw);
                String text = new String(r.raw, StandardCharsets.UTF_8);
                int lines = text.isEmpty() ? 0 : text.split("\r?\n").length;
                record(st, "sheet", name, r.raw.length);
                ErpServer.sendJson(ex, 200, J.o("Code", 0, "Message", "", "Data", J.o("file", name, "lines", lines)));
            } else if ("UploadSheetImg".equalsIgnoreCase(head) && seg.length >= 6) {
                String file = safe(seg[1]);
                String sheetNo = safe(seg[2]);
                if (!passwordOk(st, seg[3], seg[4])) {
                    ErpServer.sendJson(ex, 200, J.o("Code", 1, "Message", "操作员或密码错误", "Data", null));
                    return;
                }
                put(st, dataDir, "sheetimg/" + sheetNo + "/" + file, r.raw);
                JsonObject rec = J.o("sheet_no", sheetNo, "file", file, "path", "sheetimg\\" + sheetNo + "\\" + file);
                st.list("sheet_images").add(rec);
                st.dirty = true;
                st.saveIfDirty();
                ErpServer.sendJson(ex, 200, J.o("Code", 0, "Message", "", "Data", rec));
            } else if ("GetSheetImg".equalsIgnoreCase(head)) {
                if (!passwordOk(st, r.query.getOrDefault("operId", ""), r.query.getOrDefault("password", ""))) {
                    ErpServer.sendJson(ex, 200, J.o("Code", 1, "Message", "操作员或密码错误", "Data", null));
                    return;
                }
                String sheetNo = r.query.getOrDefault("sheetNo", "").trim();
                JsonArray paths = new JsonArray();
                for (JsonObject img : st.rows("sheet_images")) {
                    if (sheetNo.equals(J.s(img, "sheet_no"))) {
                        paths.add(J.s(img, "path"));
                    }
                }
                ErpServer.sendJson(ex, 200, J.o("Code", 0, "Message", "", "Data", J.o("sheet_no", sheetNo, "imgFullPath", paths)));
            } else if ("GetPic".equalsIgnoreCase(head)) {
                String full = r.query.getOrDefault("fullPathName", "").replace('\\', '/');
                byte[] b = full.startsWith("sheetimg/") && !full.contains("..") ? get(st, dataDir, full) : null;
                sendBytes(ex, b, "image/jpeg", "图片不存在");
            } else if ("GetWeiXinQRcode".equalsIgnoreCase(head)) {
                String branch = safe(r.query.getOrDefault("branchNo", ""));
                sendBytes(ex, get(st, dataDir, "qrcode_" + branch + ".png"), "image/png", "门店[" + branch + "]未设置微信二维码");
            } else if ("GetApk".equalsIgnoreCase(head)) {
                String name = safe(r.query.getOrDefault("fileName", ""));
                sendBytes(ex, get(st, dataDir, "apk/" + name), "application/vnd.android.package-archive", "安装包不存在");
            } else {
                ErpServer.sendJson(ex, 404, J.o("Code", 1, "Message", "接口不存在:" + r.path, "Data", null));
            }
        }
    }

    private static boolean passwordOk(Store st, String operId, String password) {
        JsonObject op = st.operator(operId);
        return op != null && (J.s(op, "oper_pw").equals(password) || Store.newEncrypt(J.s(op, "oper_pw")).equals(password));
    }

    private static void record(Store st, String kind, String name, int size) {
        st.list("uploads").add(J.o("kind", kind, "file", name, "size", size, "time", Store.now()));
        st.dirty = true;
        st.saveIfDirty();
    }

    private static String safe(String name) {
        return name.replace("..", "_").replace('/', '_').replace('\\', '_').trim();
    }

    private static void put(Store st, Path dataDir, String rel, byte[] data) throws IOException {
        if (dataDir == null) {
            st.files.put(rel, data);
            return;
        }
        Path p = dataDir.resolve(rel);
        Files.createDirectories(p.getParent());
        Files.write(p, data);
    }

    static byte[] get(Store st, Path dataDir, String rel) throws IOException {
        if (dataDir == null) {
            return st.files.get(rel);
        }
        Path p = dataDir.resolve(rel);
        return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }

    private static void sendBytes(HttpExchange ex, byte[] b, String type, String missing) throws IOException {
        if (b == null) {
            ErpServer.send(ex, 404, "text/plain; charset=utf-8", missing.getBytes(StandardCharsets.UTF_8));
        } else {
            ErpServer.send(ex, 200, type, b);
        }
    }
}
