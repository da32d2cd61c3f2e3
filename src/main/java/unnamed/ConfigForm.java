/*
 * Provides a MIDP settings form for the shot-preview physics and a large set of fixed UI text
 * strings, all kept in static fields. The static initializer sets defaults and then overwrites
 * them from record 1 of a record store. The constructor builds the form from those statics,
 * itemStateChanged applies the gauge and preset choices as the user edits, and commandAction
 * validates the fields, stores them back into the statics, persists them through saveSettings and
 * then switches screens. drawTrajectory reads the same statics (gravity, powerScale, windFactor,
 * chargeLimit) to draw a predicted path, so a saved change shows on the next draw. commandAction
 * and itemStateChanged read the form's items by position, so they depend on the order in which the
 * constructor appends them.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import selnoVo.GameScreen;
import selnoVo.MyMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import javax.microedition.midlet.MIDlet;

/**
 * Serves as its own CommandListener and ItemStateListener, so all user input on the form comes
 * back into this class; the settings it edits are static so every instance and the static
 * drawTrajectory see the same values.
 */
public final class ConfigForm
extends Form
implements CommandListener, ItemStateListener {

    private static int spareValue = 0;
    /**
     * Each text is held as a one-element array, and the matching getter returns element 0; a
     * change to that element is seen by every caller of the getter.
     */
    private static String[] promptText = new String[]{""};
    private static String[] contactMissingMsg = new String[]{"B\u1ea1n ch\u01b0a nh\u1eadp email ho\u1eb7c s\u1ed1 di \u0111\u1ed9ng."};
    private static String[] keyLabel = new String[]{""};
    private static String[] hintText = new String[]{""};
    private static String[] cancelLabel = new String[]{""};
    private static String[] okLabel = new String[]{""};
    private static String[] backLabel = new String[]{""};
    private static String[] emptyText = new String[]{""};
    private static String[] noLabel = new String[]{"Kh\u00f4ng"};
    private static String[] updateHint = new String[]{"K\u00e9o xu\u1ed1ng \u0111\u1ec3 c\u1eadp nh\u1eadt th\u00eam"};
    private static String[] loadingText = new String[]{""};
    private static String[] modeLabel = new String[]{""};
    private static String[] sortLabel = new String[]{""};
    private static String[] pingLabel = new String[]{""};
    private static String[] silentLabel = new String[]{"Im l\u1eb7ng"};
    private static String[] fastLabel = new String[]{"Qua nhanh"};
    private static String[] speedLabel = new String[]{""};
    private static String[] speedSetting = new String[]{""};
    private static String[] volumeLabel = new String[]{""};
    /**
     * An exclusive choice (type 1) with four entries whose selected index is always presetIndex -
     * 1, both at construction and after itemStateChanged.
     */
    private ChoiceGroup presetChoice;
    /**
     * Subtracted from the vertical acceleration of every step in drawTrajectory; the default 2.5
     * set in the static block holds unless a saved record replaces it.
     */
    private static float gravity;
    /**
     * Multiplies each step's displacement in drawTrajectory, so 2.0 doubles the length of every
     * segment of the drawn path.
     */
    private static float powerScale;
    /**
     * Scales both wind components in drawTrajectory; 0 removes the wind's effect from the preview.
     */
    private static float windFactor;
    /**
     * Counts saves; saveSettings increments it and caps it at saveLimit + 1, and it is persisted,
     * so it keeps growing across runs until the cap.
     */
    private static int saveCount;
    /**
     * Gauge value in 0..100, passed as the light level in itemStateChanged; defaults to 100 and is
     * persisted with the other settings.
     */
    private static int vibrateLevel;
    /**
     * One-based preset number in 1..4, matching the choice group's index plus one; 1 means the
     * three float fields keep what the user typed.
     */
    private static int presetIndex;
    /**
     * Accepted only in 1..30 by commandAction and copied into soldier.maxCharge on every
     * drawTrajectory call.
     */
    private static int chargeLimit;
    /**
     * Not persisted; the threshold that saveCount is compared against in the constructor and in
     * commandAction.
     */
    private static int saveLimit;
    /**
     * Instance initializer, so it runs after the static block has loaded vibrateLevel; the gauge
     * starts at the saved level on a 0..100 scale.
     */
    private Gauge gauge = new Gauge(decode(""), true, 100, vibrateLevel);
    private static String[] mapLabel = new String[]{""};
    private static String[] teamLabel = new String[]{""};
    private static String[] rankLabel = new String[]{""};
    private static String[] scoreLabel = new String[]{""};
    private static String[] infoLabel = new String[]{""};
    private static String[] noOption = new String[]{"Kh\u00f4ng"};
    private static String[] nameLabel = new String[]{""};
    private static String[] titleLabel = new String[]{""};
    private static String[] infoTitle;
    private static String[] channelLabel;
    private static String[] regionLabel;
    private static String[] maxPlayersLabel;
    private static String[] roomLabel;
    private static String[] exitLabel;
    private static String[] inviteLabel;
    private static String[] statusText;
    private static String[] changePasswordLabel;
    private static String[] sendLabel;
    private static String[] chatLabel;
    private static String[] friendLabel;
    private static String[] itemLabel;
    private static String[] shopLabel;
    private static String[] questLabel;
    private static String[] equipLabel;
    private static String[] auctionLabel;
    private static String[] rankingLabel;
    private static String[] giftLabel;
    private static String[] profileLabel;
    private static String[] settingsLabel;
    private static String[] buyLabel;
    private static String[] sellLabel;
    private static String[] useLabel;
    private static String[] makeFriendsLabel;
    /**
     * A single row of 38 entries; getMatrixTable hands out that row itself.
     */
    private static String[][] matrixTable;
    private static String[] waitLabel;
    private static String[] startLabel;
    private static String[] joinLabel;
    private static String[] kickLabel;
    private static String[] readyLabel;
    private static String[] dropLabel;
    private static String[] leaveLabel;
    private static String[] giveUpLabel;
    private static String[] tradeLabel;
    private static String[] battleLabel;
    private static String[] arenaLabel;
    private static String[] guildLabel;
    private static String[] mailLabel;
    private static String[] hintLabel;
    private static String[] cannotKickMsg;
    private static String[] notEnoughMoneyMsg;
    private static String[] stockLabel;
    private static String[] craftLabel;
    private static String[] forgeLabel;
    private static String[] mountLabel;
    private static String[] petLabel;
    private static String[] skillLabel;
    private static String[] nickNotFoundMsg;
    private static String[] serverLabel;
    private static String[] zoneLabel;
    private static String[] chatWindowLabel;
    private static String[] worldLabel;
    private static String[] clanLabel;
    private static String[] homeLabel;
    private static String[] defaultLabel;
    private static String[] exitConfirmMsg;
    private static String[] sendOkMsg;
    private static String[] helpLabel;
    private static String[] tipLabel;
    private static String[] linkLabel;
    private static String[] battleLeaveMsg;
    private static String[] searchLabel;
    private static String[] filterLabel;
    private static String[] selectAreaLabel;
    private static String[] chooseRegionLabel;
    private static String[] orderLabel;
    private static String[] rewardLabel;
    private static String[] noticeLabel;
    private static String[] taskLabel;
    private static String[] eventLabel;
    private static String[] equipmentLabel;
    private static String[] bagLabel;
    private static String[] equipmentTitle;
    private static String[] rankTitle;
    private static String[] spawnLabel;
    private static String[] dropRateLabel;
    private static String[] arenaTitle;
    private static String[] guildTitle;
    private static String[] confirmSuffix;
    private static String[] shopTitle;
    private static String[] questTitle;
    private static String[] mailTitle;
    private static String[] helpTitle;
    private static String[] statusLabel;
    private static String[] giftTitle;
    /**
     * Two rows of two entries each; getOptionsTable returns only row 0.
     */
    private static String[][] optionsTable;
    private static String[] fallbackTitle;
    /**
     * Public and assigned once, as the last step of the static block.
     */
    public static String loadedText;

    static {
        // The defaults are set before the record is read, so an empty or unreadable store leaves
        // them in force.
        gravity = 2.5f;
        infoTitle = new String[]{"Th\u00f4ng tin"};
        channelLabel = new String[]{""};
        regionLabel = new String[]{""};
        maxPlayersLabel = new String[]{""};
        powerScale = 1.0f;
        roomLabel = new String[]{""};
        exitLabel = new String[]{"Tho\u00e1t"};
        inviteLabel = new String[]{""};
        statusText = new String[]{""};
        changePasswordLabel = new String[]{"\u0110\u1ed5i password"};
        sendLabel = new String[]{""};
        chatLabel = new String[]{""};
        friendLabel = new String[]{""};
        itemLabel = new String[]{""};
        shopLabel = new String[]{""};
        questLabel = new String[]{""};
        equipLabel = new String[]{""};
        auctionLabel = new String[]{""};
        rankingLabel = new String[]{""};
        giftLabel = new String[]{""};
        profileLabel = new String[]{""};
        settingsLabel = new String[]{""};
        buyLabel = new String[]{""};
        sellLabel = new String[]{""};
        useLabel = new String[]{""};
        windFactor = 2.0f;
        // Two entries, but getMakeFriendsLabel returns only element 0.
        makeFriendsLabel = new String[]{"", "Make friends"};
        matrixTable = new String[][]{{"", "", "", "",
                "", "", "", "",
                "", "", "",
                "", "", "",
                "", "", "",
                "", "", "",
                "", "", "",
                "", "", "", "", "",
                "", "", "", "",
                "", "", "", "", "", ""}};
        waitLabel = new String[]{""};
        startLabel = new String[]{""};
        joinLabel = new String[]{""};
        kickLabel = new String[]{""};
        readyLabel = new String[]{""};
        dropLabel = new String[]{""};
        leaveLabel = new String[]{""};
        giveUpLabel = new String[]{""};
        chargeLimit = 30;
        tradeLabel = new String[]{""};
        battleLabel = new String[]{""};
        arenaLabel = new String[]{""};
        guildLabel = new String[]{""};
        mailLabel = new String[]{""};
        hintLabel = new String[]{""};
        cannotKickMsg = new String[]{"Kh\u00f4ng th\u1ec3 kick v\u00ec ng\u01b0\u1eddi n\u00e0y \u0111\u00e3 s\u1eb5n s\u00e0ng"};
        notEnoughMoneyMsg = new String[]{"B\u1ea1n kh\u00f4ng th\u1ec3 s\u1eb5n s\u00e0ng do kh\u00f4ng \u0111\u1ee7 ti\u1ec1n"};
        stockLabel = new String[]{""};
        vibrateLevel = 100;
        craftLabel = new String[]{""};
        forgeLabel = new String[]{""};
        mountLabel = new String[]{""};
        petLabel = new String[]{""};
        skillLabel = new String[]{""};
        nickNotFoundMsg = new String[]{"Kh\u00f4ng t\u00ecm th\u1ea5y nick b\u1ea1n v\u1eeba nh\u1eadp"};
        serverLabel = new String[]{""};
        zoneLabel = new String[]{""};
        chatWindowLabel = new String[]{""};
        worldLabel = new String[]{""};
        clanLabel = new String[]{""};
        homeLabel = new String[]{""};
        defaultLabel = new String[]{""};
        exitConfirmMsg = new String[]{"B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t ra kh\u00f4ng ?"};
        sendOkMsg = new String[]{"G\u1eedi tin nh\u1eafn th\u00e0nh c\u00f4ng"};
        helpLabel = new String[]{""};
        tipLabel = new String[]{""};
        linkLabel = new String[]{""};
        battleLeaveMsg = new String[]{"B\u1ea1n kh\u00f4ng th\u1ec3 r\u1eddi tr\u1eadn chi\u1ebfn khi \u0111ang s\u1eb5n s\u00e0ng"};
        searchLabel = new String[]{""};
        presetIndex = 1;
        filterLabel = new String[]{""};
        selectAreaLabel = new String[]{""};
        chooseRegionLabel = new String[]{"Ch\u1ecdn khu v\u1ef1c"};
        orderLabel = new String[]{""};
        rewardLabel = new String[]{""};
        noticeLabel = new String[]{""};
        taskLabel = new String[]{""};
        eventLabel = new String[]{""};
        equipmentLabel = new String[]{"Trang b\u1ecb"};
        saveLimit = 10;
        bagLabel = new String[]{""};
        equipmentTitle = new String[]{"Trang b\u1ecb"};
        rankTitle = new String[]{""};
        spawnLabel = new String[]{""};
        dropRateLabel = new String[]{""};
        arenaTitle = new String[]{""};
        guildTitle = new String[]{""};
        confirmSuffix = new String[]{" kh\u00f4ng?"};
        shopTitle = new String[]{""};
        questTitle = new String[]{""};
        mailTitle = new String[]{""};
        helpTitle = new String[]{""};
        statusLabel = new String[]{""};
        giftTitle = new String[]{""};
        optionsTable = new String[][]{{"", ""}, {"High", ""}};
        fallbackTitle = new String[]{""};
        // Saved settings: three floats followed by four ints, in the order written by saveSettings()
        try {
            // Opened with create set to true, so the store exists after this call; when it holds
            // no records, the defaults above stay unchanged.
            RecordStore recordStore = RecordStore.openRecordStore(decode(""), true);
            if (recordStore.getNumRecords() != 0) {
                // Record 1 is the one saveSettings adds on first save; the reads below must follow
                // saveSettings' write order exactly (three floats, then four ints, 28 bytes).
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(recordStore.getRecord(1));
                DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                // Fields are assigned one by one, so a short record throws part way through, and
                // the fields already read keep their new values while the rest keep their
                // defaults; the empty catch below swallows that.
                gravity = dataInputStream.readFloat();
                powerScale = dataInputStream.readFloat();
                windFactor = dataInputStream.readFloat();
                chargeLimit = dataInputStream.readInt();
                vibrateLevel = dataInputStream.readInt();
                saveCount = dataInputStream.readInt();
                presetIndex = dataInputStream.readInt();
                dataInputStream.close();
                byteArrayInputStream.close();
            }
            recordStore.closeRecordStore();
        } catch (Exception exception) {
        }
        // Runs outside the try, so it is set whether or not loading succeeded.
        loadedText = decode("");
    }

    /**
     * Every getter in this class returns element 0 of its array, so callers always get the first
     * string even where an array holds more.
     */
    public static final String getStatusLabel() {
        return statusLabel[0];
    }

    public static final String getHelpTitle() {
        return helpTitle[0];
    }

    public static final String getPromptText() {
        return promptText[0];
    }

    public static final String getShopTitle() {
        return shopTitle[0];
    }

    public static final String getArenaTitle() {
        return arenaTitle[0];
    }

    public static final String getGuildTitle() {
        return guildTitle[0];
    }

    public static final String getConfirmSuffix() {
        return confirmSuffix[0];
    }

    public static final String getDropRateLabel() {
        return dropRateLabel[0];
    }

    public static final String getSpawnLabel() {
        return spawnLabel[0];
    }

    public static final String getRankTitle() {
        return rankTitle[0];
    }

    public static final String getEquipmentTitle() {
        return equipmentTitle[0];
    }

    /**
     * Serializes the current statics into one record: 3 floats and 4 ints, in the order the static
     * block reads them back.
     */
    private void saveSettings() {
        ++saveCount;
        // Caps the count at saveLimit + 1; with saveLimit 10, the 11th save stores 11 and every
        // later save keeps storing 11, which is exactly the "greater than saveLimit" state the
        // other checks test for.
        if (saveCount > saveLimit) {
            saveCount = saveLimit + 1;
        }
        byte[] data = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeFloat(gravity);
            dataOutputStream.writeFloat(powerScale);
            dataOutputStream.writeFloat(windFactor);
            dataOutputStream.writeInt(chargeLimit);
            dataOutputStream.writeInt(vibrateLevel);
            dataOutputStream.writeInt(saveCount);
            dataOutputStream.writeInt(presetIndex);
            // Flushed and closed before toByteArray so that every written value is in the buffer.
            dataOutputStream.flush();
            dataOutputStream.close();
            byteArrayOutputStream.flush();
            RecordStore recordStore = RecordStore.openRecordStore(decode(""), true);
            data = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            // The first save adds a record, which becomes id 1 in a new store; later saves
            // overwrite id 1 in place, so the store never grows past one record.
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(data, 0, data.length);
            } else {
                recordStore.setRecord(1, data, 0, data.length);
            }
            recordStore.closeRecordStore();
        } catch (Exception exception) {
        }
    }

    public static final String getBagLabel() {
        return bagLabel[0];
    }

    public static final String getEquipmentLabel() {
        return equipmentLabel[0];
    }

    public static final String getTaskLabel() {
        return taskLabel[0];
    }

    public static final String getEventLabel() {
        return eventLabel[0];
    }

    public static final String getRewardLabel() {
        return rewardLabel[0];
    }

    public static final String getNoticeLabel() {
        return noticeLabel[0];
    }

    public static final String getOrderLabel() {
        return orderLabel[0];
    }

    public static final String getChooseRegionLabel() {
        return chooseRegionLabel[0];
    }

    public static final String getSelectAreaLabel() {
        return selectAreaLabel[0];
    }

    public static final String getFilterLabel() {
        return filterLabel[0];
    }

    public static final String getClanLabel() {
        return clanLabel[0];
    }

    public static final String getSearchLabel() {
        return searchLabel[0];
    }

    public static final String getBattleLeaveMsg() {
        return battleLeaveMsg[0];
    }

    public static final String getLinkLabel() {
        return linkLabel[0];
    }

    public static final String getTipLabel() {
        return tipLabel[0];
    }

    public static final String getSendOkMsg() {
        return sendOkMsg[0];
    }

    public static final String getHelpLabel() {
        return helpLabel[0];
    }

    public static final String getExitConfirmMsg() {
        return exitConfirmMsg[0];
    }

    public static final String getHomeLabel() {
        return homeLabel[0];
    }

    public static String getDefaultLabel() {
        return defaultLabel[0];
    }

    public static final String getChatWindowLabel() {
        return chatWindowLabel[0];
    }

    public static final String getWorldLabel() {
        return worldLabel[0];
    }

    public static final String getServerLabel() {
        return serverLabel[0];
    }

    public static final String getZoneLabel() {
        return zoneLabel[0];
    }

    public static final String getNickNotFoundMsg() {
        return nickNotFoundMsg[0];
    }

    // Shifts every character down by 556
    private static String decode(String string) {
        // Builds the result one char at a time; for example, code 1000 becomes 444, and a code
        // below 556 wraps around through the char cast, so 100 becomes 65080.
        StringBuffer stringBuffer = new StringBuffer();
        byte[] bytes = string.getBytes();
        for (int i = 0; i < bytes.length; ++i) {
            int n = string.charAt(i);
            stringBuffer.append((char)(n - 556));
        }
        return new String(stringBuffer);
    }

    /**
     * Items are appended in a fixed order: 0 charge text field, 1 preset choice, 2 gravity, 3
     * power scale, 4 wind factor, 5 gauge; itemStateChanged and commandAction cast get(0) and
     * get(2..4) to TextField based on this order.
     */
    public ConfigForm() {
        super("config");
        String[] stringArray = new String[]{decode(""), decode(""), decode(""), decode("")};
        this.presetChoice = new ChoiceGroup(decode(""), 1, stringArray, null);
        // presetIndex must be in 1..4 here, because setSelectedIndex throws for an index outside
        // the four entries.
        this.presetChoice.setSelectedIndex(presetIndex - 1, true);
        // Max size 2 with constraint 2 (NUMERIC) allows at most two digits, which covers the
        // accepted range 1..30.
        super.append(new TextField(decode(""), String.valueOf(chargeLimit), 2, 2));
        super.append(this.presetChoice);
        // Max size 10 with constraint 5 (DECIMAL); the Float wrapper gives text such as "2.5" for
        // the default gravity.
        super.append(new TextField(decode(""), String.valueOf(new Float(gravity)), 10, 5));
        super.append(new TextField(decode(""), String.valueOf(new Float(powerScale)), 10, 5));
        super.append(new TextField(decode(""), String.valueOf(new Float(windFactor)), 10, 5));
        super.append(gauge);
        // Command type 4 is OK and type 2 is BACK; commandAction saves only on the OK type.
        super.addCommand(new Command(decode(""), 4, 1));
        super.addCommand(new Command(decode(""), 2, 1));
        // Checks the same condition as the end of commandAction; when it holds, the items are
        // replaced by one string, while deleteAll leaves the commands already added, so the form
        // then carries four commands.
        if (!((MIDlet) MyMidlet.midlet).getAppProperty(decode("")).equals(decode("")) && saveCount > saveLimit) {
            this.deleteAll();
            this.append(String.valueOf(decode("")) + ((MIDlet) MyMidlet.midlet).getAppProperty(decode("")) + decode(""));
            this.addCommand(new Command(decode(""), 4, 1));
            this.addCommand(new Command(decode(""), 2, 1));
        }
        // Registering both listeners last means no callback fires while the items are still being
        // added.
        this.setCommandListener(this);
        this.setItemStateListener(this);
    }

    public static final String getSkillLabel() {
        return skillLabel[0];
    }

    public static final String getGiftTitle() {
        return giftTitle[0];
    }

    public static final String getPetLabel() {
        return petLabel[0];
    }

    public static final String getMountLabel() {
        return mountLabel[0];
    }

    public static final String getForgeLabel() {
        return forgeLabel[0];
    }

    public static final String getCraftLabel() {
        return craftLabel[0];
    }

    public static final String getStockLabel() {
        return stockLabel[0];
    }

    public static final String getNotEnoughMoneyMsg() {
        return notEnoughMoneyMsg[0];
    }

    public static final String getCannotKickMsg() {
        return cannotKickMsg[0];
    }

    public static final String getHintLabel() {
        return hintLabel[0];
    }

    public static final String getMailLabel() {
        return mailLabel[0];
    }

    public static final String getTradeLabel() {
        return tradeLabel[0];
    }

    @Override
    public void itemStateChanged(Item item) {
        // Reads the gauge on every item change, not only when the gauge moved, so the light level
        // is reapplied for any edit.
        vibrateLevel = this.gauge.getValue();
        try {
            // Probes for the Nokia UI class first, so on devices without it the light call is
            // skipped instead of failing; light 0 is the display backlight, and the level is
            // 0..100.
            Class.forName("com.nokia.mid.ui.DeviceControl");
            DeviceControl.setLights(0, vibrateLevel);
        } catch (ClassNotFoundException classNotFoundException) {
        }
        // Maps the choice index 0..3 to presetIndex 1..4; presets 2 to 4 overwrite fields 2, 3 and
        // 4, and preset 2 restores the static defaults of 2.5, 1.0 and 2.0.
        switch (this.presetChoice.getSelectedIndex()) {
            case 0: {
                presetIndex = 1;
                break;
            }
            // Because this switch runs for every item change, an edit to fields 2 to 4 while
            // presets 2 to 4 are selected is immediately reset; for example, typing 3.0 into
            // gravity with preset 3 selected puts back "2.0".
            case 1: {
                presetIndex = 2;
                ((TextField)this.get(2)).setString("2.5");
                ((TextField)this.get(3)).setString("1.0");
                ((TextField)this.get(4)).setString("2.0");
                break;
            }
            case 2: {
                presetIndex = 3;
                ((TextField)this.get(2)).setString("2.0");
                ((TextField)this.get(3)).setString("1.5");
                ((TextField)this.get(4)).setString("1.25");
                break;
            }
            case 3: {
                presetIndex = 4;
                ((TextField)this.get(2)).setString("1.5");
                ((TextField)this.get(3)).setString("1.25");
                ((TextField)this.get(4)).setString("1.45");
                break;
            }
            // getSelectedIndex returns -1 when nothing is selected, and then presetIndex keeps its
            // previous value.
            default:
                break;
        }
    }

    public static final String getBattleLabel() {
        return battleLabel[0];
    }

    public static final String getArenaLabel() {
        return arenaLabel[0];
    }

    public static final String getGuildLabel() {
        return guildLabel[0];
    }

    public static final String getDropLabel() {
        return dropLabel[0];
    }

    public static final String getLeaveLabel() {
        return leaveLabel[0];
    }

    // Draws the predicted shot path (100 steps) and the aiming line
    public static void drawTrajectory(Graphics2 g, Soldier soldier) {
        // The wind angle is in degrees, as the Math.toRadians calls below require.
        int angle = TrainingScreen.windAngle;
        // Pushes the current limit into the soldier on every draw, so a limit saved from the form
        // takes effect at the next frame.
        soldier.maxCharge = chargeLimit;
        g.setColor(16711680);
        float x = soldier.posX;
        // The path starts 11 pixels above the soldier's position, the same point the aiming line
        // uses at the end.
        float y = soldier.posY - 11;
        float nextX = 0.0f;
        float nextY = 0.0f;
        float velX = soldier.aimOffsetX;
        float velY = soldier.aimOffsetY;
        // The wind is resolved into x and y components scaled by windFactor / 100; for example,
        // angle 0, windPower 50 and windFactor 2.0 give accelX 1.0, and with gravity 2.5 they give
        // accelY -2.5.
        float accelX = (float)(Math.cos(Math.toRadians(angle)) * TrainingScreen.windPower * windFactor / 100.0);
        float accelY = (float)(Math.sin(Math.toRadians(angle)) * TrainingScreen.windPower * windFactor / 100.0 - gravity);
        g.setColor(255);
        // Draws 100 segments; each step moves by velocity plus half the acceleration, the exact
        // distance under constant acceleration, and the result is then scaled by powerScale.
        for (int step = 0; step < 100; step++) {
            nextX = x + (velX + accelX / 2.0f) * powerScale;
            // Subtracted because screen y grows downward; with velY 10, accelY -2.5 and powerScale
            // 1, the first step rises 8.75 pixels and velY drops to 7.5.
            nextY = y - (velY + accelY / 2.0f) * powerScale;
            velX += accelX;
            velY += accelY;
            // The int casts truncate each endpoint toward zero, so segments can be off by up to a
            // pixel from the float path.
            g.drawLine((int)x, (int)y, (int)nextX, (int)nextY);
            x = nextX;
            y = nextY;
        }
        g.setColor(16711680);
        // The aiming line runs from the same start point, along the aim offsets scaled by 100, in
        // integer pixels.
        g.drawLine(soldier.posX, soldier.posY - 11, soldier.posX + soldier.aimOffsetX * 100, soldier.posY - 11 - soldier.aimOffsetY * 100);
    }

    public static final String getGiveUpLabel() {
        return giveUpLabel[0];
    }

    public static final String getJoinLabel() {
        return joinLabel[0];
    }

    public static final String getKickLabel() {
        return kickLabel[0];
    }

    public static final String getReadyLabel() {
        return readyLabel[0];
    }

    public static final String getNoOption() {
        return noOption[0];
    }

    public static final String getInfoLabel() {
        return infoLabel[0];
    }

    /**
     * Returns the row array itself rather than a copy, so a caller that writes into it changes
     * what every later caller gets.
     */
    public static final String[] getOptionsTable() {
        return optionsTable[0];
    }

    public static final String getStartLabel() {
        return startLabel[0];
    }

    public static final String getChangePasswordLabel() {
        return changePasswordLabel[0];
    }

    public static final String getEquipLabel() {
        return equipLabel[0];
    }

    public static final String getMaxPlayersLabel() {
        return maxPlayersLabel[0];
    }

    public static final String getSilentLabel() {
        return silentLabel[0];
    }

    public static final String getWaitLabel() {
        return waitLabel[0];
    }

    public static final String getFallbackTitle() {
        return fallbackTitle[0];
    }

    /**
     * Like getOptionsTable, hands out the shared row array, so writes by callers are seen
     * everywhere.
     */
    public static final String[] getMatrixTable() {
        return matrixTable[0];
    }

    public static final String getMakeFriendsLabel() {
        return makeFriendsLabel[0];
    }

    public static final String getBuyLabel() {
        return buyLabel[0];
    }

    public static final String getSellLabel() {
        return sellLabel[0];
    }

    public static final String getUseLabel() {
        return useLabel[0];
    }

    public static final String getSettingsLabel() {
        return settingsLabel[0];
    }

    public static final String getProfileLabel() {
        return profileLabel[0];
    }

    public static final String getRankingLabel() {
        return rankingLabel[0];
    }

    public static final String getGiftLabel() {
        return giftLabel[0];
    }

    public static String getPingLabel() {
        return pingLabel[0];
    }

    public static String getFastLabel() {
        return fastLabel[0];
    }

    public static String getSpeedLabel() {
        return speedLabel[0];
    }

    public static String getSpeedSetting() {
        return speedSetting[0];
    }

    public static String getVolumeLabel() {
        return volumeLabel[0];
    }

    public static String getMapLabel() {
        return mapLabel[0];
    }

    public static String getTeamLabel() {
        return teamLabel[0];
    }

    public static String getRankLabel() {
        return rankLabel[0];
    }

    public static String getScoreLabel() {
        return scoreLabel[0];
    }

    public static String getNameLabel() {
        return nameLabel[0];
    }

    public static String getTitleLabel() {
        return titleLabel[0];
    }

    public static String getInfoTitle() {
        return infoTitle[0];
    }

    public static String getChannelLabel() {
        return channelLabel[0];
    }

    public static String getRegionLabel() {
        return regionLabel[0];
    }

    public static String getRoomLabel() {
        return roomLabel[0];
    }

    public static String getExitLabel() {
        return exitLabel[0];
    }

    public static String getInviteLabel() {
        return inviteLabel[0];
    }

    public static String getStatusText() {
        return statusText[0];
    }

    public static String getSendLabel() {
        return sendLabel[0];
    }

    public static String getChatLabel() {
        return chatLabel[0];
    }

    public static String getFriendLabel() {
        return friendLabel[0];
    }

    public static String getItemLabel() {
        return itemLabel[0];
    }

    public static String getShopLabel() {
        return shopLabel[0];
    }

    public static String getQuestLabel() {
        return questLabel[0];
    }

    public static String getAuctionLabel() {
        return auctionLabel[0];
    }

    public static String getModeLabel() {
        return modeLabel[0];
    }

    public static String getSortLabel() {
        return sortLabel[0];
    }

    public static String getQuestTitle() {
        return questTitle[0];
    }

    public static String getMailTitle() {
        return mailTitle[0];
    }

    public static String getContactMissingMsg() {
        return contactMissingMsg[0];
    }

    public static String getKeyLabel() {
        return keyLabel[0];
    }

    public static String getHintText() {
        return hintText[0];
    }

    public static String getCancelLabel() {
        return cancelLabel[0];
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        // Only the OK type validates and saves; BACK skips straight to the trial check below,
        // leaving the statics unchanged.
        if (command.getCommandType() == 4) {
            TextField textField = (TextField)this.get(0);
            // An empty or partial number (a lone sign or dot) counts as out of range.
            int n = 0;
            try {
                n = Integer.parseInt(textField.getString());
            } catch (NumberFormatException exception) {
            }
            // Accepts 1..30; zero, negatives and unparseable text (left at 0) all land here, and
            // an Alert timeout of -2 (Alert.FOREVER) keeps the alert up until the user dismisses
            // it, then returns to this form.
            if (n <= 0 || n > 30) {
                Alert alert = new Alert(decode(""), decode(""), null, AlertType.ERROR);
                alert.setTimeout(-2);
                Display.getDisplay(MyMidlet.midlet).setCurrent(alert, displayable);
                return;
            }
            // -1 sentinels: if a parse fails, that field and any after it stay at -1, so a single
            // bad field fails the check below; zero passes for all three.
            float f = -1.0f;
            float f2 = -1.0f;
            float f3 = -1.0f;
            try {
                textField = (TextField)this.get(2);
                f = Float.parseFloat(textField.getString());
                textField = (TextField)this.get(3);
                f2 = Float.parseFloat(textField.getString());
                textField = (TextField)this.get(4);
                f3 = Float.parseFloat(textField.getString());
            } catch (NumberFormatException exception) {
            }
            if (f < 0.0f || f2 < 0.0f || f3 < 0.0f) {
                Alert alert = new Alert(decode(""), decode(""), null, AlertType.ERROR);
                alert.setTimeout(-2);
                Display.getDisplay(MyMidlet.midlet).setCurrent(alert, displayable);
                return;
            }
            // The statics are assigned only after every check passes, so a rejected form leaves
            // the previous settings in force; presetIndex and vibrateLevel were already updated by
            // itemStateChanged and are saved along with them.
            gravity = f;
            powerScale = f2;
            windFactor = f3;
            chargeLimit = n;
            this.saveSettings();
        }
        // Evaluated after saveSettings, so the save that pushes saveCount from 10 to 11 triggers
        // this branch on that same press.
        if (!((MIDlet) MyMidlet.midlet).getAppProperty(decode("")).equals(decode("")) && saveCount > saveLimit) {
            // The platform request and exit are attempted together; if either throws, the
            // exception is swallowed and the method still returns without changing the displayed
            // screen.
            try {
                ((MIDlet) MyMidlet.midlet).platformRequest(decode(""));
                ((MIDlet) MyMidlet.midlet).notifyDestroyed();
            } catch (Exception exception) {
            }
            return;
        }
        // The normal exit path, reached after a successful save or after BACK.
        Display.getDisplay(MyMidlet.midlet).setCurrent(GameScreen.instance);
    }

    public static String getOkLabel() {
        return okLabel[0];
    }

    public static String getBackLabel() {
        return backLabel[0];
    }

    public static String getEmptyText() {
        return emptyText[0];
    }

    public static String getNoLabel() {
        return noLabel[0];
    }

    public static String getUpdateHint() {
        return updateHint[0];
    }

    public static String getLoadingText() {
        return loadingText[0];
    }

    // Labels the screens ask for that the table above lacked, in plain text.
    private static String[] deleteLabel = new String[]{"X\u00f3a"};
    /**
     * Unlike most earlier labels, these arrays hold literal text that their getters below return
     * directly.
     */
    private static String[] deleteAllLabel = new String[]{"X\u00f3a h\u1ebft"};
    private static String[] replyLabel = new String[]{"Tr\u1ea3 l\u1eddi"};
    private static String[] addFriendLabel = new String[]{"K\u1ebft b\u1ea1n"};
    private static String[] removeFriendLabel = new String[]{"H\u1ee7y k\u1ebft b\u1ea1n"};
    private static String[] goldLabel = new String[]{"v\u00e0ng"};
    private static String[] diamondLabel = new String[]{"ng\u1ecdc"};
    private static String[] buyPromptPrefix = new String[]{"B\u1ea1n c\u00f3 mu\u1ed1n mua "};
    private static String[] priceText = new String[]{" v\u1edbi gi\u00e1 "};
    private static String[] roomTitle = new String[]{"Ph\u00f2ng"};
    private static String[] requestSentText = new String[]{"\u0110\u00e3 g\u1eedi y\u00eau c\u1ea7u"};
    private static String[] moneyLimitLabel = new String[]{"S\u1ed1 ti\u1ec1n t\u1ed1i \u0111a: "};
    private static String[] finishLabel = new String[]{"Xong"};

    /**
     * These getters, like the earlier ones, return element 0 of private arrays that no code in
     * this class reassigns, so each call yields the same string.
     */
    public static String getDeleteLabel() {
        return deleteLabel[0];
    }

    public static String getDeleteAllLabel() {
        return deleteAllLabel[0];
    }

    public static String getReplyLabel() {
        return replyLabel[0];
    }

    public static String getAddFriendLabel() {
        return addFriendLabel[0];
    }

    public static String getRemoveFriendLabel() {
        return removeFriendLabel[0];
    }

    public static String getGoldLabel() {
        return goldLabel[0];
    }

    public static String getDiamondLabel() {
        return diamondLabel[0];
    }

    public static String getBuyPromptPrefix() {
        return buyPromptPrefix[0];
    }

    public static String getPriceText() {
        return priceText[0];
    }

    public static String getRoomTitle() {
        return roomTitle[0];
    }

    public static String getRequestSentText() {
        return requestSentText[0];
    }

    public static String getMoneyLimitLabel() {
        return moneyLimitLabel[0];
    }

    /**
     * The last getter follows the same pattern: one array, element 0, and no fallback if the array
     * is replaced.
     */
    public static String getFinishLabel() {
        return finishLabel[0];
    }
}
