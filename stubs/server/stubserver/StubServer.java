/*
 * Stand-in for the clinic's backend server, which cannot be had here. A plain HTTP server on this
 * machine (127.0.0.1) that takes the app's JSON posts, picks the handler named by the body's
 * "service" field and computes the answer from the request and its in-memory data, seeded from
 * seed.json beside it. Replies use the app's envelope: code (0 = success), msg, succ, obj, list, page.
 * Run: mvn -q test-compile exec:java [-Dstub.port=8090]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** Computes the reply to one service call. */
    public interface Handler {
        JsonObject handle(JsonObject req);
    }

    /** The stored data, grown and changed by the calls. */
    public final JsonObject data;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpServer server;
    private int nextId = 1000;

    public StubServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        AccountServices.register(this);
        RoomServices.register(this);
        NurseServices.register(this);
        PageServices.register(this);
        CareServices.register(this);
        DrugServices.register(this);
        PatCardServices.register(this);
        PayServices.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.createContext("/photo/", this::photo);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8090"));
        start(port);
        System.out.println("stub backend on http://127.0.0.1:" + port + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void on(String service, Handler handler) {
        handlers.put(service, handler);
    }

    /** A new id, unique in this run. */
    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** The stored array under name, made empty when missing. */
    public JsonArray table(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement row : table(table)) {
            if (value != null && value.equals(str(row.getAsJsonObject(), field))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The rows of a table whose field equals value. */
    public JsonArray filter(String table, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : table(table)) {
            if (value != null && value.equals(str(row.getAsJsonObject(), field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    public static JsonObject ok(JsonElement obj) {
        JsonObject reply = reply(0, "成功");
        if (obj != null) {
            reply.add("obj", obj);
        }
        return reply;
    }

    public static JsonObject okList(JsonArray list) {
        JsonObject reply = reply(0, "成功");
        reply.add("list", list);
        return reply;
    }

    /** One page of list: pageNo and pageSize as the request asks, 1 and 10 by default. */
    public static JsonObject okPage(JsonArray list, JsonObject req) {
        int pageNo = req.has("pageNo") ? req.get("pageNo").getAsInt() : 1;
        int pageSize = req.has("pageSize") ? req.get("pageSize").getAsInt() : 10;
        JsonArray part = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(list.size(), pageNo * pageSize); i++) {
            part.add(list.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.addProperty("totalRows", list.size());
        JsonObject reply = okList(part);
        reply.add("page", page);
        return reply;
    }

    public static JsonObject fail(int code, String msg) {
        return reply(code, msg);
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.addProperty("succ", code == 0);
        return reply;
    }

    /** The image file beside seed.json named after /photo/ (a .png), or 404. */
    private void photo(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/photo/".length());
        try (InputStream file = name.matches("\\w+\\.png") ? StubServer.class.getResourceAsStream(name) : null;
             OutputStream out = exchange.getResponseBody()) {
            byte[] body = file == null ? new byte[0] : file.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : body.length);
            out.write(body);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            JsonObject req = JsonParser.parseReader(new InputStreamReader(
                    exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            Handler handler = handlers.get(str(req, "service"));
            if (handler == null) {
                reply = fail(404, "unknown service: " + str(req, "service"));
            } else {
                synchronized (this) {
                    reply = handler.handle(req);
                }
            }
        } catch (RuntimeException e) {
            reply = fail(400, "bad request: " + e.getMessage());
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
