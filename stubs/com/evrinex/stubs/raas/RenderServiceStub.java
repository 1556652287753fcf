/*
 * Stand-in for the RAAS render service (a renderer is not rebuilt). It answers the two REST forms the
 * program uses (framework/raas/render/RAASManager and RAASSPDManager):
 *   SPD form    POST /spd/jobs (job JSON) -> {"JobId"}; GET /spd/jobs/status/<id> -> {JobInfo, Storage, Render};
 *               GET /spd/jobs/cancel/<id>
 *   older form  POST /api/jobs/submit (job JSON) -> {is_success, error, response:[{Id, Status, Progress, ...}]};
 *               GET /api/jobs/status?id=<id>, POST /api/jobs/status (form id=a,b,...); GET /api/jobs/cancel?id=<id>
 *   monitoring  GET /monitor/statistic -> job counts by state; GET /monitor/state -> Busy/Idle with the jobs in work
 *               (framework/raas/monitoring/ConversionMonitoring; these two need no OAuth header)
 * Every request must carry a valid OAuth 1.0 Authorization header (HMAC-SHA1, signed with the consumer
 * secret and, for the older form, the secret of its access token), else 401. A job is queued for a second,
 * renders for com.evrinex.dragonfly.framework.raas.render.stub.seconds (default 3), then puts a placeholder
 * JPEG of the requested size (with the job id written on it) into the S3 server at the output folder URL the
 * job names (<folder>/image.0.jpg, for a panorama also <folder>/thumbnail.0.jpg) and reports Complete.
 * A job whose JSON names no scene file is reported as Error. Jobs move on in the background, and each state
 * is also written to the render workers' table raasjobs of the raas database (com.evrinex.dragonfly.db.raas.*),
 * and the number of jobs of its rendering type still queued or rendering to the queue table RaaSQueueInfo.
 * Jobs are JSON files in the folder com.evrinex.dragonfly.framework.raas.render.stub.dir. Settings come from
 * the program's settings file.
 * Usage: RenderServiceStub <port>
 */
package com.evrinex.stubs.raas;

import com.evrinex.stubs.StubHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthMessage;
import net.oauth.OAuth;
import net.oauth.signature.OAuthSignatureMethod;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RenderServiceStub {

	private static final String KEY = "com.evrinex.dragonfly.framework.raas.";
	private static final long QUEUED_MS = 1000;

	private final File dir;
	private final long renderMs;
	private final OAuthConsumer consumer;
	private final Map<String, String> tokenSecrets = new HashMap<String, String>();
	private final String s3Key;
	private final String s3Secret;
	private final String[] db;

	private RenderServiceStub(Properties settings) {
		dir = new File(settings.getProperty(KEY + "render.stub.dir", "target/raas/render"));
		renderMs = 1000L * Long.parseLong(settings.getProperty(KEY + "render.stub.seconds", "3"));
		consumer = new OAuthConsumer(null, settings.getProperty(KEY + "oauth.consumer_key", ""),
				settings.getProperty(KEY + "oauth.consumer_secret", ""), null);
		tokenSecrets.put("", "");
		tokenSecrets.put(settings.getProperty(KEY + "oauth.access_token", ""), settings.getProperty(KEY + "oauth.token_secret", ""));
		tokenSecrets.put(settings.getProperty(KEY + "oauth.panorama.access_token", ""),
				settings.getProperty(KEY + "oauth.panorama.token_secret", ""));
		s3Key = settings.getProperty("com.evrinex.aws.access.id", "");
		s3Secret = settings.getProperty("com.evrinex.aws.secret.access.key", "");
		db = new String[] { settings.getProperty("com.evrinex.dragonfly.db.raas.connecturi"),
				settings.getProperty("com.evrinex.dragonfly.db.raas.username"), settings.getProperty("com.evrinex.dragonfly.db.raas.password") };
	}

	public static void main(String[] args) throws Exception {
		RenderServiceStub stub = new RenderServiceStub(StubHttp.settings());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", ex -> {
			try {
				stub.handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				StubHttp.json(ex, 500, new JSONObject().put("error", String.valueOf(e)));
			}
		});
		server.start();
		Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(stub::advanceAll, 500, 500, TimeUnit.MILLISECONDS);
		System.out.println("render service stand-in on " + args[0] + ", jobs in " + stub.dir.getAbsolutePath());
	}

	private void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		Map<String, List<String>> params = StubHttp.params(ex); // reads a form body, so before body()
		byte[] body = StubHttp.body(ex);
		if (path.equals("/monitor/statistic") || path.equals("/monitor/state")) {
			StubHttp.json(ex, 200, monitor(path.endsWith("statistic")));
			return;
		}
		String problem = checkOAuth(ex, params);
		if (problem != null) {
			StubHttp.json(ex, 401, new JSONObject().put("error", "OAuth: " + problem));
			return;
		}
		if (path.equals("/spd/jobs") && "POST".equals(ex.getRequestMethod())) {
			JSONObject job = submit(new JSONObject(new String(body, "UTF-8")), true);
			StubHttp.json(ex, 200, new JSONObject().put("JobId", job.getString("id")));
		} else if (path.startsWith("/spd/jobs/status/")) {
			JSONObject job = load(path.substring("/spd/jobs/status/".length()));
			if (job == null) {
				StubHttp.json(ex, 404, new JSONObject().put("error", "no such job"));
				return;
			}
			StubHttp.json(ex, 200, spdStatus(advance(job)));
		} else if (path.startsWith("/spd/jobs/cancel/")) {
			StubHttp.json(ex, cancel(path.substring("/spd/jobs/cancel/".length())) ? 200 : 404, new JSONObject());
		} else if (path.equals("/api/jobs/submit") && "POST".equals(ex.getRequestMethod())) {
			JSONObject job = submit(new JSONObject(new String(body, "UTF-8")), false);
			StubHttp.json(ex, 200, legacyReply(new String[] { job.getString("id") }));
		} else if (path.equals("/api/jobs/status")) {
			String ids = StubHttp.first(params, "id");
			StubHttp.json(ex, 200, legacyReply(ids == null ? new String[0] : ids.split(",")));
		} else if (path.equals("/api/jobs/cancel")) {
			boolean done = cancel(StubHttp.first(params, "id"));
			StubHttp.json(ex, 200, new JSONObject().put("is_success", done ? "T" : "F"));
		} else {
			StubHttp.json(ex, 404, new JSONObject().put("error", "unknown path " + path));
		}
	}

	/** Null when the Authorization header is a valid OAuth signature of this request, else what is wrong. */
	private String checkOAuth(HttpExchange ex, Map<String, List<String>> params) {
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("OAuth ")) {
			return "no OAuth Authorization header";
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		String url = "http://" + host + ex.getRequestURI().getRawPath();
		List<OAuth.Parameter> parameters = new ArrayList<OAuth.Parameter>();
		for (Map.Entry<String, List<String>> param : params.entrySet()) { // query and form body, both signed
			for (String value : param.getValue()) {
				parameters.add(new OAuth.Parameter(param.getKey(), value));
			}
		}
		for (OAuth.Parameter p : OAuthMessage.decodeAuthorization(header)) {
			if (!"realm".equalsIgnoreCase(p.getKey())) { // not part of the signature
				parameters.add(p);
			}
		}
		OAuthMessage message = new OAuthMessage(ex.getRequestMethod(), url, parameters);
		try {
			String token = message.getToken();
			if (!tokenSecrets.containsKey(token == null ? "" : token)) {
				return "unknown access token";
			}
			message.requireParameters(OAuth.OAUTH_CONSUMER_KEY, OAuth.OAUTH_SIGNATURE_METHOD, OAuth.OAUTH_TIMESTAMP,
					OAuth.OAUTH_NONCE, OAuth.OAUTH_SIGNATURE);
			if (!consumer.consumerKey.equals(message.getConsumerKey())) {
				return "unknown consumer key";
			}
			if (Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(message.getParameter(OAuth.OAUTH_TIMESTAMP))) > 300) {
				return "timestamp out of range";
			}
			OAuthAccessor accessor = new OAuthAccessor(consumer);
			accessor.accessToken = token;
			accessor.tokenSecret = tokenSecrets.get(token == null ? "" : token);
			OAuthSignatureMethod.newSigner(message, accessor).validate(message);
			return null;
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	/** Records a job from the submitted JSON: what to render, at what size, where the output goes. */
	private JSONObject submit(JSONObject request, boolean spd) throws IOException {
		JSONObject rendering = request.getJSONArray("Scenes").getJSONObject(0).getJSONArray("Renderings").getJSONObject(0);
		JSONObject job = new JSONObject().put("id", UUID.randomUUID().toString()).put("submitted", System.currentTimeMillis())
				.put("spd", spd).put("state", "Queued");
		JSONObject scene = request.getJSONArray("Scenes").getJSONObject(0);
		String sceneFile;
		if (spd) {
			JSONObject info = rendering.getJSONObject("ImageInfo");
			JSONObject params = info.getJSONObject("ImageParams");
			job.put("width", params.getInt("RenderResolutionX")).put("height", params.getInt("RenderResolutionY"));
			job.put("type", info.getJSONObject("Render").optString("RenderingType", "image"));
			job.put("folder", info.getJSONObject("Storage").getJSONObject("UploadInfo").getString("FileUrl"));
			job.put("image", "image.0.jpg");
			sceneFile = scene.getJSONObject("SceneInfo").getJSONObject("SourceFileInfo").optString("FileUrl", "");
		} else {
			job.put("width", rendering.getInt("RenderResolutionX")).put("height", rendering.getInt("RenderResolutionY"));
			job.put("type", rendering.optString("RenderingType", "image"));
			job.put("folder", rendering.getJSONObject("Storage").getJSONObject("Paths").getString("Url"));
			job.put("image", rendering.getString("ResultFileName"));
			sceneFile = scene.optString("FileUri", "");
		}
		if (sceneFile.isEmpty() || "null".equals(sceneFile)) {
			job.put("state", "Error").put("error", "The job names no scene file");
		}
		job.put("user", request.optJSONObject("UserInfo") == null ? "" : request.getJSONObject("UserInfo").optString("UserID"));
		save(job);
		return job;
	}

	/** Moves a job on by the time passed since it was submitted; a job done rendering gets its image stored. */
	private synchronized JSONObject advance(JSONObject job) throws IOException {
		String state = job.getString("state");
		if (!"Queued".equals(state) && !"Rendering".equals(state)) {
			return job;
		}
		long age = System.currentTimeMillis() - job.getLong("submitted");
		if (age < QUEUED_MS) {
			return job;
		}
		if (age < QUEUED_MS + renderMs) {
			job.put("state", "Rendering").put("progress", (age - QUEUED_MS) / (double) renderMs);
		} else {
			String imageUrl = job.getString("folder") + "/" + job.getString("image");
			try {
				put(imageUrl, placeholder(job.getInt("width"), job.getInt("height"), job.getString("id")));
				if ("panorama".equals(job.getString("type"))) {
					put(job.getString("folder") + "/thumbnail.0.jpg", placeholder(208, 130, job.getString("id")));
				}
				job.put("state", "Complete").put("progress", 1.0).put("imageUrl", imageUrl);
			} catch (IOException e) {
				job.put("state", "Error").put("error", "Storing the image failed: " + e.getMessage());
			}
		}
		save(job);
		return job;
	}

	private void advanceAll() {
		File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
		for (File file : files == null ? new File[0] : files) {
			try {
				JSONObject job = load(file.getName().substring(0, file.getName().length() - 5));
				if (job != null) {
					advance(job);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Job counts by state (statistic), or Busy/Idle with the ids of the jobs queued or rendering (state). */
	private JSONObject monitor(boolean statistic) throws IOException {
		JSONObject counts = new JSONObject().put("Jobs", 0);
		JSONArray working = new JSONArray();
		File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
		for (File file : files == null ? new File[0] : files) {
			JSONObject job = load(file.getName().substring(0, file.getName().length() - 5));
			if (job != null) {
				String state = job.getString("state");
				counts.put("Jobs", counts.getInt("Jobs") + 1).put(state, counts.optInt(state) + 1);
				if ("Queued".equals(state) || "Rendering".equals(state)) {
					working.put(new JSONObject().put("JobID", job.getString("id")).put("JobStatus", state));
				}
			}
		}
		return statistic ? counts : new JSONObject().put("State", working.length() > 0 ? "Busy" : "Idle").put("Jobs", working);
	}

	private JSONObject spdStatus(JSONObject job) {
		JSONObject info = new JSONObject().put("JobID", job.getString("id")).put("JobStatus", job.getString("state"))
				.put("Progress", job.optDouble("progress", 0));
		if (job.has("error")) {
			info.put("JobErrorStr", job.getString("error"));
		}
		return new JSONObject().put("JobInfo", info)
				.put("Storage", new JSONObject().put("Output", new JSONObject().put("Image", job.optString("imageUrl", ""))))
				.put("Render", new JSONObject().put("RenderingType", job.getString("type")));
	}

	private JSONObject legacyReply(String[] ids) throws IOException {
		JSONArray response = new JSONArray();
		String error = "";
		for (String id : ids) {
			JSONObject job = load(id.trim());
			if (job == null) {
				continue;
			}
			advance(job);
			response.put(new JSONObject().put("Id", job.getString("id")).put("Status", job.getString("state"))
					.put("Progress", job.optDouble("progress", 0)).put("ResultFileName", job.optString("imageUrl", ""))
					.put("RenderingType", job.getString("type")));
			error = job.optString("error", error);
		}
		return new JSONObject().put("is_success", response.length() > 0 ? "T" : "F")
				.put("error", response.length() > 0 ? error : "no such job").put("response", response);
	}

	private synchronized boolean cancel(String id) throws IOException {
		JSONObject job = id == null ? null : load(id);
		if (job == null) {
			return false;
		}
		if (!"Complete".equals(job.getString("state"))) {
			job.put("state", "Canceled");
			save(job);
		}
		return true;
	}

	private JSONObject load(String id) throws IOException {
		if (!id.matches("[0-9a-f-]+")) {
			return null;
		}
		String text = StubHttp.read(new File(dir, id + ".json"));
		return text == null ? null : new JSONObject(text);
	}

	private synchronized void save(JSONObject job) throws IOException {
		File file = new File(dir, job.getString("id") + ".json");
		String old = StubHttp.read(file);
		if (old != null && new JSONObject(old).getString("state").equals(job.getString("state"))
				&& new JSONObject(old).optDouble("progress", 0) == job.optDouble("progress", 0)) {
			return;
		}
		StubHttp.write(file, job.toString(2));
		if (db[0] == null) {
			return;
		}
		try (Connection c = DriverManager.getConnection(db[0], db[1], db[2]);
				PreparedStatement st = c.prepareStatement("REPLACE INTO raasjobs (JobID, JobStatus, JobErrorStr, WorkerID, "
						+ "JobTranslatedFileURL, JobCreatedDate) VALUES (?, ?, ?, ?, ?, ?)");
				PreparedStatement queue = c.prepareStatement("INSERT INTO RaaSQueueInfo (id, renderingType, fromServer, "
						+ "lastModified, queueNumber) VALUES (?, ?, ?, NOW(), ?) ON DUPLICATE KEY UPDATE lastModified = NOW(), "
						+ "queueNumber = VALUES(queueNumber)")) {
			st.setString(1, job.getString("id"));
			st.setString(2, job.getString("state"));
			st.setString(3, job.optString("error", null));
			st.setString(4, "render-stand-in");
			st.setString(5, job.optString("imageUrl", null));
			st.setTimestamp(6, new Timestamp(job.getLong("submitted")));
			st.executeUpdate();
			queue.setString(1, UUID.randomUUID().toString());
			queue.setString(2, job.getString("type"));
			queue.setString(3, "render-stand-in");
			queue.setInt(4, inQueue(job.getString("type")));
			queue.executeUpdate();
		} catch (SQLException e) {
			System.err.println("raasjobs or RaaSQueueInfo not written: " + e);
		}
	}

	/** The jobs of the rendering type that are queued or rendering. */
	private int inQueue(String type) throws IOException {
		int count = 0;
		File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
		for (File file : files == null ? new File[0] : files) {
			JSONObject job = load(file.getName().substring(0, file.getName().length() - 5));
			if (job != null && type.equals(job.getString("type"))
					&& ("Queued".equals(job.getString("state")) || "Rendering".equals(job.getString("state")))) {
				count++;
			}
		}
		return count;
	}

	private static byte[] placeholder(int width, int height, String text) throws IOException {
		BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x8899aa));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, height / 12)));
		g.drawString("rendered " + width + "x" + height, 4, height / 2);
		g.drawString(text, 4, height / 2 + Math.max(8, height / 12) + 2);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", bytes);
		return bytes.toByteArray();
	}

	/** PUTs an object at a path-style S3 URL (http://host:port/bucket/key), signed (AWS signature 2), public-read. */
	private void put(String url, byte[] data) throws IOException {
		URL target = new URL(url);
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date());
		String toSign = "PUT\n\nimage/jpeg\n\nx-amz-acl:public-read\nx-amz-date:" + date + "\n" + target.getPath();
		HttpURLConnection connection = (HttpURLConnection) target.openConnection();
		connection.setRequestMethod("PUT");
		connection.setDoOutput(true);
		connection.setRequestProperty("x-amz-date", date);
		connection.setRequestProperty("Content-Type", "image/jpeg");
		connection.setRequestProperty("x-amz-acl", "public-read");
		connection.setRequestProperty("Authorization", "AWS " + s3Key + ":" + hmac(toSign));
		try (OutputStream out = connection.getOutputStream()) {
			out.write(data);
		}
		int status = connection.getResponseCode();
		if (status != 200) {
			throw new IOException("PUT " + url + " answered " + status + ": "
					+ new String(connection.getErrorStream().readAllBytes(), "UTF-8"));
		}
	}

	private String hmac(String text) throws IOException {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(s3Secret.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
