package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The bullet image of one gun, as the server sends it (message -40) when a match starts: the gun's
 * id, the image its shells are drawn with, and the gun type. images keeps every one received;
 * pending counts the ones requested and not yet arrived.
 */
public final class WeaponInfo {

	public static ItemList images = new ItemList("images");
	public static int pending;

	public short id;
	public Image image;
	public byte gunId;

	public WeaponInfo(short id, Image image, byte gunId) {
		this.id = id;
		this.image = image;
		this.gunId = gunId;
	}

	public static boolean isLoaded(short id) {
		return find(id) != null;
	}

	/**
	 * Null when no image for that gun has arrived.
	 */
	public static WeaponInfo find(short id) {
		for (int i = 0; i < images.size(); i++) {
			WeaponInfo info = (WeaponInfo) images.elementAt(i);
			if (info.id == id) {
				return info;
			}
		}
		return null;
	}
}
