package app.race;

/**
 * A driver in the race: the player or a computer racer, with its kart, nitro and items.
 */
public final class Racer
{
    public final Kart car;
    /** The item (0..4) picked up on this update, else -1. */
    public int tipIndex = -1;
    /** World units driven. */
    public int distance;
    /** Times stunned by a bump and by an item. */
    public int boostCount, weaponCount;
    /** The current item slot while two items are held, else -1. */
    public int pickupIndex = -1;

    /** Held items, -1 for an empty slot, and the slot in use. */
    final int[] items = { -1, -1 };
    int current;
    /** Nitro in the tank, 0..RaceSession.NITRO_MAX, and whether it burns. */
    int nitro;
    boolean boosting;
    /** Coins picked up, and other racers stunned by this one. */
    int coins, hits;
    /** Place at the finish, 0 while racing. */
    int finishPlace;
    boolean computer;
    int look;
    /** Where a computer racer keeps to across the road, and when it next uses an item. */
    int lane, itemDelay;


    Racer(int look, int top, int accel, int safety, boolean computer)
    {
        this.look = look;
        this.computer = computer;
        car = new Kart(look, top, accel, safety);
    }


    final int itemCount()
    {
        return (items[0] >= 0 ? 1 : 0) + (items[1] >= 0 ? 1 : 0);
    }
}
