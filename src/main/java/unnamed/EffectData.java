/*
 * Holds an effect read from a binary description: parts are rectangles cut from image, frames
 * place parts at offsets, and timeline lists frame indices over time. loadFromPath or loadBytes
 * fills parts, frames and timeline through parseStream. image is assigned from outside, and
 * drawFrame looks up each entry's part by id and draws it relative to the given point.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class EffectData {
	public Image image;
	private EffectPart[] parts;
	private EffectFrame[] frames;
	public short[] timeline;
	public int id;
	
	/**
	 * Linear scan returning the first part with that id, or null if none matches.
	 */
	private EffectPart findPart(byte id) {
	    for (int i = 0; i < parts.length; i++) {
	        if (parts[i].partId == id) {
	            return parts[i];
	        }  
	    }
	    return null;
	}

	/**
	 * If opening throws, it returns and leaves all fields as they were; the stream is closed after
	 * parsing.
	 */
	public final void loadFromPath(String path) {
		DataInputStream dis = null;
		try {
			InputStream is = BattleEffect.openResource(path);
			dis = new DataInputStream(is);
		} catch (Exception ex) {
			return;
		}
		parseStream(dis);
		try {
			dis.close();
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Layout: a byte part count, then five bytes per part (id, srcX, srcY, width, height). Next, a
	 * short frame count; each frame has a byte entry count, then short x, short y and byte part id
	 * per entry. Last, a short timeline length and that many shorts. Byte fields are signed,
	 * so values over 127 read back negative.
	 */
	private void parseStream(DataInputStream dis) {
		// Bounds come from frame 0 only, starting at 0 so the box always includes the origin.
		short minX = 0, minY = 0;
		int maxX = 0, maxY = 0;
		try {
			// Any read failure is printed and parsing stops, keeping whatever arrays were already
			// assigned.
			int countPart = dis.readByte();
			parts = new EffectPart[countPart];
			for (int i = 0; i < parts.length; i++) {
				parts[i] = new EffectPart();
				parts[i].partId = dis.readByte();
				parts[i].srcX = dis.readByte();
				parts[i].srcY = dis.readByte();
				parts[i].width = dis.readByte();
				parts[i].height = dis.readByte();
			}
			int countFrame = dis.readShort();
			frames = new EffectFrame[countFrame];
			for (int i = 0; i < frames.length; i++) {
				frames[i] = new EffectFrame();
				int countImg = dis.readByte();
				frames[i].xs = new short[countImg];
				frames[i].ys = new short[countImg];
				frames[i].partIds = new byte[countImg];
				for (int j = 0; j < countImg; j++) {
					frames[i].xs[j] = dis.readShort();
					frames[i].ys[j] = dis.readShort();
					frames[i].partIds[j] = dis.readByte();
					if (i == 0) {
						if (minX > frames[i].xs[j])
							minX = frames[i].xs[j];
						if (minY > frames[i].ys[j])
							minY = frames[i].ys[j];
						// Parts must be read before frames because each frame 0 entry looks up its
						// part's size here.
						if (maxX < frames[i].xs[j] + findPart(frames[i].partIds[j]).width)
							maxX = frames[i].xs[j] + findPart(frames[i].partIds[j]).width;
						if (maxY < frames[i].ys[j] + findPart(frames[i].partIds[j]).height)
							maxY = frames[i].ys[j] + findPart(frames[i].partIds[j]).height;
					}
				}
			}
			int countTimeline = dis.readShort();
			timeline = new short[countTimeline];
			for (int i = 0; i < timeline.length; i++) {
				timeline[i] = dis.readShort();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Parses the same layout from memory.
	 */
	public final void loadBytes(byte[] bytes) {
		InputStream is = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(is);
		parseStream(dis);
	}

	/**
	 * frameIndex must be a valid index into frames. trans 0 draws each part at its offset; trans 1
	 * negates the x offsets to flip the frame about dx; other values draw nothing.
	 */
	public final void drawFrame(Graphics2 g, int frameIndex, int dx, int dy, int trans) {
		if (frames == null)
			return;
		if (frames.length == 0)
			return;

		EffectFrame frame = frames[frameIndex];
		for (int i = 0; i < frame.xs.length; i++) {
			EffectPart part = findPart(frame.partIds[i]);
			// A failure on one part is swallowed, so only that part is skipped.
			try {
				if (trans == 0) 
					g.drawRegion(image, part.srcX, part.srcY, part.width, part.height, 0,
							dx + frame.xs[i], dy + frame.ys[i], 0);
			
				if (trans == 1) {
					g.drawRegion(image, part.srcX, part.srcY, part.width, part.height, 2,
							dx - frame.xs[i], dy + frame.ys[i], 24);
				}
		
			} catch (Exception e) {
			}
		}
	}
	
}
