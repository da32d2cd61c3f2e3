package unnamed;

import selnoVo.GameScreen;

/**
 * A weather layer over the whole screen, drawn in screen coordinates (TrainingScreen restores its
 * clip and camera translation afterwards). Type 3 is rain: count streaks falling fast. Every other
 * type is count flakes falling slowly and swaying. Both drift with TrainingScreen.windSpeed and
 * come back in at the top once they leave the screen.
 */
public final class WeatherEffect {

	private byte type;
	private int[] xs;
	private int[] ys;
	private int[] speeds;

	public WeatherEffect(byte type, int count) {
		this.type = type;
		xs = new int[count];
		ys = new int[count];
		speeds = new int[count];
		for (int i = 0; i < count; i++) {
			xs[i] = MathUtils.randomRange(0, GameScreen.screenWidth);
			ys[i] = MathUtils.randomRange(0, GameScreen.screenHeight);
			speeds[i] = type == 3 ? MathUtils.randomRange(8, 14) : MathUtils.randomRange(1, 3);
		}
	}

	public final void update() {
		for (int i = 0; i < xs.length; i++) {
			ys[i] += speeds[i];
			xs[i] += TrainingScreen.windSpeed / 20;
			if (type != 3 && (GameScreen.frameCount + i * 7) % 20 < 10) {
				xs[i]++;
			} else if (type != 3) {
				xs[i]--;
			}
			if (ys[i] > GameScreen.screenHeight) {
				ys[i] = -10;
				xs[i] = MathUtils.randomRange(0, GameScreen.screenWidth);
			}
			if (xs[i] < -10) {
				xs[i] += GameScreen.screenWidth + 20;
			} else if (xs[i] > GameScreen.screenWidth + 10) {
				xs[i] -= GameScreen.screenWidth + 20;
			}
		}
	}

	public final void paint(Graphics2 g) {
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		if (type == 3) {
			g.setColor(0xA8C8E8);
			for (int i = 0; i < xs.length; i++) {
				g.drawLine(xs[i], ys[i], xs[i] + TrainingScreen.windSpeed / 10, ys[i] + 7);
			}
		} else {
			g.setColor(0xF0F0F0);
			for (int i = 0; i < xs.length; i++) {
				g.fillRect(xs[i], ys[i], 3, 3);
			}
		}
	}
}
