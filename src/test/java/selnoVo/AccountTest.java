package selnoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.ConfigForm;
import unnamed.LoginScreen;
import unnamed.MenuItem;
import unnamed.MenuScreen;
import unnamed.RecordStorage;

/**
 * Accounts against the stand-in: quick play, register a named account, log in, change the
 * password, log out, and a wrong password. Both tests share one game: the second goes on from the
 * named account that the first registers.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountTest {

    private static boolean registered;

    @Test
    public void a_registerLogInAndReachTheMenu() throws Exception {
        registerAndLogIn();
        assertSame(MenuScreen.instance, GameScreen.gameState);
        // the login's wait notice is gone
        assertNull(GameScreen.activePopup);
        assertEquals("Lan", MyMidlet.player.nameLabel);
        assertEquals("lan", RecordStorage.loadString("armyUser"));
        assertEquals("Pw1", RecordStorage.loadString("armyPass"));
        // the quick-play id is dropped once the account has a name
        assertEquals(null, RecordStorage.loadString("userAo"));
    }

    @Test
    public void b_changePasswordThenLogInWithTheNewOne() throws Exception {
        registerAndLogIn();
        // mismatch: the repeat differs, so a message and nothing sent
        accountMenu(1);
        enter("pw1");
        enter("pw2");
        enter("pw9");
        Harness.frames(20);
        assertSame(GameScreen.messageBox, GameScreen.activePopup);
        assertEquals(ConfigForm.getStartLabel(), text());
        Harness.press(Harness.FIRE);
        accountMenu(1);
        enter("Pw1");
        enter("Pw2");
        enter("Pw2");
        Harness.await("the server's answer", () -> "\u0110\u1ed5i m\u1eadt kh\u1ea9u th\u00e0nh c\u00f4ng.".equals(text()));
        Harness.press(Harness.FIRE);
        // log out: the login screen shows the remembered account
        accountMenu(0);
        Harness.await("the login screen", () -> GameScreen.gameState == LoginScreen.instance);
        LoginScreen login = LoginScreen.instance;
        assertEquals("lan", login.userField.getText());
        assertEquals("Pw1", login.passField.getText());
        // a tap on a field opens the phone's editor on its text; its OK returns to the screen
        Harness.frames(20);
        Harness.tap(login.passField.x + login.passField.width / 2, login.passField.y + login.passField.height / 2);
        Harness.await("the phone's editor", () -> Display.getDisplay(MyMidlet.midlet).getCurrent() instanceof TextBox);
        Harness.ok((TextBox) Display.getDisplay(MyMidlet.midlet).getCurrent(), "Pw1");
        Harness.await("the login screen", () -> Display.getDisplay(MyMidlet.midlet).getCurrent() == GameScreen.instance);
        // the old password is refused with the server's reason
        saveAndPlay();
        Harness.await("the refusal", () -> GameScreen.activePopup == GameScreen.messageBox && "Sai m\u1eadt kh\u1ea9u.".equals(text()));
        Harness.press(Harness.FIRE);
        Harness.press(Harness.DOWN);
        for (int i = 0; i < 3; i++)
            Harness.press(8);
        type("Pw2");
        saveAndPlay();
        Harness.await("the menu", () -> GameScreen.gameState == MenuScreen.instance && GameScreen.activePopup == null);
        assertEquals("Pw2", RecordStorage.loadString("armyPass"));
        // an empty entry warns and stays at the first prompt (the warning's hidden text equals the
        // hidden wait text, so GameScreen.showDialog shows it as a notice without a button)
        accountMenu(1);
        Object prompt = GameScreen.cardForm;
        Harness.press(Harness.FIRE);
        assertSame(GameScreen.messageBox, GameScreen.activePopup);
        assertSame(prompt, GameScreen.cardForm);
    }

    /** Play with no account, create the character, then register "lan" from the account menu and log in. */
    private static void registerAndLogIn() throws Exception {
        if (registered)
            return;
        registered = true;
        Harness.start();
        Harness.play();
        type("Lan");
        Harness.tap((MenuItem) Harness.field(GameScreen.gameState, "startButton"));
        Harness.await("the menu", () -> GameScreen.gameState == MenuScreen.instance);
        // a quick account's menu: register it
        accountMenu(1);
        Harness.await("the registration form", () -> GameScreen.gameState == LoginScreen.instance);
        Harness.press(Harness.FIRE);
        assertEquals("B\u1ea1n ch\u01b0a nh\u1eadp email ho\u1eb7c s\u1ed1 di \u0111\u1ed9ng.", text());
        Harness.press(Harness.FIRE);
        type("lan");
        Harness.press(Harness.FIRE);
        assertEquals(ConfigForm.getKeyLabel(), text());
        Harness.press(Harness.FIRE);
        Harness.press(Harness.DOWN);
        type("Pw1");
        Harness.press(Harness.FIRE);
        Harness.press(Harness.LEFT_SOFT);
        Harness.await("the account", () -> RecordStorage.loadString("userAo") == null && GameScreen.activePopup == null);
        // leaving the form logs in with it
        Harness.press(Harness.LEFT_SOFT);
        Harness.await("the menu", () -> GameScreen.gameState == MenuScreen.instance && MyMidlet.player != null
                && "lan".equals(RecordStorage.loadString("armyUser")));
        Harness.frames(10);
    }

    /** Opens the account menu (the fifth row of the main menu) and taps one of its tiles. */
    private static void accountMenu(int tile) throws Exception {
        int[] columnY = ((unnamed.MultiLevelMenu) Harness.field(MenuScreen.instance, "menuList")).columnY;
        Harness.tap(40, columnY[0] + 10 + 4 * 26 + 13);
        Harness.await("the account menu", () -> GameScreen.menuHost.active);
        Harness.frames(12);
        Harness.tap(GameScreen.menuHost.left + 60 * tile + 30, GameScreen.menuHost.top + 30);
        Harness.await("the choice", () -> !GameScreen.menuHost.active);
        Harness.frames(5);
    }

    /** Saves the account on the login screen (centre) and plays from the server screen. */
    private static void saveAndPlay() throws Exception {
        Harness.press(Harness.FIRE);
        Harness.await("the server screen", () -> GameScreen.gameState == GameScreen.serverSelectScreen);
        Harness.tap((MenuItem) Harness.field(GameScreen.serverSelectScreen, "playButton"));
    }

    /** Types into the prompt and confirms it. */
    private static void enter(String text) throws Exception {
        type(text);
        Harness.press(Harness.FIRE);
    }

    private static void type(String text) throws Exception {
        for (int i = 0; i < text.length(); i++) {
            Harness.keyDown(text.charAt(i));
            Harness.keyUp(text.charAt(i));
            Harness.frames(1);
        }
    }

    /** The text of the message box, its lines joined. */
    private static String text() throws Exception {
        String[] lines = (String[]) Harness.field(GameScreen.messageBox, "lines");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.length; i++)
            text.append(i == 0 ? "" : " ").append(lines[i]);
        return text.toString();
    }
}
