/*
 * Runs the login and account screen: a user Avatar field, a password Avatar field, soft-key and
 * touch buttons, and popup menus whose MenuItems call back into onCommand with a numeric id. A
 * guest id stored under "userAo" in RecordStorage takes priority over typed credentials. It sets
 * hasGuestAccount, locks the fields and makes tryLogin send that id instead. menuIndex chooses
 * which field gets keys and focus, and the registering flag switches layout, frame sizes and the
 * centre/left button pair. Network work goes through ensureConnected before each CardService
 * request.
 */
package unnamed;

import selnoVo.GameScreen;
import selnoVo.MyMidlet;

import javax.microedition.lcdui.Image;

public final class LoginScreen extends MenuBase implements ActionListener {
    public Avatar userField;
    public Avatar passField;
    private String phoneNumber;
    private MenuItem menuButton;
    private MenuItem primaryButton;
    private MenuItem secondaryButton;
    private MenuItem registerButton;
    private MenuItem backButton;
    private MenuItem loginButton;
    private static int unusedCounter;
    private String[] hintLines;
    private int scrollY;
    private int[] slotY;
    private boolean closing;
    public boolean hasGuestAccount;
    private boolean registering;
    private int panelX;
    private int panelY;
    private int topY;
    private int buttonY;
    private int menuY;
    private int fieldWidth;
    private int sideOffset;
    private boolean busy;
    private boolean navEnabled;
    private int menuIndex;
    /**
     * Overwritten by loadSoundSetting from the stored "sound" byte when the screen is built.
     */
    private static int soundVolume = 50;
    public static String versionText = "";
    public static int screenMode;
    /**
     * Singleton made lazily by getInstance; onCommand compares GameScreen.gameState against it.
     */
    public static LoginScreen instance;
    public static boolean loggedIn;

    public static LoginScreen getInstance() {
        if (LoginScreen.instance == null) {
            LoginScreen.instance = new LoginScreen();
        }
        return LoginScreen.instance;
    }

    /**
     * Clears the splash image and returns focus to the user field through layoutFields before the
     * base class shows the screen.
     */
    public final void onShow() {
        GameScreen.splashScreen = null;
        this.layoutFields();
        super.onShow();
    }

    public LoginScreen() {
        this.phoneNumber = "";
        // Starts far above the screen so the layout values derived below start from it; it is set
        // to 0 near the end of the constructor, and update clamps it to at most 0.
        this.scrollY = -1500;
        final Image loadImageRes = GameScreen.loadImageRes("/gui/remember.png");
        final Image rocketImage = Projectile.rocketImage;
        this.hasGuestAccount = false;
        this.slotY = new int[2];
        this.hintLines = new String[] { "Nên dùng Số Di Động hoặc Email ", "làm Tài Khoản để phục hồi", "trong trường hợp quên Mật Khẩu." };
        this.loadSoundSetting();
        this.busy = false;
        if (TrainingScreen.particles == null) {
            TrainingScreen.particles = new SmokeManager();
        }
        TrainingScreen.particles.addEffect(-100.0f, -100.0f, (byte)19);
        TrainingScreen.extraEffects = new ItemList("GameScr.exs");
        new BattleEffect(-100, -100, (byte)0);
        this.panelY = GameScreen.halfHeight - 30;
        this.topY = this.scrollY + 60;
        this.buttonY = this.topY + 120;
        // With scrollY -1500, topY is -1440, buttonY -1320 and slotY[0] -1359.
        this.slotY[0] = this.buttonY - 39;
        this.slotY[1] = -1450;
        MapManager.mapHeight = GameScreen.screenHeight;
        this.fieldWidth = ((GameScreen.screenWidth >= 200) ? 160 : 140);
        // Subtraction binds tighter than the shift: on a 240-wide screen with fieldWidth 160 this
        // is (80 >> 1) + 29 = 69.
        this.sideOffset = (GameScreen.screenWidth - this.fieldWidth >> 1) + 29;
        this.backButton = new MenuItem(ConfigForm.getSortLabel(), this, 10021, null);
        this.registerButton = new MenuItem(ConfigForm.getSpeedLabel(), this, 1002, null);
        this.userField = new Avatar();
        this.userField.y = GameScreen.halfHeight - MenuBase.textHeight - 9;
        this.userField.width = this.fieldWidth;
        this.userField.height = MenuBase.textHeight + 2;
        this.userField.focused = true;
        this.userField.setInputType(0);
        this.userField.title = ConfigForm.getMapLabel();
        this.passField = new Avatar();
        this.passField.y = GameScreen.halfHeight - 4;
        this.passField.width = this.fieldWidth;
        this.passField.height = MenuBase.textHeight + 2;
        this.passField.focused = false;
        this.passField.setInputType(2);
        this.passField.title = ConfigForm.getTeamLabel();
        // Pre-fills the fields with the credentials saved under "armyUser" and "armyPass", the
        // keys command 2008 writes.
        this.userField.setText(MathUtils.loadPref("armyUser"));
        this.passField.setText(MathUtils.loadPref("armyPass"));
        LoginScreen.screenMode = 1;
        this.layoutFields();
        this.menuY = ((GameScreen.screenWidth >= 200) ? (this.panelY - 30) : (this.userField.y - 20));
        this.menuIndex = 0;
        this.loginButton = new MenuItem(ConfigForm.getSpeedSetting(), this, 1000, null);
        this.menuButton = new MenuItem("Menu", this, 1001, null);
        // Touch screens place the buttons in a row 110 pixels below panelY; on screens under 200
        // high the login and menu buttons keep their default Y.
        if (GameScreen.hasTouch) {
            this.loginButton.posX = GameScreen.screenWidth / 2 + 8;
            this.menuButton.posX = GameScreen.screenWidth / 2 - MenuBase.buttonWidth - 8;
            if (MenuBase.screenHeight >= 200) {
                this.loginButton.posY = this.panelY + 110;
                this.menuButton.posY = this.panelY + 110;
            }
            this.backButton.posX = GameScreen.screenWidth / 2 + 3;
            this.backButton.posY = this.panelY + 110;
            this.registerButton.posX = GameScreen.screenWidth / 2 - 84;
            this.registerButton.posY = this.menuButton.posY;
        }
        new MenuItem(ConfigForm.getFastLabel(), this, 1009, null);
        if (!GameScreen.hasTouch && Graphics2.scale == 1) {
            this.centerButton = new MenuItem(ConfigForm.getRoomLabel(), this, 1010, null);
        }
        new MenuItem(ConfigForm.getNoticeLabel(), this, 1011, null);
        new MenuItem(ConfigForm.getPingLabel(), this, 1012, null);
        new MenuItem(ConfigForm.getSilentLabel(), this, 1013, null);
        this.busy = false;
        this.navEnabled = true;
        // buttonY is reassigned again further down; its last value sets the logo's Y in
        // drawContent.
        this.buttonY = this.menuY + 2;
        this.scrollY = 0;
        // Without touch, the right soft key carries the focused field's own command; handleButtons
        // keeps it in step afterwards.
        if (!GameScreen.hasTouch) {
            this.rightButton = this.userField.command;
        }
        else {
            this.rightButton = null;
        }
        this.primaryButton = new MenuItem(ConfigForm.getModeLabel(), this, 2008, null);
        this.primaryButton.posX = GameScreen.screenWidth / 2 - 84;
        this.primaryButton.posY = this.loginButton.posY;
        this.secondaryButton = new MenuItem(ConfigForm.getFilterLabel(), this, 1003, null);
        this.secondaryButton.posX = GameScreen.screenWidth / 2 + 3;
        this.secondaryButton.posY = this.loginButton.posY;
        // The starting pair for the login form; update swaps in registerButton and backButton
        // while registering.
        this.centerButton = this.primaryButton;
        this.leftButton = this.secondaryButton;
        this.buttonY = ((GameScreen.screenWidth >= 200) ? (this.panelY - 30) : (this.userField.y - 30));
        // A non-empty stored guest id marks this device as having a guest account; tryLogin
        // recomputes the same flag on each call.
        if (RecordStorage.loadString("userAo") != null && !RecordStorage.loadString("userAo").equals("")) {
            this.hasGuestAccount = true;
            return;
        }
        this.hasGuestAccount = false;
    }

    /**
     * Connects to MyMidlet.host and port only when the client is not already connected, so it can
     * be called before every request.
     */
    public static void ensureConnected() {
        if (!Client.getInstance().isConnected()) {
            Client.getInstance().connect(MyMidlet.host, MyMidlet.port);
        }
    }

    private void connectWithCode(final String code) {
        this.onCommand(1014, code);
    }

    /**
     * The stored byte replaces the default volume even when it is 0, but only a positive value is
     * passed to EmptyTask.setMode.
     */
    private void loadSoundSetting() {
        if ((LoginScreen.soundVolume = RecordStorage.loadByte("sound")) > 0) {
            EmptyTask.setMode(LoginScreen.soundVolume);
        }
    }

    /**
     * Checks the user field, then the password field, and shows a message for the first one that
     * is empty. Otherwise it opens a confirmation box listing both values: its 4000 item leads to
     * submitRegistration and its 8882 item goes to GameScreen.instance.
     */
    private void handleSubmit() {
        if (this.userField.getText().equals("")) {
            GameScreen.showMessage(ConfigForm.getContactMissingMsg());
            return;
        }
        this.userField.getText().toCharArray();
        if (this.passField.getText().equals("")) {
            GameScreen.showMessage(ConfigForm.getKeyLabel());
            return;
        }
        GameScreen.messageBox.show(new StringBuffer(String.valueOf(ConfigForm.getHintText())).append(ConfigForm.getMapLabel()).append(": ").append(this.userField.getText()).append("\n").append(ConfigForm.getBackLabel()).append(": ").append(this.passField.getText()).toString(), new MenuItem(ConfigForm.getEmptyText(), this, 4000, null), null, new MenuItem(ConfigForm.getNoLabel(), GameScreen.instance, 8882, null));
        GameScreen.activePopup = GameScreen.messageBox;
    }

    /**
     * Sends the typed password together with the stored guest id, then saves the user and password
     * under the "user" and "pass" keys.
     */
    private void submitRegistration(final String user) {
        GameScreen.showSimpleMessage(ConfigForm.getRankLabel());
        ensureConnected();
        GameScreen.showSimpleMessage(ConfigForm.getScoreLabel());
        CardService.getInstance().submitAccount(user, this.passField.getText(), RecordStorage.loadString("userAo"));
        RecordStorage.saveString("user", user);
        RecordStorage.saveString("pass", this.passField.getText());
    }

    public final void tryLogin() {
        new StringBuffer("user ao= ").append(RecordStorage.loadString("userAo")).toString();
        MathUtils.placeholder();
        // Re-reads the guest id on every call, so a value saved by command 2002 or cleared by 2008
        // takes effect on the next attempt.
        if (RecordStorage.loadString("userAo") != null && !RecordStorage.loadString("userAo").equals("")) {
            this.hasGuestAccount = true;
        }
        else {
            this.hasGuestAccount = false;
        }
        // The user name is lower-cased and both values are trimmed; a guest replaces them with its
        // stored id and the fixed password "a".
        String user = this.userField.getText().toLowerCase().trim();
        String pass = this.passField.getText().trim();
        if (this.hasGuestAccount) {
            user = RecordStorage.loadString("userAo");
            pass = "a";
        }
        new StringBuffer("user = ").append(user).append(" pass= ").append(pass).toString();
        MathUtils.placeholder();
        if (user == null || pass == null) {
            return;
        }
        // An empty user name ends the attempt with no message.
        if (user.equals("")) {
            return;
        }
        // A missing password moves focus to the password field, as command 1016 does, instead of
        // sending anything.
        if (pass.equals("")) {
            this.menuIndex = 1;
            this.userField.focused = false;
            this.passField.focused = true;
            if (!GameScreen.hasTouch) {
                this.rightButton = this.passField.command;
            }
            return;
        }
        ensureConnected();
        // The last argument flags the login type: 1 for a guest id, 0 for typed credentials.
        CardService.getInstance().login(user, pass, "9.9.9", this.hasGuestAccount ? ((byte)1) : 0);
        new StringBuffer("dang nhap user=").append(user).toString();
        MathUtils.placeholder();
        GameScreen.showNotice(ConfigForm.getScoreLabel());
        this.menuIndex = 0;
        // Only typed-credential logins reset the form. showLoginForm calls tryLogin back only when
        // hasGuestAccount is true, so this call cannot loop.
        if (!this.hasGuestAccount) {
            this.showLoginForm();
        }
    }

    private void showLoginForm() {
        if (this.hasGuestAccount) {
            this.tryLogin();
        }
        else {
            this.registering = false;
            this.passField.focused = false;
            this.userField.focused = true;
        }
    }

    public final void update() {
        // While TrainingScreen reports ready, each frame only finishes training and clears its
        // three flags; the fields and the base class are not updated until it stops.
        if (TrainingScreen.isReady()) {
            CardService.getInstance().finishTraining();
            TrainingScreen.flagP = false;
            TrainingScreen.flagQ = false;
            TrainingScreen.flagR = false;
            return;
        }
        if (this.scrollY > 0) {
            this.scrollY = 0;
        }
        // Guest fields are made read-only while the registration form is not showing.
        if (this.hasGuestAccount && !this.registering) {
            this.userField.editable = false;
            this.passField.editable = false;
        }
        this.userField.update();
        this.passField.update();
        // Touch and key devices follow the same rule: registering shows register and back,
        // otherwise the primary and secondary buttons.
        if (GameScreen.hasTouch) {
            if (this.registering) {
                this.centerButton = this.registerButton;
                this.leftButton = this.backButton;
            }
            else {
                this.centerButton = this.primaryButton;
                this.leftButton = this.secondaryButton;
            }
        }
        else if (this.registering) {
            this.centerButton = this.registerButton;
            this.leftButton = this.backButton;
        }
        else {
            this.centerButton = this.primaryButton;
            this.leftButton = this.secondaryButton;
        }
        super.update();
    }

    public final void onKeyPress(final int keyCode) {
        // Keys reach the field chosen by menuIndex only while no popup is open; the base class
        // always gets them.
        if (GameScreen.activePopup == null) {
            if (this.menuIndex == 0) {
                this.userField.handleKey(keyCode);
            }
            else {
                this.passField.handleKey(keyCode);
            }
        }
        super.onKeyPress(keyCode);
    }

    private static void drawBackground(final Graphics2 graphics2) {
        BackgroundScene.paint(graphics2);
    }

    private void drawContent(final Graphics2 graphics2) {
        drawBackground(graphics2);
        // The login frame is 105 high and the registration frame 80; width is 180 on screens at
        // least 200 wide, else 160.
        int frameHeight = 105;
        if (this.registering) {
            frameHeight = 80;
        }
        final int frameWidth = (GameScreen.screenWidth >= 200) ? 180 : 160;
        // An open popup hides the whole panel, but the version texts at the top are still drawn.
        if (GameScreen.activePopup == null) {
            if (this.registering) {
                MenuBase.drawFrame(graphics2, this.panelX, this.userField.y - 10, frameWidth, frameHeight);
            }
            else {
                MenuBase.drawFrame(graphics2, this.panelX, this.panelY - 10, frameWidth, frameHeight);
            }
            if (this.registering) {
                // Hint lines are spaced 15 apart, so they sit 43, 58 and 73 pixels below the
                // password field's top.
                int lineY = this.passField.y + 28;
                MenuBase.drawFrameAlt(graphics2, this.panelX, lineY + 10, frameWidth, 51);
                for (int i = 0; i < 3; ++i) {
                    lineY += 15;
                    Fonts.hintFont.drawString(graphics2, this.hintLines[i], GameScreen.halfWidth, lineY, 2);
                }
            }
            else {
                graphics2.drawImage(TrainingScreen.logoImage, GameScreen.screenWidth / 2, this.buttonY, 3);
            }
            this.userField.paint(graphics2);
            this.passField.paint(graphics2);
        }
        Fonts.infoFont.drawString(graphics2, LoginScreen.versionText, GameScreen.screenWidth - 5, 5, 1);
        Fonts.infoFont.drawString(graphics2, "9.9.9", 5, 5, 0);
    }

    public final void paint(final Graphics2 graphics2) {
        // Example: on a 176-wide screen 184 does not fit, so frameWidth is 152 and panelX is 88 -
        // 76 = 12.
        int frameWidth = 184;
        if (frameWidth >= GameScreen.screenWidth) {
            frameWidth = 152;
        }
        this.panelX = GameScreen.screenWidth / 2 - frameWidth / 2;
        int panelY = this.panelY;
        // Field positions are recomputed every frame from panelY, 50 pixels higher while
        // registering, which replaces the X values set by layoutFields.
        if (this.registering) {
            panelY -= 50;
        }
        this.userField.x = this.panelX + 10;
        this.userField.y = panelY + 20;
        this.passField.x = this.panelX + 10;
        this.passField.y = panelY + 55;
        // Advances Camera.camX by one on each paint.
        ++Camera.camX;
        // Content is drawn shifted by scrollY; GameScreen.clipToScreen runs before the base class
        // paints.
        graphics2.translate(0, -this.scrollY);
        this.drawContent(graphics2);
        GameScreen.clipToScreen(graphics2);
        super.paint(graphics2);
    }

    /**
     * menuIndex 2 unfocuses both fields, though the up/down keys in handleButtons only cycle
     * between 0 and 1.
     */
    private void syncFocus() {
        if (this.menuIndex == 0) {
            this.userField.focused = true;
            this.passField.focused = false;
        }
        if (this.menuIndex == 1) {
            this.userField.focused = false;
            this.passField.focused = true;
        }
        if (this.menuIndex == 2) {
            this.userField.focused = false;
            this.passField.focused = false;
        }
    }

    public final void handleButtons() {
        if (!GameScreen.hasTouch) {
            if (this.userField.focused) {
                this.rightButton = this.userField.command;
            }
            else {
                this.rightButton = this.passField.command;
            }
        }
        if (this.navEnabled) {
            // Up (index 2) steps back with wrap-around, so from the user field it lands on the
            // password field; down (index 8) wraps 1 back to 0.
            if (GameScreen.keyPressed[2]) {
                --this.menuIndex;
                if (this.menuIndex < 0) {
                    this.menuIndex = 1;
                }
                this.syncFocus();
                MenuBase.resetInput();
            }
            if (GameScreen.keyPressed[8]) {
                ++this.menuIndex;
                if (this.menuIndex > 1) {
                    this.menuIndex = 0;
                }
                MenuBase.resetInput();
                this.syncFocus();
            }
        }
        // After command 1009 sets closing, the base class no longer handles buttons for this
        // screen.
        if (this.closing) {
            return;
        }
        super.handleButtons();
    }

    /**
     * Puts the fields outside the screen on either side and focuses the user field; paint
     * overwrites these X values on the next frame.
     */
    private void layoutFields() {
        this.userField.x = -this.sideOffset;
        this.passField.x = GameScreen.screenWidth + this.sideOffset;
        this.userField.focused = true;
        this.passField.focused = false;
    }

    public final void showRegistration() {
        GameScreen.clearPopup();
        this.registering = true;
        this.passField.focused = false;
        this.userField.focused = true;
    }

    /**
     * Guests get items 3000 and 3001; others get 3003 and 3002, the password change.
     */
    public final void showMenu() {
        if (this.hasGuestAccount) {
            final ItemList list = new ItemList("do show menu account");

            list.addElement(new MenuItem(ConfigForm.getHelpTitle(), this, 3000, null));

            list.addElement(new MenuItem(ConfigForm.getSpeedLabel(), this, 3001, null));

            GameScreen.menuHost.open(list);
        }
        else {
            final ItemList list2 = new ItemList("do show menu account 2");

            list2.addElement(new MenuItem(ConfigForm.getHelpTitle(), this, 3003, null));

            list2.addElement(new MenuItem(ConfigForm.getChangePasswordLabel(), this, 3002, null));

            GameScreen.menuHost.open(list2);
        }
    }

    /**
     * Each id is tested in its own if and the ids are distinct, so one call runs at most one
     * block; only 1004 returns early.
     */
    public final void onCommand(final int commandId, final Object data) {
        if (commandId == 10020) {
            GameScreen.clearPopup();
        }
        // Disconnects and returns to the login form; onShow also resets focus to the user field.
        if (commandId == 10019) {
            GameScreen.clearPopup();
            Client.getInstance().disconnect();
            this.registering = false;
            this.passField.focused = false;
            this.userField.focused = true;
            this.onShow();
        }
        if (commandId == 2002) {
            ensureConnected();
            GameScreen.showNotice(ConfigForm.getScoreLabel());
            String userId;
            // Without a device id, the id is built from the current time in milliseconds, "a" and
            // MathUtils.randomRange(0, 100), such as "<millis>a42". It is saved before the
            // request, so the next tryLogin treats this device as a guest.
            if ((userId = ActionRunner.getDeviceId()) == null || userId.equals("")) {
                userId = new StringBuffer(String.valueOf(System.currentTimeMillis())).append("a").append(MathUtils.randomRange(0, 100)).toString();
            }
            RecordStorage.saveString("userAo", userId);
            CardService.getInstance().registerUser(userId);
        }
        if (commandId == 2001) {
            GameScreen.clearPopup();
        }
        if (commandId == 1000) {
            this.tryLogin();
        }
        if (commandId == 1002) {
            this.handleSubmit();
        }
        if (commandId == 1003) {
            // When this screen is the active game state, it asks for a code through the card form.
            // Otherwise the stored guest id is sent as the code through 1014.
            if (GameScreen.gameState == LoginScreen.instance) {
                GameScreen.cardForm.showPrompt(new StringBuffer(String.valueOf(ConfigForm.getCancelLabel())).append("/").append(ConfigForm.getOkLabel()).toString(), new MenuItem("", this, 1004, null), new MenuItem(ConfigForm.getStatusText(), this, 1005, null), 3);

                GameScreen.cardForm.activate();
                // On scaled touch screens the card field itself is activated as well.
                if (GameScreen.hasTouch && Graphics2.scale > 1) {
                    GameScreen.cardForm.cardField.activate();
                }
            }
            else {
                this.connectWithCode(RecordStorage.loadString("userAo"));
            }
        }
        if (commandId == 1004) {
            final String code;
            // An empty code is ignored and the form stays open.
            if ((code = GameScreen.cardForm.cardField.getText()).equals("")) {
                return;
            }
            this.connectWithCode(code);
        }
        if (commandId == 1005) {
            GameScreen.clearPopup();
        }
        if (commandId == 1006) {
            // A non-empty phoneNumber is dialled through the platform's tel: request, printing any
            // exception. Otherwise request type 5 goes to the server, connecting first if needed.
            if (!this.phoneNumber.equals("")) {
                try {
                    MyMidlet.midlet.platformRequest(new StringBuffer("tel:").append(this.phoneNumber).toString());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else {
                if (!Client.getInstance().connected) {
                    GameScreen.showSimpleMessage(ConfigForm.getRankLabel());
                    ensureConnected();
                }
                else {
                    GameScreen.showSimpleMessage(ConfigForm.getScoreLabel());
                }
                CardService.getInstance().sendRequest((byte)5, null);
            }
        }
        if (commandId == 1007) {
            // Wipes every stored record, including the guest id and saved credentials.
            RecordStorage.clearAll();
        }
        if (commandId == 1008) {
            if (ServerSelectScreen.dataReady) {
                GameScreen.serverSelectScreen.onShow();
            }
            else {
                GameScreen.serverSelectScreen.showDownloadScreen();
            }
        }
        if (commandId == 2008) {
            // Switches to a typed account: the guest id is cleared and the trimmed fields are
            // saved for the next start before server selection opens.
            RecordStorage.saveString("userAo", "");
            RecordStorage.saveString("armyUser", this.userField.getText().trim());
            RecordStorage.saveString("armyPass", this.passField.getText().trim());
            // Server selection opens directly once its data is ready; otherwise the download
            // screen is shown first.
            if (ServerSelectScreen.dataReady) {
                GameScreen.serverSelectScreen.onShow();
            }
            else {
                GameScreen.serverSelectScreen.showDownloadScreen();
            }
        }
        if (commandId == 1001) {
            final ItemList list = new ItemList("menu");

            list.addElement(new MenuItem(ConfigForm.getSpeedLabel(), this, 1002, null));
            list.addElement(new MenuItem(ConfigForm.getRankTitle(), this, 1007, null));
            // The server choice appears only when there is more than one server name.
            if (ServerSelectScreen.serverNames.length > 1) {
                list.addElement(new MenuItem(ConfigForm.getShopTitle(), this, 1008, null));
            }
            GameScreen.menuHost.open(list);
        }
        if (commandId == 1009) {
            this.closing = true;
        }
        if (commandId == 1014) {
            final String s = (String)data;
            if (!Client.getInstance().connected) {
                ensureConnected();
            }
            GameScreen.showSimpleMessage(ConfigForm.getScoreLabel());
            CardService.getInstance().sendCode(s);
        }
        if (commandId == 1015) {
            GameScreen.showMessage(ConfigForm.getSelectAreaLabel());
        }
        if (commandId == 1016) {
            this.menuIndex = 1;
            this.userField.focused = false;
            this.passField.focused = true;
            if (!GameScreen.hasTouch) {
                this.rightButton = this.passField.command;
            }
            else {
                this.rightButton = null;
            }
            GameScreen.clearPopup();
        }
        // Like 1016 and 1019, but also clears the password text.
        if (commandId == 1018) {
            GameScreen.clearPopup();
            this.menuIndex = 1;
            this.passField.setText("");
            this.userField.focused = false;
            this.passField.focused = true;
            if (!GameScreen.hasTouch) {
                this.rightButton = this.passField.command;
            }
            else {
                this.rightButton = null;
            }
        }
        if (commandId == 1019) {
            GameScreen.clearPopup();
            this.menuIndex = 1;
            this.userField.focused = false;
            this.passField.focused = true;
            if (!GameScreen.hasTouch) {
                this.rightButton = this.passField.command;
            }
            else {
                this.rightButton = null;
            }
        }
        if (commandId == 8882) {
            GameScreen.clearPopup();
        }
        if (commandId == 4000) {
            this.submitRegistration(this.userField.getText());
        }
        if (commandId == 10021) {
            this.showLoginForm();
        }
        if (commandId == 3000) {
            GameScreen.showDialogWithButtons(ConfigForm.getPromptText(), new MenuItem(ConfigForm.getInfoLabel(), this, 10019, null), new MenuItem(ConfigForm.getNoOption(), this, 10020, null));
        }
        if (commandId == 3001) {
            // Disconnects, then switches to the registration form; the following onShow returns
            // focus to the user field.
            Client.getInstance().disconnect();
            this.showRegistration();
            this.onShow();
        }
        if (commandId == 3002) {
            MenuScreen.getInstance().openChangePasswordDialog();
        }
        if (commandId == 3003) {
            // Resets the fields before dropping the connection.
            this.onShow();
            Client.getInstance().disconnect();
        }
    }
}
