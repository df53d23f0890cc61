// Stand-in for the game platform's servers (not reachable here): an in-memory HTTPS (:443) and HTTP (:80)
// server for the platform API (/unionapp/api.html), its sign-in, the cloud-phone token check, an IP lookup
// and the update APK. stubs/hosts maps the SDK's host names to 127.0.0.1.
// seed.json (next to this file; JSON has no comments) holds the stand-in games and accounts; reset() reloads it.
package platform;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.Period;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;

public final class PlatformServer {
    static final String SEED = "stubs/server/platform/seed.json", BASE = "https://m.unionapi.example/unionapp/";
    static final String JSON = "application/json; charset=utf-8";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static boolean started;
    static Map<String, Game> games;
    static List<Account> accounts;
    static int nextUid;

    static class Game { int minver, closepay, showys, showtap, showfb; String refdom, bizid; boolean closed; }
    static class Xh { String uid, id, tag; int status; }
    static class Account {
        String uid, account, phone, password, token, upi, uname;
        int qhage, showxh;
        List<Xh> xhdata = new ArrayList<Xh>();
    }
    static class Seed { Map<String, Game> games; List<Account> accounts; }
    static class Reply {
        int status; String type; byte[] body;
        Reply(int s, String t, byte[] b) { status = s; type = t; body = b; }
    }

    public static synchronized void start() {
        if (started) return;
        reset();
        try {
            String ks = Objects.requireNonNull(System.getProperty("stub.keystore"), "-Dstub.keystore not set");
            char[] pw = "changeit".toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) { store.load(in, pw); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "platform-stub");
                t.setDaemon(true);
                return t;
            });
            // started from a daemon thread so the servers' dispatcher threads are daemons too
            pool.submit(() -> { serve(443, ssl, pool); serve(80, null, pool); return null; }).get();
        } catch (Exception e) {
            throw new IllegalStateException("platform stub server failed to start", e);
        }
        started = true;
    }

    public static synchronized void reset() {
        Seed s;
        try (Reader r = new InputStreamReader(new FileInputStream(SEED), StandardCharsets.UTF_8)) {
            s = GSON.fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        games = s.games;
        accounts = s.accounts;
        nextUid = 30001;
        for (Account a : accounts) {
            nextUid = Math.max(nextUid, num(a.uid) + 1);
            for (Xh x : a.xhdata) nextUid = Math.max(nextUid, num(x.uid) + 1);
        }
    }

    static void serve(int port, SSLContext ssl, Executor pool) throws IOException {
        try {
            InetSocketAddress at = new InetSocketAddress("127.0.0.1", port);
            HttpServer s = ssl == null ? HttpServer.create(at, 0) : HttpsServer.create(at, 0);
            if (ssl != null) ((HttpsServer) s).setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", PlatformServer::handle);
            s.setExecutor(pool);
            s.start();
        } catch (BindException e) { /* already started by another class loader in this JVM */ }
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            URI u = ex.getRequestURI();
            String raw = u.getRawQuery() == null ? "" : u.getRawQuery();
            Map<String, String> q = new HashMap<String, String>() {
                @Override public String get(Object k) { String v = super.get(k); return v == null ? "" : v; }
            };
            for (String part : raw.split("&")) {
                int i = part.indexOf('=');
                if (!part.isEmpty()) q.put(dec(i < 0 ? part : part.substring(0, i)), i < 0 ? "" : dec(part.substring(i + 1)));
            }
            System.out.println("[platform] " + u.getPath() + " " + dec(raw));
            Reply r = route(u.getPath(), q, ex.getRemoteAddress().getAddress().getHostAddress());
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length);
            ex.getResponseBody().write(r.body);
        } finally {
            ex.close();
        }
    }

    static synchronized Reply route(String path, Map<String, String> q, String ip) {
        Object json;
        if (path.equals("/unionapp/api.html")) {
            json = api(q.get("cmd"), q);
            if (json == null) return text(404, "unknown cmd");
        } else if (path.equals("/unionapp/gameLoginTime.html")) {
            json = find(q.get("uid"), true) != null ? map("code", 1, "msg", "uid=" + q.get("uid") + " userId=" + q.get("userId"))
                    : map("code", 0, "msg", "账号异常，请重新登录");
        } else if (path.equals("/YsjApi/verifyToken.html")) {
            Account a = find(q.get("userid"), false);
            if (a == null || !a.token.equals(q.get("token"))) return json(403, no("token无效"));
            json = login(a);
        } else if (path.equals("/cityjson")) {
            return text(200, "var returnCitySN = {\"cip\": \"" + ip + "\", \"cid\": \"00\", \"cname\": \"LOCAL\"};");
        } else if (path.equals("/unionapp/game.apk")) {
            byte[] apk = new byte[64 * 1024];
            for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + 7);
            return new Reply(200, "application/vnd.android.package-archive", apk);
        } else {
            return text(404, "not found");
        }
        return json(200, json);
    }

    static Reply json(int status, Object o) { return new Reply(status, JSON, GSON.toJson(o).getBytes(StandardCharsets.UTF_8)); }

    static Object api(String cmd, Map<String, String> q) {
        String uid = q.get("uid");
        Account a = find(uid, false);
        switch (cmd) {
            case "gameinit": {
                Game g = games.get(q.get("gid"));
                if (g == null) return map("code", 2, "msg", "游戏不存在");
                if (g.closed) return map("code", 8, "msg", "游戏已关闭", "dlurl", BASE + "notice.html");
                if (num(q.get("gamever")) < g.minver)
                    return map("code", 6, "msg", "请更新到新版本", "dlurl", BASE + "game.apk", "dltitle", "发现新版本",
                            "dlcontent", "正在下载新版本", "apksize", "1");
                return map("code", 1, "msg", "初始化成功", "closepay", g.closepay, "showys", g.showys, "refdom", g.refdom,
                        "bizid", g.bizid, "showtap", g.showtap, "showfb", g.showfb);
            }
            case "login": {
                String name = q.get("account");
                boolean phone = q.get("type").equals("2");
                for (Account x : accounts)
                    if (name.equals(phone ? x.phone : x.account))
                        return x.password.equals(q.get("password")) ? login(x) : no("密码错误");
                return no("账号不存在");
            }
            case "reg": {
                String name = q.get("account"), pw = q.get("password");
                if (name.isEmpty() || pw.isEmpty()) return no("账号或密码不能为空");
                for (Account x : accounts)
                    if (name.equals(x.account) || name.equals(x.phone)) return no("账号已存在");
                Account n = new Account();
                n.uid = String.valueOf(nextUid++);
                n.account = n.uname = name;
                n.phone = q.get("type").equals("2") ? name : "";
                n.password = pw;
                n.token = UUID.randomUUID().toString().replace("-", "");
                n.upi = "u" + n.uid;
                n.qhage = -1;
                n.showxh = 1;
                accounts.add(n);
                return map("code", "1", "msg", "注册成功", "uid", n.uid);
            }
            case "quicklogin": {
                Account m = q.get("xid").isEmpty() ? a : find(q.get("xid"), false);
                if (m != null && m.token.equals(q.get("token"))) {
                    if (m.uid.equals(uid)) return login(m);
                    for (Xh x : m.xhdata)
                        if (x.uid.equals(uid)) {
                            Map<String, Object> r = login(m);
                            r.put("uid", uid);
                            r.remove("xhdata");
                            return r;
                        }
                }
                return no("登录信息过期");
            }
            case "addxh": {
                if (a == null || !a.token.equals(q.get("token"))) return no("登录信息过期");
                if (a.xhdata.size() >= 3) return no("最多3个小号");
                if (q.get("xhtag").isEmpty()) return no("小号名称不能为空");
                Xh x = new Xh();
                x.uid = String.valueOf(nextUid++);
                x.id = "g" + x.uid;
                x.tag = q.get("xhtag");
                x.status = 1;
                a.xhdata.add(x);
                return map("code", "1", "msg", "添加成功", "xhdata", a.xhdata);
            }
            case "verify": {
                if (a == null) return no("账号不存在");
                if (q.get("name").isEmpty()) return no("请输入姓名");
                Integer age = age(q.get("idcard"));
                if (age == null) return no("身份证号码无效");
                a.qhage = age;
                return login(a);
            }
            case "updatepwd": {
                if (a == null || !a.token.equals(q.get("token"))) return no("登录信息过期");
                if (!a.password.equals(q.get("oldpwd"))) return no("原密码错误");
                if (q.get("newpwd").isEmpty()) return no("新密码不能为空");
                a.password = q.get("newpwd");
                return map("code", "1", "msg", "修改成功");
            }
            case "gamelog":
                return map("code", 1, "msg", "logged act=" + q.get("act") + " uid=" + uid + " ip=" + q.get("ip")
                        + " serverid=" + q.get("serverid") + " rolename=" + q.get("rolename") + " roleid=" + q.get("roleid")
                        + " level=" + q.get("level") + " power=" + q.get("power"));
            default:
                return null;
        }
    }

    /** Account by uid (with subs: or the owner of that sub-account uid). */
    static Account find(String uid, boolean subs) {
        for (Account a : accounts) {
            if (a.uid.equals(uid)) return a;
            if (subs) for (Xh x : a.xhdata) if (x.uid.equals(uid)) return a;
        }
        return null;
    }

    static Map<String, Object> login(Account a) {
        return map("code", "1", "msg", "登录成功", "uid", a.uid, "token", a.token, "upi", a.upi, "uname", a.uname,
                "qhage", a.qhage, "showxh", a.showxh, "xhdata", a.xhdata);
    }

    static Map<String, Object> no(String msg) { return map("code", "0", "msg", msg); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Full years of age from an ID card number, or null if invalid. */
    static Integer age(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return null;
        try {
            LocalDate born = LocalDate.of(num(id.substring(6, 10)), num(id.substring(10, 12)), num(id.substring(12, 14)));
            LocalDate today = LocalDate.now();
            return born.isAfter(today) ? null : Period.between(born, today).getYears();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Reply text(int status, String s) {
        return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }
}
