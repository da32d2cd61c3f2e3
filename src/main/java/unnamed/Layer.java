/*
 * Abstract drawable whose register() appends it to GameScreen.layers.
 */
package unnamed;

public abstract class Layer {
    public abstract void paint(Graphics2 g);

    public void update() {}

    public void register() {
        selnoVo.GameScreen.layers.addElement(this);
    }
}
