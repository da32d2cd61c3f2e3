/*
 * Builds a scrolling, layered backdrop and paints it each frame from shared static state.
 * loadBackground(id) resets that state and picks per-id layer counts, scroll speeds, weather
 * layers and effect spawns. It then loads one image per layer, samples each image's top and bottom
 * centre pixels as fill colours, stacks the layers with layoutLayers, places clouds or a sun, and
 * finally sets ready. paint then draws the layers back to front with drawLayer, which tiles each
 * image across the screen and fills colour bands around it, all shifted by Camera offsets for
 * parallax. In simpleMode, load and paint use a single tiled image over flat fills instead.
 */
package unnamed;

import selnoVo.GameScreen;

import javax.microedition.lcdui.Image;

/*
 * Multi-layer parallax background: loads a background set by id and
 * draws its layers, colour fills, clouds and sun.
 */
public final class BackgroundScene {

	/** Draw the loaded background. */
	public static void paint(Graphics2 g) {
		// Outside the login screen, undo any translation left on g and clip to the whole screen,
		// so all later coordinates are screen-absolute.
		if (GameScreen.gameState != LoginScreen.getInstance()) {
			g.translate(-g.getTranslateX(), -g.getTranslateY());

			g.setClip(0, 0, MenuBase.screenWidth, MenuBase.screenHeight);

		}

		// The layered path needs a finished load, full mode and both ServerSelectScreen flags;
		// otherwise the else branch draws the single-image fallback.
		if (ready && !simpleMode && ServerSelectScreen.loaded && ServerSelectScreen.dataReady) {
			if (bgId == 0) {
				// Layers go from back (highest index) to front. depth is a right shift of camY, so
				// a larger depth moves a layer less: camY = -96 gives -96>>12 = -1 for the back
				// layer but -96>>4 = -6 for the front one.
				drawLayer(g, 4, 12, layerTopColor[3], layerBottomColor[3]);
				drawLayer(g, 3, 8, -1, layerBottomColor[2]);
				drawLayer(g, 2, 6, -1, layerBottomColor[1]);
				drawLayer(g, 1, 4, -1, -1);
				// Fill below the front layer: 734785 == 0x0B3641.
				drawSegmentShifted(g, 734785, 0, layerY[0] + layerHeight[0], screenWidth,
						200, 4);
			}

			if (bgId == 1) {
				int t = Camera.camY >> 3;
				if (Camera.camY < -50) {
					t = Camera.camY >> 2;
				}

				drawLayer(g, 4, 6, -1, -1);
				// Fills 200 px under the back layer (index 3) before layer 3 is painted over it.
				drawSegmentShifted(g, layerBottomColor[3], 0, layerY[3] + layerHeight[3], screenWidth, 200, 6);
				drawLayer(g, 3, 3, -1, -1);
				drawSegment(g, layerTopColor[2], 0, -t, screenWidth, layerY[2],
						3);
				drawSegmentShifted(g, layerBottomColor[2], 0, layerY[2] + layerHeight[2], screenWidth, 200, 3);
				drawLayer(g, 2, 2, -1, -1);
				drawLayer(g, 1, 1, -1, layerBottomColor[0]);
			}

			if (bgId == 2) {
				drawLayer(g, 5, 20, layerTopColor[4], layerBottomColor[4]);

				drawLayer(g, 4, 16, -1, layerTopColor[2]);
				drawLayer(g, 3, 10, -1, layerBottomColor[2]);
				drawLayer(g, 2, 4, -1, layerBottomColor[1]);
				drawLayer(g, 1, 2, -1, layerBottomColor[0]);

				// drawSun and drawClouds skip drawing when no image was loaded for them.
				drawSun(g);

				drawClouds(g);
			}

			if (bgId == 6) {
				drawLayer(g, 5, 10, layerTopColor[4], layerBottomColor[4]);
				// Effects spawned at load sit between the farthest layer and the nearer ones, so
				// the nearer layers paint over them.
				EffectManager.drawEffects(g);
				drawLayer(g, 4, 7, -1, layerBottomColor[3]);
				drawLayer(g, 3, 4, -1, layerBottomColor[2]);
				drawLayer(g, 2, 3, -1, layerBottomColor[1]);
				drawLayer(g, 1, 2, -1, layerBottomColor[0]);
			}

			if (bgId == 7) {
				drawLayer(g, 4, 12, layerTopColor[3], layerBottomColor[3]);
				drawLayer(g, 3, 10, -1, layerBottomColor[2]);
				drawLayer(g, 2, 8, -1, layerBottomColor[1]);
				drawLayer(g, 1, 6, -1, layerBottomColor[0]);
			}

			if (bgId == 8) {
				drawLayer(g, 5, 10, layerTopColor[4], layerBottomColor[4]);
				EffectManager.drawEffects(g);
				drawLayer(g, 4, 7, -1, layerBottomColor[3]);
				drawLayer(g, 3, 4, -1, layerBottomColor[2]);
				drawLayer(g, 2, 3, -1, layerBottomColor[1]);
				drawLayer(g, 1, 2, -1, layerBottomColor[0]);
			}

			if (bgId == 11) {
				drawLayer(g, 4, 6, layerTopColor[3], layerBottomColor[3]);
				drawLayer(g, 3, 5, -1, layerBottomColor[2]);
				drawLayer(g, 2, 4, -1, layerBottomColor[1]);
				drawLayer(g, 1, 3, -1, layerBottomColor[0]);
			}

			if (bgId == 12) {
				g.setColor(9161471); // sky fill 0x8BCAFF
				g.fillRect(0, 0, GameScreen.screenWidth,
						GameScreen.screenHeight);
				drawLayer(g, 3, 4, -1, 14417919); // fill below each layer 0xDBFFFF
				drawLayer(g, 2, 3, -1, 14417919);
				drawLayer(g, 1, 2, -1, 14417919);
				drawClouds(g);
			}
			if (bgId == 14) {
				drawLayer(g, 4, 6, layerTopColor[3], layerBottomColor[3]);
				drawLayer(g, 3, 5, -1, layerBottomColor[2]);
				drawLayer(g, 2, 4, -1, layerBottomColor[1]);
				drawLayer(g, 1, 3, -1, layerBottomColor[0]);
			}
			if (bgId == 15) {
				drawLayer(g, 4, 6, layerTopColor[3], layerBottomColor[3]);
				drawLayer(g, 3, 5, -1, layerBottomColor[2]);
				drawLayer(g, 2, 4, -1, layerBottomColor[1]);
				drawLayer(g, 1, 3, -1, layerBottomColor[0]);
				return;
			}
		} else {
			// The fallback tiles bgImage in one row whose start wraps with camX/4 modulo the image
			// width, e.g. camX = 200 and width 64 give 50 % 64 = 50, so tiles start at x = -50.
			g.setColor(8567981);
			g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);


			// Tiling is skipped when bgImage is null.
			if (bgImage != null) {
				for (int tileX = -((Camera.camX >> 2) % Graphics2.getImageWidth(bgImage)); tileX < GameScreen.screenWidth; tileX += Graphics2.getImageWidth(bgImage)) {
					g.drawImage(bgImage, tileX, (Camera.camY >> 3) + GameScreen.screenHeight / 2, 0);
				}
			}
			// This second fill starts just below the tiled row, which sits at camY/8 plus half the
			// screen height.
			g.setColor(5014416);
			g.fillRect(0, (Camera.camY >> 3) + GameScreen.screenHeight / 2 + Graphics2.getImageHeight(bgImage), BackgroundScene.screenWidth,
					GameScreen.screenHeight);
		}

	}

	/**
	 * Draws at the position fixed in loadBackground, with no camera shift.
	 */
	private static void drawSun(Graphics2 g) {
		if (sunImage != null) {
			g.drawImage(sunImage, sunX, sunY, 0);
		}
	}

	/**
	 * Sets layerY for the given id, starting from horizonY and stacking each farther layer above
	 * the one before it, using its image height plus a per-id tweak. It reads layerHeight, so it
	 * must run after the images load; ids without a case keep their old layerY values.
	 */
	private static void layoutLayers(int bgID) {
		int base = horizonY;
		// Stack the layers upward from the horizon line
		switch (bgID) {
			case 0:
				// E.g. screenHeight 320 gives horizonY 213; with layerHeight[0] = 60, layerY[0] =
				// 213 - 60 + 50 = 203.
				layerY[0] = base - layerHeight[0] + 50;
				layerY[1] = layerY[0] - layerHeight[1] + 30;
				layerY[2] = layerY[1] - layerHeight[2] + 40;
				layerY[3] = layerY[2] - layerHeight[3] + 40;
				break;

			case 1:
				layerY[0] = base - layerHeight[0] + 200;
				layerY[1] = layerY[0] - layerHeight[1];
				layerY[2] = layerY[1] - 90;
				layerY[3] = layerY[2] - 25;
				break;

			case 2:
				layerY[0] = base - layerHeight[0] + 150;
				layerY[1] = layerY[0] - layerHeight[1] - 60;
				layerY[2] = layerY[1] - layerHeight[2] - 40;
				layerY[3] = layerY[2] - layerHeight[3] - 10;
				// Only ids 2, 6 and 8, which load five layers, set layerY[4].
				layerY[4] = layerY[3] - layerHeight[4];
				break;

			case 6:
				layerY[0] = base - layerHeight[0] + 100;
				layerY[1] = layerY[0] - layerHeight[1] - 30;
				layerY[2] = layerY[1] - layerHeight[2] + 10;
				layerY[3] = layerY[2] - layerHeight[3] + 15;
				layerY[4] = layerY[3] - layerHeight[4] + 15;
				break;

			case 7:
				layerY[0] = base - layerHeight[0] + 20;
				layerY[1] = layerY[0] - layerHeight[1] + 10;
				layerY[2] = layerY[1] - layerHeight[2] + 20;
				layerY[3] = layerY[1] - layerHeight[2] - 60;
				break;

			case 8:
				layerY[0] = base - layerHeight[0] + 150;
				layerY[1] = layerY[0] - layerHeight[1];
				layerY[2] = layerY[1] - layerHeight[2];
				layerY[3] = layerY[2] - layerHeight[3] + 40;
				layerY[4] = layerY[3] - layerHeight[4];
				break;

			case 11:
				layerY[0] = base - layerHeight[0] + 80;
				layerY[1] = layerY[0] - layerHeight[1];
				layerY[2] = layerY[1] - layerHeight[2] + 10;
				layerY[3] = layerY[2] - layerHeight[3] + 70;
				break;

			case 12:
				// Id 12 ignores image heights and spaces its three layers 40 px apart, e.g.
				// horizonY 213 gives 253, 213 and 173.
				layerY[0] = base + 40;
				layerY[1] = layerY[0] - 40;
				layerY[2] = layerY[1] - 40;
				break;

			case 14:
				layerY[0] = base - layerHeight[0] + 80;
				layerY[1] = layerY[0] - layerHeight[1] - 5;
				layerY[2] = layerY[1] - layerHeight[2] + 10;
				layerY[3] = layerY[2] - layerHeight[3] + 20;
				break;

			case 15:
				layerY[0] = base - layerHeight[0] + 60;
				layerY[1] = layerY[0] - layerHeight[1] - 15;
				layerY[2] = layerY[1] - layerHeight[2] + 10;
				layerY[3] = layerY[2] - layerHeight[3] - 30;
				break;
		}
	}

	/** Fill a colour band, shifted by the absolute camera Y. */
	private static void drawSegment(Graphics2 g, int color, int x, int y, int width, int height, int shift) {
		g.setColor(color);
		int cam = Camera.camY;
		// Uses |camY|, so the band moves the same way on either side of zero. It starts higher and
		// grows by the same amount, which keeps its bottom edge fixed: y = 100, height = 50, camY
		// = -64 and shift 3 give a rect from 92, 58 tall, ending at 150.
		g.fillRect(0, y - (Math.abs(cam) >> shift), width, height + (shift != 0 ? Math.abs(cam) >> shift : 0));
	}

	/** Fill a colour band, shifted by the camera Y. */
	private static void drawSegmentShifted(Graphics2 g, int color, int x, int y, int width, int height, int shift) {
		g.setColor(color);
		int cam = Camera.camY;
		// Signed shift: camY = -64 and shift 3 give cam>>3 = -8, so the band starts 8 lower and
		// shrinks by 8, keeping its bottom at y + height. Shift 0 draws the band as given.
		g.fillRect(0, y - (shift != 0 ? cam >> shift : 0), width, height + (shift != 0 ? cam >> shift : 0));
	}

	/** Draw the clouds at their positions. */
	private static void drawClouds(Graphics2 g) {
		if (cloudImage != null) {
			// cloudCount also sized cloudX and cloudY at load.
			for (int i = 0; i < cloudCount; i++) {
				// Clouds rise and fall with camY>>3, like the far layers.
				g.drawImage(cloudImage, cloudX[i], cloudY[i] - (Camera.camY >> 3), 3);
			}
		}
	}

	/**
	 * Must run before the layered paint, because it fills every array that paint and drawLayer
	 * read.
	 */
	public static void loadBackground(int bgID) {
		screenWidth = MenuBase.screenWidth;
		screenHeight = MenuBase.screenHeight;
		// Two thirds of the screen height, e.g. 320 gives 640/3 = 213.
		horizonY = (screenHeight << 1) / 3;

		new StringBuffer().append("load bg id= ").append(bgID).append(" lastBgID= ").append(lastBgId)
				.append(" last type= ")
				.append(lastType).toString();
		MathUtils.placeholder();
		EffectManager.reset();
		// Nothing to do if already loaded
		if ((lastBgId == bgID) && (lastType == 0)) {
			// Reloading the id just loaded returns here, after EffectManager.reset has already
			// run.
			return;
		}
		if ((bgID == -1)) {
			// -1 returns before any state is reset, so the previous background stays.
			return;
		}

		MathUtils.placeholder();
		lastBgId = (byte) bgID;
		lastType = 0;
		// Defaults that a case may override: parallax divisors 1, 2, 3, 7, 8, and no self-scroll
		// (offsets and speeds 0).
		layerMode = new int[] { 1, 2, 3, 7, 8 };
		layerOffset = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
		layerSpeed = new float[] { 0.0f, 0.0f, 0.0f, 0.0f, 0.0f };
		bgId = bgID;
		dirty = false;
		// Old images are dropped so ids that load no clouds or sun draw none.
		layerImages = null;
		cloudImage = null;
		sunImage = null;
		EffectManager.effects.removeAllElements();
		MathUtils.placeholder();

		// Weather layers are cleared here and recreated only by the ids that use them, and only
		// outside simpleMode.
		TrainingScreen.topLayer = null;
		TrainingScreen.overlayLayer = null;
		switch (bgId) {
			case 0:
				if (!simpleMode) {
					TrainingScreen.topLayer = new WeatherEffect((byte) 1, 5);
					TrainingScreen.overlayLayer = new WeatherEffect((byte) 1, 5);
				}


				EffectManager.spawn();
				EffectManager.spawn();


				// drawLayer scrolls by camX/(2*mode), so with these divisors the back layer moves
				// at 1/14 of the camera speed and the front layer at 1/2.
				layerMode = new int[] { 1, 3, 5, 7 };
				layerCount = 4;
				cloudCount = 3;

				break;
			case 1:
				if (!simpleMode) {
					TrainingScreen.topLayer = new WeatherEffect((byte) 1, 5);
					TrainingScreen.overlayLayer = new WeatherEffect((byte) 1, 5);
				}


				EffectManager.spawn();
				EffectManager.spawn();


				layerCount = 4;
				break;
			case 2:


				EffectManager.spawn();
				EffectManager.spawn();


				// A non-zero offset turns on self-scroll in drawLayer; here the third layer (index
				// 2) drifts by 2/timeScale each frame.
				layerOffset = new float[] { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f };
				layerSpeed = new float[] { 0.0f, 0.0f, 2.0f, 0.0f, 0.0f };
				layerCount = 5;
				break;
			case 6:
				if (!simpleMode) {
					TrainingScreen.topLayer = new WeatherEffect((byte) 3, 40);
					TrainingScreen.overlayLayer = new WeatherEffect((byte) 3,
							20);
				}


				EffectManager.spawn();
				EffectManager.spawn();


				layerOffset = new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f };
				layerSpeed = new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f };
				layerCount = 5;
				break;
			case 7:
				if (!simpleMode) {
					TrainingScreen.topLayer = new WeatherEffect((byte) 1, 5);
					TrainingScreen.overlayLayer = new WeatherEffect((byte) 1, 5);
				}

				EffectManager.spawn();
				EffectManager.spawn();
				layerCount = 4;
				break;
			case 8:

				EffectManager.spawn();
				EffectManager.spawn();


				layerOffset = new float[] { 0.0f, 1.0f, 0.0f, 0.0f, 0.0f };
				layerSpeed = new float[] { 0.0f, 1.0f, 0.0f, 0.0f, 0.0f };
				layerCount = 5;
				break;
			case 11:
				layerCount = 4;
				break;
			case 12:
				layerOffset = new float[] { 1.0f, 1.0f, 0.0f, 0.0f, 0.0f };
				layerSpeed = new float[] { 2.0f, 1.0f, 0.0f, 0.0f, 0.0f };

				layerCount = 3;
				cloudCount = 6;
				break;
			case 14:
				EffectManager.spawn();
				EffectManager.spawn();
				layerCount = 4;
				break;
			case 15:
				EffectManager.spawn();
				EffectManager.spawn();
				layerCount = 4;
				break;
			default:
				break;
		}
		MathUtils.placeholder();

		// The simple path loads only the fallback image and returns before ready is set; paint's
		// else branch does not read ready.
		if (simpleMode) {
			bgImage = GameScreen.loadImage("/bg/b151.png");
			return;
		}
		try {
			if (!simpleMode) {
				// The arrays are sized by layerCount, which the default case leaves at its
				// previous value.
				layerImages = new Image[layerCount];
				layerWidth = new int[layerCount];
				layerHeight = new int[layerCount];
				layerBottomColor = new int[layerCount];
				layerTopColor = new int[layerCount];
				MathUtils.placeholder();

				for (int layerIdx = 0; layerIdx < layerCount; layerIdx++) {
					// Names follow /bg/b + id + index, e.g. id 6 with layer 2 gives /bg/b62.png.
					layerImages[layerIdx] = GameScreen.loadImage(new StringBuffer().append("/bg/b")
							.append(bgId).append(layerIdx).append(".png").toString());

					if (layerImages[layerIdx] != null) {
						int[] pixelRow = new int[1];
						// Reads one pixel at the horizontal centre of the top row; it becomes the
						// colour above this layer, and the bottom-row pixel becomes the colour
						// below it.
						layerImages[layerIdx].getRGB(pixelRow, 0, 1, Graphics2.getRawWidth(layerImages[layerIdx]) / 2, 0, 1, 1);


						layerTopColor[layerIdx] = pixelRow[0];

						pixelRow = new int[1];
						layerImages[layerIdx].getRGB(pixelRow, 0, 1, Graphics2.getRawWidth(layerImages[layerIdx]) / 2, Graphics2.getRawHeight(layerImages[layerIdx]) - 1, 1,
								1);


						layerBottomColor[layerIdx] = pixelRow[0];

						layerWidth[layerIdx] = Graphics2.getImageWidth(layerImages[layerIdx]);

						layerHeight[layerIdx] = Graphics2.getImageHeight(layerImages[layerIdx]);

					}
					else if (layerCount > 1) {
						// A missing layer reuses this id's layer 0 image; its colours stay 0 from
						// the fresh arrays.
						layerImages[layerIdx] = GameScreen.loadImage(new StringBuffer().append("/bg/b").append(bgId).append("0").append(".png")
								.toString());

						layerWidth[layerIdx] = Graphics2.getImageWidth(layerImages[layerIdx]);

						layerHeight[layerIdx] = Graphics2.getImageHeight(layerImages[layerIdx]);

					}
				}
			}

			// Layout must follow loading because it reads the heights just stored.
			layoutLayers(bgId);

			cloudX = new int[cloudCount];
			cloudY = new int[cloudCount];

			// Cloud positions are offsets from the screen centre and from the top of the front
			// layer.
			if (bgId == 0) {
				cloudX[0] = screenWidth / 2 - 40;
				cloudY[0] = layerY[0] - 120;
				cloudX[1] = screenWidth / 2 + 40;
				cloudY[1] = layerY[0] - 120;
				cloudX[2] = screenWidth / 2 - 100;
				cloudY[2] = layerY[0] - 150;


				cloudImage = GameScreen.loadImage("/bg/cl0.png");
			}
			else if (bgId == 2) {
				cloudImage = GameScreen.loadImage("/bg/cl0.png");
				cloudX[0] = screenWidth / 2 - 40;
				// layerY always has 5 entries, so this reads layerY[4], the back layer for id 2.
				cloudY[0] = layerY[layerY.length - 1];
				cloudX[1] = screenWidth / 2 + 40;
				cloudY[1] = layerY[layerY.length - 1] + 20;
			}
			else if (bgId == 8) {
				sunImage = GameScreen.loadImage(new StringBuffer().append("/bg/sun9")
						.append("").append(".png").toString());

				GameScreen.loadImage(new StringBuffer().append("/bg/sun10")
						.append("").append(".png").toString());

				sunX = screenWidth / 2 - 30;
				// The sun sits 30 px left of centre and 60 px below the top of layer index 3.
				sunY = layerY[3] + 60;
			}
			else if ((bgID == 12)) {
				cloudImage = GameScreen.loadImage("/bg/cl2.png");
				cloudX[0] = screenWidth / 2 - 40;
				cloudY[0] = layerY[0] - 120;
				cloudX[1] = screenWidth / 2 + 40;
				cloudY[1] = layerY[0] - 120;
				cloudX[2] = screenWidth / 2 - 100;
				cloudY[2] = layerY[0] - 150;
				cloudX[3] = screenWidth / 2 + 100;
				cloudY[3] = layerY[0] - 140;
				cloudX[4] = screenWidth / 2 - 40;
				cloudY[4] = layerY[0] - 170;
				cloudX[5] = screenWidth / 2 + 40;
				cloudY[5] = layerY[0] - 190;
			}
			else {
				cloudImage = null;
				sunImage = null;
			}
		}
		catch (Exception exception) {
			// A failure mid-load keeps whatever was set so far, and ready is still set below.
			MathUtils.placeholder();
		}
		ready = false;
		if (false == false) {
			ready = true;
		}
	}

	/**
	 * Draws layer layerIdx (1-based) plus optional bands: topColor above it and bottomColor below
	 * it, with -1 skipping a band. depth is the camY shift for vertical parallax. Exceptions are
	 * swallowed, so a bad layer does not stop paint.
	 */
	private static void drawLayer(Graphics2 g, int layerIdx, int depth, int topColor, int bottomColor) {
		try {
			int i = layerIdx - 1;

			// Advance the layer's own scroll offset by its speed
			if (layerOffset[i] != 0.0f) {

				// The offset grows every frame and is never wrapped; the modulo on scrollX below
				// keeps tile positions in range.
				layerOffset[i] = layerOffset[i] + (layerSpeed[i] / Graphics2.timeScale);
			}

			int cameraY = Camera.camY;
			float cameraPosX = Camera.camX;

			// Tile the layer image across the screen; layerMode sets the
			// X parallax divisor.
			if (layerMode[i] != 0) {
				// E.g. camX = 100, offset 0 and mode 3 give scrollX = -100/6 ≈ -16.7; with width
				// 120 the tiles start there and step by 119, so neighbours overlap by one pixel.
				float scrollX = -((cameraPosX + layerOffset[i])
						/ (layerMode[i] << 1));
				int wrapWidth = layerWidth[i];
				for (float posX = scrollX % wrapWidth; posX < screenWidth; posX += wrapWidth - 1) {
					g.drawImage(layerImages[i], posX,
							layerY[i] - (depth > 0 ? cameraY >> depth : 0), 0);
				}
			} else {
				// Mode 0 tiles from x = 0 with no horizontal scroll.
				for (int posX = 0; posX < screenWidth; posX += layerWidth[i]) {
					g.drawImage(layerImages[i], posX,
							layerY[i] - (depth > 0 ? cameraY >> depth : 0), 0);
				}
			}

			int endColor;
			int fillY;
			int fillH;

			if (topColor != -1) {
				endColor = topColor;
				// For the farthest layer, the top band runs from the camera-shifted screen top
				// down to this layer's Y. For the others it runs from the bottom of layer i-1 to
				// the top of this one.
				if (i == layerCount - 1) {
					fillY = -(cameraY >> depth);
					fillH = layerY[i];
					drawSegment(g, endColor, 0, fillY, screenWidth, fillH, depth);
				} else {
					fillY = layerY[i - 1] + layerHeight[i - 1];
					fillH = layerY[i] - (layerY[i - 1] + layerHeight[i - 1]);
					drawSegmentShifted(g, endColor, 0, fillY, screenWidth, fillH, depth);
				}
			}

			if (bottomColor != -1) {
				endColor = bottomColor;
				// The front layer's band runs to the screen bottom; the others run from this
				// layer's bottom to 200 px past the top of layer i-1.
				if (i == 0) {
					fillY = layerY[i] + layerHeight[i];
					fillH = screenHeight - (layerY[i] + layerHeight[i]);
					drawSegmentShifted(g, endColor, 0, fillY, screenWidth, fillH, depth);
					return;
				}
				fillY = layerY[i] + layerHeight[i];
				fillH = layerY[i - 1] - (layerY[i] + layerHeight[i]) + 200;
				drawSegmentShifted(g, endColor, 0, fillY, screenWidth, fillH, depth);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Base line for layoutLayers, recomputed by every loadBackground call.
	 */
	private static int horizonY;
	private static int[] cloudY;
	private static int[] cloudX;
	/**
	 * Starts at 2; ids 0 and 12 set 3 and 6, and that value carries over to later loads.
	 */
	private static int cloudCount = 2;
	private static int[] layerTopColor;
	// per-layer border colors computed at load
	private static int[] layerBottomColor;
	/**
	 * Set only at the end of a full load; the layered paint path needs it.
	 */
	private static boolean ready;
	/**
	 * Chooses the single-image background in both load and paint, and suppresses the weather
	 * layers.
	 */
	public static boolean simpleMode;
	/**
	 * Selects the paint branch; -1 until the first load.
	 */
	public static int bgId = -1;
	private static Image sunImage;
	private static int sunX;
	private static int sunY;
	private static Image cloudImage;
	private static Image bgImage;
	// per-layer scroll offset
	private static float[] layerOffset;
	// per-layer scroll speed
	private static float[] layerSpeed;
	// [0..4] vertical offsets
	private static int[] layerY = new int[5];
	// images for each layer
	private static Image[] layerImages;
	// actual widths after load
	private static int[] layerWidth;
	// actual heights after load
	private static int[] layerHeight;
	private static int layerCount = 0;
	// per-layer parallax divisor
	private static int[] layerMode;
	private static boolean dirty;
	private static int screenHeight;
	private static int screenWidth;
	/**
	 * Together with lastType, holds the last loaded id for the early return; stored as a byte.
	 */
	private static byte lastBgId = -1;
	private static byte lastType = -1;
}
