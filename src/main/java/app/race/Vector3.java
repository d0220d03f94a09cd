package app.race;

/**
 * 3D vector with long components. Angles are whole degrees; rotateY turns (0, 0, -1) toward -x
 * as the angle grows, and rotateX turns it toward +y, the way TriangleRenderer builds its view.
 */
public final class Vector3
{
    public long x, y, z;


    public Vector3()
    {
    }


    public Vector3(Vector3 v)
    {
        copyFrom(v);
    }


    public final void set(long x, long y, long z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }


    public final void add(long dx, long dy, long dz)
    {
        x += dx;
        y += dy;
        z += dz;
    }


    public final void combine(Vector3 v)
    {
        add(v.x, v.y, v.z);
    }


    public final void copyFrom(Vector3 v)
    {
        set(v.x, v.y, v.z);
    }


    /**
     * Returns a new vector, so two results can be used together.
     */
    public final Vector3 minus(Vector3 v)
    {
        Vector3 result = new Vector3();
        result.set(x - v.x, y - v.y, z - v.z);
        return result;
    }


    public final Vector3 cross(Vector3 v)
    {
        Vector3 result = new Vector3();
        result.set(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x);
        return result;
    }


    public final long dot(Vector3 v)
    {
        return x * v.x + y * v.y + z * v.z;
    }


    /**
     * Turns about x, then y, then z.
     */
    public final void rotate(int rx, int ry, int rz)
    {
        rotateX(rx);
        rotateY(ry);
        if (rz != 0)
        {
            long s = MathUtil.sin(rz), c = MathUtil.cos(rz);
            long nx = (x * c - y * s) >> 16;
            y = (x * s + y * c) >> 16;
            x = nx;
        }
    }


    public final void rotateX(int angle)
    {
        if (angle != 0)
        {
            long s = MathUtil.sin(angle), c = MathUtil.cos(angle);
            long ny = (y * c - z * s) >> 16;
            z = (y * s + z * c) >> 16;
            y = ny;
        }
    }


    public final void rotateY(int angle)
    {
        if (angle != 0)
        {
            long s = MathUtil.sin(angle), c = MathUtil.cos(angle);
            long nx = (x * c + z * s) >> 16;
            z = (z * c - x * s) >> 16;
            x = nx;
        }
    }


    public final long horizontalLength()
    {
        return MathUtil.sqrt(x * x + z * z);
    }


    public final long distanceSquared(Vector3 v)
    {
        long dx = x - v.x, dy = y - v.y, dz = z - v.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
