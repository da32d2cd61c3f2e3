/*
 * Holds one map's raw bytes and header values. The constructor reads the first two unsigned shorts
 * of data as raw width and height and divides each by 24; 2400 gives 100.
 */
package unnamed;

public class MapData
{
    public byte[] data;
    public byte mapId;
    public String mapName;
    public byte bgId;
    public short[] stats;
    public short spawnCount;
    public int widthMetres;
    public int heightMetres;
    public short previewId;

    public MapData() {
    }

    /**
     * Starts an SmsSendTask on a new thread with the given address, text and menu items, so the
     * caller does not wait for it.
     */
    public static void runAsync(final String text, final String address, final MenuItem okItem, final MenuItem cancelItem) {
        new Thread(new SmsSendTask(address, text, okItem, cancelItem)).start();
    }

    public MapData(final byte[] data, final byte mapId, final String mapName, final short spawnCount, final byte bgId) {
        this.stats = new short[5];
        this.data = data;
        this.mapId = mapId;
        this.bgId = bgId;
        this.spawnCount = spawnCount;
        this.mapName = mapName;
        this.widthMetres = MathUtils.readUnsignedShort(0, data) / 24;
        this.heightMetres = MathUtils.readUnsignedShort(2, data) / 24;
        new StringBuffer("map ID= ").append(mapId).append(" mapName= ").append(mapName).append(" bgID= ").append(bgId).toString();
        MathUtils.placeholder();
        this.loadPreviewId();
    }

    /**
     * Copies stats[4]. From the main constructor stats is a fresh array of zeros, so previewId
     * starts at 0; stats must be non-null.
     */
    public void loadPreviewId() {
        this.previewId = this.stats[4];
    }
}
