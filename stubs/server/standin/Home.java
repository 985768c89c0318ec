/*
 * Plain stand-in for the home gateway and the cloud server, which can't be had here. This class
 * holds the one in-memory home that both stand-ins serve and starts them on loopback addresses;
 * Gateway and Cloud answer the app's requests from it. Not the product's own server code.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

/**
 * Start with {@code Home.start("127.0.0.1", "127.0.0.2")}: the cloud listens on the first address
 * (HTTPS and HTTP/websocket on free ports, see {@link Cloud#httpsPort} and {@link Cloud#httpPort}),
 * the gateway on the second (HTTP 80, websocket 20080). The JVM then trusts the cloud's
 * self-signed certificate. The auth code last "sent" to a user is {@link Cloud#lastAuthCode}.
 */
public class Home {
    public final Cloud cloud;
    public final Map<String, Gateway> gateways = new LinkedHashMap<>();

    private Home(String cloudHost, String gatewayHost) throws Exception {
        JsonObject seed = json(SEED);
        for (JsonElement g : seed.getAsJsonArray("gateways")) {
            Gateway gw = new Gateway(this, g.getAsJsonObject(), gatewayHost);
            gateways.put(gw.sn, gw);
        }
        cloud = new Cloud(this, seed, cloudHost);
    }

    private static Home running;

    /** Starts the stand-ins, or answers the ones this JVM already runs. */
    public static synchronized Home start(String cloudHost, String gatewayHost) throws Exception {
        if (running != null) {
            return running;
        }
        Home home = new Home(cloudHost, gatewayHost);
        for (Gateway gw : home.gateways.values()) {
            if (gw.lanIp != null) {
                gw.start();
            }
        }
        home.cloud.start();
        running = home;
        return home;
    }

    public Gateway gateway() {
        return gateways.values().iterator().next();
    }

    // ---- servers and JSON helpers shared by both stand-ins ----

    static final ThreadFactory DAEMON = r -> {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    };

    interface Answer {
        /** The JSON answer to a request's JSON body; null answers 404. */
        JsonObject answer(HttpExchange x, JsonObject body) throws Exception;
    }

    /** Starts server answering JSON POSTs under path. */
    static <S extends HttpServer> S serve(S server, String path, Answer answer) {
        server.createContext(path, x -> {
            try {
                JsonObject r = answer.answer(x, json(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                byte[] b = r == null ? new byte[0] : r.toString().getBytes(StandardCharsets.UTF_8);
                x.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                x.sendResponseHeaders(r == null ? 404 : 200, r == null ? -1 : b.length);
                x.getResponseBody().write(b);
            } catch (Exception e) {
                x.sendResponseHeaders(500, -1);
            } finally {
                x.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(DAEMON));
        server.start();
        return server;
    }

    /** A websocket server that is listening once begin() returns; onText gets each text message. */
    static class Ws extends WebSocketServer {
        private final CountDownLatch up = new CountDownLatch(1);
        private final BiConsumer<WebSocket, String> onText;
        private volatile Exception failed;

        Ws(String host, int port, BiConsumer<WebSocket, String> onText) {
            super(new InetSocketAddress(host, port));
            this.onText = onText;
            setReuseAddr(true);
        }

        void begin() throws Exception {
            start();
            if (!up.await(10, TimeUnit.SECONDS) || failed != null) {
                throw failed != null ? failed : new IllegalStateException("websocket server did not start");
            }
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            onText.accept(conn, message);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                failed = ex;
                up.countDown();
            }
        }

        @Override
        public void onStart() {
            up.countDown();
        }
    }


    static JsonObject json(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static JsonObject ret(int code) {
        JsonObject r = new JsonObject();
        r.addProperty("retCode", code);
        return r;
    }

    static long l(JsonObject o, String key) {
        try {
            return o.get(key).getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String key) {
        return (int) l(o, key);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A member that is an object, or a string holding one (remote messages quote some). */
    static JsonObject o(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null && e.isJsonPrimitive()) {
            return json(e.getAsString());
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray a(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The home as it is at start: "ago" is seconds before now, "keynum" infrared devices get
     * their unlearned keys at load, passwords are plain here and kept as the app sends them.
     * A keyed device (switch, socket, dimmer) reports its key mask (curSetNum) as 0: the mask
     * names the keys a command or a scene addresses, and the app's scene screen adds the chosen
     * keys to the mask the device reports.
     * The router reports no 5 GHz SSID page (ssid5G 0), so the app shows its single-band Wi-Fi
     * page; a test may set the capability to 1 for the dual-band page.
     */
    static final String SEED = """
        {"users": [{"userName": "13800000000", "password": "home1234", "gateways": ["219801A0TY0000000001", "219801A0TY0000000002"]},
                   {"userName": "13600000000", "password": "home1234", "gateways": []}],
         "alerts": [{"gwSn": "219801A0TY0000000001", "portNum": 17, "ago": 7200, "alertContent": "Motion sensor alarm"},
                    {"gwSn": "219801A0TY0000000001", "portNum": 18, "ago": 3600, "alertContent": "Door sensor alarm"}],
         "app": {"appBestVer": "SmartHome-1.1-release.apk", "apkName": "SmartHome.apk", "releaseNotes": "Faster start;Fixes"},
         "gateways": [{
          "gwSn": "219801A0TY0000000001", "gwName": "MyHome", "ctrlPassword": "admin123", "gwVersion": "MC1A0-V100R004",
          "groups": [{"groupId": 1, "groupName": "Living room"}, {"groupId": 2, "groupName": "Bedroom"}],
          "devices": [
           {"portNum": 2, "eleType": 8, "eleName": "Living room switch", "groupId": 1, "attributeStatus": {"curSetNum": 0,
             "changers": [{"name": "Ceiling light", "status": 2}, {"name": "Wall lamp", "status": 1}, {"name": "Porch light", "status": 1}]}},
           {"portNum": 3, "eleType": 24, "eleName": "Bedroom dimmer", "groupId": 2, "attributeStatus": {"dimmerCurSetNum": 0,
             "dimmerchangers": [{"name": "Bedside light", "lightness": 60}]}},
           {"portNum": 4, "eleType": 5, "eleName": "Living room curtain", "groupId": 1,
             "attributeStatus": {"controlFlag": 1, "workStatus": 1, "openRatio": 0, "curtain_mode": 0}},
           {"portNum": 5, "eleType": 13, "eleName": "Wall socket", "groupId": 1, "attributeStatus": {"curSetNum": 0,
             "changers": [{"name": "TV socket", "status": 2}, {"name": "Lamp socket", "status": 1}]}},
           {"portNum": 6, "eleType": 1, "eleName": "Air conditioner", "groupId": 1, "attributeStatus":
             {"controlRole": 1, "currTemp": 27, "setTemp": 24, "windSpeMode": 3, "workMode": 2, "workStatus": 2}},
           {"portNum": 7, "eleType": 1, "eleName": "Floor heating", "groupId": 2, "attributeStatus":
             {"controlRole": 3, "currTemp": 19, "setTemp": 22, "windSpeMode": 1, "workMode": 1, "workStatus": 1}},
           {"portNum": 8, "eleType": 1, "eleName": "Fresh air panel", "groupId": 1, "attributeStatus":
             {"controlRole": 2, "currTemp": 24, "setTemp": 24, "windSpeMode": 2, "workMode": 3, "workStatus": 1}},
           {"portNum": 9, "eleType": 40, "eleName": "Fresh air unit", "groupId": 1,
             "attributeStatus": {"CO2": 650, "workStatus": 1, "setFreq": 1, "blowRate": 1}},
           {"portNum": 10, "eleType": 31, "eleName": "Central air conditioner", "groupId": 0, "attributeStatus":
             {"machineNumber": 1, "runStatus": 1, "currTemp": 26, "setTemp": 25, "airConditionMode": 2, "windDirectionType": 1,
              "blowRateType": 2, "masterControlMode": 0, "masterInnerMachine": 1, "errorCode": 0, "capability":
              {"coldStatus": 1, "rateStatus": 1, "hotStatus": 1, "huminityStatus": 1, "autoStatus": 1, "coldHotChoice": 1,
               "minColdTemperate": 16, "maxColdTemperate": 30, "minHotTemperate": 16, "maxHotTemperate": 30,
               "windSpeedMode": 5, "windStatus": 1, "redirectStatus": 1, "laminaNumber": 1}}},
           {"portNum": 11, "eleType": 25, "eleName": "Colour light", "groupId": 2, "attributeStatus":
             {"colors": [{"color": 255}, {"color": 160}, {"color": 40}], "groups": [], "colorMode": 1, "dimmer": 200,
              "controlmode": 1, "time": 6000, "workStatus": 2}},
           {"portNum": 12, "eleType": 11, "eleName": "Scene switch", "groupId": 1, "attributeStatus": {"curSceneId": 0, "keyNum": 4,
             "keyList": [{"name": "Back home", "bindSceneId": 1}, {"name": "Wake up", "bindSceneId": 2},
                         {"name": "Key 3", "bindSceneId": 0}, {"name": "Key 4", "bindSceneId": 0}]}},
           {"portNum": 13, "eleType": 44, "eleName": "Front door lock", "groupId": 0, "model": "SL-1",
             "attributeStatus": {"power": 85, "lockSn": "LK0000000001", "alarmMsg": ""}},
           {"portNum": 14, "eleType": 33, "eleName": "Infrared transponder", "groupId": 1, "attributeStatus":
             {"deviceNum": 6, "kcStates": [], "deviceIds": [{"devId": 1}, {"devId": 2}, {"devId": 3}, {"devId": 4}, {"devId": 5}, {"devId": 6}]}},
           {"portNum": 15, "eleType": 35, "eleName": "Television", "groupId": 1, "attributeStatus": {"devid": 1, "bindportnum": 14, "keynum": 32}},
           {"portNum": 16, "eleType": 37, "eleName": "Bedroom air conditioner", "groupId": 2, "attributeStatus":
             {"bindportnum": 14, "devid": 2, "elebrand": 1, "airCondition": {"setTemp": 26, "windSpeed": 2, "workMode": 2, "workStatus": 1,
              "capability": {"minHotTemperate": 16, "maxHotTemperate": 30, "minColdTemperate": 16, "maxColdTemperate": 30,
               "minHuminityTemperate": 16, "maxHuminityTemperate": 30, "windStatus": 1, "coldStatus": 1, "hotStatus": 1,
               "huminityStatus": 1, "windSpeedMode": 5}}}},
           {"portNum": 17, "eleType": 7, "eleName": "Motion sensor", "groupId": 1, "attributeStatus": {"alarm": 1, "needAlarm": 2}},
           {"portNum": 18, "eleType": 10, "eleName": "Door sensor", "groupId": 0, "attributeStatus": {"alarm": 1, "needAlarm": 2}},
           {"portNum": 19, "eleType": 15, "eleName": "Smoke detector", "groupId": 0, "attributeStatus": {"alarm": 1, "needAlarm": 2}},
           {"portNum": 20, "eleType": 18, "eleName": "Gas detector", "groupId": 0, "attributeStatus": {"alarm": 1, "needAlarm": 2}},
           {"portNum": 21, "eleType": 14, "eleName": "Water leak sensor", "groupId": 0, "attributeStatus": {"alarm": 1, "needAlarm": 2}},
           {"portNum": 22, "eleType": 9, "eleName": "Siren", "groupId": 0, "attributeStatus": {"alarm": 1, "needAlarm": 2, "alarmTime": 60}},
           {"portNum": 23, "eleType": 6, "eleName": "Air quality sensor", "groupId": 1,
             "attributeStatus": {"co2": 520, "centigrade": 24, "humidity": 45, "voc": 1}},
           {"portNum": 24, "eleType": 17, "eleName": "Temperature and humidity sensor", "groupId": 2,
             "attributeStatus": {"centigrade": 23, "humidity": 52}},
           {"portNum": 25, "eleType": 16, "eleName": "PM2.5 monitor", "groupId": 1, "attributeStatus": {"PM25": 35}},
           {"portNum": 26, "eleType": 30, "eleName": "Water valve", "groupId": 0, "attributeStatus": {"openStatus": 1, "openTimeLen": 600}},
           {"portNum": 27, "eleType": 41, "eleName": "Set-top box", "groupId": 1, "attributeStatus": {"devid": 3, "bindportnum": 14, "keynum": 32}},
           {"portNum": 28, "eleType": 36, "eleName": "Amplifier", "groupId": 1, "attributeStatus": {"devid": 4, "bindportnum": 14, "keynum": 15}},
           {"portNum": 29, "eleType": 39, "eleName": "Fan", "groupId": 2, "attributeStatus": {"devid": 5, "bindportnum": 14, "keynum": 10}},
           {"portNum": 30, "eleType": 42, "eleName": "Study air conditioner", "groupId": 0, "attributeStatus": {"devid": 6, "bindportnum": 14, "keynum": 8}}],
          "joining": [{"eleType": 8, "eleName": "Kitchen switch", "groupId": 0, "deviceSn": "2100000008KS000001",
             "deviceMac": "00124B0001A2C001", "attributeStatus": {"curSetNum": 0, "changers": [{"name": "Kitchen light", "status": 1}]}},
           {"eleType": 13, "eleName": "Hall socket", "groupId": 0, "deviceSn": "2100000013HS000001",
             "deviceMac": "00124B0001A2C002", "attributeStatus": {"curSetNum": 0, "changers": [{"name": "Hall socket", "status": 1}]}}],
          "deviceCodes": [{"deviceCode": "00000008", "eleName": "Smart switch", "eleType": 8},
                          {"deviceCode": "00000013", "eleName": "Wall socket", "eleType": 13},
                          {"deviceCode": "00000024", "eleName": "Dimmer", "eleType": 24},
                          {"deviceCode": "00000007", "eleName": "Motion sensor", "eleType": 7}],
          "routers": [
           {"eleType": 1001, "attributeStatus": {"wifiStatusCtrl": 2, "wifi5GStatusCtrl": 2}},
           {"eleType": 1002, "attributeStatus": {"rxRate": "1024", "txRate": "256"}},
           {"eleType": 1003, "attributeStatus": {"updateStatus": 0, "upgradeStart": 1}},
           {"eleType": 1004, "attributeStatus": {"curSysVersion": "MC1A0-V100R004", "versionStatus": 2,
             "bestSysVersion": "MC1A0-V100R005", "versionNotes": "Fixes", "verQualitvlevel": 0}},
           {"eleType": 1005, "attributeStatus": {"radioCtrl": 1, "radioCtrl5G": 1, "channelCtrl": 0, "channelCtrl5G": 0}},
           {"eleType": 1006, "attributeStatus": {"userNum": 2, "userList": [
             {"name": "Phone", "ip": "192.168.124.10", "mac": "00:11:22:33:44:55", "accessCtrl": 2},
             {"name": "Laptop", "ip": "192.168.124.11", "mac": "00:11:22:33:44:66", "accessCtrl": 2}]}},
           {"eleType": 1007, "attributeStatus": {"ctrlMode": 1, "startHour": 23, "startMin": 0, "endHour": 6, "endMin": 30}},
           {"eleType": 1008, "attributeStatus": {"ctrlMode": 1, "startHour": 22, "startMin": 0, "endHour": 7, "endMin": 0}},
           {"eleType": 1010, "attributeStatus": {"ledMode": 2}},
           {"eleType": 1011, "attributeStatus": {"netPlayMode": 2, "netPlayLink": 1, "pppoeInfo": {"broadBandId": "", "broadBandPsd": ""},
             "staticInfo": {"ipAdress": "192.168.1.20", "mask": "255.255.255.0", "gateway": "192.168.1.1", "dns1": "192.168.1.1", "dns2": "0.0.0.0"}}},
           {"eleType": 1012, "attributeStatus": {"dualBandFlag": 2,
             "admin": {"wifiName": "Home-WiFi", "wifiNewPassword": "", "wifiName5G": "Home-WiFi-5G", "wifiNewPassword5G": ""},
             "guest": {"wifiName": "Home-Guest", "wifiName5G": "Home-Guest-5G"}}}],
          "scenes": [
           {"sceneId": 1, "sceneName": "Back home", "pictureName": "scene_backhome", "startCondition": 4, "sceneStatus": 2, "scenes": [],
            "devices": [{"portNum": 2, "eleType": 8, "attributeStatus": {"curSetNum": 7,
               "changers": [{"name": "Ceiling light", "status": 2}, {"name": "Wall lamp", "status": 2}, {"name": "Porch light", "status": 2}]}},
              {"portNum": 4, "eleType": 5, "attributeStatus": {"controlFlag": 1, "workStatus": 2, "openRatio": 100, "curtain_mode": 0}}]},
           {"sceneId": 2, "sceneName": "Wake up", "pictureName": "scene_sleep_1", "startCondition": 1, "sceneStatus": 2, "scenes": [],
            "timerInfo": {"hour": 7, "minute": 0, "week": 127},
            "devices": [{"portNum": 4, "eleType": 5, "attributeStatus": {"controlFlag": 1, "workStatus": 2, "openRatio": 100, "curtain_mode": 0}},
              {"portNum": 3, "eleType": 24, "attributeStatus": {"dimmerCurSetNum": 1, "dimmerchangers": [{"name": "Bedside light", "lightness": 80}]}}]},
           {"sceneId": 3, "sceneName": "Smoke alarm", "pictureName": "scene_smoke_icon", "startCondition": 2, "sceneStatus": 2, "scenes": [],
            "linkageInfo": [{"portNum": 19, "eleType": 15, "attributeStatus": {"alarm": 2, "needAlarm": 2}}],
            "devices": [{"portNum": 22, "eleType": 9, "attributeStatus": {"alarm": 3, "needAlarm": 2, "alarmTime": 60}},
              {"portNum": 5, "eleType": 13, "attributeStatus": {"curSetNum": 3,
               "changers": [{"name": "TV socket", "status": 1}, {"name": "Lamp socket", "status": 1}]}}]},
           {"sceneId": 4, "sceneName": "Good night", "pictureName": "scene_sleep_icon", "startCondition": 4, "sceneStatus": 2,
            "scenes": [{"sceneId": 2, "sceneName": "Wake up", "startCondition": 1, "sceneStatus": 2}],
            "devices": [{"portNum": 2, "eleType": 8, "attributeStatus": {"curSetNum": 7,
               "changers": [{"name": "Ceiling light", "status": 1}, {"name": "Wall lamp", "status": 1}, {"name": "Porch light", "status": 1}]}}]}],
          "locks": {"13": {
           "open": [{"ago": 200000, "userType": 2, "userNum": 2, "userName": "Mum", "openType": 1},
                    {"ago": 180000, "userType": 5, "userNum": 0, "userName": "", "openType": 4},
                    {"ago": 100000, "userType": 1, "userNum": 1, "userName": "Dad", "openType": 3},
                    {"ago": 90000, "userType": 3, "userNum": 0, "userName": "", "openType": 2, "dynaPasswdId": 1, "note": "Cleaner"},
                    {"ago": 18000, "userType": 2, "userNum": 2, "userName": "Mum", "openType": 2},
                    {"ago": 7200, "userType": 1, "userNum": 1, "userName": "Dad", "openType": 1}],
           "alarm": [{"ago": 250000, "warningType": 3, "note": ""}, {"ago": 50000, "warningType": 1, "note": ""}],
           "pwds": [{"passwdId": 1, "ago": 3600, "hours": 48, "passwd": "135790", "note": "Cleaner"}]}},
          "capability": {"access": 1, "advancedSsid": 1, "autoChannel": 1, "channel24G": 1, "channel5G": 1, "dhcp": 1,
           "doubeBand": 1, "led": 1, "nightLed": 1, "pppoe": 1, "staticIp": 1, "radio5G": 1, "radio24G": 1, "scene": 1,
           "repeater": 0, "ssid5G": 0, "timer": 1, "wireRepeater": 0, "zigbee": 1, "wifi5G": 1, "wifi24G": 1,
           "supportAndroidVer": "1", "timerWifi": 1, "smartdev": 1, "groupMc": 1},
          "dhInfo": {"accountPort": 9000, "accountNum": 1, "accountList": [{"username": "admin", "password": "admin123"}]}},
         {"gwSn": "219801A0TY0000000002", "gwName": "Cottage", "ctrlPassword": "cottage1", "gwVersion": "MC1A0-V100R004", "away": true,
          "devices": [{"portNum": 2, "eleType": 13, "eleName": "Cottage socket", "groupId": 0, "attributeStatus": {"curSetNum": 0,
             "changers": [{"name": "Heater", "status": 1}]}},
           {"portNum": 3, "eleType": 10, "eleName": "Cottage door", "groupId": 0, "attributeStatus": {"alarm": 1, "needAlarm": 2}}]}]}
        """;
}
