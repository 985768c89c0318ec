/*
 * Plain stand-in for the home gateway, which can't be had here (the real one commands the home's
 * devices). It answers every /ihomers/... HTTP request of the app's LocalModeHttp on port 80, the
 * same requests relayed by the cloud stand-in, and pushes device updates and alarms over the local
 * websocket on port 20080, all from its part of the in-memory home. Not the product's own code.
 */
package standin;

import static standin.Home.a;
import static standin.Home.i;
import static standin.Home.json;
import static standin.Home.l;
import static standin.Home.md5;
import static standin.Home.o;
import static standin.Home.ret;
import static standin.Home.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Gateway {
    /** The gateway request behind each forwardType that the cloud relays (see RemoteModeHttp). */
    static final Map<Integer, String> FORWARDS = Map.ofEntries(Map.entry(0, "getlist"), Map.entry(1, "modify"),
            Map.entry(2, "ctrl"), Map.entry(3, "jionable"), Map.entry(4, "pwdcheck"), Map.entry(5, "modgwname"),
            Map.entry(6, "delete"), Map.entry(13, "scene"), Map.entry(14, "getRouteCapability"),
            Map.entry(16, "needAlarm"), Map.entry(17, "appStatus"), Map.entry(18, "infrared"),
            Map.entry(19, "daHuaViewInfo"), Map.entry(20, "gwcfg"), Map.entry(27, "group"), Map.entry(28, "group"),
            Map.entry(29, "group"), Map.entry(30, "modifygroupinfo"), Map.entry(31, "getgroup"),
            Map.entry(33, "voicePanelUpgrade"), Map.entry(40, "getLockOpenLogs"), Map.entry(41, "getLockWarningLogs"),
            Map.entry(42, "getDynaPasswds"), Map.entry(43, "createDynaPasswd"), Map.entry(44, "delDynaPasswds"));
    /** Push forwardTypes (MessagePushTypeEnum). */
    static final int ADDED = 7, DELETED = 8, UPDATED = 9, ALARM = 11, GROUP_ADDED = 27, GROUP_UPDATED = 28,
            GROUP_DELETED = 29, LOCK_OPEN = 38, LOCK_ALARM = 39;
    /** Members every device entity carries beside its own state. */
    private static final Set<String> BASE = Set.of("groupId", "eleType", "eleName", "portNum", "onlineStatus",
            "mcType", "eleSeq", "vendor", "model", "deviceMac", "deviceSn", "attributeStatus");
    private static final int PAGE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();

    final Home home;
    public final String sn, lanIp;
    String name, password, version;
    int needAlarm = 2;
    final TreeMap<Integer, JsonObject> devices = new TreeMap<>(), routers = new TreeMap<>(),
            groups = new TreeMap<>(), scenes = new TreeMap<>();
    final JsonArray joining, deviceCodes;
    final JsonObject locks, dhInfo;
    /** What the gateway's router reports it can do (a test may change it before logging in). */
    public final JsonObject capability;
    private final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(Home.DAEMON);
    private HttpServer http;
    private Home.Ws ws;

    Gateway(Home home, JsonObject g, String host) {
        this.home = home;
        // "away": a gateway of another home, reached only through the cloud (no LAN address here)
        lanIp = g.has("away") ? null : host;
        sn = s(g, "gwSn");
        name = s(g, "gwName");
        password = s(g, "ctrlPassword");
        version = s(g, "gwVersion");
        for (JsonElement e : a(g, "devices")) {
            JsonObject d = e.getAsJsonObject();
            d.addProperty("onlineStatus", 1);
            keys(d);
            devices.put(i(d, "portNum"), d);
        }
        for (JsonElement e : a(g, "routers")) {
            JsonObject r = e.getAsJsonObject();
            r.addProperty("portNum", 1);
            r.addProperty("eleName", "Router");
            r.addProperty("onlineStatus", 1);
            routers.put(i(r, "eleType"), r);
        }
        for (JsonElement e : a(g, "groups")) {
            groups.put(i(e.getAsJsonObject(), "groupId"), e.getAsJsonObject());
        }
        for (JsonElement e : a(g, "scenes")) {
            scenes.put(i(e.getAsJsonObject(), "sceneId"), e.getAsJsonObject());
        }
        joining = a(g, "joining");
        deviceCodes = a(g, "deviceCodes");
        capability = o(g, "capability");
        dhInfo = o(g, "dhInfo");
        dhInfo.addProperty("accountAddr", lanIp);
        locks = o(g, "locks");
        long now = now();
        for (Map.Entry<String, JsonElement> lock : locks.entrySet()) {
            JsonObject k = lock.getValue().getAsJsonObject();
            for (String list : new String[] {"open", "alarm"}) {
                int index = 0;
                for (JsonElement e : a(k, list)) {
                    e.getAsJsonObject().addProperty("timeStamp", now - l(e.getAsJsonObject(), "ago"));
                    e.getAsJsonObject().addProperty("logIndex", ++index);
                    e.getAsJsonObject().remove("ago");
                }
            }
            for (JsonElement e : a(k, "pwds")) {
                JsonObject p = e.getAsJsonObject();
                p.addProperty("startTime", now - l(p, "ago"));
                p.addProperty("endTime", now - l(p, "ago") + l(p, "hours") * 3600);
                p.addProperty("passwd", encrypt(password, s(p, "passwd")));
                p.remove("ago");
                p.remove("hours");
            }
        }
    }

    void start() throws Exception {
        http = Home.serve(HttpServer.create(new InetSocketAddress(lanIp, 80), 0), "/ihomers/", (x, q) -> {
            String path = x.getRequestURI().getPath();
            return handle(path.substring(path.lastIndexOf('/') + 1), q);
        });
        ws = new Home.Ws(lanIp, 20080, (c, text) -> {
            if (i(json(text), "optType") == 0) {
                c.send("{\"optType\":0}");
            }
        });
        ws.begin();
    }


    /** Answers the LAN search broadcast as the gateway does: its identity, sent to the app's port. */
    public void answerSearch(String appHost) throws Exception {
        byte[] b = info().toString().getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket d = new DatagramSocket(new InetSocketAddress(lanIp, 0))) {
            d.send(new DatagramPacket(b, b.length, InetAddress.getByName(appHost), 16628));
        }
    }

    /** A sensor raises its alarm (a lock reports tampering): pushed, kept as a cloud alert, linkages run. */
    public synchronized void alarm(int portNum) {
        JsonObject d = devices.get(portNum);
        if (d == null) {
            return;
        }
        JsonObject st = d.getAsJsonObject("attributeStatus");
        if (i(d, "eleType") == 44) {
            JsonArray logs = a(o(locks, String.valueOf(portNum)), "alarm");
            JsonObject log = new JsonObject();
            log.addProperty("timeStamp", now());
            log.addProperty("logIndex", logs.size() + 1);
            log.addProperty("warningType", 3);
            log.addProperty("note", "");
            logs.add(log);
            st.addProperty("alarmMsg", "Tamper alarm");
            push(LOCK_ALARM, 50, d);
        } else {
            st.addProperty("alarm", 2);
            if (needAlarm == 2 && i(st, "needAlarm") != 1) {
                push(ALARM, 50, d);
            }
            linkage(d);
        }
        home.cloud.alert(sn, portNum, s(d, "eleName") + " alarm");
    }

    /** Someone opens the lock (user type and number, how: DoorLockLogEntity's codes): logged and pushed. */
    public synchronized void openLock(int portNum, int userType, int userNum, int openType) {
        JsonObject d = devices.get(portNum);
        JsonArray logs = a(o(locks, String.valueOf(portNum)), "open");
        JsonObject log = new JsonObject();
        log.addProperty("timeStamp", now());
        log.addProperty("logIndex", logs.size() + 1);
        log.addProperty("userType", userType);
        log.addProperty("userNum", userNum);
        log.addProperty("openType", openType);
        logs.add(log);
        d.getAsJsonObject("attributeStatus").addProperty("alarmMsg", s(d, "eleName") + " opened");
        push(LOCK_OPEN, 50, d);
    }

    /** One request, named by its path's last part, as it comes from the app or through the cloud. */
    synchronized JsonObject handle(String op, JsonObject q) {
        if ("gwsn".equals(op)) {
            return info();
        }
        if ("gwcfg".equals(op)) {
            // Asked before any login, so with no password; through the cloud it names the gateway.
            if (q.has("gwSn") && !sn.equals(s(q, "gwSn"))) {
                return ret(24);
            }
            JsonObject r = ret(0);
            // As shipped (factory configuration) until its owner has set a control password.
            r.addProperty("factoryCfg", password == null || password.isEmpty() ? 1 : 0);
            return r;
        }
        if (!sn.equals(s(q, "gwSn"))) {
            return ret(24);
        }
        if (!md5(password).equals(s(q, "ctrlPassword"))) {
            return ret(10);
        }
        JsonObject c = o(q, "command"), r = ret(0);
        switch (op) {
            case "pwdcheck":
                r.addProperty("gwLanIp", lanIp);
                return r;
            case "getRouteCapability":
                r.add("capability", capability.deepCopy());
                return r;
            case "getlist":
                return list(q);
            case "ctrl":
                return control(c);
            case "modify":
                return modify(o(q, "appliances"));
            case "delete":
                return delete(c);
            case "jionable":
                if (i(q, "isEnable") == 1 && joining.size() > 0) {
                    JsonObject d = joining.remove(0).getAsJsonObject();
                    later.schedule(() -> join(d), 1, TimeUnit.SECONDS);
                }
                return r;
            case "deviceJoin":
                return deviceJoin(o(q, "appliances"));
            case "getDeviceCode":
                r.add("appliances", deviceCodes.deepCopy());
                return r;
            case "modgwname":
                name = s(q, "gwName");
                return r;
            case "needAlarm":
                needAlarm = i(q, "needAlarm");
                return r;
            case "appStatus":
                return r;
            case "voicePanelUpgrade":
                for (JsonObject d : devices.values()) {
                    if (i(d, "eleType") == 43) {
                        JsonObject st = d.getAsJsonObject("attributeStatus");
                        st.addProperty("curVer", s(st, "lastVer"));
                        push(UPDATED, 50, d);
                    }
                }
                return r;
            case "daHuaViewInfo":
                return video(i(q, "ctrlType"), c);
            case "scene":
                return scene(i(q, "ctrlType"), c);
            case "infrared":
                return infrared(i(q, "ctrlType"), c);
            case "group":
                return group(i(q, "ctrlType"), c);
            case "getgroup":
                return groupList(i(q, "groupId"));
            case "modifygroupinfo":
                return groupDevices(c);
            case "getLockOpenLogs":
            case "getLockWarningLogs":
                return logs(op.contains("Open") ? "open" : "alarm", c);
            case "getDynaPasswds":
            case "createDynaPasswd":
            case "delDynaPasswds":
                return lockPasswords(op, c);
            default:
                return ret(18);
        }
    }

    private JsonObject info() {
        JsonObject r = ret(0);
        r.addProperty("gwSn", sn);
        r.addProperty("gwName", name);
        r.addProperty("gwLanIp", lanIp);
        r.addProperty("gwVersion", version);
        return r;
    }

    // ---- devices ----

    private JsonObject list(JsonObject q) {
        List<JsonObject> found = new ArrayList<>();
        int type = i(q, "eleType");
        if (!q.has("eleType")) {
            found.add(devices.get(i(q, "portNum")));
        } else if (type > 1000) {
            found.add(routers.get(type));
        } else {
            for (JsonObject d : devices.values()) {
                if (type == 0 || i(d, "eleType") == type) {
                    found.add(d);
                }
            }
        }
        if (found.contains(null)) {
            return ret(15);
        }
        int from = Math.max(1, i(q, "startIndex")) - 1, to = Math.min(found.size(), from + PAGE);
        JsonArray page = new JsonArray();
        for (JsonObject d : found.subList(Math.min(from, to), to)) {
            page.add(d.deepCopy());
        }
        JsonObject r = ret(0);
        r.add("appliances", page);
        r.addProperty("endIndex", to < found.size() ? to : 0);
        return r;
    }

    private JsonObject find(JsonObject c) {
        int type = i(c, "eleType");
        JsonObject d = type > 1000 ? routers.get(type) : devices.get(i(c, "portNum"));
        return d != null && i(d, "eleType") == type ? d : null;
    }

    private JsonObject control(JsonObject c) {
        JsonObject d = find(c);
        if (d == null) {
            return ret(15);
        }
        if (i(d, "onlineStatus") != 1) {
            return ret(16);
        }
        apply(d, o(c, "attributeStatus"));
        if (i(d, "eleType") == 1003 && i(d.getAsJsonObject("attributeStatus"), "upgradeStart") == 2) {
            upgrade(d.getAsJsonObject("attributeStatus"));
        }
        // Pushes carry devices only: the app reads router settings by asking, and puts whatever
        // a push carries into its device map.
        if (i(d, "eleType") < 1000) {
            push(UPDATED, 50, d);
        }
        linkage(d);
        return ret(0);
    }

    /** A firmware upgrade downloads (1), writes the flash (2), then restarts (7) running the latest version. */
    private void upgrade(JsonObject st) {
        st.addProperty("updateStatus", 1);
        for (int status : new int[] {2, 7}) {
            later.schedule(() -> {
                synchronized (this) {
                    st.addProperty("updateStatus", status);
                    JsonObject v = routers.get(1004).getAsJsonObject("attributeStatus");
                    if (status == 7) {
                        version = s(v, "bestSysVersion");
                        v.addProperty("curSysVersion", version);
                        v.addProperty("versionStatus", 1);
                    }
                }
            }, status * 200L, TimeUnit.MILLISECONDS);
        }
    }

    /** Takes on the state a command asks for; keyed devices change only the keys of its mask. */
    private static void apply(JsonObject d, JsonObject want) {
        JsonObject st = d.getAsJsonObject("attributeStatus");
        int type = i(d, "eleType");
        if (type == 8 || type == 13) {
            keys(st, want, "changers", "curSetNum");
        } else if (type == 24) {
            keys(st, want, "dimmerchangers", "dimmerCurSetNum");
        } else if (type == 1006) {
            JsonArray users = a(st, "userList");
            for (JsonElement u : a(want, "userList")) {
                int k = users.size();
                while (--k >= 0 && !String.valueOf(s(users.get(k).getAsJsonObject(), "mac")).equals(s(u.getAsJsonObject(), "mac"))) {
                    // look for the user by its MAC address
                }
                if (k < 0) {
                    users.add(u.deepCopy());
                } else {
                    users.set(k, u.deepCopy());
                }
            }
            st.addProperty("userNum", users.size());
        } else {
            for (Map.Entry<String, JsonElement> e : want.entrySet()) {
                if (!BASE.contains(e.getKey())) {
                    st.add(e.getKey(), e.getValue().deepCopy());
                }
            }
        }
        if (type == 5 && want.has("workStatus") && i(st, "workStatus") <= 2) {
            st.addProperty("openRatio", i(st, "workStatus") == 2 ? 100 : 0);
        }
    }

    private static void keys(JsonObject st, JsonObject want, String list, String mask) {
        JsonArray have = a(st, list), wanted = a(want, list);
        int m = i(want, mask);
        for (int k = 0; k < Math.min(have.size(), wanted.size()); k++) {
            if (m <= 0 || (m >> k & 1) == 1) {
                have.set(k, wanted.get(k).deepCopy());
            }
        }
    }

    private JsonObject modify(JsonObject c) {
        JsonObject d = devices.get(i(c, "portNum"));
        if (d == null) {
            return ret(15);
        }
        String n = s(c, "eleName");
        if (n != null && !n.isEmpty()) {
            d.addProperty("eleName", n);
        }
        if (i(c, "eleType") != 0) {
            d.addProperty("groupId", i(c, "groupId"));
        }
        push(UPDATED, 50, d);
        return ret(0);
    }

    private JsonObject delete(JsonObject c) {
        JsonObject d = find(c);
        if (d == null || i(d, "eleType") > 1000) {
            return ret(15);
        }
        devices.remove(i(d, "portNum"));
        JsonObject tr = devices.get(i(d.getAsJsonObject("attributeStatus"), "bindportnum"));
        if (tr != null && i(tr, "eleType") == 33) {
            JsonArray ids = a(tr.getAsJsonObject("attributeStatus"), "deviceIds");
            ids.remove(idOf(i(d.getAsJsonObject("attributeStatus"), "devid")));
            tr.getAsJsonObject("attributeStatus").addProperty("deviceNum", ids.size());
        } else {
            joining.add(d.deepCopy()); // a device that left the network can join again
        }
        push(DELETED, 50, d);
        return ret(0);
    }

    private synchronized void join(JsonObject d) {
        add(d);
        push(ADDED, 0, d);
    }

    /** The device of a scanned code joins (the one waiting with that serial, else a new one of its type). */
    private JsonObject deviceJoin(JsonObject c) {
        String sn = s(c, "deviceSn");
        for (JsonObject d : devices.values()) {
            if (sn != null && sn.equalsIgnoreCase(s(d, "deviceSn"))) {
                return ret(505);
            }
        }
        JsonObject d = c.deepCopy();
        d.add("attributeStatus", template(i(c, "eleType")));
        for (int k = 0; k < joining.size(); k++) {
            if (sn != null && sn.equalsIgnoreCase(s(joining.get(k).getAsJsonObject(), "deviceSn"))) {
                d.add("attributeStatus", joining.remove(k).getAsJsonObject().get("attributeStatus"));
                break;
            }
        }
        add(d);
        push(ADDED, 50, d);
        return ret(0);
    }

    private void add(JsonObject d) {
        d.addProperty("portNum", devices.isEmpty() ? 2 : devices.lastKey() + 1);
        d.addProperty("onlineStatus", 1);
        devices.put(i(d, "portNum"), d);
    }

    /**
     * The state a new device of the type starts with: a copy of one the home has, its keys without
     * names (a device that has just joined has none of its own), else empty.
     */
    private JsonObject template(int type) {
        for (JsonObject d : devices.values()) {
            if (i(d, "eleType") == type) {
                JsonObject st = d.getAsJsonObject("attributeStatus").deepCopy();
                for (String keys : new String[] {"changers", "dimmerchangers"}) {
                    for (JsonElement k : a(st, keys)) {
                        k.getAsJsonObject().remove("name");
                    }
                }
                return st;
            }
        }
        return new JsonObject();
    }

    /**
     * Infrared remotes are listed with keyinfos "id-state-code,..." (custom air conditioners add mode
     * fields; the keys of an other device carry a name the user may change, "Key" and the id at first).
     */
    private static void keys(JsonObject d) {
        JsonObject st = d.getAsJsonObject("attributeStatus");
        int n = i(st, "keynum");
        if (n > 0 && !st.has("keyinfos")) {
            StringBuilder b = new StringBuilder();
            for (int k = 1; k <= n; k++) {
                b.append(k).append(i(d, "eleType") == 42 ? "-0-0-1-1-26-" + k : "-0-0")
                        .append(i(d, "eleType") == 39 ? "-Key" + k : "").append(',');
            }
            st.addProperty("keyinfos", b.toString());
        }
    }

    private void push(int forwardType, long delayMs, JsonObject... items) {
        JsonObject m = new JsonObject();
        m.addProperty("forwardType", forwardType);
        JsonArray list = new JsonArray();
        for (JsonObject item : items) {
            list.add(item.deepCopy());
        }
        m.add("appliances", list);
        later.schedule(() -> {
            JsonObject p = new JsonObject();
            p.addProperty("optType", 12);
            p.addProperty("gwSn", sn);
            p.addProperty("message", m.toString());
            if (ws != null) {
                ws.broadcast(p.toString());
            }
            home.cloud.push(sn, p.toString(), forwardType == ALARM);
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    // ---- groups ----

    private JsonObject group(int ctrlType, JsonObject c) {
        int id = i(c, "groupId");
        String n = s(c, "groupName");
        if (ctrlType == 3) {
            List<JsonObject> gone = new ArrayList<>();
            for (JsonElement e : a(c, "groupList")) {
                JsonObject g = groups.remove(i(e.getAsJsonObject(), "groupId"));
                if (g != null) {
                    gone.add(g);
                    for (JsonObject d : devices.values()) {
                        if (i(d, "groupId") == i(g, "groupId")) {
                            d.addProperty("groupId", 0);
                        }
                    }
                }
            }
            if (gone.isEmpty()) {
                return ret(501);
            }
            push(GROUP_DELETED, 50, gone.toArray(new JsonObject[0]));
            return ret(0);
        }
        for (JsonObject g : groups.values()) {
            if (g.get("groupName").getAsString().equals(n) && i(g, "groupId") != id) {
                return ret(502);
            }
        }
        if (ctrlType == 1) {
            if (groups.size() >= 32) {
                return ret(500);
            }
            JsonObject g = new JsonObject();
            g.addProperty("groupId", groups.isEmpty() ? 1 : groups.lastKey() + 1);
            g.addProperty("groupName", n);
            groups.put(i(g, "groupId"), g);
            push(GROUP_ADDED, 50, g);
        } else if (groups.containsKey(id)) {
            groups.get(id).addProperty("groupName", n);
            push(GROUP_UPDATED, 50, groups.get(id));
        } else {
            return ret(501);
        }
        return ret(0);
    }

    private JsonObject groupList(int id) {
        if (id != 0 && !groups.containsKey(id)) {
            return ret(501);
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : groups.values()) {
            if (id == 0 || i(g, "groupId") == id) {
                list.add(g.deepCopy());
            }
        }
        JsonObject r = ret(0);
        r.add("groupList", list);
        return r;
    }

    /** The group gets exactly the listed devices; others leave it. */
    private JsonObject groupDevices(JsonObject c) {
        int id = i(c, "groupId");
        if (id != 0 && !groups.containsKey(id)) {
            return ret(501);
        }
        JsonArray list = a(c, "deviceList");
        if (list.size() > 64) {
            return ret(506);
        }
        for (JsonObject d : devices.values()) {
            boolean listed = false;
            for (JsonElement e : list) {
                listed |= i(e.getAsJsonObject(), "portNum") == i(d, "portNum");
            }
            if (listed) {
                d.addProperty("groupId", id);
            } else if (i(d, "groupId") == id) {
                d.addProperty("groupId", 0);
            }
        }
        return ret(0);
    }

    // ---- scenes ----

    private JsonObject scene(int ctrlType, JsonObject c) {
        JsonObject r = ret(0), sc = scenes.get(i(c, "sceneId"));
        switch (ctrlType) {
            case 1: // create
                for (JsonObject other : scenes.values()) {
                    if (s(other, "sceneName").equals(s(c, "sceneName"))) {
                        return ret(65);
                    }
                }
                sc = new JsonObject();
                sc.addProperty("sceneId", scenes.isEmpty() ? 1 : scenes.lastKey() + 1);
                sc.addProperty("sceneName", s(c, "sceneName"));
                sc.addProperty("pictureName", s(c, "pictureName"));
                sc.addProperty("startCondition", 4);
                sc.addProperty("sceneStatus", 2);
                sc.add("devices", new JsonArray());
                sc.add("scenes", new JsonArray());
                scenes.put(i(sc, "sceneId"), sc);
                return changed(sc);
            case 3: // delete
                for (JsonElement e : a(c, "sceneList")) {
                    if (scenes.remove(i(e.getAsJsonObject(), "sceneId")) == null) {
                        return ret(31);
                    }
                }
                return r;
            case 4: // all summaries
            case 5: // one summary
            case 12: // all timers
                JsonArray list = new JsonArray();
                for (JsonObject one : scenes.values()) {
                    if (ctrlType == 4 || ctrlType == 5 && one == sc) {
                        list.add(summary(one));
                    } else if (ctrlType == 12 && (i(one, "startCondition") & 1) != 0 && one.has("timerInfo")) {
                        JsonObject t = one.getAsJsonObject("timerInfo").deepCopy();
                        t.addProperty("sceneId", i(one, "sceneId"));
                        list.add(t);
                    }
                }
                if (ctrlType == 12) {
                    r.addProperty("timerNum", list.size());
                    r.add("timerList", list);
                } else {
                    r.add("sceneList", list);
                }
                return ctrlType == 5 && sc == null ? ret(31) : r;
            default:
                break;
        }
        if (sc == null) {
            return ret(31);
        }
        switch (ctrlType) {
            case 2: // modify name and picture
                for (String k : new String[] {"sceneName", "pictureName"}) {
                    if (s(c, k) != null && !s(c, k).isEmpty()) {
                        sc.addProperty(k, s(c, k));
                    }
                }
                changed(sc);
                return r;
            case 6: // trigger condition: 1 time, 2 linkage
            case 7: // work: 1 devices, 2 scenes
                boolean first = i(c, "readArea") == 1;
                if (ctrlType == 6 && first) {
                    r.add("timerInfo", o(sc, "timerInfo").deepCopy());
                    return r;
                }
                String key = ctrlType == 6 ? "linkageInfo" : first ? "deviceInfo" : "sceneInfo";
                JsonArray all = a(sc, ctrlType == 6 ? "linkageInfo" : first ? "devices" : "scenes"), part = new JsonArray();
                int from = Math.max(1, i(c, "startIndex")), to = first || ctrlType == 6 ? i(c, "endIndex") : all.size();
                for (int k = from; k <= Math.min(to, all.size()); k++) {
                    part.add(all.get(k - 1).deepCopy());
                }
                JsonObject info = new JsonObject();
                info.addProperty(key.equals("sceneInfo") ? "sceneNum" : "deviceNum", part.size());
                info.add(key.equals("sceneInfo") ? "sceneList" : "deviceList", part);
                r.add(key, info);
                return r;
            case 8: // device work
                edit(a(sc, "devices"), a(o(c, "deviceInfo"), "deviceList"), i(c, "commandType"), true);
                return changed(sc);
            case 9: // scene work
                edit(a(sc, "scenes"), a(o(c, "sceneInfo"), "sceneList"), i(c, "commandType"), false);
                return changed(sc);
            case 10: // trigger condition
                sc.addProperty("startCondition", i(c, "startCondition"));
                if (c.has("timerInfo")) {
                    sc.add("timerInfo", o(c, "timerInfo"));
                }
                if (c.has("linkageInfo")) {
                    sc.add("linkageInfo", a(o(c, "linkageInfo"), "deviceList"));
                }
                return changed(sc);
            case 11: // enable or disable, and run once
                if (i(c, "applayResult") > 0) {
                    sc.addProperty("sceneStatus", i(c, "applayResult"));
                }
                if (i(c, "singleRun") == 2) {
                    run(sc);
                }
                return r;
            default:
                return ret(32);
        }
    }

    private static JsonObject changed(JsonObject sc) {
        sc.addProperty("changeId", i(sc, "changeId") + 1);
        JsonObject r = ret(0);
        r.addProperty("changeId", i(sc, "changeId"));
        r.addProperty("sceneId", i(sc, "sceneId"));
        return r;
    }

    private static JsonObject summary(JsonObject sc) {
        JsonObject r = new JsonObject();
        for (String k : new String[] {"sceneId", "sceneName", "pictureName", "startCondition", "sceneStatus", "changeId"}) {
            r.add(k, sc.has(k) ? sc.get(k).deepCopy() : new JsonPrimitive(0));
        }
        r.addProperty("missionDeviceNum", a(sc, "devices").size());
        r.addProperty("missionSceneNum", a(sc, "scenes").size());
        return r;
    }

    /** commandType 1 adds (or replaces), 2 replaces, 3 removes; entries match by device or by scene. */
    private static void edit(JsonArray have, JsonArray items, int commandType, boolean byDevice) {
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            for (int k = have.size() - 1; k >= 0; k--) {
                JsonObject h = have.get(k).getAsJsonObject();
                if (byDevice ? i(h, "portNum") == i(item, "portNum") && i(h, "eleType") == i(item, "eleType")
                        : i(h, "sceneId") == i(item, "sceneId")) {
                    have.remove(k);
                }
            }
            if (commandType != 3) {
                have.add(item.deepCopy());
            }
        }
    }

    private void run(JsonObject sc) {
        for (JsonElement e : a(sc, "devices")) {
            JsonObject d = find(e.getAsJsonObject());
            if (d != null && i(d, "onlineStatus") == 1) {
                apply(d, o(e.getAsJsonObject(), "attributeStatus"));
                push(UPDATED, 50, d);
            }
        }
        for (JsonElement e : a(sc, "scenes")) {
            JsonObject other = scenes.get(i(e.getAsJsonObject(), "sceneId"));
            if (other != null) {
                other.addProperty("sceneStatus", i(e.getAsJsonObject(), "sceneStatus"));
            }
        }
    }

    /** Enabled linkage scenes run when a device reaches the state their condition names. */
    private void linkage(JsonObject d) {
        for (JsonObject sc : new ArrayList<>(scenes.values())) {
            if ((i(sc, "startCondition") & 2) == 0 || i(sc, "sceneStatus") != 2) {
                continue;
            }
            for (JsonElement e : a(sc, "linkageInfo")) {
                JsonObject cond = e.getAsJsonObject();
                boolean met = i(cond, "portNum") == i(d, "portNum") && i(cond, "eleType") == i(d, "eleType");
                for (Map.Entry<String, JsonElement> m : o(cond, "attributeStatus").entrySet()) {
                    met &= BASE.contains(m.getKey()) || m.getValue().equals(d.getAsJsonObject("attributeStatus").get(m.getKey()));
                }
                if (met) {
                    run(sc);
                    break;
                }
            }
        }
    }

    // ---- infrared ----

    private JsonObject infrared(int ctrlType, JsonObject c) {
        int port = i(c, "portNum");
        if (ctrlType == 1) {
            JsonObject tr = devices.get(port);
            if (tr == null || i(tr, "eleType") != 33 || i(c, "commandType") != 1) {
                return ret(tr == null ? 15 : 20);
            }
            for (JsonElement e : a(c, "deviceList")) {
                JsonObject q = e.getAsJsonObject(), d = new JsonObject(), st = template(i(q, "eleType"));
                int type = i(q, "eleType");
                st.addProperty("devid", i(q, "devId"));
                st.addProperty("bindportnum", port);
                if (type == 37) {
                    st.addProperty("elebrand", i(q, "eleBrand"));
                } else {
                    st.remove("keyinfos");
                    st.addProperty("keynum", type == 35 || type == 41 ? 32 : type == 36 ? 15 : type == 42 ? 8 : 10);
                }
                d.addProperty("eleType", type);
                d.addProperty("eleName", "Infrared device " + i(q, "devId"));
                d.addProperty("groupId", i(tr, "groupId"));
                d.add("attributeStatus", st);
                keys(d);
                add(d);
                JsonObject trSt = tr.getAsJsonObject("attributeStatus");
                a(trSt, "deviceIds").add(idOf(i(q, "devId")));
                trSt.addProperty("deviceNum", a(trSt, "deviceIds").size());
                push(ADDED, 50, d);
            }
            return ret(0);
        }
        JsonObject d = null;
        for (JsonObject one : devices.values()) {
            JsonObject st = one.getAsJsonObject("attributeStatus");
            if (i(one, "eleType") > 33 && i(st, "bindportnum") == port && i(st, "devid") == i(c, "devId")) {
                d = one;
            }
        }
        if (d == null) {
            return ret(15);
        }
        JsonObject st = d.getAsJsonObject("attributeStatus");
        int commandType = i(c, "commandType"), key = i(c, "keyIndex");
        String[] keys = String.valueOf(s(st, "keyinfos")).split(",");
        if (key < 0 || key >= keys.length) {
            return ret(20);
        }
        if (commandType == 1 && !"1".equals(keys[key].split("-")[1])) {
            return ret(20); // sending: only a learnt key has a code to send
        }
        st.addProperty("opKeyIndex", key);
        st.addProperty("opKeyType", commandType);
        if (commandType == 0 || commandType == 2) {
            // learning: the transponder hears the remote's key a moment later and reports it learnt
            String[] p = keys[key].split("-");
            p[1] = "1";
            p[2] = String.valueOf(100 + key);
            keys[key] = String.join("-", p);
            st.addProperty("keyinfos", String.join(",", keys) + ",");
            push(UPDATED, 1000, d);
        }
        return ret(0);
    }

    // ---- video platform accounts ----

    private JsonObject video(int ctrlType, JsonObject c) {
        JsonArray accounts = a(dhInfo, "accountList");
        if (ctrlType == 2) {
            JsonObject r = ret(0);
            for (Map.Entry<String, JsonElement> e : dhInfo.entrySet()) {
                r.add(e.getKey(), e.getValue().deepCopy());
            }
            return r;
        }
        JsonObject found = null;
        for (JsonElement e : accounts) {
            if (String.valueOf(s(e.getAsJsonObject(), "username")).equals(s(c, "username"))) {
                found = e.getAsJsonObject();
            }
        }
        int commandType = i(c, "commandType");
        if (commandType == 1 && found == null) {
            JsonObject acc = new JsonObject();
            acc.addProperty("username", s(c, "username"));
            acc.addProperty("password", s(c, "password"));
            accounts.add(acc);
        } else if (commandType == 2 && found != null) {
            found.addProperty("password", s(c, "password"));
        } else if (commandType == 3 && found != null) {
            accounts.remove(found);
        } else {
            return ret(commandType == 1 ? 1 : 2);
        }
        dhInfo.addProperty("accountNum", accounts.size());
        return ret(0);
    }

    // ---- door lock ----

    /** Logs newest first from the given point (startTime/startIndex, 0 for the newest), up to filterTime. */
    private JsonObject logs(String list, JsonObject c) {
        if (!locks.has(String.valueOf(i(c, "portNum")))) {
            return ret(15);
        }
        JsonArray all = a(o(locks, String.valueOf(i(c, "portNum"))), list);
        long filter = l(c, "filterTime"), start = l(c, "startTime");
        int index = i(c, "startIndex"), n = i(c, "accessNum") > 0 ? i(c, "accessNum") : PAGE;
        List<JsonObject> found = new ArrayList<>();
        for (int k = all.size() - 1; k >= 0; k--) {
            JsonObject e = all.get(k).getAsJsonObject();
            long t = l(e, "timeStamp");
            if ((filter <= 0 || t <= filter) && (start <= 0 || t < start || t == start && i(e, "logIndex") <= index)) {
                found.add(e);
            }
        }
        JsonArray page = new JsonArray();
        for (JsonObject e : found.subList(0, Math.min(n, found.size()))) {
            page.add(e.deepCopy());
        }
        JsonObject r = ret(0);
        r.add("infoList", page);
        r.addProperty("infoNum", page.size());
        r.addProperty("isEnd", found.size() > n ? 0 : 1);
        if (found.size() > n) {
            r.addProperty("nextLogTimeStamp", l(found.get(n), "timeStamp"));
            r.addProperty("nextLogIndex", i(found.get(n), "logIndex"));
        }
        return r;
    }

    private JsonObject lockPasswords(String op, JsonObject c) {
        if (!locks.has(String.valueOf(i(c, "portNum")))) {
            return ret(15);
        }
        JsonArray pwds = a(o(locks, String.valueOf(i(c, "portNum"))), "pwds");
        JsonObject r = ret(0);
        r.addProperty("encry", 1);
        if (op.startsWith("get")) {
            r.addProperty("infoNum", pwds.size());
            r.add("infoList", pwds.deepCopy());
        } else if (op.startsWith("create")) {
            if (l(c, "endTime") <= now()) {
                return ret(510);
            }
            if (pwds.size() >= 10) {
                return ret(509);
            }
            int id = 1;
            for (JsonElement e : pwds) {
                id = Math.max(id, i(e.getAsJsonObject(), "passwdId") + 1);
            }
            JsonObject p = new JsonObject();
            p.addProperty("passwdId", id);
            p.addProperty("startTime", l(c, "startTime"));
            p.addProperty("endTime", l(c, "endTime"));
            p.addProperty("passwd", encrypt(password, String.format("%06d", RANDOM.nextInt(1000000))));
            p.addProperty("note", s(c, "note"));
            pwds.add(p);
            for (Map.Entry<String, JsonElement> e : p.entrySet()) {
                r.add(e.getKey(), e.getValue());
            }
        } else {
            for (JsonElement e : a(c, "passwdList")) {
                for (int k = pwds.size() - 1; k >= 0; k--) {
                    if (i(pwds.get(k).getAsJsonObject(), "passwdId") == i(e.getAsJsonObject(), "passwdId")) {
                        pwds.remove(k);
                    }
                }
            }
        }
        return r;
    }

    /**
     * Lock passwords travel encrypted with the gateway's control password: AES/ECB/PKCS5Padding,
     * the key being the MD5 digest of the control password, the text Base64.
     */
    static String encrypt(String ctrlPassword, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] key = java.security.MessageDigest.getInstance("MD5").digest(ctrlPassword.getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject idOf(int devId) {
        JsonObject id = new JsonObject();
        id.addProperty("devId", devId);
        return id;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
