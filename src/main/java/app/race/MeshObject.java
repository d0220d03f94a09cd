/*
 * Builds a mesh of Polygons from the vertex and face tables in RaceConfig, chosen by kind and
 * subType, and then moves that mesh in place. build must run before any move method, because it
 * creates transform and parts. Every move is applied both to transform, which tracks the offset
 * the parts have been moved by, and to each vertex. This lets rotate and spin shift the parts back
 * by that offset, turn them, and shift them out again. build calls rotate, setOrigin and spin in
 * that order, so the stored angles turn the shape before it is placed, and the spin then turns it
 * about its placed position.
 */
package app.race;

import com.GameCanvas;
import com.RaceConfig;
import com.SaveData;
import sprite.Sprite;

/**
 * A class representing a 3D mesh object (polygon container).
 */
public final class MeshObject
{
    // Object type parameters
    protected int kind, subType;
    // Position and transform
    public Vector3 origin;
    /**
     * Offset that has been applied to every vertex so far. translate and setOrigin keep it in step
     * with the parts, and rotate and spin read it to find the pivot.
     */
    protected Vector3 transform;
    // Rotation angles about x, z and y, and the spin about y
    protected int angleX, angleZ;
    /**
     * angleY is overwritten with 10 by build for subTypes 31 to 33. spinAngle holds the negated
     * constructor argument.
     */
    protected int angleY, spinAngle;
    public Polygon[] parts;
    public int[] palette;

    /**
     * Set to 0 by the constructor and not read anywhere in this class.
     */
    public int flags;
    /**
     * spinAngle is stored negated; build passes it to spin as the y rotation.
     */
    public MeshObject(int kind, int subType, Vector3 origin, int angleX, int angleZ, int angleY, int spinAngle)
    {
        this.kind = kind;
        this.subType = subType;
        this.origin = new Vector3(origin);
        this.angleX = angleX;
        this.angleZ = angleZ;
        this.angleY = angleY;
        this.spinAngle = -spinAngle;
        this.flags = 0;
    }


    /**
     * Kind 1 builds one three-vertex sprite polygon typed by subType; subTypes 31 to 33 also force
     * angleY to 10. Kind 0 builds one polygon per face row, colored by the entry at the same index
     * in the stage palette. The palette must therefore be at least as long as faceData.
     */
    public final void build()
    {
        // Builds the mesh from predefined geometry
        int[][] vertexData = null;
        int[][] faceData = null;
        // Each build replaces transform, so any offset tracked from earlier moves is dropped along
        // with the old parts.
        this.transform = new Vector3();
        switch (kind)
        {
            case 1:
                switch (subType)
                {
                    case 30:
                        vertexData = RaceConfig.tallTriangleVertices;
                        faceData = RaceConfig.starFaces;
                        break;
                    case 31:
                    case 32:
                    case 33:
                        angleY = 10;
                        vertexData = RaceConfig.tallTriangleVertices;
                        faceData = RaceConfig.starFaces;
                        break;
                }
                break;
            case 0:
                switch (subType)
                {
                    case 1:
                        vertexData = RaceConfig.carVertices;
                        faceData = RaceConfig.carFaces;
                        // The stage palette is picked by SaveData.cup, so cup must be a valid
                        // index into each of these palette tables.
                        palette = RaceConfig.carPalettes[SaveData.cup];
                        break;
                    case 2:
                        vertexData = RaceConfig.carVerticesScaled;
                        faceData = RaceConfig.carFaces;
                        palette = RaceConfig.paletteOne[SaveData.cup];
                        break;
                    case 3:
                        vertexData = RaceConfig.carVerticesScaled;
                        faceData = RaceConfig.carFaces;
                        palette = RaceConfig.paletteTwo[SaveData.cup];
                        break;
                    case 10:
                        vertexData = RaceConfig.mapVertices;
                        faceData = RaceConfig.boxFaces;
                        palette = RaceConfig.paletteThree[SaveData.cup];
                        break;
                    case 11:
                        vertexData = RaceConfig.trackVertices;
                        faceData = RaceConfig.trackFaces;
                        palette = RaceConfig.paletteFour[SaveData.cup];
                        break;
                    case 12:
                        vertexData = RaceConfig.signVertices;
                        faceData = RaceConfig.signFaces;
                        palette = RaceConfig.flagColors;
                        break;
                }
                break;
        }
        switch (kind)
        {
            case 0:
                // Each polygon gets as many vertices as its face row has entries; a row {0, 1, 2,
                // 3} gives a four-vertex polygon.
                parts = new Polygon[faceData.length];
                for (int pi = 0; pi < parts.length; ++pi)
                {
                    parts[pi] = new Polygon(faceData[pi].length);
                    if (palette != null)
                    {
                        parts[pi].setColor(palette[pi]);
                    }
                }
                break;
            case 1:
                // Kind 1 always has one three-vertex polygon, so only the first three indices of
                // the first face row are read.
                parts = new Polygon[1];
                parts[0] = new Polygon(3);
                parts[0].setType(this.subType);
                switch (this.subType)
                {
                    case 30:
                        // The frame index follows the cup, so cup 0 gives frame 2 and cup 1 gives
                        // frame 3.
                        parts[0].sprite = new Sprite(GameCanvas.spriteSheetFx, 2 + SaveData.cup, false);
                        break;
                    case 31:
                        parts[0].sprite = new Sprite(GameCanvas.spriteSheetFx, 8, false);
                        break;
                    case 32:
                        parts[0].sprite = new Sprite(GameCanvas.spriteSheetFx, 9, false);
                        break;
                    case 33:
                        parts[0].sprite = new Sprite(GameCanvas.spriteSheetFx, 18, false);
                        break;
                }
                break;
        }
        for (int pi = 0; pi < parts.length; ++pi)
        {
            for (int vi = 0; vi < parts[pi].vertexCount(); ++vi)
            {
                // Face rows hold indices into vertexData, and the first three entries of each
                // vertexData row are taken as x, y and z.
                int idx = faceData[pi][vi];
                parts[pi].vertices[vi].set(vertexData[idx][0], vertexData[idx][1], vertexData[idx][2]);
            }
        }
        // The fields are declared in x, z, y order, but rotate takes (rx, ry, rz), so they are
        // passed as angleX, angleY, angleZ.
        this.rotate(this.angleX, this.angleY, this.angleZ);
        this.setOrigin(this.origin);
        // This runs after setOrigin, so the spin turns the mesh about its placed position rather
        // than about its own center.
        this.spin(this.spinAngle);
    }


    /**
     * Moves transform and the vertices by the same delta; translate(5, 0, 0) called twice leaves
     * both 10 further along x.
     */
    public final void translate(long dx, long dy, long dz)
    {
        transform.add(dx, dy, dz);
        translateParts(dx, dy, dz);
    }


    private void translateParts(long dx, long dy, long dz)
    {
        // Translates each vertex of all polygons
        for (int pi = 0; pi < parts.length; ++pi)
        {
            for (int vi = 0; vi < parts[pi].vertexCount(); ++vi)
            {
                parts[pi].vertices[vi].add(dx, dy, dz);
            }
        }
    }


    /**
     * The same combine is applied to transform and to every vertex, so the tracked offset stays in
     * step with the parts.
     */
    public final void setOrigin(Vector3 origin)
    {
        this.transform.combine(origin);
        applyOriginToParts(origin);
    }


    private void applyOriginToParts(Vector3 origin)
    {
        // Applies origin to all vertices of all polygons
        for (int pi = 0; pi < parts.length; ++pi)
        {
            for (int vi = 0; vi < parts[pi].vertexCount(); ++vi)
            {
                parts[pi].vertices[vi].combine(origin);
            }
        }
    }


    public final void rotate(int rx, int ry, int rz)
    {
        // The saved offset is the pivot. The translate below moves the parts and transform back by
        // it before the vertices turn.
        long tx, ty, tz;
        tx = this.transform.x;
        ty = this.transform.y;
        tz = this.transform.z;
        this.translate(-tx, -ty, -tz);
        for (int pi = 0; pi < parts.length; ++pi)
        {
            for (int vi = 0; vi < parts[pi].vertexCount(); ++vi)
            {
                parts[pi].vertices[vi].rotate(rx, ry, rz);
            }
        }
        // Adding the saved offset back restores transform. Rotating it by the same angles and
        // reapplying it to the vertices makes the offset swing with the shape, not stay fixed.
        transform.add(tx, ty, tz);
        transform.rotate(rx, ry, rz);
        applyOriginToParts(transform);
    }


    public final void spin(int angle)
    {
        // Unlike rotate, spin only turns the vertices about y around the current offset and then
        // translates them back, so transform ends unchanged.
        long tx, ty, tz;
        tx = this.transform.x;
        ty = this.transform.y;
        tz = this.transform.z;
        this.translate(-tx, -ty, -tz);
        for (int pi = 0; pi < parts.length; ++pi)
        {
            for (int vi = 0; vi < parts[pi].vertexCount(); ++vi)
            {
                parts[pi].vertices[vi].rotateY(angle);
            }
        }
        translate(tx, ty, tz);
    }
}
