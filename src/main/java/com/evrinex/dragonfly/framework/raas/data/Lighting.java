/*
 * Describes a named light with a type and an optional location and target point. `toJSONString`
 * and `fromJSONString` form a round trip. `toTSJSONString` writes a different layout: the location
 * goes under "position" in `Point3D`'s TS form, and `typeOfLight` is left out.
 */
package com.evrinex.dragonfly.framework.raas.data;

import com.evrinex.dragonfly.framework.raas.RAASException;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Lighting
{

    private String name;
    private Point3D location;
    private Point3D target;
    private String typeOfLight;

    public Point3D getLocation()
    {
        return location;
    }

    public void setLocation(Point3D location)
    {
        this.location = location;
    }

    public Point3D getTarget()
    {
        return target;
    }

    public void setTarget(Point3D target)
    {
        this.target = target;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getTypeOfLight()
    {
        return typeOfLight;
    }

    public void setTypeOfLight(String typeOfLight)
    {
        this.typeOfLight = typeOfLight;
    }

    @SuppressWarnings("unchecked")
    public String toJSONString()
    {
        JSONObject json = new JSONObject();

        json.put("name", this.getName());
        // Location and target are left out when null, while name and type are written even when
        // null.
        if (this.location != null)
            json.put("location", JSONValue.parse(this.location.toJSONString()));
        if (this.target != null)
            json.put("target", JSONValue.parse(this.target.toJSONString()));
        json.put("typeOfLight", this.getTypeOfLight());

        return json.toString();
    }

    /**
     * Name and type are always overwritten, with null when their keys are missing. Any failure
     * inside, including one from `Point3D`, is rethrown as `RAASException` 2009.
     */
    public void fromJSONString(String json) throws RAASException
    {
        Object obj = JSONValue.parse(json);
        if (obj != null && obj instanceof JSONObject)
        {
            try
            {

                JSONObject jsonObject = (JSONObject) obj;

                setName((String) jsonObject.get("name"));
                String type = (String) jsonObject.get("typeOfLight");
                setTypeOfLight(type);

                Point3D loc = new Point3D();
                JSONObject locationJSONObject = (JSONObject) jsonObject.get("location");
                // When "location" is absent, the setter is not called, so a reused object keeps
                // its earlier location. The same holds for target below.
                if (locationJSONObject != null)
                {
                    loc.fromJSONString(locationJSONObject.toJSONString());
                    setLocation(loc);
                }

                Point3D tgt = new Point3D();
                JSONObject targetJSONObject = (JSONObject) jsonObject.get("target");
                if (targetJSONObject != null)
                {
                    tgt.fromJSONString(targetJSONObject.toJSONString());
                    setTarget(tgt);
                }
            }
            catch (Exception e)
            {
                String errorMsg = "Parsing Lighting JSON string failed." + e.getMessage();
                throw new RAASException(errorMsg, 2009);
            }
        }
        else
        {
            String errorMsg = "Parsing Lighting JSON string failed.";
            throw new RAASException(errorMsg, 2009);
        }
    }

    /**
     * Only name, position and target are written. Absent points are omitted, as in `toJSONString`.
     */
    @SuppressWarnings("unchecked")
    public String toTSJSONString()
    {
        JSONObject json = new JSONObject();
        
        json.put("name", this.getName());
        if (this.location != null)
            json.put("position", JSONValue.parse(this.getLocation().toTSJSONString()));
        if (this.target != null)
            json.put("target", JSONValue.parse(this.getTarget().toTSJSONString()));

        return json.toString();
    }
}
