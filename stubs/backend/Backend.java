/*
 * STAND-IN for the library's backend (http://<ServerName>/GamesData/ADok/v1.6.1/<page>), an ad and
 * sign-in service that cannot be had here. It is not the real service: it keeps its players,
 * apps and campaigns in memory, answers every page the library calls on one line in the form its
 * caller reads ("enc" answers use CryptoHelper's wire encryption), and draws its own placeholder
 * images. The three registration-code pages are a licence server's: they always refuse.
 *
 * Start it: java stubs/backend/Backend.java [port]    (port 8765 is the library's adok_server setting)
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class Backend {
    static final String PAGES = "/GamesData/ADok/v1.6.1/";
    static final String FILES = "/GamesData/ADok/Files/";
    static final byte[] KEY = "adok-v1.6.1-wire".getBytes(StandardCharsets.UTF_8);

    public static class Player {
        public int pid;
        public String name, email = "none", phone = "none", username = "", pass = "", q = "", answer = "", code;
        public Integer referrer;
        boolean rewarded;
        int videoShares;
    }

    final HttpServer server;
    final Random random = new SecureRandom();
    public final Map<Integer, Player> players = new LinkedHashMap<>();
    final Map<String, Integer> apps = new HashMap<>();
    final Map<String, String> authorized = new HashMap<>();
    /** Newest version per package name; a package without one has no update. */
    public final Map<String, String> releases = new HashMap<>();
    /** Campaigns by id, in the order they are handed out. */
    public final Map<String, Map<String, String>> campaigns = new LinkedHashMap<>();
    /** How many times each page was asked. */
    public final Map<String, Integer> hits = new HashMap<>();
    /** What the reporting pages received, per page: the decrypted data or the posted fields. */
    public final Map<String, List<Map<String, String>>> received = new HashMap<>();

    public Backend(int port) throws IOException {
        addCampaign("1", "1", "First game", "l", "1", "cafebazarLinkAnd", "linkAnd");
        addCampaign("2", "2", "Second game", "l", "0", "playstoreLinkAnd", "phonenoAnd");
        addCampaign("3", "3", "Third game", "pr", "1", "intentAnd", "smsAnd", "phonenoAnd");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend b = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("backend stand-in on 127.0.0.1:" + b.port());
    }

    void addCampaign(String id, String ghaleb, String title, String orientation, String canSkip, String... links) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("campId", id);
        c.put("name", title);
        c.put("description", title + " is waiting for you");
        c.put("btnText", "Get " + title);
        c.put("btnKind", "1");
        c.put("tablighKindId", "1");
        c.put("datetimeUpd", "2026" + id);
        c.put("canSkip", canSkip);
        c.put("ghalebId", ghaleb);
        c.put("vidOrientation", orientation);
        c.put("androidPkgName", "com.example.game" + id);
        for (String link : new String[]{"cafebazarLinkAnd", "playstoreLinkAnd", "intentAnd", "linkAnd", "phonenoAnd", "smsAnd"}) {
            c.put(link, "");
        }
        for (String link : links) {
            c.put(link, link.equals("phonenoAnd") ? "0211234567" + id : link.equals("smsAnd") ? "Hello " + title
                    : link.equals("linkAnd") ? "http://example.com/game" + id : "game" + id);
        }
        campaigns.put(id, c);
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex);
        String host = ex.getRequestHeaders().getFirst("Host");
        try {
            if (path.startsWith(FILES)) {
                String file = path.substring(FILES.length());
                if (file.endsWith(".mp4")) {
                    ex.sendResponseHeaders(200, 0);   // streamed, with no length, as video hosts may
                    try (OutputStream os = ex.getResponseBody()) {
                        os.write(("placeholder video " + file).getBytes(StandardCharsets.UTF_8));
                    }
                } else {
                    reply(ex, 200, png(file));
                }
                return;
            }
            if (path.equals("/ShareVid.php")) {
                String[] t = dec(p.get("t")).split(":");
                Player sharer = players.get(Integer.parseInt(t[1]));
                if (sharer != null) sharer.videoShares++;
                text(ex, sharer == null ? "-1" : "1");
                return;
            }
            if (!path.startsWith(PAGES)) {
                reply(ex, 404, new byte[0]);
                return;
            }
            text(ex, page(path.substring(PAGES.length()), p, host, ex));
        } catch (Exception e) {
            text(ex, "-1");
        }
    }

    String page(String page, Map<String, String> p, String host, HttpExchange ex) throws Exception {
        Player me = player(p.get("playerId"));
        hits.merge(page, 1, Integer::sum);
        switch (page) {
            case "AddUser.php": {
                Player n = newPlayer(p.getOrDefault("email", "none"), p.getOrDefault("phone", p.getOrDefault("phoneno", "none")));
                String json = json("pid", n.pid, "plname", n.name, "plemail", n.email, "plphone", n.phone);
                return ex.getRequestMethod().equals("GET") ? json : enc(json);
            }
            case "getServer.php":
                apps.putIfAbsent(p.get("pkgName"), apps.size() + 1);
                return enc(json("appId", apps.get(p.get("pkgName"))));
            case "forceUpdate.php": {
                String version = releases.getOrDefault(p.get("pkgName"), "-1");
                return enc(json("version", version, "link", "http://" + host + FILES + p.get("pkgName") + "-" + version + ".apk"));
            }
            case "getVideo.php":
                return campaign(p, host);
            case "CheckPhone.php":
            case "CheckMail.php": {
                String sent = dec(p.get("data"));
                boolean taken = false;
                for (Player o : players.values()) {
                    taken |= o != me && (sent.equals(o.phone) || sent.equals(o.email));
                }
                if (!taken && me != null) {
                    if (page.equals("CheckPhone.php")) me.phone = sent;
                    else me.email = sent;
                }
                return enc(json("cTaied", taken ? "-2" : String.valueOf(1000 + random.nextInt(9000))));
            }
            case "RegisterUser.php": {
                String[] d = dec(p.get("data")).split(":", 4);
                for (Player o : players.values()) {
                    if (o.username.equals(d[0])) return enc(json("pid", "none", "plname", "", "plemail", "", "plphone", "", "cTaied", "-2", "username", d[0], "code", ""));
                }
                if (me == null) me = newPlayer("none", "none");
                me.username = d[0];
                me.pass = d[1];
                me.q = d.length > 2 ? d[2] : "";
                me.answer = d.length > 3 ? d[3] : "";
                return enc(json("pid", me.pid, "plname", me.name, "plemail", me.email, "plphone", me.phone,
                        "cTaied", String.valueOf(1000 + random.nextInt(9000)), "username", me.username, "code", me.code));
            }
            case "LogOut.php": {
                Player n = newPlayer("none", "none");
                return enc(json("pid", n.pid, "plname", n.name, "plemail", n.email, "plphone", n.phone, "code", n.code));
            }
            case "ForgetPassAuth.php":
                for (Player o : players.values()) {
                    if (!o.username.isEmpty() && o.username.equals(p.get("username")) && o.q.equals(p.get("q")) && o.answer.equals(p.get("answer"))) {
                        authorized.put(o.username, "1");
                        return enc("1");
                    }
                }
                return enc("-1");
            case "SetPass.php":
                for (Player o : players.values()) {
                    if (o.username.equals(p.get("username")) && authorized.remove(o.username) != null) {
                        o.pass = p.get("pass");
                        return enc("1");
                    }
                }
                return enc("-1");
            case "GetPassWithPhone.php":
            case "GetPassWithMail.php": {
                String sent = p.containsKey("phoneno") ? p.get("phoneno") : p.get("email");
                for (Player o : players.values()) {
                    if (sent.equals(o.phone) || sent.equals(o.email)) return enc("1");
                }
                return enc("-1");
            }
            case "CodeMoarefUser.php": {
                if (me == null) return enc("-1");
                if (me.referrer != null) return enc("-2");
                for (Player o : players.values()) {
                    if (o != me && o.code.equals(p.get("code"))) {
                        me.referrer = o.pid;
                        return enc("1");
                    }
                }
                return enc("-3");
            }
            case "getMoarefiCount.php":
            case "getMoarefiCountAll.php":
            case "MoarefiSetReward.php": {
                if (me == null) return enc("-1");
                boolean all = page.equals("getMoarefiCountAll.php");
                int count = 0;
                for (Player o : players.values()) {
                    if (Integer.valueOf(me.pid).equals(o.referrer) && (all || !o.rewarded)) {
                        count++;
                        if (page.equals("MoarefiSetReward.php")) o.rewarded = true;
                    }
                }
                return enc(json("code", count, "app", 0, "video", me.videoShares));
            }
            case "checkPhoneRegisterCode.php":
            case "addRegisterCode.php":
            case "CheckRegisterCode.php":
                return enc(json("res", "-1", "err", "registration codes are not accepted", "errCode", "400", "cTaied", "-1"));
            case "SyncWebData.php":
                p.put("data", dec(p.get("data")));
                record(page, p);
                return "1";
            case "CrashReport.php":
            case "UsageReport.php":
                record(page, p);
                return "1";
            case "getCountry.php":
                return "Local:" + (ex.getRemoteAddress().getAddress().isLoopbackAddress() ? "Loopback" : "Network")
                        + ":" + ex.getRemoteAddress().getAddress().getHostAddress();
            case "getAvatar.php":
                return me == null ? "-1" : "http://" + host + FILES + "avatar/" + me.pid + ".png";
            default:
                return "-1";
        }
    }

    String campaign(Map<String, String> p, String host) {
        if (campaigns.isEmpty()) return "-1";
        List<String> ids = new ArrayList<>(campaigns.keySet());
        String id = p.get("campid");
        if (id == null || !campaigns.containsKey(id)) {
            int last = ids.indexOf(p.getOrDefault("lastCampId", "-1"));
            id = ids.get((last + 1) % ids.size());
        }
        Map<String, String> c = new LinkedHashMap<>(campaigns.get(id));
        String media = "http://" + host + FILES + "camp/" + id + "/";
        c.put("picAdd", media + "logo.png");
        c.put("vidAddress", media + "vid.mp4");
        c.putIfAbsent("img1", media + "banner1.png");   // a campaign may set its own banners
        c.putIfAbsent("img2", media + "banner2.png");
        c.putIfAbsent("img3", "");
        c.putIfAbsent("img4", "");
        c.put("sharePic", media + "share.png");
        List<Object> kv = new ArrayList<>();
        c.forEach((k, v) -> { kv.add(k); kv.add(v); });
        return json(kv.toArray());
    }

    Player player(String pid) {
        try {
            return players.get(Integer.parseInt(pid.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    public Player newPlayer(String email, String phone) {
        Player n = new Player();
        n.pid = players.size() + 1;
        n.name = "guest" + n.pid;
        n.email = email.isEmpty() ? "none" : email;
        n.phone = phone.isEmpty() ? "none" : phone;
        n.code = "M" + (100 + n.pid);
        players.put(n.pid, n);
        return n;
    }

    void record(String page, Map<String, String> p) {
        received.computeIfAbsent(page, k -> new ArrayList<>()).add(p);
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static String json(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append('"').append(kv[i]).append("\":\"").append(String.valueOf(kv[i + 1]).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return sb.append('}').toString();
    }

    static String enc(String value) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        byte[] all = new byte[16 + enc.length];
        System.arraycopy(iv, 0, all, 0, 16);
        System.arraycopy(enc, 0, all, 16, enc.length);
        return Base64.getEncoder().encodeToString(all);
    }

    static String dec(String value) throws Exception {
        byte[] all = Base64.getDecoder().decode(value.trim());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    /** A placeholder picture: one solid block whose colour comes from the file's name, with that name on it. */
    static byte[] png(String name) throws IOException {
        String word = name.substring(name.lastIndexOf('/') + 1).replace(".png", "").replace("btn_", "").replace("_btn", "");
        BufferedImage img = new BufferedImage(96, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.5f)));
        g.fillRect(0, 0, 96, 32);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.drawString(word, (96 - g.getFontMetrics().stringWidth(word)) / 2, 21);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static void text(HttpExchange ex, String value) throws IOException {
        reply(ex, 200, (value + "\n").getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
