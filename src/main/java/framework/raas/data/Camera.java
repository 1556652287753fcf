/*
 * Mutable bean for one named viewpoint: a location, a target point and an up vector as Point3D
 * values, plus horizontal and vertical fields of view. Setters store what they are given without
 * checks, so unset fields stay null, or 0.0 for the two angles.
 */
package framework.raas.data;

import unnamed.RAASException;

public class Camera {

	private String name;
	private Point3D location;
	private Point3D target;
	private Point3D upVector;
	/**
	 * Both angles are kept exactly as set, with no range check.
	 */
	private double horizontalFOV;
	private double verticalFOV;

	public Camera() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Point3D getLocation() {
		return location;
	}

	public void setLocation(Point3D location) {
		this.location = location;
	}

	public Point3D getTarget() {
		return target;
	}

	public void setTarget(Point3D target) {
		this.target = target;
	}

	public Point3D getUpVector() {
		return upVector;
	}

	public void setUpVector(Point3D upVector) {
		this.upVector = upVector;
	}

	public double getHorizontalFOV() {
		return horizontalFOV;
	}

	public void setHorizontalFOV(double horizontalFOV) {
		this.horizontalFOV = horizontalFOV;
	}

	public double getVerticalFOV() {
		return verticalFOV;
	}

	public void setVerticalFOV(double verticalFOV) {
		this.verticalFOV = verticalFOV;
	}

	public String toJSONString() {
		return null;
	}

	public void fromJSONString(String json) throws RAASException {

	}

	public String toTSJSONString() {
		return null;
	}

}
