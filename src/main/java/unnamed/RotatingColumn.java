/*
 * A vertical column of spinning frames anchored to the bottom of the camera view. The constructor
 * stacks enough 20-pixel rows to cover the screen height plus two, and staggers each row's
 * starting frame by its index mod 3. update advances every row on even frame counts, wrapping 2
 * back to 0, and render draws the rows upward from the bottom edge. The shared image is loaded
 * once, on the first construction.
 */
package unnamed;

import selnoVo.GameScreen;

import java.util.Random;

import javax.microedition.lcdui.Image;

public class RotatingColumn {
    public int x =0;
    public int speed=0;

    private SpriteSheet spr =null;
    private static Image rotateImage = null;
    private int count ;
    private int[] pos;
    
    private int dy;
    
    public RotatingColumn(int x, int y, int angle) {
        spr = null;
        dy = 20;
        new Random();

        if (rotateImage==null) rotateImage = GameScreen.loadImageRes("/eff/locxoay.png");
        this.x = x-10;
        this.speed = 3;
        
        this.count = GameScreen.screenHeight / dy + 2;
        this.pos = new int[count];
            
                spr = new SpriteSheet(rotateImage, 40, 32);
                for (int i=0; i<count; i++)
                {
                    pos[i] = i%3;
                }
    }

    public final void render(Graphics2 g)
    {
        if (spr !=null)
        {
        for (int i=0; i<count; i++)
        {
            this.spr.drawFrameAt(pos[i], this.x, GameScreen.screenHeight+ Camera.camY- i*dy, 0, 3, g, false);
        }
        }
    }
    public final void update()
    {
        if(speed < 0)
        {
            ObjectRegistry.objects.removeElement(this);
        }
        if (GameScreen.frameCount%2==0)
        {
            for (int i=0; i<count; i++)
            {
                pos[i] = pos[i]+1;
                if (pos[i] > 2) pos[i] = 0;
            }
        }
    }

    public RotatingColumn() {}
}
