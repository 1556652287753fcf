/*
 * Mutable static U/V tiling factors for walls and countertops, plus a program-wide useRealWorld
 * flag.
 */
package com.evrinex.dragonfly.design.util;

public class UVSettings {
    public static double UTile_Wall = 2.23;
    public static double VTile_Wall = 1.43;

    public static double UTile_Countertop = 0.5;
    public static double VTile_Countertop = 0.5;

    public static boolean useRealWorld = true;
}
