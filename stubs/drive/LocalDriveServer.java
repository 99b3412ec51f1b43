// Small working replacement for the Google Drive service, which can't be had here: an HTTP server
// on 127.0.0.1 that a Drive v3 client reaches through Drive.Builder.setRootUrl(rootUrl()). It
// stores what is uploaded (resumable uploads, as the client sends them) and answers files create,
// get (metadata and alt=media), update and list from what it stored.
package drive;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

public class LocalDriveServer {

    private static final String UPLOAD = "/upload/drive/v3/files";
    private static final String FILES = "/drive/v3/files";

    private final JsonFactory json = JacksonFactory.getDefaultInstance();
    private final Map<String, File> files = new LinkedHashMap<>();
    private final Map<String, byte[]> contents = new LinkedHashMap<>();
    /** Open resumable uploads: the metadata sent, and the id of the file updated (null: create). */
    private final Map<String, Object[]> sessions = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final HttpServer server;

    public LocalDriveServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            // Media downloads come under /download/drive/v3/files/<id>.
            String path = ex.getRequestURI().getPath().replaceFirst("^/download/", "/");
            String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            String method = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (method == null) method = ex.getRequestMethod();
            boolean gzip = "gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"));
            byte[] body = readAll(gzip ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody());

            if (path.startsWith(UPLOAD) && query.contains("upload_id=")) {
                Object[] session = sessions.remove(param(query, "upload_id"));
                if (session == null) { send(ex, 404, "{}"); return; }
                // The first PUT to a session stores its whole body and closes the session. Drive
                // also accepts the content in several chunks, answering 308 until the last one
                // arrives.
                send(ex, 200, json.toString(store((File) session[0], (String) session[1], body)));
            } else if (path.startsWith(UPLOAD) && query.contains("uploadType=resumable")) {
                String uploadId = String.valueOf(ids.incrementAndGet());
                String fileId = path.length() > UPLOAD.length() ? path.substring(UPLOAD.length() + 1) : null;
                File metadata = body.length == 0 ? new File() : json.fromString(new String(body, StandardCharsets.UTF_8), File.class);
                sessions.put(uploadId, new Object[]{metadata, fileId});
                ex.getResponseHeaders().set("Location", rootUrl() + UPLOAD.substring(1) + "?uploadType=resumable&upload_id=" + uploadId);
                send(ex, 200, "");
            } else if (path.equals(FILES) && method.equals("GET")) {
                // Every stored file is listed. The q filter, page size and fields that Drive
                // honours are ignored, so no nextPageToken is ever sent.
                send(ex, 200, json.toString(new FileList().setFiles(new ArrayList<>(files.values()))));
            } else if (path.startsWith(FILES + "/") && method.equals("GET")) {
                String id = path.substring(FILES.length() + 1);
                if (!files.containsKey(id)) { send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"File not found\"}}"); return; }
                if ("media".equals(param(query, "alt"))) send(ex, 200, contents.get(id));
                else send(ex, 200, json.toString(files.get(id)));
            } else {
                // Deletes, PATCH metadata updates and multipart or simple uploads, all of which
                // Drive serves, fall through to this 400.
                send(ex, 400, "{\"error\":{\"code\":400,\"message\":\"Not supported here\"}}");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "{\"error\":{\"code\":500,\"message\":\"" + e + "\"}}");
        }
    }

    /** Creates a file (fileId null) or updates one with the metadata's name and type and new content. */
    private File store(File metadata, String fileId, byte[] content) {
        File file;
        if (fileId == null) {
            fileId = "file" + ids.incrementAndGet();
            file = new File().setId(fileId).setKind("drive#file").setName(metadata.getName())
                    .setMimeType(metadata.getMimeType()).setParents(metadata.getParents());
            files.put(fileId, file);
        } else {
            file = files.get(fileId);
            // An update of an unknown id fails only here, when the content arrives, and the catch
            // turns it into a 500; Drive refuses such an update with 404.
            if (file == null) throw new IllegalArgumentException("File not found: " + fileId);
            if (metadata.getName() != null) file.setName(metadata.getName());
            if (metadata.getMimeType() != null) file.setMimeType(metadata.getMimeType());
        }
        contents.put(fileId, content);
        return file;
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(ex, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
