package selnoVo;

import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The images the start path loads and draws (splash, server screen in both modes and graphics
 * settings, Play, login, character creation, and the screens' classes it initialises), each found
 * in the jar as a PNG. "name0-11" stands for name0 to name11. What the start path only probes is
 * not listed: the atlases Big0-4, Small/*, /effect/25/data (the server sends them), and images it
 * discards or never draws.
 */
public class StartResourcesTest {

    private static final String[] PATHS = {
            "/hole/h14x12", "/hole/h32x26", "/hole/h36x30", "/hole/h55x50", "/hole/hgrenade", "/hole/hrangcua",
            "/hole/mangnhen", "/hole/rangehole", "/hole/rocket", "/hole/smallhole",
            "/x1/gui/lg", "/x1/gui/logoGame", "/x1/gui/stat", "/x1/gui/chat", "/x1/gui/icon",
            "/x1/gui2/busy0-11", "/x1/gui2/popup00-07", "/x1/gui2/popup10-17", "/x1/gui2/normal0-1",
            "/x1/gui2/menu0-1", "/x1/gui2/cmd", "/x1/gui2/lineColor00-02", "/x1/gui2/lineColor10-12",
            "/x1/gui2/lineColor20-22", "/x1/gui2/lineBack0-2", "/x1/gui2/box1", "/x1/gui2/focus",
            "/x1/gui2/bubble1", "/x1/gui2/flag0-3", "/x1/gui2/22", "/x1/gui2/bd3", "/x1/gui2/loa",
            "/x1/gui2/tabshop0-1", "/x1/gui2/tabshops0-1", "/x1/gui2/arrow", "/x1/gui2/bong",
            "/x1/bg/b60-64", "/x1/bg/b151", "/x1/bg/b00-03", "/x1/bg/cl0",
            "/x1/eff/ex3", "/x1/eff/smoke2", "/x1/eff/no", "/x1/eff/rock1", "/x1/eff/rock2", "/x1/eff/lua",
            "/x1/eff/Eff", "/x1/eff/dongbang", "/x1/eff/tangHinhEffect", "/x1/eff/thuocno",
            "/x1/e/d00-04", "/x1/e/d10-14", "/x1/e/khoi", "/x1/item/0-5", "/x1/back", "/x1/iconChat",
            "/x1/iconmenu", "/x1/imgDiamond", "/x1/imgMoney", "/x1/randomMap",
    };

    @Test
    public void eachImageOfTheStartPathIsInTheJar() throws Exception {
        List<String> missing = new ArrayList<String>();
        for (String path : PATHS) {
            Matcher range = Pattern.compile("(.*?)(\\d+)-(\\d+)").matcher(path);
            int first = 0, last = 0;
            if (range.matches()) {
                first = Integer.parseInt(range.group(2));
                last = Integer.parseInt(range.group(3));
            }
            for (int i = first; i <= last; i++) {
                String name = range.matches()
                        ? range.group(1) + String.format("%0" + range.group(2).length() + "d", i) + ".png"
                        : path + ".png";
                URL url = StartResourcesTest.class.getResource(name);
                if (url == null || ImageIO.read(url) == null)
                    missing.add(name);
            }
        }
        assertTrue("missing: " + missing, missing.isEmpty());
    }
}
