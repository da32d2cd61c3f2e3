package unnamed;

public final class EffectManager {

	public static ItemList effects;

	public static void addEffect(SkillEffect fx) {
		if (BackgroundScene.simpleMode == true) {
			return;
		}
		effects.addElement(fx);
	}

	public static void drawEffects(Graphics2 g) {
		for (int i = 0; i < effects.size(); i++) {
			if (((SkillEffect) effects.elementAt(i)).layer == 0) {
				((SkillEffect) effects.elementAt(i)).drawScaled(g);
			}
		}
	}

	public static void drawTopEffects(Graphics2 g) {
		for (int i = 0; i < effects.size(); i++) {
			if (((SkillEffect) effects.elementAt(i)).layer == 3) {
				((SkillEffect) effects.elementAt(i)).drawAtPosition(g);
			}
		}
	}

	public static void updateEffects() {
		for (int i = 0; i < effects.size(); i++) {
			((SkillEffect) effects.elementAt(i)).update();
		}
	}

	/** Drops every effect; BackgroundScene calls it on each background load. */
	public static void reset() {
		effects.removeAllElements();
	}

	/**
	 * Adds one background effect at a random point above the horizon (two thirds down the screen).
	 * Layer 0 makes drawEffects draw it with the background's parallax (SkillEffect.drawScaled).
	 */
	public static void spawn() {
		SkillEffect fx = new SkillEffect(0, MathUtils.randomRange(0, MenuBase.screenWidth), MathUtils.randomRange(0, (MenuBase.screenHeight << 1) / 3), 0, 0, 0);
		fx.layer = 0;
		addEffect(fx);
	}

	static {
		effects = new ItemList("vEff");
	}
}
