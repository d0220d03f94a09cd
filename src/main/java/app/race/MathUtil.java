package app.race;

/**
 * Whole-degree trigonometry in 16.16 fixed point, and the geometry tests of TriangleRenderer.
 */
public final class MathUtil
{
    /** sin of 0..359 degrees, times 65536 */
    private static final int[] SIN = new int[360];
    /** tan of 0..89 degrees, times 65536 */
    private static final long[] TAN = new long[90];

    static
    {
        for (int a = 0; a < 360; a++)
        {
            SIN[a] = (int) Math.floor(Math.sin(Math.toRadians(a)) * 65536 + 0.5);
        }
        for (int a = 0; a < 90; a++)
        {
            TAN[a] = (long) (Math.tan(Math.toRadians(a)) * 65536);
        }
    }


    public static final int sin(int angle)
    {
        return SIN[((angle % 360) + 360) % 360];
    }


    public static final int cos(int angle)
    {
        return sin(angle + 90);
    }


    public static final long sqrt(long v)
    {
        return (long) Math.sqrt(v);
    }


    /**
     * The heading that turns the view (0, 0, -1) toward v's horizontal direction, 0..359, or -1
     * when v is straight up or down.
     */
    public static final int angleOf(Vector3 v)
    {
        if (v.x == 0 && v.z == 0)
        {
            return -1;
        }
        // The view at heading h looks along (-sin h, -cos h).
        long s = -v.x, c = -v.z;
        if (c == 0)
        {
            return s > 0 ? 90 : 270;
        }
        int t = arcTan((Math.abs(s) << 16) / Math.abs(c));
        int angle;
        if (c > 0)
        {
            angle = s >= 0 ? t : 360 - t;
        }
        else
        {
            angle = s >= 0 ? 180 - t : 180 + t;
        }
        return angle % 360;
    }


    /**
     * Degrees, -90..90, of a 16.16 rise over run; positive when the rise is.
     */
    public static final int arcTan(long ratio)
    {
        long r = Math.abs(ratio);
        int low = 0, high = 90;
        // The smallest angle whose tangent reaches r, or 90 past tan 89.
        while (low < high)
        {
            int mid = (low + high) >> 1;
            if (TAN[mid] >= r)
            {
                high = mid;
            }
            else
            {
                low = mid + 1;
            }
        }
        if (low > 0 && low < 90 && r - TAN[low - 1] < TAN[low] - r)
        {
            low--;
        }
        return ratio < 0 ? -low : low;
    }


    /**
     * Where the segment a-b crosses the plane through point with the given normal, or null when it
     * does not.
     */
    public static final Vector3 intersectPlane(Vector3 a, Vector3 b, Vector3 normal, Vector3 point)
    {
        Vector3 ab = b.minus(a);
        long denominator = ab.dot(normal);
        if (denominator == 0)
        {
            return null;
        }
        long numerator = point.minus(a).dot(normal);
        if ((numerator < 0) != (denominator < 0) || Math.abs(numerator) > Math.abs(denominator))
        {
            return null;
        }
        Vector3 result = new Vector3(a);
        result.add(ab.x * numerator / denominator, ab.y * numerator / denominator, ab.z * numerator / denominator);
        return result;
    }


    /**
     * True when i, j, k is 0, 1, 2 turned cyclically, so a triangle built in that order keeps the
     * winding of the original.
     */
    public static final boolean isOrdered(int i, int j, int k)
    {
        return j == (i + 1) % 3 && k == (j + 1) % 3;
    }


    /**
     * The size of a screen coordinate, for the overflow guard of fillTriangle.
     */
    public static final long scaleOf(long v)
    {
        return Math.abs(v);
    }


    /**
     * True when the short way from heading to facing turns clockwise seen from above, which is
     * toward smaller angles.
     */
    public static final boolean isClockwise(int facing, int heading)
    {
        int d = (((heading - facing) % 360) + 360) % 360;
        return d > 0 && d < 180;
    }


    /**
     * The angle between two headings, 0..180.
     */
    public static final int angleGap(int a, int b)
    {
        int d = (((a - b) % 360) + 360) % 360;
        return d > 180 ? 360 - d : d;
    }
}
