package unnamed;

import com.sodita.game.app.IUApplet;
import com.sodita.game.app.IUMessageApplet;

/**
 * The start: the MIDlet the phone runs. It builds the GameScreen, whose timer drives the game, and
 * on leaving saves through GameScreen.onTick.
 */
public final class GameMIDlet extends IUApplet {
	public GameScreen game;
	/** The charge SMS address (GameScreen.textT); the kit's IUMessageApplet does the sending. */
	public SmsSender smsSender;

	protected void startApp() {
		if (this.game == null) {
			IUMessageApplet messageApplet = new IUMessageApplet(this);
			loadChargeConfig(messageApplet);
			this.game = new GameScreen(this, messageApplet);
		}
	}

	/**
	 * Reads the charge settings and texts (config_sp_init.sbt and config_sp.sbt, record 10) into
	 * GameScreen's charge statics, which MatchHud's stages 1, 6 and 9 and its prompt read.
	 * Numbers are texts: init 4..6 are the messages to pay per mode, init 7 the price of one message.
	 */
	private void loadChargeConfig(IUMessageApplet messageApplet) {
		ConfigData config = new ConfigData(messageApplet);
		config.loadInitConfig();
		config.loadConfig();
		GameScreen.titleText = config.getInitText(0);
		GameScreen.textI = config.getInitText(1);
		GameScreen.textJ = config.getInitText(2);
		GameScreen.textK = config.getInitText(3);
		GameScreen.counterP = (int) Float.parseFloat(config.getInitText(4));
		GameScreen.counterQ = (int) Float.parseFloat(config.getInitText(5));
		GameScreen.counterR = (int) Float.parseFloat(config.getInitText(6));
		GameScreen.ratio = Float.parseFloat(config.getInitText(7));
		GameScreen.textM = config.getText(0);
		GameScreen.textN = config.getText(1);
		GameScreen.textO = config.getText(2);
		GameScreen.textT = config.getText(3);
		this.smsSender = new SmsSender(GameScreen.textT);
		config.releaseData();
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
