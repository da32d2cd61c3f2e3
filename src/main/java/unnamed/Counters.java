/*
 * Holds three int counters, all zero at construction, and an enabled flag that starts true.
 */
package unnamed;

public final class Counters {

    private int values[];

    private boolean enabled;

    public Counters() {
        values = new int[3];
        enabled = true;
    }

}
