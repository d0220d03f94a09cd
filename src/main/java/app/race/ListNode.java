package app.race;

/**
 * One point of the track's centre line, linked to the next by ObjectList into a closed loop. A
 * node carries the meshes that stand on its stretch of road (scenery, coins, item boxes, bananas),
 * at most limit of them.
 */
public final class ListNode
{
    private ListNode next;
    public final Vector3 position = new Vector3();
    /** Heading of the road from this node to the next, degrees, as TriangleRenderer reads it. */
    public int heading;
    /** How much the road turns at this node, degrees. */
    public int turn;
    /** The road from this node to the next. */
    public Polygon road;
    public MeshObject[] objects;
    public int objectCount;


    public final void setLimit(int limit)
    {
        objects = new MeshObject[limit];
    }


    public final void append(ListNode node)
    {
        next = node;
    }


    public final ListNode next()
    {
        return next;
    }


    /**
     * Returns false when the node is full.
     */
    public final boolean add(MeshObject object)
    {
        if (objectCount >= objects.length)
        {
            return false;
        }
        objects[objectCount++] = object;
        return true;
    }


    /**
     * Cuts the link and drops the meshes, so a walk that reads next before clearing ends at the
     * head of a closed loop.
     */
    public final void clear()
    {
        next = null;
        road = null;
        for (int i = 0; i < objectCount; i++)
        {
            objects[i] = null;
        }
        objectCount = 0;
    }
}
