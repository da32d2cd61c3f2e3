package unnamed;

/**
 * One frame of an effect, as EffectData reads it: for each entry an x and y offset and the id of
 * the EffectPart drawn there.
 */
public final class EffectFrame {

	public short[] xs;
	public short[] ys;
	public byte[] partIds;

	public EffectFrame() {
	}
}
