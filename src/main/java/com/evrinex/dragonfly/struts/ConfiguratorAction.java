/*
 * Returns the image URLs for a configurable product as a JSON array, given its id, one or more
 * variations and a resolution. The server base URL passed to the image lookup is built from the
 * request's host and port.
 */
package com.evrinex.dragonfly.struts;

import com.evrinex.dragonfly.framework.util.StringUtil;
import com.evrinex.dragonfly.pages.ConfiguratorPages;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;

/**
 * Configurator action
 * 
 */
public class ConfiguratorAction extends BaseAction {

    private String id;
    private String[] variation;
    private int resolution;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String[] getVariation() {
        return variation;
    }

    public void setVariation(String[] variation) {
        this.variation = variation;
    }

    public int getResolution() {
        return this.resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;

    }

	@Override
	protected String executeAction(HttpServletRequest request, HttpServletResponse response) throws Exception {

		// Without an id or at least one variation, an error status is written and no lookup
		// happens.
		if (StringUtil.isEmpty(this.id) || this.variation == null || this.variation.length == 0) {
			response.getWriter().write(this.wrapStatus("Error", "id or variation is empty"));
			return null;
		}

		String server = "http://" + request.getServerName();
		int port = request.getServerPort();
		if (port != 80)
			server = server + ":" + port;

		List<String> imageUrls = ConfiguratorPages.getInstance().configuratorImages(this.id, server, this.resolution,
				this.variation);
		JSONArray array = new JSONArray();
		// A null result writes an empty array [].
		if (imageUrls != null) {
			for (String imageUrl : imageUrls) {
				array.put(imageUrl);
			}
		}

		response.getWriter().write(array.toString());

		return null;
	}
}
