// Stand-in for the wallpaper site that the app scrapes, which nothing here can reach: a small HTTP
// server (JDK only) holding a collection of its own, about a dozen categories of wallpapers, each a
// title and a colour. Every answer is computed from it, in the markup the app's selectors read.
// Runs point the JVM's http.proxyHost / http.proxyPort at it, so the app's URLs stay as they are.
// Start it alone with: java -cp target/classes site.WallpaperSite 8080
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class WallpaperSite {
    public static final int PAGE_SIZE = 12;
    public static final String[] CATEGORIES = {"Sky", "Ocean", "Forest", "City", "Mountain", "Flower",
            "Space", "Snow", "Desert", "Rain", "Sunset", "Cat"};
    public static final int[] COUNTS = {25, 12, 30, 5, 9, 16, 8, 3, 11, 20, 14, 7};
    static final String[] COLOUR_NAMES = {"Red", "Blue", "Green", "Purple", "Orange"};
    static final Color[] COLOURS = {Color.RED, Color.BLUE, Color.GREEN, new Color(128, 0, 160), Color.ORANGE};

    /** A wallpaper: its id is its place in the whole collection, from 1. */
    public static class Wallpaper {
        public final int id;
        public final String title;
        public final Color colour;

        Wallpaper(int id, String title, Color colour) {
            this.id = id;
            this.title = title;
            this.colour = colour;
        }
    }

    /** The wallpapers of category id (from 1), in order. */
    public static List<Wallpaper> category(int id) {
        List<Wallpaper> list = new ArrayList<Wallpaper>();
        int first = 1;
        for (int c = 0; c < id - 1; c++) {
            first += COUNTS[c];
        }
        for (int k = 0; k < COUNTS[id - 1]; k++) {
            int n = (first + k) % COLOURS.length;
            list.add(new Wallpaper(first + k, COLOUR_NAMES[n] + " " + CATEGORIES[id - 1] + " " + (k + 1), COLOURS[n]));
        }
        return list;
    }

    static List<Wallpaper> all() {
        List<Wallpaper> list = new ArrayList<Wallpaper>();
        for (int c = 1; c <= CATEGORIES.length; c++) {
            list.addAll(category(c));
        }
        return list;
    }

    /** The wallpapers whose title holds every word, in any case; no words find nothing. */
    public static List<Wallpaper> search(String words) {
        List<String> wanted = Arrays.asList(words.trim().toLowerCase().split("\\s+"));
        List<Wallpaper> found = new ArrayList<Wallpaper>();
        for (Wallpaper w : words.trim().isEmpty() ? found : all()) {
            if (Arrays.asList(w.title.toLowerCase().split(" ")).containsAll(wanted)) {
                found.add(w);
            }
        }
        return found;
    }

    public static HttpServer start(int port) throws IOException {
        // Binds to the loopback address only, so unlike the public site it can be reached from
        // this machine alone.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", WallpaperSite::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Wallpaper site stand-in on 127.0.0.1:" + port);
    }

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = new HashMap<String, String>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            if (path.equals("/search.php")) {
                send(exchange, "text/html", page(base, search(query.getOrDefault("search", "")), "").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/by_category.php")) {
                int id = Integer.parseInt(query.get("id"));
                int p = Integer.parseInt(query.getOrDefault("page", "1"));
                List<Wallpaper> list = category(id);
                StringBuilder pages = new StringBuilder("<ul class=\"pagination\">");
                for (int i = 1; (i - 1) * PAGE_SIZE < list.size(); i++) {
                    pages.append("<li><a href=\"by_category.php?id=").append(id).append("&amp;page=").append(i)
                            .append("\">").append(i).append("</a></li>");
                }
                List<Wallpaper> shown = list.subList(Math.min((p - 1) * PAGE_SIZE, list.size()), Math.min(p * PAGE_SIZE, list.size()));
                send(exchange, "text/html", page(base, shown, pages + "</ul>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/big.php")) {
                Wallpaper w = all().get(Integer.parseInt(query.get("i")) - 1);
                send(exchange, "text/html", ("<html><head><title>" + w.title + "</title></head><body>"
                        + "<div class=\"center img-container-desktop\"><img class=\"main-content\" src=\""
                        + base + "images/" + w.id + ".png\"></div></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/(thumb|images)/\\d+\\.png")) {
                Wallpaper w = all().get(Integer.parseInt(path.replaceAll("\\D", "")) - 1);
                // Every image, thumbnail or full size, is a flat block of the wallpaper's colour,
                // 32 or 160 pixels wide, where the public site serves real pictures.
                send(exchange, "image/png", png(w.colour, path.startsWith("/thumb") ? 32 : 160));
            } else {
                send(exchange, null, null);
            }
        } catch (RuntimeException e) {
            // an unknown id or a malformed query
            send(exchange, null, null);
        }
    }

    static String page(String base, List<Wallpaper> wallpapers, String after) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"thumb-container-big\">");
        for (Wallpaper w : wallpapers) {
            html.append("<div class=\"thumb-container\"><a href=\"big.php?i=").append(w.id).append("\"><img src=\"")
                    .append(base).append("thumb/").append(w.id).append(".png\" alt=\"").append(w.title).append("\"></a></div>");
        }
        return html.append("</div>").append(after).append("</body></html>").toString();
    }

    /** A PNG of one solid colour, width by two thirds of it. */
    public static byte[] png(Color colour, int width) throws IOException {
        BufferedImage image = new BufferedImage(width, width * 2 / 3, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < width * 2 / 3; y++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Sends body with its Content-Length, or a 404 when body is null. */
    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
