package unnamed;

/**
 * One row of the room list. roomType -1 is an area heading (its text in name); roomId -1 is the
 * row that creates a room in area tier. name, label and playerCount start as empty strings,
 * since the list draws all three on every other row.
 */
public final class CharacterStats {
    public byte roomType;
    public byte roomId;
    public byte tier;
    public byte mapId;
    public String name = "";
    public String label = "";
    public String playerCount = "";
    public int money;
}
