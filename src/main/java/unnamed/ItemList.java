package unnamed;

import java.util.Vector;

/**
 * A Vector with a name (the name only labels the list, like NamedTable's). The statics are the
 * registry of item templates: every ItemInfo of the item table, keyed by the decimal text of its
 * id.
 */
public final class ItemList extends Vector
{
    public static NamedTable templates = new NamedTable("templates");
    private String name;

    public ItemList(final String name) {
        this.name = name;
    }

    public static void add(final ItemInfo template) {
        templates.putEntry(String.valueOf(template.id), template);
    }

    /**
     * Null when no template has that id.
     */
    public static ItemInfo get(final String id) {
        return (ItemInfo) templates.get(id);
    }
}
