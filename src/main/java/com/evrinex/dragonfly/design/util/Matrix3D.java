package com.evrinex.dragonfly.design.util;

public class Matrix3D
{
    public double sxx = 1;
    public double sxy = 0;
    public double sxz = 0;
    public double swx = 0;

    public double syx = 0;
    public double syy = 1;
    public double syz = 0;
    public double swy = 0;

    public double szx = 0;
    public double szy = 0;
    public double szz = 1;
    public double swz = 0;

    public double tx = 0;
    public double ty = 0;
    public double tz = 0;
    public double tw = 1;

    public Matrix3D()
    {
        // Default identity matrix
    }

    public Matrix3D(double[] transform)
    {
        // A null or wrongly sized array leaves the identity values from the field initializers in
        // place.
        if (null == transform || transform.length != 16)
            return;

        sxx = transform[0];     sxy = transform[1];     sxz = transform[2];     swx = transform[3];
        syx = transform[4];     syy = transform[5];     syz = transform[6];     swy = transform[7];
        szx = transform[8];     szy = transform[9];     szz = transform[10];    swz = transform[11];
        tx =  transform[12];    ty = transform[13];     tz = transform[14];     tw = transform[15];
    }

    public double[] toDouble()
    {
        double mat[] = new double[16];

        mat[0] = sxx;       mat[1] = sxy;       mat[2] = sxz;       mat[3] = swx;
        mat[4] = syx;       mat[5] = syy;       mat[6] = syz;       mat[7] = swy;
        mat[8] = szx;       mat[9] = szy;       mat[10] = szz;      mat[11] = swz;
        mat[12] = tx;       mat[13] = ty;       mat[14] = tz;       mat[15] = tw;

        return mat;
    }

    public Matrix3D translate(double x, double y, double z)
    {
        // Assuming column vector
        tx += x;
        // Adds straight to the last row without consulting the 3x3 block, so earlier scale or
        // rotation does not affect the offset.
        ty += y;
        tz += z;
        return this;
    }

    public Matrix3D scale(double x, double y, double z)
    {
        // Each factor multiplies a whole column, including its translation entry, so
        // translate(2,0,0) followed by scale(3,1,1) gives tx = 6.
        sxx *= x;
        syx *= x;
        szx *= x;
        tx *= x;

        sxy *= y;
        syy *= y;
        szy *= y;
        ty *= y;

        sxz *= z;
        syz *= z;
        szz *= z;
        tz *= z;

        return this;
    }

    public Matrix3D rotate(double u, double v, double w, double angle)
    {
        // Using 360 - angle keeps the cosine and flips the sign of the sine, so an angle of 90
        // gives cos 0 and sin -1.
        angle = 360 - angle;
        double radian = Math.toRadians(angle);

        double nCos = Math.cos(radian);
        double nSin = Math.sin(radian);

        double scos = 1 - nCos;

        double suv = u * v * scos;
        double svw = v * w * scos;
        double suw = u * w * scos;
        double sw = nSin * w;
        double sv = nSin * v;
        double su = nSin * u;

        // Assuming column vector
        sxx = nCos + u * u * scos;
        // Overwrites the 3x3 block instead of composing with it, and leaves translation untouched.
        // The axis formula yields a pure rotation only when (u,v,w) has length 1. For axis (0,0,1)
        // and angle 90, sxy becomes 1 and syx becomes -1.
        sxy = -sw + suv;
        sxz = sv + suw;

        syx = sw + suv;
        syy = nCos + v * v * scos;
        syz = -su + svw;

        szx = -sv + suw;
        szy = su + svw;
        szz = nCos + w * w * scos;

        return this;
    }

    public Matrix3D multiply(Matrix3D m)
    {
        // Every operand is copied to locals first because the fields are overwritten below while
        // their old values are still needed.
        double m111 = sxx, m211 = m.sxx, m121 = syx, m221 = m.syx, m131 = szx, m231 = m.szx, m141 = tx, m241 = m.tx; 
        double m112 = sxy, m212 = m.sxy, m122 = syy, m222 = m.syy, m132 = szy, m232 = m.szy, m142 = ty, m242 = m.ty; 
        double m113 = sxz, m213 = m.sxz, m123 = syz, m223 = m.syz, m133 = szz, m233 = m.szz, m143 = tz, m243 = m.tz; 
        double m144 = tw; 

        // The w column is left unchanged
        sxx = m111 * m211 + m112 * m221 + m113 * m231;
        sxy = m111 * m212 + m112 * m222 + m113 * m232;
        sxz = m111 * m213 + m112 * m223 + m113 * m233;

        syx = m121 * m211 + m122 * m221 + m123 * m231;
        syy = m121 * m212 + m122 * m222 + m123 * m232;
        syz = m121 * m213 + m122 * m223 + m123 * m233;

        szx = m131 * m211 + m132 * m221 + m133 * m231;
        szy = m131 * m212 + m132 * m222 + m133 * m232;
        szz = m131 * m213 + m132 * m223 + m133 * m233;

        // The translation row also adds tw times m's translation. For example, translate(1,0,0)
        // multiplied by an m with m.sxx = 2 and zero translation yields tx = 2.
        tx = m141 * m211 + m142 * m221 + m143 * m231 + m144 * m241;
        ty = m141 * m212 + m142 * m222 + m143 * m232 + m144 * m242;
        tz = m141 * m213 + m142 * m223 + m143 * m233 + m144 * m243;

        return this;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("%s %s %s %s\n", sxx, sxy, sxz, swx));
        builder.append(String.format("%s %s %s %s\n", syx, syy, syz, swy));
        builder.append(String.format("%s %s %s %s\n", szx, szy, szz, swz));
        builder.append(String.format("%s %s %s %s\n", tx, ty, tz, tw));

        return builder.toString();
    }
}
