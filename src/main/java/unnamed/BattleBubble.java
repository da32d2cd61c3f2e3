package unnamed;

import selnoVo.GameScreen;

import javax.microedition.lcdui.Image;

/**
 * A small two-frame animated figure. Type 0 is the carrier that brings a soldier into the match:
 * it hovers where it was placed while the soldier drops from it, then flies off to the left, one
 * pixel per step faster each step, and TrainingScreen drops it once it is out of view. Type 1 is
 * the figure that pulls the announcement flag; AnnouncementPanel places it with paintAt, and its
 * speed only sets how fast it animates. The images (/gui2/bubble0.png, /gui2/bubble1.png) hold
 * the two frames stacked vertically.
 */
public final class BattleBubble {

	/**
	 * Steps the carrier hovers before it leaves; the entering soldier has landed by then (22 steps
	 * for the drop of TrainingScreen.onShow).
	 */
	private static final int HOVER_STEPS = 30;

	private static Image[] images = new Image[2];

	public int x;
	public int y;
	public int speed;
	/**
	 * Steps since the bubble was made; it picks the animation frame and ends the hover.
	 */
	public int frame;
	private byte type;

	public BattleBubble(byte type, int y) {
		this.type = type;
		this.y = y;
		if (images[type] == null) {
			images[type] = GameScreen.loadImageRes(new StringBuffer("/gui2/bubble").append(type).append(".png").toString());
		}
	}

	public final void update() {
		frame++;
		if (type == 0) {
			if (frame > HOVER_STEPS) {
				speed++;
			}
			x -= speed;
		}
	}

	/**
	 * Draws at (x, y) in map coordinates, top-left anchored.
	 */
	public final void paint(Graphics2 g) {
		paintAt(g, x, y, 0);
	}

	public final void paintAt(Graphics2 g, int x, int y, int anchor) {
		Image image = images[type];
		if (image == null) {
			return;
		}
		int height = Graphics2.getImageHeight(image) / 2;
		// Type 1 turns its frame faster with a higher speed; type 0 every 4 steps.
		int rate = type == 1 && speed > 0 ? speed : 1;
		g.drawRegion(image, 0, (frame * rate >> 2) % 2 * height, Graphics2.getImageWidth(image), height, 0, x, y, anchor);
	}
}
