package unnamed;

/**
 * One option kind of the item table: its id (its index in the table) and the name that option
 * lines show. table holds every kind, in the order the item table lists them.
 */
public final class StatKind {
    public static StatKind[] table = new StatKind[0];
    public int id;
    public String name;
}
