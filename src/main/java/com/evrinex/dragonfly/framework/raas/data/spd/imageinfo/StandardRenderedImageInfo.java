/*
 * Standard preset: the same 208 by 130 size as the draft preset, but rendered at "High" quality.
 */
package com.evrinex.dragonfly.framework.raas.data.spd.imageinfo;

public class StandardRenderedImageInfo extends BaseImageInfo {
	
	@Override
	protected void initImageParams() {
		super.initImageParams();
		imageParams.setRenderResolutionX(208);
		imageParams.setRenderResolutionY(130);
	}

	@Override
	protected void initRender() {
		super.initRender();
		render.setRenderQuality("High");
	}

}
