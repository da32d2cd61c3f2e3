package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class RecordStorage
{
    public int id;
    public Image image;
    
    public RecordStorage(final int id, final Image image) {
        this.id = id; 
        this.image = image;   
    }
    
    public RecordStorage() {
	}

	/**
	 * The store is named "vj" + key + "9.9.9". It keeps a single record, id 1, which later saves
	 * overwrite. Failures are ignored.
	 */
	public static void saveRecord(final String string, final byte[] array) {
        RecordStore open = null;
        try {
        	
                final String name = new StringBuffer("vj").append(string).append("9.9.9").toString();
                open = RecordStore.openRecordStore(name, true);
                if (open.getNumRecords() > 0) {
                    open.setRecord(1, array, 0, array.length);
                }
                else {
                    open.addRecord(array, 0, array.length);
                }
            
        }
        catch (Exception ex) {}
        finally {
            try {
                if (open != null) open.closeRecordStore();
            }
            catch (Exception ex) {}
        }
    }
    
	/**
	 * Deletes every record store of the suite, not just those written here. An exception stops the
	 * loop at that store.
	 */
	public static void clearAll() {
        try {
            final String[] recordStores = RecordStore.listRecordStores();
            if (recordStores != null) {
                for (int i = 0; i < recordStores.length; ++i) {
                    RecordStore.deleteRecordStore(recordStores[i]);
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Returns null when the store or record 1 is missing, or on any error.
     */
    public static byte[] loadRecord(final String s) {
        
        if(s.startsWith("Small"))MathUtils.placeholder();
        RecordStore open = null;
        try {
            final String name = new StringBuffer("vj").append(s).append("9.9.9").toString();
			open = RecordStore.openRecordStore(name, false);
            return open.getRecord(1);
        }
        catch (Exception ex) {}
        finally {
            try {
                if (open != null) open.closeRecordStore();
            }
            catch (Exception ex) {}
        }
        return null;
    }
    
    public static void saveByte(final String string, final int n) {
        try {
            // Only the low 8 bits are kept, so 300 is stored as 44.
            saveRecord(string, new byte[] { (byte)n });
        }
        catch (Exception ex) {}
    }
    
    public static void saveString(final String s, final String s2) {
        try {
            saveRecord(s, s2.getBytes("UTF-8"));           
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public static String loadString(final String s) {
        final byte[] record = loadRecord(s);
        if (record == null) {
            return null;
        }
        try {
            return new String(record, "UTF-8");
        }
        catch (Exception ex) {
            // If UTF-8 is unsupported, the platform default encoding is used.
            return new String(record);
        }
    }
    
    /**
     * -1 means no record. The byte is signed, so a saved 255 also reads back as -1.
     */
    public static int loadByte(final String s) {
        final byte[] record = loadRecord(s);
        if (record == null) {
            return -1;
        }
        return record[0];
    }
}
