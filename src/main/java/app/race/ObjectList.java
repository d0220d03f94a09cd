/*
 * Keeps two separate collections. The first is a chain of ListNodes linked through append and
 * next, whose head and size live in static fields shared by every ObjectList instance. The second
 * is a per-instance array of MeshObjects that grows or shrinks by exactly one slot per call. add
 * walks from linkHead to the tail each time, so its cost rises with the length of the chain.
 * clearAll empties the shared chain for all instances at once.
 */
package app.race;

public final class ObjectList
{

    /**
     * Static, so every ObjectList adds to the same chain; null means the chain is empty.
     */
    public static ListNode linkHead;

    /**
     * Raised by add and zeroed only by clearAll.
     */
    public static int count;

    private int maxObjects;

    private MeshObject[] items;


    public ObjectList(int maxObjects)
    {
        this.maxObjects = maxObjects;
    }


    public final void add(ListNode node)
    {
        // Adds a node to the linked list
        node.setLimit(this.maxObjects);
        // The first node added becomes the head; later nodes are appended after the current tail.
        if (ObjectList.linkHead == null)
        {
            ObjectList.linkHead = node;
            System.out.println("set linkHead");
        }
        else
        {
            ListNode last = findLast();
            last.append(node);
        }
        ObjectList.count++;
    }


    public static final void updateAll()
    {
        // Passes linkHead to append on the tail node that findLast reaches.
        ListNode last = findLast();
        last.append(ObjectList.linkHead);
    }


    private static ListNode findLast()
    {
        ListNode last = ObjectList.linkHead;
        if (last == null)
        {
            return null;
        }
        // Follows next until it returns null; returns null when the chain is empty.
        while (last.next() != null)
        {
            last = last.next();
        }
        return last;
    }


    public final void setItems(MeshObject[] items)
    {
        this.items = items;
    }


    public final MeshObject[] getItems()
    {
        return this.items;
    }


    public final void addItem(MeshObject model)
    {
        // Adds a model to the array
        MeshObject[] objects;
        if (this.items == null)
        {
            objects = new MeshObject[1];
            objects[0] = model;
            this.items = objects;
            return;
        }
        // Every add allocates a new array and copies all existing entries, so adding the n-th
        // model copies n - 1 references.
        objects = new MeshObject[this.items.length + 1];
        System.arraycopy(this.items, 0, objects, 0, this.items.length);
        objects[this.items.length] = model;
        this.items = objects;
    }


    public final void removeItem(MeshObject model)
    {
        // Removes a model from the array
        if (this.items == null)
        {
            return;
        }
        MeshObject[] objects = new MeshObject[this.items.length - 1];
        int idx = -1;
        // The loop does not stop at the first match, so when the same model appears twice, the
        // later copy is the one removed.
        for (int i = 0; i < this.items.length; ++i)
        {
            if (this.items[i] == model)
            {
                idx = i;
            }
        }
        if (idx == -1)
        {
            return;
        }
        System.arraycopy(this.items, 0, objects, 0, idx);
        // For items [a, b, c], removing b gives idx 1. The first copy keeps a, and the second
        // moves c into index 1, which leaves [a, c].
        System.arraycopy(this.items, idx + 1, objects, idx, this.items.length - 1 - idx);
        this.items = objects;
    }


    public final void clearItems()
    {
        // Clears all models from the array
        if (this.items != null)
        {
            // Entries are nulled before the field is dropped, so a caller still holding this array
            // from getItems sees only nulls.
            for (int i = 0; i < this.items.length; ++i)
            {
                this.items[i] = null;
            }
            this.items = null;
        }
    }


    public static final void clearAll()
    {
        ListNode node = ObjectList.linkHead;
        if (node == null)
        {
            return;
        }
        while (node != null)
        {
            // next is read before clear is called, so the walk does not depend on what clear
            // leaves in the node.
            ListNode next = node.next();
            node.clear();
            node = next;
        }
        ObjectList.linkHead = null;
        ObjectList.count = 0;
        System.out.println("clear linkHead");
    }
}
