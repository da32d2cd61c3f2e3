/*
 * Runs the room table screen. It seats up to eight Soldier objects from the shared
 * PlayerManager.players array, draws them around the room's map, bet and record, and turns taps,
 * keys and menu picks into CardService requests. Each MenuItem is built with this screen as its
 * listener and a numeric id, and onCommand branches on that id. handleButtons reads input, update
 * counts down timers and picks which item fills the left, right and center button slots, and paint
 * draws the frame. hostId and TrainingScreen.playerSlot decide which options the local player
 * gets.
 */
package unnamed;

import selnoVo.GameScreen;
import selnoVo.MyMidlet;

import javax.microedition.lcdui.Image;

/**
 * Room table screen: seats, bet and chat of a game room.
 */
public final class TableScreen extends MenuBase implements ActionListener {

	/** table seat capacity */
	private static byte seatCount = 8;
	/** seat and team counts of the room, sent with each seated player (message 8) */
	public byte slotCount;
	public byte teamCount;
	/** set to 5 when a match ends (message 50) */
	public byte state;
	
	public static byte roomType;
	/** room tier; selects the bet options */
	public static byte betTier;
	public ItemList bossInfo = new ItemList("boss info");
	
	/**
	 * Pixel anchor of each seat, filled by layoutSeats and indexed by the same slot number as
	 * PlayerManager.players. Seat drawing, player drawing and speech bubbles all read these
	 * arrays.
	 */
	private int[] seatX;
	private int[] seatY;
	
	/** entry fee for the room */
	private int bidAmount;
	/** id of the room host */
	private int hostId;
	
	/** index of the selected map */
	public static byte pageIndex = (byte)0;
	
	/**
	 * Upper bound for the pageIndex wraparound in commands 1014 and 1015, so the index stays in
	 * 0..2.
	 */
	private byte pageCount = 3;
	
	/** number of cursor positions on the board */
	public static byte itemCount = 8;
	
	/**
	 * Eight seat markers that resetSlotStates fills.
	 */
	private static int[] slotStates = new int[8];
	
	public boolean ready = false;
	
	public boolean visible = false;
	
	/** cursor position on the board [0..itemCount - 1] */
	private int selectedIndex;
	
	private int tick = 0;
	
	/**
	 * Position of the first box in the item board row. panelX is recomputed on every update so the
	 * row stays centered; panelY is fixed once in the constructor.
	 */
	private int panelX = 0;
	private int panelY = 0;
	
	/**
	 * Items kept as fields because update moves them in and out of the soft button slots on every
	 * frame.
	 */
	private MenuItem leaveButton;
	private MenuItem startMatchButton;
	private MenuItem readyButton;
	private MenuItem menuButton;
	private MenuItem changeSeatButton;
	private MenuItem makeFriendsButton;
	private MenuItem bagButton;
	private MenuItem mapButton;
	
	// fallback map image.
	private static Image mapImage;
	public static Image chatIcon;
	
	
	/**
	 * Set to 30 when a chat message is sent and lowered by one on each update.
	 */
	private int cooldown;
	/**
	 * Besides blocking repeat ready toggles, a nonzero value keeps the ready button out of the
	 * center slot.
	 */
	public int actionTimer;
	/**
	 * Shown as the "wins-losses" record line under the map.
	 */
	public int lossCount;
	public int winCount;
	
	public static boolean debugMode;
	static {
		String seatNames[] = {"GUNNER","MISS 6","ELECTICIAN","KING KONG","ROCKETER","GRANOS","CHICKY","TARZAN","APACHE","MAGENTA","LASER GIRL","COW GIRL"};
		// Both images load once, when the class is first used. A failure is printed and leaves
		// that field null.
		try {
		
		mapImage = GameScreen.loadImageRes( "/randomMap.png");
		chatIcon = GameScreen.loadImageRes("/iconChat.png");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public static void initStatics() 
	{
	}
	/**
	 * Every entry becomes -2, then the first four are set to 0, 0, 1, 1.
	 */
	private static void resetSlotStates() {
		for (int i = 0; i < slotStates.length; i++) {
			slotStates[i] = -2;
		}
		slotStates[0] = 0;
		slotStates[1] = 0;
		slotStates[2] = 1;
		slotStates[3] = 1;
	}

	/**
	 * Lists every seated player other than the local one. A seat counts as empty when it is null
	 * or has playerId -1. Each item carries its Soldier as params, so command 1000 can read the id
	 * of the picked player.
	 */
	private void showPlayerInfoMenu() {
		ItemList menuItems = new ItemList("do view mess");
		
		for (int i = 0; i < PlayerManager.players.length; i++) {
			Soldier player = PlayerManager.players[i];
			if (player != null && player.playerId != MyMidlet.player.playerId) {
				if(player.playerId != -1){
					menuItems.addElement(new MenuItem(player.nameLabel,this,1000,player));
				}
			}
		}
		GameScreen.menuHost.open(menuItems);
	}
	/**
	 * Even slots sit on the left half of the screen and odd slots on the right. Slots 0/1 and 6/7
	 * use the outer x, and 2/3 and 4/5 use the inner x. Example for width 240: slotHalf is 48 and
	 * slotWidth is 24, so seat 0 gets x 24, seat 1 gets 216, seat 2 gets 72 and seat 3 gets 168.
	 * Rows sit at topRow and topRow+70.
	 */
	private void layoutSeats() {
			seatX = new int[seatCount];
			seatY = new int[seatCount];
			int slotHalf = MenuBase.screenWidth / 5;
			int topRow = GameScreen.halfHeight - 20;

			// Short screens raise the top row by a further 25 px so the lower row still fits.
			if (MenuBase.screenHeight < 200) {
				topRow = GameScreen.halfHeight - 45;
			}

			int slotWidth = MenuBase.screenWidth / 10;

			seatX[0] = slotHalf - 1 * slotWidth;
			seatY[0] = topRow;
			seatX[1] = GameScreen.screenWidth - slotHalf + 1 * slotWidth;
			seatY[1] = topRow;

			seatX[2] = 2 * slotHalf - 1 * slotWidth;
			seatY[2] = topRow + 70;
			seatX[3] = GameScreen.screenWidth - 2 * slotHalf + 1 * slotWidth;
			seatY[3] = topRow + 70;

			seatX[4] = 2 * slotHalf - 1 * slotWidth;
			seatY[4] = topRow+ 00;
			seatX[5] = GameScreen.screenWidth - 2 * slotHalf + 1 * slotWidth;
			seatY[5] = topRow + 00;

			seatX[6] = slotHalf - 1 * slotWidth;
			seatY[6] = topRow + 70;
			seatX[7] = GameScreen.screenWidth - slotHalf + 1 * slotWidth;
			seatY[7] = topRow + 70;
	}

	/**
	 * Builds the seat layout and the screen's buttons.
	 */
	public TableScreen()
	{
		new SpeechBubble();
		this.cooldown = 0;
		layoutSeats();
		resetSlotStates();
		// Shift binds looser than minus, so this is (width-181)/2. The next update replaces the
		// value.
		panelX = GameScreen.screenWidth - 181 >> 1;
		
		// Places the board just above the soft button bar, using a tighter margin on screens under
		// 200 px tall.
		if (MenuBase.screenHeight < 200) {
			panelY = GameScreen.screenHeight - (18 + MenuBase.buttonHeight);
		} else {
			panelY = GameScreen.screenHeight
					- (42 + MenuBase.buttonHeight) + 5;
		}

		// keep the board below the lowest seat row
		while (panelY < seatY[7] + 55) {
			// Same as taking the larger of panelY and seatY[7]+55. The clamp below then caps the
			// value at screenHeight-30, and that cap wins on short screens. Example: halfHeight
			// 160 gives topRow 140 and seatY[7] 210, so panelY becomes at least 265 and at most
			// 290 on a 320-tall screen.
			panelY++;
		}
		panelY = panelY > GameScreen.screenHeight - 30 ? GameScreen.screenHeight - 30 : panelY;

		// The numeric id, not the label getter, decides what each button does in onCommand.
		menuButton = new MenuItem("Menu", this, 1001, null);
		MenuItem chatItem = new MenuItem("Chat", this, 1002, null);
		changeSeatButton = new MenuItem(ConfigForm.getItemLabel(), this, 1003, null);
		makeFriendsButton = new MenuItem(ConfigForm.getMakeFriendsLabel(), this, 1004, null);
		mapButton = new MenuItem(ConfigForm.getChatLabel(), this, 1005, null);
		MenuItem removeFriendButton = new MenuItem(ConfigForm.getFriendLabel(), this, 1006, null);
		readyButton = new MenuItem(ConfigForm.getStockLabel(), this, 1007, null);
		startMatchButton = new MenuItem(ConfigForm.getLinkLabel(), this, 1008, null);
		leaveButton = new MenuItem(ConfigForm.getAuctionLabel(), this, 1009, null);
		MenuItem inviteFriendsButton = new MenuItem(ConfigForm.getInviteLabel(), this, 1010, null);
		MenuItem startRoundButton = new MenuItem(ConfigForm.getShopLabel(), this, 1011, null);
		MenuItem showChatQueue = new MenuItem(ConfigForm.getQuestLabel(), this, 1012, null);
		bagButton = new MenuItem("Balô", this, 1013, null);
		MenuItem leftMapButton = new MenuItem("Left", this, 1014, null);
		MenuItem rightMapButton = new MenuItem(ConfigForm.getInviteLabel(), this, 1015, null);
		// Starting soft buttons only; update reassigns them on every frame.
		this.leftButton = menuButton;
		this.rightButton = leaveButton;
		// On touch devices the leave item becomes a back icon in the top-right corner.
		if (GameScreen.hasTouch) {
			leaveButton.icon = MenuItem.backIcon;
			leaveButton.posX = MenuBase.screenWidth - 44;
			leaveButton.posY = 10;
		}
	}
	private static void requestFriendList() {
		// Mode 0 with id -1 asks for the friend list. Command 1016 uses mode 1 with a chosen
		// player's id.
		CardService.getInstance().friendRequest((byte) 0,-1);
		MessageBanner.start();
	}
	private static void changeSeat() {
		CardService.getInstance().changeSeat();
		MessageBanner.start();
	}
	/**
	 * Moves a player to another seat.
	 * @param playerId player id
	 * @param newIndex target seat
	 */
	public final void movePlayerSlot(int playerId, byte newIndex) {
		// The player must be seated. findSlotOfPlayer returns -1 otherwise, and that index would
		// fail here.
		int originIndex = findSlotOfPlayer(playerId);
		Soldier donor = PlayerManager.players[originIndex];
		// This is a move, not a swap. Whatever sat at newIndex is overwritten, and the old slot
		// becomes null.
		PlayerManager.players[newIndex] = donor;
		PlayerManager.players[originIndex] = null;
		// TrainingScreen.playerSlot tracks the local seat. Ready checks and menu choices look up
		// the local Soldier through this index.
		if (playerId == MyMidlet.player.playerId) {
			TrainingScreen.playerSlot = newIndex;
		}

		"indexOfme= ".concat(TrainingScreen.playerSlot + "");

		MathUtils.placeholder();
	}

	private void showFriendMenu() {
		// Same seat filter as the info menu. Picking a player sends command 1016, a friend request
		// with mode 1.
		ItemList menuItems = new ItemList("do fire friend");
		
		for (int i = 0; i < PlayerManager.players.length; i++) {
			Soldier player = PlayerManager.players[i];
			if (player != null && player.playerId != MyMidlet.player.playerId) {
				if(player.playerId != -1){
					menuItems.addElement(new MenuItem(player.nameLabel,this,1016,player));
				}
			}
		}
		GameScreen.menuHost.open(menuItems);
	}

	private void showKickMenu() {
		// Picking a player sends command 1017. That branch refuses to kick a player who is ready.
		ItemList menuItems = new ItemList("do kick");
		
		for (int i = 0; i < PlayerManager.players.length; i++) {
			Soldier player = PlayerManager.players[i];
			if (player != null && player.playerId != MyMidlet.player.playerId) {
				if(player.playerId != -1){
					menuItems.addElement(new MenuItem(player.nameLabel,this,1017,player));
				}
			}
		}
		GameScreen.menuHost.open(menuItems);
	}
	private static void startMatch() {
		for (int i = 0; i < PlayerManager.players.length; i++) {
			Soldier player = PlayerManager.players[i];
			if (player != null && player.playerId != MyMidlet.player.playerId) {
				if(player.playerId != -1){
					if (player.ready) {
						boolean draw = true;
					}
				}
			}
			if (player != null) {
				int playerId = player.playerId;
			}
		}

		// Shows the wait banner, then asks the service to start the match.
		MessageBanner.start();
		CardService.getInstance().startMatch();

	}

	private void sendChatMessage() {
		// Clearing submitted here stops handleButtons from sending the same text again on the next
		// frame.
		String message = GameScreen.cardForm.cardField.getText();
		GameScreen.cardForm.cardField.submitted = false;
		// Empty text sends nothing, but the cooldown is still set and the popup still closes.
		if (!message.equals("")) {
			CardService.getInstance().sendChat(message);

			// Echoes the text locally as a speech bubble above the sender's own seat.
			showFloatingText(MyMidlet.player.playerId, GameScreen.cardForm.cardField.getText(), 'Z');
		}

		cooldown = 30;
		GameScreen.clearPopup();

	}

	private void toggleReady() {
		// While actionTimer counts down, repeated ready toggles are ignored; update lowers it by
		// one per call.
		if (this.actionTimer != 0) {
			return;
		}

		boolean wantReady;
		// wantReady is the opposite of the local Soldier's current flag. Only becoming ready
		// checks coins against the entry fee and arms the 30-update timer; unreadying goes
		// straight to the request. Example: fee 500 and coins 300 shows the hint and sends
		// nothing.
		if (wantReady = !PlayerManager.players[TrainingScreen.playerSlot].ready)
		 {
			if (MyMidlet.player.coins < this.bidAmount) {
				GameScreen.showMessage(ConfigForm.getHintLabel());
				return;
			}
			this.actionTimer = 30;
		}
		MessageBanner.start();
		CardService.getInstance().setReady(wantReady);
	}

	private static void openMapList() {
		// Shows the map list in the left panel, then gives that panel focus.
		GameScreen.leftPanel.openMaps();
		
		GameScreen.leftPanel.activate();
	}

	private static void requestLeave() {
		CardService.getInstance().requestLeave(true,-1);

		GameScreen.showMessage(ConfigForm.getScoreLabel());
	}

	/**
	 * Each tier offers a fixed set of amounts, and any tier other than 0, 1 or 2 gives an empty
	 * menu. Ids 2001 to 2011 map one to one to the amounts in the labels. For example, the second
	 * item of tier 1 is 2006, which calls setBet(2000).
	 */
	private void showBetMenu() {
		ItemList menuItems = new ItemList("menu");
		
		if (betTier == 0) {
			menuItems.addElement(new MenuItem("100\n"+ConfigForm.getTaskLabel(), this, 2001, null));
			menuItems.addElement(new MenuItem("200\n"+ConfigForm.getTaskLabel(), this, 2002, null));
			menuItems.addElement(new MenuItem("500\n"+ConfigForm.getTaskLabel(), this, 2003, null));
			menuItems.addElement(new MenuItem("1000\n"+ConfigForm.getTaskLabel(), this, 2004, null));
		}
		if (betTier == 1) {
			menuItems.addElement(new MenuItem("1000\n"+ConfigForm.getTaskLabel(), this, 2005, null));
			menuItems.addElement(new MenuItem("2000\n"+ConfigForm.getTaskLabel(), this, 2006, null));
			menuItems.addElement(new MenuItem("5000\n"+ConfigForm.getTaskLabel(), this, 2007, null));
			menuItems.addElement(new MenuItem("10000\n"+ConfigForm.getTaskLabel(), this, 2008, null));
		}
		if (betTier == 2) {
			menuItems.addElement(new MenuItem("10000\n"+ConfigForm.getTaskLabel(), this, 2009, null));
			menuItems.addElement(new MenuItem("20000\n"+ConfigForm.getTaskLabel(), this, 2010, null));
			menuItems.addElement(new MenuItem("50000\n"+ConfigForm.getTaskLabel(), this, 2011, null));
		}
		
		GameScreen.menuHost.open(menuItems);
	}

	private void showAmountDialog() {
		// Replaces the shared dialog with a new one. Confirm (1020) submits the typed text as a
		// gift, and cancel (1019) closes the popup.
		GameScreen.cardForm = new CardEntryDialog();
		GameScreen.cardForm.showPrompt(ConfigForm.getGiftLabel(), new MenuItem("", this, 1020, null), new MenuItem("",
				this, 1019, null), 3);
		GameScreen.cardForm.activate();

		// On touch screens with scale above 1, the text field gets focus at once.
		if (GameScreen.hasTouch && Graphics2.scale > 1) {
			GameScreen.cardForm.cardField.activate();
		}
	}

	private void showNameDialog() {
		// Reuses the current dialog. Confirm (1021) sets the name, and cancel (1019) closes it.
		GameScreen.cardForm.showPrompt(ConfigForm.getSettingsLabel(), new MenuItem("", this, 1021, null), new MenuItem(
				"", this, 1019, null), 0);
		GameScreen.cardForm.activate();
		if (GameScreen.hasTouch && Graphics2.scale > 1) {
			GameScreen.cardForm.cardField.activate();
		}
	}
	private static void leaveSeat() {
		// Tells the service the player is leaving, then runs the menu screen's show logic.
		CardService.getInstance().leaveBoard();
		MenuScreen.getInstance().onShow();
	}
	private void showMaxPlayerMenu() {
		ItemList menuItems = new ItemList(" do set max player");
		 
		// Each choice sends a total player count: 1022 gives 8, 1023 gives 6, 1024 gives 4 and
		// 1025 gives 2.
		menuItems.addElement(new MenuItem("4 vs 4", this, 1022, null));
		menuItems.addElement(new MenuItem("3 vs 3", this, 1023, null));
		menuItems.addElement(new MenuItem("2 vs 2", this, 1024, null));
		menuItems.addElement(new MenuItem("1 vs 1", this, 1025, null));

		GameScreen.menuHost.open(menuItems);
	}

	
	private void showActionMenu() {
		boolean hasPlayers;
		// Entries depend on role. The host gets the map item (non-touch only) and the tip submenu
		// (1027); kick (1031) needs the host and at least one other player. Changing seat is
		// offered when the local Soldier is not ready or is the host.
		ItemList menuOptions = new ItemList("do show menu pre");
		
		if(hostId == MyMidlet.player.playerId){
			if(!GameScreen.hasTouch)
				menuOptions.addElement(mapButton);
		}
		MenuItem tipItem = new MenuItem(ConfigForm.getTipLabel(), this, 1027, null);
		MenuItem kickItem = new MenuItem("Kick..", this, 1031, null);

		// Requires a Soldier in the local player's slot.
		if (!PlayerManager.players[TrainingScreen.playerSlot].ready || hostId == MyMidlet.player.playerId) {
			menuOptions.addElement(changeSeatButton);
		}

		
		if(hostId == MyMidlet.player.playerId)
		menuOptions.addElement(tipItem);
		
		hasPlayers = false;
		
		

		// Stops at the first other occupied seat; one is enough to enable friend and kick items.
		for (int i = 0; i < PlayerManager.players.length; i++) {
			Soldier player = PlayerManager.players[i];
			if (player != null && player.playerId != MyMidlet.player.playerId) {
				if(player.playerId != -1){
					hasPlayers = true;
					break;
				}
			}
		}
		if (hasPlayers) {
			menuOptions.addElement(makeFriendsButton);
		}
		if(!GameScreen.hasTouch)
		menuOptions.addElement(new MenuItem(ConfigForm.getQuestLabel(), this, 2000, null));
		if (hasPlayers && hostId == MyMidlet.player.playerId) {
			menuOptions.addElement(kickItem);
		}
		if(!GameScreen.hasTouch)
		menuOptions.addElement(leaveButton);
		// Replaces the menu host with a fresh carousel. The other menu builders reuse whatever
		// host is current.
		GameScreen.menuHost = new ItemCarousel();
		GameScreen.menuHost.open(menuOptions);
	}

	/**
	 * Returns the first slot holding the id, or -1 when none does.
	 */
	private static int findSlotOfPlayer(int playerId) {
		for (int i = 0; i < PlayerManager.players.length; i++) {
			Soldier player = PlayerManager.players[i];
			if (player != null && player.playerId == playerId) {
				return i;
			}
		}

		return -1;
	}

	public final void handleButtons()
	{
		// While the left panel has focus, this screen ignores all input, including the super
		// handler.
		if (GameScreen.leftPanel.isActive) {
			return;
		}
		
		if (GameScreen.pointerTapped) {
			// Boxes are centered at panelX+i*30, so the tap area starts 15 px to the left and
			// covers 30 px per box.
			if (GameScreen.isTouchInRect(panelX - 15, panelY - 15, Soldier.emptyTable.length * 30, 30)) {
				bagButton.activate();
			}

			if(this.hostId == MyMidlet.player.playerId){
				
				// A host tap on the top-center area, where the map preview is drawn, opens the map
				// list.
				if(GameScreen.hasTouch && GameScreen.isTouchInRect(GameScreen.halfWidth - 50, 10, 100, 90)){
					if(GameScreen.hasTouch){
						mapButton.activate();
					}
				}
			}
		}
		// Keys 4 and 6 move the cursor with wraparound. With itemCount 8, left from 0 goes to 7
		// and right from 7 goes to 0.
		if (GameScreen.keyPressed[4]) {
			if (--this.selectedIndex < 0) {
				this.selectedIndex = (byte) (itemCount - 1);
			}
		} else if (GameScreen.keyPressed[6]) {
			if (++this.selectedIndex > itemCount - 1) {
				this.selectedIndex = 0;
			}
		}
		
		// The top-left 50x50 area holds the touch chat icon. Clearing pointerReleased keeps later
		// handlers from acting on the same release.
		if (GameScreen.pointerReleased && GameScreen.isTouchInRect(0, 0, 50, 50) ) {
			GameScreen.pointerReleased = false;
			if(GameScreen.activePopup == null){
				GameScreen.cardForm = new CardEntryDialog();
				GameScreen.cardForm.showPrompt("Chat", new MenuItem(ConfigForm.getModeLabel(), this,
						1, null), new MenuItem(ConfigForm.getStatusText(), this,
						2, null), 0);
			
				GameScreen.cardForm.activate();
				if (GameScreen.hasTouch && Graphics2.scale > 1) {
					GameScreen.cardForm.cardField.activate();
				}
			}
		}
		
		// Text the dialog marked as submitted is sent once, unless the left panel is waiting for
		// input.
		if (GameScreen.cardForm.cardField.submitted && !GameScreen.leftPanel.waitingInput) {
			GameScreen.cardForm.cardField.submitted = false;
			sendChatMessage();
		}

		// Tapping the unread-chat badge opens the chat log, once the log holds at least two lines.
		if(GameScreen.hasTouch && GameScreen.leftPanel.chatLog.size() >= 2){
			if(!GameScreen.leftPanel.isActive){
				if(GameScreen.isTouchInRect(GameScreen.screenWidth - 30, 40, 30, 30)){
					if(GameScreen.pointerTapped){
						GameScreen.pointerTapped = false;
						GameScreen.leftPanel.openChat();
						GameScreen.leftPanel.activate();
					}
				}
			}
		}
		
		
		
		// The super handler runs after this screen's own checks, then input is reset for the next
		// frame.
		super.handleButtons();
		
		resetInput();
	}

	public final void update() {
		TrainingScreen.updateMessages();
		
		int i;
		Soldier player;

		// Walks a fixed eight slots, so PlayerManager.players must have at least eight entries.
		for (i = 0; i < 8; i++) {
			if ((player = PlayerManager.players[i]) != null) {
				if(player.playerId != -1){
					player.updateState();
				}
			}
		}

		if (actionTimer > 0) {
			actionTimer--;
		}
		if (cooldown > 0) {
			cooldown--;
		}
		
		// Centers the row of boxes. Example: width 240 and 4 entries give 120-60+15=75, so the
		// boxes center at 75, 105, 135 and 165 and span 60..180.
		panelX = GameScreen.screenWidth/2 - (Soldier.emptyTable.length * 30) / 2 + 15;
		
		if (GameScreen.hasTouch) {
			this.centerButton = leaveButton;
		} else {
			this.centerButton = null;
		}
		
		this.leftButton = menuButton;
		
		// A non-host gets ready in the right slot, except in tier 7, where that slot holds the
		// start button. The ready label switches while the local Soldier is ready.
		if (hostId != MyMidlet.player.playerId) {
			if (betTier != 7) {
				this.rightButton = readyButton;
			} else {
				this.rightButton = startMatchButton;
			}
			readyButton.label = ConfigForm.getStockLabel();
			for (i = 0; i < PlayerManager.players.length; i++) {
				player = PlayerManager.players[i];
				if (player != null && player.playerId == MyMidlet.player.playerId && player.ready) {
					readyButton.label = ConfigForm.getClanLabel();
					if (actionTimer == 0) {
						this.centerButton = readyButton;
					} else {
						this.centerButton = null;
					}

				}
			}
		} else {
			this.rightButton = startMatchButton;
			startMatchButton.label = ConfigForm.getLinkLabel();
		}
		// Runs after the block above, so its center choice wins. For a ready non-host the center
		// slot ends up null; otherwise non-touch devices get the bag button.
		if (hostId == MyMidlet.player.playerId) {
			if (!GameScreen.hasTouch) {
				this.centerButton = bagButton;
			}
		} else {
			if (PlayerManager.players[TrainingScreen.playerSlot].ready) {
				this.centerButton = null;
			} else {
				if (!GameScreen.hasTouch) {
					this.centerButton = bagButton;
				}
			}
		}
	}

	public final void paint(Graphics2 g) {
		// Draw order is background, seats, players, overlay, room info and board. Screen-space
		// extras come next, and the super paint goes last so the buttons sit on top.
		BackgroundScene.paint(g);
		drawSeats(g);
		drawPlayers(g);
		if (!GameScreen.leftPanel.isActive) {
			GameScreen.paintOverlay(g);
		}
		try {
			drawPlayerInfo(g);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		drawBoardItems(g, panelX, panelY);
		
		// Undoes any translation left by earlier drawing, so the overlays below use screen
		// coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		// chat messages shown on this screen
		TrainingScreen.drawMessages(g);
		
		// touch chat icon
		if (GameScreen.hasTouch) {
			g.drawImage(chatIcon, 10, 10, 0);
		}
		
		
		if(GameScreen.leftPanel.unreadChats > 0 && !GameScreen.leftPanel.isActive){
			// Anchor 24 is right-top, so the icon ends 5 px from the right edge, and the count is
			// drawn to its left.
			g.drawImage(chatIcon, GameScreen.screenWidth - 5, 45, 24);
			Fonts.regular.drawString(g, new StringBuffer(String.valueOf(GameScreen.leftPanel.unreadChats)).toString(), GameScreen.screenWidth - 28, 47, 1, Fonts.shadow);
		}
		super.paint(g);
	}

	private void drawSeats(Graphics2 g) {
		for (int i = 0; i < seatCount; i++) {
			// Anchor 17 is top-center, so each seat position marks the top middle of its stone
			// image.
			g.drawImage(MenuScreen.stoneImage, seatX[i], seatY[i], 17);
		}
	}

	private void drawPlayerInfo(Graphics2 g) {
		// mapSpriteH pushes the text lines below the preview. Example: a 60 px preview at scale 2
		// adds 30, giving 40, so the map name goes at 50, the record at 65 and the fee at 80.
		int mapSpriteH = 10;
		String subText;
		
		// Screens under 210 px tall skip the preview and name, and the text starts just below the
		// top.
		if (GameScreen.screenHeight >= 210) {
			if(SpriteCache.sprites[MapManager.findMapFile(pageIndex).previewId] != null && SpriteCache.sprites[MapManager.findMapFile(pageIndex).previewId].image != null){
				mapSpriteH += SpriteCache.sprites[MapManager.findMapFile(pageIndex).previewId].image.getHeight()/Graphics2.scale;
			}
			try{
			SpriteCache.drawSprite(g, MapManager.findMapFile(pageIndex).previewId, GameScreen.halfWidth, 10.0F, 0, 17, false);
			Fonts.regular.drawString(g,  MapManager.findMapFile(pageIndex).mapName, GameScreen.halfWidth, mapSpriteH +10, 2, Fonts.shadow);
			}catch (Exception e) {
				g.drawImage(mapImage, GameScreen.halfWidth, 36, 3);
				Fonts.regular.drawString(g, "Unknown", GameScreen.halfWidth, mapSpriteH +10, 2, Fonts.shadow);
			}
		}
		subText = ConfigForm.getSendLabel()+" "+winCount+"-"+lossCount;
		Fonts.regular.drawString(g, subText, GameScreen.halfWidth, mapSpriteH + 25, 2, Fonts.shadow);
		
		
		// The fee line is drawn only when a bet is set.
		if (bidAmount != 0) {
			g.drawImage(MainMenuPanel.moneyIcon, GameScreen.halfWidth - 26, mapSpriteH + 37, 0);
			Fonts.money.drawString(g, new StringBuffer(String.valueOf(bidAmount)).toString(), GameScreen.halfWidth - 8, mapSpriteH + 40, 0, Fonts.shadow);
		}
	}

	private void drawPlayers(Graphics2 g)
	{
		for (int i = 0; i < seatCount; i++) {
			Soldier soldier = PlayerManager.players[i];
			if (soldier != null && soldier.playerId != -1) {
				// Even slots on the left face 0 and odd slots on the right face 2. The level icon,
				// the status text and the name all mirror to the seat's side.
				int dir = (i % 2 == 0) ? 0 : 2;
				soldier.facing = dir;
				soldier.lastFacing = -1;
				soldier.drawAtPos(g, seatX[i], seatY[i]);
				soldier.drawLevelIcon(g, seatX[i] + (dir == 2 ? 25 : -5), seatY[i] - 53);

				// Ready non-hosts get "ok"; the host gets its own label instead, since setHost
				// marks the host as ready.
				if (soldier.ready && soldier.playerId != hostId) {
					Fonts.regular.drawString(g, "ok", seatX[i] + (dir == 2 ? -5 : 5), seatY[i] - 48, 2, Fonts.shadow);
				}
				if (soldier.playerId == hostId) {
					Fonts.regular.drawString(g, ConfigForm.getStartLabel(), seatX[i] + (dir == 2 ? -5 : 5), seatY[i] - 48, 2, Fonts.shadow);
				}

				Fonts nameFont = i % 2 == 0 ? Fonts.leftName : Fonts.rightName;
				int align = i % 2 == 0 ? 0 : 1;

				nameFont.drawString(g, soldier.nameLabel, i % 2 == 0 ? seatX[i] - 20 : seatX[i] + 20, seatY[i] + 5, align,
						Fonts.nameShadow);
			}
		}

		// ---- Paint effects

		if (GameScreen.screenHeight > 220) {
			try {
				int effectTypeCount = 0;
	
				if (betTier == 5) {
					Soldier.drawEffectKind(((byte[]) null)[effectTypeCount - (MapManager.mapFileCount - pageIndex)],
							GameScreen.screenWidth / 2, GameScreen.screenHeight - 95 - (GameScreen.hasTouch ? 4 : 0), g);
				}
			}
			catch (Exception e) {

			}
		}
		g.translate(0, -g.getTranslateY());
	}
	public static void clearRoomLists() {
		// Empties the cached map images and tiles, then loads the map at the current pageIndex.
		MapManager.mapImages.removeAllElements();
		MapManager.tiles.removeAllElements();
		TrainingScreen.mapManager.load(pageIndex);
	}
	public final void onShow()
	{
		// Resets the camera and the per-room overlays before the table is shown again.
		Camera.camX = 0;
		Camera.camY = 0;
		
		TrainingScreen.inTraining = false;
		// Chat lines are cleared only when the menu screen was the active state.
		if(GameScreen.gameState == MenuScreen.getInstance())
			TrainingScreen.chatLines.removeAllElements();
		GameScreen.clearPopup();
		MessageBanner.reset();
		
		debugMode = false;
		
		
		if(GameScreen.trainingScreen != null){
			GameScreen.trainingScreen.releaseResources();
		}

		// The background follows the currently selected map.
		BackgroundScene.loadBackground(MapManager.findMapFile(pageIndex).bgId);
		MathUtils.placeholder();
		GameScreen.leftPanel.cancelSelection();
		int i = 0;
		// Every seated Soldier goes back to state 0 when the table is shown.
		for (; i < PlayerManager.players.length; i++) {
			if (PlayerManager.players[i] != null) {
				PlayerManager.players[i].state = 0;
			}
		}

		// Rage flags survive only in bet tier 7.
		if (betTier != 7) {
			for (i = 0; i < 8; i++) {
				Soldier player = PlayerManager.players[i];
				if (player != null && player.playerId != -1) {
					player.rageFull = false;
				}
			}
		}

		// Seats are laid out again, so positions follow the current screen size.
		layoutSeats();

		// Clears aiming and movement values left from a match.
		for (i = 0; i < 8; i++) {
			Soldier player = PlayerManager.players[i];
			if (player != null && player.playerId != -1) {
				player.aimAngle = 0;
				player.seekX = 0;
				player.groundSlope = 0;
			}
		}
		super.onShow();
		// The menu that was showing unloads its images, then is dropped.
		MenuScreen.getInstance().unloadImages();
		MenuScreen.instance = null;
	}

	private void drawBoardItems(Graphics2 g, int drawX, int drawY) {

		// One box per emptyTable entry, 30 px apart. A filled entry draws its sprite clipped to
		// 22x22 around the box center, and the clip returns to full screen after each one.
		for (int i = 0; i < Soldier.emptyTable.length; i++) {
			g.drawImage(TrainingScreen.boxImage, drawX + i * 30, drawY, 3);
			if (Soldier.emptyTable[i] != null) {
				g.setClip(drawX + i * 30 - 11, drawY -11, 22, 22);
				// Type 5 is drawn right-anchored (anchor 10) at center+11, so it lines up with the
				// right edge of the clip. Other types are centered.
				if (Soldier.emptyTable[i].info.type == 5) {
					SpriteCache.drawSprite(g, Soldier.gunRangeIds[i], drawX + i * 30 +11, drawY , 0,
							10, true);
				} else {
					SpriteCache.drawSprite(g, Soldier.gunRangeIds[i], drawX + i * 30, drawY, 0,
							3, true);
				}
				g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			}
		}

	}

	



	/**
	 * Returns "" when no slot holds the id.
	 */
	public static String getPlayerName(int playerId) {
		for (int i = 0; i < PlayerManager.players.length; i++) {
			Soldier player = PlayerManager.players[i];
			if (player != null && player.playerId == playerId) {
				return player.nameLabel;
			}
		}
		return "";
	}

	

	/**
	 * The host always counts as ready. drawPlayers shows the host label for it, and command 1009
	 * lets the host leave even while ready.
	 */
	public final void setHost(int hostIndex) {
		hostId = hostIndex;
		for (int i = 0; i < PlayerManager.players.length; i++) {
			Soldier player = PlayerManager.players[i];
			if (player != null && player.playerId == hostId) {
				player.ready = true;
			}
		}
	}

	public final void showFloatingText(int playerId, String message, int unused) {
		int slotIndex;

		// Nothing is shown for a player who is not seated. The bubble sits 40 px above the seat.
		if ((slotIndex = findSlotOfPlayer(playerId)) == -1) {
			return;
		}
		new SpeechBubble().show('Z', seatX[slotIndex], seatY[slotIndex] - 40,
				message);

	}

	public static void removePlayer(int playerId) {
		for (int i = 0; i < PlayerManager.players.length; i++) {
			Soldier player =  PlayerManager.players[i];
			if (player != null && player.playerId == playerId) {
				// The Soldier stays in its slot. A playerId of -1 is what every loop here treats as
				// an empty seat, just like null.
				player.playerId = -1;
				player.nameLabel = "";
				player.ready = false;
			}
		}
	}

	/**
	 * Leaves only the host ready and clears every other seated player.
	 */
	public final void updateReadyFlags() {
		
		for (int i = 0; i < PlayerManager.players.length; i++) {
			Soldier player = PlayerManager.players[i];
			if (player != null) {
				if (player.playerId == hostId) {
					player.ready = true;
				}
				else {
					player.ready = false;
				}
			}
		}
	}

	/**
	 * Sets the flag on every slot holding that id.
	 */
	public static void setReady(int playerId, boolean ready) {
		for (int i = 0; i < PlayerManager.players.length; i++) {
			Soldier player = PlayerManager.players[i];
			if (player != null && player.playerId == playerId) {
				player.ready = ready;
			}
		}
	}

	/**
	 * Any fee change clears every seated player's ready flag, host included. toggleReady checks
	 * coins against this amount.
	 */
	public final void setBidAmount(int bidValue) {
		bidAmount = bidValue;
		for (int i = 0; i < PlayerManager.players.length; i++) {
			if (PlayerManager.players[i] != null) {
				PlayerManager.players[i].ready = false;
			}
		}
	}

	public static void clearHandlers() {
	}

	/**
	 * These seven negative codes count as navigation or soft keys, so they never open the chat
	 * prompt.
	 */
	public static boolean isNavigationKey(int key) {
		if (key == -1 || key == -2
				|| key == -3 || key == -4
				|| key == -5 || key == -6
				|| key == -7)
			return true;
		else
			return false;
	}
	public final void onKeyPress(int keyCode) {
		if (!GameScreen.menuHost.active && !GameScreen.leftPanel.isActive) {
			// Any other key except 10 opens the chat prompt and passes the key on, so the first
			// character lands in the field.
			if (keyCode != 10 && GameScreen.activePopup == null && !isNavigationKey(keyCode)) {
				GameScreen.cardForm.showPrompt("Chat", new MenuItem(ConfigForm.getModeLabel(), this,
						1, null), new MenuItem(ConfigForm.getStatusText(), this,
						2, null), 0);
				GameScreen.cardForm.activate();
				GameScreen.cardForm.cardField.handleKey(keyCode);
				if (GameScreen.hasTouch && Graphics2.scale > 1) {
					GameScreen.cardForm.cardField.activate();
				}
			}
		}
		super.onKeyPress(keyCode);
	}

	public final void onCommand(int command, Object params) {
		// Each id matches at most one of these independent ifs. Several branches return early.
		if (command == 1) {
			sendChatMessage();
		}
		if (command == 2) {
			GameScreen.clearPopup();
		}
		if (command == 1000) {
			Soldier selectedProfile = (Soldier) params;
			CardService.getInstance().viewPlayer(selectedProfile.playerId);
			GameScreen.showSimpleMessage(ConfigForm.getScoreLabel());
		}
		if (command == 1001) {
			showActionMenu();
		}
		if (command == 1002) {
			sendChatMessage();
		}
		if (command == 1003) {
			changeSeat();
		}
		if (command == 1004) {
			showFriendMenu();
		}
		if (command == 1005) {
			openMapList();
		}
		if (command == 1006) {
			requestLeave();
		}
		if (command == 1007) {
			toggleReady();
		}
		if (command == 1008) {
			startMatch();
		}
		if (command == 1009) {// leave table button
			Soldier player;
			// A ready non-host cannot leave the table; it gets a message instead.
			if ((player = PlayerManager.players[TrainingScreen.playerSlot]).ready && player.playerId != hostId) {
				GameScreen.showMessage(ConfigForm.getBattleLeaveMsg());
				return;
			}
			leaveSeat();
		}
		if (command == 1011) {
			requestFriendList();
		}
		if (command == 1012) {
			GameScreen.leftPanel.openChat();
			GameScreen.leftPanel.activate();
		}
		if (command == 1013) {
			// Screens wider than two panels show the inventory split across the left and right
			// panels; narrower ones use one combined panel.
			if (GameScreen.screenWidth > 2 * MainMenuPanel.screenWidth) {
				GameScreen.leftPanel.openInventory();
				GameScreen.leftPanel.activate();
				GameScreen.rightPanel = new MainMenuPanel();
				GameScreen.rightPanel.openInventoryTab();
				GameScreen.rightPanel.activate();
			} else {
				GameScreen.leftPanel.openCombined();
				GameScreen.leftPanel.activate();
			}
		}
		if (command == 1014) {
			// Wraps within pageCount. With 3 maps, left from 0 goes to 2 and right from 2 goes to
			// 0.
			if (pageIndex > 0) {
				pageIndex--;
			} else {
				pageIndex = (byte) (pageCount - 1);
			}
		}
		if (command == 1015) {
			if (pageIndex < pageCount - 1) {
				pageIndex++;
			} else {
				pageIndex = 0;
			}
		}
		if (command == 1016) {
			Soldier selectedPlayer = (Soldier) params;
			CardService.getInstance().friendRequest((byte) 1,selectedPlayer.playerId);
			MessageBanner.start();
		}
		if (command == 1017) {// kick
			Soldier selectedPlayer = (Soldier) params;
			
			if(selectedPlayer.ready){
				GameScreen.showMessage(ConfigForm.getCannotKickMsg());
				return;
			}
			CardService.getInstance().kick(selectedPlayer.playerId);
		}
		if (command == 1018) {
			try {
				// Text that is not a number is swallowed by the catch. A negative value returns
				// with the popup still open, and a value above the player's coins shows the limit.
				int bidValue = Integer.parseInt(GameScreen.cardForm.cardField.getText());

				if (bidValue < 0) {
					return;
				}
				GameScreen.clearPopup();
				if (bidValue > MyMidlet.player.coins) {
					GameScreen.showMessage(new StringBuffer(String.valueOf(ConfigForm.getMoneyLimitLabel())).append(MyMidlet.player.coins).toString());
					return;
				}

				// After the bet request, every slot's ready flag is cleared.
				CardService.getInstance().setBet(bidValue);
				for (int j = 0; j < PlayerManager.players.length; j++) {
					PlayerManager.players[j].ready = false;
				}
			} catch (Exception ex) {
			}
		}
		if (command == 1019) {
			GameScreen.clearPopup();
		}
		if (command == 1020) {
			CardService.getInstance().submitGift(GameScreen.cardForm.cardField.getText());
			GameScreen.showMessage(ConfigForm.getForgeLabel());
		}
		if (command == 1021) {
			// An empty name is ignored and the dialog stays open.
			if(GameScreen.cardForm.cardField.getText().equals("")){
				return;
			}
			String newName = GameScreen.cardForm.cardField.getText();
			CardService.getInstance().setName(newName);
			MainMenuPanel.label = newName;
			GameScreen.showMessage(ConfigForm.getMountLabel());
		}

		if (command == 1022) {
			CardService.getInstance().setMaxPlayers(8);
		}
		if (command == 1023) {
			CardService.getInstance().setMaxPlayers(6);
		}
		if (command == 1024) {
			CardService.getInstance().setMaxPlayers(4);
		}
		if (command == 1025) {
			CardService.getInstance().setMaxPlayers(2);			
		}
		if (command == 1026) {
			showBetMenu();
		}
		if (command == 1028) {
			showAmountDialog();
		}
		if (command == 1029) {
			showMaxPlayerMenu();
		}
		if (command == 1030) {
			showNameDialog();
		}
		if (command == 1027) {
			// Host tips submenu: bet amounts (1026), the amount dialog (1028) and the max player
			// menu (1029).
			ItemList menuItems = new ItemList("action 1027");
			menuItems.addElement(new MenuItem(ConfigForm.getRankingLabel(), this, 1026, null));
			menuItems.addElement(new MenuItem(ConfigForm.getGiftLabel(), this, 1028, null));
			menuItems.addElement(new MenuItem(ConfigForm.getProfileLabel(), this, 1029, null));
			GameScreen.menuHost.open(menuItems);
		}
		if (command == 1031) {
			showKickMenu();
		}
		
		if (command == 1032) {
			showPlayerInfoMenu();
		}
		if (command == 1033) {
			CardService.getInstance().refreshBoardList();
		}
		
		if (command == 2000) {
			GameScreen.leftPanel.openChat();
			GameScreen.leftPanel.activate();
		}
		
		if (command == 2001) {
			CardService.getInstance().setBet(100);
		}
		if (command == 2002) {
			CardService.getInstance().setBet(200);
		}
		if (command == 2003) {
			CardService.getInstance().setBet(500);
		}
		if (command == 2004) {
			CardService.getInstance().setBet(1000);
		}
		if (command == 2005) {
			CardService.getInstance().setBet(1000);
		}
		if (command == 2006) {
			CardService.getInstance().setBet(2000);
		}
		if (command == 2007) {
			CardService.getInstance().setBet(5000);
		}
		if (command == 2008) {
			CardService.getInstance().setBet(10000);
		}
		if (command == 2009) {
			CardService.getInstance().setBet(10000);
		}
		if (command == 2010) {
			CardService.getInstance().setBet(20000);
		}
		if (command == 2011) {
			CardService.getInstance().setBet(50000);
		}
	}

}
