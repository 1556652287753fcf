/*
 * Gathers meshes into one scene and renders them as Wavefront OBJ-style text. addMesh pools each
 * face's vertices, texture coordinates and normals into three lists without duplicates, in order
 * of first appearance. toString writes those pools as v/vn/vt lines, then writes each mesh as a
 * group of "f" lines that point back into the pools by position. Meshes should therefore come in
 * through addMesh; a mesh put straight into the public meshes list has no pool entries. Light
 * portals are stored beside the meshes but are not written out.
 */
package com.evrinex.dragonfly.design.geometry;

import com.evrinex.dragonfly.framework.raas.data.ucd.LightPortal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Scene extends GeometryObject {
    /**
     * Public and writable, so anything added here skips the pooling in addMesh.
     */
    public List<Mesh> meshes = new ArrayList<Mesh>();
    private final List<Vertex> vertices = new ArrayList<Vertex>();
    private final List<UV> uvs = new ArrayList<UV>();
    private final List<Normal> normals = new ArrayList<Normal>();
    private final List<LightPortal> lightPortals = new ArrayList<LightPortal>();

    /**
     * A null mesh is ignored.
     */
    public void addMesh(Mesh m) {
        if (m == null) {
            return;
        }

        // contains uses equals and scans the whole list, so each face costs time that grows with
        // the pool size.
        for (Face face : m.getFaces()) {
            if (!this.vertices.contains(face.v0)) {
                this.vertices.add(face.v0);
            }
            if (!this.vertices.contains(face.v1)) {
                this.vertices.add(face.v1);
            }
            if (!this.vertices.contains(face.v2)) {
                this.vertices.add(face.v2);
            }
            if (!this.uvs.contains(face.uv0)) {
                this.uvs.add(face.uv0);
            }
            if (!this.uvs.contains(face.uv1)) {
                this.uvs.add(face.uv1);
            }
            if (!this.uvs.contains(face.uv2)) {
                this.uvs.add(face.uv2);
            }
            if (!this.normals.contains(face.n)) {
                this.normals.add(face.n);
            }
        }

        // A mesh with no faces adds nothing to the pools and is not kept.
        if (m.getFaces().size() > 0) {
            this.meshes.add(m);
        }
    }

    public List<Mesh> getMeshes() {
        return this.meshes;
    }

    public List<Vertex> getVertices() {
        return this.vertices;
    }

    public List<UV> getUvs() {
        return this.uvs;
    }

    public List<Normal> getNormals() {
        return this.normals;
    }

    public void addLightPortal(LightPortal light) {
        if (light == null) {
            return;
        }
        this.lightPortals.add(light);
    }

    /**
     * Read-only view; portals are added only through addLightPortal, which drops nulls.
     */
    public List<LightPortal> getLightPortals() {
        return Collections.unmodifiableList(this.lightPortals);
    }

    @Override
    public String toString() {
        // The header holds the current time, so two calls never give the same text.
        StringBuilder builder = new StringBuilder("\n\n");
        builder.append("# created by Homestyler mesh generator. created time:" + new Date().toString());
        builder.append("\n\n");
        for(Vertex v : vertices) {
            builder.append(v.toString());
        }
        builder.append(String.format("#vertices count: %s\n\n", vertices.size()));

        for(Normal n : normals) {
            builder.append(n.toString());
        }
        builder.append(String.format("#normals count: %s\n\n", normals.size()));

        for(UV uv : uvs) {
            builder.append(uv.toString());
        }
        builder.append(String.format("#uvs count: %s\n\n", uvs.size()));

        // A long, so the total of all face counts cannot overflow.
        long count = 0;
        for(Mesh mesh : meshes) {
            builder.append(String.format("g %s\n", mesh.getMeshId()));
            for (Face face : mesh.getFaces()) {
                // OBJ indices start at 1, so each position is offset by one. For example, the
                // first pooled vertex is written as 1, and an item missing from its pool is
                // written as 0 because indexOf returns -1. All three corners use the same normal
                // index, face.n.
                String v1Str = String.format("%d/%d/%d", vertices.indexOf(face.v0)+1, uvs.indexOf(face.uv0)+1, normals.indexOf(face.n)+1);
                String v2Str = String.format("%d/%d/%d", vertices.indexOf(face.v1)+1, uvs.indexOf(face.uv1)+1, normals.indexOf(face.n)+1);
                String v3Str = String.format("%d/%d/%d", vertices.indexOf(face.v2)+1, uvs.indexOf(face.uv2)+1, normals.indexOf(face.n)+1);
                builder.append(String.format("f %s %s %s\n", v1Str, v2Str, v3Str));
            }
            count += mesh.getFaces().size();
            builder.append(String.format("#faces count for this mesh: %s\n\n", mesh.getFaces().size()));
        }
        builder.append(String.format("#total faces count: %s\n\n", count));

        return builder.toString();
    }
}
