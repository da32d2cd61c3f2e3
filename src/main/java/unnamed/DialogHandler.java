/*
 * Turns game and network events into dialogs, chat log entries, table updates and screen changes,
 * through one shared instance created in the static block. Dialog buttons are MenuItems that carry
 * an action id, optional data and a listener, usually this handler. When such a button is
 * activated, onCommand dispatches on its id. Ids 1002 and 1004 open the URL held in the item's
 * data, while 2000 and 2001 lead to the server screen or back to login. Table tier 7 changes how
 * chat and kicks are handled.
 */
package unnamed;

import selnoVo.GameScreen;
import selnoVo.MyMidlet;

import javax.microedition.lcdui.Image;

/**
 * Handles game events and the actions of dialog buttons (by action id).
 */
public final class DialogHandler implements ActionListener, GameHandler {

	/**
	 * Set once by the static block. getInstance returns it, and the buttons built in onKicked and
	 * showLinkDialog use it as their listener.
	 */
	public static DialogHandler instance;
	
	public static DialogHandler getInstance()
	{
		return instance;
	}

	static
	{
		instance = new DialogHandler();
	}

	public final void onConnected() {
		// connected: the server is chosen (status icon, svselect, client key, data versions); the
		// requests queued meanwhile go out once the key has come
		ServerSelectScreen.selectServer();
	}

	public final void onDisconnect() {
		// the connection was lost: OK (2001) goes back to the login or the server screen
		GameScreen.showDialog(ConfigForm.getInfoTitle(), new MenuItem("OK", this, 2001, null));
	}

	public final void onConnectFailed() {
		// the connection could not be made: back (2001), or choose another server (2000)
		GameScreen.showDialogWithButtons(ConfigForm.getInfoTitle(), new MenuItem("OK", this, 2001, null),
				new MenuItem(ConfigForm.getServerLabel(), this, 2000, null));
	}

	public final void showInfo(String msg) {
		GameScreen.showMessage(msg);
	}

	public final void onLoginSuccess() {
		// In screen mode 1 the typed user and password are stored in preferences for the next
		// login. Any other mode overwrites both with empty strings.
		if(LoginScreen.screenMode == 1)
		{
			MathUtils.savePrefString("armyUser", LoginScreen.getInstance().userField.getText());
			MathUtils.savePrefString("armyPass", LoginScreen.getInstance().passField.getText());
		}else
		{
			MathUtils.savePrefString("armyUser", "");
			MathUtils.savePrefString("armyPass", "");
		}
		// the login's wait notice ends here; the server's 83 opens the menu
		GameScreen.clearPopup();
		// On a reconnect the menu screen is shown right here.
		if (MyMidlet.reconnect) {
			GameScreen.clearPopup();
			MenuScreen.getInstance().onShow();
		}
	}

	public final void onPlayerReady(int senderId, boolean isActive) {
		// A ready change from the local player also resets the message banner before the table
		// marks the seat.
		if (senderId == MyMidlet.player.playerId)
			MessageBanner.reset();
		TableScreen.setReady(senderId, isActive);
	}

	public final void onChat(String text, int senderId) {
		// On the table screen, chat appears as floating text at the sender, except in tier 7 where
		// it is dropped. On the training screen it is added as a chat line, and on any other
		// screen it is ignored.
		if (GameScreen.tableScreen.isCurrentScreen()) {
			if (TableScreen.betTier != 7)
				GameScreen.tableScreen.showFloatingText(senderId, text, 90);
		}else
		if(GameScreen.trainingScreen.isCurrentScreen())
		{
			TrainingScreen.addChatLine(senderId, text);
		}
	}

	public final void onKicked(int playerId, String text) {
		// The player leaves the table first. Outside tier 7, the local player gets a dialog whose
		// OK runs action 1005; in any tier an unknown id stops here.
		TableScreen.removePlayer(playerId);
		if (TableScreen.betTier != 7) {
			if (playerId == MyMidlet.player.playerId) {
				GameScreen.showDialog(text,
				new MenuItem("OK", DialogHandler.getInstance(), 1005, null));
				return;
			}
			if(PlayerManager.findPlayerById(playerId) == null)
				return;
		}else
		{
			// In tier 7, the local player goes back to the menu only from the table screen.
			if (playerId == MyMidlet.player.playerId) {
				if(GameScreen.gameState == GameScreen.tableScreen)
				{
					MenuScreen.getInstance().onShow();
					CardService.getInstance().refreshBoardList();
				}
				return;
			}
			if(PlayerManager.findPlayerById(playerId) == null)
				return;
		}
		// A known remote player is hidden by setting posY to -1 and blanking the name label.
		PlayerManager.findPlayerById(playerId).posY = -1;
		PlayerManager.findPlayerById(playerId).nameLabel = "";
	}

	public final void showAchievements() {
		MainMenuPanel.noOp();
		GameScreen.leftPanel.activate();
	}

	/**
	 * The charge text goes to MapData.runAsync with an sms: address built from number. Its two
	 * buttons report to the midlet, not to this handler, with ids 1000 and 1001.
	 */
	public final void onChargeSms(String text, String number) {
		MapData.runAsync(text, "sms://"
				+ number,
				new MenuItem(ConfigForm.getInfoLabel(), MyMidlet.midlet, 1000, null),
				new MenuItem(ConfigForm.getNoOption(), MyMidlet.midlet, 1001, null));
	}

	public final void showFriends(ItemList list) {
		GameScreen.leftPanel.openFriends(list);
		GameScreen.leftPanel.activate();
	}

	public static void doNothing() {
	}

	public final void showSearchResults(ItemList list) {
		// Every result whose name equals the text in the card form's field is announced and
		// located. An empty list shows the not-found message, while a non-empty list with no exact
		// match shows nothing.
		if (list.size() > 0) {
			for (int n = 0; n < list.size(); n++) {
				ProfileData card = (ProfileData) list.elementAt(n);
				if (card.name.equals(GameScreen.cardForm.cardField.getText())) {
					GameScreen.showNotice((new StringBuffer())
							.append(ConfigForm.getServerLabel()).append(" ").append(card.name).append(" ")
							.append(ConfigForm.getZoneLabel()).toString());
					CardService.getInstance().locatePlayer(card.id);
				}
			}

		} else {
			GameScreen.showMessage(ConfigForm.getNickNotFoundMsg());
		}
	}

	/**
	 * Shows the gift notice, then sends request type 2 for the item id.
	 */
	public final void onFriendResult(int itemId) {
		GameScreen.showMessage(ConfigForm.getGiftTitle());
		CardService.getInstance().request((byte) 2, itemId);
	}

	public final void showChat(ShopEntry entry) {
		// An entry with senderId -1 goes to the announcementPanel only and is never logged.
		if (entry.senderId == -1) {
			showChatMessage((new StringBuffer()).append(entry.senderName)
					.append(": ").append(entry.content).toString());
			return;
		}
		// Index 0 holds a title row with senderId -9999, so new entries go in at 1, newest first. The
		// log keeps 20 rows including the title and drops the oldest from the end.
		if (GameScreen.leftPanel.chatLog.size() == 0) {
			ShopEntry title = new ShopEntry();
			title.senderId = -9999;
			title.senderName = "Chat th\u1EBF gi\u1EDBi";
			title.content = "";
			GameScreen.leftPanel.chatLog.addElement(title);
		}
		GameScreen.leftPanel.chatLog.insertElementAt(entry, 1);
		if (GameScreen.leftPanel.chatLog.size() > 20)
			GameScreen.leftPanel.chatLog
					.removeElementAt(GameScreen.leftPanel.chatLog.size() - 1);
		GameScreen.leftPanel.unreadChats++;
		// The unread count grows for every logged entry. The visible list is reloaded only when
		// the left panel is active in mode 6.
		if (GameScreen.leftPanel.isActive && GameScreen.leftPanel.mode == 6)
			GameScreen.leftPanel.loadChat();
	}

	public final void showChargeOptions() {
		GameScreen.leftPanel.openChat();
		GameScreen.leftPanel.activate();
	}

	private static void showChatMessage(String message) {
		GameScreen.announcementPanel.addMessage(message);
		GameScreen.announcementPanel.register();
	}

	public final void onLoginFailed(String msg) {
		GameScreen.showMessage(msg);
	}

	/**
	 * The first two buttons open url through action 1002, which also ends the midlet. The third
	 * button only closes the box through action 1003.
	 */
	public final void showAlert(String url) {
		GameScreen.messageBox
				.show(
						url,
						new MenuItem("Download", this , 1002, url),
						new MenuItem("", this, 1002, url),
						new MenuItem(ConfigForm.getStatusText(), this, 1003, null));
		GameScreen.messageBox.activate();
	}

	public final void showLinkDialog(String text, String code, byte mode) {
		if (MyMidlet.player != null
				&& MyMidlet.player.nameLabel != null)
			Fonts.replaceText(code, "@username", MyMidlet.player.nameLabel);
		String data = code;
		// Modes 0, 1 and 2 build the same three buttons. Mode 2 also clears the popup afterwards,
		// and any other mode shows nothing.
		if (mode == 0)
			GameScreen.messageBox.show(
					text,
					new MenuItem(ConfigForm.getExitLabel(), instance, 1002, data),
					new MenuItem("", instance, 1002, data),
					new MenuItem(ConfigForm.getNoOption(), instance, 1003, null));
		else
		if (mode == 1)
			GameScreen.messageBox.show(
					text,
					new MenuItem(ConfigForm.getExitLabel(), instance, 1002, data),
					new MenuItem("", instance, 1002, data),
					new MenuItem(ConfigForm.getNoOption(), instance, 1003, null));
		else
		if (mode == 2) {
			GameScreen.messageBox.show(
					text,
					new MenuItem(ConfigForm.getExitLabel(), instance, 1002, data),
					new MenuItem("", instance, 1002, data),
					new MenuItem(ConfigForm.getNoOption(), instance, 1003, null));
			GameScreen.clearPopup();
		}
	}

	public final void showNotice(String msg) {
		GameScreen.showMessage(msg);
	}

	/**
	 * Any update resets the banner and moves that player's table slot to value.
	 */
	public final void onPlayerUpdate(int playerId, byte value) {
		MessageBanner.reset();
		GameScreen.tableScreen.movePlayerSlot(playerId, value);
	}

	public static void onTimer(short playerId, Image item) {
		// Table statics are rebuilt only while the table screen is the current state.
		if (GameScreen.gameState == GameScreen.tableScreen)
			TableScreen.initStatics();
	}

	public final void onCommand(int actionId, Object data) {
		// Each id is tested by its own if, so an id matches one branch and an unknown id does
		// nothing. For 5000, a guest account exits the midlet; otherwise the popup closes.
		if (actionId == 5000) {
			if (LoginScreen.getInstance().hasGuestAccount)
				MyMidlet.exit();
			else
				GameScreen.clearPopup();
		}
		if (actionId == 1000) {
			CardService.getInstance().refreshBoardList();
		}
		if (actionId == 1001)
			GameScreen.clearPopup();
		// The midlet ends only when platformRequest returns normally. A thrown exception is
		// swallowed and leaves the app running.
		if (actionId == 1002) {
			String s = (String) data;
			try {
				MyMidlet.midlet.platformRequest(s);
				MyMidlet.midlet.notifyDestroyed();
			} catch (Exception ex) {
			}
		}
		if (actionId == 1003) {
			GameScreen.clearPopup();
		}
		// Opens the URL without ending the midlet, and closes the popup whether or not the request
		// threw.
		if (actionId == 1004) {
			String s = (String) data;
			try {
				MyMidlet.midlet.platformRequest(s);
			} catch (Exception ex) {
			}
			GameScreen.clearPopup();
		}
		// Reached from the kick dialog. From the table screen the player returns to the menu, and
		// the board list is refreshed only at level 2 or above.
		if (actionId == 1005) {
			GameScreen.clearPopup();
			System.out.println("111111111111");
			if(GameScreen.gameState == GameScreen.tableScreen)
			{
				System.out.println("2222222");
				MenuScreen.getInstance().onShow();
				if(MyMidlet.player.level >= 2)
				{
					CardService.getInstance().refreshBoardList();
				}
			}
		}
		// With exactly one known server there is nothing to choose, so the midlet exits. Otherwise
		// the server screen is created on first use and shown.
		if (actionId == 2000) {
			if (ServerSelectScreen.serverNames != null
					&& ServerSelectScreen.serverNames.length == 1) {
				MyMidlet.exit();
				return;
			}
			if (GameScreen.serverSelectScreen == null)
				GameScreen.serverSelectScreen = new ServerSelectScreen();
			GameScreen.serverSelectScreen.onShow();
			GameScreen.clearPopup();
		}
		if (actionId == 2001)
			if (!ServerSelectScreen.dataReady) {
				GameScreen.clearPopup();
				if (!LoginScreen.getInstance().hasGuestAccount)
					LoginScreen.getInstance().onShow();
				else
					MyMidlet.exit();
				if (GameScreen.leftPanel.isActive)
					GameScreen.leftPanel.close();
				if (GameScreen.rightPanel == null
						|| !GameScreen.rightPanel.isActive)
					return;
				GameScreen.rightPanel.close();
			} else {
				// Once data is ready, 2001 behaves exactly like 2000.
				if (ServerSelectScreen.serverNames != null
						&& ServerSelectScreen.serverNames.length == 1) {
					MyMidlet.exit();
					return;
				}
				if (GameScreen.serverSelectScreen == null)
					GameScreen.serverSelectScreen = new ServerSelectScreen();
				GameScreen.serverSelectScreen.onShow();
				GameScreen.clearPopup();
			}
	}
}
