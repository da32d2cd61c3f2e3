package unnamed;

/**
 * update does nothing unless a subclass overrides it.
 */
public abstract class RenderEntity {
    public abstract void paint(Gfx g);

    public void update() {}

    /**
     * Appends this entity to the shared layers list.
     */
    public void register() {
        selnoVo.instance.layers.addElement(this);
    }
}
