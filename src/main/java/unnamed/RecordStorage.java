/*
 * Persists byte arrays under string keys in the MIDP record store, one store per key and one
 * record in it. Each store is named "vj", then the key, then "9.9.9". saveRecord and loadRecord do
 * the storage and the byte and string helpers encode values on top of them. Failures are
 * swallowed, so a load that fails reads as missing.
 */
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
	 * Overwrites record 1 when the store already has records, otherwise adds one, which in a new
	 * store gets id 1.
	 */
	public static void saveRecord(final String key, final byte[] data) {
        RecordStore store = null;
        try {
        	
                final String name = new StringBuffer("vj").append(key).append("9.9.9").toString();
                store = RecordStore.openRecordStore(name, true);
                if (store.getNumRecords() > 0) {
                    store.setRecord(1, data, 0, data.length);
                }
                else {
                    store.addRecord(data, 0, data.length);
                }
            
        }
        catch (Exception ex) {}
        finally {
            try {
                // Runs on success and failure so the store is never left open.
                if (store != null) store.closeRecordStore();
            }
            catch (Exception ex) {}
        }
    }
    
	/**
	 * Deletes every store the suite owns, not only those made here; the first failure ends the
	 * loop.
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
    
    public static byte[] loadRecord(final String key) {
        
        if(key.startsWith("Small"))MathUtils.placeholder();
        RecordStore store = null;
        try {
            final String name = new StringBuffer("vj").append(key).append("9.9.9").toString();
			// Opening without create throws for an unknown key, which is caught so the method
			// returns null.
			store = RecordStore.openRecordStore(name, false);
            // The return still passes through finally, which closes the store.
            return store.getRecord(1);
        }
        catch (Exception ex) {}
        finally {
            try {
                if (store != null) store.closeRecordStore();
            }
            catch (Exception ex) {}
        }
        return null;
    }
    
    public static void saveByte(final String key, final int value) {
        try {
            // Only the low 8 bits are stored.
            saveRecord(key, new byte[] { (byte)value });
        }
        catch (Exception ex) {}
    }
    
    public static void saveString(final String key, final String value) {
        try {
            saveRecord(key, value.getBytes("UTF-8"));           
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public static String loadString(final String key) {
        final byte[] record = loadRecord(key);
        if (record == null) {
            return null;
        }
        try {
            return new String(record, "UTF-8");
        }
        catch (Exception ex) {
            // Falls back to the platform default encoding.
            return new String(record);
        }
    }
    
    public static int loadByte(final String key) {
        final byte[] record = loadRecord(key);
        if (record == null) {
            return -1;
        }
        // The byte comes back signed, so a saved 200 reads as -56, and a saved 255 reads as -1,
        // the same as a missing key.
        return record[0];
    }
}
