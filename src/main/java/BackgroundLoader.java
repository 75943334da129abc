/*
 * The level is read once at entry, so the slot that is checked and the slot that is filled stay
 * the same even if the level changes meanwhile. A failed read leaves the slot null, so a later run
 * tries again.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the reward picture of the canvas's current level on its own thread, into the slot that
 * drawLevelClear draws, unless that slot is already loaded.
 */
public class BackgroundLoader implements Runnable {
	private GameCanvas canvas;

	public BackgroundLoader(GameCanvas canvas) {
		this.canvas=canvas;
	}

	public void run() {
		int level=canvas.level;
		if (canvas.rewardImages[level % 12] == null) {
			try {
				// The slot is level % 12 but the file is numbered (level - 1) % 12, so level 1
				// fills slot 1 from b0-128.png and level 12 fills slot 0 from b11-128.png.
				canvas.rewardImages[level % 12]=Image.createImage("/b" + ((level - 1) % 12) + "-128.png");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
}
