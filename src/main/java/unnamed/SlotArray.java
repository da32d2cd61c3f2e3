/*
 * Holds a fixed-length array of SlotItem sprites for one part group, where the type number sets
 * the length: types 0 to 5 give 4, 10, 10, 7, 2 and 1 slots.
 */
package unnamed;

public final class SlotArray {
    public SlotItem[] slots;

    /**
     * Any type outside 0..5 leaves slots null.
     */
    public SlotArray(int type) {
        if (type == 0) {
            slots = new SlotItem[4];
        }
        if (type == 1) {
            slots = new SlotItem[10];
        }
        if (type == 2) {
            slots = new SlotItem[10];
        }
        if (type == 3) {
            slots = new SlotItem[7];
        }
        if (type == 4) {
            slots = new SlotItem[2];
        }
        if (type == 5) {
            slots = new SlotItem[1];
        }
    }
}
