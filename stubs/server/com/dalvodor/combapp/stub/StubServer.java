// Stands in for the app's backend server (SpaceShareSystem, "http://<any host>/SpaceShareSystem/<action>.action"):
// a plain-socket HTTP server on 127.0.0.1 that the app reaches through the JVM proxy setting. State lives in Store.
package com.dalvodor.combapp.stub;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One action: returns a String (sent as is), a Number (its digits), null (""), or anything else (JSON). */
    public interface Action {
        Object run(Request req) throws Exception;
    }

    /** A file part of a multipart POST. */
    public static class Upload {
        public String name, filename;
        public byte[] data;
    }

    /** The decoded request as an action sees it. */
    public static class Request {
        public String method, path, action;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final List<Upload> files = new ArrayList<>();
        public Session session;
        public Store store;

        /** The decoded parameter, or null when absent. */
        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String def) {
            String v = params.get(name);
            return v == null ? def : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        public double doubleParam(String name, double def) {
            try {
                return Double.parseDouble(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }

        /** The logged-in user of this session, or null. */
        public Store.User user() {
            return session.userId == null ? null : store.user(session.userId);
        }

        /** One page of the list by firstResult (offset) and maxResult (size). */
        public <T> List<T> page(List<T> all) {
            int from = Math.max(0, intParam("firstResult", 0));
            int size = intParam("maxResult", 10);
            if (from >= all.size() || size <= 0) return new ArrayList<>();
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }
    }

    /** State kept per session cookie; the id never changes, login and logout only rebind userId. */
    public static class Session {
        public final String id;
        public Integer userId;
        public final List<String> issuedMillis = new ArrayList<>();
        public String smsPurpose, smsPhone, smsCode;
        public boolean smsVerified;
        /** Pending order numbers by kind ("expert", "space", "money"). */
        public final Map<String, String> pending = new HashMap<>();

        Session(String id) {
            this.id = id;
        }
    }

    public static final String COOKIE = "JSESSIONID";
    public static final File DATA = new File(System.getProperty("user.dir"), "stubs/server/data");

    public final Store store = Store.seeded();
    public final Gson gson = new Gson();
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Set<String> failing = new HashSet<>();
    private ServerSocket socket;

    public static StubServer start() {
        StubServer server = new StubServer();
        StartActions.register(server);
        AccountActions.register(server);
        NoticeActions.register(server);
        ExpertActions.register(server);
        SpaceActions.register(server);
        OrderActions.register(server);
        MoneyActions.register(server);
        TestScreenActions.register(server);
        try {
            server.socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Thread t = new Thread(server::acceptLoop, "stub-server");
        t.setDaemon(true);
        t.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The action's next call answers "", which is what the app's HttpConnect reads from a lost connection. */
    public void failNext(String action) {
        synchronized (store) {
            failing.add(action);
        }
    }

    /** Registers an action by its name without ".action", e.g. on("getSystemMilli", req -> ...). */
    public void on(String action, Action handler) {
        actions.put(action, handler);
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s), "stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket c = s) {
            c.setSoTimeout(15000);
            InputStream in = c.getInputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            Map<String, String> headers = new HashMap<>();
            String h;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                int i = h.indexOf(':');
                if (i > 0) headers.putIfAbsent(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            byte[] body = new byte[0];
            if (headers.containsKey("content-length")) {
                body = in.readNBytes(Integer.parseInt(headers.get("content-length")));
            }
            respond(c.getOutputStream(), line, headers, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1 && ch != '\n') {
            if (ch != '\r') b.write(ch);
        }
        if (ch == -1 && b.size() == 0) return null;
        return b.toString(StandardCharsets.UTF_8);
    }

    private void respond(OutputStream out, String line, Map<String, String> headers, byte[] body) throws IOException {
        // METHOD SP target SP HTTP/x; the target may hold raw characters, spaces included
        int a = line.indexOf(' '), z = line.lastIndexOf(' ');
        String method = line.substring(0, a);
        String target = z > a && line.substring(z + 1).startsWith("HTTP/") ? line.substring(a + 1, z) : line.substring(a + 1);
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int p = target.indexOf('/', target.indexOf("//") + 2);
            target = p < 0 ? "/" : target.substring(p);
        }
        int q = target.indexOf('?');
        String path = decode(q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
        Request req = new Request();
        req.method = method;
        req.path = path;
        req.store = store;
        if (q >= 0) parseParams(target.substring(q + 1), req.params);
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) parseMultipart(body, type, req);
        else if (body.length > 0) parseParams(new String(body, StandardCharsets.UTF_8), req.params);

        String setCookie = null;
        String sid = cookie(headers.get("cookie"));
        synchronized (store) {
            if (sid == null) {
                sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                setCookie = COOKIE + "=" + sid + "; Path=/SpaceShareSystem";
            }
            req.session = sessions.computeIfAbsent(sid, Session::new);
        }

        int status = 200;
        String contentType = "text/plain; charset=UTF-8";
        byte[] data;
        if (path.endsWith(".action")) {
            req.action = path.substring(path.lastIndexOf('/') + 1, path.length() - ".action".length());
            data = runAction(req).getBytes(StandardCharsets.UTF_8);
        } else {
            data = path.startsWith("/SpaceShareSystem/") ? file(path.substring("/SpaceShareSystem/".length())) : null;
            if (data == null) {
                status = 404;
                data = new byte[0];
            } else {
                contentType = contentType(path);
            }
        }
        StringBuilder head = new StringBuilder("HTTP/1.0 ").append(status).append(status == 200 ? " OK" : " Not Found").append("\r\n");
        head.append("Content-Type: ").append(contentType).append("\r\n");
        head.append("Content-Length: ").append(data.length).append("\r\n");
        head.append("Connection: close\r\n");
        if (setCookie != null) head.append("Set-Cookie: ").append(setCookie).append("\r\n");
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        if (!method.equals("HEAD")) out.write(data);
        out.flush();
    }

    private String runAction(Request req) {
        Action action = actions.get(req.action);
        if (action == null) {
            System.err.println("stub: no action " + req.action);
            return "";
        }
        Object result;
        try {
            synchronized (store) {
                result = failing.remove(req.action) ? null : action.run(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "-99";
        }
        if (result == null) return "";
        if (result instanceof String || result instanceof Number || result instanceof Boolean) return result.toString();
        return gson.toJson(result);
    }

    /** The first JSESSIONID value of a Cookie header ("A=x;A=y;" can occur), or null. */
    private static String cookie(String header) {
        if (header == null) return null;
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(COOKIE + "=") && p.length() > COOKIE.length() + 1) return p.substring(COOKIE.length() + 1);
        }
        return null;
    }

    /** An uploaded file, else a file of the data folder's www/, or null. */
    private byte[] file(String rel) throws IOException {
        synchronized (store) {
            if (store.files.containsKey(rel)) return store.files.get(rel);
        }
        File f = new File(DATA, "www/" + rel);
        if (rel.isEmpty() || rel.contains("..") || !f.isFile()) return null;
        return Files.readAllBytes(f.toPath());
    }

    private static String contentType(String path) {
        if (path.endsWith(".html")) return "text/html; charset=UTF-8";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private static void parseParams(String query, Map<String, String> into) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int e = pair.indexOf('=');
            String k = e < 0 ? pair : pair.substring(0, e);
            String v = e < 0 ? "" : pair.substring(e + 1);
            into.putIfAbsent(decode(k.replace('+', ' ')), decode(v.replace('+', ' ')));
        }
    }

    private static final Pattern ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{1,4})");

    /** Percent-decoding (tolerant of stray '%'), then "\\uXXXX" escapes (1 to 4 hex digits). */
    public static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] raw = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < raw.length; i++) {
            if (raw[i] == '%' && i + 2 < raw.length && hex(raw[i + 1]) >= 0 && hex(raw[i + 2]) >= 0) {
                b.write(hex(raw[i + 1]) * 16 + hex(raw[i + 2]));
                i += 2;
            } else {
                b.write(raw[i]);
            }
        }
        Matcher m = ESCAPE.matcher(b.toString(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static int hex(byte c) {
        return Character.digit(c, 16);
    }

    private static void parseMultipart(byte[] body, String type, Request req) {
        int bi = type.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = type.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int he = part.indexOf("\r\n\r\n");
            if (he < 0) continue;
            String head = part.substring(0, he);
            String content = part.substring(he + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename != null) {
                Upload u = new Upload();
                u.name = name;
                u.filename = filename;
                u.data = data;
                req.files.add(u);
            } else if (name != null) {
                req.params.putIfAbsent(name, decode(new String(data, StandardCharsets.UTF_8)));
            }
        }
    }

    private static String attr(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
