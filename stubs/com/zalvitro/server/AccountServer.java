/*
 * Stand-in for the SDK's account and billing server, on this machine's loopback. It keeps
 * accounts, sent codes, role reports and orders in memory, and answers the SDK's requests as
 * {"ret":0,"data":{...}} or {"ret":n,"msg":"reason"}. The code a player would get by SMS is read
 * with codeFor. Billing answers unpaid unless setPaid(true) is called.
 */
package com.zalvitro.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountServer {
    private final Random random = new Random();
    // user name -> {user id, password, phone}
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private boolean paid = false;

    public AccountServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery())).toString();
        } catch (JSONException e) {
            body = "{\"ret\":-9,\"msg\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> q) throws JSONException {
        String user = q.getOrDefault("user_name", "");
        String[] account = accounts.get(user);
        switch (path) {
            case "/login":
                if (account == null) return fail(-1, "帐号不存在");
                if (!account[1].equals(q.get("password"))) return fail(-2, "密码错误");
                return ok(new JSONObject().put("user_id", account[0]).put("session_id", UUID.randomUUID().toString()));
            case "/send_code": {
                String phone = q.getOrDefault("phone", "");
                boolean known = byPhone(phone) != null;
                if ("register".equals(q.get("type")) && known) return fail(1, "帐号已存在");
                if ("reset_passwd".equals(q.get("type")) && !known) return fail(-1, "帐号不存在");
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok(new JSONObject());
            }
            case "/register":
                if (account != null) return fail(1, "帐号已存在");
                if (!q.getOrDefault("code", "").equals(codes.get(user))) return fail(-3, "验证码错误");
                codes.remove(user);
                accounts.put(user, new String[]{String.valueOf(10001 + accounts.size()), q.get("password"), user});
                return ok(new JSONObject().put("user_name", user));
            case "/modify_password": {
                String phone = q.getOrDefault("phone", "");
                String name = byPhone(phone);
                if (name == null) return fail(-1, "帐号不存在");
                if (!q.getOrDefault("code", "").equals(codes.get(phone))) return fail(-3, "验证码错误");
                codes.remove(phone);
                accounts.get(name)[1] = q.get("new_password");
                return ok(new JSONObject().put("user_name", name));
            }
            case "/report":
                reports.add(q);
                return ok(new JSONObject());
            case "/pay":
                orders.add(q);
                return ok(new JSONObject().put("order_id", q.get("order_id")).put("paid", paid));
            default:
                return fail(-404, "unknown " + path);
        }
    }

    private String byPhone(String phone) {
        for (Map.Entry<String, String[]> entry : accounts.entrySet()) {
            if (entry.getValue()[2].equals(phone)) return entry.getKey();
        }
        return null;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("ret", 0).put("msg", "ok").put("data", data);
    }

    private static JSONObject fail(int ret, String msg) throws JSONException {
        return new JSONObject().put("ret", ret).put("msg", msg);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }
}
