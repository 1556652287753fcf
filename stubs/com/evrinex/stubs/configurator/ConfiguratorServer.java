/*
 * Stand-in for the configurator service and the image-composite service that ConfiguratorPages calls:
 *  - GET <com.evrinex.dragonfly.config.api.url><id>: the product's configuration (productName,
 *    description, variationImageUrlPrefix, compositeImageVersion, mats, defaultMats) from <id>.json
 *    in the data folder; 404 for an unknown product.
 *  - POST /service/imagecomposite (com.evrinex.dragonfly.api.imagecomposite.url, or the site's own
 *    /service/imagecomposite): composes the background and variation layers into fileName, or with
 *    mirror=true mirrors originalFileName into flipFileName, and answers {"status":"Success",
 *    "message":<image URL>} with the URL under /configurator/<brand>/images/<id>/final/ of this
 *    server (brand taken from the background URL, as ConfiguratorPages.buildFinalImageKey does);
 *    {"status":"Error"} when an input is missing.
 *  - GET of such an image URL: a placeholder JPEG of the requested resolution (no rendering here).
 *
 *   java com.evrinex.stubs.configurator.ConfiguratorServer <port> <data folder>
 */
package com.evrinex.stubs.configurator;

import com.evrinex.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class ConfiguratorServer {

    private static final String FINAL_ROOT = "/configurator/";

    private final File dir;
    private final int port;
    /** image path -> resolution of the images composed so far */
    private final Map<String, Integer> images = new ConcurrentHashMap<String, Integer>();

    public ConfiguratorServer(int port, File dir) {
        this.port = port;
        this.dir = dir;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        ConfiguratorServer stub = new ConfiguratorServer(port, new File(args[1]));
        String api = URI.create(StubHttp.settings().getProperty("com.evrinex.dragonfly.config.api.url")).getPath();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(api, ex -> stub.configuration(ex, ex.getRequestURI().getPath().substring(api.length())));
        server.createContext("/service/imagecomposite", stub::composite);
        server.createContext(FINAL_ROOT, stub::image);
        server.start();
    }

    private void configuration(HttpExchange ex, String id) throws IOException {
        String json = id.matches("[A-Za-z0-9_.-]+") ? StubHttp.read(new File(dir, id + ".json")) : null;
        if (json == null) {
            StubHttp.send(ex, 404, "text/plain", ("no product " + id).getBytes("UTF-8"));
            return;
        }
        StubHttp.json(ex, 200, new JSONObject(json));
    }

    private void composite(HttpExchange ex) throws IOException {
        Map<String, List<String>> p = StubHttp.params(ex);
        String id = StubHttp.first(p, "id");
        String background = StubHttp.first(p, "backgroundUrl");
        boolean mirror = "true".equals(StubHttp.first(p, "mirror"));
        String name = StubHttp.first(p, mirror ? "flipFileName" : "fileName");
        int brandAt = background == null ? -1 : background.indexOf(FINAL_ROOT);
        if (id == null || name == null || brandAt < 0 || (mirror && StubHttp.first(p, "originalFileName") == null)
                || (!mirror && StubHttp.all(p, "variationUrl").isEmpty())) {
            StubHttp.json(ex, 200, new JSONObject().put("status", "Error").put("message", "missing input"));
            return;
        }
        String brand = background.substring(brandAt + FINAL_ROOT.length());
        brand = brand.substring(0, Math.max(brand.indexOf('/'), 0));
        String path = FINAL_ROOT + brand + "/images/" + id + "/final/" + name;
        int resolution = Integer.parseInt(StubHttp.first(p, "resolution"));
        images.put(path, resolution);
        StubHttp.json(ex, 200, new JSONObject().put("status", "Success")
                .put("message", "http://localhost:" + port + path));
    }

    private void image(HttpExchange ex) throws IOException {
        Integer size = images.get(ex.getRequestURI().getPath());
        if (size == null) {
            StubHttp.send(ex, 404, "text/plain", "no such image".getBytes("UTF-8"));
            return;
        }
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        StubHttp.send(ex, 200, "image/jpeg", jpg.toByteArray());
    }
}
