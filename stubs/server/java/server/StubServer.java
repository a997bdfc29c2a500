/*
 * Stand-in for the app's server (not served): a small HTTP server on 127.0.0.1 that answers the six
 * POST endpoints of util.ApiService under /lyrical/ and serves its own files under /lyrical/files/.
 * Categories, templates and app_info come from a JSON data file (stubs/server/data.json unless another
 * is named; files come from the "files" folder next to it, else stubs/server/files). Users, tokens, favourites,
 * visited/used counts and feedback live in memory while it runs.
 * Standalone: java server.StubServer <port> [data file]   (port 0 = any free port)
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer {

    /** Key of the "auth" header: lowercase hex HMAC-SHA256 over the request's fields. */
    public static final String HMAC_KEY = "BitShot#2020@hmac";
    /** sub_cat_id of the home feed. */
    public static final int HOME = 458176;
    public static final int PAGE_SIZE = 6;
    static final int POPULAR_SIZE = 10;
    static final String BASE_PATH = "/lyrical/";
    private static final long ZIP_TIME = 1577880000000L; // 2020-01-01, so a template's zip is the same bytes every time
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private static final class User {
        final String id, token, name, email;
        final Set<Integer> favourites = new LinkedHashSet<>();

        User(String id, String token, String name, String email) {
            this.id = id;
            this.token = token;
            this.name = name;
            this.email = email;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Path filesDir;
    private final List<String> pictures;
    private final JsonObject appInfo;
    private final JsonArray categories;
    private final List<JsonObject> templates = new ArrayList<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    /**
     * Ids count up from 1001 on each start, so a new server hands out the same ids again while
     * forgetting the older tokens.
     */
    private int nextUserId = 1001;

    private StubServer(int port, Path dataFile) throws IOException {
        JsonObject data;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(r, JsonObject.class);
        }
        appInfo = data.getAsJsonObject("app_info");
        categories = data.getAsJsonArray("categories");
        for (JsonElement t : data.getAsJsonArray("templates")) templates.add(t.getAsJsonObject());
        Path besideData = dataFile.toAbsolutePath().getParent().resolve("files");
        filesDir = Files.isDirectory(besideData) ? besideData : defaultDataFile().getParent().resolve("files");
        try (Stream<Path> s = Files.list(filesDir)) {
            pictures = s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".png")).sorted().collect(Collectors.toList());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext(BASE_PATH, this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the given data file. */
    public static StubServer start(int port, Path dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    /** stubs/server/data.json under the working directory (the project dir when Maven runs). */
    public static Path defaultDataFile() {
        return Path.of("stubs", "server", "data.json").toAbsolutePath();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + BASE_PATH;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The feedback texts received by submitspam so far. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    public static String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(HMAC_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().substring(BASE_PATH.length());
            if (path.startsWith("files/") && ex.getRequestMethod().equals("GET")) {
                serveFile(ex, path.substring("files/".length()));
                return;
            }
            JsonObject answer = null;
            if (ex.getRequestMethod().equals("POST")) {
                Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String endpoint = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
                // One lock on the server covers every API call, so the user maps, favourites and
                // counts change one request at a time; file downloads run outside it.
                synchronized (this) {
                    answer = api(endpoint, ex.getRequestHeaders().getFirst("auth"), form);
                }
            }
            if (answer == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The answer for an endpoint, or null when there is no such endpoint. */
    private JsonObject api(String endpoint, String auth, Map<String, String> form) {
        String uid = form.getOrDefault("userId", ""), token = form.getOrDefault("accessToken", "");
        // Each endpoint signs its fields joined with no separator, in a fixed order; an unknown
        // endpoint yields null and so a 404, not a verification failure.
        String signed = switch (endpoint) {
            case "video/initapplication" -> uid + token;
            case "video/registeruserbyemail" -> field(form, "email") + field(form, "name");
            case "video/gettemplatedata" -> uid + field(form, "sub_cat_id") + field(form, "keyword") + field(form, "pagecode") + token;
            case "video/templateaction" -> uid + field(form, "template_id") + field(form, "action") + token;
            case "video/getsubcategorylist" -> token + uid;
            case "video/submitspam" -> uid + field(form, "text") + token;
            default -> null;
        };
        if (signed == null) return null;
        if (!sign(signed).equals(auth)) return msg(0, "Request could not be verified.");
        if (endpoint.equals("video/registeruserbyemail")) return register(field(form, "name"), field(form, "email"));

        // The first run ("x"/"x") may ask for initapplication, so the app can route to sign-up.
        boolean firstRun = endpoint.equals("video/initapplication") && uid.equals("x") && token.equals("x");
        // On the first run ("x"/"x") user is null here; only initapplication gets this far then,
        // and its branch never reads user.
        User user = usersById.get(uid);
        if (!firstRun && (user == null || !user.token.equals(token))) return msg(100, "Your session has expired. Please start again.");
        switch (endpoint) {
            case "video/initapplication": {
                JsonObject answer = msg(1, "Success");
                JsonArray info = new JsonArray();
                info.add(appInfo);
                answer.add("app_info", info);
                answer.add("tab_category", categoriesJson());
                return answer;
            }
            case "video/gettemplatedata":
                return templateData(user, Integer.parseInt(field(form, "sub_cat_id")), field(form, "keyword"), Integer.parseInt(field(form, "pagecode")));
            case "video/templateaction":
                return templateAction(user, Integer.parseInt(field(form, "template_id")), field(form, "action"));
            case "video/getsubcategorylist": {
                JsonObject answer = msg(1, "Success");
                answer.add("sub_cat_list", categoriesJson());
                return answer;
            }
            default: // video/submitspam
                feedback.add(field(form, "text"));
                return msg(1, "Thank you for your feedback.");
        }
    }

    private static String field(Map<String, String> form, String name) {
        return form.getOrDefault(name, "");
    }

    private JsonObject register(String name, String email) {
        if (usersByEmail.containsKey(email)) return msg(0, "This email is already registered.");
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format("%02x", b));
        User user = new User(String.valueOf(nextUserId++), token.toString(), name, email);
        usersById.put(user.id, user);
        usersByEmail.put(email, user);

        JsonObject profile = new JsonObject();
        profile.addProperty("name", user.name);
        profile.addProperty("email", user.email);
        profile.addProperty("userID", user.id);
        profile.addProperty("token", user.token);
        profile.add("is_ad_enabled", appInfo.get("is_ad_enabled"));
        profile.add("is_user_premium", appInfo.get("is_user_premium"));
        JsonArray profiles = new JsonArray();
        profiles.add(profile);
        JsonObject answer = msg(1, "Registered successfully.");
        answer.addProperty("type", "email");
        answer.add("user_profile", profiles);
        return answer;
    }

    private JsonObject templateData(User user, int subCatId, String keyword, int page) {
        List<JsonObject> list;
        if (subCatId == HOME) {
            list = templates;
        } else if (subCatId == 0 && !keyword.isEmpty()) {
            String k = keyword.toLowerCase();
            list = templates.stream().filter(t -> t.get("name").getAsString().toLowerCase().contains(k)).collect(Collectors.toList());
        } else if (subCatId == 0) {
            list = user.favourites.stream().map(this::template).collect(Collectors.toList());
        } else {
            list = templates.stream().filter(t -> t.get("sub_cat_id").getAsInt() == subCatId).collect(Collectors.toList());
        }
        JsonObject answer = msg(1, "Success");
        // A page past the end is an empty list: the app's end of paging.
        answer.add("template_list", items(list.stream().skip((long) page * PAGE_SIZE).limit(PAGE_SIZE), user));
        // Popular templates come only with the home feed's first page, sorted by used_count from
        // high to low, so each "use" action can reorder them.
        Stream<JsonObject> popular = subCatId == HOME && page == 0
                ? templates.stream().sorted(Comparator.comparingInt((JsonObject t) -> t.get("used_count").getAsInt()).reversed()).limit(POPULAR_SIZE)
                : Stream.empty();
        answer.add("popular_list", items(popular, user));
        return answer;
    }

    private JsonObject templateAction(User user, int templateId, String action) {
        JsonObject t = template(templateId);
        if (t == null) return msg(0, "Template not found.");
        switch (action) {
            case "view":
                // Counts change in the stored template objects, so later lists show them, but
                // nothing is written back to the data file.
                t.addProperty("visited_count", t.get("visited_count").getAsInt() + 1);
                return msg(1, "Success");
            case "use":
                t.addProperty("used_count", t.get("used_count").getAsInt() + 1);
                return msg(1, "Success");
            case "favourite":
                if (user.favourites.remove(templateId)) return msg(1, "Removed from favourites.");
                user.favourites.add(templateId);
                return msg(1, "Added to favourites.");
            default:
                return msg(0, "Unknown action.");
        }
    }

    private JsonObject template(int id) {
        return templates.stream().filter(t -> t.get("video_id").getAsInt() == id).findFirst().orElse(null);
    }

    /** Templates as the app's TemplateItem: file names become URLs, plus cat_name and the user's is_favourite. */
    private JsonArray items(Stream<JsonObject> list, User user) {
        JsonArray items = new JsonArray();
        list.forEach(t -> {
            // The copy keeps the stored template unchanged while sub_cat_id is dropped and file
            // names become URLs.
            JsonObject item = t.deepCopy();
            int subCatId = item.remove("sub_cat_id").getAsInt();
            for (String key : new String[]{"video_thumb", "video_link", "video_zip"}) item.addProperty(key, fileUrl(item.get(key).getAsString()));
            item.addProperty("is_favourite", user.favourites.contains(item.get("video_id").getAsInt()) ? 1 : 0);
            for (JsonElement c : categories) {
                if (c.getAsJsonObject().get("sub_cat_id").getAsInt() == subCatId) item.add("cat_name", c.getAsJsonObject().get("sub_cat_name"));
            }
            items.add(item);
        });
        return items;
    }

    private JsonArray categoriesJson() {
        JsonArray list = new JsonArray();
        for (JsonElement c : categories) {
            JsonObject item = c.getAsJsonObject().deepCopy();
            item.addProperty("preview_image", fileUrl(item.get("preview_image").getAsString()));
            list.add(item);
        }
        return list;
    }

    private String fileUrl(String name) {
        return baseUrl() + "files/" + name;
    }

    private static JsonObject msg(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("msgcode", code);
        o.addProperty("message", message);
        return o;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        // A name equal to a template's video_zip always gets the built zip, even if a file of that
        // name exists.
        JsonObject template = templates.stream().filter(t -> t.get("video_zip").getAsString().equals(name)).findFirst().orElse(null);
        byte[] body = null;
        if (template != null) {
            body = zipFor(template);
        } else if (name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") && Files.isRegularFile(filesDir.resolve(name))) {
            body = Files.readAllBytes(filesDir.resolve(name));
        }
        if (body == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".zip") ? "application/zip" : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m == null || !m.matches()) {
            send(ex, 200, type, body);
            return;
        }
        int from = Integer.parseInt(m.group(1));
        // Only one bytes=from-to range is read: for a 100-byte body, bytes=10- gives 10 to 99 and
        // bytes=90-200 is cut to 90 to 99; any other form gets the whole body with 200.
        int to = m.group(2).isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(m.group(2)));
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        send(ex, 206, type, Arrays.copyOfRange(body, from, to + 1));
    }

    /** One folder named after the template holding 3 to 5 of the pictures, the same for each request. */
    private byte[] zipFor(JsonObject template) throws IOException {
        int id = template.get("video_id").getAsInt();
        String folder = template.get("name").getAsString().replaceAll("[^A-Za-z0-9]+", "_");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(entry(folder + "/"));
            // The picture count is 3 + id % 3, so id 7 gives 4 images, taken from the sorted
            // pictures starting at index 7 modulo their number.
            for (int i = 0; i < 3 + id % 3; i++) {
                zip.putNextEntry(entry(folder + "/img_" + (i + 1) + ".png"));
                zip.write(Files.readAllBytes(filesDir.resolve(pictures.get((id + i) % pictures.size()))));
            }
        }
        return bytes.toByteArray();
    }

    private static ZipEntry entry(String name) {
        ZipEntry e = new ZipEntry(name);
        e.setTime(ZIP_TIME);
        return e;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpExchange that no body follows, as the 416 answer needs.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = args.length > 1 ? Path.of(args[1]) : defaultDataFile();
        StubServer server = start(port, data);
        System.out.println("Stub server at " + server.baseUrl() + " (data " + data + ")");
    }
}
