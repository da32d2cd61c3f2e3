package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stands in for the game server's data files: the versions of -30, the game data of -31 (sprite
 * regions, part groups, level table), the item table of -32, the images it hands out on request
 * (-40 bullets, -41 sprites, -60 resource pack, -112 effect) and the battle rules it plays by.
 * The map table of -38 is built by Terrain.
 * <p>
 * Id ranges used: part groups 0-127 (sprite 1300 + group for every frame of a group), item
 * templates 0-{@link #ITEMS}.length-1 (icon sprite 1500 + template id), level icons 1600-1609,
 * maps 0-3, backgrounds 0, 1, 2, 6, effect 25.
 */
final class Data {

    static final int DATA_VERSION = 1;
    static final int ITEM_VERSION = 1;
    static final int MAP_VERSION = 1;
    static final int BIG_VERSION = 1;

    static final int PART_GROUPS = 128;
    static final int PART_SPRITE_BASE = 1300;
    static final int ITEM_ICON_BASE = 1500;
    static final int LEVEL_ICON_BASE = 1600;

    // ---- levels (-31 level block: b n, {U name, i exp, s icon}) ----

    static final int[] LEVEL_EXP = {0, 100, 300, 600, 1000, 1500, 2100, 2800, 3600, 4500};

    static int levelOf(int exp) {
        int level = 0;
        for (int i = 0; i < LEVEL_EXP.length; i++)
            if (exp >= LEVEL_EXP[i])
                level = i;
        return level;
    }

    static byte[] levelBlock() {
        Msg m = new Msg(0).b(LEVEL_EXP.length);
        for (int i = 0; i < LEVEL_EXP.length; i++)
            m.u("C\u1ea5p " + i).i(LEVEL_EXP[i]).s(LEVEL_ICON_BASE + i);
        return m.data();
    }

    // ---- sprite regions (-31 region block: s n, {ub atlas, s x, s y, s w, s h}) ----

    /**
     * No region: every sprite is drawn from its own image, /Small/Small&lt;index&gt;.png from the jar or,
     * when missing there, the image this server sends for -41.
     */
    static byte[] regionBlock() {
        return new Msg(0).s(0).data();
    }

    // ---- part groups (-31 part block: s n, {b type, {s sprite, b dx, b dy} x slots(type)}) ----

    /**
     * Every group is of type 1 (10 frames): Soldier draws a part in the pose column of the field
     * it sits in, with frame indices up to 9, so ten frames are safe in any column. Every frame of
     * group g is sprite 1300 + g.
     */
    static byte[] partBlock() {
        Msg m = new Msg(0).s(PART_GROUPS);
        for (int g = 0; g < PART_GROUPS; g++) {
            m.b(1);
            for (int j = 0; j < 10; j++)
                m.s(PART_SPRITE_BASE + g).b(0).b(0);
        }
        return m.data();
    }

    // ---- guns ----

    /**
     * Weapon part ids (ClothesScreen's gun row and Soldier's gun table) and their gun ids
     * (WeaponInfo.gunId, sent as the type of -40; Soldier.resetWeapon turns it into the bullet
     * type of a shot).
     */
    static final int[][] GUNS = {
        {57, 0}, {27, 1}, {54, 2}, {58, 3}, {123, 4}, {56, 5}, {120, 6}, {55, 7}, {5, 8}, {122, 9}
    };

    /** The gun id of a weapon part, or -1. */
    static int gunOfPart(int part) {
        for (int i = 0; i < GUNS.length; i++)
            if (GUNS[i][0] == part)
                return GUNS[i][1];
        return -1;
    }

    /** The bullet type Soldier.resetWeapon sends for a gun id. */
    static int bulletOfGun(int gun) {
        int[] codes = {0, 1, 2, 9, 10, 11, 19, 21, 17, 49};
        return gun >= 0 && gun < codes.length ? codes[gun] : 0;
    }

    /** Damage of a full hit per gun id. */
    static final int[] GUN_DAMAGE = {260, 300, 230, 320, 280, 340, 250, 300, 330, 310, 260};
    static final int BLAST_RADIUS = 34;
    static final int HOLE_RADIUS = 18;

    // ---- the character's parts ----

    /** The fields of ClothesScreen's submit, in its order (CardService.createCharacter). */
    static final int PRIMARY_GUN = 0, BODY_PART = 1, HEAD_PART = 2, AUX_PART = 3, WEAPON = 4, SECONDARY_GUN = 5;

    /** Worn slots in the order of -34 (and the part order of 8 and -63). */
    static final int HEAD = 0, LEG = 1, BODY = 2, HAT = 3, ACCESSORY = 4, GUN = 5;

    /**
     * The Soldier field of each worn slot, from where Soldier's pose table draws it: primaryGun at
     * head height (hair), bodyPart lowest (legs), headPart at the torso, secondaryGun over the head
     * in place of the hair (hat), auxPart at the torso (accessory), weaponId the gun.
     */
    static final int[] FIELD_OF_SLOT = {PRIMARY_GUN, BODY_PART, HEAD_PART, SECONDARY_GUN, AUX_PART, WEAPON};

    static int slotOfField(int field) {
        for (int s = 0; s < FIELD_OF_SLOT.length; s++)
            if (FIELD_OF_SLOT[s] == field)
                return s;
        return -1;
    }

    /** ClothesScreen's outfits: headPart, bodyPart, auxPart, secondaryGun of SWAT, SAS, SEAL, DELTA, CYBER. */
    static final int[][] OUTFIT = {{8, 7, 10, 9}, {2, 1, 4, 3}, {17, 18, 20, 19}, {22, 23, 25, 24}, {12, 13, 15, 14}};

    // ---- items (-32 item table) ----

    /** Item type of battle consumables (MainMenuPanel offers them for the bag). */
    static final int CONSUMABLE = 10;

    /** Stat names: the option-name table of -32 and the six stats of -46. */
    static final String[] STAT_NAMES = {"Sinh l\u1ef1c", "Ph\u00f2ng th\u1ee7", "T\u1ea5n c\u00f4ng", "May m\u1eafn", "\u0110\u1ed3ng \u0111\u1ed9i", "T\u1ed1c \u0111\u1ed9"};

    /** One item template; its id is its position in ITEMS. */
    static final class Item {
        final int id;
        final int type;
        final int level;
        final String name;
        final String description;
        final int partId;
        /** Price in money (xu) and in diamonds (luong); at most one is non-zero. */
        final int money;
        final int diamond;
        /** Battle item code sent in 26, for consumables; -1 otherwise. */
        final int code;
        /** Stat options {stat, value}. */
        final int[][] options;
        /** The shop tab it is sold in, or -1. */
        final int tab;

        Item(int id, int type, int level, String name, String description, int partId, int money, int diamond, int code,
                int[][] options, int tab) {
            this.id = id;
            this.type = type;
            this.level = level;
            this.name = name;
            this.description = description;
            this.partId = partId;
            this.money = money;
            this.diamond = diamond;
            this.code = code;
            this.options = options;
            this.tab = tab;
        }

        int icon() {
            return ITEM_ICON_BASE + id;
        }
    }

    static final Item[] ITEMS;

    /** Consumable codes: heal self, heal the team, fly, hide. */
    static final int CODE_HEAL = 0, CODE_TEAM_HEAL = 2, CODE_FLY = 3, CODE_HIDE = 4;

    static {
        java.util.List<Item> list = new java.util.ArrayList<Item>();
        String[] hair = {"T\u00f3c xanh", "T\u00f3c \u0111en", "T\u00f3c cam", "T\u00f3c l\u00e1 c\u00e2y", "T\u00f3c xanh d\u1ea1"};
        int[] hairParts = {0, 6, 11, 16, 21};
        for (int i = 0; i < hairParts.length; i++)
            add(list, slotOfField(PRIMARY_GUN), 1, hair[i], hairParts[i], 0, 0, -1, null, -1);
        String[] outfits = {"SWAT", "SAS", "SEAL", "DELTA", "CYBER"};
        for (int i = 0; i < outfits.length; i++) {
            add(list, slotOfField(HEAD_PART), 1, "\u00c1o " + outfits[i], OUTFIT[i][0], 0, 0, -1, null, -1);
            add(list, slotOfField(BODY_PART), 1, "Qu\u1ea7n " + outfits[i], OUTFIT[i][1], 0, 0, -1, null, -1);
            add(list, slotOfField(AUX_PART), 1, "Ph\u1ee5 ki\u1ec7n " + outfits[i], OUTFIT[i][2], 0, 0, -1, null, -1);
            add(list, slotOfField(SECONDARY_GUN), 1, "M\u0169 " + outfits[i], OUTFIT[i][3], 0, 0, -1, null, -1);
        }
        String[] guns = {"AT", "K98", "MG42", "Banana", "Flint locks", "Rocket", "Boomerang", "Lazer"};
        int[] gunParts = {57, 27, 54, 58, 123, 56, 120, 122};
        for (int i = 0; i < gunParts.length; i++)
            add(list, slotOfField(WEAPON), 1, guns[i], gunParts[i], 0, 0, -1, null, -1);
        // shop: battle items (tab 0), equipment (tab 1), special (tab 2)
        add(list, CONSUMABLE, 1, "B\u01a1m m\u00e1u", -1, 150, 0, CODE_HEAL, null, 0);
        add(list, CONSUMABLE, 1, "B\u01a1m m\u00e1u \u0111\u1ed3ng \u0111\u1ed9i", -1, 300, 0, CODE_TEAM_HEAL, null, 0);
        add(list, CONSUMABLE, 2, "Bay", -1, 0, 2, CODE_FLY, null, 0);
        add(list, CONSUMABLE, 2, "T\u00e0ng h\u00ecnh", -1, 0, 3, CODE_HIDE, null, 0);
        add(list, slotOfField(WEAPON), 3, "S\u00fang n\u01b0\u1edbc", 55, 2500, 0, -1, new int[][] {{2, 20}}, 1);
        add(list, slotOfField(WEAPON), 4, "Bom h\u1eb9n gi\u1edd", 5, 0, 20, -1, new int[][] {{2, 35}}, 1);
        add(list, slotOfField(HEAD_PART), 2, "\u00c1o gi\u00e1p th\u00e9p", 42, 1800, 0, -1, new int[][] {{1, 25}, {0, 100}}, 1);
        add(list, slotOfField(BODY_PART), 1, "Qu\u1ea7n chi\u1ebfn binh", 43, 1200, 0, -1, new int[][] {{1, 15}}, 1);
        add(list, slotOfField(SECONDARY_GUN), 2, "M\u0169 s\u1eaft", 44, 0, 15, -1, new int[][] {{0, 150}, {5, 5}}, 2);
        add(list, slotOfField(AUX_PART), 1, "K\u00ednh may m\u1eafn", 45, 0, 10, -1, new int[][] {{3, 10}}, 2);
        ITEMS = list.toArray(new Item[list.size()]);
    }

    private static void add(java.util.List<Item> list, int type, int level, String name, int partId, int money, int diamond,
            int code, int[][] options, int tab) {
        String description = code >= 0 ? "V\u1eadt ph\u1ea9m d\u00f9ng trong tr\u1eadn" : "Trang b\u1ecb c\u1ea5p " + level;
        list.add(new Item(list.size(), type, level, name, description, partId, money, diamond, code,
                options == null ? new int[0][] : options, tab));
    }

    static Item item(int id) {
        return id >= 0 && id < ITEMS.length ? ITEMS[id] : null;
    }

    /** The template of a worn part, or null. */
    static Item itemOfPart(int slot, int partId) {
        for (int i = 0; i < ITEMS.length; i++)
            if (ITEMS[i].type == slot && ITEMS[i].partId == partId)
                return ITEMS[i];
        return null;
    }

    /**
     * The -32 payload (GameMessageHandler.readItemData): b version, b nSlot, {U name, b 0}, s nItem,
     * then per template (id = position) the fields of the ItemInfo constructor in its order.
     */
    static byte[] itemTable() {
        Msg m = new Msg(0).b(ITEM_VERSION).b(STAT_NAMES.length);
        for (int i = 0; i < STAT_NAMES.length; i++)
            m.u(STAT_NAMES[i]).b(0);
        m.s(ITEMS.length);
        for (int i = 0; i < ITEMS.length; i++) {
            Item it = ITEMS[i];
            m.b(it.type).b(it.level).u(it.name).u(it.description).b(it.code < 0 ? 0 : it.code).b(0).s(it.icon()).s(it.partId);
        }
        return m.data();
    }

    // ---- images ----

    /** A w x h PNG of one colour with a darker one-pixel border (ARGB). */
    static byte[] png(int w, int h, int argb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            int border = 0xFF000000 | (argb & 0xFEFEFE) >> 1;
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    int c = x == 0 || y == 0 || x == w - 1 || y == h - 1 ? border : argb;
                    raw.write(c >> 16);
                    raw.write(c >> 8);
                    raw.write(c);
                    raw.write(c >>> 24);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            while (!deflater.finished())
                compressed.write(chunk, 0, deflater.deflate(chunk));
            deflater.end();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream header = new DataOutputStream(ihdr);
            header.writeInt(w);
            header.writeInt(h);
            header.write(new byte[] {8, 6, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", compressed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("ISO-8859-1");
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    /** A colour of its own for each id, so that placeholders can be told apart. */
    static int colour(int id) {
        int h = id * 0x9E3779B1;
        return 0xFF000000 | (h >>> 8 & 0x7F7F7F) + 0x404040;
    }

    /** The image of a sprite index (-41): parts 20x20, item and level icons 16x16, map previews 48x32, others 12x12. */
    static byte[] spriteImage(int index) {
        if (index >= PART_SPRITE_BASE && index < PART_SPRITE_BASE + PART_GROUPS)
            return png(20, 20, colour(index));
        if (index >= ITEM_ICON_BASE && index < LEVEL_ICON_BASE + LEVEL_EXP.length)
            return png(16, 16, colour(index));
        if (index >= Terrain.previewSprite(0) && index < Terrain.previewSprite(Terrain.MAPS.length))
            return png(48, 32, colour(index));
        return png(12, 12, colour(index));
    }

    /** The shell image of a gun (-40). */
    static byte[] bulletImage(int weaponPart) {
        return png(8, 8, colour(weaponPart) | 0xFF202020);
    }

    /**
     * Effect data for -112 (EffectData.parseStream): one 16x16 part, four frames rising 4 px a
     * frame, played in order.
     */
    static byte[] effectData() {
        Msg m = new Msg(0).b(1).b(0).b(0).b(0).b(16).b(16).s(4);
        for (int f = 0; f < 4; f++)
            m.b(1).s(-8).s(-8 - 4 * f).b(0);
        m.s(4);
        for (int f = 0; f < 4; f++)
            m.s(f);
        return m.data();
    }

    private Data() {
    }
}
