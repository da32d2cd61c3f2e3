package unnamed;

/**
 * One mission of the mission list: progress counts towards required.
 */
public final class Mission {
    public byte id;
    public byte level;
    public String name;
    public String reward;
    public int required;
    public int progress;
}
