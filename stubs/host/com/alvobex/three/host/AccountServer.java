// A stand-in for the app's account server (HttpUrl, HttpUtilNew), for runs and tests on this machine:
// accounts, verification codes, passwords, nicknames and habits are kept in memory; each code is
// made at random and printed, as an SMS or mail would bring it. The ad image and page are served too.
package com.alvobex.three.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class AccountServer {
    private static final String PATH = "/app/mobile/";
    private static final String[] HABIT_FIELDS = {"mode", "name", "delayTime", "loopFlag", "runType", "runSpeed",
            "runTime", "spaceTime", "outTime", "fps", "photoNumber", "exposureCount", "exposureTime", "bufferTime"};

    /** 账号 (email or phone) -> user: id, nickname, email, phone, password */
    private final Map<String, Map<String, String>> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** userId the app sends (its ANDROID_ID) -> habits */
    private final Map<String, List<Map<String, String>>> habits = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1, nextHabitId = 1;
    private HttpServer server;

    /** Starts on 127.0.0.1:port (0: any free port). */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    public String adUrl() {
        return baseUrl() + "getAdvertisementList.do";
    }

    /** The last code sent to this e-mail or phone, null if none. */
    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    public static void main(String[] args) throws IOException {
        AccountServer s = new AccountServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("[account server] listening; run the app with -Dapp.baseUrl=" + s.baseUrl()
                + " -Dapp.adUrl=" + s.adUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(PATH.length());
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String account = !p.getOrDefault("email", "").isEmpty() ? p.get("email") : p.getOrDefault("phone", "");
        Map<String, String> user = users.get(account);
        Object reply;
        switch (name) {
            case "ad.png":
                send(ex, 200, "image/png", adImage());
                return;
            case "ad.html":
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>Slider accessories</h1>"
                        + "<p>Served by the stand-in account server.</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            case "sendVerifyCode.do": // 1 sent, -1 no email/phone
                if (account.isEmpty()) {
                    reply = reply("-1", null);
                    break;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(account, code);
                System.out.println("[account server] code for " + account + ": " + code);
                reply = reply("1", null);
                break;
            case "register.do": // 1 ok + user, 0 failure, -1 no contact, -2 no code, -3 wrong code, -4 registered
                reply = checkCode(account, p);
                if (reply == null) {
                    if (user != null) {
                        reply = reply("-4", null);
                        break;
                    }
                    user = new LinkedHashMap<>();
                    user.put("id", String.valueOf(nextUserId++));
                    user.put("nickname", account);
                    boolean byMail = account.equals(p.get("email"));
                    user.put("email", byMail ? account : "");
                    user.put("phone", byMail ? "" : account);
                    users.put(account, user);
                    reply = reply("1", userData(user));
                }
                break;
            case "loginByVerifyCode.do": // 1 ok + user, 0 not registered, -1 no contact, -2 no code, -3 wrong code
                reply = checkCode(account, p);
                if (reply == null) {
                    reply = user == null ? reply("0", null) : reply("1", userData(user));
                }
                break;
            case "checkVerifyCode.do": // the same codes, for a password reset
                reply = checkCode(account, p);
                if (reply == null) {
                    reply = reply(user == null ? "0" : "1", null);
                }
                break;
            case "login.do": // 1 ok + user, 0 no such account, -1 bad e-mail, -2 no contact, -3 no password set, -4 wrong password
                String password = p.getOrDefault("password", "");
                if (account.isEmpty()) {
                    reply = reply("-2", null);
                } else if (p.containsKey("email") && !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    reply = reply("-1", null);
                } else if (user == null) {
                    reply = reply("0", null);
                } else if (user.get("password") == null) {
                    reply = reply("-3", null);
                } else if (!user.get("password").equals(password)) {
                    reply = reply("-4", null);
                } else {
                    reply = reply("1", userData(user));
                }
                break;
            case "updatePassword.do": // 1 ok, 0 no such account, -1 no contact or password
                reply = update(account, user, p.get("password"), "password");
                break;
            case "updateuser.do": // 1 ok, 0 no such account, -1 no contact or nickname
                reply = update(account, user, p.get("nickname"), "nickname");
                break;
            case "addHabit.do": { // 1 ok + habit, -1 no userId or name
                String userId = p.getOrDefault("userId", "");
                if (userId.isEmpty() || p.getOrDefault("name", "").isEmpty()) {
                    reply = reply("-1", null);
                    break;
                }
                Map<String, String> habit = new LinkedHashMap<>();
                habit.put("id", String.valueOf(nextHabitId++));
                habit.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                for (String f : HABIT_FIELDS) {
                    if (p.containsKey(f)) {
                        habit.put(f, p.get(f));
                    }
                }
                habits.computeIfAbsent(userId, k -> new ArrayList<>()).add(habit);
                reply = reply("1", habit);
                break;
            }
            case "delHabit.do": // 1 removed, -1 no such id
                reply = reply("-1", null);
                for (List<Map<String, String>> list : habits.values()) {
                    for (Iterator<Map<String, String>> it = list.iterator(); it.hasNext(); ) {
                        if (it.next().get("id").equals(p.get("id"))) {
                            it.remove();
                            reply = reply("1", null);
                        }
                    }
                }
                break;
            case "getHabit.do": // 1 + this userId's habits (oldest first), -1 no userId
                String userId = p.getOrDefault("userId", "");
                reply = userId.isEmpty() ? reply("-1", null)
                        : reply("1", habits.getOrDefault(userId, new ArrayList<>()));
                break;
            case "getAdvertisementList.do": // 1 + {imgUrl, url}
                Map<String, String> ad = new LinkedHashMap<>();
                ad.put("imgUrl", baseUrl() + "ad.png");
                ad.put("url", baseUrl() + "ad.html");
                reply = reply("1", ad);
                break;
            default:
                send(ex, 404, "text/plain", ("no " + name).getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(ex, 200, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** null when the code matches, else the reply: -1 no contact, -2 no code, -3 wrong code. */
    private Map<String, Object> checkCode(String account, Map<String, String> p) {
        String code = p.getOrDefault("verifyCode", "");
        if (account.isEmpty()) {
            return reply("-1", null);
        }
        if (code.isEmpty()) {
            return reply("-2", null);
        }
        return code.equals(codes.get(account)) ? null : reply("-3", null);
    }

    private Map<String, Object> update(String account, Map<String, String> user, String value, String key) {
        if (account.isEmpty() || value == null || value.isEmpty()) {
            return reply("-1", null);
        }
        if (user == null) {
            return reply("0", null);
        }
        user.put(key, value);
        return reply("1", null);
    }

    private static Map<String, String> userData(Map<String, String> user) {
        Map<String, String> data = new LinkedHashMap<>(user);
        data.remove("password");
        return data;
    }

    private static Map<String, Object> reply(String code, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("msg", "1".equals(code) ? "success" : "failure");
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    private static String json(Object o) {
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object e : (List<?>) o) {
                b.append(b.length() == 0 ? "[" : ",").append(json(e));
            }
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        for (char c : String.valueOf(o).toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return "\"" + b + "\"";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    /** A small solid-colour PNG with a lighter band, drawn here. */
    private static byte[] adImage() throws IOException {
        BufferedImage img = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1E88E5));
        g.fillRect(0, 0, 90, 160);
        g.setColor(new Color(0x90CAF9));
        g.fillRect(0, 60, 90, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
