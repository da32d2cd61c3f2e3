package unnamed;

import javax.microedition.lcdui.Image;

public class ImageSlot {

	public Image image;
	public int frame;
	
	public ImageSlot() {
	}  
	
 
	static int toYuv(int c) {
		return packYuv(c);
	}
	
	// components are taken as unsigned bytes
	private static int packYuv(int c) {
		int r = c >> 16 &0xff;
		int g = c >> 8 &0xff;
		int b = c &0xff;

		// Luma, then two chroma terms offset by 128, each narrowed to an unsigned byte before packing.
		return ((byte)(0.299*r + 0.587*g + 0.114*b) &0xff)<<16 |
				((byte)(-0.169*r - 0.331*g + 0.5*b + 128) &0xff) <<8 |
				(byte)(0.5*r - 0.419*g - 0.081*b + 128) &0xff;
	}
	
	
	public ImageSlot(Image image, int frame) {
		this.image = image;
		this.frame = frame;
	} 
	
}
