package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void theMidletStartsTheLoopWhichHandsOnFromTheSplashToTheMenu() throws Exception {
		final GameMIDlet midlet = Phone.start();
		assertTrue(midlet != null && midlet.game.canvas.isShown());
		assertTrue(Phone.waitFor(10000, new Phone.Condition() {
			public boolean holds() {
				return midlet.game.currentScene instanceof MainMenuScreen;
			}
		}));
	}
}
