package unnamed;

/**
 * A pair of ints; its only caller builds one and keeps nothing of it.
 */
public final class IntPair {
    public IntPair(int first, int second) {
    }
}
