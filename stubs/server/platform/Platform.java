// Stand-in for the DongApp camera platform, which can't be had here: its HTTP side (login, node
// and camera lists, device registration, the management page) on port 8082 and its media relay
// (Relay.java), both on this machine. Users, nodes and cameras come from platform.txt beside it.
// Start: javac -d target/platform stubs/server/platform/*.java && java -cp target/platform platform.Platform
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Platform {

    public static final int HTTP_PORT = 8082;

    public static class User {
        public String name, password, id;
    }

    public static class Node {
        public String id, userId, name, mac;
    }

    public static class Camera {
        public String id, nodeId, name, expired, latitude, longitude, ptz, speak, schedule;
        public int online;
        public volatile int quality;

        /** Whether the expiry date is before today. The relay refuses such a camera, as the real platform does. */
        public boolean lapsed() {
            return LocalDate.parse(expired.substring(0, 10)).isBefore(LocalDate.now());
        }
    }

    public final List<User> users = new ArrayList<>();
    public final List<Node> nodes = new ArrayList<>();
    public final List<Camera> cameras = new ArrayList<>();
    public String relayHost;
    public int relayPort;
    public Relay relay;

    private final Map<String, User> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService threads;

    public Platform(File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("#")) continue;
            switch (f[0]) {
                case "relay":
                    relayHost = f[1];
                    relayPort = Integer.parseInt(f[2]);
                    break;
                case "user":
                    User u = new User();
                    u.name = f[1]; u.password = f[2]; u.id = f[3];
                    users.add(u);
                    break;
                case "node":
                    Node n = new Node();
                    n.id = f[1]; n.userId = f[2]; n.name = f[3]; n.mac = f[4];
                    nodes.add(n);
                    break;
                case "camera":
                    Camera c = new Camera();
                    c.id = f[1]; c.nodeId = f[2]; c.name = f[3]; c.online = Integer.parseInt(f[4]); c.expired = f[5];
                    c.latitude = f[6]; c.longitude = f[7]; c.quality = Integer.parseInt(f[8]); c.ptz = f[9]; c.speak = f[10];
                    c.schedule = f.length > 11 ? f[11] : "";
                    cameras.add(c);
                    break;
                default:
                    throw new IOException("unknown line in " + data + ": " + line);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        Platform platform = new Platform(new File(args.length > 0 ? args[0] : "stubs/server/platform/platform.txt"));
        platform.start();
        System.out.println("Platform stand-in: HTTP on port " + HTTP_PORT + ", relay on port " + platform.relayPort);
    }

    public void start() throws IOException {
        threads = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress(HTTP_PORT), 0);
        http.setExecutor(threads);
        http.createContext("/weishi/weishi/user_login.action", ex -> answer(ex, login(ex, body(ex))));
        http.createContext("/weishi/weishi/get_node.action", ex -> answer(ex, nodeList(session(ex))));
        http.createContext("/weishi/weishi/get_carmera.action", ex -> answer(ex, cameraList(session(ex), body(ex))));
        http.createContext("/weishi/weishi/add_hard_camera.action", ex -> answer(ex, addDevice(session(ex), body(ex))));
        http.createContext("/weishi/manage", this::managePage);
        http.start();
        relay = new Relay(this, relayPort);
        relay.start();
    }

    public void stop() {
        if (relay != null) relay.stop();
        http.stop(0);
        threads.shutdownNow();
    }

    /** Gives a camera an expiry a year from today. Only a test calls this; the data file's dates are all past. */
    public synchronized void renew(String cameraId) {
        camera(cameraId).expired = LocalDate.now().plusYears(1) + " 23:59:59";
    }

    public synchronized Camera camera(String id) {
        for (Camera c : cameras) if (c.id.equals(id)) return c;
        return null;
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Map<String, Object> login(HttpExchange ex, Map<String, Object> req) {
        Map<String, Object> reply = new LinkedHashMap<>();
        for (User u : users) {
            if (u.name.equals(Json.text(req, "userName")) && md5(u.password).equalsIgnoreCase(Json.text(req, "passworld"))) {
                String token = new BigInteger(64, random).toString(16);
                sessions.put(token, u);
                Map<String, Object> params = new LinkedHashMap<>();
                params.put("userName", u.name);
                params.put("userId", u.id);
                params.put("html5Url", "http://app.example:" + HTTP_PORT + "/weishi/manage");
                params.put("html5Name", "设备管理");
                params.put("urlId", 1);
                reply.put("status", 1);
                reply.put("params", params);
                ex.getResponseHeaders().add("Set-Cookie", "cookie=" + token + "; Path=/");
                return reply;
            }
        }
        reply.put("status", -1);
        reply.put("msg", "用户名或密码错误");
        return reply;
    }

    private synchronized Map<String, Object> nodeList(User user) {
        if (user == null) return refusal();
        List<Object> result = new ArrayList<>();
        int count = 0;
        for (Node n : nodes) {
            if (!n.userId.equals(user.id)) continue;
            int online = 0;
            for (Camera c : cameras) {
                if (c.nodeId.equals(n.id)) {
                    count++;
                    online |= c.online;
                }
            }
            Map<String, Object> node = new LinkedHashMap<>();
            node.put("nodeId", n.id);
            node.put("nodeName", n.name);
            node.put("isOnline", online);
            result.add(node);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 1);
        reply.put("count", count);
        reply.put("result", result);
        return reply;
    }

    private synchronized Map<String, Object> cameraList(User user, Map<String, Object> req) {
        Node node = null;
        for (Node n : nodes) if (user != null && n.userId.equals(user.id) && n.id.equals(Json.text(req, "nodeId"))) node = n;
        if (node == null) return refusal();
        List<Object> result = new ArrayList<>();
        for (Camera c : cameras) {
            if (!c.nodeId.equals(node.id)) continue;
            Map<String, Object> cam = new LinkedHashMap<>();
            cam.put("cameraId", c.id);
            cam.put("cameraName", c.name);
            cam.put("expired", c.expired);
            cam.put("isOnline", c.online);
            cam.put("transpondIP", relayHost);
            cam.put("transpondPort", String.valueOf(relayPort));
            cam.put("cameraLatitude", c.latitude);
            cam.put("cameraLongitude", c.longitude);
            result.add(cam);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", 1);
        reply.put("count", result.size());
        reply.put("result", result);
        return reply;
    }

    private synchronized Map<String, Object> addDevice(User user, Map<String, Object> req) {
        if (user == null) return refusal();
        Map<String, Object> reply = new LinkedHashMap<>();
        String mac = Json.text(req, "mac");
        for (Node n : nodes) {
            if (n.mac.equals(mac)) {
                reply.put("status", 2);
                return reply;
            }
        }
        Node node = new Node();
        node.id = "N" + (nodes.size() + 1);
        node.userId = user.id;
        node.name = Json.text(req, "nodeName");
        node.mac = mac;
        nodes.add(node);
        int count = Integer.parseInt(Json.text(req, "cameraNum"));
        for (int i = 1; i <= count; i++) {
            Camera c = new Camera();
            c.id = mac.replace(":", "").toUpperCase() + "0" + i;
            c.nodeId = node.id;
            c.name = node.name + "-" + i;
            c.online = 1;
            c.expired = LocalDate.now().minusDays(1).toString();
            c.latitude = Json.text(req, "latitude");
            c.longitude = Json.text(req, "longitude");
            c.quality = 2;
            c.ptz = "1";
            c.speak = "1";
            c.schedule = "";
            cameras.add(c);
        }
        reply.put("status", 1);
        return reply;
    }

    private static Map<String, Object> refusal() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", -1);
        reply.put("msg", "请先登录");
        return reply;
    }

    /** The management page at html5Url: the user's cameras; a tap hands one to the app's getCameraInfos handler. */
    private void managePage(HttpExchange ex) throws IOException {
        String userId = "";
        Matcher m = Pattern.compile("userid=([^&]*)").matcher(String.valueOf(ex.getRequestURI().getRawQuery()));
        if (m.find()) userId = URLDecoder.decode(m.group(1), "UTF-8");
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>设备管理</title></head><body><ul>\n");
        synchronized (this) {
            for (Node n : nodes) {
                if (!n.userId.equals(userId)) continue;
                for (Camera c : cameras) {
                    if (!c.nodeId.equals(n.id)) continue;
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("transpondIP", relayHost);
                    info.put("transpondPort", String.valueOf(relayPort));
                    info.put("cameraId", c.id);
                    page.append("<li onclick='WebViewJavascriptBridge.callHandler(\"getCameraInfos\", JSON.stringify(")
                            .append(Json.write(info)).append("), \"\")'>").append(n.name).append(" / ").append(c.name).append("</li>\n");
                }
            }
        }
        page.append("</ul></body></html>\n");
        send(ex, "text/html; charset=utf-8", page.toString());
    }

    private synchronized User session(HttpExchange ex) {
        Matcher m = Pattern.compile("cookie=([^;\\s]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
        return m.find() ? sessions.get(m.group(1)) : null;
    }

    private static Map<String, Object> body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            return Json.object(text);
        } catch (RuntimeException e) {
            return new HashMap<>();
        }
    }

    private static void answer(HttpExchange ex, Map<String, Object> reply) throws IOException {
        send(ex, "application/json; charset=utf-8", Json.write(reply));
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
