package app.race;

import static org.junit.Assert.*;

import org.junit.Test;

import com.Game;
import com.GameCanvas;
import com.SaveData;

/**
 * A whole race in the running MIDlet: from track select to the results and the shop.
 */
public class RaceTest {

	@Test
	public void aRaceFromTrackSelectFinishesAndClearingItOpensTheNextTrack() throws Exception {
		Game.choose(0);
		Game.waitFor(16, 3000);
		Game.press(Game.SOFT_RIGHT);
		Game.waitFor(11, 3000);
		Game.press(Game.FIRE);
		Game.waitFor(17, 3000);
		Game.press(Game.SOFT_RIGHT);
		Game.waitFor(13, 3000);
		Game.press(Game.FIRE);
		Game.waitFor(14, 3000);
		SaveData.upgrades[0][0] = 8;
		SaveData.upgrades[0][1] = 6;
		SaveData.upgrades[0][2] = 8;
		Game.press(Game.FIRE);
		Game.waitFor(20, 10000);
		GameCanvas.frameInterval = 5;
		long end = System.currentTimeMillis() + 120000;
		boolean menuOverTip = false;
		while (GameCanvas.subState != 4 && System.currentTimeMillis() < end) {
			if (GameCanvas.subState == 3 && GameCanvas.stateTimer > 50 && !menuOverTip) {
				// The race menu opened over a tip and left again keeps the clock stopped until the
				// tip goes.
				menuOverTip = true;
				long clock = GameCanvas.session.clock();
				Game.press(Game.SOFT_LEFT);
				Game.waitFor(21, 3000);
				Game.waitUntil(new Game.Condition() {
					public boolean holds() {
						return GameCanvas.mainSprite.getAnimation() != 5;
					}
				}, 3000);
				Game.press(Game.SOFT_RIGHT);
				Game.waitFor(20, 3000);
				Game.press(Game.FIRE);
				long gap = GameCanvas.session.clock() - clock;
				assertTrue(gap >= 0 && gap < 1000);
				continue;
			}
			if (GameCanvas.subState == 1 || GameCanvas.subState == 3) {
				Game.press(Game.FIRE);
				continue;
			}
			// Steer with the arrow keys toward the middle of the road.
			Kart car = GameCanvas.session.player.car;
			GameCanvas.keyState = car.lateral > 15 ? 2 : car.lateral < -15 ? 1 : 0;
			Thread.sleep(5);
		}
		GameCanvas.keyState = 0;
		assertEquals(4, GameCanvas.subState);
		assertTrue(menuOverTip);
		assertTrue(GameCanvas.raceTime > 0);
		assertEquals(GameCanvas.raceTime, SaveData.bestTimes[0]);
		assertTrue(GameCanvas.finishRank <= 4);
		assertTrue(GameCanvas.stageCleared);
		// Any key leaves the finished race; a turn of the wheel above may have done it already.
		Thread.sleep(100);
		GameCanvas.frameInterval = 80;
		if (GameCanvas.state == 20 && GameCanvas.loadStatus == 0) {
			Game.press(Game.FIRE);
		}
		Game.waitFor(30, 5000);
		int coins = SaveData.coins;
		assertTrue(GameCanvas.totalReward >= GameCanvas.rankBonus && GameCanvas.rankBonus > 0);
		Game.press(Game.FIRE);
		Game.waitFor(31, 5000);
		assertEquals(coins + GameCanvas.totalReward, SaveData.coins);
		assertTrue(SaveData.trackUnlocked[0][1]);
		assertEquals(1, SaveData.track);
		assertEquals(GameCanvas.finishRank == 1, SaveData.trackWon[0][0]);
		SaveData.load();
		assertTrue(SaveData.trackUnlocked[0][1]);
		// The left soft key goes on to track select, at the new track.
		Game.press(Game.SOFT_LEFT);
		Game.waitFor(14, 5000);
		assertEquals(2, GameCanvas.unlockedCount);
		// The next race opens with the cup's intro again, not with the last race's finish.
		Game.press(Game.FIRE);
		Game.waitFor(20, 15000);
		assertEquals(0, GameCanvas.subState);
		assertEquals(1, GameCanvas.session.track);
	}
}
