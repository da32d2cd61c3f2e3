package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The pixel rules of the image scaler and the effect data layout, on their own (no emulator). */
public class GraphicsRulesTest {

    @Test
    public void colorBlendWeighsAlphaLikeTheColours() {
        assertEquals(0xBF000000, ColorBlend.averageColors(0xFF000000, 0));
        assertEquals(0x7F000000, ColorBlend.halfBlend(0xFF000000, 0));
    }

    @Test
    public void yuvReadsEachChannelAsZeroTo255() {
        assertEquals(0xFF8080, ImageSlot.toYuv(0xFFFFFF));
        assertEquals(0x1DFF6B, ImageSlot.toYuv(0x0000FF));
    }

    @Test
    public void colourTestSeesOpaqueAndTransparentApart() {
        assertTrue(ImageUtil.isColorDifferent(0xFF808080, 0x00808080, 0, 0, 0, 16));
    }

    @Test
    public void effectDataMatchesFramePartsById() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1); // one part, id 1, 16x16 at 0,0
        out.write(new byte[] {1, 0, 0, 16, 16});
        out.writeShort(1); // one frame of one entry: part 1 at -8,-8
        out.writeByte(1);
        out.writeShort(-8);
        out.writeShort(-8);
        out.writeByte(1);
        out.writeShort(2); // timeline: frame 0 twice
        out.writeShort(0);
        out.writeShort(0);
        EffectData data = new EffectData();
        data.loadBytes(bytes.toByteArray());
        assertArrayEquals(new short[] {0, 0}, data.timeline);
    }
}
