package selnoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.CardEntryDialog;
import unnamed.MenuItem;
import unnamed.MenuScreen;
import unnamed.MessageBanner;
import unnamed.MessageDialog;
import unnamed.SmsData;
import unnamed.TextBubble;

/**
 * Top-up from the main menu: by scratch card ("Nạp ngọc": the guide, the card form with its
 * empty-field focus rule, the server's refusal), by SMS (the server's prompt, sent through WMA), and
 * the server's info bubble with its link.
 */
public class TopUpTest {

    @BeforeClass
    public static void enterMainMenu() throws Exception {
        Harness.start();
        Harness.play();
        type("napngoc");
        Harness.tap((MenuItem) Harness.field(GameScreen.gameState, "startButton"));
        // the server's -62 adds the third row "Nạp ngọc"
        Harness.await("the main menu", () -> GameScreen.gameState == MenuScreen.instance && GameScreen.activePopup == null
                && MenuScreen.menuItems[MenuScreen.ITEM_1].length == 3);
    }

    /** Each test starts at the main menu, whatever a failed one left open. */
    @Before
    public void atTheMainMenu() throws Exception {
        GameScreen.clearPopup();
        GameScreen.menuHost.active = false;
        Harness.frames(5);
    }

    @Test
    public void cardTopUpReadsTheGuideFocusesTheEmptyFieldAndShowsTheRefusal() throws Exception {
        openCardTopUp();
        // the guide: the server's three lines, one dialog each, the last one closes
        tapTile(0);
        for (String line : GameScreen.promptTexts) {
            Harness.await("the guide line " + line, () -> GameScreen.activePopup == GameScreen.messageBox
                    && String.join(" ", lines()).equals(line));
            Harness.press(Harness.FIRE);
        }
        Harness.await("the guide closed", () -> GameScreen.activePopup == null);

        openCardTopUp();
        tapTile(1);
        Harness.await("the card form", () -> GameScreen.activePopup instanceof CardEntryDialog);
        CardEntryDialog form = (CardEntryDialog) GameScreen.activePopup;
        assertTrue(form.serialField.focused);
        // both empty: the card field takes the focus
        Harness.press(Harness.FIRE);
        assertTrue(form.cardField.focused);
        assertFalse(form.serialField.focused);
        // a tap opens the phone's editor, which takes a whole card code (longer than an int)
        Harness.tap(form.cardField.x + form.cardField.width / 2, form.cardField.y + form.cardField.height / 2);
        Harness.await("the phone's editor", () -> Display.getDisplay(MyMidlet.midlet).getCurrent() instanceof TextBox);
        TextBox editor = (TextBox) Display.getDisplay(MyMidlet.midlet).getCurrent();
        editor.setString("913572468024");
        Harness.ok(editor, "913572468024");
        Harness.await("the form", () -> Display.getDisplay(MyMidlet.midlet).getCurrent() == GameScreen.instance);
        assertEquals("913572468024", form.cardField.getText());
        // card filled, serial empty: the serial field takes the focus
        Harness.press(Harness.FIRE);
        assertSame(form, GameScreen.activePopup);
        assertTrue(form.serialField.focused);
        assertFalse(form.cardField.focused);
        type("12345");
        Harness.press(Harness.FIRE);
        Harness.await("the server's answer", () -> GameScreen.activePopup == GameScreen.messageBox
                && String.join(" ", lines()).contains("kh\u00f4ng h\u1ee3p l\u1ec7"));
        Harness.press(Harness.FIRE);
        Harness.await("the answer closed", () -> GameScreen.activePopup == null);
    }

    @Test
    public void smsPromptSendsThroughTheSendTaskWhichClosesIt() throws Exception {
        topUpRow(1);
        Harness.await("the SMS prompt", () -> GameScreen.activePopup == GameScreen.messageBox
                && GameScreen.messageBox.leftCommand != null);
        SmsData sms = (SmsData) GameScreen.messageBox.leftCommand.data;
        assertEquals("8785", sms.number);
        assertTrue(sms.text.startsWith("NAP "));
        // yes: the SMS reaches the server, then the send task's "sent" (1000) closes the prompt
        Harness.press(Harness.LEFT_SOFT);
        Harness.await("the send task's answer", () -> GameScreen.activePopup == null);
        assertEquals(java.util.Arrays.asList(sms.number + ": " + sms.text), Harness.server.smsReceived());
        assertFalse(MessageBanner.visible);
    }

    @Test
    public void infoBubbleOffersTheServersLinkAndCloses() throws Exception {
        topUpRow(0);
        Harness.await("the info bubble", () -> TextBubble.current != null && GameScreen.menuHost.active);
        MenuItem link = (MenuItem) ((java.util.Vector) Harness.field(GameScreen.menuHost, "items")).elementAt(0);
        assertSame(TextBubble.current, link.handler);
        assertEquals(1000, link.action);
        assertTrue(((String) link.data).startsWith("http://"));
        tapTile(1);
        Harness.await("the bubble closed", () -> TextBubble.current == null);
    }

    /** A row of the main menu's top-up column. */
    static void topUpRow(int row) throws Exception {
        if (MenuScreen.menuLevel == 0) tapRow(0, MenuScreen.ITEM_1);
        tapRow(1, row);
    }

    /** Main menu: the top-up column, then its third row "Nạp ngọc". */
    static void openCardTopUp() throws Exception {
        topUpRow(2);
        Harness.await("the top-up strip", () -> GameScreen.menuHost.active);
    }

    static void tapRow(int level, int row) throws Exception {
        Object menu = Harness.field(MenuScreen.instance, "menuList");
        Harness.await("column " + level, () -> ((String[][]) Harness.field(menu, "labels"))[level] != null);
        Harness.frames(30);
        int x = ((int[]) Harness.field(menu, "columnX"))[level] - (Integer) Harness.field(menu, "scrollPos") + 20;
        int y = ((int[]) Harness.field(menu, "columnY"))[level] + 10 + row * 26 + 13;
        Harness.tap(x, y);
        Harness.frames(15);
    }

    static void tapTile(int i) throws Exception {
        Harness.frames(30);
        Harness.tap(GameScreen.menuHost.left + i * 60 + 30, GameScreen.menuHost.top + 30);
        Harness.await("the strip closed", () -> !GameScreen.menuHost.active);
    }

    static String[] lines() throws Exception {
        return (String[]) Harness.field((MessageDialog) GameScreen.messageBox, "lines");
    }

    static void type(String text) throws Exception {
        for (int i = 0; i < text.length(); i++)
            Harness.press(text.charAt(i));
    }
}
