package unnamed;

/**
 * One squad ("biệt đội") offer of the squad list: goldPrice is its price in money,
 * diamondPrice in diamonds, -1 where that currency is not offered.
 */
public final class Team {
    public byte id;
    public String name;
    public int goldPrice;
    public int diamondPrice;
    public int requiredLevel;
    public int hours;
}
