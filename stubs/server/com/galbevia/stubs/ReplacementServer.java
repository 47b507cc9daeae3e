/*
 * Replacement for the app's backend and its ArcGIS map service, which can't be had: a small HTTP
 * server on 127.0.0.1 that answers the URLs the app calls from its own data (stubs/server/data.json)
 * and keeps what the app sends in memory. Requests and replies use the app's wire classes as gson
 * JSON, as HttpRequestUtil sends them; afinal posts are forms. start() points the app's server
 * setting (the system property df.serverUrl, read by MapUtils.serverUrl) at it.
 */
package com.galbevia.stubs;

import com.galbevia.tools.interfaces.AdvertisementListPackage;
import com.galbevia.tools.models.Advertisement;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ReplacementServer {
    public static final String SETTING = "df.serverUrl";
    private static final File HOME = new File(System.getProperty("df.stubs", "stubs/server"));
    private static ReplacementServer running;

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer server;
    private final String url;

    private ReplacementServer(int port) throws IOException {
        InputStreamReader reader = new InputStreamReader(Files.newInputStream(new File(HOME, "data.json").toPath()), "UTF-8");
        data = new JsonParser().parse(reader).getAsJsonObject();
        reader.close();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** Starts the server once per process and points the app's server setting at it. */
    public static synchronized String start() throws IOException {
        String url = System.getProperty(SETTING);
        if (url == null) {
            running = new ReplacementServer(0);
            url = running.url;
            System.setProperty(SETTING, url);
        }
        return url;
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("replacement server on " + server.url);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        byte[] reply;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        try {
            if (path.startsWith("/file/image/")) {
                File picture = new File(new File(HOME, "pictures"), path.substring("/file/image/".length()));
                type = "image/png";
                if (picture.isFile()) {
                    reply = Files.readAllBytes(picture.toPath());
                } else {
                    status = 404;
                    reply = new byte[0];
                }
            } else {
                Object result = route(path, new String(body, "UTF-8"));
                if (result == null) {
                    status = 404;
                    result = "";
                }
                reply = (result instanceof String ? (String) result : gson.toJson(result)).getBytes("UTF-8");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = String.valueOf(e).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    /** The reply to one request: a wire object sent as JSON, a String sent as it is, or null (404). */
    private Object route(String path, String body) {
        if (path.equals("/ReturnAdvertisementServlet")) {
            List<Advertisement> adverts = new ArrayList<Advertisement>();
            for (JsonElement element : data.getAsJsonArray("adverts")) {
                JsonObject a = element.getAsJsonObject();
                adverts.add(new Advertisement(a.get("advertiseID").getAsInt(), a.get("content").getAsString(),
                        a.get("pbsTime").getAsString(), a.get("publisher").getAsString(),
                        picture(a.get("picture").getAsString()), a.get("title").getAsString()));
            }
            return new AdvertisementListPackage(200, "获取广告成功", adverts, 1);
        }
        return null;
    }

    private String picture(String name) {
        return url + "/file/image/" + name;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
