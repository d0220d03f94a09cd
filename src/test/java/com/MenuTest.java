/*
 * Plays the menus of one running MIDlet by key presses through Game, checking GameCanvas screen
 * states and the SaveData fields each choice changes. The tests run in name order and build on one
 * another: c expects that no racer has been chosen yet, e first unlocks a cup and a track, and g
 * expects the two speed levels that f bought. Each test after the first reaches the main menu
 * through Game.menu or Game.choose.
 */
package com;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import util.Device;

/**
 * The menus as a player meets them, in one running MIDlet; each test starts from the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	@Test
	public void a_soundChoiceTitleAndMenu() throws Exception {
		Game.start();
		// The left soft key answers the sound question with sound on; Game.menu answers it with
		// the right soft key.
		Game.press(Game.SOFT_LEFT);
		Game.waitFor(2, 5000);
		// No audio line here: the tune fails quietly and the game goes on.
		assertTrue(Device.soundEnabled);
		Game.press(Game.FIRE);
		Game.waitFor(10, 5000);
	}

	@Test
	public void b_menuMovesAndWraps() throws Exception {
		Game.menu();
		Game.press(Game.DOWN);
		assertEquals(1, GameCanvas.menuCursor);
		Game.press(Game.UP);
		// After DOWN and UP the cursor is back on 0, and this key moves it from 0 to item 3.
		Game.press(Game.KEY_2);
		assertEquals(3, GameCanvas.menuCursor);
		Game.press(Game.DOWN);
		// DOWN from the last item wraps back to 0.
		assertEquals(0, GameCanvas.menuCursor);
	}

	@Test
	public void c_firstStartPlaysIntroThenRacerSelect() throws Exception {
		Game.menu();
		// No racer is chosen yet, so starting plays the intro screen (16) first.
		assertEquals(-1, SaveData.selectedRacer);
		Game.choose(0);
		Game.waitFor(16, 3000);
		Game.press(Game.SOFT_RIGHT);
		Game.waitFor(11, 3000);
		// Skipping the intro leads to racer select with the first racer already set.
		assertEquals(0, SaveData.selectedRacer);
	}

	@Test
	public void d_racerSelectChangesRacer() throws Exception {
		Game.choose(0);
		Game.waitFor(11, 3000);
		Game.press(Game.DOWN);
		assertEquals(1, SaveData.selectedRacer);
		Game.press(Game.UP);
		Game.press(Game.UP);
		// From 1, two UPs go to 0 and then wrap to racer 2; DOWN from 2 wraps back to 0.
		assertEquals(2, SaveData.selectedRacer);
		Game.press(Game.DOWN);
		assertEquals(0, SaveData.selectedRacer);
	}

	@Test
	public void e_firstChoiceOfRacerPlaysStoryAndOpensCupAndTrack() throws Exception {
		Game.choose(0);
		Game.waitFor(11, 3000);
		Game.press(Game.FIRE);
		Game.waitFor(17, 3000);
		Game.press(Game.SOFT_RIGHT);
		Game.waitFor(13, 3000);
		// Choosing a racer for the first time plays the story (17), then opens the first cup and
		// its first track.
		assertTrue(SaveData.cupUnlocked[0][0]);
		assertTrue(SaveData.trackUnlocked[0][0]);
		assertEquals(1, GameCanvas.unlockedCount);
		Game.press(Game.FIRE);
		Game.waitFor(14, 3000);
		assertEquals(0, SaveData.track);
		assertEquals(1, GameCanvas.unlockedCount);
	}

	/**
	 * Opens racer options (12) and picks the entry `option` rows down: 0 continues, 1 opens the
	 * shop and 2 asks for a reset.
	 */
	private static void racerOptions(int option) throws Exception {
		Game.choose(0);
		Game.waitFor(11, 3000);
		Game.press(Game.FIRE);
		Game.waitFor(12, 3000);
		for (int i = 0; i < option; i++) {
			Game.press(Game.DOWN);
		}
		Game.press(Game.FIRE);
	}

	@Test
	public void f_shopBuysALevelOnlyWithEnoughCoinsAndUpToTheTop() throws Exception {
		racerOptions(1);
		Game.waitFor(31, 3000);
		// One coin short of the first price, so the press must change neither the level nor the
		// coins.
		SaveData.coins = RaceConfig.upgradeCosts[0] - 1;
		Game.press(Game.FIRE);
		assertEquals(0, SaveData.upgrades[0][0]);
		assertEquals(RaceConfig.upgradeCosts[0] - 1, SaveData.coins);
		// Enough for exactly two levels, so after both purchases the coins are 0.
		SaveData.coins = RaceConfig.upgradeCosts[0] + RaceConfig.upgradeCosts[1];
		Game.press(Game.FIRE);
		assertEquals(1, SaveData.upgrades[0][0]);
		assertEquals(RaceConfig.upgradeCosts[1], SaveData.coins);
		// The second level costs the second price.
		Game.press(Game.FIRE);
		assertEquals(2, SaveData.upgrades[0][0]);
		assertEquals(0, SaveData.coins);
		// Acceleration has seven levels: at the top, coins buy nothing.
		Game.press(Game.DOWN);
		// Sets this row to its top level so the press tests only the cap.
		SaveData.upgrades[0][1] = RaceConfig.accelTable[0].length - 1;
		SaveData.coins = 100000;
		Game.press(Game.FIRE);
		assertEquals(RaceConfig.accelTable[0].length - 1, SaveData.upgrades[0][1]);
		assertEquals(100000, SaveData.coins);
		// Set back to 0 so later tests see level 0 here.
		SaveData.upgrades[0][1] = 0;
		Game.press(Game.SOFT_RIGHT);
		Game.waitFor(12, 3000);
	}

	@Test
	public void g_resetClearsStoryAndUnlocksOnly() throws Exception {
		// Set before the reset so the test can see these values survive it.
		SaveData.coins = 500;
		SaveData.trackWon[0][0] = true;
		racerOptions(2);
		assertTrue(GameCanvas.confirmPending);
		Game.press(Game.SOFT_LEFT);
		Game.waitFor(10, 3000);
		assertFalse(SaveData.cupUnlocked[0][0]);
		assertFalse(SaveData.trackUnlocked[0][0]);
		assertEquals(500, SaveData.coins);
		// The two speed levels bought in the shop test remain.
		assertEquals(2, SaveData.upgrades[0][0]);
		assertTrue(SaveData.trackWon[0][0]);
		// Reloading shows the reset was written to storage, and that the racer choice also
		// persists.
		SaveData.load();
		assertFalse(SaveData.cupUnlocked[0][0]);
		assertEquals(0, SaveData.selectedRacer);
	}

	@Test
	public void h_continueOpensTheLastUnlockedTrack() throws Exception {
		// Tracks 0 to 4 and cups 0 and 1 are open, so continue lands on track 4 in cup 1 with two
		// cups counted.
		for (int i = 0; i < 5; i++) {
			SaveData.trackUnlocked[0][i] = true;
		}
		SaveData.cupUnlocked[0][0] = true;
		SaveData.cupUnlocked[0][1] = true;
		racerOptions(0);
		Game.waitFor(13, 3000);
		assertEquals(4, SaveData.track);
		assertEquals(1, SaveData.cup);
		assertEquals(2, GameCanvas.unlockedCount);
		Game.press(Game.FIRE);
		Game.waitFor(14, 3000);
		assertEquals(1, SaveData.raceInCup);
		assertEquals(2, GameCanvas.unlockedCount);
	}

	@Test
	public void i_soundSettingsTurnSoundAndVolume() throws Exception {
		Game.choose(1);
		Game.waitFor(40, 3000);
		Game.press(Game.RIGHT);
		// One RIGHT raises the level to 4, and the device volume follows volumeSteps.
		assertEquals(4, GameCanvas.volumeLevel);
		assertEquals(ScoreThresholds.volumeSteps[4], Device.volume);
		for (int i = 0; i < 5; i++) {
			Game.press(Game.LEFT);
		}
		// Five LEFTs from 4 stop at 1, which is as low as the level goes here.
		assertEquals(1, GameCanvas.volumeLevel);
		Game.press(Game.DOWN);
		assertFalse(Device.soundEnabled);
		Game.press(Game.RIGHT);
		// With sound off, RIGHT leaves the level unchanged.
		assertEquals(1, GameCanvas.volumeLevel);
		Game.press(Game.UP);
		assertTrue(Device.soundEnabled);
		Game.press(Game.SOFT_RIGHT);
		Game.waitFor(10, 3000);
	}

	@Test
	public void j_helpAndAboutScroll() throws Exception {
		Game.choose(2);
		Game.waitFor(43, 3000);
		assertTrue(GameCanvas.textLines.length > GameCanvas.visibleLines);
		Game.press(Game.DOWN);
		int scrolled = GameCanvas.scrollOffset;
		assertTrue(scrolled > 0);
		Game.press(Game.UP);
		assertTrue(GameCanvas.scrollOffset < scrolled);
		// Scrolling stops where the last line shows.
		for (int i = 0; i < GameCanvas.textLines.length; i++) {
			// The presses are queued without waiting, then enough frames pass for the scroll to
			// reach its end.
			MainMidlet.game.keyPressed(Game.DOWN);
		}
		Game.frames(GameCanvas.textLines.length + 2);
		MainMidlet.game.keyReleased(Game.DOWN);
		// The offset stops where the last visible line is the last line of the text.
		assertEquals(GameCanvas.textLines.length - GameCanvas.visibleLines, GameCanvas.scrollOffset);
	}

	@Test
	public void k_debugMenuWorksItsRows() throws Exception {
		Game.choose(1);
		Game.waitFor(40, 3000);
		// Zeroed so the coin row's effect shows as exactly 50000.
		SaveData.coins = 0;
		Game.press(Game.DEBUG);
		assertTrue(GameCanvas.showDebugMenu);
		// Each UP moves to the next debug row and FIRE applies it: coins, FPS display, cheat car,
		// unlock all, then log.
		Game.press(Game.UP);
		Game.press(Game.FIRE);
		assertEquals(50000, SaveData.coins);
		Game.press(Game.UP);
		Game.press(Game.FIRE);
		assertTrue(GameCanvas.showFps);
		Game.press(Game.UP);
		Game.press(Game.FIRE);
		assertTrue(GameCanvas.cheatCar);
		Game.press(Game.UP);
		Game.press(Game.FIRE);
		assertTrue(SaveData.trackUnlocked[2][11] && SaveData.cupUnlocked[1][3]);
		Game.press(Game.UP);
		Game.press(Game.FIRE);
		assertTrue(GameCanvas.showLog);
		// The game stays frozen while the menu is up.
		Game.press(Game.SOFT_RIGHT);
		assertEquals(40, GameCanvas.state);
		Game.press(Game.DEBUG_CLOSE);
		assertFalse(GameCanvas.showDebugMenu);
		Game.press(Game.SOFT_RIGHT);
		assertEquals(10, GameCanvas.state);
	}
}
