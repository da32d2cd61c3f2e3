/*
 * Modal prompt that shows wrapped text above one or two input fields. The constructor sizes and
 * places cardField. setupCardPrompt then adds serialField 30 pixels above it and gives it focus,
 * while showPrompt keeps only cardField with a chosen input type. One of these two must run before
 * paint, which reads lines. Each frame, checkCollisions moves focus, updates the fields and picks
 * the right command; activate opens cardField and makes this dialog the active popup.
 */
package unnamed;

import selnoVo.GameScreen;

/**
 * Dialog for entering a card code and a serial number
 */
public final class CardEntryDialog extends GameScene
{
	private String[] lines;
	public Avatar cardField;
	public Avatar serialField;
	
	private int lineOffset = 0;
	private MenuItem cancelButton;
	public CardEntryDialog()
	{
		// On touch screens the whole layout is raised 15 pixels.
		if(GameScreen.hasTouch)
			lineOffset = 15;
		cardField = new Avatar();
		// Field width is the screen width less 70, capped at 300, and centred: a 240-wide screen
		// gives width 170 at x 35.
		cardField.width = GameScreen.screenWidth - 70;
		if(cardField.width > 300)
			cardField.width = 300;
		cardField.x = (GameScreen.screenWidth - cardField.width) >> 1;
		cardField.y = GameScreen.screenHeight - MenuBase.textHeight - 58 - lineOffset;
		cardField.height = 2 + MenuBase.textHeight;
		cardField.focused = true;
		
		cardField.command.posX = GameScreen.screenWidth / 2 + 5;
		cardField.command.posY = cardField.y + 40;
		if(!GameScreen.hasTouch)
		rightCommand = cardField.command;
	}
	
	/**
	 * okButton becomes centerCommand and its label is overwritten with OK; on touch screens both
	 * buttons sit side by side 40 pixels below cardField's top.
	 */
	public final void setupCardPrompt(String prompt, MenuItem okButton, MenuItem cancelButton)
	{
		cardField.title = "Mã thẻ";
		cardField.setText("");
		cardField.setInputType(1);
		
		serialField = new Avatar();
		serialField.title = "Số seri";
		serialField.setInputType(3);
		
		serialField.width = cardField.width;//width
		serialField.height = cardField.height;
		serialField.x = cardField.x;//x
		serialField.y = cardField.y - 30;//y
		// serialField starts focused, so exactly one field holds focus, which the focus toggles in
		// checkCollisions rely on.
		serialField.focused = true;
		cardField.focused = false; //active
		
		serialField.command.posX = GameScreen.screenWidth / 2 + 5; //touch command x
		serialField.command.posY = cardField.y + 40; //touch command y
		if(!GameScreen.hasTouch)
		rightCommand = serialField.command;
		
		//default label for the cancel button
		if(cancelButton.label.equals(""))
			cancelButton.label = ConfigForm.getStatusText();
		
		//prompt information string
		lines = Fonts.layoutFont.splitLines(prompt, GameScreen.screenWidth - 40);
		
		if(GameScreen.hasTouch)
		{
			okButton.posX = GameScreen.screenWidth / 2 - 80;
			okButton.posY = cardField.y + 40;
			cancelButton.posX = GameScreen.screenWidth / 2 + 5;
			cancelButton.posY = okButton.posY;
		}
		
		this.cancelButton = cancelButton;
		this.centerCommand = okButton;
		this.centerCommand.label = "OK";
	}
	/**
	 * Single-field variant: serialField is left as it is, so after an earlier setupCardPrompt both
	 * fields stay on screen.
	 */
	public final void showPrompt(String prompt, MenuItem okButton, MenuItem cancelButton, int textType)
	{
		cardField.setText("");
		cardField.setInputType(textType);
		
		//default label for the cancel button
		if(cancelButton.label.equals(""))
			cancelButton.label = ConfigForm.getStatusText();
		
		//prompt information string
		lines = Fonts.layoutFont.splitLines(prompt, GameScreen.screenWidth - 40);
		
		if(GameScreen.hasTouch)
		{
			okButton.posX = GameScreen.screenWidth / 2 - 80;
			okButton.posY = cardField.y + 40;
			cancelButton.posX = GameScreen.screenWidth / 2 + 5;
			cancelButton.posY = okButton.posY;
		}
		
		this.cancelButton = cancelButton;
		this.centerCommand = okButton;
		this.centerCommand.label = "OK";
	}
	public final void paint(Graphics2 g)
	{
		// The frame and text block grow upward by 30 pixels when serialField exists; the frame is
		// 85 pixels high on touch screens and 65 otherwise.
		MenuBase.drawFrameAlt(g, cardField.x - 10, GameScreen.screenHeight - 105 - lineOffset - (serialField!=null?30:0), cardField.width + 20, (GameScreen.hasTouch?85:65)+(serialField!=null?30:0));
		// Text starts above a fixed baseline by half the line count times the line height, so 4
		// lines of height 14 start at screenHeight-123.
		int y = GameScreen.screenHeight - 45 - 50 - (lines.length >> 1) * Fonts.layoutFont.getHeight() - (serialField!=null?30:0);
		for(int i = 0; i < lines.length; i++)
		{
			Fonts.promptFont.drawString(g, lines[i], GameScreen.halfWidth, y - lineOffset, 2);
			y += Fonts.layoutFont.getHeight();
		}
		if(serialField!=null)
			serialField.paint(g);
		cardField.paint(g);
		super.paint(g);
	}
	public final void handleKey(int button)
	{
		// Keys go only to the focused field, and then to the scene.
		if(cardField.focused)
			cardField.handleKey(button);
		if(serialField!=null)
			if(serialField.focused)
				serialField.handleKey(button);
		super.handleKey(button);
	}
	public final void checkCollisions()
	{
		// Recomputed every frame, replacing the rightCommand set in the constructor or in
		// setupCardPrompt. While the focused field is empty, the cancel button takes that slot.
		Avatar field = serialField!=null && serialField.focused ? serialField : cardField;
		if(field.getText().equals(""))
		rightCommand = cancelButton;
		else
		rightCommand = field.command;
		if(serialField!=null)
		{
			if(GameScreen.keyPressed[2])
			{
				GameScreen.keyPressed[2] = false;
				cardField.focused = !cardField.focused;
				serialField.focused = !serialField.focused;
			}else if(GameScreen.keyPressed[8])
			{
				GameScreen.keyPressed[8] = false;
				cardField.focused = !cardField.focused;
				serialField.focused = !serialField.focused;
			}
			serialField.update();
		}
		cardField.update();
		super.checkCollisions();
		// A button has answered the prompt: its editor's text is spent, so no chat check sends it later.
		if(GameScreen.activePopup != this)
		cardField.submitted = false;
	}
	
	public final void activate()
	{
		cardField.open();
		GameScreen.activePopup = this;
	}
}
