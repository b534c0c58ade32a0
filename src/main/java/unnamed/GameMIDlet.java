package unnamed;

import com.sodita.game.app.IUApplet;
import com.sodita.game.app.IUMessageApplet;

/**
 * The start: the MIDlet the phone runs. It builds the GameScreen, whose timer drives the game, and
 * on leaving saves through GameScreen.onTick.
 */
public final class GameMIDlet extends IUApplet {
	public GameScreen game;

	protected void startApp() {
		if (this.game == null) {
			this.game = new GameScreen(this, new IUMessageApplet(this));
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		if (this.game != null) {
			this.game.timer.cancel();
			this.game.onTick();
			this.game = null;
		}
	}
}
