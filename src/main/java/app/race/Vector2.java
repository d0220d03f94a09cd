package app.race;

/**
 * 2D vector class and utility methods.
 */
public final class Vector2
{
    // X and Y coordinates
    public long x, y;


    public final void set(long x, long y)
    {
        // Sets the components of the vector
        this.x = x;
        this.y = y;
    }


    public final void copyFrom(Vector2 vector2)
    {
        // Copies values from another vector
        this.x = vector2.x;
        this.y = vector2.y;
    }


    /**
     * Z part of the 3D cross product: (1, 0) with (0, 1) gives 1, positive when the second vector
     * turns counterclockwise from the first.
     */
    public static final long cross(Vector2 v, Vector2 vector2)
    {
        // 2D cross product
        return v.x * vector2.y - vector2.x * v.y;
    }
}
