package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import selnoVo.GameScreen;

/**
 * The list of maps, and the terrain of the map in play (TrainingScreen.mapManager).
 *
 * <p>The terrain is a set of tiles, each a HoleSprite: an image placed with its top-left corner at
 * (x, y) in map pixels. A map point is solid ground where a tile's pixel there has alpha bits
 * (MathUtils.hasAlphaBits); everything else, including all points outside the tiles, is air. A
 * blast carves the hole of its shot kind into every tile it touches (HoleSprite.carve), which
 * makes those pixels transparent (the rim is turned opaque black and stays solid).
 *
 * <p>The map table, read by load(DataInputStream) from the block of message -38 (also kept in the
 * record "dataMap"); all numbers big-endian as DataInputStream reads them:
 * <pre>
 * b  nMaps
 * nMaps times:
 *   b   mapId
 *   UTF mapName          (names starting "Boss" are boss maps, listed last)
 *   s   spawnCount
 *   b   bgId             (the BackgroundScene set drawn behind the map)
 *   s   stats[0..4]      (stats[4] is the SpriteCache index of the map's preview picture)
 *   i   dataLength
 *   dataLength bytes     the map's data:
 *     u16 width          in pixels (MapData shows width / 24 as metres)
 *     u16 height         in pixels; shots and falling things below it are gone
 *     u16 nTiles
 *     nTiles times:
 *       u16 tileId       0..199 (ids from 200 up number the webs that shots add)
 *       s16 x, s16 y     top-left corner of the tile in map pixels
 * </pre>
 * The image of tile tileId is the image the server sent for that id with message 126 (setTileImage:
 * s tileId, s length, length bytes of PNG; kept for the whole session, and it may come before or
 * after the map is loaded), else the resource /map/tileId.png (under the zoom folder, /x1/map/...).
 * A tile whose image is not there yet is neither drawn nor solid until setTileImage brings it. Tiles may
 * overlap and may lie partly outside width x height; the map's origin (0, 0) is its top-left
 * corner and y grows downwards.
 */
public final class MapManager {

	public static int mapWidth;
	public static int mapHeight;

	/**
	 * The maps of the map table (MapData), in the table's order.
	 */
	public static ItemList mapFiles = new ItemList("mapFiles");
	public static int mapFileCount;

	/**
	 * One untouched HoleSprite per tile id seen so far: tiles copy their pixels from it instead of
	 * reading the image again.
	 */
	public static ItemList mapImages = new ItemList("mapImages");

	/**
	 * The tiles (HoleSprite) of the map in play.
	 */
	public static ItemList tiles = new ItemList("maps");

	/**
	 * The values of message 92, kept as sent.
	 */
	public static short[] terrain;

	/**
	 * Tile images by id (Integer), from setTileImage or from the resources.
	 */
	private Hashtable icons = new Hashtable();

	public MapManager() {
	}

	/**
	 * Reads the map table (format in the class comment) into mapFiles, replacing what was there. A
	 * table that ends early keeps the maps read before the end.
	 */
	public static void load(DataInputStream in) {
		mapFiles.removeAllElements();
		try {
			int count = in.readByte();
			for (int i = 0; i < count; i++) {
				byte mapId = in.readByte();
				String mapName = in.readUTF();
				short spawnCount = in.readShort();
				byte bgId = in.readByte();
				short[] stats = new short[5];
				for (int j = 0; j < stats.length; j++) {
					stats[j] = in.readShort();
				}
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				MapData map = new MapData(data, mapId, mapName, spawnCount, bgId);
				map.stats = stats;
				map.loadPreviewId();
				mapFiles.addElement(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mapFileCount = mapFiles.size();
	}

	/**
	 * The map with that id, or null when the table has none (id 100 stands for a random map).
	 */
	public static MapData findMapFile(byte mapId) {
		for (int i = 0; i < mapFiles.size(); i++) {
			MapData map = (MapData) mapFiles.elementAt(i);
			if (map.mapId == mapId) {
				return map;
			}
		}
		return null;
	}

	/**
	 * The map at that position of the table.
	 */
	public static MapData getMap(int index) {
		return (MapData) mapFiles.elementAt(index);
	}

	public static boolean hasTileImage(int tileId) {
		return findTileImage(tileId) != null;
	}

	/**
	 * The untouched pixels of that tile id; hasTileImage must be true for it.
	 */
	public static int[] getTilePixels(int tileId) {
		return findTileImage(tileId).pixels;
	}

	private static HoleSprite findTileImage(int tileId) {
		for (int i = 0; i < mapImages.size(); i++) {
			HoleSprite tile = (HoleSprite) mapImages.elementAt(i);
			if (tile.itemId == tileId) {
				return tile;
			}
		}
		return null;
	}

	/**
	 * Drops the terrain and the tile pixels kept for it.
	 */
	public static void clearAll() {
		tiles.removeAllElements();
		mapImages.removeAllElements();
	}

	/**
	 * Builds the terrain of that map from its data (format in the class comment) and sets
	 * mapWidth and mapHeight. A map id not in the table leaves no terrain.
	 */
	public final void load(byte mapId) {
		tiles.removeAllElements();
		MapData map = findMapFile(mapId);
		if (map == null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(map.data));
			mapWidth = in.readUnsignedShort();
			mapHeight = in.readUnsignedShort();
			int count = in.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				int tileId = in.readUnsignedShort();
				int x = in.readShort();
				int y = in.readShort();
				Image image = tileImage(tileId);
				if (image != null && !hasTileImage(tileId)) {
					mapImages.addElement(new HoleSprite(tileId, 0, 0, image, true));
				}
				addTile(new HoleSprite(tileId, x, y, image, true));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Image tileImage(int tileId) {
		Integer key = new Integer(tileId);
		Image image = (Image) icons.get(key);
		if (image == null) {
			image = GameScreen.loadImageRes(new StringBuffer("/map/").append(tileId).append(".png").toString());
			if (image != null) {
				icons.put(key, image);
			}
		}
		return image;
	}

	/**
	 * The server's image for a tile id (message 126). Tiles of the map in play that were waiting
	 * for it get it now; maps loaded later use it.
	 */
	public final void setTileImage(short iconId, Image image) {
		icons.put(new Integer(iconId), image);
		mapImages.removeElement(findTileImage(iconId));
		for (int i = 0; i < tiles.size(); i++) {
			HoleSprite tile = (HoleSprite) tiles.elementAt(i);
			if (tile.itemId == iconId && tile.pixels == null) {
				if (!hasTileImage(iconId)) {
					mapImages.addElement(new HoleSprite(iconId, 0, 0, image, true));
				}
				tile.setImage(image);
			}
		}
	}

	public final void addTile(HoleSprite tile) {
		tiles.addElement(tile);
	}

	/**
	 * True where a tile has a pixel with alpha bits at (x, y).
	 */
	public final boolean collidesAt(int x, int y) {
		for (int i = 0; i < tiles.size(); i++) {
			HoleSprite tile = (HoleSprite) tiles.elementAt(i);
			if (tile.pixels != null && MathUtils.rectContains(x, y, tile.posX, tile.posY, tile.width, tile.height)
					&& MathUtils.hasAlphaBits(tile.getPixel(x - tile.posX, y - tile.posY))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Carves the hole of shot kind centred on (x, y) into every tile it touches.
	 */
	public final void carveHole(int x, int y, byte kind) {
		int width = HoleSprite.getHoleWidth(kind);
		int height = HoleSprite.getHoleHeight(kind);
		for (int i = 0; i < tiles.size(); i++) {
			HoleSprite tile = (HoleSprite) tiles.elementAt(i);
			if (tile.pixels != null && MathUtils.rectOverlap(x - width / 2, y - height / 2, width, height, tile.posX, tile.posY, tile.width, tile.height)) {
				tile.carve(x, y, kind);
				tile.rebuildImage();
			}
		}
	}

	/**
	 * Draws the tiles in map coordinates (the camera translation must be applied).
	 */
	public final void renderTiles(Graphics2 g) {
		for (int i = 0; i < tiles.size(); i++) {
			((HoleSprite) tiles.elementAt(i)).draw(g);
		}
	}
}
