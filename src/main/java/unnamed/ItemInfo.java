package unnamed;

/**
 * Plain data for one item. Fields are set by callers.
 */
public final class ItemInfo {
    public int id;
    public String name;
    public String description;
    public int price;
    public int amount;
    public int type;
}
