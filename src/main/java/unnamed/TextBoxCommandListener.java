package unnamed;

import selnoVo.GameScreen;
import selnoVo.MyMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

//=== Listener — applies the entered text on OK, then returns to the full‑screen game canvas.
final class TextBoxCommandListener implements CommandListener {

	TextBoxCommandListener(Avatar field, TextBox box) {
		this.field = field;
		this.textInput = box;
	}

	public final void commandAction(Command command, Displayable disp) {
		// Only the command whose label equals ConfigForm.getModeLabel() applies the text; any
		// other command discards it.
		if (command.getLabel().equals(ConfigForm.getModeLabel())) {
			// Apply the entered text when the OK command is chosen.
			field.setText(textInput.getString());
		}

		// Every command, whether or not it applied the text, returns to the full-screen game
		// canvas and sets submitted.
		Display.getDisplay(MyMidlet.midlet).setCurrent(GameScreen.instance);
		GameScreen.instance.setFullScreenMode(true);
		field.submitted = true;
	}

	private Avatar field;
	private final TextBox textInput;
}
