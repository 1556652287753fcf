/*
 * Panorama preset: a square 512 by 512 image at "High" quality, with the rendering type set to the
 * panorama value of RAAS_RENDER_TYPE.
 */
package com.evrinex.dragonfly.framework.raas.data.spd.imageinfo;

import com.evrinex.dragonfly.framework.raas.RAASConstants;

public class PanoramaRenderedImageInfo extends BaseImageInfo {
	
	@Override
	protected void initImageParams() {
		super.initImageParams();
		imageParams.setRenderResolutionX(512);
		imageParams.setRenderResolutionY(512);
	}

	@Override
	protected void initRender() {
		super.initRender();
		render.setRenderQuality("High");
		render.setRenderingType(RAASConstants.RAAS_RENDER_TYPE.panorama.toString());
	}
}
