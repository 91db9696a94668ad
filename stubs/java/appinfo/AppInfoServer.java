// Stand-in for the maker's app-info server, which cannot be had here. It answers the two calls
// MainActivity makes at start, on 127.0.0.1:
//   GET /bdapp/api/server/geturl?softname=NAME  {"ErrInfo": its geturl address, "Data": its GetAPPInfo address}
//   GET /BDApp/api/DRAPP/GetAPPInfo             {"ee","vsm","vbd"} as "0"/"1" from its settings
// Anything else is 404. Start: java stubs/java/appinfo/AppInfoServer.java [port] [settings file]
package appinfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;

public class AppInfoServer {
    public static final String GET_URL = "/bdapp/api/server/geturl";
    public static final String GET_APP_INFO = "/BDApp/api/DRAPP/GetAPPInfo";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8899;
        Properties settings = load(args.length > 1 ? args[1] : "stubs/appinfo.properties");
        HttpServer server = start(port, settings);
        System.out.println("app-info server on http://127.0.0.1:" + server.getAddress().getPort() + GET_URL);
    }

    public static Properties load(String file) throws IOException {
        Properties settings = new Properties();
        try (Reader in = Files.newBufferedReader(Paths.get(file))) {
            settings.load(in);
        }
        return settings;
    }

    /** Serves the settings on 127.0.0.1:port (0 picks a free port) until stopped. */
    public static HttpServer start(int port, Properties settings) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, settings));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Properties settings) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String base = "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
        boolean get = exchange.getRequestMethod().equals("GET");
        String body = null;
        if (get && path.equals(GET_URL) && query != null && query.startsWith("softname=")
                && Arrays.asList(settings.getProperty("softnames", "").split(",")).contains(query.substring(9))) {
            body = "{\"ErrInfo\":\"" + base + GET_URL + "\",\"Data\":\"" + base + GET_APP_INFO + "\"}";
        } else if (get && path.equals(GET_APP_INFO)) {
            body = "{\"ee\":\"" + flag(settings, "ee") + "\",\"vsm\":\"" + flag(settings, "vsm")
                    + "\",\"vbd\":\"" + flag(settings, "vbd") + "\"}";
        }
        byte[] bytes = (body == null ? "Not Found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String flag(Properties settings, String name) {
        return "1".equals(settings.getProperty(name, "0").trim()) ? "1" : "0";
    }
}
