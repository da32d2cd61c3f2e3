package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the game server's maps: the map table of -38 in the format of MapManager's class
 * comment (per map: width, height and tiles placed at map pixels), the tile images it sends with
 * 126 (so the client's ground is exactly the ground this server computes shots over), and the
 * ground of one match: a pixel mask built from the same tiles, carved by blasts, that shots fly
 * over and players stand on.
 * <p>
 * Maps 0-3, tile ids 0-7 (map m uses tile 2m, a 12x48 ground body, and 2m+1, a 12x8 top layer).
 */
final class Terrain {

    static final int COLUMN = 12;
    static final int BODY_HEIGHT = 48;
    static final int TOP_HEIGHT = 8;
    /** Spawn x positions are spread over this many places. */
    static final int SPAWNS = 8;

    /** One map of the table. */
    static final class MapInfo {
        final int id;
        final String name;
        final int bg;
        final int width;
        final int height;
        /** Top of the ground per column (height = no ground), before any tile layout. */
        final int[] tops;
        /** Extra floating platforms: {x, y, columns}. */
        final int[][] platforms;

        MapInfo(int id, String name, int bg, int width, int height, int[] tops, int[][] platforms) {
            this.id = id;
            this.name = name;
            this.bg = bg;
            this.width = width;
            this.height = height;
            this.tops = tops;
            this.platforms = platforms;
        }

        int bodyTile() {
            return 2 * id;
        }

        int topTile() {
            return 2 * id + 1;
        }

        /** The tiles as {tileId, x, y}. */
        List<int[]> tiles() {
            List<int[]> t = new ArrayList<int[]>();
            for (int c = 0; c < tops.length; c++) {
                if (tops[c] >= height)
                    continue;
                addColumn(t, c * COLUMN, tops[c], height);
            }
            for (int i = 0; i < platforms.length; i++)
                for (int c = 0; c < platforms[i][2]; c++)
                    addColumn(t, platforms[i][0] + c * COLUMN, platforms[i][1], platforms[i][1] + TOP_HEIGHT + 16);
            return t;
        }

        private void addColumn(List<int[]> t, int x, int top, int bottom) {
            t.add(new int[] {topTile(), x, top});
            for (int y = top + TOP_HEIGHT; y < bottom; y += BODY_HEIGHT)
                t.add(new int[] {bodyTile(), x, y});
        }

        /** The map's data bytes: u16 width, u16 height, u16 nTiles, {u16 tile, s16 x, s16 y}. */
        byte[] data() {
            List<int[]> t = tiles();
            Msg m = new Msg(0).s(width).s(height).s(t.size());
            for (int i = 0; i < t.size(); i++) {
                int[] tile = t.get(i);
                m.s(tile[0]).s(tile[1]).s(tile[2]);
            }
            return m.data();
        }
    }

    static final MapInfo[] MAPS = {
        new MapInfo(0, "\u0110\u1ed3i c\u1ecf", 0, 1200, 480, hills(1200, 480, 300, 60, 3, 0), new int[0][]),
        new MapInfo(1, "Sa m\u1ea1c", 1, 1320, 480, hills(1320, 480, 320, 40, 2, 1), new int[0][]),
        new MapInfo(2, "N\u00fai tuy\u1ebft", 2, 1200, 528, hills(1200, 528, 280, 110, 2, 2), new int[0][]),
        new MapInfo(3, "C\u1ea7u treo", 6, 1272, 504, gap(hills(1272, 504, 310, 50, 4, 3), 1272 / 2, 180),
                new int[][] {{1272 / 2 - 60, 250, 10}}),
    };

    /** Ground tops of a hilly map: base height plus a few sine bumps. */
    private static int[] hills(int width, int height, int base, int amplitude, int bumps, int seed) {
        int[] tops = new int[width / COLUMN];
        for (int c = 0; c < tops.length; c++) {
            double x = (c + 0.5) / tops.length;
            double y = Math.sin(x * Math.PI * bumps + seed) * 0.6 + Math.sin(x * Math.PI * (bumps * 2 + 1) + seed * 2) * 0.4;
            tops[c] = base - (int) (amplitude * y);
        }
        return tops;
    }

    /** Removes the ground of the columns within half a gap of the centre. */
    private static int[] gap(int[] tops, int centre, int gapWidth) {
        for (int c = 0; c < tops.length; c++) {
            int x = c * COLUMN + COLUMN / 2;
            if (Math.abs(x - centre) < gapWidth / 2)
                tops[c] = Integer.MAX_VALUE;
        }
        return tops;
    }

    static MapInfo map(int id) {
        for (int i = 0; i < MAPS.length; i++)
            if (MAPS[i].id == id)
                return MAPS[i];
        return null;
    }

    /** The preview sprite of a map (stats[4]). */
    static int previewSprite(int mapId) {
        return 1620 + mapId;
    }

    /** The block of -38: b nMaps, per map b id, U name, s spawnCount, b bg, s stats[5], i len, data. */
    static byte[] mapTable() {
        Msg m = new Msg(0).b(MAPS.length);
        for (int i = 0; i < MAPS.length; i++) {
            MapInfo map = MAPS[i];
            m.b(map.id).u(map.name).s(SPAWNS).b(map.bg);
            m.s(0).s(0).s(0).s(0).s(previewSprite(map.id));
            m.block(map.data());
        }
        return m.data();
    }

    /** The ids of the tiles the maps use. */
    static int tileCount() {
        return 2 * MAPS.length;
    }

    static int[] tileSize(int tileId) {
        return tileId % 2 == 0 ? new int[] {COLUMN, BODY_HEIGHT} : new int[] {COLUMN, TOP_HEIGHT};
    }

    /** The opaque image of a tile (126). */
    static byte[] tileImage(int tileId) {
        int[] size = tileSize(tileId);
        int[] ground = {0xFF6B4A2B, 0xFFC9A15A, 0xFF8A8F99, 0xFF5C5048};
        int[] top = {0xFF3FA34D, 0xFFE8CF7A, 0xFFF4F8FF, 0xFF7D6B5A};
        int theme = tileId / 2 % 4;
        return Data.png(size[0], size[1], tileId % 2 == 0 ? ground[theme] : top[theme]);
    }

    // ---- the ground of one match ----

    final MapInfo map;
    final int width;
    final int height;
    private final boolean[] solid;

    Terrain(MapInfo map) {
        this.map = map;
        this.width = map.width;
        this.height = map.height;
        this.solid = new boolean[width * height];
        List<int[]> tiles = map.tiles();
        for (int i = 0; i < tiles.size(); i++) {
            int[] t = tiles.get(i);
            int[] size = tileSize(t[0]);
            for (int y = Math.max(0, t[2]); y < Math.min(height, t[2] + size[1]); y++)
                for (int x = Math.max(0, t[1]); x < Math.min(width, t[1] + size[0]); x++)
                    solid[y * width + x] = true;
        }
    }

    boolean solidAt(int x, int y) {
        return x >= 0 && y >= 0 && x < width && y < height && solid[y * width + x];
    }

    /**
     * Where a soldier at x falling from y comes to rest: the first ground pixel at or below y
     * (Soldier stands where collidesAt(posX, posY) holds). -1 when it falls out of the map.
     */
    int groundBelow(int x, int y) {
        for (int yy = Math.max(y, 0); yy < height; yy++)
            if (solidAt(x, yy))
                return yy;
        return -1;
    }

    /** Carves an elliptic hole of a shot kind, as HoleSprite.carve does with the kind's mask. */
    void carve(int cx, int cy, int kind) {
        int[] size = holeSize(kind);
        int rx = size[0] / 2, ry = size[1] / 2;
        for (int y = cy - ry; y <= cy + ry; y++)
            for (int x = cx - rx; x <= cx + rx; x++) {
                double dx = (x - cx) / (double) rx, dy = (y - cy) / (double) ry;
                if (dx * dx + dy * dy <= 0.8 && x >= 0 && y >= 0 && x < width && y < height)
                    solid[y * width + x] = false;
            }
    }

    /** The hole size of a shot kind, from the names of HoleSprite's masks. */
    static int[] holeSize(int kind) {
        switch (kind) {
            case 0: case 24: case 32: case 48: case 52: return new int[] {36, 30};
            case 7: case 15: case 22: case 31: case 37: case 42: case 43: case 45: case 57: return new int[] {44, 40};
            case 1: case 27: case 11: case 17: case 18: case 19: case 21: case 44: return new int[] {22, 18};
            case 6: case 12: return new int[] {40, 30};
            case 10: return new int[] {40, 34};
            case 3: return new int[] {55, 50};
            case 25: case 47: return new int[] {14, 12};
            case 9: return new int[] {44, 38};
            default: return new int[] {32, 26};
        }
    }
}
