/*
 * Starts the MIDlet through the Phone helper, then checks that the game loop is running and that
 * the current scene becomes the main menu within ten seconds.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void theMidletStartsTheLoopWhichHandsOnFromTheSplashToTheMenu() throws Exception {
		final GameMIDlet midlet = Phone.start();
		// the canvas was shown: GameCanvas.showNotify started the loop
		assertTrue(midlet != null && midlet.game.running);
		assertTrue(Phone.waitFor(10000, new Phone.Condition() {
			public boolean holds() {
				return midlet.game.currentScene instanceof MainMenuScreen;
			}
		}));
	}
}
