/*
 * Plain stand-in for the cloud server, which can't be had here (the real one serves all users and
 * relays to their gateways). It answers every /smarthomeback/rest/... path of the app's
 * RemoteModeHttp over HTTPS (self-signed certificate) and HTTP, and the websocket
 * /smarthomeback/websocket/smarthome, which carries gateway requests to the gateway stand-in and
 * its replies and pushes back. Users, auth codes, bindings and alerts live in the in-memory home.
 * Not the product's own code.
 */
package standin;

import static standin.Home.a;
import static standin.Home.i;
import static standin.Home.json;
import static standin.Home.l;
import static standin.Home.md5;
import static standin.Home.ret;
import static standin.Home.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.java_websocket.WebSocket;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Cloud {
    private static final char[] STORE_PASSWORD = "standin".toCharArray();
    private static final int ALERT_PAGE = 20;
    private static final SecureRandom RANDOM = new SecureRandom();

    final Home home;
    final String host;
    /** HTTP (REST and websocket) and HTTPS ports, free ones chosen at start. */
    public int httpPort, httpsPort;
    /** userName to {password (as the app sends it, MD5), pwdErrNum, gateways}. */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final List<JsonObject> alerts = new ArrayList<>();
    final JsonObject app;
    private final Map<String, String> authCodes = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>();
    private int lastAlertId;
    private HttpsServer https;
    private HttpServer http;
    private Home.Ws ws;
    private ServerSocket front;

    Cloud(Home home, JsonObject seed, String host) {
        this.home = home;
        this.host = host;
        for (JsonElement e : a(seed, "users")) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("password", md5(s(u, "password")));
            users.put(s(u, "userName"), u);
        }
        app = Home.o(seed, "app");
        for (JsonElement e : a(seed, "alerts")) {
            JsonObject al = e.getAsJsonObject();
            alert(s(al, "gwSn"), i(al, "portNum"), s(al, "alertContent"), System.currentTimeMillis() - l(al, "ago") * 1000);
        }
    }

    /** The auth code the stand-in last "sent by SMS" to the user, or null. */
    public String lastAuthCode(String userName) {
        return authCodes.get(userName);
    }

    void start() throws Exception {
        initTls();
        KeyStore keys = keyStore();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, STORE_PASSWORD);
        SSLContext server = SSLContext.getInstance("TLS", "SunJSSE");
        server.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(host, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(server));
        https.createContext("/smarthomeback/download/", this::download);
        Home.serve(https, "/smarthomeback/rest/", this::rest);
        httpsPort = https.getAddress().getPort();
        http = Home.serve(HttpServer.create(new InetSocketAddress(host, 0), 0), "/smarthomeback/rest/", this::rest);
        ws = new Home.Ws(host, 0, this::message);
        ws.begin();
        front = new ServerSocket(0, 50, InetAddress.getByName(host));
        httpPort = front.getLocalPort();
        Home.DAEMON.newThread(this::accept).start();

        KeyStore trusted = KeyStore.getInstance("PKCS12", "SUN");
        trusted.load(null, null);
        trusted.setCertificateEntry("cloud", keys.getCertificate("cloud"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(trusted);
        SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
        client.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }


    /**
     * Readies the JDK's TLS classes with the JDK's own providers: under Robolectric, Conscrypt
     * comes first and their one-time set-up fails on it (binary-field curves), for the whole JVM.
     */
    private static void initTls() throws Exception {
        Provider[] providers = Security.getProviders();
        for (int k = 0; k < providers.length; k++) {
            if ("Conscrypt".equals(providers[k].getName())) {
                Security.removeProvider(providers[k].getName());
                try {
                    SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
                    tls.init(null, null, null);
                    tls.createSSLEngine();
                } finally {
                    Security.insertProviderAt(providers[k], k + 1);
                }
            }
        }
    }

    /** A self-signed certificate for the cloud's address, made by the JDK's keytool. */
    private KeyStore keyStore() throws Exception {
        File file = File.createTempFile("standin-cloud", ".p12");
        file.delete();
        file.deleteOnExit();
        String san = (host.matches("[0-9.]+") ? "ip:" + host + "," : "") + "dns:localhost";
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "cloud", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=" + host,
                "-ext", "san=" + san, "-validity", "3650", "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", new String(STORE_PASSWORD), "-keypass", new String(STORE_PASSWORD))
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool: " + out);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, STORE_PASSWORD);
        }
        return ks;
    }

    // ---- HTTP port: REST, and the websocket on the same port ----

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket s = front.accept();
                Home.DAEMON.newThread(() -> route(s)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Hands the connection on whole, to the websocket server for an upgrade, else to the REST one. */
    private void route(Socket s) {
        try (Socket in = s) {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            InputStream from = in.getInputStream();
            int b;
            while (head.size() < 16384 && (b = from.read()) != -1) {
                head.write(b);
                if (head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                    break;
                }
            }
            boolean upgrade = head.toString(StandardCharsets.ISO_8859_1).toLowerCase().contains("upgrade: websocket");
            try (Socket back = new Socket(host, upgrade ? ws.getPort() : http.getAddress().getPort())) {
                back.getOutputStream().write(head.toByteArray());
                Thread up = Home.DAEMON.newThread(() -> copy(from, back));
                up.start();
                copy(back.getInputStream(), in);
                up.join();
            }
        } catch (IOException | InterruptedException e) {
            // connection gone
        }
    }

    private static void copy(InputStream from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = from.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    // ---- REST ----

    private synchronized JsonObject rest(HttpExchange x, JsonObject q) {
        String path = x.getRequestURI().getPath(), op = path.substring(path.lastIndexOf('/') + 1);
        String name = s(q, "userName");
        JsonObject u = name == null ? null : users.get(name), r = ret(0);
        String who = tokens.get(String.valueOf(x.getRequestHeaders().getFirst("token")));
        if (path.contains("/rest/token/") && (who == null || name != null && !name.equals(who))) {
            return ret(7);
        }
        switch (op) {
            case "userQuery":
                r.addProperty("msgCode", u == null ? 0 : 1);
                return r;
            case "getAuthCodeNew":
                if (!md5(name + s(q, "phoneSn") + name).equals(s(q, "phoneSnVerify"))) {
                    return ret(48);
                }
                authCodes.put(name, String.format("%06d", RANDOM.nextInt(1000000)));
                r.addProperty("authCode", authCodes.get(name));
                return r;
            case "userReg":
                if (u != null) {
                    return ret(1);
                }
                u = new JsonObject();
                u.addProperty("userName", name);
                u.addProperty("password", s(q, "userPassword"));
                u.add("gateways", new JsonArray());
                users.put(name, u);
                return r;
            case "getAppBestVerNew":
                // appBestVer names the package as "<name>-<version>-<rest>"; its version is compared.
                boolean newer = newer(s(app, "appBestVer").split("-")[1], String.valueOf(s(q, "version")));
                r.addProperty("msgCode", newer ? 2 : 4);
                if (newer) {
                    r.addProperty("appBestVer", s(app, "appBestVer"));
                    r.addProperty("apkName", s(app, "apkName"));
                    r.addProperty("releaseNotes", s(app, "releaseNotes"));
                    r.addProperty("verURL", "https://" + host + ":" + httpsPort + "/smarthomeback/download/" + s(app, "apkName"));
                }
                return r;
            case "getAppVersionMD5":
                if (!s(app, "appBestVer").equals(s(q, "appVer"))) {
                    r = ret(29);
                    r.addProperty("errorMsg", "no such version");
                } else {
                    r.addProperty("md5", md5(apk()));
                }
                return r;
            case "getAlert":
                return alerts(s(q, "gwSn"), i(q, "alertId"), i(q, "timeDir"));
            case "delAlert":
            case "delAlertAll":
                alerts.removeIf(al -> String.valueOf(s(al, "gwSN")).equals(s(q, "gwSn"))
                        && (op.endsWith("All") || i(al, "alertId") == i(q, "alertId")));
                return r;
            case "gwStatus":
                return ret(home.gateways.containsKey(s(q, "gwSn")) ? 0 : 9);
            default:
                break;
        }
        if (u == null) {
            return ret(2);
        }
        JsonArray bound = a(u, "gateways");
        String gwSn = s(q, "gwSn");
        switch (op) {
            case "userLogin":
                if (i(u, "pwdErrNum") >= 10 || !s(u, "password").equals(s(q, "userPassword"))) {
                    u.addProperty("pwdErrNum", Math.min(10, i(u, "pwdErrNum") + 1));
                    r = ret(21);
                } else {
                    u.addProperty("pwdErrNum", 0);
                    String token = UUID.randomUUID().toString();
                    tokens.put(token, name);
                    x.getResponseHeaders().set("token", token);
                }
                r.addProperty("pwdErrNum", i(u, "pwdErrNum"));
                return r;
            case "modifyPassword":
                if (!s(u, "password").equals(s(q, "userOldPass"))) {
                    return ret(22);
                }
                u.addProperty("password", s(q, "userNewPass"));
                return r;
            case "resetPassword":
                u.addProperty("password", s(q, "userPassword"));
                u.addProperty("pwdErrNum", 0);
                return r;
            case "getGwList":
                JsonArray list = new JsonArray();
                for (JsonElement sn : bound) {
                    Gateway g = home.gateways.get(sn.getAsString());
                    JsonObject gw = new JsonObject();
                    gw.addProperty("gwSn", sn.getAsString());
                    gw.addProperty("gwName", g == null ? "" : g.name);
                    gw.addProperty("gwVersion", g == null ? "" : g.version);
                    gw.addProperty("gwLanIp", g == null ? "" : g.lanIp);
                    gw.addProperty("onLine", g != null);
                    list.add(gw);
                }
                r.addProperty("gwSum", list.size());
                r.add("gwList", list);
                return r;
            case "bindGw":
                if (!home.gateways.containsKey(gwSn)) {
                    return ret(4);
                }
                if (bound.contains(new JsonPrimitive(gwSn))) {
                    return ret(5);
                }
                bound.add(gwSn);
                return r;
            case "deleteGw":
                return ret(bound.remove(new JsonPrimitive(String.valueOf(gwSn))) ? 0 : 6);
            default:
                return null;
        }
    }

    private static boolean newer(String best, String have) {
        String[] b = best.split("\\."), h = have.split("\\.");
        for (int k = 0; k < Math.max(b.length, h.length); k++) {
            int x = k < b.length ? num(b[k]) : 0, y = k < h.length ? num(h[k]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int num(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The package offered for download: a stand-in's placeholder bytes, named by the version. */
    private String apk() {
        return "Stand-in package " + s(app, "apkName") + " " + s(app, "appBestVer");
    }

    private void download(HttpExchange x) throws IOException {
        byte[] b = apk().getBytes(StandardCharsets.UTF_8);
        x.sendResponseHeaders(200, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    // ---- alerts ----

    public synchronized void alert(String gwSn, int portNum, String content) {
        alert(gwSn, portNum, content, System.currentTimeMillis());
    }

    private void alert(String gwSn, int portNum, String content, long time) {
        JsonObject al = new JsonObject();
        al.addProperty("alertId", ++lastAlertId);
        al.addProperty("gwSN", gwSn);
        al.addProperty("portNum", portNum);
        al.addProperty("alertTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
        al.addProperty("alertContent", content);
        alerts.add(al);
    }

    /** timeDir 2: newer than alertId, oldest first (the newest page, newest first, without an id); 1: older, newest first. */
    private JsonObject alerts(String gwSn, int alertId, int timeDir) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject al : alerts) {
            int id = i(al, "alertId");
            if (String.valueOf(s(al, "gwSN")).equals(gwSn) && (timeDir == 2 ? alertId <= 0 || id > alertId : id < alertId)) {
                found.add(timeDir == 2 && alertId > 0 ? found.size() : 0, al.deepCopy());
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject al : found.subList(0, Math.min(ALERT_PAGE, found.size()))) {
            page.add(al);
        }
        JsonObject r = ret(0);
        r.addProperty("alertNum", page.size());
        r.add("oldAlerts", page);
        return r;
    }

    // ---- websocket: heartbeat, current gateway, relayed gateway requests, pushes ----

    private void message(WebSocket c, String text) {
        JsonObject m = json(text), reply = new JsonObject();
        String gwSn = s(m, "gwSn");
        switch (i(m, "optType")) {
            case 0:
                c.send("{\"optType\":0}");
                return;
            case 13:
                if (bound(s(m, "userName"), gwSn)) {
                    c.setAttachment(new String[] {s(m, "userName"), gwSn});
                }
                return;
            case 14:
                JsonObject request = json(String.valueOf(s(m, "message")));
                String op = Gateway.FORWARDS.get(request.has("forwardType") ? i(request, "forwardType") : -1);
                reply.addProperty("taskId", s(m, "taskId"));
                reply.addProperty("gwSn", gwSn);
                if (op == null) {
                    reply.addProperty("optType", 14);
                } else {
                    Gateway g = home.gateways.get(gwSn);
                    JsonObject r = g == null ? ret(4) : !bound(s(m, "userName"), gwSn) ? ret(6) : g.handle(op, request);
                    reply.addProperty("optType", 2);
                    reply.addProperty("result", r.toString());
                }
                c.send(reply.toString());
                return;
            default:
                break;
        }
    }

    private synchronized boolean bound(String userName, String gwSn) {
        JsonObject u = userName == null ? null : users.get(userName);
        return u != null && gwSn != null && a(u, "gateways").contains(new JsonPrimitive(gwSn));
    }

    /**
     * A gateway's push goes to the app connections whose current gateway it is; an alarm also to
     * those of its other users on another of their gateways.
     */
    void push(String gwSn, String text, boolean alarm) {
        for (WebSocket c : ws.getConnections()) {
            String[] on = c.getAttachment();
            if (on != null && c.isOpen() && (gwSn.equals(on[1]) || alarm && bound(on[0], gwSn))) {
                c.send(text);
            }
        }
    }
}
