/*
 * Base for the per-fighter states, each with a numeric id and an owner scene: subclasses must
 * supply update, exit, handleEvent and nextState, while enter and release have defaults.
 */
package unnamed;

public abstract class State {

    public int id;

    public Scene owner;

    public State(int id, Scene player) {
        this.id = id;
        owner = player;
    }

    public void enter() {
    }

    public abstract void update();

    public abstract void exit();

    public abstract int handleEvent(int event);

    public abstract State nextState();

    public void release() {
        owner = null;
    }
}
