package app.race;

import sprite.Sprite;
import javax.microedition.lcdui.Graphics;

/**
 * A simple polygon class: represents a set of vertices and associated type.
 */
public class Polygon
{
    // Vertices of the polygon
    public Vector3[] vertices;
    // Associated sprite for rendering (optional)
    public Sprite sprite;
    // Fill color used when the polygon is drawn as a flat triangle
    private int color;
    // Polygon type (e.g., tree, scenery)
    protected int type = -1;


    public Polygon(int vertexCount)
    {
        vertices = new Vector3[vertexCount];
        for (int vi = 0; vi < vertices.length; ++vi)
        {
            vertices[vi] = new Vector3();
        }
    }


    public final int vertexCount()
    {
        // Returns the number of vertices in the polygon
        return vertices.length;
    }

    public final void setType(int type)
    {
        // Sets the polygon type
        this.type = type;
    }

    public final int getType()
    {
        // Returns the polygon type
        return this.type;
    }

    public final void setColor(int color)
    {
        // Sets the fill color
        this.color = color;
    }

    public final int getColor()
    {
        // Returns the fill color
        return this.color;
    }

    /**
     * hide, setFrame and draw all need a sprite; in MeshObject.build only kind 1 sets one.
     */
    public final void hide()
    {
        // Hides the associated sprite
        this.sprite.setHidden(true);
    }

    public final void setFrame(int frame)
    {
        // Sets the sprite frame and restores previous frame
        int savedFrame = this.sprite.currentFrame();
        this.sprite.setFrame(frame, false);
        this.sprite.restoreFrame(savedFrame);
    }

    public final void draw(Graphics graphics, int x, int y)
    {
        // Draws the sprite at the given position
        this.sprite.setPosition(x, y);
        this.sprite.paint(graphics);
    }

    /**
     * After this, vertices is null and vertexCount can no longer be called.
     */
    public void clearVertices()
    {
        // Releases all vertex references
        if (this.vertices != null)
        {
            for (int vi = 0; vi < this.vertices.length; ++vi)
            {
                this.vertices[vi] = null;
            }
            this.vertices = null;
        }
    }
}
