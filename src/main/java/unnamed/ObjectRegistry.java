package unnamed;

import java.util.Vector;

/**
 * The shots of the match (TrainingScreen.shots). queueBattle hands a shot to the match step
 * scheduler (ActionRunner), which launches it once no other shot is in flight: one Projectile per
 * path goes into objects, active is set, and the camera follows the first one. Each Projectile
 * reports its end through recordProjectile; when the last one has, active clears and the next
 * queued step may start. The statics describe the shot in flight for Projectile.
 */
public final class ObjectRegistry {

	/**
	 * A shot is in flight.
	 */
	public static boolean active;
	public static ItemList objects = new ItemList("objects");
	public static Vector nodes = new Vector();
	/**
	 * Angle of the swing and laser kinds (14, 40, 49), from the fire message.
	 */
	public static int aimAngle;
	/**
	 * Ticks after launch at which kinds 17 and 19 go off (the shot's second power bar).
	 */
	public static int forceTicks;
	/**
	 * The shot's effect value; kinds 17 and 19 go off at forceTicks only above 1.
	 */
	public static int mode;
	/**
	 * Beams (Particle pairs, from x, y to x2, y2) that explosions queue; drawn once targetsReady.
	 */
	public static ItemList targets = new ItemList("targets");
	public static boolean targetsReady;
	public static boolean debugDraw;
	/**
	 * Shells of the last fire message.
	 */
	public static int bulletCount;

	/**
	 * 1 for a critical shot, else 0: it picks the heavier launch, trail and blast effects.
	 */
	public byte side;
	/**
	 * Stage of the shot's special blast, set by Projectile (1 cleared, 4 rocket dropped, +3 armed).
	 */
	public int phase;
	/**
	 * 1 while the current player's rage is full.
	 */
	public byte flag;

	public ObjectRegistry() {
	}

	/**
	 * A new match: no shot in flight or queued, and none of the last match's shot values.
	 */
	public static void reset() {
		ActionRunner.finishAll();
		targets.removeAllElements();
		targetsReady = false;
		aimAngle = 0;
		forceTicks = 0;
		mode = 0;
		bulletCount = 0;
	}

	/**
	 * Queues one shot: pathX[i]/pathY[i] is the path of its i-th shell (kind 48 also takes its
	 * flash points from pathX2[i]/pathY2[i]). critical is the critical flag, power the effect value
	 * and secondPower the second power bar.
	 */
	public final void queueBattle(final byte critical, final byte shooterSlot, final byte bulletType, final short[][] pathX, final short[][] pathY,
			final byte power, final byte secondPower, final short[][] pathX2, final short[][] pathY2, int unused) {
		ActionRunner.add(new Runnable() {
			public void run() {
				launch(critical, shooterSlot, bulletType, pathX, pathY, power, secondPower, pathX2, pathY2);
			}
		});
		ActionRunner.run();
	}

	private void launch(byte critical, byte shooterSlot, byte bulletType, short[][] pathX, short[][] pathY, byte power, byte secondPower,
			short[][] pathX2, short[][] pathY2) {
		side = critical;
		mode = power;
		forceTicks = secondPower;
		phase = 0;
		active = true;
		for (int i = 0; i < pathX.length; i++) {
			if (bulletType == 48) {
				objects.addElement(new Projectile(bulletType, pathX[i], pathY[i], shooterSlot, pathX2[i], pathY2[i]));
			} else {
				objects.addElement(new Projectile(bulletType, pathX[i], pathY[i], shooterSlot));
			}
		}
		if (objects.size() > 0) {
			TrainingScreen.camera.followTarget((Projectile) objects.elementAt(0));
		} else {
			active = false;
		}
	}

	/**
	 * A shell has ended (hit, or off the map when hit is false). After the last one the shot is
	 * over and the next queued step may run.
	 */
	public final void recordProjectile(Projectile projectile, boolean hit, int x, int y, int lastX, int lastY, byte owner) {
		objects.removeElement(projectile);
		if (objects.size() == 0 && active) {
			active = false;
			ActionRunner.run();
		}
	}

	public final void update() {
		for (int i = objects.size() - 1; i >= 0; i--) {
			if (i < objects.size()) {
				((Projectile) objects.elementAt(i)).update();
			}
		}
		if (targetsReady) {
			for (int i = 0; i < targets.size(); i++) {
				Particle beam = (Particle) targets.elementAt(i);
				TrainingScreen.particles.addBeam(beam.x, beam.y, beam.x2, beam.y2, 0);
				new BattleEffect(beam.x2, beam.y2, (byte) 9);
			}
			targets.removeAllElements();
			targetsReady = false;
		}
	}

	public final void paint(Graphics2 g) {
		for (int i = 0; i < objects.size(); i++) {
			((Projectile) objects.elementAt(i)).draw(g);
		}
	}

	// The blasts of the special kinds; damage comes from the server, these only show it.

	/**
	 * Kind 4.
	 */
	public final void spawnAt(int x, int y) {
		new BattleEffect(x, y, (byte) 1);
	}

	/**
	 * Kind 14: a blast that also carves the ground.
	 */
	public final void blastAt(int x, int y) {
		new BattleEffect(x, y, (byte) 0);
		TrainingScreen.mapManager.carveHole(x, y, (byte) 14);
	}

	/**
	 * Kind 13.
	 */
	public final void shockAt(int x, int y) {
		new BattleEffect(x, y, (byte) 8);
	}

	/**
	 * Kind 23.
	 */
	public final void freezeAt(int x, int y) {
		new BattleEffect(x, y, (byte) 14);
	}

	/**
	 * Kind 16.
	 */
	public final void healAt(int x, int y) {
		new BattleEffect(x, y, (byte) 2);
	}

	/**
	 * Kind 28.
	 */
	public final void poisonAt(int x, int y) {
		new BattleEffect(x, y, (byte) 15);
	}

	/**
	 * Kind 19 at forceTicks.
	 */
	public final void chargeAt(int x, int y) {
		new BattleEffect(x, y, (byte) 9);
	}

	/**
	 * Kind 17 when armed: radius pieces of debris thrown up from (x, y).
	 */
	public final void spawnBurst(int x, int y, byte radius, int unused) {
		for (int i = 0; i < radius; i++) {
			TrainingScreen.particles.addEffect(x, y, MathUtils.randomRange(-radius, radius), MathUtils.randomRange(-8 - radius / 3, -4), (byte) 3);
		}
	}

	/**
	 * Kind 26 when dropped: the shot's follow-up state (phase, queued beams) starts over.
	 */
	public final void resetArea(int x, int y, int width, int height) {
		phase = 0;
		targets.removeAllElements();
		targetsReady = false;
	}
}
