package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import selnoVo.GameScreen;
import selnoVo.MyMidlet;

/**
 * A one-line text field drawn on the canvas: caption, text (starred for a password) and a blinking
 * cursor while focused. Keys typed on the canvas go in place through handleKey; activate(), or the
 * field's command on a soft key, opens the phone's own TextBox editor, which
 * TextBoxCommandListener closes, setting submitted.
 */
public final class Avatar implements ActionListener {

    private static final int MAX_LENGTH = 100;

    public int x;
    public int y;
    public int width;
    public int height;
    public boolean focused;
    public String title;
    public boolean editable = true;
    public boolean submitted;
    /** The soft-key item that opens the editor. */
    public MenuItem command = new MenuItem("Nhập", this, 1, null);

    private String text = "";
    private int inputType;
    private int blink;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /**
     * 0 any text, 1 digits, 2 password, 3 code or serial.
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    /**
     * Readies the field for a new prompt.
     */
    public void open() {
        submitted = false;
        blink = 0;
    }

    /**
     * Opens the phone's editor on the field's text, unless the field is read-only.
     */
    public void activate() {
        if (!editable) {
            return;
        }
        int constraints = TextField.ANY;
        if (inputType == 1) {
            constraints = TextField.PHONENUMBER;
        } else if (inputType == 2) {
            constraints = TextField.ANY | TextField.PASSWORD;
        }
        TextBox box = new TextBox(title, text, MAX_LENGTH, constraints);
        box.addCommand(new Command(ConfigForm.getModeLabel(), Command.OK, 1));
        box.addCommand(new Command(ConfigForm.getStatusText(), Command.CANCEL, 2));
        box.setCommandListener(new TextBoxCommandListener(this, box));
        Display.getDisplay(MyMidlet.midlet).setCurrent(box);
    }

    public void onCommand(int id, Object data) {
        activate();
    }

    /**
     * A printable key code adds its character (digits only in a digit field); the clear key (-8)
     * and backspace (8) take the last one off.
     */
    public void handleKey(int keyCode) {
        if (!editable) {
            return;
        }
        if ((keyCode == -8 || keyCode == 8) && text.length() > 0) {
            text = text.substring(0, text.length() - 1);
        } else if (keyCode >= 32 && keyCode != 127 && text.length() < MAX_LENGTH
                && (inputType != 1 || keyCode >= '0' && keyCode <= '9')) {
            text = text + (char) keyCode;
        }
        blink = 0;
    }

    /**
     * Blinks the cursor; on a touch phone a tap inside an editable field is consumed and opens the editor.
     */
    public void update() {
        blink++;
        if (GameScreen.hasTouch && editable && GameScreen.pointerTapped && GameScreen.isTouchInRect(x, y, width, height)) {
            GameScreen.pointerTapped = false;
            activate();
        }
    }

    public void paint(Graphics2 g) {
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, width, height);
        g.setColor(focused ? 0xFF8000 : 0x808080);
        g.drawFrame(x, y, width, height, false);
        StringBuffer shown = new StringBuffer();
        if (title != null && title.length() > 0) {
            shown.append(title).append(": ");
        }
        if (inputType == 2) {
            for (int i = 0; i < text.length(); i++) {
                shown.append('*');
            }
        } else {
            shown.append(text);
        }
        if (focused && blink % 10 < 5) {
            shown.append('|');
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setClip(x + 1, y + 1, width - 2, height - 2);
        // Text longer than the field keeps its end in view.
        int textWidth = Fonts.regular.getWidth(shown.toString());
        int textX = textWidth > width - 6 ? x + width - 3 - textWidth : x + 3;
        Fonts.regular.drawString(g, shown.toString(), textX, y + (height - Fonts.regular.getHeight()) / 2, 0);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
