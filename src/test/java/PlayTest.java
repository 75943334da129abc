/*
 * Plays level 1 through Phone, starting each test from a new game: sweeping, failing on a swept
 * tile, walls, pausing, the leave prompt, losing focus, and the reward screen that '5' jumps to.
 * The last test needs no emulator. It reads all 34 maps and replays each stored path on the grid,
 * so a map edit that breaks its path fails there.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {
	/**
	 * Eleven keys for level 1's 11 unswept tiles; aWallBlocksAMove sees 10 left after one step.
	 */
	static final String LEVEL_1_PATH="24886622688";
	GameCanvas canvas;

	@Before
	public void newGame() {
		canvas=Phone.toMenu();
		Phone.newGame();
		assertEquals(1, canvas.level);
	}

	@Test
	public void sweepingLevel1ShowsItsRewardAndThenLevel2() {
		Phone.walk(LEVEL_1_PATH);
		// The player turns state 2 when the last tile is swept, and the level waits for FIRE.
		assertEquals(2, Phone.player().state);
		assertEquals(0, canvas.unsweptTiles);
		Phone.press(Phone.FIRE);
		// State 6 is the level-clear screen; in phase 1 the bonus is still counting up toward
		// timeBonus.
		assertEquals(6, GameCanvas.state);
		assertEquals(1, canvas.clearPhase);
		assertNotNull(canvas.rewardImages[1]);
		assertTrue(canvas.bonusCounter > 0 && canvas.bonusCounter < canvas.timeBonus);
		Phone.press(Phone.FIRE);
		// The bonus is 20 points for each of the 50 seconds left unused; at 12 seconds it gives
		// (50 - 12) * 20 = 760.
		int bonus=(50 - canvas.seconds) * 20;
		assertEquals(2, canvas.clearPhase);
		Phone.frames(3);
		// A new game starts at 0, so after a few updates the score is exactly the bonus.
		assertEquals(bonus, canvas.score);
		Phone.press(Phone.FIRE);
		assertEquals(5, GameCanvas.state);
		assertEquals(2, canvas.level);
		Phone.waitFor(() -> GameCanvas.state == 4);
		// The map is compared with a fresh read of 2.map, so nothing left from level 1 carries
		// over.
		assertArrayEquals(new TileMap("2.map").tiles, Phone.map().tiles);
	}

	@Test
	public void fiveDuringPlayShowsTheRewardPicture() {
		// '5' ends play at once with the clear screen; two FIRE presses then lead to level 2.
		Phone.press('5');
		assertEquals(6, GameCanvas.state);
		Phone.waitFor(() -> canvas.clearPhase == 1);
		assertNotNull(canvas.rewardImages[1]);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> GameCanvas.state == 4);
		assertEquals(2, canvas.level);
	}

	@Test
	public void steppingOnASweptTileFailsAndLaysTheLevelOutAgain() {
		// Up one tile and back down onto the start, which is already swept, so the player turns
		// state 3.
		Phone.walk("28");
		assertEquals(3, Phone.player().state);
		Phone.press(Phone.FIRE);
		// State 200 follows the failure with one life gone, from 3 to 2. The next FIRE lays out
		// 1.map afresh with the player at rest.
		assertEquals(200, GameCanvas.state);
		assertEquals(2, canvas.lives);
		Phone.press(Phone.FIRE);
		assertEquals(4, GameCanvas.state);
		assertArrayEquals(new TileMap("1.map").tiles, Phone.map().tiles);
		assertEquals(0, Phone.player().state);
	}

	@Test
	public void aWallBlocksAMove() {
		Phone.walk("22");
		// Steps are 16 apart: the start is at y 32 and the first step up reaches 16. A wall blocks
		// the second step, so only one tile is swept.
		assertEquals(16, Phone.player().y);
		assertEquals(0, Phone.player().state);
		assertEquals(10, canvas.unsweptTiles);
	}

	@Test
	public void pauseStopsTimeAndMovesUntilResumed() {
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(canvas.paused);
		int frames=canvas.elapsedFrames;
		Phone.walk("2");
		assertEquals(frames, canvas.elapsedFrames);
		// Moves are ignored while paused, so the player stays at the start's y of 32 and
		// elapsedFrames does not advance.
		assertEquals(32, Phone.player().y);
		Phone.press(Phone.RIGHT_SOFT);
		assertFalse(canvas.paused);
		Phone.frames(2);
		assertTrue(canvas.elapsedFrames > frames);
	}

	@Test
	public void leavingAsksAndResumesTheSameGame() {
		Phone.walk("2");
		TileMap map=Phone.map();
		Phone.press(Phone.LEFT_SOFT);
		assertTrue(canvas.confirmExit);
		// LEFT and RIGHT switch between 是 and 否; LEFT_SOFT with 否 closes the prompt and play goes
		// on.
		Phone.press(Phone.LEFT);
		assertTrue(canvas.confirmYes);
		Phone.press(Phone.RIGHT);
		assertFalse(canvas.confirmYes);
		Phone.press(Phone.LEFT_SOFT);
		assertFalse(canvas.confirmExit);
		assertEquals(4, GameCanvas.state);
		Phone.toMenu();
		assertTrue(canvas.canResume);
		// Resume is present, so entry 0 is chosen; the -1 is never used.
		Phone.choose(-1, 0);
		assertEquals(4, GameCanvas.state);
		// The same map object, swept count, lives and position return, so resuming continues the
		// game rather than starting a new one.
		assertSame(map, Phone.map());
		assertEquals(10, canvas.unsweptTiles);
		assertEquals(3, canvas.lives);
		assertEquals(16, Phone.player().y);
	}

	@Test
	public void hidingPausesAndClearsHeldKeys() {
		// A key still held when focus is lost must not stay set. After showNotify the game stays
		// paused until the player resumes it.
		canvas.keyPressed(Phone.UP);
		canvas.hideNotify();
		assertTrue(canvas.paused);
		assertFalse(canvas.upPressed);
		canvas.showNotify();
		Phone.frames(2);
		assertTrue(canvas.paused);
	}

	/** The paths that clear each level, in the keys '2' up, '8' down, '4' left, '6' right. */
	static final String[] PATHS={ LEVEL_1_PATH, "8622424488862", "8842242666888", "84426242666888",
			"22268868622426688", "88422448684866662", "88622244842488862", "2268862268888442484222",
			"8442622426686268888422", "8884224248868486666222", "248842226668886622248", "484244888626866624262",
			"24886884422224842488686844", "2488862622688848444222488", "6226224842488684844262242",
			"22268886222244484248868862", "44868884866262242626888884", "2226886222244848888422222",
			"268848662262688486884444", "2266848684868442422224486884868", "486686884248444266242422666686",
			"4262622484226666684486868842484", "8884422262448888866666242624262", "484868488862268862222226888888",
			"6862224444868488626868448666", "224888688486622222268888868622422226",
			"88886622242624244888888442624226242", "222248848842226244488868488626862686",
			"84886262224444486684868484866268626", "24244868848886226266222688884486844",
			"22262242668862268868448842488666268", "22224848844262242666668888884424844",
			"24248888668444224884222624226862666", "2622686224444868484888626862266848" };

	@Test
	public void everyMapHasOneStartAndAPathThatSweepsIt() {
		for (int level=1; level <= 34; level++) {
			TileMap map=new TileMap(level + ".map");
			int starts=0, x=0, y=0, uncleaned=0;
			for (int i=0; i < map.columns; i++) {
				for (int j=0; j < map.rows; j++) {
					// Object 5 marks the start; tile 3 is unswept and 4 is swept, and the start
					// must itself be a swept tile.
					if (map.objects[i][j] == 5) {
						starts++;
						x=i;
						y=j;
					}
					if (map.tiles[i][j] == 3) {
						uncleaned++;
					}
				}
			}
			assertEquals("starts on " + level, 1, starts);
			assertEquals(4, map.tiles[x][y]);
			assertTrue(uncleaned > 0);
			String path=PATHS[level - 1];
			for (int i=0; i < path.length(); i++) {
				// Checking that the position lies in 1 to 7 before each step keeps the next index
				// within 0 to 8.
				assertTrue(x > 0 && x < 8 && y > 0 && y < 8);
				char key=path.charAt(i);
				x+=key == '4' ? -1 : key == '6' ? 1 : 0;
				y+=key == '2' ? -1 : key == '8' ? 1 : 0;
				// Each step must land on an unswept tile, which is then marked swept, so a path
				// that revisits a tile fails just as it would in play.
				assertEquals("step " + i + " on " + level, 3, map.tiles[x][y]);
				map.tiles[x][y]=4;
			}
			// Each path sweeps every unswept tile exactly once; level 1 has 11 tiles and an 11-key
			// path.
			assertEquals(uncleaned, path.length());
		}
	}
}
