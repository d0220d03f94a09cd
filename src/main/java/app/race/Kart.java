package app.race;

/**
 * A kart on the track: where it is, how fast it goes and how it is drawn.
 */
public final class Kart
{
    /** Speed in km/h; a kart moves speed / 10 world units an update. */
    public int speed;
    /** Top speed, acceleration and safety, from speedTable, accelTable and safetyTable. */
    int top, accel, safety;
    /** World units driven since the start line; negative on the grid. */
    long progress;
    /** Distance right of the centre line, world units. */
    int lateral;
    /** Turn of the kart against the road, degrees, while it steers or spins. */
    int yaw;
    /** Updates left stunned and shielded. */
    int stunned, shielded;
    final Vector3 position = new Vector3();
    final AnimatedPolygon polygon;


    Kart(int look, int top, int accel, int safety)
    {
        this.top = top;
        this.accel = accel;
        this.safety = safety;
        polygon = new AnimatedPolygon(look);
    }
}
