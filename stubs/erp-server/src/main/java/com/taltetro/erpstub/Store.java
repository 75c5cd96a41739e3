// Stand-in for the ERP back end of the POS client: the data (seed plus everything the app sends), kept in memory.
package com.taltetro.erpstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * One JSON document: the seed's lists (operators, branches, items, stock, members ...) plus the
 * lists the app fills (devices, sheets, sales, vip_flows, pay_flows, uploads). All access runs
 * under the server's single lock.
 */
final class Store {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JsonObject db;
    /** Uploaded files when there is no data directory. */
    final java.util.Map<String, byte[]> files = new java.util.HashMap<>();
    private final Path stateFile;
    boolean dirty;

    private Store(JsonObject db, Path stateFile) {
        this.db = db;
        this.stateFile = stateFile;
        for (String list : new String[]{"devices", "sheets", "sales", "vip_flows", "pay_flows", "uploads",
                "account_checks", "mail_msgs", "colors", "sizes", "places", "vip_stored", "worders"}) {
            if (!db.has(list) || !db.get(list).isJsonArray()) {
                db.add(list, new JsonArray());
            }
        }
        for (String map : new String[]{"stock", "counters", "grants"}) {
            if (!db.has(map) || !db.get(map).isJsonObject()) {
                db.add(map, new JsonObject());
            }
        }
        // every downloadable row carries a table_com_no (the incremental download's breakpoint)
        for (String table : new String[]{"items", "barcodes", "subcodes"}) {
            for (JsonObject o : rows(table)) {
                if (J.d(o, "table_com_no") <= 0) {
                    o.addProperty("table_com_no", nextComNo(table));
                }
            }
        }
    }

    private long nextComNo(String table) {
        long max = 0;
        for (JsonObject o : rows(table)) {
            max = Math.max(max, (long) J.d(o, "table_com_no"));
        }
        return max + 1;
    }

    /** A changed item gets a new table_com_no, so the incremental download picks it up. */
    void touchItem(JsonObject item) {
        item.addProperty("table_com_no", nextComNo("items"));
        dirty = true;
    }

    /** The seed comes from dataDir/seed.json, else the stand-in's own seed.json; a saved state.json wins. */
    static Store open(Path dataDir) throws IOException {
        Path stateFile = dataDir == null ? null : dataDir.resolve("state.json");
        if (stateFile != null && Files.exists(stateFile)) {
            return new Store(J.parseObject(Files.readString(stateFile, StandardCharsets.UTF_8)), stateFile);
        }
        return new Store(J.parseObject(readSeed(dataDir)), stateFile);
    }

    private static String readSeed(Path dataDir) throws IOException {
        List<Path> candidates = new ArrayList<>();
        if (dataDir != null) {
            candidates.add(dataDir.resolve("seed.json"));
        }
        String prop = System.getProperty("erpstub.seed");
        if (prop != null && !prop.isEmpty()) {
            candidates.add(Paths.get(prop));
        }
        candidates.add(Paths.get("stubs", "erp-server", "seed.json"));
        candidates.add(Paths.get("seed.json"));
        for (Path p : candidates) {
            if (Files.exists(p)) {
                return Files.readString(p, StandardCharsets.UTF_8);
            }
        }
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        throw new IOException("seed.json not found (looked in " + candidates + ")");
    }

    /** The data directory (null: state kept in memory). */
    Path dataDir() {
        return stateFile == null ? null : stateFile.getParent();
    }

    void saveIfDirty() {
        if (!dirty || stateFile == null) {
            return;
        }
        dirty = false;
        try {
            Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
            Files.createDirectories(stateFile.getParent());
            Files.writeString(stateFile, gson.toJson(db), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("erp-stub: cannot save state: " + e);
        }
    }

    /** The app's LibUtil.NewEncrypt: AES/CBC/PKCS5 with the app's key and IV, Base64 without line breaks. */
    static String newEncrypt(String plain) {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec("TaltetroMposPwK1".getBytes(StandardCharsets.UTF_8), "AES"),
                    new javax.crypto.spec.IvParameterSpec("TaltetroMposIv01".getBytes(StandardCharsets.UTF_8)));
            return java.util.Base64.getEncoder().encodeToString(c.doFinal((plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- plain lists

    JsonArray list(String name) {
        JsonElement e = db.get(name);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            db.add(name, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    List<JsonObject> rows(String name) {
        return J.objects(list(name));
    }

    JsonObject find(String list, String key, String value) {
        for (JsonObject o : rows(list)) {
            if (J.s(o, key).equalsIgnoreCase(value == null ? "" : value.trim())) {
                return o;
            }
        }
        return null;
    }

    String setting(String key) {
        return J.s(J.obj(db, "settings"), key);
    }

    // ---------------------------------------------------------------- dates and numbers

    static String today() {
        return LocalDate.now().format(DATE);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Next value of a named counter (persisted). */
    int next(String counter) {
        JsonObject c = db.getAsJsonObject("counters");
        int v = J.i(c, counter, 0) + 1;
        c.addProperty(counter, v);
        dirty = true;
        return v;
    }

    // ---------------------------------------------------------------- operators and branches

    JsonObject operator(String operId) {
        return find("operators", "oper_id", operId);
    }

    JsonObject branch(String branchNo) {
        return find("branches", "branch_no", branchNo);
    }

    String branchName(String branchNo) {
        JsonObject b = branch(branchNo);
        return b == null ? "" : J.s(b, "branch_name");
    }

    String defaultBranch() {
        List<JsonObject> b = rows("branches");
        return b.isEmpty() ? "" : J.s(b.get(0), "branch_no");
    }

    // ---------------------------------------------------------------- items and stock

    JsonObject item(String itemNo) {
        return find("items", "item_no", itemNo);
    }

    /** By item number, main barcode (item_subno) or an extra barcode. */
    JsonObject itemByCode(String code) {
        if (code == null || code.trim().isEmpty()) {
            return null;
        }
        String c = code.trim();
        JsonObject it = item(c);
        if (it != null) {
            return it;
        }
        it = find("items", "item_subno", c);
        if (it != null) {
            return it;
        }
        JsonObject bc = find("barcodes", "item_barcode", c);
        return bc == null ? null : item(J.s(bc, "item_no"));
    }

    double stock(String branchNo, String itemNo) {
        JsonObject s = J.obj(db.getAsJsonObject("stock"), branchNo);
        return J.d(s, itemNo);
    }

    void addStock(String branchNo, String itemNo, double qty) {
        if (branchNo == null || branchNo.isEmpty() || itemNo == null || itemNo.isEmpty() || qty == 0) {
            return;
        }
        JsonObject all = db.getAsJsonObject("stock");
        JsonObject s = all.has(branchNo) && all.get(branchNo).isJsonObject() ? all.getAsJsonObject(branchNo) : new JsonObject();
        all.add(branchNo, s);
        s.addProperty(itemNo, J.round2(J.d(s, itemNo) + qty));
        dirty = true;
    }

    void setStock(String branchNo, String itemNo, double qty) {
        JsonObject all = db.getAsJsonObject("stock");
        JsonObject s = all.has(branchNo) && all.get(branchNo).isJsonObject() ? all.getAsJsonObject(branchNo) : new JsonObject();
        all.add(branchNo, s);
        s.addProperty(itemNo, J.round2(qty));
        dirty = true;
    }

    String clsName(String clsNo) {
        JsonObject c = find("item_classes", "item_clsno", clsNo);
        return c == null ? "" : J.s(c, "item_clsname");
    }

    String brandName(String brandNo) {
        JsonObject c = find("brands", "item_brandno", brandNo);
        return c == null ? "" : J.s(c, "item_brandname");
    }

    String supName(String supcustNo) {
        JsonObject c = find("supcusts", "supcust_no", supcustNo);
        return c == null ? "" : J.s(c, "sup_name");
    }

    /** The item as the app's item models read it (DbGoodItemInfo / GoodItemInfo), for one branch. */
    JsonObject itemView(JsonObject it, String branchNo) {
        JsonObject v = J.copy(it);
        String itemNo = J.s(it, "item_no");
        v.addProperty("branch_no", branchNo);
        v.addProperty("item_clsname", clsName(J.s(it, "item_clsno")));
        v.addProperty("item_brandname", brandName(J.s(it, "item_brandno")));
        v.addProperty("brand_name", brandName(J.s(it, "item_brandno")));
        v.addProperty("supcust_name", supName(J.s(it, "main_supcust")));
        v.addProperty("stock_qty", stock(branchNo, itemNo));
        // the seed says "1"/"0"; the app's item models hold a boolean
        v.addProperty("item_stock", !"0".equals(J.s(it, "item_stock")));
        if (!v.has("item_barcode")) {
            v.addProperty("item_barcode", J.s(it, "item_subno"));
        }
        if (!v.has("colorsizes")) {
            JsonArray cs = new JsonArray();
            for (JsonObject bc : rows("barcodes")) {
                if (J.s(bc, "item_no").equals(itemNo) && !J.s(bc, "color_code").isEmpty()) {
                    cs.add(barcodeView(bc, branchNo));
                }
            }
            v.add("colorsizes", cs);
        }
        return v;
    }

    JsonObject barcodeView(JsonObject bc, String branchNo) {
        JsonObject v = J.copy(bc);
        JsonObject it = item(J.s(bc, "item_no"));
        if (it != null) {
            for (String k : new String[]{"sale_price", "vip_price", "sale_min_price"}) {
                if (!v.has(k)) {
                    v.add(k, it.get(k));
                }
            }
        }
        v.addProperty("stock_qty", stock(branchNo, J.s(bc, "item_no")));
        return v;
    }

    // ---------------------------------------------------------------- members

    JsonObject member(String key) {
        if (key == null || key.trim().isEmpty()) {
            return null;
        }
        String k = key.trim();
        JsonObject m = find("members", "card_id", k);
        if (m == null) {
            m = find("members", "vip_tel", k);
        }
        if (m == null) {
            m = find("members", "mobile", k);
        }
        return m;
    }

    JsonObject memberView(JsonObject m) {
        // password stays: the app checks the card password itself before a stored-value payment
        JsonObject v = J.copy(m);
        v.addProperty("datenow_formserver", today());
        // the app shows card_type and card_status as text and tests card_status for "正常"
        String status = J.s(m, "card_status");
        v.addProperty("card_status", status.isEmpty() || "0".equals(status) ? "正常" : "1".equals(status) ? "挂失" : "停用");
        JsonObject type = find("vip_types", "type_id", J.s(m, "type_id"));
        if (type != null) {
            v.addProperty("type_name", J.s(type, "type_name"));
            v.addProperty("card_type", J.s(type, "type_name"));
            if (!v.has("discount")) {
                v.add("discount", type.get("discount"));
            }
        }
        return v;
    }
}
