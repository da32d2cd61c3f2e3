package unnamed;

/**
 * Receives the action of a MenuItem: MenuItem.activate() hands it the item's action id and data.
 */
public interface ActionListener {
    void onCommand(int id, Object data);
}
