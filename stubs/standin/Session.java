/*
 * Decodes each request a client sends and answers it with Msg replies built from the shared World
 * state; onRequest takes the World's lock and handle dispatches on the command byte. Data, key and
 * account commands are served at once; the rest are dropped unless playing() holds, meaning the
 * account has a named character and this session owns it. Commands that no case handles go to the
 * player's Board through board.handle, or are dropped when the player sits at no board. A login
 * waits until the map, game and item data have all been requested, or until 1500 ms have passed
 * since the versions went out; a delayed task from sendVersions completes it when the client asks
 * for nothing. The inventory handlers keep luggage, bag, chest and worn slots in step, where bag
 * entries are the same Stack objects held in luggage, and most of them resend the changed lists
 * and money afterwards.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the game server's handling of one client: decodes each request (the command
 * bytes and payloads of CardService) and answers it from the World's state with the messages
 * GameMessageHandler reads. Board and match requests go to the player's Board.
 */
final class Session {

    final World world;
    final Link link;
    World.Account account;
    /** The board the player sits at (a training board during training). */
    Board board;

    // data download: which of -38, -31, -32 were asked for since -30 went out
    private boolean mapsSent, gameDataSent, itemsSent;
    private long versionsSentAt;
    /** A login that came before the data it needs (3 reads the level table). */
    private String[] deferredLogin;
    /** The version field of the last login (the client sends "9.9.9"). */
    private String clientVersion = "";
    /** Gun ids whose bullet image this client already has. */
    final Set<Integer> bulletsSent = new HashSet<Integer>();
    /** The bet tiers and rooms of the groups of the last board list (-28), by group. */
    private int[][] listedGroups = new int[0][];

    Session(World world, Link link) {
        this.world = world;
        this.link = link;
        synchronized (world) {
            world.sessions.add(this);
        }
    }

    void send(Msg m) {
        link.send(m);
    }

    /** A notice (10): empty text only hides the client's wait banner. */
    void notice(String text) {
        send(new Msg(10).u(text));
    }

    // ---- connection ----

    /** After the key: the resource pack version (-60 form 0); the data versions (-30) answer requestVersions(). */
    void onKeySent() {
        synchronized (world) {
            send(new Msg(-60).b(0).b(Data.BIG_VERSION).u("th\u00eam"));
        }
    }

    private void sendVersions() {
        send(new Msg(-30).b(Data.DATA_VERSION).b(Data.ITEM_VERSION).b(Data.MAP_VERSION));
        versionsSentAt = System.currentTimeMillis();
        // a client with the data stored asks for nothing: a waiting login goes ahead after a while
        world.later(1500, new Runnable() {
            public void run() {
                runDeferredLogin(true);
            }
        });
    }

    void onClosed() {
        synchronized (world) {
            if (board != null)
                board.leave(this, false);
            if (account != null && account.session == this)
                account.session = null;
            world.sessions.remove(this);
        }
    }

    void onRequest(byte cmd, byte[] data) {
        synchronized (world) {
            GameServer.log("<- " + cmd + " (" + data.length + " bytes)");
            try {
                handle(cmd, new DataInputStream(new ByteArrayInputStream(data)));
            } catch (IOException e) {
                GameServer.log("short payload for " + cmd);
            }
        }
    }

    private boolean playing() {
        return account != null && account.name != null && account.session == this;
    }

    private void handle(byte cmd, DataInputStream in) throws IOException {
        switch (cmd) {
            // -- data (allowed before login) --
            case -26: // sendServerKey(serverKey)
                in.readUTF();
                send(new Msg(-26).u("standin").b(0));
                return;
            case -30: // requestVersions()
                sendVersions();
                return;
            case -60: // requestResourcePack(): the resource pack
                sendResourcePack(in.readByte());
                return;
            case -38: // requestMapData()
                send(new Msg(-38).b(Data.MAP_VERSION).block(Terrain.mapTable()));
                mapsSent = true;
                runDeferredLogin(false);
                return;
            case -31: // requestGameData()
                send(new Msg(-31).b(Data.DATA_VERSION).block(Data.regionBlock()).block(Data.partBlock()).block(Data.levelBlock()));
                gameDataSent = true;
                runDeferredLogin(false);
                return;
            case -32: // requestItemData()
                send(new Msg(-32).raw(Data.itemTable()));
                itemsSent = true;
                runDeferredLogin(false);
                return;
            case -41: { // reportMissing(index)
                int index = in.readShort();
                send(new Msg(-41).s(index).block(Data.spriteImage(index)));
                return;
            }
            case -112: { // requestEffect(id)
                int id = in.readShort();
                send(new Msg(-112).s(id).block(Data.effectData()).block(Data.png(16, 16, Data.colour(id))));
                return;
            }
            case -40: { // requestBulletImage(gunId)
                int part = in.readShort();
                int gun = Data.gunOfPart(part);
                send(new Msg(-40).s(part).b(gun < 0 ? 0 : gun).shortBlock(Data.bulletImage(part)));
                bulletsSent.add(part);
                return;
            }
            // -- account --
            case 3: // login(user, pass, version, guest)
                login(in.readUTF(), in.readUTF(), in.readUTF(), in.readByte());
                return;
            case -58: // registerUser(deviceId)
                registerDevice(in.readUTF());
                return;
            case -71: // submitAccount(user, pass, userAo)
                submitAccount(in.readUTF(), in.readUTF(), in.readUTF());
                return;
            case 15: // sendCode(code)
                in.readUTF();
                notice("M\u00e3 kh\u00f4ng h\u1ee3p l\u1ec7.");
                return;
            case 18: // sendRequest(kind, arg)
                in.readByte();
                in.readUTF();
                notice("");
                return;
            case -99: // createCharacter(name, 6 parts)
                createCharacter(in);
                return;
            default:
                break;
        }
        if (!playing()) {
            GameServer.log("request " + cmd + " before login: dropped");
            return;
        }
        switch (cmd) {
            case 13: // changePassword(oldPass, newPass): change the password
                changePassword(in.readUTF(), in.readUTF());
                return;
            case 23: // finishTraining()
                account.trained = true;
                return;
            case 58: // sendPage(page), sent by the client itself on 3: nothing to page, a silent ack
                in.readInt();
                notice("");
                return;
            // -- panels --
            case -46: // requestStats(0) / addPotentialPoint(1, stat)
                stats(in.readByte(), in);
                return;
            case -57: // requestTopLists(type): top lists
                in.readByte();
                sendTopLists();
                return;
            case -14: // requestRanking(type, page)
                achievements(in.readByte());
                return;
            case 103: // openList(): the shop
                sendShop();
                return;
            case -43: // requestShopPage(tab, page)
                shopPage(in.readByte(), in.readByte());
                return;
            case 72: // buyItem(currency, id, count)
                buy(in.readByte(), in.readShort(), in.readByte());
                return;
            case 41: // moveItem(op, slot)
                moveItem(in.readByte(), in.readByte());
                return;
            case 43: // useBagItem(slot)
                useBagItem(in.readByte());
                return;
            case 44: // sellItem(slot): a luggage row
                sell(in.readByte());
                return;
            case 46: // useItem(slot): a luggage row
                useLuggageItem(in.readByte());
                return;
            case 49: // useEquippedItem(slot)
                in.readByte();
                notice("Kh\u00f4ng th\u1ec3 s\u1eed d\u1ee5ng trang b\u1ecb \u0111ang m\u1eb7c.");
                return;
            // -- top-up --
            case 55: // requestCardTopUp(): card top-up row
                send(new Msg(-70).u("N\u1ea1p ng\u1ecdc b\u1eb1ng th\u1ebb c\u00e0o: ch\u1ecdn \"N\u1ea1p ng\u1ecdc\" trong menu, ho\u1eb7c m\u1edf trang n\u1ea1p th\u1ebb.")
                        .b(1).u("http://servers.example/napthe/" + account.id).u("Trang n\u1ea1p th\u1ebb"));
                notice(""); // hides the wait banner the menu row started
                return;
            case 122: // requestSmsOptions() b 0 / submitCard() b 1
                topUp(in.readByte(), in);
                return;
            // -- friends and chat --
            case 29: // friendRequest(op, id)
                friends(in.readByte(), in.readInt());
                return;
            case 5: // sendChat(to, text)
                chat(in.readInt(), in.readUTF());
                return;
            case 39: // locatePlayer(playerId): locate a player
                locate(in.readInt());
                return;
            case 40: // request(op, id)
                request(in.readByte(), in.readInt());
                return;
            case -25: // acceptRequest(yes, id)
                in.readByte();
                in.readInt();
                notice("");
                return;
            case -47: // selectOption(index)
                in.readByte();
                notice("");
                return;
            // -- rooms --
            case -28: // setRoom(room) / refreshBoardList()
                listBoards(in.readByte());
                return;
            case 28: // sendRoomCommand(op, arg, text)
                roomCommand(in.readByte(), in.readByte(), in.readUTF());
                return;
            case 76: // joinBoard(room, board, password) / sendPassword
                join(in.readByte(), in.readByte(), in.readUTF());
                return;
            case 54: // startComputerMatch(): training match against the computer
                Board.startTraining(this);
                return;
            default:
                break;
        }
        if (board == null) {
            GameServer.log("board request " + cmd + " away from a board: dropped");
            if (cmd == 14)
                send(new Msg(14).i(account.id).i(-1));
            return;
        }
        board.handle(this, cmd, in);
    }

    // ---- data ----

    /** The resource pack (-60 form 1, then form 2 per record): the atlases Big0..Big4. */
    private void sendResourcePack(int what) {
        final int request = ++packRequests;
        int total = 5;
        send(new Msg(-60).b(1).b(Data.BIG_VERSION).s(total));
        for (int i = 0; i < total; i++) {
            final int n = i;
            // one record every 300 ms, as over a phone's link, so that the gauge moves; a new
            // request stops the one before
            world.later((i + 1) * 300L, new Runnable() {
                public void run() {
                    if (request != packRequests)
                        return;
                    byte[] png = Data.png(64, 64, Data.colour(n));
                    send(new Msg(-60).b(2).u("Big" + n).i(png.length).raw(png));
                }
            });
        }
    }

    /** Resource pack requests so far (the pack being sent is the last one). */
    private int packRequests;

    private void runDeferredLogin(boolean timedOut) {
        if (deferredLogin == null)
            return;
        if (!timedOut && !(mapsSent && gameDataSent && itemsSent)
                && System.currentTimeMillis() - versionsSentAt < 1500)
            return;
        String[] l = deferredLogin;
        deferredLogin = null;
        doLogin(l[0], l[1], Integer.parseInt(l[2]));
    }

    // ---- account ----

    private void login(String user, String pass, String version, int guest) {
        clientVersion = version;
        if (!(mapsSent && gameDataSent && itemsSent) && System.currentTimeMillis() - versionsSentAt < 1500) {
            // the level table must reach the client before 3
            deferredLogin = new String[] {user, pass, String.valueOf(guest)};
            return;
        }
        doLogin(user, pass, guest);
    }

    private void doLogin(String user, String pass, int guest) {
        World.Account a;
        if (guest == 1) {
            a = world.byDevice(user);
            if (a == null && user.length() > 0)
                a = world.createGuest(user);
            if (a == null) {
                send(new Msg(4).b(0).u("T\u00e0i kho\u1ea3n kh\u00f4ng t\u1ed3n t\u1ea1i."));
                return;
            }
        } else {
            a = world.byUser(user.trim().toLowerCase());
            if (a == null) {
                send(new Msg(4).b(0).u("T\u00e0i kho\u1ea3n kh\u00f4ng t\u1ed3n t\u1ea1i."));
                return;
            }
            if (!a.pass.equals(pass)) {
                send(new Msg(4).b(0).u("Sai m\u1eadt kh\u1ea9u."));
                return;
            }
        }
        if (a.session != null && a.session != this) {
            // the same account elsewhere is logged out
            Session old = a.session;
            old.account = null;
            if (old.board != null)
                old.board.leave(old, false);
            old.link.close();
        }
        if (account != null && account != a && account.session == this)
            account.session = null;
        account = a;
        a.session = this;
        if (a.name == null) {
            send(new Msg(-99));
            return;
        }
        enter();
    }

    /** Login accepted: 3, the top-up guide (-62), the inventories, the map tiles, then the main menu (83). */
    private void enter() {
        World.Account a = account;
        send(new Msg(3).i(a.id).u(a.name).i(a.money).i(a.diamond).i(a.exp).i(a.cups).s(levelIcon(a))
                .i(0).i(0).i(0).b(a.firstLogin ? 0 : 1));
        a.firstLogin = false;
        send(new Msg(-62).u("Mua th\u1ebb c\u00e0o \u0111i\u1ec7n tho\u1ea1i.\nCh\u1ecdn \"N\u1ea1p th\u1ebb\", nh\u1eadp s\u1ed1 seri v\u00e0 m\u00e3 th\u1ebb.\nNg\u1ecdc \u0111\u01b0\u1ee3c c\u1ed9ng sau khi th\u1ebb \u0111\u01b0\u1ee3c duy\u1ec7t.")
                .u("Nh\u1eadp s\u1ed1 seri v\u00e0 m\u00e3 th\u1ebb c\u00e0o"));
        sendInventories();
        for (int t = 0; t < Terrain.tileCount(); t++)
            send(new Msg(126).s(t).shortBlock(Terrain.tileImage(t)));
        send(new Msg(83));
        sendLoginNotices();
    }

    /**
     * After the main menu, as the server's settings ask (both off unless set): the update alert (45)
     * with a download link when -Dstandin.latestVersion is newer than the login's version, and the
     * notice with a link (86) from -Dstandin.notice=text|link|mode. 86 only relabels the message box
     * (DialogHandler.showLinkDialog opens no popup): a notice (10) with its text opens it first.
     */
    private void sendLoginNotices() {
        String latest = System.getProperty("standin.latestVersion");
        if (latest != null && older(clientVersion, latest))
            send(new Msg(45).u("http://servers.example/taigame/" + latest));
        String[] notice = System.getProperty("standin.notice", "").split("\\|");
        if (notice.length == 3) {
            notice(notice[0]);
            send(new Msg(86).u(notice[0]).u(notice[1]).b(Integer.parseInt(notice[2].trim())));
        }
    }

    /** Dotted versions, part by part as numbers (a missing or non-numeric part counts 0). */
    private static boolean older(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y)
                return x < y;
        }
        return false;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int levelIcon(World.Account a) {
        return Data.LEVEL_ICON_BASE + a.level();
    }

    private void registerDevice(String deviceId) {
        if (deviceId.length() == 0) {
            notice("Thi\u1ebft b\u1ecb kh\u00f4ng h\u1ee3p l\u1ec7.");
            return;
        }
        if (world.byDevice(deviceId) == null)
            world.createGuest(deviceId);
        send(new Msg(-58));
    }

    private void submitAccount(String user, String pass, String userAo) {
        user = user.trim().toLowerCase();
        if (user.length() < 3 || pass.length() < 1) {
            send(new Msg(-71).z(false).u("T\u00ean t\u00e0i kho\u1ea3n ph\u1ea3i c\u00f3 \u00edt nh\u1ea5t 3 k\u00fd t\u1ef1 v\u00e0 m\u1eadt kh\u1ea9u kh\u00f4ng \u0111\u01b0\u1ee3c tr\u1ed1ng."));
            return;
        }
        if (world.byUser(user) != null) {
            send(new Msg(-71).z(false).u("T\u00e0i kho\u1ea3n " + user + " \u0111\u00e3 c\u00f3 ng\u01b0\u1eddi d\u00f9ng."));
            return;
        }
        World.Account guest = userAo.length() > 0 ? world.byDevice(userAo) : null;
        if (guest != null)
            world.nameGuest(guest, user, pass);
        else
            world.createNamed(user, pass);
        send(new Msg(-71).z(true));
    }

    private void changePassword(String oldPass, String newPass) {
        if (!account.pass.equals(oldPass) && account.deviceId == null) {
            notice("M\u1eadt kh\u1ea9u c\u0169 kh\u00f4ng \u0111\u00fang.");
            return;
        }
        if (newPass.length() == 0) {
            notice("M\u1eadt kh\u1ea9u m\u1edbi kh\u00f4ng \u0111\u01b0\u1ee3c tr\u1ed1ng.");
            return;
        }
        account.pass = newPass;
        notice("\u0110\u1ed5i m\u1eadt kh\u1ea9u th\u00e0nh c\u00f4ng.");
    }

    /** -99 answered: the name and the six parts chosen on ClothesScreen. */
    private void createCharacter(DataInputStream in) throws IOException {
        String name = in.readUTF().trim();
        int[] fields = new int[6];
        for (int i = 0; i < 6; i++)
            fields[i] = in.readShort();
        if (account == null || account.session != this || account.name != null) {
            notice("");
            return;
        }
        if (name.length() < 2 || name.length() > 16) {
            notice("T\u00ean nh\u00e2n v\u1eadt ph\u1ea3i c\u00f3 t\u1eeb 2 \u0111\u1ebfn 16 k\u00fd t\u1ef1.");
            return;
        }
        if (world.byName(name) != null) {
            notice("T\u00ean nh\u00e2n v\u1eadt " + name + " \u0111\u00e3 c\u00f3 ng\u01b0\u1eddi d\u00f9ng.");
            return;
        }
        account.name = name;
        for (int slot = 0; slot < 6; slot++) {
            Data.Item item = Data.itemOfPart(slot, fields[Data.FIELD_OF_SLOT[slot]]);
            account.worn[slot] = item == null ? null : new World.Stack(item, 1);
        }
        // starting battle items, in the bag so that the training's heal step can use them
        addToLuggage(Data.item(firstConsumable(Data.CODE_HEAL)), 3);
        account.bag.add(account.luggage.get(account.luggage.size() - 1));
        enter();
    }

    private static int firstConsumable(int code) {
        for (int i = 0; i < Data.ITEMS.length; i++)
            if (Data.ITEMS[i].code == code)
                return i;
        return -1;
    }

    // ---- inventories (-34 worn, -35 luggage, -42 bag, -36 chest) ----

    void sendInventories() {
        sendWorn();
        sendLuggage();
        sendBag();
        sendChest();
    }

    private static void writeStack(Msg m, World.Stack s) {
        if (s == null) {
            m.s(-1);
            return;
        }
        m.s(s.item.id).b(s.qty).b(s.upgrade).u(s.item.name).u(s.item.description).b(s.item.options.length);
        for (int k = 0; k < s.item.options.length; k++)
            m.b(s.item.options[k][0]).s(s.item.options[k][1]);
    }

    void sendWorn() {
        // seven worn slots, as MainMenuPanel lists them; the seventh has no part and stays empty
        Msg m = new Msg(-34).b(0).b(7);
        for (int i = 0; i < 6; i++)
            writeStack(m, account.worn[i]);
        send(m.s(-1));
    }

    void sendLuggage() {
        Msg m = new Msg(-35).b(0).b(account.luggage.size());
        for (int i = 0; i < account.luggage.size(); i++)
            writeStack(m, account.luggage.get(i));
        send(m);
    }

    /** The bag's 8 slots (-1 = empty), as the board and the battle draw them (and -10 counts them). */
    void sendBag() {
        Msg m = new Msg(-42).b(0).b(8);
        for (int i = 0; i < 8; i++) {
            World.Stack s = i < account.bag.size() ? account.bag.get(i) : null;
            writeStack(m, s);
            if (s != null)
                m.b(account.luggage.indexOf(s));
        }
        send(m);
    }

    /** The chest: at least 20 slots (-1 = empty), so that its list keeps its rows while the panel shows it. */
    void sendChest() {
        int n = Math.max(20, account.chest.size());
        Msg m = new Msg(-36).b(0).b(n);
        for (int i = 0; i < n; i++)
            writeStack(m, i < account.chest.size() ? account.chest.get(i) : null);
        send(m);
    }

    void sendMoney() {
        send(new Msg(105).i(account.money).i(account.diamond));
    }

    /** Adds to the luggage (consumables stack up to 99); false when there is no room. */
    private boolean addToLuggage(Data.Item item, int count) {
        if (item.type == Data.CONSUMABLE) {
            for (int i = 0; i < account.luggage.size(); i++) {
                World.Stack s = account.luggage.get(i);
                if (s.item == item) {
                    if (s.qty + count > 99)
                        return false;
                    s.qty += count;
                    return true;
                }
            }
            if (account.luggage.size() >= 20)
                return false;
            account.luggage.add(new World.Stack(item, count));
            return true;
        }
        if (account.luggage.size() + count > 20)
            return false;
        for (int i = 0; i < count; i++)
            account.luggage.add(new World.Stack(item, 1));
        return true;
    }

    private void moveItem(int op, int row) {
        World.Account a = account;
        String text = "";
        switch (op) {
            case 0: { // chest row -> luggage
                if (row < 0 || row >= a.chest.size())
                    break;
                if (a.luggage.size() >= 20) {
                    text = "H\u00e0nh trang \u0111\u00e3 \u0111\u1ea7y.";
                    break;
                }
                a.luggage.add(a.chest.remove(row));
                break;
            }
            case 1: { // luggage row -> chest
                if (row < 0 || row >= a.luggage.size())
                    break;
                World.Stack s = a.luggage.remove(row);
                a.bag.remove(s);
                a.chest.add(s);
                break;
            }
            case 4: { // luggage row: wear it
                if (row < 0 || row >= a.luggage.size())
                    break;
                World.Stack s = a.luggage.get(row);
                int slot = s.item.type;
                if (slot < 0 || slot > 5) {
                    text = "V\u1eadt ph\u1ea9m n\u00e0y kh\u00f4ng m\u1eb7c \u0111\u01b0\u1ee3c.";
                    break;
                }
                if (s.item.level > a.level() + 1) {
                    text = "C\u1ea7n c\u1ea5p " + (s.item.level - 1) + " \u0111\u1ec3 m\u1eb7c " + s.item.name + ".";
                    break;
                }
                a.luggage.remove(row);
                a.bag.remove(s);
                if (a.worn[slot] != null)
                    a.luggage.add(row, a.worn[slot]);
                a.worn[slot] = s;
                break;
            }
            case 5: { // worn row -> luggage
                if (row < 0 || row > 5 || a.worn[row] == null)
                    break;
                if (a.luggage.size() >= 20) {
                    text = "H\u00e0nh trang \u0111\u00e3 \u0111\u1ea7y.";
                    break;
                }
                a.luggage.add(a.worn[row]);
                a.worn[row] = null;
                break;
            }
            case 6: { // luggage row -> bag
                if (row < 0 || row >= a.luggage.size())
                    break;
                World.Stack s = a.luggage.get(row);
                if (s.item.type != Data.CONSUMABLE) {
                    text = "Ch\u1ec9 v\u1eadt ph\u1ea9m d\u00f9ng trong tr\u1eadn m\u1edbi cho v\u00e0o ba l\u00f4.";
                } else if (a.bag.contains(s)) {
                    text = s.item.name + " \u0111\u00e3 c\u00f3 trong ba l\u00f4.";
                } else if (a.bag.size() >= 8) {
                    text = "Ba l\u00f4 \u0111\u00e3 \u0111\u1ea7y.";
                } else {
                    a.bag.add(s);
                }
                break;
            }
            case 7: { // bag row out of the bag
                if (row >= 0 && row < a.bag.size())
                    a.bag.remove(row);
                break;
            }
            default:
                break;
        }
        sendInventories();
        if (board != null && op >= 4)
            board.refreshSeat(this);
        notice(text);
    }

    private void sell(int row) {
        World.Account a = account;
        if (row < 0 || row >= a.luggage.size()) {
            notice("");
            return;
        }
        World.Stack s = a.luggage.remove(row);
        a.bag.remove(s);
        int price = (s.item.money > 0 ? s.item.money : s.item.diamond * 100) / 2 * s.qty;
        a.money += price;
        sendLuggage();
        sendBag();
        sendMoney();
        notice("\u0110\u00e3 b\u00e1n " + s.item.name + " \u0111\u01b0\u1ee3c " + price + " xu.");
    }

    private void useLuggageItem(int row) {
        World.Account a = account;
        if (row < 0 || row >= a.luggage.size()) {
            notice("");
            return;
        }
        World.Stack s = a.luggage.get(row);
        if (s.item.type != Data.CONSUMABLE || board == null || board.match == null) {
            notice(s.item.type == Data.CONSUMABLE ? "V\u1eadt ph\u1ea9m n\u00e0y ch\u1ec9 d\u00f9ng trong tr\u1eadn."
                    : "V\u1eadt ph\u1ea9m n\u00e0y kh\u00f4ng d\u00f9ng \u0111\u01b0\u1ee3c.");
            return;
        }
        board.match.useItem(this, s);
    }

    private void useBagItem(int row) {
        if (row < 0 || row >= account.bag.size()) {
            notice("");
            return;
        }
        World.Stack s = account.bag.get(row);
        if (board == null || board.match == null) {
            notice("V\u1eadt ph\u1ea9m n\u00e0y ch\u1ec9 d\u00f9ng trong tr\u1eadn.");
            return;
        }
        board.match.useItem(this, s);
    }

    /** Takes one of a consumable; an empty stack leaves the luggage and the bag. */
    void consume(World.Stack s) {
        s.qty--;
        if (s.qty <= 0) {
            account.luggage.remove(s);
            account.bag.remove(s);
        }
        sendLuggage();
        sendBag();
    }

    // ---- stats (-46) ----

    private void stats(int op, DataInputStream in) throws IOException {
        if (op == 1) {
            int stat = in.readByte();
            if (account.points <= 0) {
                notice("B\u1ea1n kh\u00f4ng c\u00f2n \u0111i\u1ec3m ti\u1ec1m n\u0103ng.");
                return;
            }
            if (stat < 0 || stat >= 6) {
                notice("");
                return;
            }
            account.points--;
            account.statLevels[stat]++;
        }
        sendStats();
    }

    void sendStats() {
        Msg m = new Msg(-46).b(0).s(account.points);
        for (int i = 0; i < 6; i++)
            m.b(account.statLevels[i]);
        int[] v = account.statValues();
        for (int i = 0; i < 6; i++)
            m.s(v[i]);
        send(m);
    }

    // ---- shop (103, -43, 72) and squads (-12) ----

    static final String[] SHOP_TABS = {"V\u1eadt ph\u1ea9m", "Trang b\u1ecb", "\u0110\u1eb7c bi\u1ec7t", "Bi\u1ec7t \u0111\u1ed9i"};
    static final int PAGE_SIZE = 8;
    static final int SQUAD_TAB = 3;

    private static List<Data.Item> shopItems(int tab) {
        List<Data.Item> list = new ArrayList<Data.Item>();
        for (int i = 0; i < Data.ITEMS.length; i++)
            if (Data.ITEMS[i].tab == tab)
                list.add(Data.ITEMS[i]);
        return list;
    }

    private static int pages(int tab) {
        if (tab == SQUAD_TAB)
            return 2; // paging in the squad tab brings the squad list
        return Math.max(1, (shopItems(tab).size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private static void writeShopRow(Msg m, Data.Item it) {
        m.s(it.id).i(it.money).i(it.diamond).b(it.options.length);
        for (int k = 0; k < it.options.length; k++)
            m.b(it.options[k][0]).s(it.options[k][1]);
    }

    private void sendShop() {
        Msg m = new Msg(103).b(1).b(SHOP_TABS.length);
        for (int t = 0; t < SHOP_TABS.length; t++) {
            List<Data.Item> items = shopItems(t);
            int n = Math.min(PAGE_SIZE, items.size());
            m.b(t).u(SHOP_TABS[t]).b(pages(t)).b(n);
            for (int j = 0; j < n; j++)
                writeShopRow(m, items.get(j));
        }
        send(m);
    }

    private void shopPage(int tab, int page) {
        if (tab == 4)
            tab = 0;
        if (tab == SQUAD_TAB) {
            sendSquads();
            return;
        }
        List<Data.Item> items = shopItems(tab);
        int pages = pages(tab);
        if (page < 0 || page >= pages)
            page = 0;
        int from = page * PAGE_SIZE;
        int n = Math.max(0, Math.min(PAGE_SIZE, items.size() - from));
        Msg m = new Msg(-43).b(tab).b(page).b(pages).b(n);
        for (int j = 0; j < n; j++)
            writeShopRow(m, items.get(from + j));
        send(m);
    }

    private void buy(int currency, int id, int count) {
        Data.Item it = Data.item(id);
        if (it == null || it.tab < 0 || count <= 0) {
            notice("V\u1eadt ph\u1ea9m kh\u00f4ng b\u00e1n.");
            return;
        }
        boolean free = it.money == 0 && it.diamond == 0;
        int unit = currency == 0 ? it.money : it.diamond;
        if (!free && unit <= 0) {
            notice(it.name + (currency == 0 ? " kh\u00f4ng b\u00e1n b\u1eb1ng xu." : " kh\u00f4ng b\u00e1n b\u1eb1ng l\u01b0\u1ee3ng."));
            return;
        }
        int cost = unit * count;
        if ((currency == 0 ? account.money : account.diamond) < cost) {
            notice(currency == 0 ? "B\u1ea1n kh\u00f4ng \u0111\u1ee7 xu." : "B\u1ea1n kh\u00f4ng \u0111\u1ee7 l\u01b0\u1ee3ng.");
            return;
        }
        if (!addToLuggage(it, count)) {
            notice("H\u00e0nh trang \u0111\u00e3 \u0111\u1ea7y.");
            return;
        }
        if (currency == 0)
            account.money -= cost;
        else
            account.diamond -= cost;
        int total = 0;
        for (int i = 0; i < account.luggage.size(); i++)
            if (account.luggage.get(i).item == it)
                total += account.luggage.get(i).qty;
        send(new Msg(72).b(1).b(it.id).b(Math.min(total, 127)).i(account.money).i(account.diamond));
        sendMoney();
        sendLuggage();
        sendBag();
        notice("\u0110\u00e3 mua " + (count > 1 ? count + " " : "") + it.name + ".");
    }

    static final Object[][] SQUADS = {
        {0, "Bi\u1ec7t \u0111\u1ed9i S\u00f3i", 1500, -1, 1, 24},
        {1, "Bi\u1ec7t \u0111\u1ed9i \u0110\u1ea1i b\u00e0ng", -1, 30, 1, 48},
        {2, "Bi\u1ec7t \u0111\u1ed9i H\u1ed5", 8000, -1, 3, 72},
    };

    private void sendSquads() {
        Msg m = new Msg(-12).b(SQUADS.length);
        for (int i = 0; i < SQUADS.length; i++) {
            Object[] q = SQUADS[i];
            String name = q[1] + (account.squads.contains(q[0]) ? " (\u0111\u00e3 thu\u00ea)" : "");
            m.b((Integer) q[0]).u(name).i((Integer) q[2]).i((Integer) q[3]).b((Integer) q[4]).b((Integer) q[5]);
        }
        send(m);
    }

    private void buySquad(int currency, String text) {
        int id;
        try {
            id = Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            notice("");
            return;
        }
        if (id < 0 || id >= SQUADS.length) {
            notice("Kh\u00f4ng c\u00f3 bi\u1ec7t \u0111\u1ed9i n\u00e0y.");
            return;
        }
        Object[] q = SQUADS[id];
        if (account.squads.contains(id)) {
            notice("B\u1ea1n \u0111\u00e3 thu\u00ea " + q[1] + ".");
            return;
        }
        if (account.level() + 1 < (Integer) q[4]) {
            notice("C\u1ea7n c\u1ea5p " + ((Integer) q[4] - 1) + " \u0111\u1ec3 thu\u00ea " + q[1] + ".");
            return;
        }
        int price = currency == 0 ? (Integer) q[2] : (Integer) q[3];
        if (price < 0) {
            notice(q[1] + (currency == 0 ? " kh\u00f4ng thu\u00ea b\u1eb1ng xu." : " kh\u00f4ng thu\u00ea b\u1eb1ng l\u01b0\u1ee3ng."));
            return;
        }
        if ((currency == 0 ? account.money : account.diamond) < price) {
            notice(currency == 0 ? "B\u1ea1n kh\u00f4ng \u0111\u1ee7 xu." : "B\u1ea1n kh\u00f4ng \u0111\u1ee7 l\u01b0\u1ee3ng.");
            return;
        }
        if (currency == 0)
            account.money -= price;
        else
            account.diamond -= price;
        account.squads.add(id);
        sendMoney();
        notice("\u0110\u00e3 thu\u00ea " + q[1] + " trong " + q[5] + " gi\u1edd.");
    }

    // ---- top-up (122): never paid ----

    private void topUp(int op, DataInputStream in) throws IOException {
        if (op == 1) {
            String serial = in.readUTF().trim();
            String code = in.readUTF().trim();
            if (serial.length() == 0 || code.length() == 0)
                notice("Vui l\u00f2ng nh\u1eadp \u0111\u1ee7 s\u1ed1 seri v\u00e0 m\u00e3 th\u1ebb.");
            else
                notice("Th\u1ebb c\u00e0o kh\u00f4ng h\u1ee3p l\u1ec7 ho\u1eb7c \u0111\u00e3 \u0111\u01b0\u1ee3c s\u1eed d\u1ee5ng. Giao d\u1ecbch kh\u00f4ng th\u00e0nh c\u00f4ng.");
            return;
        }
        // the SMS prompt: the phone sends the message itself; no reply ever credits it
        send(new Msg(63).u("G\u1eedi tin nh\u1eafn \u0111\u1ec3 n\u1ea1p 10 l\u01b0\u1ee3ng cho " + account.name + "?")
                .u("NAP " + account.id).u("8785"));
        notice(""); // hides the wait banner the menu row started
    }

    // ---- top lists (-57), achievements (-14) ----

    private static void writeParts(Msg m, World.Account a, boolean hatFirst) {
        if (hatFirst) // 29 and -57: head, hat, body, leg, accessory, gun
            m.s(a.part(Data.HEAD)).s(a.part(Data.HAT)).s(a.part(Data.BODY)).s(a.part(Data.LEG)).s(a.part(Data.ACCESSORY)).s(a.part(Data.GUN));
        else // 8 and -63: head, leg, body, hat, accessory, gun
            for (int i = 0; i < 6; i++)
                m.s(a.part(i));
    }

    static void writeSeatParts(Msg m, World.Account a) {
        writeParts(m, a, false);
    }

    private void sendTopLists() {
        List<World.Account> all = new ArrayList<World.Account>();
        List<World.Account> accounts = world.accounts();
        for (int i = 0; i < accounts.size(); i++)
            if (accounts.get(i).name != null)
                all.add(accounts.get(i));
        String[] tabs = {"Kinh nghi\u1ec7m", "\u0110\u1ea1i gia", "C\u00fap"};
        Msg m = new Msg(-57).b(tabs.length);
        for (int t = 0; t < tabs.length; t++)
            m.u(tabs[t]);
        for (int t = 0; t < tabs.length; t++) {
            final int tab = t;
            List<World.Account> sorted = new ArrayList<World.Account>(all);
            Collections.sort(sorted, new Comparator<World.Account>() {
                public int compare(World.Account x, World.Account y) {
                    int vx = tab == 0 ? x.exp : tab == 1 ? x.money : x.cups;
                    int vy = tab == 0 ? y.exp : tab == 1 ? y.money : y.cups;
                    return vx != vy ? (vy > vx ? 1 : -1) : x.id - y.id;
                }
            });
            int n = Math.min(10, sorted.size());
            m.b(n);
            for (int i = 0; i < n; i++) {
                World.Account a = sorted.get(i);
                String title = tab == 0 ? a.exp + " kinh nghi\u1ec7m" : tab == 1 ? a.money + " xu" : a.cups + " c\u00fap";
                m.i(i + 1).i(a.id).u(a.name);
                writeParts(m, a, true);
                m.i(a.exp).b(a.online() ? 1 : 0).u(title);
            }
        }
        send(m);
    }

    /** The rows of MenuScreen's info submenu: 0 achievements, 1 messages, 2 top lists, 3 stat points. */
    static final String[] INFO_LABELS = {"Th\u00e0nh t\u00edch", "Tin nh\u1eafn", "X\u1ebfp h\u1ea1ng", "Ti\u1ec1m n\u0103ng"};

    private void achievements(int type) {
        if (type == -1) {
            Msg m = new Msg(-14).b(-1).b(INFO_LABELS.length);
            for (int i = 0; i < INFO_LABELS.length; i++)
                m.u(INFO_LABELS[i]);
            send(m);
            return;
        }
        // the player and the friends, with their levels
        Msg m = new Msg(-14).b(type).b(0).u("Th\u00e0nh t\u00edch");
        List<World.Account> list = new ArrayList<World.Account>();
        list.add(account);
        for (Integer id : account.friends)
            if (world.byId(id) != null)
                list.add(world.byId(id));
        for (int i = 0; i < list.size(); i++) {
            World.Account a = list.get(i);
            m.i(a.id).u(a.name).b(0).s(levelIcon(a)).b(a.level()).b(0).b(a.online() ? 1 : 0);
            for (int k = 0; k < 5; k++)
                m.s(a.part(k));
            m.u(a.exp + " kinh nghi\u1ec7m, " + a.cups + " c\u00fap");
        }
        send(m);
        // -14 leaves the menu's wait banner up (the client hides it on 10 only)
        notice("");
    }

    // ---- friends (29, 33, 36) and chat (5, 123) ----

    private void friends(int op, int id) {
        if (op == 1) {
            World.Account f = world.byId(id);
            boolean ok = f != null && f != account && f.name != null && !account.friends.contains(id);
            if (ok)
                account.friends.add(id);
            send(new Msg(33).b(ok ? 1 : 0));
            if (!ok) {
                notice(f == null || f.name == null ? "Kh\u00f4ng t\u00ecm th\u1ea5y ng\u01b0\u1eddi ch\u01a1i." : f == account
                        ? "Kh\u00f4ng th\u1ec3 k\u1ebft b\u1ea1n v\u1edbi ch\u00ednh m\u00ecnh." : f.name + " \u0111\u00e3 l\u00e0 b\u1ea1n.");
                return;
            }
            notice("\u0110\u00e3 k\u1ebft b\u1ea1n v\u1edbi " + f.name + ".");
            // then the friend list (29, the reply of friendRequest), the new friend in it
        }
        if (op == 2)
            account.friends.remove(id);
        Msg m = new Msg(29);
        List<World.Account> list = new ArrayList<World.Account>();
        for (Integer fid : account.friends)
            if (world.byId(fid) != null)
                list.add(world.byId(fid));
        m.b(list.size());
        for (int i = 0; i < list.size(); i++) {
            World.Account f = list.get(i);
            m.i(f.id).u(f.name);
            writeParts(m, f, true);
            m.i(f.exp).b(f.online() ? 1 : 0);
        }
        send(m);
    }

    /**
     * 40: op 2 (sent after a friend result, 33) lists the players online (36); the client picks
     * the one whose name was typed and locates it (39).
     */
    private void request(int op, int id) {
        Msg m = new Msg(36);
        List<Session> online = world.online();
        for (int i = 0; i < online.size(); i++)
            if (online.get(i) != this)
                m.i(online.get(i).account.id).u(online.get(i).account.name);
        send(m);
    }

    private void chat(int to, String text) {
        if (text.trim().length() == 0) {
            notice("");
            return;
        }
        if (to == -1) {
            // world chat costs 10 diamonds (MainMenuPanel shows the price)
            if (account.diamond < 10) {
                notice("B\u1ea1n c\u1ea7n 10 l\u01b0\u1ee3ng \u0111\u1ec3 chat th\u1ebf gi\u1edbi.");
                return;
            }
            account.diamond -= 10;
            sendMoney();
            List<Session> online = world.online();
            for (int i = 0; i < online.size(); i++)
                online.get(i).send(new Msg(123).u(account.name).u(text));
            return;
        }
        World.Account target = world.byId(to);
        if (target == null || target.session == null) {
            notice((target == null ? "Ng\u01b0\u1eddi ch\u01a1i" : target.name) + " kh\u00f4ng tr\u1ef1c tuy\u1ebfn.");
            return;
        }
        target.session.send(new Msg(5).i(account.id).u(account.name).u(text));
        notice("");
    }

    /** 39: where a player is (78): the board to join, or the player's card; inviting when I sit at a board. */
    private void locate(int id) {
        World.Account target = world.byId(id);
        if (target == account) {
            notice("");
            return;
        }
        if (target == null || target.session == null || target.name == null) {
            notice((target == null || target.name == null ? "Ng\u01b0\u1eddi ch\u01a1i" : target.name) + " kh\u00f4ng tr\u1ef1c tuy\u1ebfn.");
            return;
        }
        Board b = target.session.board;
        if (b != null && !b.training) {
            send(new Msg(78).z(false).u(target.name + " \u0111ang \u1edf khu v\u1ef1c " + b.label() + ". V\u00e0o c\u00f9ng?")
                    .b(b.room).b(b.number).u(b.name));
            return;
        }
        if (board != null && !board.training) {
            target.session.send(new Msg(78).z(false).u(account.name + " m\u1eddi b\u1ea1n v\u00e0o khu v\u1ef1c " + board.label() + ".")
                    .b(board.room).b(board.number).u(board.name));
            notice("\u0110\u00e3 g\u1eedi l\u1eddi m\u1eddi t\u1edbi " + target.name + ".");
            return;
        }
        Msg m = new Msg(78).z(true).b(1).u(target.name).i(target.id).b(0).i(target.exp).b(target.level()).b(1);
        for (int k = 0; k < 5; k++)
            m.s(target.part(k));
        send(m);
    }

    // ---- rooms (-28, 28, 76) ----

    static final String[] TIER_LABELS = {"Khu v\u1ef1c 100 xu", "Khu v\u1ef1c 1000 xu", "Khu v\u1ef1c 10000 xu"};

    /** -28 for a room type (1..4 = 1 vs 1 .. 4 vs 4); 0 lists every room. */
    void listBoards(int room) {
        if (room == 5)
            room = 1;
        List<int[]> groups = new ArrayList<int[]>();
        Msg m = new Msg(-28).b(0);
        for (int tier = 0; tier < TIER_LABELS.length; tier++) {
            m.b(-1).u(TIER_LABELS[tier] + (room >= 1 && room <= 4 ? " (" + room + " vs " + room + ")" : ""));
            groups.add(new int[] {room >= 1 && room <= 4 ? room : 1, tier});
            for (int i = 0; i < world.boards.size(); i++) {
                Board b = world.boards.get(i);
                if (b.training || b.tier != tier || (room >= 1 && room <= 4 && b.room != room))
                    continue;
                m.b(b.room).b(b.number).b(b.mapId).b(b.humanCount() + b.cpuCount()).b(b.maxPlayers).i(b.bet);
            }
        }
        listedGroups = groups.toArray(new int[groups.size()][]);
        send(m);
    }

    private void roomCommand(int op, int arg, String text) {
        if (op == 0) { // choose region: every room
            listBoards(0);
            return;
        }
        if (op == 1 && text.length() > 0) { // squad row: buy with currency arg
            buySquad(arg, text);
            return;
        }
        if (op == 1) { // create a board in group arg of the last list
            int room = 1, tier = 0;
            if (arg >= 0 && arg < listedGroups.length) {
                room = listedGroups[arg][0];
                tier = listedGroups[arg][1];
            }
            if (board != null)
                board.leave(this, true);
            Board b = new Board(world, room, world.nextBoardNumber(room), tier, false);
            world.boards.add(b);
            b.join(this, "");
            return;
        }
        if (op == 2) { // go to board: room * 1000 + number
            int v;
            try {
                v = Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                notice("S\u1ed1 khu v\u1ef1c kh\u00f4ng h\u1ee3p l\u1ec7.");
                return;
            }
            join(v / 1000, v % 1000, "");
            return;
        }
        notice("");
    }

    private void join(int room, int number, String password) {
        Board b = world.board(room, number);
        if (b == null) {
            notice("Kh\u00f4ng c\u00f3 khu v\u1ef1c P" + room + "-" + number + ".");
            return;
        }
        if (board == b) {
            b.sendBoardTo(this);
            return;
        }
        if (board != null)
            board.leave(this, true);
        b.join(this, password);
    }
}
