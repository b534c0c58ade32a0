/*
 * Stacks one Screen on top of another: tick, key input, drawing and start-up each go to the child
 * first and then to the overlay. updateEnabled and drawEnabled let the overlay skip its own input
 * and painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class OverlayView extends Screen {
	public Screen child;
	public boolean updateEnabled;
	public boolean drawEnabled;

	public OverlayView(GameLoop loop, Screen child) {
		super(loop);
		this.child = null;
		this.updateEnabled = true;
		this.drawEnabled = true;
		this.child = child;
	}

	public abstract void onStart2();

	public abstract void updateSelf();

	public abstract void paintSelf(Graphics graphics);

	public final void tick() {
		this.child.tick();
		this.updateSelf();
	}

	/**
	 * The child's pending action runs before input reaches it. The overlay's pending action is
	 * flushed, by layer, before the child sees the key and checked again afterwards, before the
	 * overlay's own onTick.
	 */
	public final void enterState(int key) {
		if (this.child.timer != 0 && this.child.repeat) {
			this.child.nextAction();
		}
		this.child.timer = 0;

		// layer 1 hands the pending action to the child, layer 2 runs it here
		if (this.timer != 0 && this.repeat) {
			if (this.layer == 1) {
				this.child.timer = this.timer;
				this.child.counter = this.counter;
				this.child.data = this.data;
				this.child.nextAction();
				this.child.timer = 0;
			} else if (this.layer == 2) {
				this.nextAction();
			}
		}
		this.timer = 0;

		if (this.child.visible) {
			this.child.onTick(key);
		}

		if (this.timer != 0 && this.repeat) {
			this.nextAction();
		}
		this.timer = 0;

		if (this.updateEnabled) {
			this.onTick(key);
		}
	}

	/**
	 * The overlay paints first, so the child is drawn over it.
	 */
	public final void draw(Graphics g) {
		if (this.drawEnabled) {
			this.paintSelf(g);
		}

		if (this.child.active) {
			this.child.draw(g);
		}
	}

	/**
	 * dirty marks each screen as started, so repeated calls start neither the child nor the
	 * overlay twice.
	 */
	public final void onStart() {
		if (this.child != null && !this.child.dirty) {
            this.child.onStart();
        }

        if (!this.dirty) {
            this.onStart2();
        }

		this.dirty = true;
	}
}
