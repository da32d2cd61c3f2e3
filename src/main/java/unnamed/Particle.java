package unnamed;

/**
 * A map point, or a pair of points (from x, y to x2, y2). Projectile keeps kind 48's flash points
 * as single points, and queues follow-up beams in ObjectRegistry.targets as pairs.
 */
public final class Particle {

	public int x;
	public int y;
	public int x2;
	public int y2;

	public Particle(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Particle(int x1, int y1, int x2, int y2) {
		this.x = x1;
		this.y = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
