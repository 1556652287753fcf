/*
 * High preset: resolution from the RAASConstants high-resolution values and render quality "High";
 * super runs first, so the UUID file name and jpg format stay set.
 */
package com.evrinex.dragonfly.framework.raas.data.spd.imageinfo;

import com.evrinex.dragonfly.framework.raas.RAASConstants;

public class HighRenderedImageInfo extends BaseImageInfo {
	
	@Override
	protected void initImageParams() {
		super.initImageParams();
		imageParams.setRenderResolutionX(RAASConstants.RESOLUTION_HIGH_X);
		imageParams.setRenderResolutionY(RAASConstants.RESOLUTION_HIGH_Y);
	}

	@Override
	protected void initRender() {
		super.initRender();
		render.setRenderQuality("High");
	}

}
