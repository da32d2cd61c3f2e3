/*
 * Abstract screen base holding left, centre and right softkey items. paint resets translation and
 * clip to the full screen before drawing the softkeys. handleKey turns raw key codes into flags in
 * GameScreen's shared keyHeld and keyPressed arrays. checkCollisions reads those flags or a
 * pointer press to activate the matching item, then wipes all key state, so a flag must be set
 * before that call in the same frame to take effect.
 */
package unnamed;

import selnoVo.GameScreen;

/*
   Base class for screens with up to three softkey menu items.
   Supplies the common softkey painting, key mapping and activation.
*/

public abstract class GameScene {

    public MenuItem leftCommand;
    public MenuItem centerCommand;
    public MenuItem rightCommand;

    public void paint(Graphics2 g) {
        // Undoes any camera translation so the softkeys are placed in screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.softKeyBar.drawSoftKeys(g, this.leftCommand, this.centerCommand, this.rightCommand);

    }

    public void handleKey(int keyCode) {
        // Two raw codes map to each slot; slots 12, 5 and 13 are the ones checkCollisions reads
        // for the left, centre and right items.
        switch (keyCode) {
            case -39:
            case -2:
                // This case falls through into default, which returns.
                GameScreen.keyHeld[8] = true;
                GameScreen.keyPressed[8] = true;
            default:
                return;
            case -38:
            case -1:
                GameScreen.keyHeld[2] = true;
                GameScreen.keyPressed[2] = true;
                return;
            case -22:
            case -7:
                GameScreen.keyHeld[13] = true;
                GameScreen.keyPressed[13] = true;
                return;
            case -21:
            case -6:
                GameScreen.keyHeld[12] = true;
                GameScreen.keyPressed[12] = true;
                return;
            case -5:
            case 10:
                GameScreen.keyHeld[5] = true;
                GameScreen.keyPressed[5] = true;
        }
    }

    public void checkCollisions() {
        // A pointer press on the item counts the same as the key. Tap, release and active-button
        // state are cleared before activate, so the action does not see the press that started it.
        if (this.centerCommand != null && (GameScreen.keyPressed[5] || MenuBase.isButtonPressed(this.centerCommand))) {
            GameScreen.keyPressed[5] = false;
            GameScreen.pointerTapped = false;
            MenuBase.activeButton = -1;
            GameScreen.pointerReleased = false;
            if (this.centerCommand != null) {
                this.centerCommand.activate();
            }
            MenuBase.activeButton = -1;
        }

        // Items are tested one after another, so a single call can activate several items if
        // several flags are set.
        if (this.leftCommand != null && (GameScreen.keyPressed[12] || MenuBase.isButtonPressed(this.leftCommand))) {
            GameScreen.keyPressed[12] = false;
            GameScreen.pointerTapped = false;
            MenuBase.activeButton = -1;
            GameScreen.pointerReleased = false;
            if (this.leftCommand != null) {
                this.leftCommand.activate();
            }
            MenuBase.activeButton = -1;
        }

        if (this.rightCommand != null && (GameScreen.keyPressed[13] || MenuBase.isButtonPressed(this.rightCommand))) {
            GameScreen.keyPressed[13] = false;
            GameScreen.pointerTapped = false;
            GameScreen.pointerReleased = false;
            MenuBase.activeButton = -1;
            if (this.rightCommand != null) {
                this.rightCommand.activate();
            }
            MenuBase.activeButton = -1;
        }

        // Every call wipes all key flags, so a press not consumed above is lost.
        GameScreen.clearPressedKeys();
        GameScreen.clearHeldKeys();
    }
}
