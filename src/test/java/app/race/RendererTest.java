/*
 * Checks TriangleRenderer's projection, view turning and near-plane clipping by drawing red
 * triangles into a 320 by 240 image and reading single pixels back, and also checks
 * MathUtil.isOrdered and ObjectList linking. The game starts once per class so the shared
 * GameCanvas exists, and is hidden so its thread leaves GameCanvas.graphics to the test. Each
 * drawing check runs reset, then clipPolygon or addModel, then sortPolygons and render. Some tests
 * call setUp again partway through to get a blank image and a fresh renderer.
 */
package app.race;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.Game;
import com.GameCanvas;

/**
 * TriangleRenderer with Vector3 and MathUtil: where points land, where the view turns, and what
 * the near plane cuts.
 */
public class RendererTest {

	/**
	 * Drawn triangles use this colour, so a pixel equal to it shows that a triangle covered that
	 * point.
	 */
	private static final int RED = 0xff0000;
	private Image image;
	private TriangleRenderer renderer;

	@BeforeClass
	public static void startGame() throws Exception {
		Game.start();
		// The game thread keeps off GameCanvas.graphics while hidden.
		GameCanvas.hidden = true;
	}

	@Before
	public void setUp() {
		image = Image.createImage(320, 240);
		renderer = new TriangleRenderer();
		// The camera sits at the origin, and in these tests points with negative z are ahead of
		// it.
		renderer.setPosition(new Vector3());
	}

	private static Polygon triangle(long[] xyz) {
		Polygon p = new Polygon(3);
		for (int i = 0; i < 3; i++) {
			// Coordinates come as x, y, z triples, one triple per vertex.
			p.vertices[i].set(xyz[i * 3], xyz[i * 3 + 1], xyz[i * 3 + 2]);
		}
		p.setColor(RED);
		return p;
	}

	private boolean drawn(Polygon p, int x, int y) {
		renderer.reset();
		renderer.clipPolygon(p);
		return colourAt(x, y) == RED;
	}

	private int colourAt(int x, int y) {
		renderer.sortPolygons();
		// render draws on GameCanvas.graphics, so it is pointed at the test image each time before
		// drawing.
		GameCanvas.graphics = image.getGraphics();
		renderer.render();
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		// getRGB returns alpha in the top byte; masking it off leaves plain RGB to compare with
		// RED or white.
		return pixel[0] & 0xffffff;
	}

	@Test
	public void aBuiltMeshIsDrawnWhereItStandsInItsPalette() {
		Vector3 spot = new Vector3();
		spot.set(300, -40, -400);
		MeshObject box = new MeshObject(0, 10, spot, 0, 0, 0, 0);
		box.build();
		renderer.reset();
		renderer.addModel(box);
		// 64 * 300 / 320 is 60, so the pixel read is x 220 on the centre row.
		int colour = colourAt(160 + 64 * 300 / 320, 120);
		boolean inPalette = false;
		for (int i = 0; i < com.RaceConfig.paletteThree[0].length; i++) {
			inPalette |= (com.RaceConfig.paletteThree[0][i] & 0xffffff) == colour;
		}
		assertTrue(inPalette);
		// A mutable image starts white, so white at the centre means the box left that pixel
		// untouched.
		assertEquals(0xffffff, colourAt(160, 120));
	}

	@Test
	public void aPointAheadLandsAtTheCentreAndOneToTheRightRightOfIt() {
		// Edges at x ±20 and depth 500 project to about 160 ± 2.56, so the triangle covers the
		// centre pixel.
		assertTrue(drawn(triangle(new long[] { -20, -20, -500, 20, -20, -500, 0, 20, -500 }), 160, 120));
		setUp();
		Polygon right = triangle(new long[] { 180, -20, -500, 220, -20, -500, 200, 20, -500 });
		// x 180 to 220 at depth 500 maps to 183 to 188 with integer division, so x 185 is covered
		// and the centre is not.
		assertTrue(drawn(right, 160 + 64 * 200 / 500, 120));
		assertFalse(drawn(right, 160, 120));
	}

	@Test
	public void aimAtTurnsTheViewToItsTarget() {
		Vector3 target = new Vector3();
		target.set(500, 0, 0);
		renderer.aimAt(target);
		assertEquals(270, renderer.getHeading());
		// After aiming at (500, 0, 0), a triangle standing in the plane x = 500 around that point
		// fills the centre.
		assertTrue(drawn(triangle(new long[] { 500, -20, -20, 500, -20, 20, 500, 20, 0 }), 160, 120));
		target.set(0, 0, 500);
		renderer.turnToward(target);
		assertEquals(210, renderer.getHeading());
		// From heading 0, turnToward alone swings the view to 120, where the near plane must
		// follow: straight ahead is now (-433, 0, 250), behind the old view.
		setUp();
		renderer.turnToward(target);
		assertEquals(120, renderer.getHeading());
		assertTrue(drawn(triangle(new long[] { -413, -40, 285, -453, -40, 215, -433, 40, 250 }), 160, 120));
	}

	@Test
	public void theNearPlaneClipsAStraddlingFaceAndDropsOneBehind() {
		// The part in front of the plane reaches down to y 150; unclipped it would stop near 130.
		Polygon ground = triangle(new long[] { -100, -30, 200, 100, -30, 200, 0, -30, -800 });
		ground.setType(-2);
		assertTrue(drawn(ground, 160, 140));
		assertFalse(drawn(ground, 160, 100));
		setUp();
		// This triangle lies at z 500, behind the camera, so none of it may reach the image.
		assertFalse(drawn(triangle(new long[] { -20, -20, 500, 0, 20, 500, 20, -20, 500 }), 160, 120));
	}

	@Test
	public void isOrderedKeepsCyclicOrders() {
		// True for every rotation of 0, 1, 2 and false for the reversed order.
		assertTrue(MathUtil.isOrdered(0, 1, 2));
		assertTrue(MathUtil.isOrdered(1, 2, 0));
		assertTrue(MathUtil.isOrdered(2, 0, 1));
		assertFalse(MathUtil.isOrdered(0, 2, 1));
		assertFalse(MathUtil.isOrdered(2, 1, 0));
	}

	@Test
	public void updateAllClosesTheLoopAndClearAllEnds() {
		ObjectList list = new ObjectList(4);
		ListNode[] nodes = { new ListNode(), new ListNode(), new ListNode() };
		for (int i = 0; i < nodes.length; i++) {
			list.add(nodes[i]);
		}
		// updateAll links the nodes into a ring, so the last node points back to the first.
		ObjectList.updateAll();
		assertSame(nodes[0], nodes[2].next());
		assertSame(nodes[0], nodes[0].next().next().next());
		ObjectList.clearAll();
		// clearAll resets the static list head and the nodes' links.
		assertNull(ObjectList.linkHead);
		assertNull(nodes[2].next());
	}

	@Test
	public void removeItemTakesOutOnlyTheModelGiven() {
		ObjectList list = new ObjectList(4);
		MeshObject[] models = new MeshObject[3];
		for (int i = 0; i < models.length; i++) {
			models[i] = new MeshObject(0, 10, new Vector3(), 0, 0, 0, 0);
		}
		list.addItem(models[0]);
		list.addItem(models[1]);
		// Removing a model that was never added leaves both entries in place.
		list.removeItem(models[2]);
		assertEquals(2, list.getItems().length);
		assertSame(models[0], list.getItems()[0]);
		// Removing the first entry moves the second to index 0 and shortens the array.
		list.removeItem(models[0]);
		assertSame(models[1], list.getItems()[0]);
		assertEquals(1, list.getItems().length);
	}
}
