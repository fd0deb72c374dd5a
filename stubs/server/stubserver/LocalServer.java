package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * LOCAL STAND-IN for the input method's servers, for runs and tests on this machine. It is not
 * the real service and knows nothing of it: the request formats are those the app's own client
 * code (NetWorkSettingInfoManager, InternetConnection, HttpClients) writes, the replies those the
 * client parses.
 *
 * It listens on 127.0.0.1, port from the system property stub.server.port (default 18080), and
 * the app reaches it through NetWorkSettingInfoManager's base address (default
 * http://127.0.0.1:18080/) and the URL string resources.
 *
 * Data services come from the files it keeps under stub.server.data (default stubs/server/data):
 * xml/*.xml replies ("${BASE}" becomes the server's base address) and files/** (themes, previews,
 * APKs, icons, the bigram dictionary), served with Content-Length and, when asked, Range.
 * Uploads are stored under stub.server.store (default a temporary directory) and handed back:
 * a dictionary backup at its key URL (restore), a PC merge likewise, multimedia under m/.
 * Accounts registered with it are kept there too, and sign-in checks them. Statistics, feedback,
 * crash logs, keep-alive, voice recognition and cloud input are plain stand-ins: they store what
 * comes and answer from the request itself.
 *
 * Every reply carries Content-Length; none is chunked.
 */
public final class LocalServer {

    private static LocalServer running;

    private final HttpServer server;
    private final File dataDir;
    private final File storeDir;
    private final String base;
    private final Properties accounts = new Properties();

    private LocalServer(int port, File dataDir, File storeDir) throws IOException {
        this.dataDir = dataDir;
        this.storeDir = storeDir;
        storeDir.mkdirs();
        File accountFile = new File(storeDir, "accounts.properties");
        if (accountFile.exists()) {
            try (InputStream in = Files.newInputStream(accountFile.toPath())) {
                accounts.load(in);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /**
     * A copy of this class loaded by another class loader of the same process (each Robolectric
     * sandbox loads its own) sees the server its first copy started: same address, same store.
     */
    private LocalServer(String base, File storeDir) {
        this.server = null;
        this.dataDir = null;
        this.storeDir = storeDir;
        this.base = base;
    }

    /** Starts the server once per process (later calls return the running one). */
    public static synchronized LocalServer start() throws IOException {
        if (running == null && System.getProperty("stub.server.running") != null) {
            running = new LocalServer(System.getProperty("stub.server.running"),
                    new File(System.getProperty("stub.server.store")));
        }
        if (running == null) {
            int port = Integer.getInteger("stub.server.port", 18080);
            File data = new File(System.getProperty("stub.server.data", findData()));
            String store = System.getProperty("stub.server.store");
            File storeDir = store != null ? new File(store)
                    : Files.createTempDirectory("stub-server-store").toFile();
            running = new LocalServer(port, data, storeDir);
            System.setProperty("stub.server.store", storeDir.getPath());
            System.setProperty("stub.server.running", running.base);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null && running.server != null) {
            running.server.stop(0);
            System.clearProperty("stub.server.running");
        }
        running = null;
    }

    public String getBase() {
        return base;
    }

    public File getStoreDir() {
        return storeDir;
    }

    public static void main(String[] args) throws Exception {
        LocalServer s = start();
        System.out.println("stub server at " + s.base + " data " + s.dataDir + " store " + s.storeDir);
        Thread.currentThread().join();
    }

    private static String findData() {
        File f = new File("stubs/server/data");
        return f.exists() ? f.getPath() : new File("../stubs/server/data").getPath();
    }

    // ----------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            byte[] body = readAll(ex.getRequestBody());
            route(ex, path, query, body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> query, byte[] body)
            throws IOException {
        switch (path) {
        // sign-in and register: accounts registered here are kept in the store
        case "account/login":
            login(ex, parseForm(new String(body, StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            return;
        case "account/register":
            register(ex, parseForm(new String(body, StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            return;
        // uploads stored and handed back
        case "dict/backup": {
            String user = userOf(ex);
            store("dict/" + safe(user) + "/dict.zip", body);
            xml(ex, "<content>all</content><backuptime>" + System.currentTimeMillis()
                    + "</backuptime><keyurl>" + base + "dict/restore/" + safe(user) + "</keyurl>");
            return;
        }
        case "dict/pcmerge": {
            String user = userOf(ex);
            store("dict/" + safe(user) + "/merge.zip", body);
            xml(ex, "<info>merged " + body.length + " bytes</info><keyurl>" + base
                    + "dict/merged/" + safe(user) + "</keyurl>");
            return;
        }
        case "media/upload": {
            // the link is m/<kind><id>S<8 hex>, the shape the client finds media links by; the
            // kind digit (1 image, 2 audio, 3 video) is N of the extrainfo header "type=N"
            String kind = header(ex, "extrainfo", "type=1").replaceAll("[^1-3]", "");
            String name = (kind.isEmpty() ? "1" : kind.substring(0, 1)) + System.currentTimeMillis()
                    + "S" + String.format("%08x", (int) System.nanoTime());
            store("m/" + name, body);
            String link = base + "m/" + name;
            xml(ex, "<info>" + esc(link) + "</info><url>" + esc(link) + "</url>");
            return;
        }
        // plain stand-ins: stored, answered from the request
        case "feedback": {
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            store("feedback/" + System.currentTimeMillis() + ".txt", body);
            String fb = form.getOrDefault("feedback", "");
            xml(ex, "<info>feedback received: " + esc(fb.length() > 40 ? fb.substring(0, 40) : fb)
                    + "</info>");
            return;
        }
        case "crashlog":
        case "statistics":
        case "improve":
        case "voice/dict":
        case "speech/pingback":
        case "words/filter":
        case "nettest":
        case "collect/upload":
        case "theme/hit":
            store(path.replace('/', '_') + "/" + System.currentTimeMillis() + ".bin", body);
            xml(ex, "<info>" + esc(path) + " received " + body.length + " bytes</info>");
            return;
        case "alive":
            store("alive/" + System.currentTimeMillis() + ".txt", header(ex, "S-COOKIE", "").getBytes(StandardCharsets.UTF_8));
            xml(ex, "<info>alive " + esc(header(ex, "S-COOKIE", "")) + "</info>");
            return;
        case "cloud":
            store("cloud/" + System.currentTimeMillis() + ".bin", body);
            send(ex, 200, "text/plain; charset=utf-8", cloudWords(body).getBytes(StandardCharsets.UTF_8));
            return;
        case "index.cgi":
        case "speech/index.cgi":
            speech(ex, query, body);
            return;
        case "qr/check":
            qrCheck(ex, query.getOrDefault("url", ""));
            return;
        case "hotdict/query": // the statistics the query carries are kept, the reply is the template
            store("hotdict_query/" + System.currentTimeMillis() + ".txt", body);
            break;
        case "skins/picshot_search.php":
        case "picshot_search.php":
            file(ex, new File(dataDir, "files/themes/preview.png"), false);
            return;
        case "theme/download":
            file(ex, new File(dataDir, "files/themes/sample.ssf"), true);
            return;
        default:
            break;
        }
        if (path.startsWith("dict/restore/")) {
            file(ex, new File(storeDir, "dict/" + safe(path.substring(13)) + "/dict.zip"), false);
        } else if (path.startsWith("dict/merged/")) {
            file(ex, new File(storeDir, "dict/" + safe(path.substring(12)) + "/merge.zip"), false);
        } else if (path.startsWith("m/")) {
            file(ex, new File(storeDir, "m/" + safe(path.substring(2))), true);
        } else if (path.startsWith("files/")) {
            File f = new File(dataDir, path);
            if (!f.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                send(ex, 404, "text/plain", new byte[] {'-'});
            } else {
                file(ex, f, true);
            }
        } else {
            // data services: theme/widget, theme/recommend, theme/ad, platform/applist,
            // recommend/applist, bigram/info, upgrade/info, netswitch, qr/url, hotdict/query ...
            File tpl = new File(dataDir, "xml/" + path.replace('/', '_') + ".xml");
            if (tpl.exists()) {
                String text = new String(Files.readAllBytes(tpl.toPath()), StandardCharsets.UTF_8)
                        .replace("${BASE}", base);
                send(ex, 200, "text/xml; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("no such service: " + path).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private void login(HttpExchange ex, Map<String, String> form) throws IOException {
        String user = form.getOrDefault("username", "");
        String pass = form.getOrDefault("password", "");
        String known;
        synchronized (accounts) {
            known = accounts.getProperty(user);
        }
        if (known == null || !known.equals(pass)) {
            xml(ex, "<error>unknown account or wrong password: " + esc(user) + "</error>");
            return;
        }
        xml(ex, "<info>signed in as " + esc(user) + "</info><token>" + Integer.toHexString((user + ":" + pass).hashCode())
                + "</token><userid>" + esc(user) + "</userid><keyurl>" + base + "dict/restore/" + safe(user) + "</keyurl>");
    }

    private void register(HttpExchange ex, Map<String, String> form) throws IOException {
        String user = form.getOrDefault("username", "");
        String pass = form.getOrDefault("password", "");
        if (user.isEmpty() || pass.isEmpty()) {
            xml(ex, "<error>user name and password are required</error>");
            return;
        }
        synchronized (accounts) {
            if (accounts.containsKey(user)) {
                xml(ex, "<error>account exists: " + esc(user) + "</error>");
                return;
            }
            accounts.setProperty(user, pass);
            try (OutputStream out = Files.newOutputStream(new File(storeDir, "accounts.properties").toPath())) {
                accounts.store(out, "accounts registered with the stub server");
            }
        }
        xml(ex, "<info>registered " + esc(user) + "</info>");
    }

    /**
     * The safety check of a scanned URL: a URL ending in .apk gets an APK card named after its
     * file, any other a web card named after its host and marked safe (safty 0). No logo. No URL,
     * no card (an empty root: "nothing known").
     */
    private void qrCheck(HttpExchange ex, String url) throws IOException {
        if (url.isEmpty()) {
            xml(ex, "");
            return;
        }
        String host = "";
        try {
            String h = new java.net.URI(url).getHost();
            host = h == null ? "" : h;
        } catch (Exception e) {
            host = "";
        }
        if (url.toLowerCase().endsWith(".apk")) {
            String file = url.substring(url.lastIndexOf('/') + 1);
            String name = file.substring(0, file.length() - 4);
            StringBuilder pkg = new StringBuilder();
            String[] labels = host.split("\\.");
            for (int i = labels.length - 1; i >= 0; i--) {
                if (!labels[i].isEmpty()) {
                    pkg.append(labels[i].toLowerCase()).append('.');
                }
            }
            pkg.append(name.toLowerCase().replaceAll("[^a-z0-9_]", "_"));
            String digits = name.replaceAll("\\D", "");
            String version = digits.isEmpty() ? "0" : digits.substring(0, Math.min(9, digits.length()));
            xml(ex, "<qrapk apk_name=\"" + attr(name) + "\" apk_detail_message=\"" + attr(file + " (" + host + ")")
                    + "\" apk_type=\"apk\" apk_packagename=\"" + attr(pkg.toString()) + "\" apk_level=\"0\""
                    + " apk_versioncode=\"" + version + "\" apk_logo_url=\"null\"/>");
        } else {
            xml(ex, "<qrurl show_name=\"" + attr(host) + "\" safty=\"0\" URL_logo_url=\"null\""
                    + " URL_detail_message=\"" + attr(url) + "\"/>");
        }
    }

    /** Voice recognition stand-in: GBK JSON whose candidate tells what the request carried. */
    private void speech(HttpExchange ex, Map<String, String> query, byte[] body) throws IOException {
        int seq = 0;
        try {
            seq = Integer.parseInt(query.getOrDefault("sequence_no", "0"));
        } catch (NumberFormatException e) {
            seq = 0;
        }
        String json;
        if (seq < 0) {
            json = "{\"status\":2,\"message\":\"ok\",\"amount\":1,\"content\":[\"语音"
                    + query.getOrDefault("voice_length", String.valueOf(body.length)) + "\"]}";
        } else {
            json = "{\"status\":1,\"message\":\"chunk " + seq + "\",\"amount\":0,\"content\":[]}";
        }
        send(ex, 200, "application/json; charset=GBK", json.getBytes(Charset.forName("GBK")));
    }

    /**
     * Cloud input stand-in: the request is the engine's stream, [length, 2 bytes low first][pinyin
     * letters]. The letters are split into the syllables of data/cloud/pinyin.txt; the reply is
     * one UTF-8 line per word: each syllable's first character, then the same with the last
     * syllable's second character when it has one. Letters that do not split give no words.
     */
    private String cloudWords(byte[] body) throws IOException {
        Map<String, String> table = new LinkedHashMap<String, String>();
        for (String line : Files.readAllLines(new File(dataDir, "cloud/pinyin.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 2 && !line.startsWith("#")) {
                table.put(f[0], f[1]);
            }
        }
        String letters = body.length > 2 ? new String(body, 2, body.length - 2, StandardCharsets.US_ASCII) : "";
        // split[i]: a split of letters[0, i) into syllables, the longest last syllable first
        List<List<String>> split = new ArrayList<List<String>>();
        split.add(new ArrayList<String>());
        for (int i = 1; i <= letters.length(); i++) {
            List<String> best = null;
            for (int j = Math.max(0, i - 6); j < i && best == null; j++) {
                String syl = letters.substring(j, i);
                if (split.get(j) != null && table.containsKey(syl)) {
                    best = new ArrayList<String>(split.get(j));
                    best.add(syl);
                }
            }
            split.add(best);
        }
        List<String> syllables = split.get(letters.length());
        if (letters.isEmpty() || syllables == null) {
            return "";
        }
        StringBuilder first = new StringBuilder();
        for (String syl : syllables) {
            first.append(table.get(syl).charAt(0));
        }
        String last = table.get(syllables.get(syllables.size() - 1));
        return last.length() > 1 ? first + "\n" + first.substring(0, first.length() - 1) + last.charAt(1) + "\n"
                : first + "\n";
    }

    // ----------------------------------------------------------------------------------------

    private void xml(HttpExchange ex, String inner) throws IOException {
        String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>" + inner + "</root>\n";
        send(ex, 200, "text/xml; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A file, honouring one "bytes=N-" or "bytes=N-M" range when allowed. */
    private void file(HttpExchange ex, File f, boolean allowRange) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, "text/plain", ("not found: " + f.getName()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] all = Files.readAllBytes(f.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        if (allowRange && range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", 2);
            int start = Integer.parseInt(se[0].trim());
            int end = se.length > 1 && !se[1].trim().isEmpty() ? Integer.parseInt(se[1].trim()) : all.length - 1;
            if (start >= all.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
                send(ex, 416, "text/plain", new byte[] {'-'});
                return;
            }
            end = Math.min(end, all.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
            send(ex, 206, "application/octet-stream", java.util.Arrays.copyOfRange(all, start, end + 1));
            return;
        }
        send(ex, 200, "application/octet-stream", all);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", type);
        if (data.length == 0) {
            // A length of 0 would make the JDK server chunk the reply; -1 sends Content-Length: 0.
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private void store(String rel, byte[] data) throws IOException {
        File f = new File(storeDir, rel);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    private static String userOf(HttpExchange ex) {
        return header(ex, "userid", "anonymous");
    }

    private static String header(HttpExchange ex, String name, String def) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null || v.isEmpty() ? def : v;
    }

    private static String safe(String s) {
        return s.replaceAll("[^A-Za-z0-9@._-]", "_");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String attr(String s) {
        return esc(s).replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String s, Charset cs) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), cs.name()),
                            URLDecoder.decode(pair.substring(eq + 1), cs.name()));
                } else if (!pair.isEmpty()) {
                    map.put(URLDecoder.decode(pair, cs.name()), "");
                }
            } catch (Exception e) {
                map.put(pair, "");
            }
        }
        return map;
    }

    /** The stored uploads under a folder of the store, oldest first. */
    public List<File> stored(String folder) {
        List<File> list = new ArrayList<File>();
        File[] files = new File(storeDir, folder).listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) {
                list.add(f);
            }
        }
        return list;
    }
}
