package unnamed;

/**
 * One item entry of the shop, bag, chest, carried and worn tables (Soldier.gunTable,
 * emptyTable, secondaryTable, primaryTable, teamTable): the item template and what the server
 * sent for this copy of it. goldPrice is paid in money, diamondPrice in diamonds; 0 means that
 * currency is not offered.
 */
public final class Slot {
    public ItemInfo info;
    public Stat[] stats;
    public int count;
    public int durability;
    public String name;
    public String description;
    public byte equipSlot;
    public int position;
    /** Set on a carried item that the bag also holds. */
    public boolean special;
    public int goldPrice;
    public int diamondPrice;
    public String goldText;
    public String diamondText;
    /** Set once the item's options have been read. */
    public int optionInfo;
}
