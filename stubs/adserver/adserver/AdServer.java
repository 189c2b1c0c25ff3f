// Stand-in for the ad server behind https://uncn.jp, which can't be had here: it answers the touch
// request from the placements file beside it, on 127.0.0.1 at a free port, and serves the images
// and pages that its answers point at.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdServer {
    public static final Path PLACEMENTS = Paths.get("stubs/adserver/placements.txt");
    static final String CLOSE_URL = "https://uncn.jp/0/close/native";

    /** A placement's line: its type, and its size or frequency, or null when it has no ads. */
    private final Map<String, String[]> placements = new HashMap<>();
    private final HttpServer server;

    public AdServer(Path placementsFile) throws IOException {
        for (String line : Files.readAllLines(placementsFile)) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 3 && !fields[0].startsWith("#")) {
                placements.put(fields[0], new String[] {fields[1], fields[2].equals("none") ? null : fields[2]});
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The scheme and authority that the SDK's com.calbevik.ad.server setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String[] placement = path.length == 4 ? placements.get(path[3]) : null;
        if (path.length != 4 || !path[1].equals("0")) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else if (path[2].equals("touch")) {
            if (placement == null) {
                send(exchange, 400, "application/json", "{\"result\":false}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", touch(path[3], placement).getBytes(StandardCharsets.UTF_8));
            }
        } else if (path[2].equals("image") && placement != null && placement[0].equals("image") && placement[1] != null) {
            send(exchange, 200, "image/png", image(placement[1]));
        } else if (path[2].equals("html") && placement != null && placement[0].equals("native") && placement[1] != null) {
            String orientation = exchange.getRequestURI().getQuery();
            send(exchange, 200, "text/html", page(path[3], orientation).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private String touch(String id, String[] placement) {
        String type = placement[0];
        if (placement[1] == null) {
            return String.format("{\"result\":false,\"type\":\"%s\"}", type);
        }
        if (type.equals("image")) {
            String[] size = placement[1].split("x");
            return String.format("{\"result\":true,\"type\":\"image\",\"image_url\":\"%1$s/0/image/%2$s\","
                            + "\"image_content_type\":\"image/png\",\"width\":%3$s,\"height\":%4$s,"
                            + "\"click_url\":\"%1$s/0/click/%2$s\",\"view_url\":\"%1$s/0/view/%2$s\",\"rotation_window\":30}",
                    url(), id, size[0], size[1]);
        }
        return String.format("{\"result\":true,\"type\":\"native\",\"portrait_html_url\":\"%1$s/0/html/%2$s?orientation=portrait\","
                + "\"landscape_html_url\":\"%1$s/0/html/%2$s?orientation=landscape\",\"frequency\":%3$s}", url(), id, placement[1]);
    }

    private byte[] image(String size) throws IOException {
        String[] wh = size.split("x");
        BufferedImage image = new BufferedImage(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x2e7d32));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private String page(String id, String orientation) {
        return String.format("<html><body><p>%2$s</p><a id=\"click\" href=\"%1$s/0/click/%3$s\">Open</a> "
                + "<a id=\"close\" href=\"%4$s\">Close</a></body></html>", url(), orientation, id, CLOSE_URL);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
