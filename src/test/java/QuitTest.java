/*
 * Entry 5 quits when there is no resume entry; FIRE there ends the game loop's thread, and the
 * MIDlet is then no longer the emulator's current one.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {
	@Test
	public void quitEndsTheLoopAndDestroysTheMidlet() {
		GameCanvas canvas=Phone.start();
		while (canvas.menuIndex != 5) {
			Phone.press(Phone.RIGHT);
		}
		final Thread loop=(Thread) Phone.get("gameThread");
		canvas.keyPressed(Phone.FIRE);
		Phone.waitFor(() -> !loop.isAlive());
		assertNotSame(ElfForever.instance, MIDletBridge.getCurrentMIDlet());
	}
}
