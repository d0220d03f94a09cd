package com;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/**
 * Test helper: runs the MIDlet in headless MicroEmulator, in this VM, and plays it with keys.
 */
public final class Game {

	/** Key codes as GameCanvas reads them: arrows, select, soft keys and QWERTY letters. */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	public static final int KEY_2 = 't', DEBUG = 'j', DEBUG_CLOSE = 'u';

	private static boolean started;

	/**
	 * Starts the MIDlet once per VM and waits for the sound question (state 1) to take a key.
	 */
	public static void start() throws Exception {
		if (!started) {
			started = true;
			outliveSplash();
			Headless.main(new String[] { "--appclassloader", "system", "com.MainMidlet" });
		}
		waitFor(1, 20000);
		frames(5);
	}

	/**
	 * The splash repaints in a tight loop, and now and then MicroEmulator's event dispatcher throws
	 * inside repaint (a race in its own code), which ends the splash thread. If that happens before
	 * the splash hands over to the game, the hand-over of splash state 4 is done here.
	 */
	private static void outliveSplash() {
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				e.printStackTrace();
				Object current = Display.getDisplay(MainMidlet.instance).getCurrent();
				if (current instanceof SplashScreen && ((SplashScreen) current).running) {
					((SplashScreen) current).running = false;
					Display.getDisplay(MainMidlet.instance).setCurrent(MainMidlet.game);
					new Thread(MainMidlet.game).start();
				}
			}
		});
	}

	/**
	 * Brings the game to the main menu (10), ready for keys: from the start with sound off, or
	 * back from another screen.
	 */
	public static void menu() throws Exception {
		if (!started) {
			start();
			press(SOFT_RIGHT);
			waitFor(2, 5000);
			press(FIRE);
		}
		for (int i = 0; i < 6 && GameCanvas.state != 10; i++) {
			press(SOFT_RIGHT);
		}
		waitFor(10, 5000);
		waitUntil(new Condition() {
			public boolean holds() {
				return GameCanvas.mainSprite.getAnimation() == 10;
			}
		}, 5000);
	}

	/** Moves the main menu's cursor to an item and chooses it. */
	public static void choose(int item) throws Exception {
		menu();
		while (GameCanvas.menuCursor != item) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** Holds a key for two frames, then lets it go and lets two more frames pass. */
	public static void press(int keyCode) throws Exception {
		MainMidlet.game.keyPressed(keyCode);
		frames(2);
		MainMidlet.game.keyReleased(keyCode);
		frames(2);
	}

	/** Waits for about n game updates. */
	public static void frames(int n) throws Exception {
		Thread.sleep(GameCanvas.frameInterval * n + 20);
	}

	public static void waitFor(final int state, long timeout) throws Exception {
		waitUntil(new Condition() {
			public boolean holds() {
				return GameCanvas.state == state && GameCanvas.loadStatus == 0;
			}
		}, timeout);
	}

	public interface Condition {
		boolean holds();
	}

	public static void waitUntil(Condition condition, long timeout) throws Exception {
		long end = System.currentTimeMillis() + timeout;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out in state " + GameCanvas.state + " subState " + GameCanvas.subState);
			}
			Thread.sleep(10);
		}
	}
}
