/*
 * Draft preset: a small 208 by 130 image, rendered at "draft" quality with the "hs_draft" render
 * type string.
 */
package com.evrinex.dragonfly.framework.raas.data.spd.imageinfo;

public class DraftRenderedImageInfo extends BaseImageInfo {
	
	@Override
	protected void initImageParams() {
		super.initImageParams();
		imageParams.setRenderResolutionX(208);
		imageParams.setRenderResolutionY(130);
	}

	@Override
	protected void initRender() {
		super.initRender();
		render.setRenderQuality("draft");
		render.setRenderTypeString("hs_draft");
	}

}
