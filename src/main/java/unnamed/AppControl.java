package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The canvas base: hands the Canvas callbacks to the game's own names and runs the frame loop
 * (tick, repaint, serviceRepaints) every 50 ms. Input comes on the event thread and takes the
 * frame's lock, so it lands between two ticks, where the game's per-frame key and pointer flags
 * expect it.
 */
public abstract class AppControl extends Canvas implements Runnable {

    private static final int PERIOD = 50;

    /** Frames per second of the loop. */
    public static int framesPerSecond = 1000 / PERIOD;

    private Thread loop;

    protected abstract void onKeyPressed(int keyCode);

    public abstract void onKeyReleased(int keyCode);

    public abstract void onPointerPressed(int x, int y);

    public abstract void onPointerReleased(int x, int y);

    public abstract void onPointerMove(int x, int y);

    public abstract void tick();

    protected final synchronized void keyPressed(int keyCode) {
        onKeyPressed(keyCode);
    }

    protected final synchronized void keyReleased(int keyCode) {
        onKeyReleased(keyCode);
    }

    protected final synchronized void pointerPressed(int x, int y) {
        onPointerPressed(x, y);
    }

    protected final synchronized void pointerReleased(int x, int y) {
        onPointerReleased(x, y);
    }

    protected final synchronized void pointerDragged(int x, int y) {
        onPointerMove(x, y);
    }

    public final int getCanvasWidth() {
        return getWidth();
    }

    public final int getCanvasHeight() {
        return getHeight();
    }

    protected void showNotify() {
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    public void run() {
        while (true) {
            long start = System.currentTimeMillis();
            synchronized (this) {
                tick();
            }
            repaint();
            serviceRepaints();
            long left = PERIOD - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(left > 0 ? left : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
