/*
 * Turns each incoming server message into updates of the client's shared static state, and
 * forwards connection events to a pluggable GameHandler. `handle` switches on the message command
 * and reads the payload through `s.reader()` in the exact order the server writes it, filling
 * tables on Soldier, PlayerManager, TrainingScreen, the GameScreen panels and the record store.
 * Several commands form request–answer chains: the version check (-30) asks for map (-38), game
 * data (-31) or item data (-32). A battle start (20) counts bullet images that -40 must deliver
 * before the battle shows, and sets a flag that the first turn message (24) clears. Some dialogs
 * and menus built here carry `this` as their listener with codes 1000–1007, and `onCommand`
 * answers those choices. `setHandler` must be called before the first connection event or any
 * command that calls the handler.
 */
package unnamed;

import selnoVo.MyMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Acts as a singleton; every shared value it touches is static, so the instance carries no state
 * of its own.
 */
public final class GameMessageHandler implements ActionListener, MessageListener {

    /**
     * Receives the connection callbacks and the list, chat and dialog commands. It stays null
     * until setHandler runs, and a call through it before then throws NullPointerException.
     */
    private static GameHandler handler;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GameMessageHandler instance;
    /**
     * Set when a battle session starts (command 20). The first turn message (24) clears it and, if
     * the battle screen is current, closes the popup that was open while the match loaded.
     */
    private static boolean mapLoaded = false;
    public static Object lock = new Object();
    private static int counter = 0;

    /**
     * Lazily builds the single instance. The message and menu code paths all go through this one
     * object.
     */
    public static GameMessageHandler getInstance() {
        if (instance == null) {
            instance = new GameMessageHandler();
        }
        return instance;
    }

    /**
     * Passes the event straight to the registered handler. Unlike `handle`, this has no try/catch,
     * so a missing handler throws to the caller.
     */
    @Override
    public final void onDisconnect() {
        handler.onDisconnect();
        MathUtils.debug();
    }

    @Override
    public final void onConnected() {
        handler.onConnected();
        MathUtils.debug();
    }

    @Override
    public final void onConnectFailed() {
        handler.onConnectFailed();
    }

    /**
     * Parses the item-template block. The layout is a version byte, a stat-kind table and then the
     * item templates. Two paths use it: command -32 passes the fresh network payload, and command
     * -30 passes the cached "dataItem" record. Both streams must keep this exact layout, and the
     * byte read first is saved as the local item version so the next version check can compare it
     * with the server's.
     */
    private static void readItemData(DataInputStream dis) throws IOException {
        TrainingScreen.itemVersion = dis.readByte();
        RecordStorage.saveByte("vcItem", TrainingScreen.itemVersion);
        ItemList.templates.clear();
        // The stat-kind count is a signed byte, so the table can hold at most 127 kinds. Entry ids
        // are the loop positions 0, 1, 2 and so on.
        StatKind.table = new StatKind[dis.readByte()];
        for (int i = 0; i < StatKind.table.length; i++) {
            StatKind.table[i] = new StatKind();
            StatKind.table[i].id = i;
            StatKind.table[i].name = dis.readUTF();
            // The byte after each name is read only to keep the stream aligned for the next entry.
            dis.readByte();
        }
        // The template count is a signed short, and the templates follow back to back with no
        // per-entry length.
        short nItem = dis.readShort();
        new StringBuffer("nItem template= ").append(nItem).toString();
        MathUtils.debug();
        for (int i = 0; i < nItem; i++) {
            // Java evaluates constructor arguments left to right, so the reads happen in the
            // listed order, which is the wire order. The template id is the loop index, so ids are
            // dense from 0; later cases find templates with ItemList.get on the decimal text of
            // the server's code.
            ItemInfo itemInfo = new ItemInfo((short) i, dis.readByte(), dis.readByte(), dis.readUTF(),
                    dis.readUTF(), dis.readByte(), dis.readByte(), dis.readShort(), dis.readShort(), false);
            ItemList.add(itemInfo);
        }
        MathUtils.debug();
    }

    /**
     * Reads one server message and applies it. A case reads only the fields its command carries,
     * in wire order, and then updates static state or opens screens. Commands with an empty case,
     * or no case at all, are dropped without reading.
     */
    @Override
    public final void handle(NetMessage s) {

        // A null message is ignored before any read.
        if (s == null) {
            return;
        }

        // A single try wraps the whole switch, so a short payload or a bad index stops only the
        // current message.
        try {
            new StringBuffer(">>> nhan ").append(s.command).toString();
            MathUtils.debug();
            switch (s.command) {
                // Effect sprite: a sprite handle, then two length-prefixed byte blocks. The first
                // block goes to the effect's loadBytes and the second is decoded as its image, so
                // the two blocks must arrive in that order.
                case -112: {
                    MathUtils.debug();
                    // The handle picks which effect, already known to SkillEffect, receives the
                    // data.
                    final short spriteHandle = s.reader().readShort();
                    byte[] imageData = MathUtils.readBytes(s);
                    final EffectData effect = SkillEffect.findEffect(spriteHandle);
                    effect.loadBytes(imageData);
                    imageData = MathUtils.readBytes(s);
                    effect.image = Image.createImage(imageData, 0, imageData.length);
                    break;
                }

                case -100:
                    break;

                // Replaces any open popup with a new clothes screen and shows it; there is no
                // payload.
                case -99:
                    selnoVo.GameScreen.clearPopup();
                    selnoVo.GameScreen.clothesScreen = new ClothesScreen();
                    selnoVo.GameScreen.clothesScreen.onShow();
                    break;

                case -90:
                    break;

                // Reply to a registration request. The text field is present only when the reply
                // is a refusal.
                case -71: {
                    boolean accepted = s.reader().readBoolean();
                    new StringBuffer("isRes= ").append(accepted).toString();
                    MathUtils.debug();
                    // On refusal the server's text is shown. On acceptance the stored "userAo"
                    // entry is overwritten with an empty string and the login screen is shown
                    // again.
                    if (!accepted) {
                        selnoVo.GameScreen.showMessage(s.reader().readUTF());
                    } else {
                        RecordStorage.saveString("userAo", "");
                        selnoVo.GameScreen.clearPopup();
                        LoginScreen.getInstance().onShow();
                    }
                    break;
                }

                // Shows a server text in a bubble, then opens a menu that depends on a type byte.
                // These menu items use the bubble, not this handler, as their listener, so codes
                // 1000 and 1001 here go to TextBubble.current.
                case -70: {
                    MathUtils.debug();
                    selnoVo.GameScreen.clearPopup();
                    String imageName = s.reader().readUTF();
                    // The bubble's second argument is 100000.
                    TextBubble.show(imageName, 100000);
                    byte menuType = s.reader().readByte();
                    // Type 0 opens a one-item menu with code 1001. Other values add nothing for
                    // this type.
                    if (menuType == 0) {
                        final ItemList menuItems = new ItemList("menu");
                        menuItems.addElement(new MenuItem(ConfigForm.getStatusText(), TextBubble.current, 1001, null));
                        selnoVo.GameScreen.menuHost.open(menuItems);
                    }
                    // Type 1 carries two more strings: an id that travels as the item's payload
                    // with code 1000, and the text of that item. The same 1001 item follows it.
                    if (menuType == 1) {
                        String idSms = s.reader().readUTF();
                        String content = s.reader().readUTF();
                        final ItemList menuItems = new ItemList("menu");
                        menuItems.addElement(new MenuItem(content, TextBubble.current, 1000, idSms));
                        menuItems.addElement(new MenuItem(ConfigForm.getStatusText(), TextBubble.current, 1001, null));
                        selnoVo.GameScreen.menuHost.open(menuItems);
                    }
                    break;
                }

                // Sets a player's walk target, keyed by the player's slot in
                // PlayerManager.players. It also sets isWaiting, which later makes command 21 skip
                // the screen refresh for that player's own moves.
                case -64: {
                    byte playerIndex = s.reader().readByte();
                    short pX = s.reader().readShort();
                    short pY = s.reader().readShort();
                    PlayerManager.players[playerIndex].targetX = pX;
                    PlayerManager.players[playerIndex].targetY = pY;
                    // isWaiting is set before the position check, so it is set even when the
                    // target equals the current position.
                    PlayerManager.players[playerIndex].isWaiting = true;
                    // When the target already equals the current position, nothing moves and no
                    // refresh is requested.
                    if (PlayerManager.players[playerIndex].posX == pX && PlayerManager.players[playerIndex].posY == pY) {
                    } else {
                        PlayerManager.setTargetPosition(playerIndex, pX, pY);
                        TrainingScreen.triggerRefresh();
                    }
                    break;
                }

                // Adds a soldier that enters the battle. The first byte is read and discarded; the
                // rest fills the soldier in wire order: slot, id, name, six part and gun shorts,
                // then x, y and angle.
                case -63: {
                    // Discarded leading byte.
                    s.reader().readByte();
                    Soldier soldier = new Soldier();
                    soldier.playerSlot = s.reader().readByte();
                    soldier.playerId = s.reader().readInt();
                    soldier.nameLabel = s.reader().readUTF();
                    soldier.primaryGun = s.reader().readShort();
                    soldier.bodyPart = s.reader().readShort();
                    soldier.headPart = s.reader().readShort();
                    soldier.secondaryGun = s.reader().readShort();
                    soldier.auxPart = s.reader().readShort();
                    soldier.weaponId = s.reader().readShort();
                    soldier.posX = s.reader().readShort();
                    soldier.posY = s.reader().readShort();
                    soldier.angle = s.reader().readShort();

                    // Written as a ternary, `selected` is true for every soldier except the local
                    // player's own, which is matched by playerId.
                    boolean selected = MyMidlet.player.playerId == soldier.playerId ? false : true;
                    soldier.setPosition(soldier.posX, soldier.posY, selected, soldier.facing, soldier.angle, 1000);
                    soldier.isActive = true;
                    PlayerManager.players[soldier.playerSlot] = soldier;
                    // The bubble sits 30 to the left of and 150 above the soldier. A soldier at
                    // (300, 400) gets a bubble at (270, 250).
                    BattleBubble bubble = new BattleBubble((byte) 0, soldier.posY);
                    bubble.frame = 0;
                    bubble.x = soldier.posX - 30;
                    bubble.y = soldier.posY - 150;
                    if (selnoVo.GameScreen.trainingScreen == null) {
                        selnoVo.GameScreen.trainingScreen = new TrainingScreen();
                    }
                    selnoVo.GameScreen.trainingScreen.bubbles.addElement(bubble);
                    // The entrance keeps the real ground y in enterY. It then places the soldier
                    // 108 higher with isEntering set, so posY 400 starts the soldier at 292.
                    soldier.enterY = soldier.posY;
                    soldier.isEntering = true;
                    // This two-argument setPosition is the second placement; it overrides the y
                    // given to the first call above.
                    soldier.setPosition(soldier.posX, soldier.posY - 108);
                    if (TrainingScreen.camera != null) {
                        TrainingScreen.camera.moveTo(soldier.posX, soldier.posY);
                        TrainingScreen.noop();
                    }
                    // This handler always sets the delay target to 100 for an entrance, whether or
                    // not a camera exists.
                    selnoVo.GameScreen.delayTarget = 100;
                    break;
                }

                // Shows a server prompt. The first string is split on newlines into separate
                // prompt pages, starting from index 0, and a second string is stored as
                // pendingCard.
                case -62: {
                    String content = s.reader().readUTF();
                    selnoVo.GameScreen.promptIndex = 0;
                    // A text with two newlines gives three pages.
                    selnoVo.GameScreen.promptTexts = MathUtils.splitString(content, "\n", 0);
                    selnoVo.GameScreen.pendingCard = s.reader().readUTF();
                    selnoVo.GameScreen.active = true;
                    MenuScreen.menuItems[MenuScreen.ITEM_1] = new String[]{ConfigForm.getTitleLabel(), ConfigForm.getEquipmentTitle(), "N\u1ea1p ng\u1ecdc"};
                    break;
                }

                // Drives the download of large image resources. Form 0 compares versions, form 1
                // announces a download, and form 2 delivers one resource. One message carries one
                // form.
                case -60: {
                    byte form = s.reader().readByte();
                    // Form 0 layout: a version byte, then a game name string.
                    if (form == 0) {
                        TrainingScreen.serverBigVersion = s.reader().readByte();
                        // When the packaged "/Big0.png" resource can be loaded, the server's
                        // version is saved at once as the local one. The comparison below then
                        // finds them equal, and the packaged images are used without a download.
                        if (selnoVo.GameScreen.loadImageRes("/Big0.png") != null) {
                            RecordStorage.saveByte("vcBig", TrainingScreen.serverBigVersion);
                        }
                        selnoVo.GameScreen.serverSelectScreen.gameName = s.reader().readUTF();
                        TrainingScreen.bigVersion = RecordStorage.loadByte("vcBig");
                        new StringBuffer("vBig= ").append(TrainingScreen.serverBigVersion).append(" @@ ").append(selnoVo.GameScreen.serverSelectScreen.gameName).append(" @@ vcBig=").append(TrainingScreen.bigVersion).toString();
                        MathUtils.debug();
                        // A download is offered only when the versions differ and Graphics2.scale
                        // is not 1. With scale 1, form 0 loads the big images even when the
                        // versions differ.
                        if (TrainingScreen.serverBigVersion != TrainingScreen.bigVersion && Graphics2.scale != 1) {
                            ServerSelectScreen.ready = false;
                            selnoVo.GameScreen.serverSelectScreen.showDownloadScreen();
                        } else {
                            SpriteCache.loadBigImages();
                            ServerSelectScreen.ready = true;
                            // The server list is shown unless the login screen is current.
                            if (selnoVo.GameScreen.gameState != LoginScreen.getInstance()) {
                                selnoVo.GameScreen.serverSelectScreen.onShow();
                            }
                        }
                    }
                    // Form 1 sets the version to save when the download completes and the number
                    // of resources to expect. The progress in form 2 is computed against that
                    // number.
                    if (form == 1) {
                        ServerSelectScreen.statusText = ConfigForm.getLoadingText();
                        TrainingScreen.bigVersion = s.reader().readByte();
                        ServerSelectScreen.resourceCount = s.reader().readShort();
                    }
                    // Form 2 is dropped unless a download is running. Each message carries one
                    // named record.
                    if (form == 2) {
                        if (!ServerSelectScreen.downloading) {
                            break;
                        }
                        String rmsName = s.reader().readUTF();
                        int resLength = s.reader().readInt();
                        // The length is checked against the bytes left in the message before the
                        // buffer is allocated. A negative or oversized length throws an
                        // IOException that the outer catch prints, and nothing is saved.
                        if (resLength < 0 || resLength > s.reader().available()) {
                            throw new IOException(new StringBuffer("invalid resource length: ").append(resLength).toString());
                        }
                        byte resData[] = new byte[resLength];
                        s.reader().read(resData, 0, resData.length);
                        RecordStorage.saveRecord(rmsName, resData);
                        // Progress is a whole percent computed with integer division: the 3rd of 8
                        // resources gives 300 / 8 = 37.
                        ServerSelectScreen.loadProgress = ++ServerSelectScreen.resourcesReceived * 100 / ServerSelectScreen.resourceCount;
                        ServerSelectScreen.loadProgress = ServerSelectScreen.loadProgress;
                        // After the last expected resource, the new version is saved to "vcBig"
                        // and the images and background 0 are loaded. The server list then opens
                        // with the download finished.
                        if (ServerSelectScreen.resourcesReceived == ServerSelectScreen.resourceCount) {
                            RecordStorage.saveByte("vcBig", TrainingScreen.bigVersion);
                            ServerSelectScreen.loaded = true;
                            SpriteCache.loadBigImages();
                            ServerSelectScreen.ready = true;
                            BackgroundScene.loadBackground(0);
                            selnoVo.GameScreen.serverSelectScreen.onShow();
                        }
                        MathUtils.debug();
                    }
                    break;
                }

                // Two account strings for the local player, in wire order.
                case -59:
                    MyMidlet.player.accountInfo = s.reader().readUTF();
                    MyMidlet.player.accountNote = s.reader().readUTF();
                    break;

                // Marks a guest account and logs in again with the name stored under "userAo". The
                // other arguments are fixed values, and a notice is shown while the reply is
                // awaited.
                case -58: {
                    LoginScreen.getInstance().hasGuestAccount = true;
                    String ac = RecordStorage.loadString("userAo");
                    CardService.getInstance().login(ac, "", "9.9.9", (byte) 1);
                    selnoVo.GameScreen.showNotice(ConfigForm.getScoreLabel());
                    break;
                }

                // Ranking board. The message first gives the board names, then, for each board,
                // its list of players. Every name comes before every list.
                case -57: {
                    byte entryCount;
                    byte topCount = s.reader().readByte();

                    new StringBuffer("nTop Name= ").append(topCount).toString();
                    MathUtils.debug();
                    Soldier.soldierTable = new Soldier[topCount][];

                    // Tab table 18 receives one row per board. Each row holds the name and an
                    // empty second column.
                    selnoVo.GameScreen.leftPanel.tabTables[18] = new String[topCount][];
                    for (int j = 0; j < topCount; j++) {
                        selnoVo.GameScreen.leftPanel.tabTables[18][j] = new String[2];
                        selnoVo.GameScreen.leftPanel.tabTables[18][j][0] = s.reader().readUTF();
                        selnoVo.GameScreen.leftPanel.tabTables[18][j][1] = "";
                    }
                    // Board i's list length is its own signed byte, so each board may hold a
                    // different number of entries.
                    for (int i = 0; i < topCount; i++) {
                        entryCount = s.reader().readByte();

                        new StringBuffer("i= ").append(i).append(" top size= ").append(entryCount).toString();
                        MathUtils.debug();

                        Soldier.soldierTable[i] = new Soldier[entryCount];

                        for (int j = 0; j < entryCount; j++) {
                            Soldier.soldierTable[i][j] = new Soldier();
                            Soldier.soldierTable[i][j].rank = s.reader().readInt();
                            Soldier.soldierTable[i][j].playerId = s.reader().readInt();
                            Soldier.soldierTable[i][j].nameLabel = s.reader().readUTF();

                            Soldier.soldierTable[i][j].primaryGun = s.reader().readShort();
                            Soldier.soldierTable[i][j].secondaryGun = s.reader().readShort();
                            Soldier.soldierTable[i][j].headPart = s.reader().readShort();

                            Soldier.soldierTable[i][j].bodyPart = s.reader().readShort();
                            Soldier.soldierTable[i][j].auxPart = s.reader().readShort();
                            Soldier.soldierTable[i][j].weaponId = s.reader().readShort();
                            Soldier.soldierTable[i][j].exp = s.reader().readInt();

                            // refreshLevel runs right after exp is set, so the level is derived
                            // before the remaining fields of the entry are read.
                            Soldier.soldierTable[i][j].refreshLevel();

                            Soldier.soldierTable[i][j].status = s.reader().readByte();

                            Soldier.soldierTable[i][j].scoreText = s.reader().readUTF();

                        }
                    }
                    MathUtils.debug();
                    MessageBanner.reset();
                    selnoVo.GameScreen.leftPanel.openTopPlayers();
                    selnoVo.GameScreen.leftPanel.activate();

                    break;
                }

                case -55:
                    break;

                case -54:
                    break;

                // Sprite checksums: a short count, then that many bytes, replacing the whole
                // array.
                case -53: {
                    short checksumCount = s.reader().readShort();
                    SpriteCache.checksums = new byte[checksumCount];
                    for (int j = 0; j < SpriteCache.checksums.length; j++) {
                        SpriteCache.checksums[j] = s.reader().readByte();
                    }
                    break;
                }

                case -52:
                    break;

                case -51: {
                    TrainingScreen.addChatLine(-1, s.reader().readUTF());
                    break;
                }

                // A topic with a list of choices. Each choice stores its position in a
                // RecordEntry. When it is picked, onCommand code 1004 sends that position back to
                // the server.
                case -47: {
                    final String topicText = s.reader().readUTF();
                    TextBubble.show(topicText, 100000);

                    byte size = s.reader().readByte();
                    new StringBuffer("size=").append(size).toString();
                    MathUtils.debug();

                    ItemList menuItems = new ItemList("menu");
                    for (int j = 0; j < size; j++) {
                        // kind is the 0-based position of the option, cast to byte, so the first
                        // option sends 0.
                        RecordEntry entry = new RecordEntry();
                        entry.kind = (byte) j;
                        menuItems.addElement(new MenuItem(s.reader().readUTF(), this, 1004, entry));
                    }
                    selnoVo.GameScreen.menuHost.open(menuItems);
                    // The banner and the left panel are closed so the choice menu is the only
                    // thing open.
                    if (MessageBanner.visible) {
                        MessageBanner.reset();
                    }
                    if (selnoVo.GameScreen.leftPanel.isActive) {
                        selnoVo.GameScreen.leftPanel.close();
                    }
                    break;
                }

                // Stat panel. Only op 0 carries data: potential points, then 6 bonus bytes and 6
                // cost shorts, filled in order.
                case -46: {
                    int op = s.reader().readByte();
                    if (op == 0) {
                        MyMidlet.player.potentialPoints = s.reader().readShort();
                        // The counts of six are fixed by the code, not sent, so the server must
                        // send exactly six of each.
                        for (int j = 0; j < 6; j++) {
                            selnoVo.GameScreen.leftPanel.itemBonuses[j] = s.reader().readByte();
                        }
                        for (int j = 0; j < 6; j++) {
                            selnoVo.GameScreen.leftPanel.itemCosts[j] = s.reader().readShort();
                        }
                        MessageBanner.reset();
                        selnoVo.GameScreen.leftPanel.openStats();
                        if (!selnoVo.GameScreen.leftPanel.isActive) {
                            selnoVo.GameScreen.leftPanel.activate();
                        }
                    }
                    break;
                }

                // Queues a gun change for a player. The icon short that follows is stored at the
                // current item-menu cursor position, not at a position sent in the message.
                case -45: {
                    byte playerIndex = s.reader().readByte();
                    short gunId = s.reader().readShort();
                    PlayerManager.players[playerIndex].queueSwap(gunId);
                    // The gunRangeIds array is rebuilt by command -42 with one entry per bag slot,
                    // so the cursor must lie inside the last bag list.
                    Soldier.gunRangeIds[TrainingScreen.itemMenuCursor] = s.reader().readShort();
                    new StringBuffer("change gun index= ").append(playerIndex).append(" gun= ").append(PlayerManager.players[playerIndex].weaponId).append(" index chang =").append(TrainingScreen.itemMenuCursor).append(" icon id= ").append(Soldier.gunRangeIds[TrainingScreen.itemMenuCursor]).toString();
                    MathUtils.debug();
                    break;
                }

                // One page of one shop tab: page index, page count, then item slots. Tab 4 is
                // folded onto tab 0 before it is used as an index.
                case -43: {
                    MessageBanner.visible = false;
                    byte tab = s.reader().readByte();
                    // A tab value of 4 is stored and displayed as tab 0, so both share page
                    // counters and item array 0.
                    if (tab == 4) {
                        tab = 0;
                    }
                    new StringBuffer("t Indxe= ").append(tab).toString();
                    MathUtils.debug();
                    selnoVo.GameScreen.leftPanel.shopPageIndices[tab] = s.reader().readByte();
                    selnoVo.GameScreen.leftPanel.shopPageCounts[tab] = s.reader().readByte();
                    // The item count is read unsigned, so it ranges from 0 to 255.
                    int itemCount = s.reader().readUnsignedByte();
                    new StringBuffer("max page= ").append(selnoVo.GameScreen.leftPanel.shopPageCounts[tab]).append(" curr page= ").append(selnoVo.GameScreen.leftPanel.shopPageIndices[tab]).append(" item lent= ").append(itemCount).toString();
                    MathUtils.debug();
                    Soldier.gunTable[tab] = new Slot[itemCount];
                    for (int j = 0; j < itemCount; j++) {
                        short code = s.reader().readShort();
                        // Every slot gets a Slot object. A code of -1 leaves it without template
                        // info or prices.
                        Soldier.gunTable[tab][j] = new Slot();

                        // A filled slot has gold and diamond prices as ints, each also kept as
                        // formatted text, then an option list.
                        if (code != -1) {
                            Soldier.gunTable[tab][j] = new Slot();
                            Soldier.gunTable[tab][j].info = ItemList.get(new StringBuffer(String.valueOf(code)).toString());
                            Soldier.gunTable[tab][j].goldPrice = s.reader().readInt();
                            Soldier.gunTable[tab][j].diamondPrice = s.reader().readInt();
                            Soldier.gunTable[tab][j].goldText = MoneyFormat.format(Soldier.gunTable[tab][j].goldPrice);
                            Soldier.gunTable[tab][j].diamondText = MoneyFormat.format(Soldier.gunTable[tab][j].diamondPrice);

                            byte optionCount = s.reader().readByte();

                            // Here an option count of -1 means no list. A count of 0 gives an
                            // empty array.
                            if (optionCount != -1) {
                                Soldier.gunTable[tab][j].stats = new Stat[optionCount];
                                for (int k = 0; k < Soldier.gunTable[tab][j].stats.length; k++) {
                                    byte prop = s.reader().readByte();
                                    int value = s.reader().readUnsignedShort();

                                    // A pair whose property is -1 is still read (one byte and one
                                    // unsigned short) but leaves a null in that position of the
                                    // stats array.
                                    if (prop != -1) {
                                        Soldier.gunTable[tab][j].stats[k] = new Stat(prop, value);

                                        Soldier.gunTable[tab][j].optionInfo = MainMenuPanel.defaultValue();
                                    }

                                }
                            }
                        }
                    }
                    selnoVo.GameScreen.leftPanel.reloadTabItems();
                    selnoVo.GameScreen.leftPanel.scrollTarget = 0;
                    selnoVo.GameScreen.leftPanel.selected = 0;
                    break;
                }

                // Bag contents. Only action 0 carries a list; it rebuilds the bag table and the
                // parallel icon-id array, both sized by the count.
                case -42: {
                    byte action = s.reader().readByte();

                    new StringBuffer("e Action= ").append(action).toString();
                    MathUtils.debug();
                    if (action == 0) {
                        // The count is unsigned, so 0 to 255 slots. A count of 0 gives empty
                        // arrays.
                        int bagCount = s.reader().readUnsignedByte();
                        new StringBuffer("num Balo = ").append(bagCount).toString();
                        MathUtils.debug();
                        Soldier.emptyTable = new Slot[bagCount];
                        Soldier.gunRangeIds = new int[bagCount];
                        for (int l = 0; l < bagCount; l++) {
                            // A code of -1 marks an empty slot. It leaves null in the table and 0
                            // in the icon array, and nothing more is read for it.
                            short code = s.reader().readShort();

                            if (code != -1) {
                                Soldier.emptyTable[l] = new Slot();
                                Soldier.emptyTable[l].info = ItemList.get(new StringBuffer(String.valueOf(code)).toString());
                                // The icon id comes from the template looked up by code, not from
                                // the message.
                                Soldier.gunRangeIds[l] = Soldier.emptyTable[l].info.iconId;
                                new StringBuffer("id bale o= ").append(Soldier.gunRangeIds[l]).toString();
                                MathUtils.debug();

                                byte type = Soldier.emptyTable[l].info.type;
                                Soldier.emptyTable[l].count = s.reader().readByte();
                                Soldier.emptyTable[l].durability = s.reader().readByte();
                                Soldier.emptyTable[l].name = s.reader().readUTF();
                                Soldier.emptyTable[l].description = s.reader().readUTF();
                                byte optionCount = s.reader().readByte();
                                // An option count of 0 means no option list. Each option is a
                                // property byte and an unsigned short value, 0 to 65535.
                                if (optionCount != 0) {
                                    Soldier.emptyTable[l].stats = new Stat[optionCount];
                                    for (int k = 0; k < Soldier.emptyTable[l].stats.length; k++) {
                                        byte prop = s.reader().readByte();
                                        int value = s.reader().readUnsignedShort();
                                        if (prop != -1) {
                                            Soldier.emptyTable[l].stats[k] = new Stat(prop, value);
                                        }
                                    }
                                }
                                // equipSlot names the position in primaryTable that this bag item
                                // is linked to. The loop below marks that entry special.
                                Soldier.emptyTable[l].equipSlot = s.reader().readByte();
                            }
                        }
                        // The special flags are rebuilt from scratch: all are cleared first, then
                        // set again from the bag. A bag item with equipSlot 3 marks
                        // primaryTable[3] if that slot is filled.
                        for (int l = 0; l < Soldier.primaryTable.length; l++) {
                            if (Soldier.primaryTable[l] != null) {
                                Soldier.primaryTable[l].special = false;
                            }
                        }
                        // This pass reads both primaryTable (built by command -35) and emptyTable,
                        // so both must have been received before either rebuild.
                        for (int l = 0; l < Soldier.emptyTable.length; l++) {
                            if (Soldier.emptyTable[l] != null) {
                                for (int t = 0; t < Soldier.primaryTable.length; t++) {
                                    if (Soldier.primaryTable[t] != null && Soldier.emptyTable[l].equipSlot == t) {
                                        Soldier.primaryTable[t].special = true;
                                    }
                                }
                            }
                        }
                        MessageBanner.reset();
                    }
                    break;
                }

                // Small sprite image for SpriteCache. The image is set only when the sprite array
                // already exists; a decode failure installs the placeholder from the catch.
                case -41: {
                    MathUtils.debug();

                    final short spriteHandle = s.reader().readShort();
                    byte[] imageData = null;
                    try {
                        // readBytes takes a length-prefixed block. decodeImage passes any decode
                        // exception to the catch below.
                        imageData = MathUtils.readBytes(s);
                        if (SpriteCache.sprites != null) {
                            SpriteCache.sprites[spriteHandle].image = decodeImage(imageData);
                        }
                    } catch (Exception e) {
                        // fall back to a 1x1 translucent placeholder
                        imageData = null;
                        if (SpriteCache.sprites != null) {
                            SpriteCache.sprites[spriteHandle].image = Image.createRGBImage(new int[]{0x88000000}, 1, 1, true);
                        }
                    }

                    // Only a successful decode with Graphics2.scale above 1 is stored. The record
                    // name is the scale, then "Small", then the handle, so scale 2 and handle 15
                    // give "2Small15".
                    if (imageData != null && Graphics2.scale > 1) {
                        RecordStorage.saveRecord(new StringBuffer(String.valueOf(Graphics2.scale)).append("Small").append(spriteHandle).toString(), imageData);
                    }
                    break;
                }

                // Bullet image for one weapon: weapon id, type byte, a short length and the image
                // bytes.
                case -40: {
                    short weaponId = s.reader().readShort();
                    byte type = s.reader().readByte();
                    new StringBuffer("get bull image id= ").append(weaponId).toString();
                    MathUtils.debug();
                    // The length is a signed short, so an image can be at most 32767 bytes.
                    short length = s.reader().readShort();

                    new StringBuffer("lent image= ").append(length).toString();
                    MathUtils.debug();
                    byte[] b = new byte[length];
                    s.reader().readFully(b, 0, length);
                    Image img = Image.createImage(b, 0, length);
                    WeaponInfo info = new WeaponInfo(weaponId, img, type);
                    WeaponInfo.images.addElement(info);
                    // Each arriving image lowers the count that command 20 raised for every
                    // missing bullet image. When 3 were requested, the third arrival shows the
                    // battle screen.
                    if (--WeaponInfo.pending == 0) {
                        selnoVo.GameScreen.trainingScreen.onShow();
                    }
                    break;
                }

                // Map data: the version byte is saved as "vcMap", then the block is saved as
                // "dataMap".
                case -38: {
                    RecordStorage.saveByte("vcMap", s.reader().readByte());
                    RecordStorage.saveRecord("dataMap", NetMessage.readBlock(s.reader()));
                    // The map is loaded back from the saved record rather than from the message.
                    // Fresh and cached maps therefore go through the same load path as the cached
                    // branch of -30.
                    MapManager.load(new DataInputStream(new ByteArrayInputStream(RecordStorage.loadRecord("dataMap"))));
                    TrainingScreen.mapsLoaded = true;
                    break;
                }

                // Second equipment table. It uses the same slot layout as the bag in -42 but has
                // no icon or equipSlot fields. Only action 0 carries a list.
                case -36: {
                    byte action = s.reader().readByte();
                    new StringBuffer("d Action= ").append(action).toString();
                    MathUtils.debug();
                    if (action == 0) {
                        int boxCount = s.reader().readUnsignedByte();
                        new StringBuffer("num box = ").append(boxCount).toString();
                        MathUtils.debug();
                        Soldier.secondaryTable = new Slot[boxCount];
                        for (int i = 0; i < boxCount; i++) {
                            short code;
                            // A code of -1 leaves the slot null, and nothing more is read for it.
                            if ((code = s.reader().readShort()) != -1) {
                                Soldier.secondaryTable[i] = new Slot();
                                Soldier.secondaryTable[i].info = ItemList.get(new StringBuffer(String.valueOf(code)).toString());
                                byte type = Soldier.secondaryTable[i].info.type;
                                Soldier.secondaryTable[i].count = s.reader().readByte();
                                Soldier.secondaryTable[i].durability = s.reader().readByte();
                                Soldier.secondaryTable[i].name = s.reader().readUTF();
                                Soldier.secondaryTable[i].description = s.reader().readUTF();
                                byte optionCount;
                                if ((optionCount = s.reader().readByte()) != 0) {
                                    Soldier.secondaryTable[i].stats = new Stat[optionCount];
                                    for (int k = 0; k < Soldier.secondaryTable[i].stats.length; k++) {
                                        byte prop = s.reader().readByte();
                                        int value = s.reader().readUnsignedShort();
                                        if (prop != -1) {
                                            Soldier.secondaryTable[i].stats[k] = new Stat(prop, value);
                                        }
                                    }
                                }
                            }
                        }
                        MessageBanner.reset();
                    }
                    break;
                }

                // Main item table. Action 0 rebuilds it and action 2 changes one slot's quantity.
                case -35: {
                    byte action = s.reader().readByte();
                    new StringBuffer("cAction= ").append(action).toString();
                    MathUtils.debug();
                    if (action == 0) {
                        int count = s.reader().readUnsignedByte();
                        // The table always has 20 slots, whatever count the server sends. Entry i
                        // keeps its index in position.
                        Soldier.primaryTable = new Slot[20];
                        new StringBuffer("numC=").append(count).toString();
                        MathUtils.debug();
                        // The loop index is the slot number, so the server sends slots in order
                        // from 0.
                        for (int i = 0; i < count; i++) {
                            short code;
                            if ((code = s.reader().readShort()) != -1) {
                                Soldier.primaryTable[i] = new Slot();
                                Soldier.primaryTable[i].info = ItemList.get(new StringBuffer(String.valueOf(code)).toString());
                                Soldier.primaryTable[i].count = s.reader().readByte();
                                new StringBuffer("item quaitly= ").append(Soldier.primaryTable[i].count).toString();
                                MathUtils.debug();
                                Soldier.primaryTable[i].durability = s.reader().readByte();
                                Soldier.primaryTable[i].name = s.reader().readUTF();
                                Soldier.primaryTable[i].description = s.reader().readUTF();
                                // position records the table index so the slot can be found again
                                // from the Slot object alone.
                                Soldier.primaryTable[i].position = i;
                                byte optionCount;
                                if ((optionCount = s.reader().readByte()) != 0) {
                                    Soldier.primaryTable[i].stats = new Stat[optionCount];
                                    for (int k = 0; k < Soldier.primaryTable[i].stats.length; k++) {
                                        byte prop = s.reader().readByte();
                                        int value = s.reader().readUnsignedShort();
                                        if (prop != -1) {
                                            Soldier.primaryTable[i].stats[k] = new Stat(prop, value);
                                        }
                                    }
                                    Soldier.primaryTable[i].optionInfo = MainMenuPanel.defaultValue();
                                }
                            }
                        }
                        for (int i = 0; i < Soldier.primaryTable.length; i++) {
                            if (Soldier.primaryTable[i] != null) {
                                Soldier.primaryTable[i].special = false;
                            }
                        }
                        for (int i = 0; i < Soldier.emptyTable.length; i++) {
                            if (Soldier.emptyTable[i] != null) {
                                for (int t = 0; t < Soldier.primaryTable.length; t++) {
                                    if (Soldier.primaryTable[t] != null && Soldier.emptyTable[i].equipSlot == t) {
                                        Soldier.primaryTable[t].special = true;
                                    }
                                }
                            }
                        }
                        MessageBanner.reset();
                    }
                    // Action 2 is a slot byte followed by a new quantity. A quantity of 0 empties
                    // the slot.
                    if (action == 2) {
                        byte slot = s.reader().readByte();
                        byte quantity = s.reader().readByte();
                        int oldQuantity = Soldier.primaryTable[slot].count;
                        Soldier.primaryTable[slot].count = quantity;
                        // Nulling the slot removes it, so later lookups by slot number see it
                        // empty.
                        if (Soldier.primaryTable[slot].count == 0) {
                            Soldier.primaryTable[slot] = null;
                        }
                        MessageBanner.reset();
                    }
                    break;
                }

                // Worn equipment. Action 0 fills the team table, and its first six slots also set
                // the parts of the shared Soldier.instance.
                case -34: {
                    byte action = s.reader().readByte();
                    new StringBuffer("cAction= ").append(action).toString();
                    MathUtils.debug();
                    // The shared soldier is created on demand, so the part updates below always
                    // have an object to write to.
                    if (Soldier.instance == null) {
                        Soldier.instance = new Soldier();
                    }
                    if (action == 0) {
                        int bodyCount = s.reader().readUnsignedByte();
                        new StringBuffer("num body = ").append(bodyCount).toString();
                        MathUtils.debug();
                        Soldier.teamTable = new Slot[bodyCount];
                        for (int i = 0; i < bodyCount; i++) {
                            short code = s.reader().readShort();
                            new StringBuffer("template id= ").append(code).append(" i= ").append(i).toString();
                            MathUtils.debug();
                            // A filled slot copies its template's partId into the matching part.
                            // Slot indexes 0 to 5 map to primaryGun, bodyPart, headPart,
                            // secondaryGun, auxPart and weaponId.
                            if (code != -1) {
                                Soldier.teamTable[i] = new Slot();
                                Soldier.teamTable[i].info = ItemList.get(new StringBuffer(String.valueOf(code)).toString());
                                byte type = Soldier.teamTable[i].info.type;
                                Soldier.teamTable[i].count = s.reader().readByte();
                                Soldier.teamTable[i].durability = s.reader().readByte();
                                Soldier.teamTable[i].name = s.reader().readUTF();
                                Soldier.teamTable[i].description = s.reader().readUTF();
                                byte optionCount;
                                if ((optionCount = s.reader().readByte()) != 0) {
                                    Soldier.teamTable[i].stats = new Stat[optionCount];
                                    for (int k = 0; k < Soldier.teamTable[i].stats.length; k++) {
                                        byte prop = s.reader().readByte();
                                        int value = s.reader().readUnsignedShort();
                                        if (prop != -1) {
                                            Soldier.teamTable[i].stats[k] = new Stat(prop, value);
                                        }
                                    }
                                }
                                // Only indexes 0 to 5 touch the soldier. Slots from 6 up are
                                // stored in the table only.
                                if (i == 0) {
                                    Soldier.instance.primaryGun = Soldier.teamTable[0].info.partId;
                                }
                                if (i == 1) {
                                    Soldier.instance.bodyPart = Soldier.teamTable[1].info.partId;
                                }
                                if (i == 2) {
                                    Soldier.instance.headPart = Soldier.teamTable[2].info.partId;
                                }
                                if (i == 3) {
                                    Soldier.instance.secondaryGun = Soldier.teamTable[3].info.partId;
                                }
                                if (i == 4) {
                                    Soldier.instance.auxPart = Soldier.teamTable[4].info.partId;
                                }
                                if (i == 5) {
                                    Soldier.instance.weaponId = Soldier.teamTable[5].info.partId;
                                }
                            } else {
                                // An empty slot sets the matching part to -1, so a removed item
                                // clears the part instead of keeping the old one.
                                if (i == 0) {
                                    Soldier.instance.primaryGun = -1;
                                }
                                if (i == 1) {
                                    Soldier.instance.bodyPart = -1;
                                }
                                if (i == 2) {
                                    Soldier.instance.headPart = -1;
                                }
                                if (i == 3) {
                                    Soldier.instance.secondaryGun = -1;
                                }
                                if (i == 4) {
                                    Soldier.instance.auxPart = -1;
                                }
                                if (i == 5) {
                                    Soldier.instance.weaponId = -1;
                                }
                            }
                        }
                        MessageBanner.reset();
                    }
                    break;
                }

                // Fresh item data. It is parsed first, and the same bytes are then saved so
                // command -30 can replay them later through readItemData.
                case -32: {
                    MathUtils.debug();
                    readItemData(s.reader());
                    // Rewinding the reader makes the saved copy the whole payload, version byte
                    // included. Cached data then parses exactly like fresh data.
                    s.reader().reset();
                    byte[] itemData = new byte[s.reader().available()];
                    s.reader().readFully(itemData);
                    // Setting itemsLoaded signals that item templates are now available for the
                    // shop and bag lookups.
                    RecordStorage.saveRecord("dataItem", itemData);
                    TrainingScreen.itemsLoaded = true;
                    break;
                }

                // Game data: a version byte saved as "vcData", then three blocks in fixed order
                // (images, parts, levels). Each block is saved under its own record name.
                case -31: {
                    MathUtils.debug();
                    RecordStorage.saveByte("vcData", s.reader().readByte());
                    byte[] imageData = NetMessage.readBlock(s.reader());
                    byte[] partData = NetMessage.readBlock(s.reader());
                    byte[] levelData = NetMessage.readBlock(s.reader());
                    MathUtils.debug();
                    RecordStorage.saveRecord("dataImage", imageData);
                    RecordStorage.saveRecord("dataPart", partData);
                    RecordStorage.saveRecord("dataLevel", levelData);
                    // The fresh blocks are passed straight to the loaders. The cached branch of
                    // -30 calls the same loaders with null.
                    SpriteCache.loadRegions(imageData);
                    selnoVo.GameScreen.loadItemGroups(partData);
                    selnoVo.GameScreen.loadLevelTable(levelData);
                    TrainingScreen.dataLoaded = true;
                    break;
                }

                // Version check after login. For map, game data and items, it either requests
                // fresh data or loads the cached copy.
                case -30: {
                    TrainingScreen.dataVersion = RecordStorage.loadByte("vcData");
                    TrainingScreen.itemVersion = RecordStorage.loadByte("vcItem");
                    TrainingScreen.mapVersion = RecordStorage.loadByte("vcMap");
                    // Server versions arrive in the order data, item, map. The local versions come
                    // from the record store.
                    TrainingScreen.serverDataVersion = s.reader().readByte();
                    TrainingScreen.serverItemVersion = s.reader().readByte();
                    TrainingScreen.serverMapVersion = s.reader().readByte();
                    new StringBuffer("server load vMap= ").append(TrainingScreen.serverMapVersion).append(" vItem= ").append(TrainingScreen.serverItemVersion)
                            .append(" vData= ").append(TrainingScreen.serverDataVersion).toString();
                    MathUtils.debug();
                    new StringBuffer("***************************************: Server ").append(TrainingScreen.serverDataVersion)
                            .toString();
                    MathUtils.debug();
                    // A different map version asks the server for the map, and the answer comes as
                    // -38. An equal version loads the "dataMap" record immediately. For example,
                    // local 5 and server 6 triggers a request, and -38 then saves 6.
                    if (TrainingScreen.serverMapVersion != TrainingScreen.mapVersion) {
                        CardService.getInstance().requestMapData();
                    } else {
                        MapManager.load(new DataInputStream(new ByteArrayInputStream(RecordStorage.loadRecord("dataMap"))));
                        TrainingScreen.mapsLoaded = true;
                    }
                    // A data version mismatch is answered by -31. When the versions match, the
                    // loaders get null instead of fresh bytes.
                    if (TrainingScreen.serverDataVersion != TrainingScreen.dataVersion) {
                        CardService.getInstance().requestGameData();
                    } else {
                        selnoVo.GameScreen.loadItemGroups(null);
                        SpriteCache.loadRegions(null);
                        selnoVo.GameScreen.loadLevelTable(null);
                        TrainingScreen.dataLoaded = true;
                    }
                    // An item mismatch returns here, leaving the cached read below for the -32
                    // answer to replace.
                    if (TrainingScreen.serverItemVersion != TrainingScreen.itemVersion) {
                        CardService.getInstance().requestItemData();
                        break;
                    }
                    // Equal item versions replay the stored "dataItem" bytes, which -32 saved
                    // whole, through the same parser.
                    readItemData(new DataInputStream(new ByteArrayInputStream(RecordStorage.loadRecord("dataItem"))));
                    TrainingScreen.itemsLoaded = true;
                    break;
                }

                // Room list, or a request for a room password.
                case -28: {
                    ItemList roomList = new ItemList("rommList2");
                    byte needPassword;
                    // A first byte of 1 means a password is needed. A prompt opens with code 1006
                    // to send the text and 1007 to cancel, and the rest of the case is skipped.
                    if ((needPassword = s.reader().readByte()) == 1) {
                        selnoVo.GameScreen.cardForm.showPrompt("Nh\u1eadp m\u1eadt kh\u1ea9u c\u1ee7a ph\u00f2ng",
                                new MenuItem("", this, 1006, null), new MenuItem("", this, 1007, null), 0);
                        selnoVo.GameScreen.cardForm.activate();
                        // The text field is activated at once only on touch devices with a scale
                        // above 1.
                        if (selnoVo.GameScreen.hasTouch && Graphics2.scale > 1) {
                            selnoVo.GameScreen.cardForm.cardField.activate();
                        }
                        break;
                    }
                    // group counts the group headers seen so far. Starting at -1, it gives tier -1
                    // to rooms listed before the first header.
                    byte group = -1;
                    int i = 0;
                    CharacterStats search = new CharacterStats();
                    search.name = "T\u00ecm khu v\u1ef1c";
                    roomList.addElement(search);
                    // Entries are read until the message runs out; no count is sent.
                    while (s.reader().available() > 0) {
                        CharacterStats room = new CharacterStats();
                        room.roomType = s.reader().readByte();
                        new StringBuffer("id = ").append(room.roomType).toString();
                        MathUtils.debug();
                        // A roomType of -1 marks a group header followed by its name. Any other
                        // value starts a room row: id, map, two player-count bytes and an int
                        // amount.
                        if (room.roomType != -1) {
                            room.roomId = s.reader().readByte();
                            room.mapId = s.reader().readByte();
                            room.playerCount = new StringBuffer(String.valueOf(s.reader().readByte())).append("/")
                                    .append(s.reader().readByte()).toString();
                            room.money = s.reader().readInt();
                            new StringBuffer("money room= ").append(room.money).toString();
                            MathUtils.debug();
                            // Map id 100 uses a fixed label instead of looking up a map file.
                            // Other ids must exist in MapManager.
                            String mapName = room.mapId == 100 ? "Ng\u1eabu nhi\u00ean" : MapManager.findMapFile(room.mapId).mapName;
                            // The room name is "P", the type, "-", the id and a space, then "(map
                            // name)" only on screens wider than 200. Type 2, id 5 on a wide screen
                            // gives "P2-5 (" plus the map name plus ")".
                            room.name = new StringBuffer("P").append(room.roomType).append("-").append(room.roomId).append(" ")
                                    .append(selnoVo.GameScreen.screenWidth > 200
                                    ? new StringBuffer("(").append(mapName).append(")").toString() : "").toString();
                            room.tier = group;
                            roomList.addElement(room);
                            continue;
                        }
                        room.name = s.reader().readUTF();
                        roomList.addElement(room);
                        // Each header increments the group and is followed by a synthetic entry
                        // with roomId -1 that carries the new tier, so each group ends its header
                        // with its own create entry.
                        group++;
                        CharacterStats create = new CharacterStats();
                        create.name = "T\u1ea1o khu v\u1ef1c";
                        create.tier = group;
                        create.roomId = -1;
                        roomList.addElement(create);
                    }
                    // The finished list replaces the left panel's items before the rooms view
                    // opens. If a training screen exists, its resources are released and its
                    // managers cleared.
                    selnoVo.GameScreen.leftPanel.itemList = roomList;
                    selnoVo.GameScreen.leftPanel.openRooms();
                    selnoVo.GameScreen.leftPanel.activate();
                    if (selnoVo.GameScreen.trainingScreen != null) {
                        selnoVo.GameScreen.trainingScreen.releaseResources();
                        TrainingScreen.clearManagers();
                    }
                    MessageBanner.reset();
                    // the room list answers the menu's find match, whose wait notice ends here
                    selnoVo.GameScreen.clearPopup();
                    break;
                }

                // Distribution agent and provider. Both are kept in MyMidlet and written to
                // preferences.
                case -26: {
                    String agent = s.reader().readUTF();
                    byte provider = s.reader().readByte();
                    new StringBuffer("agent= ").append(agent).append(" provider= ").append(provider).toString();
                    MathUtils.debug();
                    MyMidlet.provider = provider;
                    MathUtils.savePrefInt("provider", provider);
                    MyMidlet.agent = agent;
                    MathUtils.savePrefString("agent", agent);
                    break;
                }

                // A request dialog. The request id is carried as decimal text, and onCommand code
                // 1003 parses it back to an int.
                case -25: {
                    int requestId = s.reader().readInt();
                    String text = s.reader().readUTF();
                    // An id of 42 travels as "42".
                    String requestIdText = new StringBuffer(String.valueOf(requestId)).toString();
                    selnoVo.GameScreen.showDialogWithButtons(text, new MenuItem(ConfigForm.getInfoLabel(), this, 1003, requestIdText), new MenuItem(ConfigForm.getNoOption(), this, 1001, null));
                    break;
                }

                // The first byte is ignored, and the int that follows becomes the player's
                // rankPoints.
                case -24: {
                    s.reader().readByte();
                    int cups = s.reader().readInt();
                    new StringBuffer("curr CUP= ").append(cups).toString();
                    MathUtils.debug();
                    MyMidlet.player.rankPoints = cups;
                    break;
                }

                // Mission list read until the message runs out. The boolean at the end of each
                // entry is read and discarded.
                case -23: {
                    MathUtils.debug();
                    selnoVo.GameScreen.clearPopup();
                    ItemList missions = new ItemList("mission");
                    while (s.reader().available() > 0) {
                        Mission mission = new Mission();
                        mission.id = s.reader().readByte();
                        mission.level = s.reader().readByte();
                        mission.name = s.reader().readUTF();
                        mission.reward = s.reader().readUTF();
                        mission.required = s.reader().readInt();
                        mission.progress = s.reader().readInt();
                        s.reader().readBoolean();
                        new StringBuffer("id = ").append(mission.id).append(" level= ").append(mission.level)
                                .append(" name= ").append(mission.name).append(" require=").append(mission.required)
                                .append(" have= ").append(mission.progress).append(" reward= ").append(mission.reward).toString();
                        MathUtils.debug();
                        missions.addElement(mission);
                    }
                    MainMenuPanel.noOp();
                    selnoVo.GameScreen.leftPanel.activate();
                    break;
                }

                case -22:
                    break;

                // Entry titles for the left panel. Each record is a byte, a title and a byte.
                case -19: {
                    MathUtils.debug();
                    byte count = s.reader().readByte();
                    for (int i = 0; i < count; i++) {
                        byte first = s.reader().readByte();
                        String title = s.reader().readUTF();
                        byte second = s.reader().readByte();
                        // The entry index is first + second + 1: first 2 and second 3 set entry 6.
                        selnoVo.GameScreen.leftPanel.setEntryText(first + second + 1, title);
                    }
                    break;
                }

                case -18:
                    break;

                case -17:
                    break;

                // Either a name list (type -1) or achievement entries.
                case -14: {
                    MathUtils.debug();
                    byte type = s.reader().readByte();
                    new StringBuffer("TypE= ").append(type).toString();
                    MathUtils.debug();
                    // Type -1 fills menu row 2 with a count of names, each converted to lower
                    // case. Nothing else is read.
                    if (type == -1) {
                        byte count = s.reader().readByte();
                        MenuScreen.menuItems[2] = new String[count];
                        for (int i = 0; i < count; i++) {
                            MenuScreen.menuItems[2][i] = s.reader().readUTF().toLowerCase();
                        }
                        break;
                    }
                    // Other types start with a byte and a string that are skipped, followed by
                    // entries read until the message runs out.
                    s.reader().readByte();
                    s.reader().readUTF();
                    ItemList entries = new ItemList("thanh tich");
                    while (s.reader().available() > 0) {
                        ProfileData entry = new ProfileData();
                        entry.id = s.reader().readInt();
                        entry.name = s.reader().readUTF();
                        entry.kind = s.reader().readByte();
                        s.reader().readShort();
                        s.reader().readUnsignedByte();
                        s.reader().readByte();
                        s.reader().readUnsignedByte();
                        // Five shorts go into the values row selected by the entry's kind byte, so
                        // kind must be a valid row index.
                        for (int i = 0; i < 5; i++) {
                            entry.values[entry.kind][i] = s.reader().readShort();
                        }
                        s.reader().readUTF();
                        entries.addElement(entry);
                    }
                    // The handler is told to show achievements after all entries are read.
                    handler.showAchievements();
                    break;
                }

                // Squad list: a count, then records of id, name, two int prices, a required level
                // and an hours byte. The list opens in the left panel.
                case -12: {
                    MathUtils.debug();
                    selnoVo.GameScreen.clearPopup();
                    byte count = s.reader().readByte();
                    new StringBuffer("nCL+ ").append(count).toString();
                    MathUtils.debug();
                    ItemList items = new ItemList("clItems");
                    for (int i = 0; i < count; i++) {
                        Team item = new Team();
                        item.id = s.reader().readByte();
                        item.name = s.reader().readUTF();
                        new StringBuffer("name= ").append(item.name).toString();
                        MathUtils.debug();
                        item.goldPrice = s.reader().readInt();
                        item.diamondPrice = s.reader().readInt();
                        item.requiredLevel = s.reader().readByte();
                        item.hours = s.reader().readByte();
                        items.addElement(item);
                    }
                    selnoVo.GameScreen.leftPanel.openSquad(items);
                    selnoVo.GameScreen.leftPanel.activate();
                    break;
                }

                // Eight key bytes, read one per slot in order.
                case -10:
                    for (int i = 0; i < 8; i++) {
                        TrainingScreen.keyBuffer[i] = s.reader().readByte();
                        new StringBuffer("item num= ").append(TrainingScreen.keyBuffer[i]).toString();
                        MathUtils.debug();
                    }
                    break;

                case -7:
                    break;

                // Map change. It is ignored while the battle screen is current; otherwise the
                // notice is shown and tiles are cleared before the new map loads.
                case -6: {
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.trainingScreen) {
                        break;
                    }
                    MathUtils.debug();
                    byte mapId = s.reader().readByte();
                    new StringBuffer("tMID= ").append(mapId).toString();
                    MathUtils.debug();
                    selnoVo.GameScreen.showNotice(ConfigForm.getScoreLabel());
                    MapManager.tiles.removeAllElements();
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.trainingScreen) {
                        selnoVo.GameScreen.gameState = selnoVo.GameScreen.tableScreen;
                    }
                    TrainingScreen.mapManager.load(mapId);
                    System.gc();
                    break;
                }

                case -3:
                    break;

                case -2:
                    break;

                // Login succeeded. Ranking and page 0 are requested before the payload is read,
                // and the player record is rebuilt from the message.
                case 3: {
                    // These two requests go out first; both are sent before any field of this
                    // message is parsed.
                    CardService.getInstance().requestRanking((byte) -1, -1);
                    MathUtils.debug();
                    System.currentTimeMillis();
                    CardService.getInstance().sendPage(0);
                    // A new Soldier replaces MyMidlet.player, so every local player field comes
                    // from this message.
                    Soldier me = new Soldier();
                    MyMidlet.player = me;
                    me.playerId = s.reader().readInt();
                    me.nameLabel = s.reader().readUTF();
                    new StringBuffer("IDDB= ").append(me.playerId).toString();
                    MathUtils.debug();
                    me.coins = s.reader().readInt();
                    me.gold = s.reader().readInt();
                    me.exp = s.reader().readInt();
                    me.refreshLevel();
                    me.rankPoints = s.reader().readInt();
                    me.avatarId = s.reader().readShort();
                    // Three ints follow the avatar id; they are read only to reach the final flag
                    // byte.
                    s.reader().readInt();
                    s.reader().readInt();
                    s.reader().readInt();
                    me.coinsText = MoneyFormat.format(me.coins);
                    me.goldText = MoneyFormat.format(me.gold);
                    MenuScreen.initMenus(0);
                    // The player slots are reset to an empty array of PlayerManager.capacity.
                    PlayerManager.players = new Soldier[PlayerManager.capacity];
                    // A final byte of 0 marks a first login.
                    MyMidlet.firstLogin = s.reader().readByte() == 0;
                    handler.onLoginSuccess();
                    break;
                }

                // Login failed: a byte is skipped, then the text goes to the handler.
                case 4: {
                    s.reader().readByte();
                    String text = s.reader().readUTF();
                    handler.onLoginFailed(text);
                    break;
                }

                // Private chat: sender id, sender name and text, passed to the handler as one
                // entry.
                case 5: {
                    MathUtils.debug();
                    ShopEntry chat = new ShopEntry();
                    chat.senderId = s.reader().readInt();
                    chat.senderName = s.reader().readUTF();
                    chat.content = s.reader().readUTF();
                    handler.showChat(chat);
                    break;
                }

                case 6:
                    break;

                case 7:
                    break;

                // A player joins the table: slot index, id, name, avatar, exp, six part shorts,
                // then the table's host id, slot count and team count.
                case 8: {
                    MathUtils.debug();
                    byte index = s.reader().readByte();
                    new StringBuffer("join index= ").append(index).toString();
                    MathUtils.debug();
                    PlayerManager.players[index] = new Soldier();
                    PlayerManager.players[index].playerSlot = index;
                    PlayerManager.players[index].playerId = s.reader().readInt();
                    PlayerManager.players[index].nameLabel = s.reader().readUTF();
                    PlayerManager.players[index].avatarId = s.reader().readShort();
                    PlayerManager.players[index].exp = s.reader().readInt();
                    PlayerManager.players[index].refreshLevel();
                    PlayerManager.players[index].primaryGun = s.reader().readShort();
                    PlayerManager.players[index].bodyPart = s.reader().readShort();
                    PlayerManager.players[index].headPart = s.reader().readShort();
                    PlayerManager.players[index].secondaryGun = s.reader().readShort();
                    PlayerManager.players[index].auxPart = s.reader().readShort();
                    PlayerManager.players[index].weaponId = s.reader().readShort();
                    new StringBuffer("joint id= ").append(PlayerManager.players[index].playerId).append(", name=")
                            .append(PlayerManager.players[index].nameLabel).append(", exp=").append(PlayerManager.players[index].exp)
                            .append(" head= ").append(PlayerManager.players[index].primaryGun).append(" leg= ")
                            .append(PlayerManager.players[index].bodyPart).append(" body=").append(PlayerManager.players[index].headPart)
                            .append(" hat= ").append(PlayerManager.players[index].secondaryGun).append(" wp= ")
                            .append(PlayerManager.players[index].weaponId).toString();
                    MathUtils.debug();
                    // When the joining id is the local player's, that slot becomes the local
                    // battle slot used by later commands such as 21 and 97.
                    if (PlayerManager.players[index].playerId == MyMidlet.player.playerId) {
                        TrainingScreen.playerSlot = index;
                    }
                    // Host id, slot count and team count follow the player record in the same
                    // message.
                    selnoVo.GameScreen.tableScreen.setHost(s.reader().readInt());
                    selnoVo.GameScreen.tableScreen.slotCount = s.reader().readByte();
                    selnoVo.GameScreen.tableScreen.teamCount = s.reader().readByte();
                    new StringBuffer(String.valueOf(PlayerManager.players[index].nameLabel)).append(" v\u1eeba v\u00e0o b\u00e0n.")
                            .toString();
                    TableScreen.initStatics();
                    break;
                }

                // Chat in the table or battle. All fields are read, but the handler is not called
                // while the menu screen is current.
                case 9: {
                    int senderId = s.reader().readInt();
                    String text = s.reader().readUTF();
                    if (selnoVo.GameScreen.gameState != MenuScreen.getInstance()) {
                        handler.onChat(text, senderId);
                    }
                    break;
                }

                // Notice text. An empty string shows nothing; any open banner is reset either way.
                case 10: {
                    String text;
                    if (!(text = s.reader().readUTF()).equals("")) {
                        handler.showNotice(text);
                    }
                    if (MessageBanner.visible) {
                        MessageBanner.reset();
                    }
                    break;
                }

                // Kick: a skipped short, the kicked player's id and a text, all passed to the
                // handler.
                case 11: {
                    s.reader().readShort();
                    int playerId = s.reader().readInt();
                    String text = s.reader().readUTF();
                    handler.onKicked(playerId, text);
                    new StringBuffer("NHAN M KICK id: ").append(playerId).toString();
                    MathUtils.debug();
                    break;
                }

                case 12:
                    break;

                // A player leaves. Two ints follow: the leaving player's id and the new host's id.
                case 14: {
                    int leaverId = s.reader().readInt();
                    new StringBuffer("ID leave").append(leaverId).toString();
                    MathUtils.debug();
                    int ownerId = s.reader().readInt();
                    TableScreen.removePlayer(leaverId);
                    selnoVo.GameScreen.tableScreen.setHost(ownerId);
                    // If the local player is the one leaving, every slot is cleared, emptying the
                    // whole table.
                    if (leaverId == MyMidlet.player.playerId) {
                        for (int i = 0; i < PlayerManager.players.length; i++) {
                            PlayerManager.players[i] = null;
                        }
                    } else {
                        // For another player during battle, that player's slot gets state 5. When
                        // betTier is 7, the slot is nulled instead.
                        if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.trainingScreen) {
                            for (int i = 0; i < PlayerManager.players.length; i++) {
                                Soldier player;
                                if ((player = PlayerManager.players[i]) != null && leaverId == player.playerId) {
                                    if (TableScreen.betTier != 7) {
                                        PlayerManager.players[i].state = 5;
                                        break;
                                    }
                                    PlayerManager.players[i] = null;
                                    break;
                                }
                            }
                        }
                        // The camera goes back to the current turn's player, except when betTier
                        // is 7.
                        if (TableScreen.betTier != 7 && selnoVo.GameScreen.gameState == TrainingScreen.instance) {
                            TrainingScreen.camera.followPlayer(PlayerManager.currentIndex);
                        }
                    }
                    // This task is stopped on every leave, whoever left.
                    EmptyTask.stop();
                    new StringBuffer("<< LeaveBoard ID : ").append(leaverId).toString();
                    MathUtils.debug();
                    break;
                }

                // Ready state: a player id and a boolean, passed to the handler.
                case 16: {
                    int playerId = s.reader().readInt();
                    boolean flag = s.reader().readBoolean();
                    handler.onPlayerReady(playerId, flag);
                    break;
                }

                case 17:
                    break;

                // Bet change: a skipped short, then the bet int set on the table screen.
                case 19: {
                    s.reader().readShort();
                    int bet = s.reader().readInt();
                    selnoVo.GameScreen.tableScreen.setBidAmount(bet);
                    new StringBuffer("NHAN M - DAT TIEN CUOC: ").append(bet).toString();
                    MathUtils.debug();
                    break;
                }

                // Battle start: map id, a seconds byte, 8 fixed player slots, an extra byte and
                // the guns in play. Bullet images not yet loaded are requested and counted.
                case 20: {
                    // The counter is zeroed before new requests are counted, so each -40 arrival
                    // only counts down requests made by this start.
                    WeaponInfo.pending = 0;
                    MathUtils.debug();
                    byte mapId = s.reader().readByte();
                    new StringBuffer("MAP ID= ").append(mapId).toString();
                    MathUtils.debug();
                    byte seconds = s.reader().readByte();
                    // Exactly 8 slots are read, whatever the table size.
                    short[] xs = new short[8];
                    short[] ys = new short[8];
                    short[] healths = new short[8];
                    short[] steps = new short[8];
                    for (int i = 0; i < 8; i++) {
                        xs[i] = s.reader().readShort();
                        // An x of -1 marks an empty slot: only y is set, to -1. Health and steps
                        // stay 0 because nothing more is read for it.
                        if (xs[i] != -1) {
                            ys[i] = s.reader().readShort();
                            healths[i] = s.reader().readShort();
                            steps[i] = s.reader().readShort();
                        } else {
                            ys[i] = -1;
                        }
                        new StringBuffer("X= ").append(xs[i]).append(" Y= ").append(ys[i]).toString();
                        MathUtils.debug();
                    }
                    // This byte is passed to startSession as its last argument.
                    byte extra = s.reader().readByte();
                    byte gunCount = s.reader().readByte();
                    new StringBuffer("co tong cong ").append(gunCount).append(" loai sung").toString();
                    MathUtils.debug();
                    for (int i = 0; i < gunCount; i++) {
                        short gunId = s.reader().readShort();
                        new StringBuffer("gun ID+ ").append(gunId).toString();
                        MathUtils.debug();
                        // Each gun that WeaponInfo has not loaded yet is requested once here and
                        // adds 1 to pending.
                        if (!WeaponInfo.isLoaded(gunId)) {
                            CardService.getInstance().requestBulletImage(gunId);
                            WeaponInfo.pending++;
                        }
                    }
                    if (selnoVo.GameScreen.trainingScreen == null) {
                        selnoVo.GameScreen.trainingScreen = new TrainingScreen();
                    }
                    // The session is set up before any image arrives. The menu host is turned off
                    // and the object registry reset, so old battle objects do not carry over.
                    selnoVo.GameScreen.trainingScreen.startSession(seconds, xs, ys, healths, steps, extra);
                    selnoVo.GameScreen.menuHost.active = false;
                    ObjectRegistry.reset();
                    // Marks that the first turn message of this session should close the loading
                    // popup.
                    mapLoaded = true;
                    // with every bullet image already loaded no -40 comes to show the battle
                    if (WeaponInfo.pending == 0) {
                        selnoVo.GameScreen.trainingScreen.onShow();
                    }
                    break;
                }

                // A player moves. The slot and target are stored, and the move is started only
                // when the target differs from the current position.
                case 21: {
                    byte index = s.reader().readByte();
                    short x = s.reader().readShort();
                    short y = s.reader().readShort();
                    PlayerManager.players[index].targetX = x;
                    PlayerManager.players[index].targetY = y;
                    // Targets equal to the current position end the case before any move or
                    // refresh.
                    if (PlayerManager.players[index].posX == x && PlayerManager.players[index].posY == y) {
                        break;
                    }
                    PlayerManager.setTargetPosition(index, x, y);
                    // A refresh is requested only for other players who are not waiting, so
                    // players marked by -64 and the local player move without forcing one.
                    if (index != TrainingScreen.playerSlot && !PlayerManager.players[index].isWaiting) {
                        TrainingScreen.triggerRefresh();
                    }
                    break;
                }

                // Commands 22 and 84 share one shot layout: shot type, critical, shooter slot,
                // bullet type, start x and y, power, optional fields by bullet type, then the
                // bullet paths.
                case 22:
                case 84: {
                    byte shootType = s.reader().readByte();
                    new StringBuffer("TYPE SHOOT= ").append(shootType).toString();
                    MathUtils.debug();
                    byte critical = s.reader().readByte();
                    new StringBuffer("FIRE ARMY critical= ").append(critical).toString();
                    MathUtils.debug();
                    byte shooter = s.reader().readByte();
                    byte bulletType = s.reader().readByte();
                    new StringBuffer("BULLET TYPE= ").append(bulletType).toString();
                    MathUtils.debug();
                    short startX = s.reader().readShort();
                    short startY = s.reader().readShort();
                    short power = s.reader().readShort();
                    MathUtils.debug();
                    // extra stays 0 unless bullet type 17 or 19 carries it.
                    byte extra = 0;
                    MathUtils.debug();
                    // Optional fields depend only on the bullet type. Types 17 and 19 add one
                    // byte, 14 and 40 add an angle and a tick count, and 44, 45 and 47 add an
                    // angle.
                    if (bulletType == 17 || bulletType == 19) {
                        extra = s.reader().readByte();
                    }
                    // These values go into ObjectRegistry statics, not into the shot call, so they
                    // stay there until another shot overwrites them.
                    if (bulletType == 14 || bulletType == 40) {
                        ObjectRegistry.aimAngle = s.reader().readByte();
                        ObjectRegistry.forceTicks = s.reader().readByte();
                    }
                    // The angle alone is sent for these types; forceTicks keeps its previous
                    // value.
                    if (bulletType == 44 || bulletType == 45 || bulletType == 47) {
                        ObjectRegistry.aimAngle = s.reader().readByte();
                        new StringBuffer("ANGLE= ").append(ObjectRegistry.aimAngle).toString();
                        MathUtils.debug();
                    }
                    byte effect = s.reader().readByte();
                    byte bulletCount;
                    // The bullet count is also stored globally before the paths are read.
                    ObjectRegistry.bulletCount = bulletCount = s.reader().readByte();
                    new StringBuffer("NBULL= ").append(bulletCount).toString();
                    MathUtils.debug();
                    short[][] pathXs = new short[bulletCount][];
                    short[][] pathYs = new short[bulletCount][];
                    short[][] hitXs = new short[bulletCount][];
                    short[][] hitYs = new short[bulletCount][];
                    for (int i = 0; i < bulletCount; i++) {
                        short length = s.reader().readShort();
                        new StringBuffer("LENT= ").append(length).toString();
                        MathUtils.debug();
                        short[] stepXs = new short[length];
                        short[] stepYs = new short[length];
                        short[] paintXs = new short[length];
                        short[] paintYs = new short[length];
                        // Shot type 0 packs paths as one absolute start point and then signed byte
                        // steps. The painted points are the running sums: start (100, 200)
                        // followed by steps (3, -2) and (4, 1) paints (103, 198) and then (107,
                        // 199).
                        if (shootType == 0) {
                            // first point absolute, following points as byte deltas
                            for (int j = 0; j < length; j++) {
                                if (j == 0) {
                                    stepXs[j] = s.reader().readShort();
                                    stepYs[j] = s.reader().readShort();
                                    paintXs[j] = stepXs[j];
                                    paintYs[j] = stepYs[j];
                                } else {
                                    // For bullet type 49, the last point is an absolute pair
                                    // followed by two laser offset bytes, and the loop ends there.
                                    // Any read error at this point is caught locally and also ends
                                    // the loop.
                                    if (j == length - 1 && bulletType == 49) {
                                        try {
                                            paintXs[j] = s.reader().readShort();
                                            paintYs[j] = s.reader().readShort();
                                            if (bulletType == 49) {
                                                Projectile.laserDx = s.reader().readByte();
                                                Projectile.laserDy = s.reader().readByte();
                                                // In high detail mode the laser offsets are halved
                                                // with integer division, which rounds toward zero: 5
                                                // becomes 2 and -5 becomes -2.
                                                if (MenuBase.isHighDetail()) {
                                                    Projectile.laserDx /= 2;
                                                    Projectile.laserDy /= 2;
                                                }
                                            }
                                            break;
                                        } catch (Exception e) {
                                            MathUtils.debug();
                                            break;
                                        }
                                    }
                                    // Steps are signed bytes, so one step moves between -128 and
                                    // 127. The sum is cast back to short.
                                    stepXs[j] = s.reader().readByte();
                                    stepYs[j] = s.reader().readByte();
                                    paintXs[j] = (short) (paintXs[j - 1] + stepXs[j]);
                                    paintYs[j] = (short) (paintYs[j - 1] + stepYs[j]);
                                }
                                if (bulletType == 17) {
                                    new StringBuffer("xPaint= ").append(paintXs[j]).append("yPaint= ")
                                            .append(paintYs[j]).toString();
                                    MathUtils.debug();
                                }
                            }
                        }
                        // Shot type 1 sends every point as an absolute pair of shorts.
                        if (shootType == 1) {
                            for (int j = 0; j < length; j++) {
                                paintXs[j] = s.reader().readShort();
                                paintYs[j] = s.reader().readShort();
                            }
                        }
                        pathXs[i] = paintXs;
                        pathYs[i] = paintYs;
                        // Only bullet type 48 carries a list of hit points after each path. For
                        // other types, the hit arrays stay null for every bullet.
                        if (bulletType == 48) {
                            byte hitCount;
                            short[] hx = new short[hitCount = s.reader().readByte()];
                            short[] hy = new short[hitCount];
                            for (int j = 0; j < hitCount; j++) {
                                hx[j] = s.reader().readShort();
                                hy[j] = s.reader().readShort();
                                new StringBuffer("xHit= ").append(hx[j]).toString();
                                MathUtils.debug();
                            }
                            hitXs[i] = hx;
                            hitYs[i] = hy;
                        }
                    }
                    // A closing type of 1 or 2 adds one more point. Otherwise that point is passed
                    // as (-1, -1).
                    byte superType = s.reader().readByte();
                    new StringBuffer("type sieu cao= ").append(superType).toString();
                    MathUtils.debug();
                    short superX = -1;
                    short superY = -1;
                    // The extra point follows all bullet paths in the message.
                    if (superType == 1 || superType == 2) {
                        superX = s.reader().readShort();
                        superY = s.reader().readShort();
                        new StringBuffer("xsuper= ").append(superX).append(" ysuper= ").append(superY).toString();
                        MathUtils.debug();
                    }
                    // The whole decoded shot goes to the shooter's player object, which must exist
                    // in that slot.
                    PlayerManager.players[shooter]
                            .fireShot(critical, shooter, startX, startY, bulletType, pathXs, pathYs, effect, extra,
                            power, hitXs, hitYs, superX, superY);
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.trainingScreen) {
                        TrainingScreen.triggerRefresh();
                    }
                    break;
                }

                // Next turn: the player index and two shorts go to the character manager, followed
                // by a list of target id and damage pairs.
                case 24: {
                    MathUtils.debug();
                    byte turnIndex = s.reader().readByte();
                    short first = s.reader().readShort();
                    short second = s.reader().readShort();
                    Soldier.shotFired = false;
                    new StringBuffer(">>>>>>>>>>> ").append(first).append(" ").append(second).toString();
                    MathUtils.debug();
                    // Soldier.shotFired is reset before the turn changes.
                    TrainingScreen.characterManager.setNextPlayer(turnIndex, first, second);
                    byte effectCount;
                    // The arrays are replaced with new ones sized by the count byte. Ids are bytes
                    // and damages are shorts.
                    TrainingScreen.targetIds = new int[effectCount = s.reader().readByte()];
                    TrainingScreen.targetDamages = new int[effectCount];
                    for (int i = 0; i < effectCount; i++) {
                        TrainingScreen.targetIds[i] = s.reader().readByte();
                        TrainingScreen.targetDamages[i] = s.reader().readShort();
                    }
                    // Zeroing lastTick restarts the turn countdown's timing for the new turn.
                    TrainingScreen.turnCountdown.lastTick = 0;
                    // Only the first turn after a battle start closes the loading popup, because
                    // the flag is cleared here.
                    if (mapLoaded) {
                        mapLoaded = false;
                        if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.trainingScreen) {
                            selnoVo.GameScreen.clearPopup();
                        }
                    }
                    // If the battle screen was waiting for a turn, it is told the turn is ready.
                    if (TrainingScreen.waitingTurn) {
                        TrainingScreen.turnReady = true;
                    }
                    break;
                }

                // Wind change: two signed bytes, passed to setAttackAngle as x and y.
                case 25: {
                    byte windX = s.reader().readByte();
                    byte windY = s.reader().readByte();
                    TrainingScreen.setAttackAngle(windX, windY);
                    new StringBuffer("Nhan Message: CHANGE WIND: ").append(windX).append(" : ")
                            .append(windY).toString();
                    MathUtils.debug();
                    break;
                }

                // Item use: a player slot, an item byte and a short value, passed to useItem with
                // true and 0.
                case 26: {
                    byte index = s.reader().readByte();
                    byte item = s.reader().readByte();
                    short value = s.reader().readShort();
                    new StringBuffer("USED ITEM = ").append(item).toString();
                    MathUtils.debug();
                    PlayerManager.players[index].useItem(item, true, 0, value);
                    break;
                }

                case 27:
                    break;

                // Friend list: a count, then per friend an id, name, six part shorts, exp and a
                // status byte. The list goes to the handler.
                case 29: {
                    ItemList friends = new ItemList("friendList");
                    byte count = s.reader().readByte();
                    for (int i = 0; i < count; i++) {
                        Soldier friend = new Soldier();
                        friend.playerId = s.reader().readInt();
                        friend.nameLabel = s.reader().readUTF();
                        // The part order here is primary, secondary, head, body, aux, weapon,
                        // which differs from the order in -63. Each command must be read in its
                        // own order.
                        friend.primaryGun = s.reader().readShort();
                        friend.secondaryGun = s.reader().readShort();
                        friend.headPart = s.reader().readShort();
                        friend.bodyPart = s.reader().readShort();
                        friend.auxPart = s.reader().readShort();
                        friend.weaponId = s.reader().readShort();
                        friend.exp = s.reader().readInt();
                        friend.refreshLevel();
                        friend.status = s.reader().readByte();
                        friends.addElement(friend);
                    }
                    handler.showFriends(friends);
                    MessageBanner.reset();
                    break;
                }

                // A single byte that is read and ignored.
                case 32:
                    s.reader().readByte();
                    break;

                // Result of a friend request, passed to the handler as one byte.
                case 33: {
                    byte result = s.reader().readByte();
                    handler.onFriendResult(result);
                    break;
                }

                case 34:
                    break;

                // Search results: id and name pairs read until the message runs out, then passed
                // to the handler.
                case 36: {
                    ItemList results = new ItemList("searchList");
                    while (s.reader().available() > 0) {
                        ProfileData entry = new ProfileData();
                        entry.id = s.reader().readInt();
                        entry.name = s.reader().readUTF();
                        results.addElement(entry);
                    }
                    handler.showSearchResults(results);
                    break;
                }

                case 42:
                    break;

                // Alert text for the handler.
                case 45:
                    handler.showAlert(s.reader().readUTF());
                    break;

                case 47:
                    s.reader().readUTF();
                    break;

                // Info text. A second string follows and is read and discarded.
                case 48: {
                    String text = s.reader().readUTF();
                    s.reader().readUTF();
                    handler.showInfo(text);
                    break;
                }

                // Match result: a team byte, a short, a money int, another short and a short list.
                // The table screen moves to state 5 and the task is stopped.
                case 50: {
                    byte team = s.reader().readByte();
                    short first = s.reader().readShort();
                    int money = s.reader().readInt();
                    short second = s.reader().readShort();
                    short[] values = new short[0];
                    byte count;
                    // A count of 0 or less keeps the empty array, so setResult always gets an
                    // array.
                    if ((count = s.reader().readByte()) > 0) {
                        values = new short[count];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = s.reader().readShort();
                        }
                    }
                    // The training screen must exist at this point, since setResult is called on
                    // it directly.
                    selnoVo.GameScreen.trainingScreen.setResult(team, first, money, second, values);
                    selnoVo.GameScreen.tableScreen.updateReadyFlags();
                    selnoVo.GameScreen.tableScreen.state = 5;
                    new StringBuffer("<< team Win ").append(team).append(" moneyBonus ").append(money)
                            .toString();
                    MathUtils.debug();
                    EmptyTask.stop();
                    break;
                }

                // HP update: slot index, new HP as an unsigned short (0 to 65535) and a byte.
                case 51: {
                    byte index = s.reader().readByte();
                    new StringBuffer("who update HP= ").append(index).toString();
                    MathUtils.debug();
                    int nextHp = s.reader().readUnsignedShort();
                    byte pixel = s.reader().readByte();
                    // All fields are read first. The update applies only during battle and only to
                    // an occupied slot.
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.trainingScreen) {
                        if (PlayerManager.players[index] != null) {
                            PlayerManager.players[index].takeDamage(nextHp, pixel);
                            new StringBuffer("Nhan Message: UPDATE HP: ").append(index).append(" nextHP: ")
                                    .append(nextHp).append(" pixel= ").append(pixel).toString();
                            MathUtils.debug();
                        }
                        if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.trainingScreen) {
                            TrainingScreen.triggerRefresh();
                        }
                    }
                    break;
                }

                // Money bonus: player id, bonus and new coin total.
                case 52: {
                    int playerId = s.reader().readInt();
                    new StringBuffer(String.valueOf(playerId)).append(" whoBonus").toString();
                    MathUtils.debug();
                    int bonus = s.reader().readInt();
                    int coins = s.reader().readInt();
                    // Only the local player's coins and coin text are updated; the bonus is shown
                    // in battle for whoever received it.
                    if (playerId == MyMidlet.player.playerId) {
                        MyMidlet.player.coins = coins;
                        MyMidlet.player.coinsText = MoneyFormat.format(coins);
                    }
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.trainingScreen) {
                        selnoVo.GameScreen.trainingScreen.showScoreChange(bonus, playerId);
                    }
                    new StringBuffer("<< BonusMoney ID ").append(playerId).append(" Money ").append(bonus)
                            .toString();
                    MathUtils.debug();
                    break;
                }

                // Places a player at an exact x and y, then sets the drop marker to -1.
                case 53: {
                    MathUtils.debug();
                    byte index = s.reader().readByte();
                    short x = s.reader().readShort();
                    short y = s.reader().readShort();
                    PlayerManager.placePlayer(index, x, y);
                    PlayerManager.players[index].dropMarker = -1;
                    break;
                }

                case 59:
                    TrainingScreen.clearFlag(s.reader().readByte());
                    break;

                // SMS offer: prompt text, message body and recipient. Accepting runs onCommand
                // code 1000 with the body and recipient.
                case 63: {
                    String text = s.reader().readUTF();
                    String data = s.reader().readUTF();
                    String to = s.reader().readUTF();
                    SmsData sms = new SmsData();
                    sms.text = data;
                    sms.number = to;
                    // The SmsData travels as the accept item's payload; the second item uses 1001,
                    // which closes the popup.
                    selnoVo.GameScreen.showDialogWithButtons(text, new MenuItem(ConfigForm.getInfoLabel(), this, 1000, sms), new MenuItem(ConfigForm.getNoOption(), this, 1001, null));
                    new StringBuffer("text: ").append(text).append("    data: ").append(data).append("    to: ")
                            .append(to).toString();
                    MathUtils.debug();
                    break;
                }

                case 64:
                    break;

                case 70:
                    break;

                // Player update: an id and a byte value for the handler.
                case 71: {
                    int playerId = s.reader().readInt();
                    byte value = s.reader().readByte();
                    handler.onPlayerUpdate(playerId, value);
                    break;
                }

                // Purchase summary: a count of item id and amount byte pairs, then two ints that
                // are read and discarded.
                case 72: {
                    byte count = s.reader().readByte();
                    new StringBuffer("nITEM BUY= ").append(count).toString();
                    MathUtils.debug();
                    byte[] itemIds = new byte[count];
                    byte[] amounts = new byte[count];
                    for (int i = 0; i < count; i++) {
                        itemIds[i] = s.reader().readByte();
                        amounts[i] = s.reader().readByte();
                    }
                    // These two ints end the payload.
                    s.reader().readInt();
                    s.reader().readInt();
                    MessageBanner.reset();
                    break;
                }

                // Table map preview. It is ignored during battle; otherwise map images and tiles
                // are cleared and the new map loads.
                case 75: {
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.trainingScreen) {
                        break;
                    }
                    byte mapId = s.reader().readByte();
                    new StringBuffer("Map ID = ").append(mapId).toString();
                    MathUtils.debug();
                    // The map id also becomes the table screen's page index.
                    TableScreen.pageIndex = mapId;
                    MapManager.mapImages.removeAllElements();
                    MapManager.tiles.removeAllElements();
                    System.gc();
                    TrainingScreen.mapManager.load(mapId);
                    break;
                }

                // Joined a board: room type, board id, name and betTier are stored. The left panel
                // closes and the table screen opens.
                case 76: {
                    TableScreen.roomType = s.reader().readByte();
                    byte boardId = s.reader().readByte();
                    String boardName = s.reader().readUTF();
                    TableScreen.betTier = s.reader().readByte();
                    new StringBuffer("boardID= ").append(boardId).append(" boardName= ").append(boardName).toString();
                    MathUtils.debug();
                    MainMenuPanel.logAction(boardId, boardName);
                    selnoVo.GameScreen.leftPanel.close();
                    selnoVo.GameScreen.tableScreen.onShow();
                    break;
                }

                // A leading boolean selects between a player search result and an invitation.
                case 78: {
                    boolean found;
                    // true: a list of players, each with name, id, kind, three skipped fields and
                    // five shorts in the kind's row, after which the popup is cleared.
                    if (found = s.reader().readBoolean()) {
                        byte count = s.reader().readByte();
                        ItemList players = new ItemList("find player");
                        for (int i = 0; i < count; i++) {
                            ProfileData entry = new ProfileData();
                            entry.name = s.reader().readUTF();
                            entry.id = s.reader().readInt();
                            entry.kind = s.reader().readByte();
                            s.reader().readInt();
                            s.reader().readUnsignedByte();
                            s.reader().readUnsignedByte();
                            for (int j = 0; j < 5; j++) {
                                entry.values[entry.kind][j] = s.reader().readShort();
                            }
                            players.addElement(entry);
                        }
                        // The parsed list is not handed on in this case; only the popup clearing
                        // and the DialogHandler calls follow.
                        selnoVo.GameScreen.clearPopup();
                        DialogHandler.getInstance();
                        DialogHandler.doNothing();
                        break;
                    }
                    MathUtils.debug();
                    String text = s.reader().readUTF();
                    byte roomId = s.reader().readByte();
                    byte boardId = s.reader().readByte();
                    String boardName = s.reader().readUTF();
                    // The invitation's room and board ids travel in a CharacterStats. onCommand
                    // code 1002 joins that board with an empty password.
                    CharacterStats invite = new CharacterStats();
                    invite.roomType = roomId;
                    invite.roomId = boardId;
                    invite.name = boardName;
                    selnoVo.GameScreen.showDialogWithButtons(text, new MenuItem(ConfigForm.getInfoLabel(), this, 1002, invite), new MenuItem(ConfigForm.getNoOption(), this, 1001, null));
                    break;
                }

                case 80:
                    TrainingScreen.setReady(s.reader().readByte());
                    break;

                // Back to the main menu: the menu screen is shown, then the battle managers and
                // loaded maps are cleared.
                case 83:
                    MathUtils.debug();
                    MenuScreen.getInstance().onShow();
                    TrainingScreen.clearManagers();
                    MapManager.clearAll();
                    break;

                // Link dialog: two strings and a byte, passed to the handler in wire order.
                case 86: {
                    String first = s.reader().readUTF();
                    String second = s.reader().readUTF();
                    byte value = s.reader().readByte();
                    handler.showLinkDialog(first, second, value);
                    new StringBuffer("B= ").append(second).toString();
                    MathUtils.debug();
                    break;
                }

                // Renames the local player.
                case 87: {
                    String myName = s.reader().readUTF();
                    new StringBuffer("myName= ").append(myName).toString();
                    MathUtils.debug();
                    MyMidlet.player.nameLabel = myName;
                    break;
                }

                case 88:
                    break;

                // Adds entities to the table screen's boss list. Each carries id, name, a skipped
                // int, kind and position, plus a flags byte when betTier is 7.
                case 89: {
                    MathUtils.debug();
                    byte count;
                    short[] xs = new short[count = s.reader().readByte()];
                    short[] ys = new short[count];
                    byte lastType = -1;
                    for (int i = 0; i < count; i++) {
                        ProfileData entry = new ProfileData();
                        entry.id = s.reader().readInt();
                        entry.name = s.reader().readUTF();
                        s.reader().readInt();
                        entry.kind = s.reader().readByte();
                        lastType = entry.kind;
                        xs[i] = s.reader().readShort();
                        ys[i] = s.reader().readShort();
                        // The flags byte exists only when betTier is 7. For other tiers, reading
                        // it would take the next entry's first byte.
                        if (TableScreen.betTier == 7) {
                            entry.flags = s.reader().readByte();
                        }
                        new StringBuffer("send Boss index= ").append(entry.flags).toString();
                        MathUtils.debug();
                        selnoVo.GameScreen.tableScreen.bossInfo.addElement(entry);
                    }
                    TrainingScreen.characterManager.clearQueue();
                    // Only the kind of the last entry decides the refresh: a refresh is requested
                    // when it is 23 or 24. A count of 0 leaves it at -1, so no refresh happens.
                    if (lastType == 23 || lastType == 24) {
                        TrainingScreen.triggerRefresh();
                    }
                    MathUtils.debug();
                    break;
                }

                // Terrain: a short count followed by that many shorts, replacing the whole array.
                case 92: {
                    short count;
                    MapManager.terrain = new short[count = s.reader().readShort()];
                    for (int i = 0; i < count; i++) {
                        MapManager.terrain[i] = s.reader().readShort();
                    }
                    break;
                }

                // Moves a player straight to a position, points the camera at that player and
                // refreshes during battle.
                case 93: {
                    byte index = s.reader().readByte();
                    short x = s.reader().readShort();
                    short y = s.reader().readShort();
                    new StringBuffer("FLY  x= ").append(x).append(" y= ").append(y).toString();
                    MathUtils.debug();
                    PlayerManager.movePlayer(index, x, y);
                    TrainingScreen.camera.followPlayer(index);
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.trainingScreen) {
                        TrainingScreen.triggerRefresh();
                    }
                    break;
                }

                // Marks a pending effect on a player and refreshes during battle.
                case 95: {
                    MathUtils.debug();
                    byte index = s.reader().readByte();
                    byte effect = s.reader().readByte();
                    PlayerManager.players[index].markPending(effect);
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.trainingScreen) {
                        TrainingScreen.triggerRefresh();
                    }
                    break;
                }

                // The target slot becomes move-locked and aiming, and the acting slot gets status
                // 3.
                case 96: {
                    byte index = s.reader().readByte();
                    byte target = s.reader().readByte();
                    PlayerManager.players[target].moveLocked = true;
                    PlayerManager.players[target].isAiming = true;
                    PlayerManager.players[index].status = 3;
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.trainingScreen) {
                        TrainingScreen.triggerRefresh();
                    }
                    break;
                }

                // Experience: the gain, the new total and a skipped byte. The total updates the
                // local player's level.
                case 97: {
                    short expAdd = s.reader().readShort();
                    MyMidlet.player.exp = s.reader().readInt();
                    MyMidlet.player.refreshLevel();
                    new StringBuffer("expAdd= ").append(expAdd).toString();
                    MathUtils.debug();
                    s.reader().readByte();
                    // The gain is also shown on the player's battle character, but only during
                    // battle, with a nonzero gain and an occupied local slot.
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.trainingScreen && expAdd != 0 && PlayerManager.players[TrainingScreen.playerSlot] != null) {
                        PlayerManager.players[TrainingScreen.playerSlot].gainExp(expAdd);
                    }
                    break;
                }

                // Shows a muzzle effect for a player slot and refreshes.
                case 100: {
                    byte index = s.reader().readByte();
                    new StringBuffer("Lucky ").append(index).toString();
                    MathUtils.debug();
                    PlayerManager.players[index].drawMuzzleEffect();
                    TrainingScreen.triggerRefresh();
                    break;
                }

                case 101:
                    break;

                case 102:
                    break;

                // Opens the shop: a starting tab, then per tab an id, name, page count and item
                // slots. The left panel's shop arrays are rebuilt from scratch.
                case 103: {
                    MessageBanner.reset();
                    MathUtils.debug();
                    int wide = 0;
                    // The layout is wide when the screen is more than twice the panel width: 480
                    // against 200 counts as wide, 400 does not.
                    if (selnoVo.GameScreen.screenWidth > 2 * MainMenuPanel.screenWidth) {
                        wide = 1;
                    }
                    byte tab = s.reader().readByte();
                    int tabCount = s.reader().readUnsignedByte();
                    new StringBuffer("num TS= ").append(tabCount).toString();
                    MathUtils.debug();
                    // The shop table is replaced whole, so earlier pages loaded by -43 are
                    // discarded.
                    Soldier.gunTable = new Slot[tabCount][];
                    // On narrow screens the tab list gets one extra row after the server tabs,
                    // holding two fixed labels. Three tabs give four rows.
                    selnoVo.GameScreen.leftPanel.categoryTabs = new String[tabCount + (wide != 0 ? 0 : 1)][2];
                    if (wide == 0) {
                        selnoVo.GameScreen.leftPanel.categoryTabs[tabCount] = new String[]{"H\u00e0nh", "Trang"};
                    }
                    selnoVo.GameScreen.leftPanel.shopPageCounts = new int[tabCount];
                    selnoVo.GameScreen.leftPanel.shopPageIndices = new int[tabCount];
                    selnoVo.GameScreen.leftPanel.itemIds = new int[tabCount];
                    // Tab t fills its id, page count, reset page index, name and items in wire
                    // order.
                    for (int t = 0; t < tabCount; t++) {
                        selnoVo.GameScreen.leftPanel.itemIds[t] = s.reader().readByte();
                        String tabName = s.reader().readUTF();
                        byte maxPage = s.reader().readByte();
                        selnoVo.GameScreen.leftPanel.shopPageCounts[t] = maxPage;
                        new StringBuffer("max page= ").append(maxPage).toString();
                        MathUtils.debug();
                        selnoVo.GameScreen.leftPanel.shopPageIndices[t] = 0;
                        new StringBuffer("tName= ").append(tabName).toString();
                        MathUtils.debug();
                        String[] nameParts;
                        // A name with one newline fills both label lines. A name without one takes
                        // the first line and leaves the second empty. A name with more newlines
                        // leaves that row's two entries null.
                        if ((nameParts = MathUtils.splitString(tabName, "\n", 0)).length == 2) {
                            selnoVo.GameScreen.leftPanel.categoryTabs[t] = nameParts;
                        }
                        if (nameParts.length == 1) {
                            selnoVo.GameScreen.leftPanel.categoryTabs[t][0] = nameParts[0];
                            selnoVo.GameScreen.leftPanel.categoryTabs[t][1] = "";
                        }
                        // The item count is unsigned, so 0 to 255 slots per tab.
                        int itemCount = s.reader().readUnsignedByte();
                        new StringBuffer("so luong item= ").append(itemCount).toString();
                        MathUtils.debug();
                        Soldier.gunTable[t] = new Slot[itemCount];
                        for (int j = 0; j < itemCount; j++) {
                            short templateId = s.reader().readShort();
                            new StringBuffer("shop template id= ").append(templateId).toString();
                            MathUtils.debug();
                            if (templateId != -1) {
                                Soldier.gunTable[t][j] = new Slot();
                                Soldier.gunTable[t][j].info = ItemList.get(new StringBuffer(String.valueOf(templateId)).toString());
                                Soldier.gunTable[t][j].goldPrice = s.reader().readInt();
                                Soldier.gunTable[t][j].diamondPrice = s.reader().readInt();
                                Soldier.gunTable[t][j].goldText = MoneyFormat.format(Soldier.gunTable[t][j].goldPrice);
                                Soldier.gunTable[t][j].diamondText = MoneyFormat.format(Soldier.gunTable[t][j].diamondPrice);
                            }
                            byte optionCount = s.reader().readByte();
                            new StringBuffer("option size= ").append(optionCount).toString();
                            MathUtils.debug();
                            if (optionCount != 0) {
                                Soldier.gunTable[t][j].stats = new Stat[optionCount];
                                for (int k = 0; k < Soldier.gunTable[t][j].stats.length; k++) {
                                    byte prop = s.reader().readByte();
                                    int value = s.reader().readUnsignedShort();
                                    if (prop != -1) {
                                        Soldier.gunTable[t][j].stats[k] = new Stat(prop, value);
                                        Soldier.gunTable[t][j].optionInfo = MainMenuPanel.defaultValue();
                                    }
                                }
                            }
                        }
                    }
                    // On wide screens a new right panel opens the inventory next to the shop.
                    if (wide != 0) {
                        (selnoVo.GameScreen.rightPanel = new MainMenuPanel()).tabTables[7] = new String[][]{{""}};
                        selnoVo.GameScreen.rightPanel.openInventoryTab();
                        selnoVo.GameScreen.rightPanel.activate();
                    }
                    // Tables 0 and 1 both point at the same category array, so a change through
                    // one shows in the other.
                    selnoVo.GameScreen.leftPanel.tabTables[0] = selnoVo.GameScreen.leftPanel.tabTables[1] = selnoVo.GameScreen.leftPanel.categoryTabs;
                    selnoVo.GameScreen.leftPanel.openMenu(tab);
                    selnoVo.GameScreen.leftPanel.activate();
                    break;
                }

                case 104:
                    break;

                // Coin and gold totals replace the local player's values and their formatted
                // texts. During battle, clearHook is called first.
                case 105: {
                    int coins = s.reader().readInt();
                    int gold = s.reader().readInt();
                    new StringBuffer("xu= ").append(coins).append(" luong= ").append(gold).toString();
                    MathUtils.debug();
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.trainingScreen) {
                        TrainingScreen.clearHook();
                    }
                    MyMidlet.player.coins = coins;
                    MyMidlet.player.gold = gold;
                    MyMidlet.player.coinsText = MoneyFormat.format(coins);
                    MyMidlet.player.goldText = MoneyFormat.format(gold);
                    break;
                }

                // Reads two bytes and passes them to setVisible in reverse order, second before
                // first.
                case 106: {
                    byte first = s.reader().readByte();
                    byte second = s.reader().readByte();
                    TrainingScreen.setVisible(second, first);
                    break;
                }

                // Same reversed argument order as command 106, this time for setCharFlag.
                case 107: {
                    byte first = s.reader().readByte();
                    byte second = s.reader().readByte();
                    TrainingScreen.setCharFlag(second, first);
                    break;
                }

                case 108:
                    TrainingScreen.clearAlert(s.reader().readByte());
                    break;

                // Bombs: action 0 adds a pending bomb at int coordinates, and action 1 ends the
                // event with that id.
                case 109: {
                    MathUtils.debug();
                    byte action = s.reader().readByte();
                    byte bombId = s.reader().readByte();
                    if (action == 0) {
                        int bombX = s.reader().readInt();
                        int bombY = s.reader().readInt();
                        new StringBuffer("bomb x= ").append(bombX).append(" bomb y= ").append(bombY)
                                .toString();
                        MathUtils.debug();
                        MedicineEffect bomb = new MedicineEffect(bombId, bombX, bombY);
                        TrainingScreen.addPendingEvent(bomb);
                    }
                    if (action == 1) {
                        new StringBuffer("BOM EXPLORE id=").append(bombId).toString();
                        MathUtils.debug();
                        TrainingScreen.onEventDone(bombId);
                    }
                    break;
                }

                case 110:
                    break;

                // Sets a player's rage from a byte.
                case 113: {
                    byte index = s.reader().readByte();
                    byte angry = s.reader().readByte();
                    new StringBuffer("angry= ").append(angry).toString();
                    MathUtils.debug();
                    PlayerManager.players[index].setRage(angry);
                    break;
                }

                // Clan icon: an icon id and image bytes. The id is recorded once in clanIcons, and
                // the image is passed to DialogHandler.
                case 115: {
                    short iconId = s.reader().readShort();
                    short length;
                    byte[] data = new byte[length = s.reader().readShort()];
                    s.reader().readFully(data, 0, length);
                    Image image = Image.createImage(data, 0, data.length);
                    SampleRecord clan = new SampleRecord();
                    clan.kind = iconId;
                    // A record is added only when the id is not listed yet, so repeated icons do
                    // not duplicate entries.
                    if (!selnoVo.GameScreen.clanIcons.containsEntry(clan.kind)) {
                        selnoVo.GameScreen.clanIcons.addRecent(clan);
                    }
                    // getInstance is called before the static onTimer call.
                    DialogHandler.getInstance();
                    DialogHandler.onTimer(iconId, image);
                    break;
                }

                // Clan list read until the message runs out. The popup is closed first. Each entry
                // keeps its id and two ints as xPos and yPos; the other fields are read and
                // skipped.
                case 116: {
                    selnoVo.GameScreen.clearPopup();
                    s.reader().readByte();
                    ItemList clans = new ItemList("clans");
                    while (s.reader().available() > 0) {
                        SampleRecord clan = new SampleRecord();
                        clan.kind = s.reader().readShort();
                        s.reader().readUTF();
                        s.reader().readUnsignedByte();
                        s.reader().readUnsignedByte();
                        s.reader().readUTF();
                        s.reader().readInt();
                        clan.xPos = s.reader().readInt();
                        clan.yPos = s.reader().readInt();
                        new StringBuffer("money2= ").append(clan.xPos).append(" cup= ").append(clan.yPos).toString();
                        MathUtils.debug();
                        s.reader().readByte();
                        s.reader().readByte();
                        s.reader().readUTF();
                        clans.addElement(clan);
                    }
                    break;
                }

                case 117:
                    break;

                // Clan members read until the message runs out. Each entry keeps its id, name,
                // kind and five shorts in the kind's row.
                case 118: {
                    s.reader().readByte();
                    ItemList members = new ItemList("clan member");
                    s.reader().readUTF();
                    while (s.reader().available() > 0) {
                        ProfileData entry = new ProfileData();
                        entry.id = s.reader().readInt();
                        entry.name = s.reader().readUTF();
                        new StringBuffer("name= ").append(entry.name).toString();
                        MathUtils.debug();
                        s.reader().readInt();
                        entry.kind = s.reader().readByte();
                        s.reader().readByte();
                        s.reader().readUnsignedByte();
                        s.reader().readByte();
                        s.reader().readUnsignedByte();
                        s.reader().readInt();
                        short[] parts = new short[5];
                        for (int i = 0; i < 5; i++) {
                            parts[i] = s.reader().readShort();
                            entry.values[entry.kind][i] = parts[i];
                        }
                        s.reader().readUTF();
                        s.reader().readUTF();
                        members.addElement(entry);
                    }
                    break;
                }

                case 119:
                    break;

                // Charge options. Action 0 reads key/value string pairs, skipping a third string
                // each, until the message runs out. Action 2 passes two strings to the handler.
                case 122: {
                    ItemList options = new ItemList("charger money 2");
                    byte action = s.reader().readByte();
                    new StringBuffer("action= ").append(action).toString();
                    MathUtils.debug();
                    if (action == 0) {
                        while (s.reader().available() > 0) {
                            TextPair option = new TextPair();
                            option.key = s.reader().readUTF();
                            option.value = s.reader().readUTF();
                            s.reader().readUTF();
                            options.addElement(option);
                            new StringBuffer("id= ").append(option.key).append(" content=").append(option.value).toString();
                            MathUtils.debug();
                        }
                        handler.showChargeOptions();
                    }
                    if (action == 2) {
                        String first = s.reader().readUTF();
                        String second = s.reader().readUTF();
                        handler.onChargeSms(first, second);
                    }
                    break;
                }

                // World chat: the sender's name gets a space and the world label appended before
                // the entry goes to the handler.
                case 123: {
                    MathUtils.debug();
                    ShopEntry chat = new ShopEntry();
                    chat.senderName = new StringBuffer(String.valueOf(s.reader().readUTF())).append(" ")
                            .append(ConfigForm.getWorldLabel()).toString();
                    chat.content = s.reader().readUTF();
                    handler.showChat(chat);
                    break;
                }

                // A player acts on a target slot. The player then faces by comparing the target's
                // x with its own, and the screen refreshes during battle.
                case 124: {
                    byte index = s.reader().readByte();
                    byte target = s.reader().readByte();
                    PlayerManager.players[index].onSlot(target);
                    // Both the index slot and the target slot must be occupied, since both are
                    // read here.
                    PlayerManager.players[index].faceTowards(PlayerManager.players[target].posX, PlayerManager.players[index].posX);
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.trainingScreen) {
                        TrainingScreen.triggerRefresh();
                    }
                    break;
                }

                case 125:
                    s.reader().readByte();
                    break;

                // Map tile image: an id and a short length, so at most 32767 bytes, decoded and
                // set on the map manager.
                case 126: {
                    short iconId = s.reader().readShort();
                    short length = s.reader().readShort();
                    new StringBuffer("Get material Icon ").append(iconId).append(" lent= ")
                            .append(length).toString();
                    MathUtils.debug();
                    byte[] data = new byte[length];
                    s.reader().readFully(data, 0, length);
                    Image image = Image.createImage(data, 0, length);
                    TrainingScreen.mapManager.setTileImage(iconId, image);
                    break;
                }

                // Unknown commands are ignored without reading.
                default:
                    break;
            }

        } catch (Exception e) {
            // The exception is printed and the message abandoned. Fields the case had already
            // written stay written, so a message can be partly applied.
            e.printStackTrace();
        }
    }

    /**
     * Decodes image bytes. A decode failure propagates to the caller, where command -41 installs
     * its placeholder.
     */
    private static Image decodeImage(byte[] data) {
        Image img = null;
        try {
            img = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            throw e;
        }
        return img;
    }

    /**
     * Installs the handler that receives connection events and list, chat and dialog results.
     */
    public static void setHandler(GameHandler handler1) {
        handler = handler1;
    }

    /**
     * Receives choices from menu items and dialogs built with this object as their listener. Each
     * code expects a fixed payload type, set by the case that built the item. The checks are
     * separate ifs, but only one code matches per call.
     */
    public final void onCommand(int command, Object s) {

        if (command == 1000) {
            final SmsData smsEntry = (SmsData) s;
            final String content = new StringBuffer("sms://").append(smsEntry.number).toString();
            MapData.runAsync(smsEntry.text, content, new MenuItem("", MyMidlet.midlet, 1000, null), new MenuItem("", MyMidlet.midlet, 1001, null));
        }
        // Code 1001 only closes the popup; the decline buttons and menu exits use it.
        if (command == 1001) {
            selnoVo.GameScreen.clearPopup();
        }

        // Code 1002 accepts an invitation (command 78). It sets the room type, logs the board and
        // joins it with an empty password.
        if (command == 1002) {
            final CharacterStats invite = (CharacterStats) s;
            TableScreen.roomType = invite.roomType;
            MainMenuPanel.logAction(invite.roomId, invite.name);
            CardService.getInstance().joinBoard(invite.roomType, invite.roomId, "");
        }
        // Code 1003 parses the decimal request id built by command -25 back to an int and accepts
        // that request.
        if (command == 1003) {
            int idSlot = Integer.parseInt(((String) s));
            CardService.getInstance().acceptRequest((byte) 1, idSlot);
        }
        // Code 1004 sends the chosen option's position from command -47, then clears the current
        // bubble.
        if (command == 1004) {
            final RecordEntry rec = (RecordEntry) s;
            CardService.getInstance().selectOption(rec.kind);
            TextBubble.current = null;
        }
        // Code 1005 only clears the current bubble.
        if (command == 1005) {
            TextBubble.current = null;
        }

        // Code 1006 sends the trimmed password typed into the prompt from command -28, then
        // replaces the prompt with a message.
        if (command == 1006) {
            String number = selnoVo.GameScreen.cardForm.cardField.getText().trim();
            CardService.getInstance().sendPassword(number);
            selnoVo.GameScreen.clearPopup();
            selnoVo.GameScreen.showMessage(ConfigForm.getScoreLabel());
        }
        // Code 1007 cancels the password prompt and resets the banner.
        if (command == 1007) {
            MessageBanner.reset();
            selnoVo.GameScreen.clearPopup();
        }

    }
}
