// Stand-in for the ERP back end that the POS client calls at http://<ip>:<port>/pos/... (loopback only).
package com.taltetro.erpstub;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.InflaterInputStream;

/**
 * ERP stand-in. Every {@code POST /pos/call/<Module>/<Method>[/<RequestClass>]} carries
 * zlib(envelope), the envelope being the UTF-8 JSON that the app's LibUtil.CreateRequest writes:
 * {"DeviceId","BranchNo","PosId","Version","Body":"<request JSON text>"}. Every answer is
 * {"Code":int,"Message":text,"Data":..} as plain UTF-8 JSON. Calls are dispatched on Module/Method
 * (a trailing space or %20 is dropped); GeneralQuery/Request further on its ReportName.
 */
public final class ErpServer {
    /** One call as the server sees it. */
    static final class Req {
        String path = "";       // e.g. call/PmSheet/SavePmSheet (trimmed)
        String route = "";      // Module/Method
        String method = "";
        Map<String, String> query = new HashMap<>();
        byte[] raw = new byte[0];
        JsonObject body = new JsonObject();
        String deviceId = "";
        String branchNo = "";
        String posId = "";
        String version = "";
        String host = "";       // the address the call came in on (Host header)

        /** The branch of the call: the body's branch_no if sent, else the envelope's, else the seed's first. */
        String branch(Store st) {
            String b = J.any(body, "branch_no", "BranchNo", "as_branchNo", "as_branch_no", "branchNo");
            if (b.isEmpty()) {
                b = branchNo;
            }
            return b.isEmpty() ? st.defaultBranch() : b;
        }
    }

    /** What a call answers. */
    static final class Resp {
        int code;
        String message = "";
        JsonElement data = JsonNull.INSTANCE;
        final JsonObject extra = new JsonObject();

        Resp put(String key, Object value) {
            extra.add(key, J.el(value));
            return this;
        }
    }

    /** A refusal: Code 1 with this Message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    interface Call {
        Resp handle(Req r, Store st);
    }

    static Resp ok(Object data) {
        Resp r = new Resp();
        r.data = J.el(data);
        return r;
    }

    static Resp ok(Object data, String message) {
        Resp r = ok(data);
        r.message = message == null ? "" : message;
        return r;
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Path dataDir;
    private final Map<String, Call> calls = new HashMap<>();
    private final Object lock = new Object();

    private ErpServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.store = Store.open(dataDir);
        LoginCalls.register(calls);
        DownloadCalls.register(calls);
        SaleCalls.register(calls);
        MemberCalls.register(calls);
        SheetCalls.register(calls);
        QueryCalls.register(calls);
        OtherCalls.register(calls);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port); dataDir may be null (state kept in memory only). */
    public static ErpServer start(int port, Path dataDir) throws IOException {
        return new ErpServer(port, dataDir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** For tests only: the payer confirms paying with this pay code (the pay server answers unpaid otherwise). */
    public void payerConfirms(String payCode) {
        synchronized (lock) {
            store.list("pay_confirmed").add(J.o("bar_code", payCode));
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (lock) {
            store.saveIfDirty();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 16965;
        Path dir = args.length > 1 ? Paths.get(args[1]) : Paths.get("target", "erp-data");
        ErpServer s = start(port, dir);
        System.out.println("ERP stand-in listening on http://127.0.0.1:" + s.port() + "/pos/ (data " + dir.toAbsolutePath() + ")");
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            if (path == null) {
                path = "";
            }
            path = path.replace("%20", " ").trim();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (path.regionMatches(true, 0, "pos/", 0, 4)) {
                path = path.substring(4);
            }
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1).trim();
            }
            r.path = path;
            r.query = parseQuery(ex.getRequestURI().getRawQuery());
            r.raw = readAll(ex.getRequestBody());
            r.host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            if (path.regionMatches(true, 0, "call/", 0, 5)) {
                serveCall(ex, r);
            } else if (path.regionMatches(true, 0, "PayServer/", 0, 10)) {
                PayCalls.serve(ex, r, store, lock);
            } else {
                FileCalls.serve(ex, r, store, dataDir, lock);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, J.o("Code", 1, "Message", "服务端异常:" + e, "Data", null));
        } finally {
            ex.close();
        }
    }

    private void serveCall(HttpExchange ex, Req r) throws IOException {
        String[] parts = r.path.substring(5).split("/");
        r.route = parts.length >= 2 ? parts[0].trim() + "/" + parts[1].trim() : r.path.substring(5);
        try {
            readEnvelope(r);
        } catch (RuntimeException e) {
            sendJson(ex, 200, J.o("Code", 1, "Message", "请求数据格式错误", "Data", null));
            return;
        }
        Call call = null;
        for (Map.Entry<String, Call> c : calls.entrySet()) {
            if (c.getKey().equalsIgnoreCase(r.route)) {
                call = c.getValue();
                break;
            }
        }
        JsonObject answer;
        if (call == null) {
            answer = J.o("Code", 1, "Message", "接口不存在:" + r.path, "Data", null);
        } else {
            synchronized (lock) {
                try {
                    Resp resp = call.handle(r, store);
                    answer = new JsonObject();
                    answer.addProperty("Code", resp.code);
                    answer.addProperty("Message", resp.message);
                    answer.add("Data", resp.data == null ? JsonNull.INSTANCE : resp.data);
                    for (Map.Entry<String, JsonElement> e : resp.extra.entrySet()) {
                        answer.add(e.getKey(), e.getValue());
                    }
                } catch (Fail f) {
                    answer = J.o("Code", 1, "Message", f.getMessage(), "Data", null);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = J.o("Code", 1, "Message", "服务端处理失败:" + e, "Data", null);
                }
                store.saveIfDirty();
            }
        }
        sendJson(ex, 200, answer);
    }

    /** zlib first, then the LibUtil envelope. A plain JSON body (no zlib, no envelope) is taken as the request itself. */
    static void readEnvelope(Req r) {
        byte[] bytes = r.raw;
        if (bytes.length > 1 && (bytes[0] & 0xff) == 0x78) {
            try {
                bytes = readAll(new InflaterInputStream(new ByteArrayInputStream(bytes)));
            } catch (IOException e) {
                bytes = r.raw;
            }
        }
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        JsonObject env = J.parseObject(text);
        if (env.has("Body") && env.has("DeviceId")) {
            r.deviceId = J.s(env, "DeviceId");
            r.branchNo = J.s(env, "BranchNo");
            r.posId = J.s(env, "PosId");
            r.version = J.s(env, "Version");
            r.body = J.parseObject(J.s(env, "Body"));
        } else {
            r.body = env;
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    static void sendJson(HttpExchange ex, int status, JsonObject answer) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }
}
