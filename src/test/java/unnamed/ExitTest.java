/*
 * Checks that choosing the main menu's exit row from the first row ends the MIDlet and clears its
 * save record's id.
 */
package unnamed;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest {
	@Test
	public void theExitRowSavesAndEndsTheMidlet() throws Exception {
		GameMIDlet midlet = Phone.start();
		MainMenuScreen menu = Phone.mainMenu();
		// Taken before exiting, since midlet.game is null afterwards and could no longer reach the
		// save data.
		SaveData saved = midlet.game.saveData;
		Phone.key(menu, Phone.UP);
		Phone.press(Phone.FIRE);
		Thread.sleep(500);
		assertNull(midlet.game);
		assertNull(saved.recordId);
	}
}
