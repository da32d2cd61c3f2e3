/*
 * show builds a bubble sized to the screen and the message, wraps the text, and adds the bubble to
 * the inherited textBubbles list. update places it each tick above the menu host or the bottom of
 * the screen and counts down its timers. render then draws the panel and each line. Only the
 * latest bubble is remembered in current, and action 1001 forgets it.
 */
package unnamed;

import selnoVo.GameScreen;
import selnoVo.MyMidlet;

/**
 * Text bubble shown at the bottom centre of the screen. A line starting with "--" is drawn as a
 * separator; a line of the form "|font|text" or "|font|align|text" picks its font and alignment.
 */
public final class TextBubble extends EffectKeys implements ActionListener {

	private int width = 100;

	private int timer;

	private int offset;

	private int height;

	private String lines[];

	private int x;

	private int y;

	/**
	 * 5 when a soft button is shown, which lifts the text by 5 pixels; otherwise 0.
	 */
	private int yOffset;

	private static Counters counters;

	private static int cooldown;

	public static TextBubble current;

	public static void show(String message, int delay) {
		current = new TextBubble();
		counters = null;
		TextBubble bubble = current;
		// Width is the screen width minus 30 and minus the open menu's width, capped at 320.
		// Messages under 10 characters get 60, and a 128-pixel screen always gets 128. Example: a
		// 240-pixel screen with no menu gives 210.
		bubble.width = GameScreen.screenWidth - 30 - (GameScreen.menuHost.active ? GameScreen.menuHost.visibleWidth : 0);
		if (bubble.width > 320)
			bubble.width = 320;
		if (message.length() < 10)
			bubble.width = 60;
		if (GameScreen.screenWidth == 128)
			bubble.width = 128;
		bubble.lines = Fonts.fontYellow.splitLines(message, bubble.width - 10);
		bubble.timer = 100000;
		// Allows 12 pixels per wrapped line plus 25, with offset 0 on a new bubble. For example,
		// three lines give 61.
		bubble.height = 15 - bubble.offset + (bubble.lines.length * 12) + 10;
		textBubbles.addElement(bubble);
	}

	public final void update() {
		if (GameScreen.menuHost.active) {
			yOffset = 0;
			x = GameScreen.screenWidth / 2 - width / 2 - 1;
			y = GameScreen.menuHost.top - height;
		} else {
			yOffset = 0;
			// With any soft button present, the bubble sits 20 pixels above the bottom instead of
			// 5.
			if ((GameScreen.gameState.rightButton == null) && (GameScreen.gameState.leftButton == null)
					&& (GameScreen.gameState.centerButton == null)) {
				x = GameScreen.screenWidth / 2 - width / 2 - 1;
				y = GameScreen.screenHeight - 5 - height;
			} else {
				yOffset = 5;
				x = GameScreen.screenWidth / 2 - width / 2 - 1;
				y = GameScreen.screenHeight - 20 - height;
			}
		}
		if (timer > 0)
			timer--;
		if (cooldown > 0)
			cooldown--;
		if (offset > 1)
			offset--;
	}

	public final void render(Graphics2 g)
	{
		GameScreen.clipToScreen(g);
		int x = this.x,
				y = this.y,
				width = this.width + 2,
				height = this.height;
		// Nothing is drawn until update() has placed it: positive y, and x from -1 (a 128 wide
		// bubble on a 128 wide screen).
		if ((x < -1) || (y <= 0)) {
			return;
		}
		MainMenuPanel.paintPanel(g, x, y, width, height, 16777215, false);
		// fontIndex carries over between lines, so a line without a "|" header reuses the font of
		// the last header above it.
		int fontIndex = -1;
		if (lines == null) {
			return;
		}
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].startsWith("--")) {
				g.setColor(0);
				g.fillRect(x + 10, this.y + offset + i * 12 + 6, width - 20, 1);
			} else {
				Fonts font = Fonts.defaultFont;
				int align = 2;
				String str = lines[i];
				if (lines[i].startsWith("|")) {
					// parts[1] is the font number and the last part is the text. A four-part line
					// puts the alignment in parts[2], and any other part count keeps the whole
					// line as text.
					String parts[] = MathUtils.splitString(lines[i], "|", 0);
					if (parts.length == 3)
						str = parts[2];
					else if (parts.length == 4) {
						align = Integer.parseInt(parts[2]);
						str = parts[3];
					}
					fontIndex = Integer.parseInt(parts[1]);
				}
				// Font 6 and unknown numbers keep the default font.
				switch (fontIndex) {
					case -1 :
						font = Fonts.defaultFont;
						break;

					case 0 :
						font = Fonts.fontRed;
						break;

					case 1 :
						font = Fonts.greenFont;
						break;

					case 2 :
						font = Fonts.fontBlue;
						break;

					case 3 :
						font = Fonts.fontYellow;
						break;

					case 4 :
						font = Fonts.fontWhite;
						break;

					case 5 :
						font = Fonts.fontGray;
						break;

					case 6 :
					default :
						break;

					case 7 :
						font = Fonts.boldFont;
						break;
				}
				// Align 2 draws at the bubble's horizontal middle and align 1 at 5 pixels inside
				// its right edge. Any other align value draws no text.
				if (align == 2)
					font.drawString(g, str, x + this.width / 2, this.y + offset + i * 12 - yOffset + 12, align);
				if (align == 1)
					font.drawString(g, str, x + this.width - 5, this.y + offset + i * 12 - yOffset + 12, align);
			}
		}

	}

	public final void clearSelection() {
		// Either the centre key or the centre button clears key 5 and the active button.
		if (GameScreen.keyPressed[5]
				|| MenuBase.isButtonPressed(GameScreen.gameState.centerButton)) {
			GameScreen.keyPressed[5] = false;
			MenuBase.activeButton = -1;
		}
	}

	public final void onCommand(int eventType, Object data) {
		// 1000 opens the URL in data and ends the midlet even when the request throws. 1001
		// forgets current and counters but leaves the bubble in textBubbles.
		if (eventType == 1000) {
			try {
				MyMidlet.midlet.platformRequest((String) data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyMidlet.midlet.notifyDestroyed();
			GameScreen.clearPopup();
		}
		if (eventType == 1001) {
			counters = null;
			current = null;
		}
	}
}
