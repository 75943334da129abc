/*
 * The constructor keeps the running MIDlet in a static field so other code can reach it, and the
 * tests compare that field with the emulator's current MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts. It shows the one game canvas, whose own thread runs the game
 * loop and calls notifyDestroyed when the loop ends.
 */
public class ElfForever extends MIDlet {
	static ElfForever instance;

	public ElfForever() {
		instance=this;
	}

	/**
	 * Runs again after pauseApp, so it shows the same canvas each time.
	 */
	protected void startApp() {
		Display.getDisplay(this).setCurrent(GameCanvas.getInstance());
	}

	/**
	 * Pausing and destroying do nothing here; startApp shows the canvas again after a pause.
	 */
	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
