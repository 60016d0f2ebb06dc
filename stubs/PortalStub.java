// Stand-in for the ad, billing, licence and update portal that the ad engine talks to. It is not
// the real service: it answers the engine's requests on this machine, reached through the JVM's
// proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>). Its licence answer always
// refuses and its buy answer is always unpaid; what it offers beside that comes from a settings
// file (stubs/portal.properties), read again on every request.
//
// Run: java stubs/PortalStub.java [port] [settings file]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class PortalStub {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        String settingsFile = args.length > 1 ? args[1] : "stubs/portal.properties";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, settingsFile));
        server.start();
        System.out.println("Portal stand-in on 127.0.0.1:" + port + " with " + settingsFile);
    }

    private static void answer(HttpExchange exchange, String settingsFile) throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(settingsFile)) {
            settings.load(in);
        }
        String path = exchange.getRequestURI().getPath();
        System.out.println("Portal stand-in: " + exchange.getRequestURI());
        String body;
        if (path.endsWith("/master.aspx")) {
            // Fields 0..11: licence (always refused), two flags, free apps and their title,
            // update status and interval, update link, upgrade status and interval, upgrade
            // link, and the top-ad, bottom-ad and file intervals.
            body = String.join("#", "0", "0", "0",
                    settings.getProperty("freeApps"), settings.getProperty("freeAppsTitle"),
                    settings.getProperty("update") + "7", settings.getProperty("updateLink"),
                    settings.getProperty("upgrade") + "7", settings.getProperty("upgradeLink"),
                    settings.getProperty("adInterval"), settings.getProperty("adInterval"), "0");
        } else if (path.endsWith("/CheckAppPrice.aspx")) {
            body = settings.getProperty("price");
        } else if (path.endsWith("/AdsReq.aspx")) {
            body = String.join("#", settings.getProperty("adId"),
                    settings.getProperty("topAdText"), settings.getProperty("topAdTarget"),
                    settings.getProperty("bottomAdText"), settings.getProperty("bottomAdTarget"));
        } else if (path.endsWith("/BuyApp.aspx")) {
            body = "unpaid";
        } else {
            body = "Portal stand-in";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
