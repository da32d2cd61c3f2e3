/*
 * Public fields for one player; name and info start empty, not null.
 */
package unnamed;

public final class PlayerEntry {
    public byte type;
    public byte status;
    public byte gender;
    public byte level;
    public String name = "";
    public String info = "";
    public int score;
}
