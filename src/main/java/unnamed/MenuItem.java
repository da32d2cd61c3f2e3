/*
 * Represents one button: a label or icon at posX and posY, a hit box that defaults to MenuBase's
 * button size, an action id with optional data, and a listener. Callers poll checkHit to update
 * hovered and learn of a tap, then call activate. activate passes the action and data to the
 * listener's onCommand, or clears the training screen hook when no listener is set.
 */
package unnamed;

import selnoVo.GameScreen;

import javax.microedition.lcdui.Image;

public final class MenuItem {

	public String label;
	public String options[];
	public ActionListener handler;
	public int action;
	public boolean selected;
	public Image icon;
	public int posX = 0;
	public int posY = 0;
	public int hitWidth = MenuBase.buttonWidth;
	public int hitHeight = MenuBase.buttonHeight;
	public Object data;
	public boolean hovered = false;
	private static Image closeIcon = GameScreen.loadImageRes("/close.png");
	public static Image backIcon = GameScreen.loadImageRes("/back.png");

	public MenuItem(String label, ActionListener handler, int action, Object data) {
		this.label = label;
		this.action = action;
		this.handler = handler;
		this.data = data;
	}

	public MenuItem(String label, int action, int x, int y) {
		this.label = label;
		this.action = 0;
		posX = x;
		posY = y;
	}

	public MenuItem(String label, int action) {
		this.label = label;
		this.action = 0;
	}

	public final void activate() {
		GameScreen.resetInputFlags();
		// Items with an action of 0 or below do nothing beyond resetting input flags.
		if (action > 0) {
			if (handler != null)
				handler.onCommand(action, data);
			else
			{
				TrainingScreen.clearHook();
			}

		}
	}

	public final void render(Graphics2 g) {
		if (icon != null) {
			g.drawImage(icon, posX, posY, 0);
			if (hovered) {
				// The focus mark sits at offset 11,11 on the close icon and at 17,11 on any other
				// icon.
				if (icon == closeIcon) {
					g
							.drawImage(TrainingScreen.focusImage, posX + 11,
									posY + 11, 3);
					return;
				}
				g.drawImage(TrainingScreen.focusImage, posX + 17, posY + 11, 3);
			}
			return;
		}
		if (label != "")
			if (!hovered)
				g.drawImage(MenuBase.normalBackground, posX, posY, 0);
			else
				g.drawImage(MenuBase.normalBackgroundAlt, posX, posY, 0);
		// The label is drawn 38 pixels right and 7 pixels down from posX and posY, whether or not
		// a background was drawn.
		Fonts.fontRed.drawString(g, label, posX + 38, posY + 7, 2);
	}

	public final boolean checkHit() {
		hovered = false;
		// hovered is reset on every call, and a held pointer inside the box only highlights. A hit
		// needs the release and tap flags set together.
		if (GameScreen.isDragInRect(posX, posY, hitWidth, hitHeight)) {
			if (GameScreen.pointerHeld)
				hovered = true;
			if (GameScreen.pointerReleased
					&& GameScreen.pointerTapped)
				return true;
		}
		return false;
	}
}
