/*
 * Shows a start-up splash, initialises the game's subsystems on the first update, animates a logo,
 * then loads the server list and connects. fadeStep counts frames up to 56. logoFrame climbs to 4
 * while fadeStep is under 50, then falls, and reaching 0 ends the logo and lets paint show the
 * label text.
 */
package unnamed;

import selnoVo.GameScreen;
import selnoVo.MyMidlet;

import javax.microedition.lcdui.Image;

public final class SplashScreen extends MenuBase {

	private int fadeStep = 0;
	private boolean firstFrame;
	private int logoFrame = 0;
	private boolean fadingIn;
	private Image logoImage;

	public final void paint(Graphics2 g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		if (fadingIn) {
			// Frames are stacked 51 pixels apart in a 71-wide strip, so frame 3 is read from y
			// 153.
			g.drawRegion(logoImage, 0, logoFrame * 51, 71, 51, 0, GameScreen.screenWidth / 2,
					GameScreen.screenHeight / 2, 3);
		} else {
			if (Fonts.defaultFont != null && fadeStep >= 50) {
				Fonts.defaultFont.drawString(g, ConfigForm.getScoreLabel(),
						GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 2, Fonts.fontSmall);
			}
		}
	}

	public final void onShow() {
		super.onShow();
	}

	public final void update() {

		if (isHighDetailAnimated()) {
			return;
		}

		if (fadingIn) {
			if (fadeStep < 50) {
				logoFrame++;
				if (logoFrame > 4) {
					logoFrame = 4;
				}
			} else {
				logoFrame--;
				if (logoFrame < 0) {
					logoFrame = 0;
					fadingIn = false;
				}
			}
		}

		if (firstFrame) {
			GameScreen.initSubsystems();
			firstFrame = false;
			fadingIn = true;
		} else if (fadeStep == 55) {
			fadeStep = 56;
			logoImage = null;
			if (RecordStorage.loadByte("svselect") == -1) {

				ServerSelectScreen.loadServerList();
				ServerSelectScreen.serverIndex = 0;
				MyMidlet.host = ServerSelectScreen.serverHosts[ServerSelectScreen.serverIndex];
				MyMidlet.port = ServerSelectScreen.serverPorts[ServerSelectScreen.serverIndex];
				ServerSelectScreen.currentServerName = ServerSelectScreen.serverNames[ServerSelectScreen.serverIndex];

				RecordStorage.saveByte("svselect", ServerSelectScreen.serverIndex);

			} else {

				ServerSelectScreen.loadServerList();
				ServerSelectScreen.serverIndex = RecordStorage.loadByte("svselect");
				MyMidlet.host = ServerSelectScreen.serverHosts[ServerSelectScreen.serverIndex];
				MyMidlet.port = ServerSelectScreen.serverPorts[ServerSelectScreen.serverIndex];
				ServerSelectScreen.currentServerName = ServerSelectScreen.serverNames[ServerSelectScreen.serverIndex];
			}

			LoginScreen.ensureConnected();
			return;
		}

		if (fadeStep < 56) {
			fadeStep++;
		}
	}

	public SplashScreen() {
		MenuBase.screenWidth = GameScreen.screenWidth;
		MenuBase.screenHeight = GameScreen.screenHeight;
		firstFrame = true;
		logoImage = GameScreen.loadImageRes("/gui/lg.png");
	}
}
