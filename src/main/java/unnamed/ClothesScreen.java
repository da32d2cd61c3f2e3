/*
 * Runs a character-creation screen where the player types a name and steps through three option
 * rows, each row index picking part IDs for the shared Soldier.instance. The constructor creates
 * that Soldier and randomizes the rows, so paint, update and onCommand all read an already-built
 * Soldier. Touch input cycles a row on release and highlights it while held; key input moves
 * selectedIndex and the center command cycles the highlighted row. Every change rebuilds
 * statValues from the chosen rows, and command 1000 sends the name plus six Soldier part IDs to
 * CardService.createCharacter.
 */
package unnamed;

import selnoVo.GameScreen;

public final class ClothesScreen extends MenuBase implements ActionListener {

	private int panelX, panelY, panelWidth, panelHeight;
	private Avatar nameField;
	private MenuItem startButton;

	// Selection state
	private int selectedIndex;

	/**
	 * Current choice for each of the three rows. Index 0 picks from optionValues[0], index 1 from
	 * optionValues[1] and also rows 3 to 5, and index 2 from optionValues[2] and the costs,
	 * extraCosts and ammoCounts arrays.
	 */
	private int[] optionIndices = new int[3];
	private static String[][] optionNames = { {"T\u00f3c xanh", "T\u00f3c \u0111en", "T\u00f3c cam", "T\u00f3c l\u00e1 c\u00e2y", "T\u00f3c xanh d\u1ea1"}, {"SWAT", "SAS", "SEAL", "DELTA", "CYBER"}, {"AT", "K98", "MG42", "Banana", "Flint locks", "Rocket", "Boomerang", "Lazer"} };
	/**
	 * Rows 0 to 2 match the three option rows. Rows 3, 4 and 5 have five entries each and are read
	 * with row 1's index to fill auxPart, bodyPart and secondaryGun.
	 */
	private int[][] optionValues = { {0, 6, 11, 16, 21}, {8, 2, 17, 22, 12},  {57, 27, 54, 58, 123, 56, 120, 122}, {10, 4, 20, 25, 15}, {7, 1, 18, 23, 13}, {9, 3, 19, 24, 14} };

	/**
	 * costs, extraCosts and ammoCounts each hold eight entries, one per choice in row 2.
	 */
	private int[] costs = {280, 125, 70, 80, 100, 110, 300, 600};
	private int[] extraCosts = {280, 250, 350, 320, 300, 330, 300, 600};
	private int[] ammoCounts = {1, 2, 3, 4, 5, 3,    1,   1};
	/**
	 * Base stat table with one row per choice in row 1 and six columns. Columns 2 and 5 get the
	 * row-2 costs and extraCosts added on top.
	 */
	private int[][] statValues = { {400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0},
			{0, 0, 0, 0, 40, 0}};
	
	public ClothesScreen() {
		panelWidth = 176;
		panelHeight = 176;
		// Centers the 176 by 176 panel. With a width of 240, for example, panelX is (240 - 176) >>
		// 1 = 32.
		panelX = (MenuBase.screenWidth - panelWidth) >> 1;
		panelY = (MenuBase.screenHeight - panelHeight) >> 1;

		panelY -= 6;
		
		// Soldier.instance must exist before randomizeLoadout, which writes its parts.
		Soldier.instance = new Soldier();
		Soldier.instance.facing = 0;

		randomizeLoadout();

		Soldier.instance.posX = panelX + 43;
		Soldier.instance.posY = panelY + 110;

		nameField = new Avatar();
		nameField.x = panelX + 16;
		nameField.y = panelY + 10;
		nameField.width = 138;
		nameField.height = MenuBase.textHeight + 2;
		nameField.setInputType(0);
		nameField.title = "T\u00ean nh\u00e2n v\u1eadt";
		nameField.focused = true;
		
		selectedIndex = -1;

		startButton = new MenuItem("B\u1eaft \u0111\u1ea7u", this, 1000, null);
		startButton.posX = GameScreen.screenWidth / 2 - 38;
		
		// Puts the 24-pixel-high start button 3 pixels under the panel if it fits, otherwise pins
		// it to the bottom edge. With a height of 320, panelY is 66, and 66 + 176 + 3 + 24 = 269
		// fits, so posY becomes 245.
		if (panelY + panelHeight + 3 + 24 <= MenuBase.screenHeight) {
			startButton.posY = panelY + panelHeight + 3;
		} else {
			startButton.posY = MenuBase.screenHeight - 24;	
		}

		leftButton = startButton;
		
		// Only key-driven devices get the center command 1001, which cycles the highlighted row in
		// onCommand.
		if (GameScreen.hasTouch) {} else {
			centerButton = new MenuItem("", this, 1001, null);	
		}
		
		// Rebuilt from the base values so that the added costs never pile up over earlier choices.
		statValues = new int[][]{ {400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0},
				{0, 0, 0, 0, 40, 0}};
	
		// Example: with row 1 at index 1 and row 2 at index 0, row {0,20,0,0,0,0} becomes
		// {0,20,280,0,0,280}.
		statValues[optionIndices[1]][2] += costs[optionIndices[2]];
		statValues[optionIndices[1]][5] += extraCosts[optionIndices[2]];
	}

	/**
	 * Maps a row number to a Soldier field: 0 sets primaryGun, 1 headPart, 2 weaponId. Any other
	 * index changes nothing.
	 */
	private static void setClothes(short itemId, int index) {
		new StringBuffer("set clothes ").append(itemId).toString();
		MathUtils.placeholder();
		if (index == 0) Soldier.instance.primaryGun = itemId;
		if (index == 1) Soldier.instance.headPart = itemId;
		if (index == 2) Soldier.instance.weaponId = itemId;
	}
	
	@Override
	public final void onShow() {

		// Loads the icons that paint reads from MainMenuPanel.itemIcons for the stat line.
		MainMenuPanel.loadItemIcons();
		
		if (GameScreen.hasTouch) {
			rightButton = new MenuItem(ConfigForm.getInviteLabel(), this, 2000, null);
			rightButton.icon = MenuItem.backIcon;
			rightButton.posX = 5;
			rightButton.posY = 5;
		} else {
			// Without touch, the right softkey follows the nameField's current menu item.
			rightButton = nameField.command;
		}

		super.onShow();
	}

	@Override
	public final void onKeyPress(int keyCode) {
		// selectedIndex -1 means the name field has focus, so keys go to the nameField. 0-2 select
		// the option rows.
		if (selectedIndex == -1) {
			nameField.handleKey(keyCode);
			rightButton = nameField.command;
		}
		super.onKeyPress(keyCode);
	}

	public final void update() {
		Soldier.instance.updateState();

		nameField.update();

		if (GameScreen.hasTouch) {
			// Avatar touch
			if (GameScreen.isTouchInRect(nameField.x, nameField.y, nameField.width, nameField.height)) {
				// A tap inside the name field's rectangle activates it, and the tap flag is
				// consumed so that later handlers do not see the same tap.
				if (GameScreen.pointerTapped) {
					nameField.activate();
					GameScreen.pointerTapped = false;
				}
			}

			if (GameScreen.pointerReleased) {
				// Hit rectangles use the same geometry as paint: 76 by 24 starting at panelY + 40,
				// with 28 pixels between rows.
				selectedIndex = -1;
				int y = panelY + 40;
				for (int i = 0; i < 3; i++) {
					if (GameScreen.isTouchInRect(panelX + panelWidth - 92, y, 76, 24)) {
						GameScreen.resetInputFlags();

						// Steps to the next choice and wraps to 0 past the last. For row 2, index
						// 7 goes back to 0.
						optionIndices[i]++;
						if (optionIndices[i] > optionValues[i].length - 1) {
							optionIndices[i] = 0;
						}
						int value = optionValues[i][optionIndices[i]];
						new StringBuffer("index= ").append(optionIndices[i]).toString();
						MathUtils.placeholder();
						setClothes((short)value, i);
						// Row 1 also drives body, aux and secondary parts from rows 4, 3 and 5 at
						// the same index.
						if (i == 1) {
							value = optionValues[4][optionIndices[i]];
							Soldier.instance.bodyPart = (short)value;
							value = optionValues[3][optionIndices[i]];
							Soldier.instance.auxPart = (short)value;
							value = optionValues[5][optionIndices[i]];
							Soldier.instance.secondaryGun = (short)value;
							new StringBuffer(">>> body=").append(Soldier.instance.headPart).append(", leg=").append(Soldier.instance.bodyPart).toString();
							MathUtils.placeholder();
						}
						
						//update stats
						statValues = new int[][]{ {400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0},
								{0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0},
								{0, 0, 0, 0, 40, 0}};
						
						statValues[optionIndices[1]][2] += costs[optionIndices[2]];
						statValues[optionIndices[1]][5] += extraCosts[optionIndices[2]];

						// Only the first hit row changes. Returning here means super.update() is
						// not reached on this call.
						return;
					}
					y += 28;
				}
			} else if (GameScreen.pointerHeld) {
				int y = panelY + 40;
				for (int i = 0; i < 3; i++) {
					if (GameScreen.isTouchInRect(panelX + panelWidth - 92, y, 76, 24)) {
						selectedIndex = i;
						return;
					}
					y += 28;
				}
				selectedIndex = -1;
			}
		} else {
			// keyPressed[2] steps the focus backward through -1, 2, 1, 0 and keyPressed[8] steps
			// it forward. A row focus swaps the right command to a new 2000 item, and focus -1
			// gives it back to the name field.
			if (GameScreen.keyPressed[2]) {
				GameScreen.clearPressedKeys();
				selectedIndex--;
				if (selectedIndex < -1) {
					selectedIndex = 2;
				}
				if (selectedIndex == -1) {
					nameField.focused = true;
					rightButton = nameField.command;
				} else {
					rightButton = new MenuItem(ConfigForm.getInviteLabel(), this, 2000, null);
					nameField.focused = false;
				}
			}
			if (GameScreen.keyPressed[8]) {
				GameScreen.clearPressedKeys();
				selectedIndex++;
				if (selectedIndex > 2) {
					selectedIndex = -1;
				}
				if (selectedIndex == -1) {
					nameField.focused = true;
					rightButton = nameField.command;
				} else {
					rightButton = new MenuItem(ConfigForm.getInviteLabel(), this, 2000, null);
					nameField.focused = false;
				}
			}
		}

		super.update();
	}

	/**
	 * Picks a random choice for each row, then applies parts and stats exactly as a manual change
	 * does.
	 */
	private void randomizeLoadout() {

		optionIndices[0] = MathUtils.randomRange(0, optionNames[0].length);
		optionIndices[1] = MathUtils.randomRange(0, optionNames[1].length);
		optionIndices[2] = MathUtils.randomRange(0, optionNames[2].length);

		for (int i = 0; i < optionIndices.length; i++) 
		{
			int index = optionIndices[i];
			int value = optionValues[i][index];
			setClothes((short)value, i);
			if (i == 1) 
			{
				value = optionValues[4][index];
				Soldier.instance.bodyPart = (short)value;
				value = optionValues[3][index];
				Soldier.instance.auxPart = (short)value;
				value = optionValues[5][index];
				Soldier.instance.secondaryGun = (short)value;
				new StringBuffer(">>> body=").append(Soldier.instance.headPart).append(", leg=").append(Soldier.instance.bodyPart).toString();
				MathUtils.placeholder();
			}
		}
		
		//Update stats
		statValues = new int[][]{ {400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0},
				{0, 0, 0, 0, 40, 0}};
	
		statValues[optionIndices[1]][2] += costs[optionIndices[2]];	
		statValues[optionIndices[1]][5] += extraCosts[optionIndices[2]];	
	}

	public final void paint(Graphics2 g) {
		BackgroundScene.paint(g);
		
		// Resets the translation to zero so that every coordinate below is in absolute screen
		// pixels.
		g.translate(-g.getTranslateX(), -g.getTranslateY());

		drawFrame(g, panelX, panelY, panelWidth, panelHeight);

		g.drawImage(Soldier.ballImage, Soldier.instance.posX, Soldier.instance.posY, 3);
		Soldier.instance.drawAtPos(g, Soldier.instance.posX, Soldier.instance.posY);
		
		// Shows the ammo count of the chosen row-2 choice 60 pixels above the soldier.
		Fonts.regular.drawString(g, "S\u1ed1 \u0111\u1ea1n: " + ammoCounts[optionIndices[2]], Soldier.instance.posX, Soldier.instance.posY - 60, 2);
		
		int y = panelY + 40;

		for (int i = 0; i < 3; i++) {
			if (selectedIndex == i) {
				// The highlighted row uses the alternate background image.
				g.drawImage(normalBackgroundAlt, panelX + panelWidth - 92, y, 0);
			} else {
				g.drawImage(normalBackground, panelX + panelWidth - 92, y, 0);	
			}

			int index = optionIndices[i];
			Fonts.regular.drawString(g, optionNames[i][index], panelX + panelWidth - 54, y + 7, 2);
			y += 28;
		}

		int x = panelX + 15;
		for(int i = 0; i < MainMenuPanel.itemIcons.length; ++i) {
			g.drawImage(MainMenuPanel.itemIcons[i], x, y		, 0);
			
			int index = optionIndices[1];
			Fonts.regular.drawString(g, "" + statValues[index][i], x + 25, y + 6, 0);
			
			if (i == 2) {
				x = panelX + 15;
				y += 24;
			} else {
				x += 53;	
			}
		}
		
		nameField.paint(g);

		super.paint(g);
	}

	public final void onCommand(int actionId, Object data) {

		new StringBuffer("action = ").append(actionId).toString();
		MathUtils.placeholder();
		// 10020 dismisses the confirmation popup, and 10019 disconnects and returns to the login
		// screen.
		if (actionId == 10020) {
			GameScreen.clearPopup();
		}

		if (actionId == 10019) {
			Client.getInstance().disconnect();
			GameScreen.clearPopup();
			LoginScreen.getInstance().onShow();
		}

		// hasGuestAccount asks for confirmation through actions 10019 and 10020. Without it, the screen
		// disconnects and returns to login at once.
		if (actionId == 2000) {
			if (LoginScreen.getInstance().hasGuestAccount) {
				GameScreen.showDialogWithButtons(ConfigForm.getPromptText(),
												 new MenuItem(ConfigForm.getInfoLabel(), this, 10019, null),
												 new MenuItem(ConfigForm.getNoOption(), this, 10020,  null));
			} else {
				Client.getInstance().disconnect();
				LoginScreen.getInstance().onShow();
			}
		}

		// Trims the typed name and sends it with the six part IDs currently set on
		// Soldier.instance.
		if (actionId == 1000) {
			GameScreen.showNotice(ConfigForm.getScoreLabel());
			
			String username = nameField.getText().trim();
			CardService.getInstance().createCharacter(username, Soldier.instance.primaryGun, Soldier.instance.bodyPart, Soldier.instance.headPart, 
											Soldier.instance.auxPart, Soldier.instance.weaponId, Soldier.instance.secondaryGun);
		} else if (actionId == 1001) {

			// When the name field holds focus, there is no row to cycle.
			if (selectedIndex == -1) {
				return;
			}
			
			new StringBuffer("select=").append(selectedIndex).toString();
			MathUtils.placeholder();
			optionIndices[selectedIndex]++;
			if (optionIndices[selectedIndex] > optionValues[selectedIndex].length - 1) {
				optionIndices[selectedIndex] = 0;
			}

			int index = optionIndices[selectedIndex];
			int value = optionValues[selectedIndex][index];
			setClothes((short)value, selectedIndex);
			if (selectedIndex == 1) {
				value = optionValues[4][index];
				Soldier.instance.bodyPart = (short)value;
				value = optionValues[3][index];
				Soldier.instance.auxPart = (short)value;
				value = optionValues[5][index];
				Soldier.instance.secondaryGun = (short)value;
				new StringBuffer(">>> body=").append(Soldier.instance.headPart).append(", leg=").append(Soldier.instance.bodyPart).toString();
				MathUtils.placeholder();
			}
			
			//update stats
			statValues = new int[][]{ {400, 0, 0, 0, 0, 0}, {0, 20, 0, 0, 0, 0},
					{0, 0, 20, 0, 0, 0}, {0, 0, 0, 40, 0, 0},
					{0, 0, 0, 0, 40, 0}};
			
			statValues[optionIndices[1]][2] += costs[optionIndices[2]];			
			statValues[optionIndices[1]][5] += extraCosts[optionIndices[2]];	
		}
	}
}
