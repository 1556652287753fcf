/*
 * Holds one content item: an id, a scene URL and a model transform array, filled either by the
 * three-argument constructor or by the setters.
 */
package framework.raas.data;

import unnamed.RAASException;

public class Content {

	private String id;
	private String sceneUrl;
	/**
	 * The array reference is kept as passed, not copied, so later changes by the caller show
	 * through getModelTransform; no length is enforced.
	 */
	private double modelTransform[];

	public Content() {

	}

	public Content(String id, String sceneUrl, double[] modelTransform) {
		this.id = id;
		this.sceneUrl = sceneUrl;
		this.modelTransform = modelTransform;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double[] getModelTransform() {
		return modelTransform;
	}

	public void setModelTransform(double[] modelTransform) {
		this.modelTransform = modelTransform;
	}

	public String getSceneUrl() {
		return sceneUrl;
	}

	public void setSceneUrl(String sceneUrl) {
		this.sceneUrl = sceneUrl;
	}

	public String toJSONString() {
		return null;
	}

	public void fromJSONString(String json) throws RAASException {

	}

}
