package com.evrinex.dragonfly.design.util;

import com.evrinex.dragonfly.design.geometry.Mesh;

/**
 * A point in scene coordinates, z upwards. A countertop point also names the cabinet face and the
 * finish it belongs to and the height range of its face.
 */
public class Point3D {
    public double x;
    public double y;
    public double z;

    /**
     * Ids of the cabinet face and of the finish the point belongs to; Mesh.REFID_NULL_CABINETFACE
     * and Constants.REFID_NULL_FINISH when it belongs to none.
     */
    public int cabinetFaceRefId = Mesh.REFID_NULL_CABINETFACE;
    public int finishRefId = Constants.REFID_NULL_FINISH;
    /**
     * Height range of the face the point belongs to; both 0 unless given.
     */
    public double minZ = 0.0;
    public double maxZ = 0.0;

    public Point3D() {
        this(0.0, 0.0, 0.0);
    }

    public Point3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Copies the coordinates of the given point.
     */
    public Point3D(Point3D point) {
        this(point.x, point.y, point.z);
    }

    public Point3D(double x, double y, double z, int cabinetFaceRefId, int finishRefId, double minZ, double maxZ) {
        this(x, y, z);
        this.cabinetFaceRefId = cabinetFaceRefId;
        this.finishRefId = finishRefId;
        this.minZ = minZ;
        this.maxZ = maxZ;
    }
}
