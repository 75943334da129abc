/*
 * Covers the five-entry high-score table: a finished game entering it and surviving a reload,
 * where insertScore places a tie, the end of the last level, and a second game's intro. Each test
 * starts at the menu with the in-memory table zeroed, while the stored table keeps what earlier
 * tests saved.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class ScoreTest {
	GameCanvas canvas;

	@Before
	public void toMenu() {
		canvas=Phone.toMenu();
		// Zeroing keeps earlier tests' scores out of the ranking checked here.
		Arrays.fill((int[]) Phone.get("highScores"), 0);
	}

	@Test
	public void aFinishedGameStaysInTheRanking() {
		Phone.newGame();
		Phone.walk(PlayTest.LEVEL_1_PATH);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		int score=canvas.score;
		assertTrue(score > 0);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> GameCanvas.state == 4);
		// Three failures on level 2 use up all the lives, and the game ends at the menu.
		for (int life=3; life > 0; life--) {
			// Level 2's first step down, then back up onto its swept start.
			Phone.walk("82");
			assertEquals(3, Phone.player().state);
			Phone.press(Phone.FIRE);
			Phone.press(Phone.FIRE);
		}
		assertEquals(0, GameCanvas.state);
		int[] highScores=(int[]) Phone.get("highScores");
		assertArrayEquals(new int[] { score, 0, 0, 0, 0 }, highScores);
		Phone.choose(4, 5);
		// Entry 4, or 5 with resume, shows the table as state 201.
		assertEquals(201, GameCanvas.state);
		Phone.press(Phone.RIGHT_SOFT);
		highScores[0]=0;
		// Clearing the entry and reloading shows that the score was written to the record store.
		canvas.loadScores();
		assertEquals(score, highScores[0]);
	}

	@Test
	public void insertKeepsTheTopFiveAndPlacesATieBelow() throws Exception {
		int[] highScores=(int[]) Phone.get("highScores");
		int[] saved=highScores.clone();
		Method insertScore=GameCanvas.class.getDeclaredMethod("insertScore");
		insertScore.setAccessible(true);
		int[] table={ 500, 300, 200, 100, 50 };
		System.arraycopy(table, 0, highScores, 0, 5);
		int[] scores={ 300, 600, 40 };
		// A second 300 goes below the one already there and pushes 50 off. 600 goes first and
		// pushes 100 off. 40 is below the last entry, 200, and changes nothing.
		int[][] tables={ { 500, 300, 300, 200, 100 }, { 600, 500, 300, 300, 200 }, { 600, 500, 300, 300, 200 } };
		for (int i=0; i < scores.length; i++) {
			canvas.score=scores[i];
			insertScore.invoke(canvas);
			assertArrayEquals(tables[i], highScores);
		}
		// The table is restored so the reflection test leaves no scores behind.
		System.arraycopy(saved, 0, highScores, 0, 5);
	}

	@Test
	public void finishingLevel34ReturnsToTheMenuAndKeepsTheScore() {
		Phone.newGame();
		// Jumping to level 34 and pressing '5' clears the last level. The two FIREs then lead to
		// the menu, not to another level, with resume gone and the menu's images loaded.
		canvas.level=34;
		Phone.press('5');
		Phone.waitFor(() -> canvas.clearPhase == 1);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals(0, GameCanvas.state);
		assertFalse(canvas.canResume);
		assertNotNull(Phone.get("titleImage"));
		assertNotNull(Phone.get("menuTextImage"));
		assertNotNull(Phone.get("menuArrowImage"));
		int[] highScores=(int[]) Phone.get("highScores");
		Arrays.fill(highScores, 0);
		canvas.loadScores();
		assertTrue(canvas.score > 0);
		assertEquals(canvas.score, highScores[0]);
	}

	@Test
	public void aSecondGamesIntroGoesOnByItself() {
		// Running twice checks that the intro, state 7, moves on to state 5 by itself in the
		// second game as well as the first.
		for (int game=1; game <= 2; game++) {
			Phone.choose(0, 1);
			assertEquals(7, GameCanvas.state);
			Phone.waitFor(() -> GameCanvas.state != 7);
			assertEquals(5, GameCanvas.state);
			Phone.waitFor(() -> GameCanvas.state == 4);
			Phone.toMenu();
		}
	}
}
