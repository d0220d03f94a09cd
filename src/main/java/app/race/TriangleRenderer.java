/*
 * Turns queued mesh polygons into a painter's-algorithm frame on a 320 by 240 screen, seen from a
 * camera given by an origin, a heading and a pitch. A frame runs reset, then addModel for each
 * mesh, then sortPolygons and render. render walks drawOrder, which only sortPolygons fills.
 * clipPolygon drops geometry behind the near plane, culls back faces and splits flat polygons into
 * triangles. It passes each triangle through the shared cameraVertices buffer to addPolygon, which
 * records it with a depth. render projects every vertex and then either fills a flat triangle or
 * draws a scaled sprite.
 */
package app.race;

import com.RaceConfig;
import javax.microedition.lcdui.Graphics;

/**
 * A class for drawing triangle polygons in 3D.
 */
public final class TriangleRenderer
{

    // Camera position and direction vectors
    private Vector3 origin;
    private Vector3 cameraPosition;
    /**
     * Set to (0, 0, -focalLength) and then turned by pitch and heading in updateView. Its dot
     * product with a point taken relative to nearPoint tells which side of the near plane that
     * point lies on.
     */
    public Vector3 viewDirection;
    /**
     * Copies of viewDirection turned 45 degrees each way about y and about x. clipPolygon uses
     * them only for the back-face test.
     */
    public Vector3 leftDirection, rightDirection, upDirection, downDirection;
    /**
     * Static, so a new value changes projection for every renderer; the view vectors pick it up
     * only on the next updateView call.
     */
    private static int focalLength = 64;
    public Vector3 nearPoint = null;
    /**
     * Angles in degrees: heading turns about y and pitch about x. turnToward keeps heading in 0 to
     * 359 through % 360.
     */
    private int heading, pitch;

    // Graphics buffers
    private int capacity = 400;
    /**
     * Entries 0 to polygonCount - 1 are this frame's queued triangles: pool entries, or the
     * caller's own sprite polygons. depths holds each one's depth at the same index.
     */
    private Polygon[] polygons;
    /**
     * Preallocated three-vertex polygons reused every frame. poolUsed never exceeds polygonCount,
     * so the capacity check in addPolygon also keeps the pool index below 400.
     */
    private Polygon[] polygonPool;
    /**
     * Indices into polygons in drawing order, farthest first; short is wide enough for a capacity
     * of 400.
     */
    private short[] drawOrder;
    private int[] depths;
    private int polygonCount, poolUsed;
    /**
     * screenPoints receives render's projected vertices for one polygon at a time.
     */
    public final Vector2[] screenPoints = new Vector2[3];
    /**
     * The single triangle that clipPolygon hands to addPolygon; it is overwritten for each clipped
     * piece.
     */
    public final Vector3[] cameraVertices = new Vector3[3];
    /**
     * projectVertex returns this same object on every call, so each result must be copied before
     * the next call.
     */
    public final Vector2 scratchPoint = new Vector2();

    // Clip index buffers
    private static int[] frontIndices = new int[3];
    /**
     * Both index buffers are static, so every renderer writes into the same arrays. They record
     * which of the three cameraVertices lie in front of and behind the near plane.
     */
    private static int[] backIndices = new int[3];
    /**
     * Scratch copies used while clipping, because cameraVertices is overwritten while its old
     * values are still needed.
     */
    private Vector3 tempA = new Vector3();
    private Vector3 tempB = new Vector3();
    private Vector3 tempC = new Vector3();
    private Vector3 tempD = new Vector3();
    private Vector3 tempE = new Vector3();

    // Rendering parameters
    private long depthValue = 0;
    /**
     * Center of the 320 by 240 clip area. Projected y is subtracted from centerY, so up in camera
     * space is up on the screen.
     */
    private int centerX = 160;
    private int centerY = 120;
    private long screenX0, screenY0;
    private long screenX1, screenY1;
    private long screenX2, screenY2;
    private long minX, minY, maxX, maxY;
    /**
     * Static scratch point reused by addPolygon for its distance measurements.
     */
    private static Vector3 scratchVector = new Vector3();


    public TriangleRenderer()
    {
        initialize();
    }


    private void initialize()
    {
        capacity = 400;
        polygons = new Polygon[capacity];
        polygonPool = new Polygon[capacity];
        drawOrder = new short[capacity];
        depths = new int[capacity];
        polygonCount = 0;
        poolUsed = 0;
        origin = new Vector3();
        cameraPosition = new Vector3();
        viewDirection = new Vector3();
        leftDirection = new Vector3();
        rightDirection = new Vector3();
        upDirection = new Vector3();
        downDirection = new Vector3();
        nearPoint = new Vector3();
        heading = 0;
        pitch = 0;
        // The vectors updateView writes into are created above, so this call has to come after
        // them.
        updateView();
        int i;
        // screenPoints and cameraVertices both have three entries, so one loop fills both.
        for (i = 0; i < screenPoints.length; ++i)
        {
            screenPoints[i] = new Vector2();
            cameraVertices[i] = new Vector3();
        }
        for (i = 0; i < polygonPool.length; ++i)
        {
            polygonPool[i] = new Polygon(3);
        }
    }


    public final void setFocalLength(int focal)
    {
        // Sets the focal length for perspective projection
        focalLength = focal;
    }


    public final void aimAt(Vector3 target)
    {
        // Aims the camera at the target
        long horizontal = target.horizontalLength();
        int angle = MathUtil.angleOf(target);
        // When angleOf returns -1, heading and pitch are left as they were and updateView is
        // skipped.
        if (angle == -1)
        {
            return;
        }
        heading = angle;
        // A zero horizontal length keeps the old pitch instead of dividing by zero.
        if (horizontal != 0)
        {
            // Shifting y left by 16 makes a 16.16 fixed-point ratio for arcTan; y equal to the
            // horizontal length gives 65536.
            pitch = MathUtil.arcTan((target.y << 16) / horizontal);
        }
        updateView();
    }


    public final void turnToward(Vector3 target)
    {
        // Turns the camera two thirds of the way toward the target direction
        int angle = MathUtil.angleOf(target);
        if (angle == -1)
        {
            return;
        }
        int diff = angle - heading;
        int abs = Math.abs(diff);
        int step;
        // Wrap-around case: with heading 350 and angle 10, diff is -340 and rest is 20. step
        // becomes 40 / 3 = 13 and diff becomes +13, so heading moves forward through 0 to 3.
        if (abs > 180)
        {
            int rest = 360 - abs;
            step = (rest * 2) / 3;
            diff = diff > 0 ? -step : step;
        }
        else if (diff != 0)
        {
            // With heading 10 and angle 100, diff is 90 and step is 60, so heading becomes 70. A
            // gap of 1 gives a step of 0.
            step = (abs * 2) / 3;
            diff = diff > 0 ? step : -step;
        }
        // diff stays within -120 to 120, so adding 360 before % 360 keeps a non-negative heading
        // non-negative.
        heading += (360 + diff);
        heading = heading % 360;
        updateView();
    }


    public final void addModel(MeshObject model)
    {
        // Adds all polygons in the model to the render list
        Polygon[] parts = model.parts;
        // A mesh whose parts is still null, such as one never built, adds nothing.
        if (parts != null)
        {
            for (int pi = 0; pi < parts.length; pi++)
            {
                clipPolygon(parts[pi]);
            }
        }
    }


    /**
     * Only the geometry copied into cameraVertices is queued; the polygon passed in supplies type
     * and color. The near plane goes through nearPoint with viewDirection as its normal. A vertex
     * is in front only when its dot product is strictly positive.
     */
    public final void clipPolygon(Polygon polygon)
    {
        // Fast test: if all vertices are behind the camera, skip
        int i;
        Vector3 rel;
        // The method returns only after the last vertex is reached with none in front. The first
        // vertex with a positive dot ends the test and the polygon goes on.
        for (i = 0; i < polygon.vertexCount(); i++)
        {
            rel = polygon.vertices[i].minus(nearPoint);
            if (rel.dot(viewDirection) > 0)
            {
                break;
            }
            if (i == (polygon.vertexCount() - 1))
            {
                return;
            }
        }
        // Sprite polygons of type 0 and above skip culling and clipping; only their first three
        // vertices are copied.
        if (polygon.getType() >= 0)
        {
            cameraVertices[0].copyFrom(polygon.vertices[0]);
            cameraVertices[1].copyFrom(polygon.vertices[1]);
            cameraVertices[2].copyFrom(polygon.vertices[2]);
            addPolygon(polygon);
        }
        else
        {
            // Backface culling using surface normal
            Vector3 normal = polygon.vertices[1].minus(polygon.vertices[0]).cross(polygon.vertices[2].minus(polygon.vertices[1]));
            // A normal with a positive dot against both vectors of the left/right pair, or both of
            // the up/down pair, points roughly along the view direction, away from the camera.
            // That face is dropped.
            if ((normal.dot(leftDirection) > 0 && normal.dot(rightDirection) > 0) || (normal.dot(upDirection) > 0 && normal.dot(downDirection) > 0))
            {
                return;
            }
            int j;
            // Fans the polygon into triangle (0, 1, 2) and, for a four-vertex polygon, also (2, 3,
            // 0); a triangle runs the loop once.
            for (j = 0; j <= polygon.vertexCount() - 3; j++)
            {
                if (j == 0)
                {
                    cameraVertices[0].copyFrom(polygon.vertices[0]);
                    cameraVertices[1].copyFrom(polygon.vertices[1]);
                    cameraVertices[2].copyFrom(polygon.vertices[2]);
                }
                else if (j == 1)
                {
                    cameraVertices[0].copyFrom(polygon.vertices[2]);
                    cameraVertices[1].copyFrom(polygon.vertices[3]);
                    cameraVertices[2].copyFrom(polygon.vertices[0]);
                }
                else
                {
                    System.out.println("[NOT ALLOWED]");
                }
                // Each triangle is classified on its own. A polygon that passed the quick test may
                // still have a triangle that is fully behind, and fcount 0 drops it.
                int fcount = 0;
                int bcount = 0;
                for (i = 0; i < 3; i++)
                {
                    Vector3 side = cameraVertices[i].minus(nearPoint);
                    long side2 = side.dot(viewDirection);
                    if (side2 > 0)
                    {
                        frontIndices[fcount] = i;
                        fcount++;
                    }
                    else
                    {
                        backIndices[bcount] = i;
                        bcount++;
                    }
                }
                if (fcount == 3)
                {
                    addPolygon(polygon);
                }
                else if (fcount == 2)
                {
                    // Two vertices in front: the kept region is a quad. D lies where edge B-C
                    // meets the plane and E where A-C does; the quad is queued as A-B-D and A-D-E.
                    tempA.copyFrom(cameraVertices[frontIndices[0]]);
                    tempB.copyFrom(cameraVertices[frontIndices[1]]);
                    tempC.copyFrom(cameraVertices[backIndices[0]]);
                    Vector3 clipA, clipB;
                    // A null intersection on B-C queues neither piece; a null on A-C drops only
                    // the second piece.
                    if ((clipA = MathUtil.intersectPlane(tempB, tempC, viewDirection, nearPoint)) != null)
                    {
                        tempD.copyFrom(clipA);
                        // isOrdered, given the original indices, picks one of two vertex orders,
                        // and that order is used for both pieces.
                        boolean ordered = MathUtil.isOrdered(frontIndices[0], frontIndices[1], backIndices[0]);
                        cameraVertices[0].copyFrom(tempA);
                        if (ordered)
                        {
                            cameraVertices[1].copyFrom(tempB);
                            cameraVertices[2].copyFrom(tempD);
                        }
                        else
                        {
                            cameraVertices[1].copyFrom(tempD);
                            cameraVertices[2].copyFrom(tempB);
                        }
                        addPolygon(polygon);
                        if ((clipB = MathUtil.intersectPlane(tempA, tempC, viewDirection, nearPoint)) != null)
                        {
                            tempE.copyFrom(clipB);
                            cameraVertices[0].copyFrom(tempA);
                            if (ordered)
                            {
                                cameraVertices[1].copyFrom(tempD);
                                cameraVertices[2].copyFrom(tempE);
                            }
                            else
                            {
                                cameraVertices[1].copyFrom(tempE);
                                cameraVertices[2].copyFrom(tempD);
                            }
                            addPolygon(polygon);
                        }
                    }
                }
                else if (fcount == 1)
                {
                    // One vertex in front: the kept region is one triangle from A to the points D
                    // and E, where edges A-B and A-C cross the plane. A null from either
                    // intersection drops it.
                    tempA.copyFrom(cameraVertices[frontIndices[0]]);
                    tempB.copyFrom(cameraVertices[backIndices[0]]);
                    tempC.copyFrom(cameraVertices[backIndices[1]]);
                    boolean ordered = MathUtil.isOrdered(frontIndices[0], backIndices[0], backIndices[1]);
                    Vector3 clipA, clipB;
                    if ((clipA = MathUtil.intersectPlane(tempA, tempB, viewDirection, nearPoint)) != null)
                    {
                        tempD.copyFrom(clipA);
                        if ((clipB = MathUtil.intersectPlane(tempA, tempC, viewDirection, nearPoint)) != null)
                        {
                            tempE.copyFrom(clipB);
                            cameraVertices[0].copyFrom(tempA);
                            if (ordered)
                            {
                                cameraVertices[1].copyFrom(tempD);
                                cameraVertices[2].copyFrom(tempE);
                            }
                            else
                            {
                                cameraVertices[1].copyFrom(tempE);
                                cameraVertices[2].copyFrom(tempD);
                            }
                            addPolygon(polygon);
                        }
                    }
                }
            }
        }
    }


    public final void render()
    {
        // Projects 3D vertices and fills triangles/polygons
        com.GameCanvas.graphics.setClip(0, 0, 320, 240);
        for (int pi = 0; pi < polygonCount; pi++)
        {
            short i = drawOrder[pi];
            Polygon polygon = polygons[i];
            for (int vi = 0; vi < polygon.vertexCount(); vi++)
            {
                // The copy is needed because projectVertex returns the same scratchPoint each
                // time.
                screenPoints[vi].copyFrom(projectVertex(polygon.vertices[vi]));
            }
            // Types 0 and above are drawn as sprites; negative types are filled with their color.
            if (polygon.getType() >= 0)
            {
                drawPolygon(polygon);
            }
            else
            {
                fillTriangle(polygon.getColor());
            }
        }
    }


    public final void sortPolygons()
    {
        // Sorts polygons by depth for painter's algorithm
        for (short pi = 0; pi < polygonCount; pi++)
        {
            drawOrder[pi] = pi;
        }
        // Insertion into descending depth order. For depths [5, 9, 7], index 1 goes ahead of 0,
        // giving [1, 0, 2]; then 7 passes 9 but beats 5, giving [1, 2, 0].
        for (short pi = 1; pi < polygonCount; pi++)
        {
            long depth = depths[drawOrder[pi]];
            for (int cj = 0; cj < pi; cj++)
            {
                // A type 50 polygon is never inserted at the slot of a type -2 entry, whatever the
                // depths. Equal depths keep the polygon queued earlier in front.
                if ((polygons[drawOrder[pi]].getType() == 50 && polygons[drawOrder[cj]].getType() == -2)
                        || depth <= depths[drawOrder[cj]])
                {
                    if ((cj + 1) >= pi)
                    {
                        drawOrder[pi] = pi;
                    }
                    continue;
                }
                for (int ck = pi; ck > cj; ck--)
                {
                    drawOrder[ck] = drawOrder[ck - 1];
                }
                drawOrder[cj] = pi;
                break;
            }
        }
    }


    private void fillTriangle(int color)
    {
        // Fills a triangle with the specified color
        Graphics graphics = com.GameCanvas.graphics;
        // Camera y grows upward while screen y grows downward, hence centerY minus y.
        screenX0 = screenPoints[0].x + centerX;
        screenY0 = centerY - screenPoints[0].y;
        screenX1 = screenPoints[1].x + centerX;
        screenY1 = centerY - screenPoints[1].y;
        screenX2 = screenPoints[2].x + centerX;
        screenY2 = centerY - screenPoints[2].y;
        depthValue = 0;
        // depthValue is set to scaleOf of a coordinate whenever that coordinate's magnitude
        // exceeds the running value. The triangle is skipped when the result is above 800000,
        // before any coordinate is cast to int.
        if (depthValue < Math.abs(screenX0))
        {
            depthValue = MathUtil.scaleOf(screenX0);
        }
        if (depthValue < Math.abs(screenX1))
        {
            depthValue = MathUtil.scaleOf(screenX1);
        }
        if (depthValue < Math.abs(screenX2))
        {
            depthValue = MathUtil.scaleOf(screenX2);
        }
        if (depthValue < Math.abs(screenY0))
        {
            depthValue = MathUtil.scaleOf(screenY0);
        }
        if (depthValue < Math.abs(screenY1))
        {
            depthValue = MathUtil.scaleOf(screenY1);
        }
        if (depthValue < Math.abs(screenY2))
        {
            depthValue = MathUtil.scaleOf(screenY2);
        }
        if (depthValue > 800000)
        {
            return;
        }
        graphics.setClip(0, 0, 320, 240);
        graphics.setColor(color);
        graphics.fillTriangle((int) screenX0, (int) screenY0, (int) screenX1, (int) screenY1, (int) screenX2, (int) screenY2);
    }


    private void drawPolygon(Polygon polygon)
    {
        // Draws the polygon's sprite scaled to its projected height
        Graphics graphics = com.GameCanvas.graphics;
        screenX0 = screenPoints[0].x + centerX;
        screenY0 = centerY - screenPoints[0].y;
        screenX1 = screenPoints[1].x + centerX;
        screenY1 = centerY - screenPoints[1].y;
        screenX2 = screenPoints[2].x + centerX;
        screenY2 = centerY - screenPoints[2].y;
        minX = screenX0;
        maxX = screenX0;
        if (minX > screenX1)
        {
            minX = screenX1;
        }
        if (maxX < screenX1)
        {
            maxX = screenX1;
        }
        if (minX > screenX2)
        {
            minX = screenX2;
        }
        if (maxX < screenX2)
        {
            maxX = screenX2;
        }
        minY = screenY0;
        maxY = screenY0;
        if (minY > screenY1)
        {
            minY = screenY1;
        }
        if (maxY < screenY1)
        {
            maxY = screenY1;
        }
        if (minY > screenY2)
        {
            minY = screenY2;
        }
        if (maxY < screenY2)
        {
            maxY = screenY2;
        }
        // + binds tighter than >>, so this halves minX + maxX. The sprite is anchored at the
        // horizontal center and bottom edge of the projected box.
        int cx = (int) (minX + maxX >> 1);
        int baseY = (int) maxY;
        int height = (int) (maxY - minY);
        if (polygon.getType() != 50)
        {
            // Uses the first of the seven frames whose frameHeights entry times 2/5 is below the
            // height; an entry of 100 gives 40. When no entry qualifies, nothing is drawn.
            for (int si = 0; si < 7; ++si)
            {
                if (RaceConfig.frameHeights[si] * 2/5 < height)
                {
                    polygon.setFrame(si);
                    polygon.draw(graphics, cx, baseY);
                    polygon.hide();
                    return;
                }
            }
        }
        else
        {
            // Type 50 polygons are cast to AnimatedPolygon, so every polygon queued with that type
            // must be one.
            int facing = ((AnimatedPolygon) polygon).facing;
            int step = 0;
            if (MathUtil.isClockwise(facing, heading))
            {
                // The gap between facing and heading, divided by 15, gives a step clamped to the
                // range -3 to 3, made negative when isClockwise holds. A gap of 40 gives 2; a gap
                // of 60 gives 4, clamped to 3.
                step = -MathUtil.angleGap(facing, heading) / 15;
                if (step < -3)
                    step = -3;
            }
            else
            {
                step = MathUtil.angleGap(facing, heading) / 15;
                if (step > 3)
                    step = 3;
            }
            AnimatedPolygon animated = (AnimatedPolygon) polygon;
            // Animated sprites are placed at the vertical middle of the box, half its height above
            // the bottom.
            animated.drawAnimated(graphics, cx, baseY - height / 2, height, step);
        }
    }


    /**
     * Applies the inverse of the camera rotation from updateView, heading first and then
     * pitch. Dividing by the magnitude of depth keeps the sign of x and y for points behind the
     * camera. With focal 64, x = 100 and z = -200 give 32.
     */
    private Vector2 projectVertex(Vector3 v)
    {
        // Projects a 3D vertex onto a 2D screen
        Vector3 local = v.minus(origin);
        local.rotateY(-heading);
        local.rotateX(-pitch);
        long depth = local.z;
        long projX, projY;
        if (depth != 0)
        {
            projX = (focalLength * local.x) / Math.abs(depth);
            projY = (focalLength * local.y) / Math.abs(depth);
        }
        else
        {
            // A vertex at exactly zero depth gets Integer.MAX_VALUE for both coordinates instead
            // of a division by zero.
            projX = Integer.MAX_VALUE;
            projY = Integer.MAX_VALUE;
        }
        scratchPoint.set(projX, projY);
        return scratchPoint;
    }


    public final void reset()
    {
        // Pool entries from the previous frame are not cleared; they are overwritten as new
        // triangles are queued.
        polygonCount = 0;
        poolUsed = 0;
    }


    private void addPolygon(Polygon polygon)
    {
        // Adds a polygon to the render list if there's space
        if (polygonCount >= depths.length)
        {
            // Once 400 polygons are queued, further ones are dropped for the rest of the frame.
            System.out.println("[BUFFER OVERFLOWED]");
            return;
        }
        long depth;
        long distance, distance2;
        // Type -2 uses the squared distance from the camera origin to the farthest of the three
        // vertices, so it sorts by its far end.
        if (polygon.type == -2)
        {
            scratchVector.set(cameraVertices[0].x, cameraVertices[0].y, cameraVertices[0].z);
            depth = origin.distanceSquared(scratchVector);
            scratchVector.set(cameraVertices[1].x, cameraVertices[1].y, cameraVertices[1].z);
            distance = origin.distanceSquared(scratchVector);
            if (depth < distance)
            {
                depth = distance;
            }
            scratchVector.set(cameraVertices[2].x, cameraVertices[2].y, cameraVertices[2].z);
            distance2 = origin.distanceSquared(scratchVector);
            if (depth < distance2)
            {
                depth = distance2;
            }
        }
        else
        {
            // Other types use the midpoint of vertices 0 and 2; + binds before >>, so z values 0
            // and 10 give 5.
            scratchVector.set(cameraVertices[0].x + cameraVertices[2].x >> 1, cameraVertices[0].y + cameraVertices[2].y >> 1, cameraVertices[0].z + cameraVertices[2].z >> 1);
            depth = origin.distanceSquared(scratchVector);
        }
        // Flat triangles are copied into a pool entry because cameraVertices is overwritten by the
        // next clipped piece. Types 50 and 30 to 33 are queued by reference and drawn from their
        // own vertices.
        if (polygon.getType() != 50 && polygon.getType() != 30 && polygon.getType() != 31 && polygon.getType() != 32 && polygon.getType() != 33)
        {
            polygons[polygonCount] = polygonPool[poolUsed];
            poolUsed++;
            polygons[polygonCount].vertices[0].copyFrom(cameraVertices[0]);
            polygons[polygonCount].vertices[1].copyFrom(cameraVertices[1]);
            polygons[polygonCount].vertices[2].copyFrom(cameraVertices[2]);
            polygons[polygonCount].setColor(polygon.getColor());
            polygons[polygonCount].setType(polygon.getType());
        }
        else
        {
            polygons[polygonCount] = polygon;
        }
        depths[polygonCount] = (int) depth;
        polygonCount++;
    }


    /**
     * Moves the camera origin along y by the argument. updateView must follow so the near
     * plane point moves with it.
     */
    public final void raise(int dy)
    {
        origin.add(0, dy, 0);
        cameraPosition.copyFrom(origin);
        updateView();
    }


    public final void setPosition(Vector3 position)
    {
        origin.copyFrom(position);
        // cameraPosition is kept equal to origin after every move of the camera.
        cameraPosition.copyFrom(origin);
        updateView();
    }


    public final Vector3 getCameraPosition()
    {
        // Returns the renderer's own vector, so changes made through it alter cameraPosition.
        return cameraPosition;
    }


    public final int getHeading()
    {
        return heading;
    }


    private void updateView()
    {
        // Updates the camera view vectors for rendering
        viewDirection.set(0, 0, -focalLength);
        // Pitch about x is applied first and heading about y second; projectVertex undoes them in
        // the opposite order.
        viewDirection.rotateX(pitch);
        viewDirection.rotateY(heading);
        leftDirection.copyFrom(viewDirection);
        rightDirection.copyFrom(viewDirection);
        upDirection.copyFrom(viewDirection);
        downDirection.copyFrom(viewDirection);
        leftDirection.rotateY(-45);
        rightDirection.rotateY(45);
        upDirection.rotateX(-45);
        downDirection.rotateX(45);
        // nearPoint is the near plane point from origin and viewDirection, so it must be rebuilt
        // whenever either changes.
        nearPoint.copyFrom(origin);
        nearPoint.combine(viewDirection);
    }


    public final void release()
    {
        // Cleans up resources and references
        origin = null;
        viewDirection = null;
        leftDirection = null;
        rightDirection = null;
        upDirection = null;
        downDirection = null;
        nearPoint = null;
        polygons = null;
        polygonPool = null;
        drawOrder = null;
        depths = null;
    }
}
