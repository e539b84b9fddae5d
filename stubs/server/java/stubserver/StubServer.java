/*
 * Stand-in for the app's own server, which can't be had here (details below).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A stand-in for the app's server, for local runs and tests only: a small working replacement of
 * the backend that http/IServerApi calls. It listens on 127.0.0.1 only, keeps its accounts, codes,
 * trials, orders and reminder events in memory, and computes every answer from what it received
 * and stored. Products, versions, configuration, share texts and guide page addresses come from
 * its data file, stubserver/data.json. It sends no real SMS (codes go to its log and to
 * lastSmsCode) and never reports a payment: orders stay unpaid.
 * <p>
 * Answers are the envelope the app's BaseBean reads: {"code":1,"message":"success","data":...}
 * on success, code 2 for a missing, unknown or signed-out access_token, 400 for a refused request.
 * Point the app at it with the system property clockreminder.server.url set to baseUrl().
 */
public final class StubServer {

    private static final String LOG_TAG = "[stub-server] ";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;
    private final StubData data;
    private final Endpoints endpoints;
    private final Map<String, Route> routes = new HashMap<>();

    private StubServer(HttpServer http, ExecutorService executor) throws IOException {
        this.http = http;
        this.executor = executor;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        this.data = StubData.load(baseUrl);
        this.endpoints = new Endpoints(data);
        registerRoutes();
    }

    /**
     * Starts a stand-in on 127.0.0.1. Port 0 takes any free port; port() and baseUrl() tell which.
     */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        final StubServer server;
        try {
            server = new StubServer(http, executor);
        } catch (IOException e) {
            executor.shutdownNow();
            throw e;
        }
        http.createContext("/", server::handle);
        http.start();
        log("listening at " + server.baseUrl);
        return server;
    }

    /**
     * Stops listening at once. Stored state is dropped with the object.
     */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        log("stopped " + baseUrl);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * The address to give the app, "http://127.0.0.1:PORT/", with the trailing slash.
     */
    public String baseUrl() {
        return baseUrl;
    }

    /**
     * The last SMS code sent to phone, as its owner would read it from the message; null if none
     * was sent. Stays readable after the code has been used.
     */
    public String lastSmsCode(String phone) {
        synchronized (endpoints) {
            return endpoints.lastSmsCode(phone);
        }
    }

    /**
     * Moves the stand-in's clock forward, e.g. past the end of a trial or an SMS code's validity.
     */
    public void advanceClock(long millis) {
        synchronized (endpoints) {
            endpoints.advanceClock(millis);
        }
    }

    /**
     * Starts a stand-in on the port given as the first argument (default: any free port), prints
     * its base address and runs until the process is stopped.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final StubServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop();
            }
        }));
        System.out.println(server.baseUrl());
        System.out.println("Point the app at it with -Dclockreminder.server.url=" + server.baseUrl());
    }

    // ------------------------------------------------------------------------------------------
    // Routes: the paths, methods and fields of http/IServerApi.

    private void registerRoutes() {
        Endpoints e = endpoints;
        route("POST", "sendSMS", e::sendSms);
        route("POST", "checkRegister", e::checkRegister);
        route("POST", "signInsendSMS", e::signInBySms);
        route("POST", "signInPhone", e::signInByPassword);
        route("POST", "youmengAuthLogin", e::signInByThirdParty);
        route("GET", "getApplicationConfig", e::applicationConfig);
        route("GET", "getShareConfig", e::shareConfig);
        route("POST", "getProductInfo", e::productInfo);
        route("GET", "getVersionControl", e::versionControl);
        route("GET", "phoneDescription", e::phoneDescription);
        route("POST", "probation", e::probation);

        route("GET", "userAPI/getUserInfo", e::userInfo);
        route("POST", "userAPI/changuserParameter", e::changeUserParameter);
        route("GET", "userAPI/signoutPhone", e::signOut);
        route("GET", "userAPI/dellUser", e::deleteUser);
        route("POST", "userAPI/BindTelephone", e::bindTelephone);
        route("POST", "userAPI/youmengAuthBinding", e::bindThirdParty);
        route("POST", "userAPI/qqAuthRemove", e::unbindQq);
        route("POST", "userAPI/wecahtAuthRemove", e::unbindWeixin);
        route("GET", "userAPI/getInviterUserInfo", e::invitedUsers);
        route("POST", "userAPI/getInviterURL", e::inviteUrl);
        route("POST", "userAPI/getProductInviter", e::inviterDeducts);
        route("POST", "userAPI/appPay", e::orderAlipay);
        route("POST", "userAPI/appPayWX", e::orderWeixin);
        route("POST", "userAPI/appPayback", e::confirmAlipay);
        route("POST", "userAPI/appPaybackWX", e::confirmWeixin);
        route("GET", "userAPI/getRemindEvent", e::remindEvents);
        route("POST", "userAPI/insertRemindEvent", e::insertRemindEvent);
    }

    private void route(String method, String path, Handler handler) {
        routes.put(path, new Route(method, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Request request = new Request(method, path,
                    parseForm(exchange.getRequestURI().getRawQuery()),
                    readForm(exchange),
                    exchange.getRequestHeaders().getFirst("access_token"));

            if (path.startsWith("pages/")) {
                servePage(exchange, path.substring("pages/".length()));
            } else if (path.startsWith("invite/")) {
                String html;
                synchronized (endpoints) {
                    html = endpoints.invitePage(path.substring("invite/".length()), request);
                }
                send(exchange, html == null ? 404 : 200, "text/html; charset=utf-8",
                        html == null ? page("未找到", "<p>邀请链接无效。</p>") : html);
            } else {
                serveApi(exchange, request);
            }
        } finally {
            exchange.close();
        }
    }

    private void serveApi(HttpExchange exchange, Request request) throws IOException {
        Route route = routes.get(request.path);
        int status = 200;
        JsonObject body;
        if (route == null) {
            status = 404;
            body = envelope(404, "接口不存在: " + request.path, JsonNull.INSTANCE);
        } else if (!route.method.equals(request.method)) {
            status = 405;
            body = envelope(405, "请求方式错误, 应为 " + route.method, JsonNull.INSTANCE);
        } else {
            try {
                JsonElement result;
                synchronized (endpoints) {
                    result = route.handler.handle(request);
                }
                body = envelope(Endpoints.SUCCESS, "success",
                        result == null ? JsonNull.INSTANCE : result);
            } catch (ApiException e) {
                body = envelope(e.code, e.getMessage(), JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                body = envelope(500, "服务器内部错误", JsonNull.INSTANCE);
            }
        }
        log(request.method + " " + request.path + " -> " + body.get("code") + " "
                + body.get("message").getAsString());
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    /**
     * Serves the web pages whose addresses the data file gives (agreement, privacy, guides).
     */
    private void servePage(HttpExchange exchange, String name) throws IOException {
        JsonObject pages = data.object("pages");
        if (!pages.has(name)) {
            send(exchange, 404, "text/html; charset=utf-8", page("未找到", "<p>页面不存在。</p>"));
            return;
        }
        JsonObject p = pages.getAsJsonObject(name);
        send(exchange, 200, "text/html; charset=utf-8",
                page(p.get("title").getAsString(), p.get("body").getAsString()));
    }

    /**
     * A whole HTML page; bodyHtml is put in as it is.
     */
    static String page(String title, String bodyHtml) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escapeHtml(title) + "</title></head><body><h3>" + escapeHtml(title)
                + "</h3>" + bodyHtml + "</body></html>";
    }

    static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The form fields of a url-encoded body; empty for any other body.
     */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buffer.write(chunk, 0, n);
            }
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.toLowerCase().contains("application/x-www-form-urlencoded")) {
            return new LinkedHashMap<>();
        }
        return parseForm(new String(buffer.toByteArray(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            // The first value wins when a name repeats.
            if (!fields.containsKey(name)) {
                fields.put(name, value);
            }
        }
        return fields;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static void log(String line) {
        System.out.println(LOG_TAG + line);
    }

    // ------------------------------------------------------------------------------------------

    /**
     * One endpoint. Returns the answer's data (null for none) or throws ApiException to refuse.
     */
    interface Handler {
        JsonElement handle(Request request) throws ApiException;
    }

    private static final class Route {
        final String method;
        final Handler handler;

        Route(String method, Handler handler) {
            this.method = method;
            this.handler = handler;
        }
    }

    /**
     * What the app sent: method, path without the leading slash, query, form fields and token.
     */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> form;
        final String token;

        Request(String method, String path, Map<String, String> query, Map<String, String> form,
                String token) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.token = token;
        }

        /**
         * The form field or, failing that, the query parameter name; "" when neither was sent.
         */
        String param(String name) {
            String v = form.get(name);
            if (v == null) {
                v = query.get(name);
            }
            return v == null ? "" : v.trim();
        }

        /**
         * Like param, but refuses the request when the value is empty.
         */
        String required(String name) throws ApiException {
            String v = param(name);
            if (v.isEmpty()) {
                throw new ApiException(Endpoints.FAILED, "缺少参数 " + name);
            }
            return v;
        }

        long longParam(String name, long def) throws ApiException {
            String v = param(name);
            if (v.isEmpty()) {
                return def;
            }
            try {
                return Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new ApiException(Endpoints.FAILED, "参数 " + name + " 不是数字");
            }
        }
    }

    /**
     * A refused request: code and message go into the answer's envelope.
     */
    static final class ApiException extends Exception {
        private static final long serialVersionUID = 1L;

        final int code;

        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
