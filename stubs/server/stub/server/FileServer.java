package stub.server;

import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.concurrent.Executor;

/**
 * Stand-in for the school's file server (the User's file / file_up address), which cannot be had:
 * plain HTTP on 127.0.0.1. GET /<path> serves stubs/server/files/<path> (avatars, notice pictures,
 * the update APK) or an uploaded file, ignoring the query (image-size suffixes). POST /shard_upload
 * stores the first file part of a multipart/form-data body (or the raw body) under upload/ and
 * answers {"code":200,"msg":..,"data":"upload/<name>"}, a path relative to the file address.
 */
final class FileServer {

    static HttpServer start(int port, final File filesDir, final File uploadDir, Executor executor) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            if ("POST".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().equals("/shard_upload")) {
                upload(exchange, uploadDir);
            } else {
                serve(exchange, filesDir, uploadDir);
            }
        });
        server.setExecutor(executor);
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, File filesDir, File uploadDir) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        File file = null;
        if (!path.contains("..")) {
            file = path.startsWith("upload/") ? new File(uploadDir, path.substring(7)) : new File(filesDir, path);
        }
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static void upload(HttpExchange exchange, File uploadDir) throws IOException {
        byte[] body = RouteGateway.readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String fileName = "file";
        byte[] content = body;
        if (contentType != null && contentType.startsWith("multipart/form-data") && contentType.contains("boundary=")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, start + delimiter.length);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int nameAt = headers.indexOf("filename=\"");
                if (nameAt >= 0) {
                    fileName = headers.substring(nameAt + 10, headers.indexOf('"', nameAt + 10));
                    content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                    break;
                }
                start = next;
            }
        }
        String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String stored = UUID.randomUUID().toString().replace("-", "").substring(0, 16) + extension;
        uploadDir.mkdirs();
        Files.write(new File(uploadDir, stored).toPath(), content);
        String answer = "{\"code\":200,\"msg\":\"上传成功\",\"data\":" + new JsonPrimitive("upload/" + stored) + "}";
        send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
