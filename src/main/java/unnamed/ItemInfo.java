package unnamed;

/**
 * Plain data for one item, set by its constructor.
 * The item table (GameMessageHandler.readItemData) gives one template per item, in this order:
 * type, level, name, description, two bytes the client does not use, iconId (the icon sprite)
 * and partId (the part group, GameScreen.itemGroups, that wearing the item draws).
 */
public final class ItemInfo {
    public int id;
    public String name;
    public String description;
    public int price;
    public int amount;
    public byte type;
    public byte level;
    public short iconId;
    public short partId;

    public ItemInfo(short id, byte type, byte level, String name, String description, byte unused1,
            byte unused2, short iconId, short partId, boolean unused3) {
        this.id = id;
        this.type = type;
        this.level = level;
        this.name = name;
        this.description = description;
        this.iconId = iconId;
        this.partId = partId;
    }
}
