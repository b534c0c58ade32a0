// Stand-in for the vendor kit's IUApplet: the abstract MIDlet base of the game. c() ends the
// application through the game's own destroyApp (save/exit path) and then notifyDestroyed().
package com.sodita.game.app;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class IUApplet extends MIDlet {
    public void c() {
        try {
            destroyApp(true);
        } catch (MIDletStateChangeException e) {
            // unconditional destroy: the exception is ignored
        }
        notifyDestroyed();
    }
}
