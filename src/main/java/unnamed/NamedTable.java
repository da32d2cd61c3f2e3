/*
 * A Hashtable carrying a name given at construction. putEntry stores a String key through the
 * ordinary put, so Hashtable's rejection of null keys and values applies.
 */
package unnamed;

import java.util.Hashtable;

public final class NamedTable extends Hashtable
{
    private String name;

    public NamedTable(final String name) {
        this.name = name;
    }

    public final synchronized void clear() {
        super.clear();
    }

    public final synchronized Object putEntry(final String key, final Object value) {
        new StringBuffer("HASSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS name= ").append(this.name).toString();
        MathUtils.placeholder();
        return super.put(key, value);
    }
}
