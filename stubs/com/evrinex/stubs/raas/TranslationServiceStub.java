/*
 * Stand-in for the translation-service nodes (DFF -> UCD) that framework/raas/convertor/UCDConvertor and
 * monitoring/ucd/TranslationServiceNodeManager call; one process serves every node port it is given.
 *   POST /service/translate  multipart: dff (the design XML), render_settings (JSON: cameras, lights,
 *        photometric_lights, skylight, ucdOutputPath = file:// folder) -> writes <folder>/<sha>.ucd, a text
 *        scene listing the design's elements, cameras and lights, and answers
 *        {success:true, payload:{ucd:<file url>, cameras:[camera names], materials:{<material id>: <name>}}};
 *        a DFF that is not XML, or settings without cameras, answer {success:false, error}.
 *   GET  /service/status -> {isAvailable, jobCount (translations running), totalJobsProcessed, hostUrl} of that node.
 * Usage: TranslationServiceStub <port> [<port>...]
 */
package com.evrinex.stubs.raas;

import com.evrinex.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public final class TranslationServiceStub {

	private final int port;
	private final AtomicInteger running = new AtomicInteger();
	private final AtomicInteger processed = new AtomicInteger();

	private TranslationServiceStub(int port) {
		this.port = port;
	}

	public static void main(String[] args) throws Exception {
		for (String arg : args) {
			TranslationServiceStub node = new TranslationServiceStub(Integer.parseInt(arg));
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", node.port), 0);
			server.createContext("/service/translate", node::translate);
			server.createContext("/service/status", ex -> StubHttp.json(ex, 200, new JSONObject().put("isAvailable", true)
					.put("jobCount", node.running.get()).put("totalJobsProcessed", node.processed.get())
					.put("hostUrl", "http://localhost:" + node.port)));
			server.start();
			System.out.println("translation-service node stand-in on " + arg);
		}
	}

	private void translate(HttpExchange ex) {
		running.incrementAndGet();
		try {
			Map<String, String> parts = multipart(ex);
			JSONObject settings = new JSONObject(parts.getOrDefault("render_settings", "{}"));
			JSONArray cameras = settings.optJSONArray("cameras");
			if (cameras == null || cameras.length() == 0) {
				StubHttp.json(ex, 200, new JSONObject().put("success", false).put("error", "render_settings has no cameras"));
				return;
			}
			Document dff = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(parts.getOrDefault("dff", "").getBytes(StandardCharsets.UTF_8)));

			Map<String, Integer> elements = new TreeMap<String, Integer>();
			Map<String, String> materials = new TreeMap<String, String>();
			NodeList all = dff.getElementsByTagName("*");
			for (int i = 0; i < all.getLength(); i++) {
				Element e = (Element) all.item(i);
				elements.merge(e.getTagName(), 1, Integer::sum);
				NamedNodeMap attributes = e.getAttributes();
				for (int a = 0; a < attributes.getLength(); a++) {
					String name = attributes.item(a).getNodeName();
					String value = attributes.item(a).getNodeValue();
					if (name.toLowerCase().contains("material") && !value.isEmpty()) {
						materials.put(value, "ucd_" + value.replaceAll("[^A-Za-z0-9_]", "_"));
					}
				}
			}
			JSONArray cameraNames = new JSONArray();
			StringBuilder ucd = new StringBuilder("# UCD scene (translation-service stand-in)\n");
			ucd.append("design ").append(dff.getDocumentElement().getTagName()).append('\n');
			for (Map.Entry<String, Integer> e : elements.entrySet()) {
				ucd.append("element ").append(e.getKey()).append(' ').append(e.getValue()).append('\n');
			}
			for (int i = 0; i < cameras.length(); i++) {
				String name = cameras.getJSONObject(i).optString("name", "camera" + i);
				cameraNames.put(name);
				ucd.append("camera ").append(name).append('\n');
			}
			ucd.append("lights ").append(settings.optJSONArray("lights") == null ? 0 : settings.getJSONArray("lights").length()).append('\n');
			for (Map.Entry<String, String> m : materials.entrySet()) {
				ucd.append("material ").append(m.getKey()).append(' ').append(m.getValue()).append('\n');
			}

			String folder = settings.optString("ucdOutputPath", "file://target/raas/ucd/");
			String file = StubHttp.sha256Hex(parts.get("dff") + settings).substring(0, 24) + ".ucd";
			String path = folder.startsWith("file://") ? folder.substring("file://".length()) : folder;
			StubHttp.write(new File(path, file), ucd.toString());
			processed.incrementAndGet();
			StubHttp.json(ex, 200, new JSONObject().put("success", true).put("payload", new JSONObject()
					.put("ucd", folder + file).put("cameras", cameraNames).put("materials", new JSONObject(materials))));
		} catch (Exception e) {
			try {
				StubHttp.json(ex, 200, new JSONObject().put("success", false).put("error", "Translation failed: " + e.getMessage()));
			} catch (Exception ignored) {
				// the caller has gone
			}
		} finally {
			running.decrementAndGet();
		}
	}

	/** The text parts of a multipart/form-data body, by name. */
	private static Map<String, String> multipart(HttpExchange ex) throws Exception {
		Map<String, String> parts = new LinkedHashMap<String, String>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = StubHttp.body(ex);
		if (type == null || !type.contains("boundary=")) {
			return parts;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			int nameAt = headers.indexOf("name=\"");
			if (nameAt < 0) {
				continue;
			}
			String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
			String value = part.substring(headerEnd + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			parts.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return parts;
	}
}
