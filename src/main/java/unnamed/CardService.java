package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The requests to the game server: one method per request. Each sends one message whose command
 * byte is that of the server message that answers it, where one does, and a number that no server
 * message uses otherwise; the payload is written big-endian with DataOutputStream, as the server's
 * payloads are read. Each method's comment gives "Cmd c: payload", where b = byte, s = short,
 * i = int, z = boolean, U = UTF (a null string is written as ""), and a number is a constant byte.
 * Without a session the request is dropped (Client.sendMessage).
 */
public final class CardService {

	private static CardService instance;

	/** The room type of the last setRoom(), asked again by refreshBoardList(). */
	private byte room;
	/** The board of the last joinBoard(), for sendPassword(). */
	private byte roomId;
	private byte boardId;

	private CardService() {
	}

	public static CardService getInstance() {
		if (instance == null)
			instance = new CardService();
		return instance;
	}

	/** Cmd 3: U user, U pass, U version, b guest. Log in; guest 1 = the device account (answer 3 ok / 4 failed). */
	public void login(String user, String pass, String version, byte guest) {
		NetMessage m = new NetMessage((byte) 3);
		try {
			DataOutputStream w = m.writer();
			w.writeUTF(text(user));
			w.writeUTF(text(pass));
			w.writeUTF(text(version));
			w.writeByte(guest);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd -58: U deviceId. Create or enter the guest account of the device id. */
	public void registerUser(String deviceId) {
		sendText((byte) -58, deviceId);
	}

	/** Cmd -71: U user, U pass, U userAo. Register a named account, converting the guest account userAo (null written as ""). */
	public void submitAccount(String user, String pass, String userAo) {
		NetMessage m = new NetMessage((byte) -71);
		try {
			DataOutputStream w = m.writer();
			w.writeUTF(text(user));
			w.writeUTF(text(pass));
			w.writeUTF(text(userAo));
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd 13: U oldPass, U newPass. Change the password. */
	public void changePassword(String oldPass, String newPass) {
		NetMessage m = new NetMessage((byte) 13);
		try {
			DataOutputStream w = m.writer();
			w.writeUTF(text(oldPass));
			w.writeUTF(text(newPass));
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd 15: U code. A code typed at the login screen. */
	public void sendCode(String code) {
		sendText((byte) 15, code);
	}

	/** Cmd 18: b kind, U arg. A typed request from the login screen (null written as ""). */
	public void sendRequest(byte kind, String arg) {
		NetMessage m = new NetMessage((byte) 18);
		try {
			DataOutputStream w = m.writer();
			w.writeByte(kind);
			w.writeUTF(text(arg));
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd 23: no payload. The tutorial is finished. */
	public void finishTraining() {
		send((byte) 23);
	}

	/** Cmd -99: U name, s primaryGun, s bodyPart, s headPart, s auxPart, s weaponId, s secondaryGun. Create the character the server asked for with -99. */
	public void createCharacter(String name, short primaryGun, short bodyPart, short headPart, short auxPart, short weaponId, short secondaryGun) {
		NetMessage m = new NetMessage((byte) -99);
		try {
			DataOutputStream w = m.writer();
			w.writeUTF(text(name));
			w.writeShort(primaryGun);
			w.writeShort(bodyPart);
			w.writeShort(headPart);
			w.writeShort(auxPart);
			w.writeShort(weaponId);
			w.writeShort(secondaryGun);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd -26: U serverKey. The client key after choosing a server. */
	public void sendServerKey(String serverKey) {
		sendText((byte) -26, serverKey);
	}

	/** Cmd -30: no payload. Ask for the data versions. */
	public void requestVersions() {
		send((byte) -30);
	}

	/** Cmd -60: b 0. Ask for the resource pack (the "download data" button). */
	public void requestResourcePack() {
		sendByte((byte) -60, 0);
	}

	/** Cmd -38: no payload. Ask for the map table. */
	public void requestMapData() {
		send((byte) -38);
	}

	/** Cmd -31: no payload. Ask for the game data. */
	public void requestGameData() {
		send((byte) -31);
	}

	/** Cmd -32: no payload. Ask for the item table. */
	public void requestItemData() {
		send((byte) -32);
	}

	/** Cmd -40: s gunId. Ask for a bullet image. */
	public void requestBulletImage(short gunId) {
		NetMessage m = new NetMessage((byte) -40);
		try {
			DataOutputStream w = m.writer();
			w.writeShort(gunId);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd -112: s id. Ask for an effect. */
	public void requestEffect(short id) {
		NetMessage m = new NetMessage((byte) -112);
		try {
			DataOutputStream w = m.writer();
			w.writeShort(id);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd -41: s index. Ask for a sprite image missing from the jar and the store. */
	public void reportMissing(int index) {
		NetMessage m = new NetMessage((byte) -41);
		try {
			DataOutputStream w = m.writer();
			w.writeShort(index);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd -28: b room. Ask for the board list of a room type; the room is kept for refreshBoardList(). */
	public void setRoom(byte room) {
		NetMessage m = new NetMessage((byte) -28);
		try {
			DataOutputStream w = m.writer();
			w.writeByte(room);
		} catch (IOException e) {
		}
		this.room = room;
		send(m);
	}

	/** Cmd 28: b op, b arg, U text. Board command: 0 choose region, 1 create (arg group), 2 go to board number text (null written as ""). */
	public void sendRoomCommand(byte op, byte arg, String text) {
		NetMessage m = new NetMessage((byte) 28);
		try {
			DataOutputStream w = m.writer();
			w.writeByte(op);
			w.writeByte(arg);
			w.writeUTF(text(text));
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd 76: b roomId, b boardId, U password. Join a board; the ids are kept for sendPassword(). */
	public void joinBoard(byte roomId, byte boardId, String password) {
		NetMessage m = new NetMessage((byte) 76);
		try {
			DataOutputStream w = m.writer();
			w.writeByte(roomId);
			w.writeByte(boardId);
			w.writeUTF(text(password));
		} catch (IOException e) {
		}
		this.roomId = roomId;
		this.boardId = boardId;
		send(m);
	}

	/** Cmd 76: b roomId, b boardId, U password. The board password asked for by -28, for the board of the last joinBoard(). */
	public void sendPassword(String password) {
		NetMessage m = new NetMessage((byte) 76);
		try {
			DataOutputStream w = m.writer();
			w.writeByte(this.roomId);
			w.writeByte(this.boardId);
			w.writeUTF(text(password));
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd -28: b room. Ask again for the board list of the last setRoom() room. */
	public void refreshBoardList() {
		sendByte((byte) -28, this.room);
	}

	/** Cmd -25: b yes, i requestId. Answer the server's question -25. */
	public void acceptRequest(byte yes, int requestId) {
		NetMessage m = new NetMessage((byte) -25);
		try {
			DataOutputStream w = m.writer();
			w.writeByte(yes);
			w.writeInt(requestId);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd -47: b index. Pick an entry of the server menu -47. */
	public void selectOption(byte index) {
		sendByte((byte) -47, index);
	}

	/** Cmd 75: b mapId. The host picks the map. */
	public void selectMap(byte mapId) {
		sendByte((byte) 75, mapId);
	}

	/** Cmd 19: i bet. Set the stake. */
	public void setBet(int bet) {
		sendInt((byte) 19, bet);
	}

	/** Cmd 16: z ready. Toggle ready. */
	public void setReady(boolean ready) {
		NetMessage m = new NetMessage((byte) 16);
		try {
			DataOutputStream w = m.writer();
			w.writeBoolean(ready);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd 11: i playerId. The host kicks a player. */
	public void kick(int playerId) {
		sendInt((byte) 11, playerId);
	}

	/** Cmd 14: no payload. Leave the board or the match. */
	public void leaveBoard() {
		send((byte) 14);
	}

	/** Cmd 20: no payload. The host starts the match. */
	public void startMatch() {
		send((byte) 20);
	}

	/** Cmd 71: no payload. Change seat or team. */
	public void changeSeat() {
		send((byte) 71);
	}

	/** Cmd 30: b count. Seat limit 8, 6, 4 or 2. */
	public void setMaxPlayers(int count) {
		sendByte((byte) 30, count);
	}

	/** Cmd 31: U name. Rename the board. */
	public void setName(String name) {
		sendText((byte) 31, name);
	}

	/** Cmd 35: U text. The host's number prompt at the table. */
	public void submitGift(String text) {
		sendText((byte) 35, text);
	}

	/** Cmd 37: i playerId. Info on a seated player. */
	public void viewPlayer(int playerId) {
		sendInt((byte) 37, playerId);
	}

	/** Cmd 38: z flag, i id. Leave request of action 1006. */
	public void requestLeave(boolean flag, int id) {
		NetMessage m = new NetMessage((byte) 38);
		try {
			DataOutputStream w = m.writer();
			w.writeBoolean(flag);
			w.writeInt(id);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd 29: b op, i playerId. Friends: 0 list, 1 add, 2 remove. */
	public void friendRequest(byte op, int playerId) {
		NetMessage m = new NetMessage((byte) 29);
		try {
			DataOutputStream w = m.writer();
			w.writeByte(op);
			w.writeInt(playerId);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd 9: U text. Board or match chat. */
	public void sendChat(String text) {
		sendText((byte) 9, text);
	}

	/** Cmd 5: i to, U text. Private chat, or world chat when to is -1. */
	public void sendChat(int to, String text) {
		NetMessage m = new NetMessage((byte) 5);
		try {
			DataOutputStream w = m.writer();
			w.writeInt(to);
			w.writeUTF(text(text));
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd 39: i playerId. Locate a player found by a search. */
	public void locatePlayer(int playerId) {
		sendInt((byte) 39, playerId);
	}

	/** Cmd 40: b op, i id. Request with an op after a friend result. */
	public void request(byte op, int id) {
		NetMessage m = new NetMessage((byte) 40);
		try {
			DataOutputStream w = m.writer();
			w.writeByte(op);
			w.writeInt(id);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd -43: b tab, b page. Shop page. */
	public void requestShopPage(byte tab, byte page) {
		NetMessage m = new NetMessage((byte) -43);
		try {
			DataOutputStream w = m.writer();
			w.writeByte(tab);
			w.writeByte(page);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd 72: b currency, s itemId, b count. Buy; currency 0 gold, 1 diamond. */
	public void buyItem(byte currency, int itemId, byte count) {
		NetMessage m = new NetMessage((byte) 72);
		try {
			DataOutputStream w = m.writer();
			w.writeByte(currency);
			w.writeShort(itemId);
			w.writeByte(count);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd 41: b op, b slot. Equip, unequip or move an item. */
	public void moveItem(byte op, byte slot) {
		NetMessage m = new NetMessage((byte) 41);
		try {
			DataOutputStream w = m.writer();
			w.writeByte(op);
			w.writeByte(slot);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd 43: b slot. Use a bag item. */
	public void useBagItem(byte slot) {
		sendByte((byte) 43, slot);
	}

	/** Cmd 44: b slot. Sell a bag item. */
	public void sellItem(byte slot) {
		sendByte((byte) 44, slot);
	}

	/** Cmd 46: b slot. Use an item. */
	public void useItem(byte slot) {
		sendByte((byte) 46, slot);
	}

	/** Cmd 49: b slot. Use an equipped item. */
	public void useEquippedItem(byte slot) {
		sendByte((byte) 49, slot);
	}

	/** Cmd -46: b 1, b stat. Spend a stat point. */
	public void addPotentialPoint(byte stat) {
		NetMessage m = new NetMessage((byte) -46);
		try {
			DataOutputStream w = m.writer();
			w.writeByte(1);
			w.writeByte(stat);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd -46: b state. Stats panel request (op 0). */
	public void requestStats(byte state) {
		sendByte((byte) -46, state);
	}

	/** Cmd 122: b 1, U serial, U code. Scratch-card top-up. */
	public void submitCard(String serial, String code) {
		NetMessage m = new NetMessage((byte) 122);
		try {
			DataOutputStream w = m.writer();
			w.writeByte(1);
			w.writeUTF(text(serial));
			w.writeUTF(text(code));
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd 122: b 0. Ask for the SMS top-up options. */
	public void requestSmsOptions() {
		sendByte((byte) 122, 0);
	}

	/** Cmd 55: no payload. Card top-up row of the top-up menu. */
	public void requestCardTopUp() {
		send((byte) 55);
	}

	/** Cmd 103: no payload. Ask for the shop list. */
	public void openList() {
		send((byte) 103);
	}

	/** Cmd 54: no payload. Online match against the computer. */
	public void startComputerMatch() {
		send((byte) 54);
	}

	/** Cmd -57: b type. Ask for the top lists. */
	public void requestTopLists(byte type) {
		sendByte((byte) -57, type);
	}

	/** Cmd -14: b type, i page. A ranking list of a type; type -1 asks for the category names. */
	public void requestRanking(byte type, int page) {
		NetMessage m = new NetMessage((byte) -14);
		try {
			DataOutputStream w = m.writer();
			w.writeByte(type);
			w.writeInt(page);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd 58: i page. Request sent right after login. */
	public void sendPage(int page) {
		sendInt((byte) 58, page);
	}

	/** Cmd 21: s x, s y. Walked to x, y. */
	public void sendMove(short x, short y) {
		NetMessage m = new NetMessage((byte) 21);
		try {
			DataOutputStream w = m.writer();
			w.writeShort(x);
			w.writeShort(y);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd -64: s x, s y. Own position after landing or at a turn change. */
	public void notifyPosition(short x, short y) {
		NetMessage m = new NetMessage((byte) -64);
		try {
			DataOutputStream w = m.writer();
			w.writeShort(x);
			w.writeShort(y);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd 22: b type, s x, s y, s angle, b power, b power2, b owner. Fire. */
	public void sendAction(byte type, short x, short y, short angle, byte power, byte power2, byte owner) {
		NetMessage m = new NetMessage((byte) 22);
		try {
			DataOutputStream w = m.writer();
			w.writeByte(type);
			w.writeShort(x);
			w.writeShort(y);
			w.writeShort(angle);
			w.writeByte(power);
			w.writeByte(power2);
			w.writeByte(owner);
		} catch (IOException e) {
		}
		send(m);
	}

	/** Cmd 26: b item. Use a special item. */
	public void useSpecialItem(byte item) {
		sendByte((byte) 26, item);
	}

	/** Cmd 61: no payload. The local shot has settled. */
	public void reportShotSettled() {
		send((byte) 61);
	}

	/** Cmd 62: no payload. Skip the turn. */
	public void skipTurn() {
		send((byte) 62);
	}

	/** No request: both soft keys pressed in one frame have no server action. */
	public void onBothSoftKeys() {
	}

	/** No request: a pending match action has nothing to send. */
	public void commitPendingAction() {
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private static void send(NetMessage m) {
		Client.sendMessage(Client.getInstance(), m);
	}

	private static void send(byte command) {
		send(new NetMessage(command));
	}

	private static void sendByte(byte command, int value) {
		NetMessage m = new NetMessage(command);
		try {
			m.writer().writeByte(value);
		} catch (IOException e) {
		}
		send(m);
	}

	private static void sendInt(byte command, int value) {
		NetMessage m = new NetMessage(command);
		try {
			m.writer().writeInt(value);
		} catch (IOException e) {
		}
		send(m);
	}

	private static void sendText(byte command, String value) {
		NetMessage m = new NetMessage(command);
		try {
			m.writer().writeUTF(text(value));
		} catch (IOException e) {
		}
		send(m);
	}
}
