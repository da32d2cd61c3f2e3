package unnamed;

import selnoVo.MyMidlet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameMessageHandler implements Listener, MessageListener {

    private static GameHandler handler;
    private static GameMessageHandler instance;
    private static boolean mapLoaded = false;
    public static Object lock = new Object();
    private static int counter = 0;

    public static GameMessageHandler getInstance() {
        if (instance == null) {
            instance = new GameMessageHandler();
        }
        return instance;
    }

    @Override
    public final void onStop() {
        handler.onStop();
        MathUtils.debug();
    }

    @Override
    public final void onStart() {
        handler.onStart();
        MathUtils.debug();
    }

    @Override
    public final void onRefresh() {
        handler.onRefresh();
    }

    private static void readItemData(DataInputStream dis) throws IOException {
        Game.itemVersion = dis.readByte();
        RecordStorage.saveInt("vcItem", Game.itemVersion);
        ItemList.templates.clear();
        Game.slots = new Slot[dis.readByte()];
        for (int i = 0; i < Game.slots.length; i++) {
            Game.slots[i] = new Slot();
            Game.slots[i].index = i;
            Game.slots[i].name = dis.readUTF();
            dis.readByte();
        }
        short nItem = dis.readShort();
        new StringBuffer("nItem template= ").append(nItem).toString();
        MathUtils.debug();
        for (int i = 0; i < nItem; i++) {
            ItemInfo itemInfo = new ItemInfo((short) i, dis.readByte(), dis.readByte(), dis.readUTF(),
                    dis.readUTF(), dis.readByte(), dis.readByte(), dis.readShort(), dis.readShort(), false);
            ItemList.add(itemInfo);
        }
        MathUtils.debug();
    }

    @Override
    public final void handleMessage(NetMessage s) {

        if (s == null) {
            return;
        }

        try {
            new StringBuffer(">>> nhan ").append(s.command).toString();
            MathUtils.debug();
            switch (s.command) {
                case -112: {
                    MathUtils.debug();
                    final short spriteHandle = s.reader().readShort();
                    byte[] imageData = MathUtils.readBytes(s);
                    final EffectData pet = SkillEffect.get(spriteHandle);
                    pet.load(imageData);
                    imageData = MathUtils.readBytes(s);
                    pet.image = Image.createImage(imageData, 0, imageData.length);
                    break;
                }

                case -100:
                    break;

                case -99:
                    selnoVo.GameScreen.clearPopup();
                    selnoVo.GameScreen.screens = new ClothesScreen();
                    selnoVo.GameScreen.screens.show();
                    break;

                case -90:
                    break;

                case -71: {
                    boolean isRes = s.reader().readBoolean();
                    new StringBuffer("isRes= ").append(isRes).toString();
                    MathUtils.debug();
                    if (!isRes) {
                        selnoVo.GameScreen.showMessage(s.reader().readUTF());
                    } else {
                        RecordStorage.saveString("userAo", "");
                        selnoVo.GameScreen.clearPopup();
                        LoginScreen.getInstance().show();
                    }
                    break;
                }

                case -70: {
                    MathUtils.debug();
                    selnoVo.GameScreen.clearPopup();
                    String imageName = s.reader().readUTF();
                    Canvas2.showInfo(imageName, 100000);
                    byte gType = s.reader().readByte();
                    if (gType == 0) {
                        final PointList cli_menu = new PointList("menu");
                        cli_menu.addElement(new MenuItem(BaseScreen.closeLabel(), Canvas2.actionTarget, 1001, null));
                        selnoVo.GameScreen.menuHost.showMenu(cli_menu);
                    }
                    if (gType == 1) {
                        String idSms = s.reader().readUTF();
                        String content = s.reader().readUTF();
                        final PointList cli_menu = new PointList("menu");
                        cli_menu.addElement(new MenuItem(content, Canvas2.actionTarget, 1000, idSms));
                        cli_menu.addElement(new MenuItem(BaseScreen.closeLabel(), Canvas2.actionTarget, 1001, null));
                        selnoVo.GameScreen.menuHost.showMenu(cli_menu);
                    }
                    break;
                }

                case -64: {
                    byte playerIndex = s.reader().readByte();
                    short pX = s.reader().readShort();
                    short pY = s.reader().readShort();
                    Level.players[playerIndex].targetX = pX;
                    Level.players[playerIndex].targetY = pY;
                    Level.players[playerIndex].hasTarget = true;
                    if (Level.players[playerIndex].x == pX && Level.players[playerIndex].y == pY) {
                    } else {
                        Level tpMap = Game.board;
                        Level.move((int) playerIndex, pX, pY);
                        MapManager.requestRepaint();
                    }
                    break;
                }

                case -63: {
                    s.reader().readByte();
                    Monster monster = new Monster();
                    monster.index = s.reader().readByte();
                    monster.id = s.reader().readInt();
                    monster.name = s.reader().readUTF();
                    monster.head = s.reader().readShort();
                    monster.leg = s.reader().readShort();
                    monster.body = s.reader().readShort();
                    monster.hat = s.reader().readShort();
                    monster.accessory = s.reader().readShort();
                    monster.gun = s.reader().readShort();
                    monster.x = s.reader().readShort();
                    monster.y = s.reader().readShort();
                    monster.angle = s.reader().readShort();

                    boolean selected = MyMidlet.player.id == monster.id ? false : true;
                    monster.init(monster.x, monster.y, selected, monster.facing, monster.angle, 1000);
                    monster.active = true;
                    Level.players[monster.index] = monster;
                    BattleBubble tp_mc = new BattleBubble((byte) 0, monster.y);
                    tp_mc.frame = 0;
                    tp_mc.x = monster.x - 30;
                    tp_mc.y = monster.y - 150;
                    if (selnoVo.GameScreen.mapScreen == null) {
                        selnoVo.GameScreen.mapScreen = new Game();
                    }
                    selnoVo.GameScreen.mapScreen.bubbles.addElement(tp_mc);
                    monster.dropY = monster.y;
                    monster.dropping = true;
                    monster.setPosition(monster.x, monster.y - 108);
                    if (Game.camera != null) {
                        Game.camera.moveTo(monster.x, monster.y);
                        Game.updateView();
                    }
                    selnoVo.GameScreen.delayTarget = 100;
                    break;
                }

                case -62: {
                    String content = s.reader().readUTF();
                    selnoVo.GameScreen.promptScroll = 0;
                    selnoVo.GameScreen.promptLines = TextUtils.split(content, "\n");
                    selnoVo.GameScreen.promptData = s.reader().readUTF();
                    selnoVo.GameScreen.promptVisible = true;
                    ScreenMenu.menus[ScreenMenu.topUpIndex] = new String[]{BaseScreen.chargeCardLabel(), BaseScreen.chargeSmsLabel(), "N\u1ea1p ng\u1ecdc"};
                    break;
                }

                case -60: {
                    byte formT = s.reader().readByte();
                    if (formT == 0) {
                        Game.serverBigVersion = s.reader().readByte();
                        if (selnoVo.GameScreen.loadImageRes("/Big0.png") != null) {
                            RecordStorage.saveInt("vcBig", Game.serverBigVersion);
                        }
                        selnoVo.GameScreen.spriteHandler.resourceName = s.reader().readUTF();
                        Game.bigVersion = RecordStorage.loadInt("vcBig");
                        new StringBuffer("vBig= ").append(Game.serverBigVersion).append(" @@ ").append(selnoVo.GameScreen.spriteHandler.resourceName).append(" @@ vcBig=").append(Game.bigVersion).toString();
                        MathUtils.debug();
                        if (Game.serverBigVersion != Game.bigVersion && ScreenInfo.scale != 1) {
                            ServerSelectScreen.ready = false;
                            selnoVo.GameScreen.spriteHandler.startDownload();
                        } else {
                            SpriteCache.init();
                            ServerSelectScreen.ready = true;
                            if (selnoVo.GameScreen.gameState != LoginScreen.getInstance()) {
                                selnoVo.GameScreen.spriteHandler.finish();
                            }
                        }
                    }
                    if (formT == 1) {
                        ServerSelectScreen.statusText = BaseScreen.downloadingText();
                        Game.bigVersion = s.reader().readByte();
                        ServerSelectScreen.total = s.reader().readShort();
                    }
                    if (formT == 2) {
                        if (!ServerSelectScreen.downloading) {
                            break;
                        }
                        String rmsName = s.reader().readUTF();
                        int resLength = s.reader().readInt();
                        if (resLength < 0 || resLength > s.reader().available()) {
                            throw new IOException(new StringBuffer("invalid resource length: ").append(resLength).toString());
                        }
                        byte resData[] = new byte[resLength];
                        s.reader().read(resData, 0, resData.length);
                        RecordStorage.saveData(rmsName, resData);
                        ServerSelectScreen.percent = ++ServerSelectScreen.loaded * 100 / ServerSelectScreen.total;
                        ServerSelectScreen.displayPercent = ServerSelectScreen.percent;
                        if (ServerSelectScreen.loaded == ServerSelectScreen.total) {
                            RecordStorage.saveInt("vcBig", Game.bigVersion);
                            ServerSelectScreen.done = true;
                            SpriteCache.init();
                            ServerSelectScreen.ready = true;
                            ResourceLoader.load(0);
                            selnoVo.GameScreen.spriteHandler.finish();
                        }
                        MathUtils.debug();
                    }
                    break;
                }

                case -59:
                    MyMidlet.player.accountInfo = s.reader().readUTF();
                    MyMidlet.player.accountNote = s.reader().readUTF();
                    break;

                case -58: {
                    LoginScreen.getInstance().autoLogin = true;
                    String ac = RecordStorage.loadString("userAo");
                    CardService.getInstance().login(ac, "", "9.9.9", (byte) 1);
                    selnoVo.GameScreen.showNotice(BaseScreen.waitText());
                    break;
                }

                case -57: {
                    byte leave;
                    byte nTop = s.reader().readByte();

                    new StringBuffer("nTop Name= ").append(nTop).toString();
                    MathUtils.debug();
                    Monster.topLists = new Monster[nTop][];

                    selnoVo.GameScreen.leftPanel.lists[18] = new String[nTop][];
                    for (int j = 0; j < nTop; j++) {
                        selnoVo.GameScreen.leftPanel.lists[18][j] = new String[2];
                        selnoVo.GameScreen.leftPanel.lists[18][j][0] = s.reader().readUTF();
                        selnoVo.GameScreen.leftPanel.lists[18][j][1] = "";
                    }
                    for (int i = 0; i < nTop; i++) {
                        leave = s.reader().readByte();

                        new StringBuffer("i= ").append(i).append(" top size= ").append(leave).toString();
                        MathUtils.debug();

                        Monster.topLists[i] = new Monster[leave];

                        for (int j = 0; j < leave; j++) {
                            Monster.topLists[i][j] = new Monster();
                            Monster.topLists[i][j].rank = s.reader().readInt();
                            Monster.topLists[i][j].id = s.reader().readInt();
                            Monster.topLists[i][j].name = s.reader().readUTF();

                            Monster.topLists[i][j].head = s.reader().readShort();
                            Monster.topLists[i][j].hat = s.reader().readShort();
                            Monster.topLists[i][j].body = s.reader().readShort();

                            Monster.topLists[i][j].leg = s.reader().readShort();
                            Monster.topLists[i][j].accessory = s.reader().readShort();
                            Monster.topLists[i][j].gun = s.reader().readShort();
                            Monster.topLists[i][j].exp = s.reader().readInt();

                            Monster.topLists[i][j].updateLevel();

                            Monster.topLists[i][j].onlineState = s.reader().readByte();

                            Monster.topLists[i][j].title = s.reader().readUTF();

                        }
                    }
                    MathUtils.debug();
                    LoadingDialog.hide();
                    selnoVo.GameScreen.leftPanel.showTop();
                    selnoVo.GameScreen.leftPanel.show();

                    break;
                }

                case -55:
                    break;

                case -54:
                    break;

                case -53: {
                    short sizeS = s.reader().readShort();
                    SpriteCache.frameData = new byte[sizeS];
                    for (int j = 0; j < SpriteCache.frameData.length; j++) {
                        SpriteCache.frameData[j] = s.reader().readByte();
                    }
                    break;
                }

                case -52:
                    break;

                case -51: {
                    Game mapScreen = selnoVo.GameScreen.mapScreen;
                    Game.showMessage(-1, s.reader().readUTF());
                    break;
                }

                case -47: {
                    final String topicText = s.reader().readUTF();
                    Canvas2.showInfo(topicText, 100000);

                    byte size = s.reader().readByte();
                    new StringBuffer("size=").append(size).toString();
                    MathUtils.debug();

                    PointList menuItems = new PointList("menu");
                    for (int j = 0; j < size; j++) {
                        RecordEntry rc = new RecordEntry();
                        rc.index = j;
                        menuItems.addElement(new MenuItem(s.reader().readUTF(), this, 1004, rc));
                    }
                    selnoVo.GameScreen.menuHost.showMenu(menuItems);
                    if (LoadingDialog.visible) {
                        LoadingDialog.hide();
                    }
                    if (selnoVo.GameScreen.leftPanel.open) {
                        selnoVo.GameScreen.leftPanel.close();
                    }
                    break;
                }

                case -46: {
                    int places = s.reader().readByte();
                    if (places == 0) {
                        MyMidlet.player.points = s.reader().readShort();
                        for (int j = 0; j < 6; j++) {
                            selnoVo.GameScreen.leftPanel.statLevels[j] = s.reader().readByte();
                        }
                        for (int j = 0; j < 6; j++) {
                            selnoVo.GameScreen.leftPanel.statValues[j] = s.reader().readShort();
                        }
                        LoadingDialog.hide();
                        selnoVo.GameScreen.leftPanel.updateStats();
                        if (!selnoVo.GameScreen.leftPanel.shown) {
                            selnoVo.GameScreen.leftPanel.show();
                        }
                    }
                    break;
                }

                case -45: {
                    byte id_player = s.reader().readByte();
                    short gun_id = s.reader().readShort();
                    Level.players[id_player].changeGun(gun_id);
                    Monster.bagIcons[Game.gunSlot] = s.reader().readShort();
                    new StringBuffer("change gun index= ").append(id_player).append(" gun= ").append(Level.players[id_player].gun).append(" index chang =").append(Game.gunSlot).append(" icon id= ").append(Monster.bagIcons[Game.gunSlot]).toString();
                    MathUtils.debug();
                    break;
                }

                case -43: {
                    LoadingDialog.visible = false;
                    byte exc = s.reader().readByte();
                    if (exc == 4) {
                        exc = 0;
                    }
                    new StringBuffer("t Indxe= ").append(exc).toString();
                    MathUtils.debug();
                    selnoVo.GameScreen.leftPanel.currentPages[exc] = s.reader().readByte();
                    selnoVo.GameScreen.leftPanel.maxPages[exc] = s.reader().readByte();
                    int itn_count = s.reader().readUnsignedByte();
                    new StringBuffer("max page= ").append(selnoVo.GameScreen.leftPanel.maxPages[exc]).append(" curr page= ").append(selnoVo.GameScreen.leftPanel.currentPages[exc]).append(" item lent= ").append(itn_count).toString();
                    MathUtils.debug();
                    Monster.shopItems[exc] = new RecordEntry[itn_count];
                    for (int j = 0; j < itn_count; j++) {
                        short code = s.reader().readShort();
                        Monster.shopItems[exc][j] = new RecordEntry();

                        if (code != -1) {
                            Monster.shopItems[exc][j] = new RecordEntry();
                            Monster.shopItems[exc][j].template = ItemList.get(new StringBuffer(String.valueOf(code)).toString());
                            Monster.shopItems[exc][j].coinPrice = s.reader().readInt();
                            Monster.shopItems[exc][j].goldPrice = s.reader().readInt();
                            Monster.shopItems[exc][j].coinText = MoneyFormat.format(Monster.shopItems[exc][j].coinPrice);
                            Monster.shopItems[exc][j].goldText = MoneyFormat.format(Monster.shopItems[exc][j].goldPrice);

                            byte op_len = s.reader().readByte();

                            if (op_len != -1) {
                                Monster.shopItems[exc][j].options = new Stat[op_len];
                                for (int k = 0; k < Monster.shopItems[exc][j].options.length; k++) {
                                    byte prop = s.reader().readByte();
                                    int add_code = s.reader().readUnsignedShort();

                                    if (prop != -1) {
                                        Monster.shopItems[exc][j].options[k] = new Stat(prop, add_code);

                                        Monster.shopItems[exc][j].info = MainMenuPanel.describeItem();
                                    }

                                }
                            }
                        }
                    }
                    selnoVo.GameScreen.leftPanel.refreshShop();
                    selnoVo.GameScreen.leftPanel.scrollOffset = 0;
                    selnoVo.GameScreen.leftPanel.selectedIndex = 0;
                    break;
                }

                case -42: {
                    byte e_act = s.reader().readByte();

                    new StringBuffer("e Action= ").append(e_act).toString();
                    MathUtils.debug();
                    if (e_act == 0) {
                        int bal_len = s.reader().readUnsignedByte();
                        new StringBuffer("num Balo = ").append(bal_len).toString();
                        MathUtils.debug();
                        Monster.bagItems = new RecordEntry[bal_len];
                        Monster.bagIcons = new int[bal_len];
                        for (int l = 0; l < bal_len; l++) {
                            short code_bl = s.reader().readShort();

                            if (code_bl != -1) {
                                Monster.bagItems[l] = new RecordEntry();
                                Monster.bagItems[l].template = ItemList.get(new StringBuffer(String.valueOf(code_bl)).toString());
                                Monster.bagIcons[l] = Monster.bagItems[l].template.iconId;
                                new StringBuffer("id bale o= ").append(Monster.bagIcons[l]).toString();
                                MathUtils.debug();

                                byte type = Monster.bagItems[l].template.type;
                                Monster.bagItems[l].quantity = s.reader().readByte();
                                Monster.bagItems[l].upgrade = s.reader().readByte();
                                Monster.bagItems[l].name = s.reader().readUTF();
                                Monster.bagItems[l].description = s.reader().readUTF();
                                byte op_len = s.reader().readByte();
                                if (op_len != 0) {
                                    Monster.bagItems[l].options = new Stat[op_len];
                                    for (int k = 0; k < Monster.bagItems[l].options.length; k++) {
                                        byte prop = s.reader().readByte();
                                        int add_code = s.reader().readUnsignedShort();
                                        if (prop != -1) {
                                            Monster.bagItems[l].options[k] = new Stat(prop, add_code);
                                        }
                                    }
                                }
                                Monster.bagItems[l].equipSlot = s.reader().readByte();
                            }
                        }
                        for (int l = 0; l < Monster.equipItems.length; l++) {
                            if (Monster.equipItems[l] != null) {
                                Monster.equipItems[l].equipped = false;
                            }
                        }
                        for (int l = 0; l < Monster.bagItems.length; l++) {
                            if (Monster.bagItems[l] != null) {
                                for (int t = 0; t < Monster.equipItems.length; t++) {
                                    if (Monster.equipItems[t] != null && Monster.bagItems[l].equipSlot == t) {
                                        Monster.equipItems[t].equipped = true;
                                    }
                                }
                            }
                        }
                        LoadingDialog.hide();
                    }
                    break;
                }

                case -41: {
                    MathUtils.debug();

                    final short spriteHandlel = s.reader().readShort();
                    byte[] imageDatal = null;
                    try {
                        imageDatal = MathUtils.readBytes(s);
                        if (SpriteCache.sprites != null) {
                            SpriteCache.sprites[spriteHandlel].image = decodeImage(imageDatal);
                        }
                    } catch (Exception e) {
                        // fall back to a 1x1 translucent placeholder
                        imageDatal = null;
                        if (SpriteCache.sprites != null) {
                            SpriteCache.sprites[spriteHandlel].image = Image.createRGBImage(new int[]{0x88000000}, 1, 1, true);
                        }
                    }

                    if (imageDatal != null && ScreenInfo.scale > 1) {
                        RecordStorage.saveData(new StringBuffer(String.valueOf(ScreenInfo.scale)).append("Small").append(spriteHandlel).toString(), imageDatal);
                    }
                    break;
                }

                case -40: {
                    short bull_id = s.reader().readShort();
                    byte type = s.reader().readByte();
                    new StringBuffer("get bull image id= ").append(bull_id).toString();
                    MathUtils.debug();
                    short lent_im = s.reader().readShort();

                    new StringBuffer("lent image= ").append(lent_im).toString();
                    MathUtils.debug();
                    byte[] b = new byte[lent_im];
                    s.reader().read(b, 0, lent_im);
                    Image img = Image.createImage(b, 0, lent_im);
                    Projectile pro = new Projectile(bull_id, img, type);
                    Projectile.images.addElement(pro);
                    if (--Projectile.pending == 0) {
                        selnoVo.GameScreen.mapScreen.onResourcesReady();
                    }
                    break;
                }

                case -38: {
                    RecordStorage.saveInt("vcMap", s.reader().readByte());
                    RecordStorage.saveData("dataMap", NetMessage.readBlock(s.reader()));
                    MapData.load(new DataInputStream(new ByteArrayInputStream(RecordStorage.loadData("dataMap"))));
                    Game.mapsLoaded = true;
                    break;
                }

                case -36: {
                    byte action = s.reader().readByte();
                    new StringBuffer("d Action= ").append(action).toString();
                    MathUtils.debug();
                    if (action == 0) {
                        int boxCount = s.reader().readUnsignedByte();
                        new StringBuffer("num box = ").append(boxCount).toString();
                        MathUtils.debug();
                        Monster.boxItems = new RecordEntry[boxCount];
                        for (int i = 0; i < boxCount; i++) {
                            short code;
                            if ((code = s.reader().readShort()) != -1) {
                                Monster.boxItems[i] = new RecordEntry();
                                Monster.boxItems[i].template = ItemList.get(new StringBuffer(String.valueOf(code)).toString());
                                byte type = Monster.boxItems[i].template.type;
                                Monster.boxItems[i].quantity = s.reader().readByte();
                                Monster.boxItems[i].upgrade = s.reader().readByte();
                                Monster.boxItems[i].name = s.reader().readUTF();
                                Monster.boxItems[i].description = s.reader().readUTF();
                                byte optionCount;
                                if ((optionCount = s.reader().readByte()) != 0) {
                                    Monster.boxItems[i].options = new Stat[optionCount];
                                    for (int k = 0; k < Monster.boxItems[i].options.length; k++) {
                                        byte prop = s.reader().readByte();
                                        int value = s.reader().readUnsignedShort();
                                        if (prop != -1) {
                                            Monster.boxItems[i].options[k] = new Stat(prop, value);
                                        }
                                    }
                                }
                            }
                        }
                        LoadingDialog.hide();
                    }
                    break;
                }

                case -35: {
                    byte action = s.reader().readByte();
                    new StringBuffer("cAction= ").append(action).toString();
                    MathUtils.debug();
                    if (action == 0) {
                        int count = s.reader().readUnsignedByte();
                        Monster.equipItems = new RecordEntry[20];
                        new StringBuffer("numC=").append(count).toString();
                        MathUtils.debug();
                        for (int i = 0; i < count; i++) {
                            short code;
                            if ((code = s.reader().readShort()) != -1) {
                                Monster.equipItems[i] = new RecordEntry();
                                Monster.equipItems[i].template = ItemList.get(new StringBuffer(String.valueOf(code)).toString());
                                Monster.equipItems[i].quantity = s.reader().readByte();
                                new StringBuffer("item quaitly= ").append(Monster.equipItems[i].quantity).toString();
                                MathUtils.debug();
                                Monster.equipItems[i].upgrade = s.reader().readByte();
                                Monster.equipItems[i].name = s.reader().readUTF();
                                Monster.equipItems[i].description = s.reader().readUTF();
                                Monster.equipItems[i].position = i;
                                byte optionCount;
                                if ((optionCount = s.reader().readByte()) != 0) {
                                    Monster.equipItems[i].options = new Stat[optionCount];
                                    for (int k = 0; k < Monster.equipItems[i].options.length; k++) {
                                        byte prop = s.reader().readByte();
                                        int value = s.reader().readUnsignedShort();
                                        if (prop != -1) {
                                            Monster.equipItems[i].options[k] = new Stat(prop, value);
                                        }
                                    }
                                    Monster.equipItems[i].info = MainMenuPanel.describeItem();
                                }
                            }
                        }
                        for (int i = 0; i < Monster.equipItems.length; i++) {
                            if (Monster.equipItems[i] != null) {
                                Monster.equipItems[i].equipped = false;
                            }
                        }
                        for (int i = 0; i < Monster.bagItems.length; i++) {
                            if (Monster.bagItems[i] != null) {
                                for (int t = 0; t < Monster.equipItems.length; t++) {
                                    if (Monster.equipItems[t] != null && Monster.bagItems[i].equipSlot == t) {
                                        Monster.equipItems[t].equipped = true;
                                    }
                                }
                            }
                        }
                        LoadingDialog.hide();
                    }
                    if (action == 2) {
                        byte slot = s.reader().readByte();
                        byte quantity = s.reader().readByte();
                        int oldQuantity = Monster.equipItems[slot].quantity;
                        Monster.equipItems[slot].quantity = quantity;
                        if (Monster.equipItems[slot].quantity == 0) {
                            Monster.equipItems[slot] = null;
                        }
                        LoadingDialog.hide();
                    }
                    break;
                }

                case -34: {
                    byte action = s.reader().readByte();
                    new StringBuffer("cAction= ").append(action).toString();
                    MathUtils.debug();
                    if (Monster.preview == null) {
                        Monster.preview = new Monster();
                    }
                    if (action == 0) {
                        int bodyCount = s.reader().readUnsignedByte();
                        new StringBuffer("num body = ").append(bodyCount).toString();
                        MathUtils.debug();
                        Monster.bodyItems = new RecordEntry[bodyCount];
                        for (int i = 0; i < bodyCount; i++) {
                            short code = s.reader().readShort();
                            new StringBuffer("template id= ").append(code).append(" i= ").append(i).toString();
                            MathUtils.debug();
                            if (code != -1) {
                                Monster.bodyItems[i] = new RecordEntry();
                                Monster.bodyItems[i].template = ItemList.get(new StringBuffer(String.valueOf(code)).toString());
                                byte type = Monster.bodyItems[i].template.type;
                                Monster.bodyItems[i].quantity = s.reader().readByte();
                                Monster.bodyItems[i].upgrade = s.reader().readByte();
                                Monster.bodyItems[i].name = s.reader().readUTF();
                                Monster.bodyItems[i].description = s.reader().readUTF();
                                byte optionCount;
                                if ((optionCount = s.reader().readByte()) != 0) {
                                    Monster.bodyItems[i].options = new Stat[optionCount];
                                    for (int k = 0; k < Monster.bodyItems[i].options.length; k++) {
                                        byte prop = s.reader().readByte();
                                        int value = s.reader().readUnsignedShort();
                                        if (prop != -1) {
                                            Monster.bodyItems[i].options[k] = new Stat(prop, value);
                                        }
                                    }
                                }
                                if (i == 0) {
                                    Monster.preview.head = Monster.bodyItems[0].template.partId;
                                }
                                if (i == 1) {
                                    Monster.preview.leg = Monster.bodyItems[1].template.partId;
                                }
                                if (i == 2) {
                                    Monster.preview.body = Monster.bodyItems[2].template.partId;
                                }
                                if (i == 3) {
                                    Monster.preview.hat = Monster.bodyItems[3].template.partId;
                                }
                                if (i == 4) {
                                    Monster.preview.accessory = Monster.bodyItems[4].template.partId;
                                }
                                if (i == 5) {
                                    Monster.preview.gun = Monster.bodyItems[5].template.partId;
                                }
                            } else {
                                if (i == 0) {
                                    Monster.preview.head = -1;
                                }
                                if (i == 1) {
                                    Monster.preview.leg = -1;
                                }
                                if (i == 2) {
                                    Monster.preview.body = -1;
                                }
                                if (i == 3) {
                                    Monster.preview.hat = -1;
                                }
                                if (i == 4) {
                                    Monster.preview.accessory = -1;
                                }
                                if (i == 5) {
                                    Monster.preview.gun = -1;
                                }
                            }
                        }
                        LoadingDialog.hide();
                    }
                    break;
                }

                case -32: {
                    MathUtils.debug();
                    readItemData(s.reader());
                    s.reader().reset();
                    byte[] itemData = new byte[s.reader().available()];
                    s.reader().readFully(itemData);
                    RecordStorage.saveData("dataItem", itemData);
                    Game.itemsLoaded = true;
                    break;
                }

                case -31: {
                    MathUtils.debug();
                    RecordStorage.saveInt("vcData", s.reader().readByte());
                    byte[] imageData = NetMessage.readBlock(s.reader());
                    byte[] partData = NetMessage.readBlock(s.reader());
                    byte[] levelData = NetMessage.readBlock(s.reader());
                    MathUtils.debug();
                    RecordStorage.saveData("dataImage", imageData);
                    RecordStorage.saveData("dataPart", partData);
                    RecordStorage.saveData("dataLevel", levelData);
                    SpriteCache.load(imageData);
                    selnoVo.GameScreen.loadParts(partData);
                    selnoVo.GameScreen.loadLevels(levelData);
                    Game.dataLoaded = true;
                    break;
                }

                case -30: {
                    Game.dataVersion = RecordStorage.loadInt("vcData");
                    Game.itemVersion = RecordStorage.loadInt("vcItem");
                    Game.mapVersion = RecordStorage.loadInt("vcMap");
                    Game.serverDataVersion = s.reader().readByte();
                    Game.serverItemVersion = s.reader().readByte();
                    Game.serverMapVersion = s.reader().readByte();
                    new StringBuffer("server load vMap= ").append(Game.serverMapVersion).append(" vItem= ").append(Game.serverItemVersion)
                            .append(" vData= ").append(Game.serverDataVersion).toString();
                    MathUtils.debug();
                    new StringBuffer("***************************************: Server ").append(Game.serverDataVersion)
                            .toString();
                    MathUtils.debug();
                    if (Game.serverMapVersion != Game.mapVersion) {
                        CardService.getInstance().requestMapData();
                    } else {
                        MapData.load(new DataInputStream(new ByteArrayInputStream(RecordStorage.loadData("dataMap"))));
                        Game.mapsLoaded = true;
                    }
                    if (Game.serverDataVersion != Game.dataVersion) {
                        CardService.getInstance().requestGameData();
                    } else {
                        selnoVo.GameScreen.loadParts((byte[]) null);
                        SpriteCache.load(null);
                        selnoVo.GameScreen.loadLevels((byte[]) null);
                        Game.dataLoaded = true;
                    }
                    if (Game.serverItemVersion != Game.itemVersion) {
                        CardService.getInstance().requestItemData();
                        break;
                    }
                    readItemData(new DataInputStream(new ByteArrayInputStream(RecordStorage.loadData("dataItem"))));
                    Game.itemsLoaded = true;
                    break;
                }

                case -28: {
                    PointList roomList = new PointList("rommList2");
                    byte needPassword;
                    if ((needPassword = s.reader().readByte()) == 1) {
                        selnoVo.GameScreen.cardForm.setup("Nh\u1eadp m\u1eadt kh\u1ea9u c\u1ee7a ph\u00f2ng",
                                new MenuItem("", this, 1006, null), new MenuItem("", this, 1007, null), 0);
                        selnoVo.GameScreen.cardForm.show();
                        if (selnoVo.GameScreen.autoFocus && ScreenInfo.scale > 1) {
                            selnoVo.GameScreen.cardForm.input.focus();
                        }
                        break;
                    }
                    byte group = -1;
                    int i = 0;
                    RoomEntry search = new RoomEntry();
                    search.label = "T\u00ecm khu v\u1ef1c";
                    roomList.addElement(search);
                    while (s.reader().available() > 0) {
                        RoomEntry room = new RoomEntry();
                        room.id = s.reader().readByte();
                        new StringBuffer("id = ").append(room.id).toString();
                        MathUtils.debug();
                        if (room.id != -1) {
                            room.number = s.reader().readByte();
                            room.mapId = s.reader().readByte();
                            room.playersText = new StringBuffer(String.valueOf(s.reader().readByte())).append("/")
                                    .append(s.reader().readByte()).toString();
                            room.money = s.reader().readInt();
                            new StringBuffer("money room= ").append(room.money).toString();
                            MathUtils.debug();
                            String mapName = room.mapId == 100 ? "Ng\u1eabu nhi\u00ean" : MapData.get(room.mapId).name;
                            room.label = new StringBuffer("P").append(room.id).append("-").append(room.number).append(" ")
                                    .append(selnoVo.GameScreen.screenWidth > 200
                                    ? new StringBuffer("(").append(mapName).append(")").toString() : "").toString();
                            room.group = group;
                            roomList.addElement(room);
                            continue;
                        }
                        room.label = s.reader().readUTF();
                        roomList.addElement(room);
                        group++;
                        RoomEntry create = new RoomEntry();
                        create.label = "T\u1ea1o khu v\u1ef1c";
                        create.group = group;
                        create.number = -1;
                        roomList.addElement(create);
                    }
                    selnoVo.GameScreen.leftPanel.roomList = roomList;
                    selnoVo.GameScreen.leftPanel.showRooms();
                    selnoVo.GameScreen.leftPanel.show();
                    if (selnoVo.GameScreen.mapScreen != null) {
                        selnoVo.GameScreen.mapScreen.close();
                        Game.clear();
                    }
                    LoadingDialog.hide();
                    break;
                }

                case -26: {
                    String agent = s.reader().readUTF();
                    byte provider = s.reader().readByte();
                    new StringBuffer("agent= ").append(agent).append(" provider= ").append(provider).toString();
                    MathUtils.debug();
                    MyMidlet.provider = provider;
                    MathUtils.saveNumber("provider", provider);
                    MyMidlet.agent = agent;
                    MathUtils.saveText("agent", agent);
                    break;
                }

                case -25: {
                    int requestId = s.reader().readInt();
                    String text = s.reader().readUTF();
                    String requestIdText = new StringBuffer(String.valueOf(requestId)).toString();
                    selnoVo.GameScreen.showConfirm(text, new MenuItem(BaseScreen.yesText(), this, 1003, requestIdText), new MenuItem(BaseScreen.noText(), this, 1001, null));
                    break;
                }

                case -24: {
                    s.reader().readByte();
                    int cups = s.reader().readInt();
                    new StringBuffer("curr CUP= ").append(cups).toString();
                    MathUtils.debug();
                    MyMidlet.player.cups = cups;
                    break;
                }

                case -23: {
                    MathUtils.debug();
                    selnoVo.GameScreen.clearPopup();
                    PointList missions = new PointList("mission");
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
                    MainMenuPanel.showMissions();
                    selnoVo.GameScreen.leftPanel.show();
                    break;
                }

                case -22:
                    break;

                case -19: {
                    MathUtils.debug();
                    byte count = s.reader().readByte();
                    for (int i = 0; i < count; i++) {
                        byte first = s.reader().readByte();
                        String title = s.reader().readUTF();
                        byte second = s.reader().readByte();
                        selnoVo.GameScreen.leftPanel.setTitle(first + second + 1, title);
                    }
                    break;
                }

                case -18:
                    break;

                case -17:
                    break;

                case -14: {
                    MathUtils.debug();
                    byte type = s.reader().readByte();
                    new StringBuffer("TypE= ").append(type).toString();
                    MathUtils.debug();
                    if (type == -1) {
                        byte count = s.reader().readByte();
                        ScreenMenu.menus[2] = new String[count];
                        for (int i = 0; i < count; i++) {
                            ScreenMenu.menus[2][i] = s.reader().readUTF().toLowerCase();
                        }
                        break;
                    }
                    s.reader().readByte();
                    s.reader().readUTF();
                    PointList entries = new PointList("thanh tich");
                    while (s.reader().available() > 0) {
                        PlayerEntry entry = new PlayerEntry();
                        entry.id = s.reader().readInt();
                        entry.name = s.reader().readUTF();
                        entry.type = s.reader().readByte();
                        s.reader().readShort();
                        s.reader().readUnsignedByte();
                        s.reader().readByte();
                        s.reader().readUnsignedByte();
                        for (int i = 0; i < 5; i++) {
                            entry.parts[entry.type][i] = s.reader().readShort();
                        }
                        s.reader().readUTF();
                        entries.addElement(entry);
                    }
                    handler.showAchievements();
                    break;
                }

                case -12: {
                    MathUtils.debug();
                    selnoVo.GameScreen.clearPopup();
                    byte count = s.reader().readByte();
                    new StringBuffer("nCL+ ").append(count).toString();
                    MathUtils.debug();
                    PointList items = new PointList("clItems");
                    for (int i = 0; i < count; i++) {
                        GroupItem item = new GroupItem();
                        item.id = s.reader().readByte();
                        item.name = s.reader().readUTF();
                        new StringBuffer("name= ").append(item.name).toString();
                        MathUtils.debug();
                        item.coinPrice = s.reader().readInt();
                        item.goldPrice = s.reader().readInt();
                        item.level = s.reader().readByte();
                        item.status = s.reader().readByte();
                        items.addElement(item);
                    }
                    selnoVo.GameScreen.leftPanel.setItems(items);
                    selnoVo.GameScreen.leftPanel.show();
                    break;
                }

                case -10:
                    for (int i = 0; i < 8; i++) {
                        Game.itemCounts[i] = s.reader().readByte();
                        new StringBuffer("item num= ").append(Game.itemCounts[i]).toString();
                        MathUtils.debug();
                    }
                    break;

                case -7:
                    break;

                case -6: {
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.mapScreen) {
                        break;
                    }
                    MathUtils.debug();
                    byte mapId = s.reader().readByte();
                    new StringBuffer("tMID= ").append(mapId).toString();
                    MathUtils.debug();
                    selnoVo.GameScreen.showNotice(BaseScreen.waitText());
                    MapData.objects.removeAllElements();
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.mapScreen) {
                        selnoVo.GameScreen.gameState = selnoVo.GameScreen.tableScreen;
                    }
                    Game.mapLoader.load(mapId);
                    System.gc();
                    break;
                }

                case -3:
                    break;

                case -2:
                    break;

                case 3: {
                    CardService.getInstance().sendState((byte) -1, -1);
                    MathUtils.debug();
                    System.currentTimeMillis();
                    CardService.getInstance().sendPage(0);
                    Monster me = new Monster();
                    MyMidlet.player = me;
                    me.id = s.reader().readInt();
                    me.name = s.reader().readUTF();
                    new StringBuffer("IDDB= ").append(me.id).toString();
                    MathUtils.debug();
                    me.coins = s.reader().readInt();
                    me.gold = s.reader().readInt();
                    me.exp = s.reader().readInt();
                    me.updateLevel();
                    me.cups = s.reader().readInt();
                    me.rankIcon = s.reader().readShort();
                    s.reader().readInt();
                    s.reader().readInt();
                    s.reader().readInt();
                    me.coinsText = MoneyFormat.format(me.coins);
                    me.goldText = MoneyFormat.format(me.gold);
                    ScreenMenu.select(0);
                    Level.players = new Monster[Level.maxPlayers];
                    MyMidlet.firstLogin = s.reader().readByte() == 0;
                    handler.onLoginSuccess();
                    break;
                }

                case 4: {
                    s.reader().readByte();
                    String text = s.reader().readUTF();
                    handler.onLoginFailed(text);
                    break;
                }

                case 5: {
                    MathUtils.debug();
                    ChatMessage chat = new ChatMessage();
                    chat.senderId = s.reader().readInt();
                    chat.sender = s.reader().readUTF();
                    chat.text = s.reader().readUTF();
                    handler.showChat(chat);
                    break;
                }

                case 6:
                    break;

                case 7:
                    break;

                case 8: {
                    MathUtils.debug();
                    byte index = s.reader().readByte();
                    new StringBuffer("join index= ").append(index).toString();
                    MathUtils.debug();
                    Level.players[index] = new Monster();
                    Level.players[index].id = s.reader().readInt();
                    Level.players[index].name = s.reader().readUTF();
                    Level.players[index].rankIcon = s.reader().readShort();
                    Level.players[index].exp = s.reader().readInt();
                    Level.players[index].updateLevel();
                    Level.players[index].head = s.reader().readShort();
                    Level.players[index].leg = s.reader().readShort();
                    Level.players[index].body = s.reader().readShort();
                    Level.players[index].hat = s.reader().readShort();
                    Level.players[index].accessory = s.reader().readShort();
                    Level.players[index].gun = s.reader().readShort();
                    new StringBuffer("joint id= ").append(Level.players[index].id).append(", name=")
                            .append(Level.players[index].name).append(", exp=").append(Level.players[index].exp)
                            .append(" head= ").append(Level.players[index].head).append(" leg= ")
                            .append(Level.players[index].leg).append(" body=").append(Level.players[index].body)
                            .append(" hat= ").append(Level.players[index].hat).append(" wp= ")
                            .append(Level.players[index].gun).toString();
                    MathUtils.debug();
                    if (Level.players[index].id == MyMidlet.player.id) {
                        Game.myIndex = index;
                    }
                    selnoVo.GameScreen.tableScreen.setOwnerId(s.reader().readInt());
                    selnoVo.GameScreen.tableScreen.slotCount = s.reader().readByte();
                    selnoVo.GameScreen.tableScreen.teamCount = s.reader().readByte();
                    new StringBuffer(String.valueOf(Level.players[index].name)).append(" v\u1eeba v\u00e0o b\u00e0n.")
                            .toString();
                    TableScreen.notifyJoin();
                    break;
                }

                case 9: {
                    int senderId = s.reader().readInt();
                    String text = s.reader().readUTF();
                    if (selnoVo.GameScreen.gameState != ScreenMenu.getInstance()) {
                        handler.onChat(text, senderId);
                    }
                    break;
                }

                case 10: {
                    String text;
                    if (!(text = s.reader().readUTF()).equals("")) {
                        handler.showNotice(text);
                    }
                    if (LoadingDialog.visible) {
                        LoadingDialog.hide();
                    }
                    break;
                }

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

                case 14: {
                    int leaverId = s.reader().readInt();
                    new StringBuffer("ID leave").append(leaverId).toString();
                    MathUtils.debug();
                    int ownerId = s.reader().readInt();
                    TableScreen.removePlayer(leaverId);
                    selnoVo.GameScreen.tableScreen.setOwnerId(ownerId);
                    if (leaverId == MyMidlet.player.id) {
                        for (int i = 0; i < Level.players.length; i++) {
                            Level.players[i] = null;
                        }
                    } else {
                        if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.mapScreen) {
                            for (int i = 0; i < Level.players.length; i++) {
                                Monster player;
                                if ((player = Level.players[i]) != null && leaverId == player.id) {
                                    if (TableScreen.mode != 7) {
                                        Level.players[i].state = 5;
                                        break;
                                    }
                                    Level.players[i] = null;
                                    break;
                                }
                            }
                        }
                        if (TableScreen.mode != 7 && selnoVo.GameScreen.gameState == Game.activeScreen) {
                            Game.camera.focusOn(Level.selected);
                        }
                    }
                    MapManager.stopEffects();
                    new StringBuffer("<< LeaveBoard ID : ").append(leaverId).toString();
                    MathUtils.debug();
                    break;
                }

                case 16: {
                    int playerId = s.reader().readInt();
                    boolean flag = s.reader().readBoolean();
                    handler.onPlayerReady(playerId, flag);
                    break;
                }

                case 17:
                    break;

                case 19: {
                    s.reader().readShort();
                    int bet = s.reader().readInt();
                    selnoVo.GameScreen.tableScreen.setBet(bet);
                    new StringBuffer("NHAN M - DAT TIEN CUOC: ").append(bet).toString();
                    MathUtils.debug();
                    break;
                }

                case 20: {
                    Projectile.pending = 0;
                    MathUtils.debug();
                    byte mapId = s.reader().readByte();
                    new StringBuffer("MAP ID= ").append(mapId).toString();
                    MathUtils.debug();
                    byte mode = s.reader().readByte();
                    short[] xs = new short[8];
                    short[] ys = new short[8];
                    short[] healths = new short[8];
                    short[] armors = new short[8];
                    for (int i = 0; i < 8; i++) {
                        xs[i] = s.reader().readShort();
                        if (xs[i] != -1) {
                            ys[i] = s.reader().readShort();
                            healths[i] = s.reader().readShort();
                            armors[i] = s.reader().readShort();
                        } else {
                            ys[i] = -1;
                        }
                        new StringBuffer("X= ").append(xs[i]).append(" Y= ").append(ys[i]).toString();
                        MathUtils.debug();
                    }
                    byte extra = s.reader().readByte();
                    byte gunCount = s.reader().readByte();
                    new StringBuffer("co tong cong ").append(gunCount).append(" loai sung").toString();
                    MathUtils.debug();
                    for (int i = 0; i < gunCount; i++) {
                        short gunId = s.reader().readShort();
                        new StringBuffer("gun ID+ ").append(gunId).toString();
                        MathUtils.debug();
                        if (!Projectile.isLoaded(gunId)) {
                            CardService.getInstance().requestBulletImage(gunId);
                            Projectile.pending++;
                        }
                    }
                    if (selnoVo.GameScreen.mapScreen == null) {
                        selnoVo.GameScreen.mapScreen = new Game();
                    }
                    selnoVo.GameScreen.mapScreen.start(mode, xs, ys, healths, armors, extra);
                    selnoVo.GameScreen.menuHost.visible = false;
                    ShotState.reset();
                    mapLoaded = true;
                    break;
                }

                case 21: {
                    byte index = s.reader().readByte();
                    short x = s.reader().readShort();
                    short y = s.reader().readShort();
                    Level.players[index].targetX = x;
                    Level.players[index].targetY = y;
                    if (Level.players[index].x == x && Level.players[index].y == y) {
                        break;
                    }
                    Level.move((int) index, x, y);
                    if (index != Game.myIndex && !Level.players[index].hasTarget) {
                        MapManager.requestRepaint();
                    }
                    break;
                }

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
                    byte extra = 0;
                    MathUtils.debug();
                    if (bulletType == 17 || bulletType == 19) {
                        extra = s.reader().readByte();
                    }
                    if (bulletType == 14 || bulletType == 40) {
                        ShotState.angle = s.reader().readByte();
                        ShotState.force = s.reader().readByte();
                    }
                    if (bulletType == 44 || bulletType == 45 || bulletType == 47) {
                        ShotState.angle = s.reader().readByte();
                        new StringBuffer("ANGLE= ").append(ShotState.angle).toString();
                        MathUtils.debug();
                    }
                    byte effect = s.reader().readByte();
                    byte bulletCount;
                    ShotState.bulletCount = bulletCount = s.reader().readByte();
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
                        if (shootType == 0) {
                            // first point absolute, following points as byte deltas
                            for (int j = 0; j < length; j++) {
                                if (j == 0) {
                                    stepXs[j] = s.reader().readShort();
                                    stepYs[j] = s.reader().readShort();
                                    paintXs[j] = stepXs[j];
                                    paintYs[j] = stepYs[j];
                                } else {
                                    if (j == length - 1 && bulletType == 49) {
                                        try {
                                            paintXs[j] = s.reader().readShort();
                                            paintYs[j] = s.reader().readShort();
                                            if (bulletType == 49) {
                                                BeamState.dx = s.reader().readByte();
                                                BeamState.dy = s.reader().readByte();
                                                if (DeviceInfo.isLowRes()) {
                                                    BeamState.dx /= 2;
                                                    BeamState.dy /= 2;
                                                }
                                            }
                                            break;
                                        } catch (Exception e) {
                                            MathUtils.debug();
                                            break;
                                        }
                                    }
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
                        if (shootType == 1) {
                            for (int j = 0; j < length; j++) {
                                paintXs[j] = s.reader().readShort();
                                paintYs[j] = s.reader().readShort();
                            }
                        }
                        pathXs[i] = paintXs;
                        pathYs[i] = paintYs;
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
                    byte superType = s.reader().readByte();
                    new StringBuffer("type sieu cao= ").append(superType).toString();
                    MathUtils.debug();
                    short superX = -1;
                    short superY = -1;
                    if (superType == 1 || superType == 2) {
                        superX = s.reader().readShort();
                        superY = s.reader().readShort();
                        new StringBuffer("xsuper= ").append(superX).append(" ysuper= ").append(superY).toString();
                        MathUtils.debug();
                    }
                    Level.players[shooter]
                            .shoot(critical, shooter, startX, startY, bulletType, pathXs, pathYs, effect, extra,
                            power, hitXs, hitYs, superX, superY);
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.mapScreen) {
                        MapManager.requestRepaint();
                    }
                    break;
                }

                case 24: {
                    MathUtils.debug();
                    byte turnIndex = s.reader().readByte();
                    short first = s.reader().readShort();
                    short second = s.reader().readShort();
                    Monster.shooting = false;
                    new StringBuffer(">>>>>>>>>>> ").append(first).append(" ").append(second).toString();
                    MathUtils.debug();
                    Game.board.nextTurn(turnIndex, (int) first, (int) second);
                    byte effectCount;
                    Game.effectIds = new int[effectCount = s.reader().readByte()];
                    Game.effectValues = new int[effectCount];
                    for (int i = 0; i < effectCount; i++) {
                        Game.effectIds[i] = s.reader().readByte();
                        Game.effectValues[i] = s.reader().readShort();
                    }
                    Game.turnClock.ticks = 0;
                    if (mapLoaded) {
                        mapLoaded = false;
                        if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.mapScreen) {
                            selnoVo.GameScreen.clearPopup();
                        }
                    }
                    if (Game.waitingTurn) {
                        TurnState.ready = true;
                    }
                    break;
                }

                case 25: {
                    byte windX = s.reader().readByte();
                    byte windY = s.reader().readByte();
                    Game.setWind((int) windX, (int) windY);
                    new StringBuffer("Nhan Message: CHANGE WIND: ").append(windX).append(" : ")
                            .append(windY).toString();
                    MathUtils.debug();
                    break;
                }

                case 26: {
                    byte index = s.reader().readByte();
                    byte item = s.reader().readByte();
                    short value = s.reader().readShort();
                    new StringBuffer("USED ITEM = ").append(item).toString();
                    MathUtils.debug();
                    Level.players[index].useItem(item, true, 0, value);
                    break;
                }

                case 27:
                    break;

                case 29: {
                    PointList friends = new PointList("friendList");
                    byte count = s.reader().readByte();
                    for (int i = 0; i < count; i++) {
                        Monster friend = new Monster();
                        friend.id = s.reader().readInt();
                        friend.name = s.reader().readUTF();
                        friend.head = s.reader().readShort();
                        friend.hat = s.reader().readShort();
                        friend.body = s.reader().readShort();
                        friend.leg = s.reader().readShort();
                        friend.accessory = s.reader().readShort();
                        friend.gun = s.reader().readShort();
                        friend.exp = s.reader().readInt();
                        friend.updateLevel();
                        friend.onlineState = s.reader().readByte();
                        friends.addElement(friend);
                    }
                    handler.showFriends(friends);
                    LoadingDialog.hide();
                    break;
                }

                case 32:
                    s.reader().readByte();
                    break;

                case 33: {
                    byte result = s.reader().readByte();
                    handler.onFriendResult(result);
                    break;
                }

                case 34:
                    break;

                case 36: {
                    PointList results = new PointList("searchList");
                    while (s.reader().available() > 0) {
                        PlayerEntry entry = new PlayerEntry();
                        entry.id = s.reader().readInt();
                        entry.name = s.reader().readUTF();
                        results.addElement(entry);
                    }
                    handler.showSearchResults(results);
                    break;
                }

                case 42:
                    break;

                case 45:
                    handler.showAlert(s.reader().readUTF());
                    break;

                case 47:
                    s.reader().readUTF();
                    break;

                case 48: {
                    String text = s.reader().readUTF();
                    s.reader().readUTF();
                    handler.showInfo(text);
                    break;
                }

                case 50: {
                    byte team = s.reader().readByte();
                    short first = s.reader().readShort();
                    int money = s.reader().readInt();
                    short second = s.reader().readShort();
                    short[] values = new short[0];
                    byte count;
                    if ((count = s.reader().readByte()) > 0) {
                        values = new short[count];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = s.reader().readShort();
                        }
                    }
                    selnoVo.GameScreen.mapScreen.end(team, first, money, second, values);
                    selnoVo.GameScreen.tableScreen.reset();
                    selnoVo.GameScreen.tableScreen.state = 5;
                    new StringBuffer("<< team Win ").append(team).append(" moneyBonus ").append(money)
                            .toString();
                    MathUtils.debug();
                    MapManager.stopEffects();
                    break;
                }

                case 51: {
                    byte index = s.reader().readByte();
                    new StringBuffer("who update HP= ").append(index).toString();
                    MathUtils.debug();
                    int nextHp = s.reader().readUnsignedShort();
                    byte pixel = s.reader().readByte();
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.mapScreen) {
                        if (Level.players[index] != null) {
                            Level.players[index].updateHp(nextHp, pixel);
                            new StringBuffer("Nhan Message: UPDATE HP: ").append(index).append(" nextHP: ")
                                    .append(nextHp).append(" pixel= ").append(pixel).toString();
                            MathUtils.debug();
                        }
                        if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.mapScreen) {
                            MapManager.requestRepaint();
                        }
                    }
                    break;
                }

                case 52: {
                    int playerId = s.reader().readInt();
                    new StringBuffer(String.valueOf(playerId)).append(" whoBonus").toString();
                    MathUtils.debug();
                    int bonus = s.reader().readInt();
                    int coins = s.reader().readInt();
                    if (playerId == MyMidlet.player.id) {
                        MyMidlet.player.coins = coins;
                        MyMidlet.player.coinsText = MoneyFormat.format(coins);
                    }
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.mapScreen) {
                        selnoVo.GameScreen.mapScreen.showBonus(bonus, playerId);
                    }
                    new StringBuffer("<< BonusMoney ID ").append(playerId).append(" Money ").append(bonus)
                            .toString();
                    MathUtils.debug();
                    break;
                }

                case 53: {
                    MathUtils.debug();
                    byte index = s.reader().readByte();
                    short x = s.reader().readShort();
                    short y = s.reader().readShort();
                    Level.teleport(index, x, y);
                    Level.players[index].dropIndex = -1;
                    break;
                }

                case 59:
                    Game.updateStatus(s.reader().readByte());
                    break;

                case 63: {
                    String text = s.reader().readUTF();
                    String data = s.reader().readUTF();
                    String to = s.reader().readUTF();
                    SmsData sms = new SmsData();
                    sms.text = data;
                    sms.number = to;
                    selnoVo.GameScreen.showConfirm(text, new MenuItem(BaseScreen.yesText(), this, 1000, sms), new MenuItem(BaseScreen.noText(), this, 1001, null));
                    new StringBuffer("text: ").append(text).append("    data: ").append(data).append("    to: ")
                            .append(to).toString();
                    MathUtils.debug();
                    break;
                }

                case 64:
                    break;

                case 70:
                    break;

                case 71: {
                    int playerId = s.reader().readInt();
                    byte value = s.reader().readByte();
                    handler.onPlayerUpdate(playerId, value);
                    break;
                }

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
                    s.reader().readInt();
                    s.reader().readInt();
                    LoadingDialog.hide();
                    break;
                }

                case 75: {
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.mapScreen) {
                        break;
                    }
                    byte mapId = s.reader().readByte();
                    new StringBuffer("Map ID = ").append(mapId).toString();
                    MathUtils.debug();
                    TableScreen.mapId = mapId;
                    MapData.effects.removeAllElements();
                    MapData.objects.removeAllElements();
                    System.gc();
                    Game.mapLoader.load(mapId);
                    break;
                }

                case 76: {
                    TableScreen.roomId = s.reader().readByte();
                    byte boardId = s.reader().readByte();
                    String boardName = s.reader().readUTF();
                    TableScreen.mode = s.reader().readByte();
                    new StringBuffer("boardID= ").append(boardId).append(" boardName= ").append(boardName).toString();
                    MathUtils.debug();
                    MainMenuPanel.openBoard(boardId, boardName);
                    break;
                }

                case 78: {
                    boolean found;
                    if (found = s.reader().readBoolean()) {
                        byte count = s.reader().readByte();
                        PointList players = new PointList("find player");
                        for (int i = 0; i < count; i++) {
                            PlayerEntry entry = new PlayerEntry();
                            entry.name = s.reader().readUTF();
                            entry.id = s.reader().readInt();
                            entry.type = s.reader().readByte();
                            s.reader().readInt();
                            s.reader().readUnsignedByte();
                            s.reader().readUnsignedByte();
                            for (int j = 0; j < 5; j++) {
                                entry.parts[entry.type][j] = s.reader().readShort();
                            }
                            players.addElement(entry);
                        }
                        selnoVo.GameScreen.clearPopup();
                        SocialScreen.getInstance();
                        SocialScreen.show();
                        break;
                    }
                    MathUtils.debug();
                    String text = s.reader().readUTF();
                    byte roomId = s.reader().readByte();
                    byte boardId = s.reader().readByte();
                    String boardName = s.reader().readUTF();
                    JoinInvite invite = new JoinInvite();
                    invite.roomId = roomId;
                    invite.boardId = boardId;
                    invite.boardName = boardName;
                    selnoVo.GameScreen.showConfirm(text, new MenuItem(BaseScreen.yesText(), this, 1002, invite), new MenuItem(BaseScreen.noText(), this, 1001, null));
                    break;
                }

                case 80:
                    Game.setPhase(s.reader().readByte());
                    break;

                case 83:
                    MathUtils.debug();
                    ScreenMenu.getInstance().show();
                    Game.clear();
                    MapManager.clearAll();
                    break;

                case 86: {
                    String first = s.reader().readUTF();
                    String second = s.reader().readUTF();
                    byte value = s.reader().readByte();
                    handler.onBoardChat(first, second, value);
                    new StringBuffer("B= ").append(second).toString();
                    MathUtils.debug();
                    break;
                }

                case 87: {
                    String myName = s.reader().readUTF();
                    new StringBuffer("myName= ").append(myName).toString();
                    MathUtils.debug();
                    MyMidlet.player.name = myName;
                    break;
                }

                case 88:
                    break;

                case 89: {
                    MathUtils.debug();
                    byte count;
                    short[] xs = new short[count = s.reader().readByte()];
                    short[] ys = new short[count];
                    byte lastType = -1;
                    for (int i = 0; i < count; i++) {
                        PlayerEntry entry = new PlayerEntry();
                        entry.id = s.reader().readInt();
                        entry.name = s.reader().readUTF();
                        s.reader().readInt();
                        entry.type = s.reader().readByte();
                        lastType = entry.type;
                        xs[i] = s.reader().readShort();
                        ys[i] = s.reader().readShort();
                        if (TableScreen.mode == 7) {
                            entry.bossIndex = s.reader().readByte();
                        }
                        new StringBuffer("send Boss index= ").append(entry.bossIndex).toString();
                        MathUtils.debug();
                        selnoVo.GameScreen.tableScreen.entries.addElement(entry);
                    }
                    Game.board.updatePlayers();
                    if (lastType == 23 || lastType == 24) {
                        MapManager.requestRepaint();
                    }
                    MathUtils.debug();
                    break;
                }

                case 92: {
                    short count;
                    MapData.terrain = new short[count = s.reader().readShort()];
                    for (int i = 0; i < count; i++) {
                        MapData.terrain[i] = s.reader().readShort();
                    }
                    break;
                }

                case 93: {
                    byte index = s.reader().readByte();
                    short x = s.reader().readShort();
                    short y = s.reader().readShort();
                    new StringBuffer("FLY  x= ").append(x).append(" y= ").append(y).toString();
                    MathUtils.debug();
                    Level.fly(index, x, y);
                    Game.camera.focusOn(index);
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.mapScreen) {
                        MapManager.requestRepaint();
                    }
                    break;
                }

                case 95: {
                    MathUtils.debug();
                    byte index = s.reader().readByte();
                    byte effect = s.reader().readByte();
                    Level.players[index].setEffect(effect);
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.mapScreen) {
                        MapManager.requestRepaint();
                    }
                    break;
                }

                case 96: {
                    byte index = s.reader().readByte();
                    byte target = s.reader().readByte();
                    Level.players[target].frozen = true;
                    Level.players[target].frozenShown = true;
                    Level.players[index].status = 3;
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.mapScreen) {
                        MapManager.requestRepaint();
                    }
                    break;
                }

                case 97: {
                    short expAdd = s.reader().readShort();
                    MyMidlet.player.exp = s.reader().readInt();
                    MyMidlet.player.updateLevel();
                    new StringBuffer("expAdd= ").append(expAdd).toString();
                    MathUtils.debug();
                    s.reader().readByte();
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.mapScreen && expAdd != 0 && Level.players[Game.myIndex] != null) {
                        Level.players[Game.myIndex].addExp(expAdd);
                    }
                    break;
                }

                case 100: {
                    byte index = s.reader().readByte();
                    new StringBuffer("Lucky ").append(index).toString();
                    MathUtils.debug();
                    Level.players[index].showLucky();
                    MapManager.requestRepaint();
                    break;
                }

                case 101:
                    break;

                case 102:
                    break;

                case 103: {
                    LoadingDialog.hide();
                    MathUtils.debug();
                    int wide = 0;
                    if (selnoVo.GameScreen.screenWidth > 2 * MainMenuPanel.panelWidth) {
                        wide = 1;
                    }
                    byte tab = s.reader().readByte();
                    int tabCount = s.reader().readUnsignedByte();
                    new StringBuffer("num TS= ").append(tabCount).toString();
                    MathUtils.debug();
                    Monster.shopItems = new RecordEntry[tabCount][];
                    selnoVo.GameScreen.leftPanel.shopTabs = new String[tabCount + (wide != 0 ? 0 : 1)][2];
                    if (wide == 0) {
                        selnoVo.GameScreen.leftPanel.shopTabs[tabCount] = new String[]{"H\u00e0nh", "Trang"};
                    }
                    selnoVo.GameScreen.leftPanel.maxPages = new int[tabCount];
                    selnoVo.GameScreen.leftPanel.currentPages = new int[tabCount];
                    selnoVo.GameScreen.leftPanel.tabTypes = new int[tabCount];
                    for (int t = 0; t < tabCount; t++) {
                        selnoVo.GameScreen.leftPanel.tabTypes[t] = s.reader().readByte();
                        String tabName = s.reader().readUTF();
                        byte maxPage = s.reader().readByte();
                        selnoVo.GameScreen.leftPanel.maxPages[t] = maxPage;
                        new StringBuffer("max page= ").append(maxPage).toString();
                        MathUtils.debug();
                        selnoVo.GameScreen.leftPanel.currentPages[t] = 0;
                        new StringBuffer("tName= ").append(tabName).toString();
                        MathUtils.debug();
                        String[] nameParts;
                        if ((nameParts = MathUtils.split(tabName, "\n", 0)).length == 2) {
                            selnoVo.GameScreen.leftPanel.shopTabs[t] = nameParts;
                        }
                        if (nameParts.length == 1) {
                            selnoVo.GameScreen.leftPanel.shopTabs[t][0] = nameParts[0];
                            selnoVo.GameScreen.leftPanel.shopTabs[t][1] = "";
                        }
                        int itemCount = s.reader().readUnsignedByte();
                        new StringBuffer("so luong item= ").append(itemCount).toString();
                        MathUtils.debug();
                        Monster.shopItems[t] = new RecordEntry[itemCount];
                        for (int j = 0; j < itemCount; j++) {
                            short templateId = s.reader().readShort();
                            new StringBuffer("shop template id= ").append(templateId).toString();
                            MathUtils.debug();
                            if (templateId != -1) {
                                Monster.shopItems[t][j] = new RecordEntry();
                                Monster.shopItems[t][j].template = ItemList.get(new StringBuffer(String.valueOf(templateId)).toString());
                                Monster.shopItems[t][j].coinPrice = s.reader().readInt();
                                Monster.shopItems[t][j].goldPrice = s.reader().readInt();
                                Monster.shopItems[t][j].coinText = MoneyFormat.format(Monster.shopItems[t][j].coinPrice);
                                Monster.shopItems[t][j].goldText = MoneyFormat.format(Monster.shopItems[t][j].goldPrice);
                            }
                            byte optionCount = s.reader().readByte();
                            new StringBuffer("option size= ").append(optionCount).toString();
                            MathUtils.debug();
                            if (optionCount != 0) {
                                Monster.shopItems[t][j].options = new Stat[optionCount];
                                for (int k = 0; k < Monster.shopItems[t][j].options.length; k++) {
                                    byte prop = s.reader().readByte();
                                    int value = s.reader().readUnsignedShort();
                                    if (prop != -1) {
                                        Monster.shopItems[t][j].options[k] = new Stat(prop, value);
                                        Monster.shopItems[t][j].info = MainMenuPanel.describeItem();
                                    }
                                }
                            }
                        }
                    }
                    if (wide != 0) {
                        (selnoVo.GameScreen.rightPanel = new MainMenuPanel()).lists[7] = new String[][]{{""}};
                        selnoVo.GameScreen.rightPanel.init();
                        selnoVo.GameScreen.rightPanel.show();
                    }
                    selnoVo.GameScreen.leftPanel.lists[0] = selnoVo.GameScreen.leftPanel.lists[1] = selnoVo.GameScreen.leftPanel.shopTabs;
                    selnoVo.GameScreen.leftPanel.selectTab(tab);
                    selnoVo.GameScreen.leftPanel.show();
                    break;
                }

                case 104:
                    break;

                case 105: {
                    int coins = s.reader().readInt();
                    int gold = s.reader().readInt();
                    new StringBuffer("xu= ").append(coins).append(" luong= ").append(gold).toString();
                    MathUtils.debug();
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.mapScreen) {
                        Game.refreshMoney();
                    }
                    MyMidlet.player.coins = coins;
                    MyMidlet.player.gold = gold;
                    MyMidlet.player.coinsText = MoneyFormat.format(coins);
                    MyMidlet.player.goldText = MoneyFormat.format(gold);
                    break;
                }

                case 106: {
                    byte first = s.reader().readByte();
                    byte second = s.reader().readByte();
                    Game.addEffect(second, first);
                    break;
                }

                case 107: {
                    byte first = s.reader().readByte();
                    byte second = s.reader().readByte();
                    Game.removeEffect(second, first);
                    break;
                }

                case 108:
                    Game.clearEffects(s.reader().readByte());
                    break;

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
                        Bomb bomb = new Bomb(bombId, bombX, bombY);
                        Game.addBomb(bomb);
                    }
                    if (action == 1) {
                        new StringBuffer("BOM EXPLORE id=").append(bombId).toString();
                        MathUtils.debug();
                        Game.explodeBomb((int) bombId);
                    }
                    break;
                }

                case 110:
                    break;

                case 113: {
                    byte index = s.reader().readByte();
                    byte angry = s.reader().readByte();
                    new StringBuffer("angry= ").append(angry).toString();
                    MathUtils.debug();
                    Level.players[index].setAngry(angry);
                    break;
                }

                case 115: {
                    short iconId = s.reader().readShort();
                    short length;
                    byte[] data = new byte[length = s.reader().readShort()];
                    s.reader().read(data, 0, length);
                    Image image = Image.createImage(data, 0, data.length);
                    ClanInfo clan = new ClanInfo();
                    clan.id = iconId;
                    if (!selnoVo.GameScreen.clanIcons.contains(clan.id)) {
                        selnoVo.GameScreen.clanIcons.add(clan);
                    }
                    SocialScreen.getInstance();
                    SocialScreen.setClanIcon(iconId, image);
                    break;
                }

                case 116: {
                    selnoVo.GameScreen.clearPopup();
                    s.reader().readByte();
                    PointList clans = new PointList("clans");
                    while (s.reader().available() > 0) {
                        ClanInfo clan = new ClanInfo();
                        clan.id = s.reader().readShort();
                        s.reader().readUTF();
                        s.reader().readUnsignedByte();
                        s.reader().readUnsignedByte();
                        s.reader().readUTF();
                        s.reader().readInt();
                        clan.money = s.reader().readInt();
                        clan.cups = s.reader().readInt();
                        new StringBuffer("money2= ").append(clan.money).append(" cup= ").append(clan.cups).toString();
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

                case 118: {
                    s.reader().readByte();
                    PointList members = new PointList("clan member");
                    s.reader().readUTF();
                    while (s.reader().available() > 0) {
                        PlayerEntry entry = new PlayerEntry();
                        entry.id = s.reader().readInt();
                        entry.name = s.reader().readUTF();
                        new StringBuffer("name= ").append(entry.name).toString();
                        MathUtils.debug();
                        s.reader().readInt();
                        entry.type = s.reader().readByte();
                        s.reader().readByte();
                        s.reader().readUnsignedByte();
                        s.reader().readByte();
                        s.reader().readUnsignedByte();
                        s.reader().readInt();
                        short[] parts = new short[5];
                        for (int i = 0; i < 5; i++) {
                            parts[i] = s.reader().readShort();
                            entry.parts[entry.type][i] = parts[i];
                        }
                        s.reader().readUTF();
                        s.reader().readUTF();
                        members.addElement(entry);
                    }
                    break;
                }

                case 119:
                    break;

                case 122: {
                    PointList options = new PointList("charger money 2");
                    byte action = s.reader().readByte();
                    new StringBuffer("action= ").append(action).toString();
                    MathUtils.debug();
                    if (action == 0) {
                        while (s.reader().available() > 0) {
                            ChargeOption option = new ChargeOption();
                            option.id = s.reader().readUTF();
                            option.content = s.reader().readUTF();
                            s.reader().readUTF();
                            options.addElement(option);
                            new StringBuffer("id= ").append(option.id).append(" content=").append(option.content).toString();
                            MathUtils.debug();
                        }
                        handler.showChargeOptions();
                    }
                    if (action == 2) {
                        String first = s.reader().readUTF();
                        String second = s.reader().readUTF();
                        handler.onChargeResult(first, second);
                    }
                    break;
                }

                case 123: {
                    MathUtils.debug();
                    ChatMessage chat = new ChatMessage();
                    chat.sender = new StringBuffer(String.valueOf(s.reader().readUTF())).append(" ")
                            .append(BaseScreen.suffixText()).toString();
                    chat.text = s.reader().readUTF();
                    handler.showChat(chat);
                    break;
                }

                case 124: {
                    byte index = s.reader().readByte();
                    byte target = s.reader().readByte();
                    Level.players[index].setLinked((int) target);
                    Level.players[index].face(Level.players[target].x, Level.players[index].x);
                    if (selnoVo.GameScreen.gameState == selnoVo.GameScreen.mapScreen) {
                        MapManager.requestRepaint();
                    }
                    break;
                }

                case 125:
                    s.reader().readByte();
                    break;

                case 126: {
                    short iconId = s.reader().readShort();
                    short length = s.reader().readShort();
                    new StringBuffer("Get material Icon ").append(iconId).append(" lent= ")
                            .append(length).toString();
                    MathUtils.debug();
                    byte[] data = new byte[length];
                    s.reader().read(data, 0, length);
                    Image image = Image.createImage(data, 0, length);
                    Game.mapLoader.setIcon(iconId, image);
                    break;
                }

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Image decodeImage(byte[] data) {
        Image img = null;
        try {
            img = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            img = null;
        }
        return img;
    }

    public static void setHandler(GameHandler handler1) {
        handler = handler1;
    }

    public final void onMenuAction(int i, Object s) {

        int command = i;

        if (command == 1000) {
            final SmsData smsEntry = (SmsData) s;
            final String content = new StringBuffer("sms://").append(smsEntry.number).toString();
            Sms.send(smsEntry.text, content, new MenuItem("", MyMidlet.midlet, 1000, null), new MenuItem("", MyMidlet.midlet, 1001, null));
        }
        if (command == 1001) {
            selnoVo.GameScreen.clearPopup();
        }

        if (command == 1002) {
            final JoinInvite invite = (JoinInvite) s;
            TableScreen.roomId = invite.roomId;
            MainMenuPanel.openBoard(invite.boardId, invite.boardName);
            CardService.getInstance().joinBoard(invite.roomId, invite.boardId, "");
        }
        if (command == 1003) {
            int idSlot = Integer.parseInt(((String) s));
            CardService.getInstance().acceptRequest((byte) 1, idSlot);
        }
        if (command == 1004) {
            final RecordEntry rec = (RecordEntry) s;
            CardService.getInstance().selectOption((byte) rec.index);
            Canvas2.actionTarget = null;
        }
        if (command == 1005) {
            Canvas2.actionTarget = null;
        }

        if (command == 1006) {
            String number = selnoVo.GameScreen.cardForm.input.getText().trim();
            CardService.getInstance().sendPassword(number);
            selnoVo.GameScreen.clearPopup();
            selnoVo.GameScreen.showMessage(BaseScreen.waitText());
        }
        if (command == 1007) {
            LoadingDialog.hide();
            selnoVo.GameScreen.clearPopup();
        }

    }
}
