package selnoVo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import unnamed.GameMessageHandler;
import unnamed.ItemList;
import unnamed.MainMenuPanel;
import unnamed.NetMessage;
import unnamed.Slot;
import unnamed.Soldier;

/**
 * GameMessageHandler given a login reply (3) and a shop (103) written as the stand-in writes them
 * (Session.enter, Session.sendShop), with the item templates the game has already loaded: the
 * player it makes and the shop rows and tabs that the panel then holds.
 */
public class LoginShopMessagesTest {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    private void handle(int command) {
        GameMessageHandler.getInstance().handle(new NetMessage((byte) command, bytes.toByteArray()));
        bytes.reset();
    }

    /** A shop row: template id, gold price, diamond price, options {stat, value}. */
    private void row(int id, int gold, int diamonds, int... options) throws Exception {
        out.writeShort(id);
        out.writeInt(gold);
        out.writeInt(diamonds);
        out.writeByte(options.length / 2);
        for (int i = 0; i < options.length; i++) {
            if (i % 2 == 0) out.writeByte(options[i]);
            else out.writeShort(options[i]);
        }
    }

    @Test
    public void theLoginMakesThePlayerAndTheShopFillsThePanel() throws Exception {
        Harness.start();
        // the server screen has fetched the item table (-32)
        Harness.await("the item templates", () -> ItemList.get("40") != null);
        out.writeInt(1042);
        out.writeUTF("Minh");
        out.writeInt(12500); // gold
        out.writeInt(37); // diamonds
        out.writeInt(0); // exp
        out.writeInt(9); // cups
        out.writeShort(1600); // level icon
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeByte(1); // not the first login
        handle(3);
        assertEquals(1042, MyMidlet.player.playerId);
        assertEquals("Minh", MyMidlet.player.nameLabel);
        assertEquals(12500, MyMidlet.player.coins);
        assertEquals(37, MyMidlet.player.gold);
        assertEquals("12.500", MyMidlet.player.coinsText);
        assertEquals(9, MyMidlet.player.rankPoints);
        assertFalse(MyMidlet.firstLogin);

        out.writeByte(1); // buy 1, 10 or 50
        out.writeByte(2);
        out.writeByte(0);
        out.writeUTF("V\u1eadt\nph\u1ea9m");
        out.writeByte(1);
        out.writeByte(2);
        row(33, 150, 0);
        row(35, 0, 2);
        out.writeByte(1);
        out.writeUTF("Trang b\u1ecb");
        out.writeByte(3); // pages
        out.writeByte(1);
        row(39, 1800, 0, 1, 25, 0, 100);
        handle(103);

        MainMenuPanel panel = GameScreen.leftPanel;
        assertTrue(panel.isActive);
        assertEquals(0, panel.mode);
        assertEquals((byte) 1, Harness.field(panel, "shopKind"));
        // two-line and one-line tab names, and the luggage tab that a narrow screen adds
        assertArrayEquals(new String[][] {{"V\u1eadt", "ph\u1ea9m"}, {"Trang b\u1ecb", ""}, {"H\u00e0nh", "Trang"}}, panel.categoryTabs);
        assertSame(panel.categoryTabs, panel.tabTables[0]);
        assertArrayEquals(new int[] {1, 3}, panel.shopPageCounts);
        assertArrayEquals(new int[] {0, 1}, panel.itemIds);
        assertEquals(2, Harness.field(panel, "itemCount"));
        // the first price is gold, the second diamonds
        Slot[] tab = Soldier.gunTable[0];
        assertSame(ItemList.get("33"), tab[0].info);
        assertEquals(150, tab[0].goldPrice);
        assertEquals(0, tab[0].diamondPrice);
        assertEquals("150", tab[0].goldText);
        assertSame(ItemList.get("35"), tab[1].info);
        assertEquals(0, tab[1].goldPrice);
        assertEquals(2, tab[1].diamondPrice);
        assertNull(tab[1].stats);
        Slot armour = Soldier.gunTable[1][0];
        assertEquals("1.800", armour.goldText);
        assertEquals(2, armour.stats.length);
        assertEquals(1, armour.stats[0].kind.id);
        assertEquals(25, armour.stats[0].value);
        assertEquals(100, armour.stats[1].value);
    }
}
