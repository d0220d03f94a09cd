/*
 * Picks main menu item 3, waits for MainMidlet.instance to clear, then checks the canvas ended in
 * state 200 and stopped running.
 */
package com;

import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Game.choose(3);
		Game.waitUntil(new Game.Condition() {
			public boolean holds() {
				return MainMidlet.instance == null;
			}
		}, 5000);
		assertEquals(200, GameCanvas.state);
		assertFalse(GameCanvas.running);
	}
}
