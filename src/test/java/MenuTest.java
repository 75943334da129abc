/*
 * Drives the title menu through Phone: startup through the splash, moving between entries with
 * LEFT and RIGHT, and the help and about screens with their soft keys. Each test begins at the
 * menu, state 0. The emulator is shared across the whole run, so a game left in play by another
 * test adds a resume entry that shifts every other index up by one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
	GameCanvas canvas;

	@Before
	public void toMenu() {
		canvas=Phone.toMenu();
	}

	@Test
	public void startShowsTheSplashThenTheMenu() {
		assertTrue(Phone.splashShown);
		assertEquals(0, GameCanvas.state);
	}

	@Test
	public void leftAndRightWrapAndStepOverTheSettings() {
		// RIGHT wraps, so this reaches entry 0 from wherever an earlier test left the menu.
		while (canvas.menuIndex != 0) {
			Phone.press(Phone.RIGHT);
		}
		// With no resume entry, the indexes run from 0 to 5 and index 3 is never selected, so LEFT
		// from 0 wraps to 5.
		assertMoves(Phone.LEFT, new int[] { 5, 4, 2, 1, 0 });
		assertMoves(Phone.RIGHT, new int[] { 1, 2, 4, 5, 0 });
		Phone.newGame();
		// A game left in play makes resume index 0 and moves the skipped entry to 4.
		Phone.toMenu();
		assertTrue(canvas.canResume);
		assertMoves(Phone.LEFT, new int[] { 6, 5, 3, 2, 1, 0 });
		assertMoves(Phone.RIGHT, new int[] { 1, 2, 3, 5, 6, 0 });
	}

	private void assertMoves(int key, int[] indexes) {
		for (int i=0; i < indexes.length; i++) {
			Phone.press(key);
			assertEquals(indexes[i], canvas.menuIndex);
		}
	}

	@Test
	public void helpTurnsItsPagesAndReturns() {
		// Help is entry 1, or 2 with resume; LEFT_SOFT flips between its two pages and RIGHT_SOFT
		// returns to the menu.
		Phone.choose(1, 2);
		assertEquals(2, GameCanvas.state);
		assertFalse(canvas.secondHelpPage);
		Phone.press(Phone.LEFT_SOFT);
		assertTrue(canvas.secondHelpPage);
		Phone.press(Phone.LEFT_SOFT);
		assertFalse(canvas.secondHelpPage);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, GameCanvas.state);
	}

	@Test
	public void aboutReturns() {
		Phone.choose(2, 3);
		assertEquals(3, GameCanvas.state);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, GameCanvas.state);
	}
}
