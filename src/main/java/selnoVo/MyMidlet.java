package selnoVo;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ActionListener;
import unnamed.Client;
import unnamed.DialogHandler;
import unnamed.GameMessageHandler;
import unnamed.Soldier;

/**
 * The MIDlet: creates the canvas once, wires the network handlers and shows the canvas. The
 * statics hold what the screens share about the session.
 */
public class MyMidlet extends MIDlet implements ActionListener {

    public static MyMidlet midlet;

    public static Soldier player;
    public static boolean online;
    public static String host;
    public static int port;
    public static String serverKey;
    public static boolean firstLogin;
    public static byte provider;
    public static String agent;
    public static boolean reconnect;
    public static boolean unlocked;

    protected void startApp() {
        if (midlet == null) {
            midlet = this;
            Client.getInstance().handler = GameMessageHandler.getInstance();
            GameMessageHandler.setHandler(DialogHandler.getInstance());
            new GameScreen();
        }
        Display.getDisplay(this).setCurrent(GameScreen.instance);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public static void exit() {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    /**
     * The settings dialog asks the user to start the game again, so the game quits.
     */
    public static void restartApp() {
        exit();
    }

    /**
     * 1000 and 1001 are the sent and failed answers of SmsSendTask: both close the popup.
     */
    public void onCommand(int id, Object data) {
        GameScreen.clearPopup();
    }
}
