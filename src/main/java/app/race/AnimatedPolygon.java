package app.race;

import com.GameCanvas;
import com.RaceConfig;
import javax.microedition.lcdui.Graphics;
import sprite.Sprite;

/**
 * A racer as TriangleRenderer sees it: a three-vertex polygon of type 50 whose sprite comes from
 * GameCanvas.spriteSheetRacer. Action set is the kart's look, animation its size and frame the
 * angle it is seen from.
 */
public final class AnimatedPolygon extends Polygon
{
    /** Direction the kart faces, degrees. */
    public int facing;


    public AnimatedPolygon(int look)
    {
        super(3);
        setType(50);
        sprite = new Sprite(GameCanvas.spriteSheetRacer, look, false);
    }


    /**
     * Paints the kart centred on x, y. step -3..3 picks the frame; the largest of the seven sizes
     * whose frameHeights entry is below height picks the animation.
     */
    public final void drawAnimated(Graphics g, int x, int y, int height, int step)
    {
        int size = 6;
        for (int si = 0; si < 7; ++si)
        {
            if (RaceConfig.frameHeights[si] * 2 / 5 < height)
            {
                size = si;
                break;
            }
        }
        sprite.setAnimation(size, true);
        sprite.setFrame(step + 3, false);
        sprite.setPosition(x, y);
        sprite.paint(g);
    }
}
