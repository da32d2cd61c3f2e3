package unnamed;

/**
 * One option of an item: its kind and value. diff and missing are set when the item is compared
 * with the worn one: diff is the gain over it, and missing marks an option only the worn item
 * has.
 */
public final class Stat {
    public StatKind kind;
    public int value;
    public int diff;
    public boolean missing;

    public Stat() {
    }

    /**
     * A kind id that StatKind.table does not hold leaves kind null.
     */
    public Stat(byte kind, int value) {
        if (kind >= 0 && kind < StatKind.table.length) {
            this.kind = StatKind.table[kind];
        }
        this.value = value;
    }

    public String getName() {
        if (kind == null) {
            return "";
        }
        return kind.name;
    }

    /**
     * The option's line: the kind's name and the value. An option without a kind gives "", which
     * the item details skip.
     */
    public String describe() {
        if (kind == null) {
            return "";
        }
        return getName() + value;
    }
}
