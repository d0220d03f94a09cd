/*
 * Takes the game to the main menu once, then checks three things: that SaveData writes progress to
 * RMS and loads it back, that computePoints scores wins, and that wrapText splits a tip without
 * losing any text.
 */
package com;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The saved progress and the text wrapping that the screens rest on.
 */
public class SaveDataTest {

	@BeforeClass
	public static void startGame() throws Exception {
		Game.menu();
	}

	@Test
	public void progressSurvivesARestartThroughRms() {
		SaveData.coins = 1234567;
		SaveData.upgrades[2][1] = 5;
		SaveData.trackWon[1][7] = true;
		SaveData.tipShown[9] = true;
		SaveData.unlockFlags[3] = true;
		SaveData.bestTimes[11] = 98765;
		SaveData.selectedRacer = 2;
		SaveData.cup = 3;
		SaveData.raceInCup = 1;
		SaveData.track = 10;
		SaveData.cupUnlocked[2][3] = true;
		SaveData.cupStoryShown[1][2] = true;
		SaveData.trackUnlocked[0][11] = true;
		// All three saves run before load, so every field set above is written out.
		SaveData.saveOptions();
		SaveData.saveRecords();
		SaveData.saveProgress();
		// These are cleared so that load has to restore them.
		SaveData.coins = 0;
		SaveData.selectedRacer = -1;
		SaveData.load();
		assertEquals(1234567, SaveData.coins);
		assertEquals(5, SaveData.upgrades[2][1]);
		assertTrue(SaveData.trackWon[1][7]);
		// The neighbouring flags stay false, showing that each index reads back on its own.
		assertFalse(SaveData.trackWon[1][6]);
		assertTrue(SaveData.tipShown[9]);
		assertTrue(SaveData.unlockFlags[3]);
		assertEquals(98765, SaveData.bestTimes[11]);
		assertEquals(2, SaveData.selectedRacer);
		assertEquals(3, SaveData.cup);
		assertEquals(1, SaveData.raceInCup);
		assertEquals(10, SaveData.track);
		assertTrue(SaveData.cupUnlocked[2][3]);
		assertTrue(SaveData.cupStoryShown[1][2]);
		assertTrue(SaveData.trackUnlocked[0][11]);
		assertFalse(SaveData.trackUnlocked[0][10]);
	}

	@Test
	public void pointsAreThreeForEachFirstPlaceAfterTheFirstTrack() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 12; j++) {
				SaveData.trackWon[i][j] = false;
			}
		}
		// There are three wins, but the first track's does not count, so the score is 2 × 3 = 6
		// points.
		SaveData.trackWon[0][0] = true;
		SaveData.trackWon[0][1] = true;
		SaveData.trackWon[2][11] = true;
		SaveData.computePoints();
		assertEquals(6, SaveData.points);
	}

	@Test
	public void wrapTextBreaksUnderTheWidthAndKeepsPunctuationOnTheLine() {
		String text = RaceConfig.powerUpTips[5];
		// The trailing empty string comes back as an empty last line.
		String[] lines = MainMidlet.game.wrapText(GameCanvas.smallFont, new String[] { text, "" }, 284);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.length - 1; i++) {
			joined.append(lines[i]);
			assertTrue(lines[i].length() > 0);
			char first = lines[i].charAt(0);
			assertTrue(first != ',' && first != '.' && first != '!');
			// A line ending in punctuation may reach the width, since the mark stays on the line
			// with its word.
			if (!lines[i].endsWith(",") && !lines[i].endsWith(".") && !lines[i].endsWith("!")) {
				assertTrue(GameCanvas.smallFont.stringWidth(lines[i]) < 284);
			}
		}
		assertTrue(lines.length > 2);
		// Joining the lines rebuilds the text exactly, so wrapping neither drops nor adds
		// characters.
		assertEquals(text, joined.toString());
		assertEquals("", lines[lines.length - 1]);
	}
}
