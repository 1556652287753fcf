/*
 * Describes one light by name, type string, location and target point; all four fields start null
 * and change only through their setters.
 */
package framework.raas.data;

import unnamed.RAASException;

public class Lighting {

	private  Point3D location;
    private  Point3D target;
    private  String  name;
    /**
     * Free-form type text: no set of allowed values is checked, so any string, including null, is
     * kept as given.
     */
    private String typeOfLight;

	public Lighting() {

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeOfLight() {
		return typeOfLight;
	}

	public void setTypeOfLight(String typeOfLight) {
		this.typeOfLight = typeOfLight;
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
