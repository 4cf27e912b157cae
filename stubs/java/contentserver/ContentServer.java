// Stand-in for the app's API host (slideshow-api.example): a small HTTP server on 127.0.0.1 that answers
// every call of videostatus/VideoStatusService, computing each answer from the files of a content folder.
// The app reaches it through the base URLs <root>/api/gbvm/ and <root>/api/ (system property api.host = root).
// Content folder layout (names without spaces):
//   <type>/<id>_<name>/                 a category; type 1 cards, 2 frames/story cards, 3 video templates,
//                                       4 cakes, 5 stickers
//   <type>/<id>_<name>/<itemId>.png     an item of type 1, 2, 4 or 5 (image and thumb)
//   3/<id>_<name>/<videoId>_<title>/    a video template, zipped on request, files at the archive root;
//                                       <videoId>_<title>.png (thumbnail) and .mp4 (preview) lie beside it
// category_id 0 stands for every category of the asked type. Other files are served under /files/.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {
    private static final int PAGE_SIZE = 10;
    private static final String[] FEEDBACK_FIELDS = {"app_name", "package_name", "title", "description",
            "device_name", "android_version", "version"};
    private final File contentDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private ContentServer(File contentDir) throws IOException {
        this.contentDir = contentDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a server on a free port answering from contentDir. */
    public static ContentServer start(File contentDir) throws IOException {
        ContentServer contentServer = new ContentServer(contentDir);
        contentServer.server.start();
        return contentServer;
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Serves the folder given as argument (default stubs/content), prints the root URL and keeps running. */
    public static void main(String[] args) throws IOException {
        ContentServer contentServer = start(new File(args.length > 0 ? args[0] : "stubs/content"));
        System.out.println(contentServer.getRootUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            Object answer = null;
            if (path.startsWith("/files/")) {
                File file = contentFile(path.substring("/files/".length()));
                if (file != null && file.isFile()) {
                    send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                    return;
                }
            } else if (path.startsWith("/zip/") && path.endsWith(".zip")) {
                File dir = contentFile(path.substring("/zip/".length(), path.length() - ".zip".length()));
                if (dir != null && dir.isDirectory()) {
                    send(exchange, 200, "application/zip", zip(dir));
                    return;
                }
            } else if (path.equals("/api/feedback")) {
                answer = feedback(params);
            } else if (path.startsWith("/api/gbvm/")) {
                answer = api(path.substring("/api/gbvm/".length()), params);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Object api(String call, Map<String, String> params) throws IOException {
        switch (call) {
            case "category":
                return categories(number(params.get("category_type")));
            case "birthday-cards":
                return items(1, params);
            case "story-cards":
                return items(2, params);
            case "birthday-videos":
                return items(3, params);
            case "birthday-images":
                return items(4, params);
            case "birthday-stickers":
                return items(5, params);
            case "video-update":
                return videoUpdate(number(params.get("video_id")), number(params.get("type")));
            default:
                return call.startsWith("Birthday/") ? videoCount(call.substring("Birthday/".length())) : null;
        }
    }

    /** Lists the category folders of one type with their ids and names. */
    private Map<String, Object> categories(int type) {
        List<File> folders = categoryFolders(type, 0);
        if (folders.isEmpty()) {
            return status(false, "no categories of type " + type);
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (File folder : folders) {
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("id", idOf(folder));
            category.put("category_name", nameOf(folder));
            category.put("category_type", String.valueOf(type));
            data.add(category);
        }
        Map<String, Object> answer = status(true, data.size() + " categories");
        answer.put("data", data);
        return answer;
    }

    /** One page of the items (files, or template folders for videos) of the asked category. */
    private Map<String, Object> items(int type, Map<String, String> params) throws IOException {
        int categoryId = number(params.get("category_id"));
        int page = params.containsKey("page") ? number(params.get("page")) : 1;
        List<File> folders = categoryFolders(type, categoryId);
        if (folders.isEmpty() || page < 1) {
            return status(false, "no category " + categoryId + " of type " + type + " or bad page " + page);
        }
        List<File> entries = new ArrayList<>();
        for (File folder : folders) {
            for (File entry : sorted(folder.listFiles())) {
                if (type == 3 ? entry.isDirectory() : entry.isFile() && entry.getName().matches(".*\\.(png|jpg)")) {
                    entries.add(entry);
                }
            }
        }
        int lastPage = Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        List<Map<String, Object>> list = new ArrayList<>();
        for (File entry : entries.subList(Math.min(entries.size(), (page - 1) * PAGE_SIZE), Math.min(entries.size(), page * PAGE_SIZE))) {
            list.add(type == 3 ? video(entry) : picture(type, entry));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("current_page", page);
        data.put("last_page", lastPage);
        data.put("data", list);
        Map<String, Object> answer = status(true, "page " + page + " of " + lastPage);
        answer.put("data", data);
        return answer;
    }

    /** An item as the app's model expects it: CardClass/CackClass, StoryClass or StickerClass. */
    private Map<String, Object> picture(int type, File file) {
        Map<String, Object> item = new LinkedHashMap<>();
        String name = file.getName();
        if (type != 2) {
            item.put("id", name.substring(0, name.lastIndexOf('.')));
        }
        if (type == 1 || type == 4) {
            item.put("category_id", String.valueOf(idOf(file.getParentFile())));
        }
        item.put("image", fileUrl(file));
        item.put("thumb", fileUrl(file));
        return item;
    }

    /** A video template as EffectClass1 expects it, read from its folder and its system_log file. */
    private Map<String, Object> video(File dir) throws IOException {
        JsonObject log = systemLog(dir);
        int width = 0;
        for (int i = 0; i < log.getAsJsonArray("images").size(); i++) {
            width = Math.max(width, log.getAsJsonArray("images").get(i).getAsJsonObject().get("w").getAsInt());
        }
        File thumbnail = new File(dir.getParentFile(), dir.getName() + ".png");
        File preview = new File(dir.getParentFile(), dir.getName() + ".mp4");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", String.valueOf(idOf(dir)));
        item.put("title", nameOf(dir));
        item.put("thumbnail", thumbnail.isFile() ? fileUrl(thumbnail) : "");
        item.put("video_thumb", preview.isFile() ? fileUrl(preview) : "");
        item.put("zip_file", getRootUrl() + "/zip/" + relative(dir) + ".zip");
        item.put("no_of_image", log.getAsJsonArray("images").size());
        item.put("is_watermark", log.has("b1") ? 1 : 0);
        item.put("width", width);
        item.put("asset_size", zip(dir).length);
        return item;
    }

    private Map<String, Object> feedback(Map<String, String> params) {
        for (String field : FEEDBACK_FIELDS) {
            String value = params.get(field);
            if (value == null || value.trim().isEmpty()) {
                return status(false, "missing " + field);
            }
        }
        return status(true, "feedback " + counts.merge("feedback", 1, Integer::sum) + " received");
    }

    /** Counts one event (1 opened, 2 shared, 3 saved, 4 created) of a known video. */
    private Map<String, Object> videoUpdate(int videoId, int type) {
        if (findVideo(videoId) == null || type < 1 || type > 4) {
            return status(false, "no video " + videoId + " or bad type " + type);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("video_id", videoId);
        data.put("type", type);
        data.put("count", counts.merge("video-update/" + videoId + "/" + type, 1, Integer::sum));
        Map<String, Object> answer = status(true, "counted");
        answer.put("data", data);
        return answer;
    }

    /** Counts one use of a known video. */
    private Map<String, Object> videoCount(String id) {
        if (!id.matches("\\d+") || findVideo(Integer.parseInt(id)) == null) {
            return status(false, "no video " + id);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        data.put("count", counts.merge("Birthday/" + id, 1, Integer::sum));
        Map<String, Object> answer = status(true, "counted");
        answer.put("data", data);
        return answer;
    }

    private File findVideo(int id) {
        for (File folder : categoryFolders(3, 0)) {
            for (File dir : sorted(folder.listFiles())) {
                if (dir.isDirectory() && idOf(dir) == id) {
                    return dir;
                }
            }
        }
        return null;
    }

    /** The category folders of a type, by id; all of them for id 0. */
    private List<File> categoryFolders(int type, int id) {
        List<File> folders = new ArrayList<>();
        for (File folder : sorted(new File(contentDir, String.valueOf(type)).listFiles())) {
            if (folder.isDirectory() && idOf(folder) >= 0 && (id == 0 || idOf(folder) == id)) {
                folders.add(folder);
            }
        }
        folders.sort(Comparator.comparingInt(ContentServer::idOf));
        return folders;
    }

    private JsonObject systemLog(File dir) throws IOException {
        for (File file : sorted(dir.listFiles())) {
            if (file.isFile() && file.getName().contains("system_log")) {
                return gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), JsonObject.class);
            }
        }
        throw new IOException("no system_log in " + dir);
    }

    /** The top-level files of a folder, zipped with each file at the archive root. */
    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : sorted(dir.listFiles())) {
                if (file.isFile()) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    zip.write(Files.readAllBytes(file.toPath()));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    private static List<File> sorted(File[] files) {
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort(Comparator.comparing(File::getName));
        return list;
    }

    /** The number before the first '_' of a name, or -1. */
    private static int idOf(File file) {
        String name = file.getName();
        int end = name.indexOf('_');
        return end > 0 && name.substring(0, end).matches("\\d+") ? Integer.parseInt(name.substring(0, end)) : -1;
    }

    private static String nameOf(File file) {
        return file.getName().substring(file.getName().indexOf('_') + 1);
    }

    private String relative(File file) {
        return contentDir.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    private String fileUrl(File file) {
        return getRootUrl() + "/files/" + relative(file);
    }

    /** The file under the content folder for a relative path, or null if it would lie outside. */
    private File contentFile(String relativePath) throws IOException {
        File file = new File(contentDir, relativePath);
        return file.getCanonicalPath().startsWith(contentDir.getPath() + File.separator) ? file : null;
    }

    private static Map<String, Object> status(boolean status, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }

    private static int number(String value) {
        return value != null && value.matches("-?\\d+") ? Integer.parseInt(value) : -1;
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static String contentType(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
