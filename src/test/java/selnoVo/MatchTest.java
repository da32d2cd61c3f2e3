package selnoVo;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import unnamed.*;

/**
 * The training match against the computer, by touch: the battle menu's settings entry, one turn
 * (move, aim, charge, fire, hit, next turn) and the skip of a turn. The methods share one match.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchTest {

    static Soldier me, cpu;
    static int w, h;

    /** Quick-play account, character creation, main menu, battle row, training row, first turn. */
    @BeforeClass
    public static void startTraining() throws Exception {
        toMenu();
        tapMenu(0, 0);
        tapMenu(1, 3);
        Harness.await("the match", () -> GameScreen.gameState == TrainingScreen.instance);
        Harness.await("my turn", () -> PlayerManager.currentIndex == TrainingScreen.playerSlot && PlayerManager.getActivePlayer().canAct
                && !TrainingScreen.instance.entryDropActive);
        me = PlayerManager.getActivePlayer();
        cpu = PlayerManager.players[1 - TrainingScreen.playerSlot];
        w = GameScreen.screenWidth;
        h = GameScreen.screenHeight;
        closeDialogs();
    }

    static void toMenu() throws Exception {
        Harness.start();
        Harness.play();
        Harness.frames(5);
        ((Avatar) Harness.field(GameScreen.gameState, "nameField")).setText("Tester");
        // the gun row until the first gun (part 57, a one-bar gun)
        Object clothes = GameScreen.gameState;
        int rowX = (Integer) Harness.field(clothes, "panelX") + (Integer) Harness.field(clothes, "panelWidth") - 92 + 38;
        int rowY = (Integer) Harness.field(clothes, "panelY") + 40 + 2 * 28 + 12;
        for (int k = 0; k < 10 && ((int[]) Harness.field(clothes, "optionIndices"))[2] != 0; k++)
            Harness.tap(rowX, rowY);
        Harness.tap((MenuItem) Harness.field(GameScreen.gameState, "startButton"));
        Harness.await("the main menu", () -> GameScreen.gameState == MenuScreen.instance && GameScreen.activePopup == null);
    }

    /** Taps a row of a column of the main menu. */
    static void tapMenu(int level, int row) throws Exception {
        Object menu = Harness.field(MenuScreen.instance, "menuList");
        Harness.frames(20);
        int x = ((int[]) Harness.field(menu, "columnX"))[level] - (Integer) Harness.field(menu, "scrollPos") + 48;
        int y = ((int[]) Harness.field(menu, "columnY"))[level] + 10 + row * 26 + 13;
        Harness.tap(x, y);
        Harness.frames(15);
    }

    /** Closes the dialogs of the match (the tutorial's hints) by their button. */
    static void closeDialogs() throws Exception {
        for (int k = 0; k < 10; k++) {
            Harness.frames(3);
            if (!(GameScreen.activePopup instanceof MessageDialog) || GameScreen.activePopup.centerCommand == null)
                return;
            Harness.tap(GameScreen.activePopup.centerCommand);
        }
    }

    static void hold(int x, int y, int frames) throws Exception {
        Harness.pointerDown(x, y);
        Harness.frames(frames);
        Harness.pointerUp(x, y);
        Harness.frames(3);
    }

    /**
     * Where a shot of that angle and charge first meets the target's body or the ground: the path
     * of ConfigForm.drawTrajectory (the 50 px barrel vector is the full charge of 30) with the
     * wind of message 25, stepped pixel by pixel. The miss in x, or MAX_VALUE in the ground first.
     */
    static int miss(int angle, int power) throws Exception {
        int windX = TrainingScreen.windSpeed, windY = (Integer) Harness.field(TrainingScreen.instance, "windDirection");
        double vx = 50 * power / 30.0 * Math.cos(Math.toRadians(angle)), vy = -50 * power / 30.0 * Math.sin(Math.toRadians(angle));
        double ax = windX * 2 / 100.0, ay = windY * 2 / 100.0 + 2.5, px = me.posX, py = me.posY - 11;
        for (int step = 0; step < 300 && py < 1000; step++) {
            double nx = px + vx + ax / 2, ny = py + vy + ay / 2;
            vx += ax;
            vy += ay;
            for (int k = 1; k <= 50; k++) {
                double qx = px + (nx - px) * k / 50, qy = py + (ny - py) * k / 50;
                if (Math.abs(qx - cpu.posX) <= 15 && qy >= cpu.posY - 40 && qy <= cpu.posY + 5)
                    return 0;
                if (TrainingScreen.mapManager.collidesAt((int) qx, (int) qy))
                    return Math.abs(qx - cpu.posX) < 20 ? (int) Math.abs(qx - cpu.posX) : Integer.MAX_VALUE;
            }
            px = nx;
            py = ny;
        }
        return Integer.MAX_VALUE;
    }

    /** The smallest charge (2..30) that lands on the target at the soldier's angle, or -1. */
    static int powerToHit() throws Exception {
        for (int power = 2; power <= 30; power++)
            if (miss(me.angle, power) < 20)
                return power;
        return -1;
    }

    @Test
    public void a_battleMenuEntryReachesTheSettingsFormsLicenceCheck() throws Exception {
        MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        List<String> asked = new ArrayList<String>();
        MIDletBridge.setMicroEmulator((MicroEmulator) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getAppProperty"))
                        asked.add((String) args[0]);
                    return method.invoke(emulator, args);
                }));
        try {
            Harness.press(Harness.RIGHT_SOFT);
            Harness.await("the battle menu", () -> GameScreen.menuHost.active);
            Harness.frames(10);
            // Camera, then the settings entry (its label is a hidden string)
            Harness.tap((Integer) Harness.field(GameScreen.menuHost, "left") + 90, (Integer) Harness.field(GameScreen.menuHost, "top") + 30);
            Harness.await("the menu to close", () -> !GameScreen.menuHost.active);
            Harness.frames(5);
        } finally {
            MIDletBridge.setMicroEmulator(emulator);
        }
        // the form's constructor asks for the hidden property name; the phone has no such property,
        // so the check throws and the form never shows: the match goes on
        assertEquals(java.util.Collections.singletonList(""), asked);
        assertNull(emulator.getAppProperty(""));
        assertSame(GameScreen.instance, Display.getDisplay(MyMidlet.midlet).getCurrent());
        assertSame(TrainingScreen.instance, GameScreen.gameState);
        assertTrue(me.canAct);
    }

    @Test
    public void b_oneTurnMovesAimsChargesFiresAndHits() throws Exception {
        int x0 = me.posX;
        hold(17, h - 17, 10); // the left box
        assertTrue(me.posX < x0 && me.facing == 2);
        int x1 = me.posX;
        hold(52, h - 17, 60); // the right box, towards the computer
        assertTrue(me.posX > x1 && me.facing == 0);
        assertTrue(me.stepCount > 0);
        closeDialogs();

        // drag the aim handle towards the angle whose full charge lands nearest the computer
        int best = 45;
        for (int a = 30; a <= 65; a++)
            if (miss(a, 30) < miss(best, 30))
                best = a;
        int hx = me.posX + me.aimOffsetX - Camera.camX, hy = me.posY - me.aimOffsetY - 11 - Camera.camY;
        Harness.pointerDown(hx, hy);
        Harness.frames(3);
        Harness.pointerMove(me.posX - Camera.camX + (int) (80 * Math.cos(Math.toRadians(best))),
                me.posY - Camera.camY - (int) (80 * Math.sin(Math.toRadians(best))));
        Harness.frames(10);
        Harness.pointerUp(GameScreen.pointerX, GameScreen.pointerY);
        Harness.frames(3);
        assertTrue("aimed at " + me.angle + " for " + best, Math.abs(me.angle - best) <= 3);
        closeDialogs();
        for (int k = 0; k < 8 && powerToHit() < 0; k++)
            Harness.tap(GameScreen.halfWidth + (me.angle > best ? 30 : -30) + 16, h - 30);
        int power = powerToHit();
        assertTrue("no charge reaches the computer at " + me.angle, power > 0);

        // the charge rule (the first gun has one bar): a tap too short to fill the bar past 1 fires
        // nothing; holding the fire box fills the bar, and the release fires with the charge reached
        assertEquals(0, me.weaponCode);
        hold(w - 20, h - 17, 1);
        Harness.frames(5);
        assertFalse(ObjectRegistry.active);
        assertTrue(me.canAct && me.lastPower == 0);
        Harness.pointerDown(w - 20, h - 17);
        Harness.await("the charge", () -> me.chargeLevel >= power);
        Harness.pointerUp(w - 20, h - 17);
        Harness.frames(3);
        assertEquals(power, (int) me.lastPower);
        assertFalse(me.canAct);
        Harness.await("the shot", () -> ObjectRegistry.active);
        Harness.await("the landing", () -> !ObjectRegistry.active);
        Harness.await("the computer's hit", () -> cpu.hp < cpu.maxHp);
        Harness.await("the computer's turn", () -> PlayerManager.currentIndex == cpu.playerSlot);
        assertFalse(me.canAct);
        assertEquals(TrainingScreen.instance, GameScreen.gameState);
    }

    @Test
    public void c_theTurnTimerSkipsTheTurn() throws Exception {
        Harness.await("my turn", () -> PlayerManager.currentIndex == me.playerSlot && me.canAct && !ObjectRegistry.active);
        closeDialogs();
        assertTrue(me.canAct);
        // the skip (1004) ends the own turn at once (the server's own limit is 30 s)
        long start = System.currentTimeMillis();
        TrainingScreen.instance.onCommand(1004, null);
        assertFalse(me.canAct);
        Harness.await("the computer's turn", () -> PlayerManager.currentIndex == cpu.playerSlot);
        assertTrue(System.currentTimeMillis() - start < 10000);
    }
}
