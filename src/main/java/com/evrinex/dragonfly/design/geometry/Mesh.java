package com.evrinex.dragonfly.design.geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Mesh extends GeometryObject {
    private final List<Face> faces = new ArrayList<Face>();
    private String materialId = null;
    /**
     * A random UUID per instance, so the same geometry gets a different id on every run. The field
     * is public and can be reassigned.
     */
    public String meshId = UUID.randomUUID().toString();

    public void addFace(Face f) {
        faces.add(f);
    }

    /**
     * Removes the first face equal to f, if any.
     */
    public void removeFace(Face f) {
        faces.remove(f);
    }

    public String getMaterialId() {
        return this.materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * Returns the live list, so callers that add to it change this mesh.
     */
    public List<Face> getFaces() {
        return this.faces;
    }

    public String getMeshId() {
        return this.meshId;
    }

    /**
     * Shares the other mesh's Face objects rather than copying them. A null or empty mesh is
     * ignored.
     */
    public void addMesh(Mesh mesh) {
        if (mesh == null || mesh.getFaces().isEmpty()) {
            return;
        }
        this.faces.addAll(mesh.getFaces());
    }

    /**
     * A null material id is written as a JSON null. The face array is stored under the singular
     * key "face".
     */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        Object faceObj = null;
        JSONArray jsonFaceArray = new JSONArray();
        for(Face face : this.getFaces()) {
            faceObj = JSONValue.parse(face.toJSONString());
            jsonFaceArray.add(faceObj);
        }
        json.put("materialId", this.getMaterialId());
        json.put("meshId", this.getMeshId());
        json.put("face", jsonFaceArray);
        return json.toString();
    }
}
