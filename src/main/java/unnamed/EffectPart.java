package unnamed;

/**
 * One rectangle of an effect's image, as EffectData reads it: an id and the source x, y, width
 * and height, each a signed byte.
 */
public final class EffectPart {

	public byte partId;
	public byte srcX;
	public byte srcY;
	public byte width;
	public byte height;

	public EffectPart() {
	}
}
