/*
 * Models a bomb on the training map. The constructor spawns a BattleEffect and loads a two-frame
 * sprite, and render alternates between the frames. update is driven from outside through two
 * flags. Setting active makes the next update shake the camera, spawn seven explosion effects
 * around the bomb and remove it from TrainingScreen.timeBombs. Setting falling makes one ground
 * check, after which the bomb drops with growing speed until it hits ground.
 */
package unnamed;

import selnoVo.GameScreen;

import javax.microedition.lcdui.Image;

public final class MedicineEffect {

	public int id;
	public int posX;
	public int posY;
	public boolean active;
	public boolean falling;
	private boolean moving;
	private int speed;
	private Image image;

	public MedicineEffect(int id, int posX, int posY) {
		this.id = id;
		this.posX = posX;
		this.posY = posY;
		new BattleEffect(posX, posY, (byte) 1);
		image = GameScreen.loadImageRes("/eff/thuocno.png");
	}

	public final void render(Graphics2 graphics2d) {
		int i = 0;
		// Frame 0, the top 15 rows of the strip, shows on every third frame, and frame 1 shows on
		// the others.
		if (GameScreen.frameCount % 3 == 0)
			i = 0;
		else
			i = 1;
		graphics2d.drawRegion(image, 0, i * 15, 28, 15, 0, posX, posY, 33);
	}

	public final void update() {
		if (active) {
			Camera.shakeType = 2;
			int position[][] = TrainingScreen.buildPositions(this.posX, this.posY, 7);
			for (int i = 0; i < 7; i++)
				new BattleEffect(position[0][i], position[1][i], (byte) 7);

			TrainingScreen.timeBombs.removeElement(this);
		}
		// This is a one-shot check: the bomb starts moving unless one of the 14 columns around
		// posX is blocked at this height.
		if (falling) {
			moving = true;
			for (int j = 0; j < 14; j++)
				if (TrainingScreen.mapManager
						.collidesAt(posX - 7 + j, posY)) {
					moving = false;
					speed = 0;
					break;
				}

			falling = false;
		}
		if (moving) {
			int lastValidX = posX;
			int oldY = posY;
			// Speed grows by one per update, so the bomb falls 1, 2, 3 and more pixels on
			// successive updates.
			++speed;
			posY = posY + speed;
			for (int j = 0; j < 14; j++)
				if (TrainingScreen.mapManager
						.collidesAt(posX - 7 + j, posY)) {
					moving = false;
					speed = 0;
					// On hitting ground, traceLine from the last free position gives where the
					// path meets ground, and posY takes its y. A null result leaves posY at the
					// blocked height.
					int validPos[] = Projectile.traceLine(lastValidX, oldY, posX, posY);
					if (validPos != null) {
						posY = validPos[1];
						return;
					}
					return;
				}

		}
	}
}
