/*
 * Profile record whose id starts at -1, with a 10-by-5 short table.
 */
package unnamed;

public final class ProfileData {
    public String name;
    public int id = -1;
    public byte kind;
    public byte flags;
    public short[][] values = new short[10][5];

    public ProfileData() {
        new BaseHolder();
    }
}
