package com.evrinex.dragonfly.struts;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.struts2.StrutsJUnit4TestCase;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * /getpretemplatedesigns.do through struts.xml: reads the shipped en_US PretemplateDesign.xml from the
 * host and port of the request (here a local server handing out that file) and lists the env's designs.
 */
public class GetPreTemplateDesignsTest extends StrutsJUnit4TestCase<GetPreTemplateDesigns> {

	@Test
	public void listsRoomsAndDesignsOfTheEnv() throws Exception {
		String path = "/resource/config/en_US/PretemplateDesign.xml";
		HttpServer server = LocalHttp.serve(path, Files.readAllBytes(Paths.get("src/main/webapp" + path)));
		try {
			request.setServerName("localhost");
			request.setServerPort(server.getAddress().getPort());
			request.setParameter("env", "EC2QA");
			executeAction("/getpretemplatedesigns.do");
		} finally {
			server.stop(0);
		}
		JSONObject answer = new JSONObject(response.getContentAsString());
		JSONObject room = new JSONArray(answer.getString("rooms")).getJSONObject(0);
		assertEquals("room1", room.getString("id"));
		assertEquals("", room.getString("image"));
		JSONObject design = new JSONArray(answer.getString("designs")).getJSONObject(0);
		assertEquals("Living room", design.getString("label"));
		assertEquals("http://content-store.example/ec2-qa-design/UserDesigns-ec2-qa/Images/design1-small.jpg",
				design.getString("image"));
	}
}
