/*
 * Drives the conversion and SPD-tool actions end to end and checks both their replies and the
 * files they leave under target/. Each test sets parameters on the mock request, runs one action
 * URI with executeAction and parses the response body, mostly as JSON. Temporary inputs get a
 * random UUID name so repeated runs never read each other's output. resource supplies fixture text
 * from src/test/resources/raas. contentFolderIsConvertedOnlyWithAUcd resets the servlet mocks
 * between its two calls so that the second call starts from an empty request and response.
 */
package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The conversion and SPD-tool actions through struts.xml, against the translation-service nodes and the SPD
 * tool stand-ins of bin/servers.sh: a design converted for rendering, the nodes' status, UCD to SPD, and a
 * render request sent straight to the render service.
 */
public class RAASConversionTest extends StrutsJUnit4TestCase<RAASConversionRequestAction> {

	@Test
	public void designIsConvertedThroughATranslationNode() throws Exception {
		// written as text: the cameras' FOVs must stay decimals (60.0)
		String data = "{\"inputDffXml\":" + JSONObject.quote(resource("room.dff")) + ",\"cameras\":" + resource("cameras.json")
				+ ",\"lights\":[],\"photometricLights\":[],\"skylight\":" + resource("skylight.json") + "}";
		// The design DFF is embedded as a JSON-quoted string, while the camera and skylight
		// fixtures are spliced in as raw JSON text.
		request.setParameter("conversionDataJSONString", data);
		// The credentials are a JSON object string with userID, accessToken and tokenSecret, here
		// given one-letter placeholder values.
		request.setParameter("credentialString", "{\"userID\":\"u\",\"accessToken\":\"t\",\"tokenSecret\":\"s\"}");
		executeAction("/conversionrequest.do");

		// The reply body is URL-encoded, so it is decoded before parsing; the decoded body also
		// serves as the assertion message, so a failure shows the whole reply.
		String body = URLDecoder.decode(response.getContentAsString(), "UTF-8");
		JSONObject converted = new JSONObject(body);
		assertEquals(body, "camera1", converted.optString("cameraName"));
		String spd = converted.getString("sceneUrl").replace("file://", "").replace("/ucd/", "/spd/").replace(".ucd", ".spd");
		assertTrue(spd, new File(spd).isFile());
		// the room's paint is overridden with the material the manifest names for it
		JSONObject override = converted.getJSONArray("material_overrides").getJSONObject(0);
		// Only the first entry of material_overrides is checked.
		assertEquals("Matte_White", override.getString("toMaterialID"));
	}

	@Test
	public void statusListsEveryTranslationNode() throws Exception {
		executeAction("/conversionstatusrequest.do");
		// convertorStatus holds a JSON document as a string, so the body is parsed twice before
		// the tsNodesStatus array is counted.
		JSONObject status = new JSONObject(new JSONObject(response.getContentAsString()).getString("convertorStatus"));
		assertEquals(2, status.getJSONArray("tsNodesStatus").length());
	}

	@Test
	public void ucdIsConvertedToSpd() throws Exception {
		// The parent folder may not exist on a fresh build, hence mkdirs before the write.
		File ucd = new File("target/raas/test/" + UUID.randomUUID() + ".ucd");
		ucd.getParentFile().mkdirs();
		Files.write(ucd.toPath(), "# UCD scene\nelement Room 1\n".getBytes(StandardCharsets.UTF_8));
		request.setParameter("ucdUrl", ucd.toURI().toString());
		executeAction("/ucdtospd.do");
		JSONObject reply = new JSONObject(response.getContentAsString());
		// errorCode -1 is the answer for a conversion that worked; the whole reply is used as the
		// message if it differs.
		assertEquals(reply.toString(), -1, reply.getInt("errorCode"));
		// The spdUrl must end with the input's name with .ucd swapped for .spd, e.g. abc.ucd gives
		// abc.spd.
		assertTrue(reply.getString("spdUrl").endsWith(ucd.getName().replace(".ucd", ".spd")));
	}

	@Test
	public void damagedZipIsNotReportedAsConverted() throws Exception {
		File zip = new File("target/raas/test/" + UUID.randomUUID() + ".zip");
		zip.getParentFile().mkdirs();
		// A .zip that holds plain text, which the tool cannot convert; the action must answer
		// errorCode 0 with the failure message instead of success.
		Files.write(zip.toPath(), "not a zip archive\n".getBytes(StandardCharsets.UTF_8));
		request.setParameter("ucdUrl", zip.toURI().toString());
		executeAction("/ucdtospd.do");
		JSONObject reply = new JSONObject(response.getContentAsString());
		assertEquals(reply.toString(), 0, reply.getInt("errorCode"));
		assertEquals("Converted Scene UCD to SPD fail!", reply.getString("errorMsg"));
	}

	@Test
	public void contentFolderIsConvertedOnlyWithAUcd() throws Exception {
		File dir = new File("target/raas/test/" + UUID.randomUUID());
		dir.mkdirs();
		// ucdFileName is a file path, not a URI, and names a product.ucd that does not exist yet.
		request.setParameter("ucdFileName", dir.getPath() + "/product.ucd");
		executeAction("/admin/hssiteadmin/spdconvert.do");
		assertEquals("", response.getContentAsString()); // the tool fails: no product.ucd

		Files.write(new File(dir, "product.ucd").toPath(), "# UCD content\n".getBytes(StandardCharsets.UTF_8));
		// Fresh request and response objects, so the second call sees neither the first call's
		// parameters nor its output.
		initServletMockObjects();
		request.setParameter("ucdFileName", dir.getPath() + "/product.ucd");
		executeAction("/admin/hssiteadmin/spdconvert.do");
		// The reply is the sent path with .ucd replaced by .spd.
		assertEquals(dir.getPath() + "/product.spd", response.getContentAsString());
		assertTrue(new File(dir, "product.spd").isFile());
	}

	@Test
	public void snapshotRequestIsAcceptedByTheRenderService() throws Exception {
		// No parameters are set; the reply must mark success with is_success "T" and an image
		// rendering type.
		executeAction("/raassnapshottest.do");
		JSONObject reply = new JSONObject(response.getContentAsString());
		assertEquals("T", reply.getString("is_success"));
		assertEquals("image", reply.getJSONArray("response").getJSONObject(0).getString("RenderingType"));
	}

	@Test
	public void renderingJobIsRenderedByTheLocalRenderer() throws Exception {
		String name = UUID.randomUUID().toString();
		// Only the resolution and ResultFileName are given; the UUID name keeps each run's output
		// folder under target/spdtools/output separate.
		request.setParameter("json", "{\"Scenes\":[{\"Renderings\":[{\"ImageInfo\":{\"ImageParams\":{\"RenderResolutionX\":8,"
				+ "\"RenderResolutionY\":4,\"ResultFileName\":\"" + name + "\"}}}]}]}");
		executeAction("/spdrendering.do");
		assertEquals("Success", new JSONObject(response.getContentAsString()).getString("status"));
		// The first frame is expected as image.0.ppm in the folder named by ResultFileName.
		assertTrue(new File("target/spdtools/output/" + name + "/image.0.ppm").isFile());
	}

	@Test
	public void panoramaRequestIsAcceptedByTheRenderService() throws Exception {
		// Same check as the snapshot request, but the rendering type must be panorama.
		executeAction("/raaspanoramatest.do");
		JSONObject reply = new JSONObject(response.getContentAsString());
		assertEquals("T", reply.getString("is_success"));
		assertEquals("panorama", reply.getJSONArray("response").getJSONObject(0).getString("RenderingType"));
	}

	/**
	 * A missing fixture fails the test with the I/O exception from readAllBytes.
	 */
	private static String resource(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get("src/test/resources/raas", name)), StandardCharsets.UTF_8);
	}
}
