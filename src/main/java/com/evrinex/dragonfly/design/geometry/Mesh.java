package com.evrinex.dragonfly.design.geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Mesh extends GeometryObject {
    /**
     * Cabinet face id of a point that belongs to no cabinet face.
     */
    public static final int REFID_NULL_CABINETFACE = -1;

    private final List<Face> faces = new ArrayList<Face>();
    /**
     * The vertex list the mesh was built over; empty for a mesh built face by face, whose
     * vertices are held by its faces.
     */
    private final List<Vertex> vertices;
    private String materialId = null;
    /**
     * A random UUID per instance, so the same geometry gets a different id on every run. The field
     * is public and can be reassigned.
     */
    public String meshId = UUID.randomUUID().toString();

    public Mesh() {
        this.vertices = new ArrayList<Vertex>();
    }

    /**
     * A mesh with the given id over the given vertex list, which is kept as passed, not copied.
     * Faces are added separately.
     */
    public Mesh(String meshId, List<Vertex> vertices) {
        this.meshId = meshId;
        this.vertices = vertices;
    }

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
     * Returns the live list, so callers that add to it change this mesh.
     */
    public List<Vertex> getVertices() {
        return this.vertices;
    }

    public int getVertexCount() {
        return this.vertices.size();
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
