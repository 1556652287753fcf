/*
 * Holds one triangle as three vertices, three texture coordinates and a single normal shared by
 * all three corners, and turns it into JSON. Each member is serialized by its own toJSONString,
 * and the result is parsed back so it nests as an object rather than as a quoted string.
 */
package com.evrinex.dragonfly.design.geometry;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Face extends GeometryObject {
    public Vertex v0;
    public Vertex v1;
    public Vertex v2;
    public UV uv0;
    public UV uv1;
    public UV uv2;
    public Normal n;

    public Face(Vertex v0, Vertex v1, Vertex v2, UV uv0, UV uv1, UV uv2, Normal n) {
        this.v0 = v0;
        this.v1 = v1;
        this.v2 = v2;
        this.uv0 = uv0;
        this.uv1 = uv1;
        this.uv2 = uv2;
        this.n = n;
    }

    /**
     * Builds a new list on each call, in corner order v0, v1, v2, so changing the list leaves the
     * face as it is.
     */
    public List<Vertex> getVertices() {
        List<Vertex> vertices = new ArrayList<Vertex>();
        vertices.add(v0);
        vertices.add(v1);
        vertices.add(v2);
        return vertices;
    }

    /**
     * The normal goes under the key "normal", not "n". A null member throws NullPointerException
     * when its toJSONString is called.
     */
    public String toJSONString () {
        JSONObject json = new JSONObject();
        json.put("v0", JSONValue.parse(v0.toJSONString()));
        json.put("v1", JSONValue.parse(v1.toJSONString()));
        json.put("v2", JSONValue.parse(v2.toJSONString()));
        json.put("uv0", JSONValue.parse(uv0.toJSONString()));
        json.put("uv1", JSONValue.parse(uv1.toJSONString()));
        json.put("uv2", JSONValue.parse(uv2.toJSONString()));
        json.put("normal", JSONValue.parse(n.toJSONString()));
        return json.toString();
    }
}
