package unnamed;

import com.sodita.game.app.IUApplet;
import com.sodita.game.app.IUMessageApplet;

/**
 * Test only: billing that pays. It reports each send as paid the way MatchHud reads a payment:
 * GameScreen.countY = 2000 and the paid count counterS raised to the count sent (the mode's
 * target). The shipped game uses the kit's stand-in, which never pays.
 */
final class PaidMessageApplet extends IUMessageApplet {
	int sends;
	int lastCode;
	int lastCount;
	String lastText;
	boolean closed;

	PaidMessageApplet(IUApplet owner) {
		super(owner);
	}

	protected boolean deliver(int code, int count, String text) {
		sends++;
		lastCode = code;
		lastCount = count;
		lastText = text;
		GameScreen.counterS = count;
		GameScreen.countY = 2000;
		return true;
	}

	public void closeChannel() {
		closed = true;
	}
}
