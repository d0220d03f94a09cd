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
		SaveData.stats[2][1] = 5;
		SaveData.achievements[1][7] = true;
		SaveData.badges[9] = true;
		SaveData.unlockFlags[3] = true;
		SaveData.records[11] = 98765;
		SaveData.currentLevel = 2;
		SaveData.lastStage = 3;
		SaveData.lastScore = 1;
		SaveData.lastCombo = 10;
		SaveData.levelClear[2][3] = true;
		SaveData.starCollected[1][2] = true;
		SaveData.itemCollected[0][11] = true;
		SaveData.saveOptions();
		SaveData.saveRecords();
		SaveData.saveProgress();
		SaveData.coins = 0;
		SaveData.currentLevel = -1;
		SaveData.load();
		assertEquals(1234567, SaveData.coins);
		assertEquals(5, SaveData.stats[2][1]);
		assertTrue(SaveData.achievements[1][7]);
		assertFalse(SaveData.achievements[1][6]);
		assertTrue(SaveData.badges[9]);
		assertTrue(SaveData.unlockFlags[3]);
		assertEquals(98765, SaveData.records[11]);
		assertEquals(2, SaveData.currentLevel);
		assertEquals(3, SaveData.lastStage);
		assertEquals(1, SaveData.lastScore);
		assertEquals(10, SaveData.lastCombo);
		assertTrue(SaveData.levelClear[2][3]);
		assertTrue(SaveData.starCollected[1][2]);
		assertTrue(SaveData.itemCollected[0][11]);
		assertFalse(SaveData.itemCollected[0][10]);
	}

	@Test
	public void pointsAreThreeForEachFirstPlaceAfterTheFirstTrack() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 12; j++) {
				SaveData.achievements[i][j] = false;
			}
		}
		SaveData.achievements[0][0] = true;
		SaveData.achievements[0][1] = true;
		SaveData.achievements[2][11] = true;
		SaveData.computePoints();
		assertEquals(6, SaveData.lives);
	}

	@Test
	public void wrapTextBreaksUnderTheWidthAndKeepsPunctuationOnTheLine() {
		String text = RaceConfig.powerUpTips[5];
		String[] lines = MainMidlet.game.wrapText(GameCanvas.smallFont, new String[] { text, "" }, 284);
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < lines.length - 1; i++) {
			joined.append(lines[i]);
			assertTrue(lines[i].length() > 0);
			char first = lines[i].charAt(0);
			assertTrue(first != ',' && first != '.' && first != '!');
			if (!lines[i].endsWith(",") && !lines[i].endsWith(".") && !lines[i].endsWith("!")) {
				assertTrue(GameCanvas.smallFont.stringWidth(lines[i]) < 284);
			}
		}
		assertTrue(lines.length > 2);
		assertEquals(text, joined.toString());
		assertEquals("", lines[lines.length - 1]);
	}
}
