// Stand-in for the vendor kit's IUMessageApplet (SMS billing). Nothing is ever sent or paid:
// sendMessage returns false and never touches GameScreen.countY, which the game reads as the
// payment result (2000 = paid), so every send stays unpaid. b() (vendor hand-off screen) and
// closeChannel() do nothing. Only a subclass, such as one written among the tests, can report a
// paid send by overriding deliver().
package com.sodita.game.app;

public class IUMessageApplet {
    protected final IUApplet owner;

    public IUMessageApplet() {
        this(null);
    }

    public IUMessageApplet(IUApplet owner) {
        this.owner = owner;
    }

    public void b() {
    }

    /** Returns whether the message was sent and paid; always false here. */
    public boolean sendMessage(int code, int count, String text) {
        return deliver(code, count, text);
    }

    /** The send itself; this stand-in sends nothing and reports failure. */
    protected boolean deliver(int code, int count, String text) {
        return false;
    }

    public void closeChannel() {
    }
}
