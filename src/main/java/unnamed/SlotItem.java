package unnamed;

/**
 * One sprite of a part group (SlotArray): the sprite index and where it sits relative to the
 * pose point.
 */
public final class SlotItem {
    public short spriteId;
    public byte offsetX;
    public byte offsetY;
}
