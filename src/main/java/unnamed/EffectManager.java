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
			if (((SkillEffect) effects.elementAt(i)).speed == 0) {
				((SkillEffect) effects.elementAt(i)).drawScaled(g);
			}
		}
	}

	public static void drawTopEffects(Graphics2 g) {
		for (int i = 0; i < effects.size(); i++) {
			if (((SkillEffect) effects.elementAt(i)).speed == 3) {
				((SkillEffect) effects.elementAt(i)).drawAtPosition(g);
			}
		}
	}

	public static void updateEffects() {
		for (int i = 0; i < effects.size(); i++) {
			((SkillEffect) effects.elementAt(i)).update();
		}
	}

	static {
		effects = new ItemList("vEff");
	}
}
