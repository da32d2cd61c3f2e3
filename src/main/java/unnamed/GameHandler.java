package unnamed;

/**
 * The user-interface side of the server messages: GameMessageHandler reads a message and calls
 * one of these to show its result.
 */
public interface GameHandler {

	/** The connection is open. */
	void onConnected();

	/** The open connection was lost. */
	void onDisconnect();

	/** The connection could not be made. */
	void onConnectFailed();

	/** Login accepted (cmd 3). */
	void onLoginSuccess();

	/** Login refused, with the server's text (cmd 4). */
	void onLoginFailed(String text);

	/** A chat line for the chat log (cmd 5, 123). */
	void showChat(ShopEntry chat);

	/** Board or match chat from a player (cmd 9). */
	void onChat(String text, int senderId);

	/** A notice from the server (cmd 10). */
	void showNotice(String text);

	/** A player left or was kicked from the board (cmd 11). */
	void onKicked(int playerId, String text);

	/** The ranking categories have come (cmd -14). */
	void showAchievements();

	/** A player's ready flag changed (cmd 16). */
	void onPlayerReady(int playerId, boolean ready);

	/** The friend list (cmd 29). */
	void showFriends(ItemList friends);

	/** The result of a friend request (cmd 33). */
	void onFriendResult(int result);

	/** The players found by a search (cmd 36). */
	void showSearchResults(ItemList results);

	/** A message with a link to open (cmd 45). */
	void showAlert(String url);

	/** An information text (cmd 48). */
	void showInfo(String text);

	/** A player's seat or team changed (cmd 71). */
	void onPlayerUpdate(int playerId, byte value);

	/** A message box from the server with a link (cmd 86). */
	void showLinkDialog(String text, String data, byte mode);

	/** The top-up options have come (cmd 122, op 0). */
	void showChargeOptions();

	/** A top-up by SMS: the text and the number to send it to (cmd 122, op 2). */
	void onChargeSms(String text, String number);
}
