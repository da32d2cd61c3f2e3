/*
 * Holds the live Particle2 effects in one list and limits how many can be added. updateAll and
 * renderAll walk the list in order, and particles leave it through remove.
 */
package unnamed;

public final class SmokeManager {
    public ItemList smokes = new ItemList("smokes");
    private boolean isPause = false;

    /**
     * In simple mode only type 7 is accepted. Types 7, 13, 19 and 21 are limited by max, which is
     * 300 normally, 10 at Graphics2.quality 1 and 5 in simple mode, but always 300 for type 7;
     * every other type stops at 30 entries. Type 4 is added only when randomBelow(2) returns 0.
     */
    public final void addEffect(float x, float y, byte type) {
        if(BackgroundScene.simpleMode && type != 7) return;
        int max = 300;
        if(Graphics2.quality == 1)max = 10;
        if(BackgroundScene.simpleMode) max = 5;
        if(type == 7) max = 300;
        if(this.smokes.size() < ((type == 7 || type == 13 || type == 19 || type == 21)?max:30)){
            if(type == 4){
                if(MathUtils.randomBelow(2)==0) this.smokes.addElement(new Particle2(x, y, type));
            }
            else this.smokes.addElement(new Particle2(x, y, type));
        }
    }

    /**
     * With an int colorIndex this resolves to the float/int constructor. The call therefore builds an
     * uncapped type 16 beam from (x,y) to (x2,y2), with colour index colorIndex.
     */
    public final void addBeam(int x, int y, int x2, int y2, int colorIndex) {
        smokes.addElement(new Particle2(x, y, x2, y2, colorIndex));
    }

    /**
     * Type 10 is added with no limit; every other type is added only while the whole list holds
     * fewer than 40 entries of any type.
     */
    public final void addEffect(int x, int y, int velX, int velY, byte type) {
        if (BackgroundScene.simpleMode) return;
        int max = 40;
        if (BackgroundScene.simpleMode) max = 10;
        if(type == 10){
            smokes.addElement(new Particle2(x, y, velX, velY, type));
            return;
        }
        if(type == 6 || type == 8 || type == 9 || type == 12){
            if(this.smokes.size() < max) smokes.addElement(new Particle2(x, y, velX, velY, type));
        }
        else{
            if(this.smokes.size() < max) smokes.addElement(new Particle2(x, y, velX, velY, type));
        }
    }

    public final void updateAll() {
        for (int i = 0; i < this.smokes.size(); i++) {
            ((Particle2) this.smokes.elementAt(i)).update();
        }
    }

    public final void renderAll(Graphics2 g) {
        for (int i = 0; i < this.smokes.size(); i++) {
            ((Particle2) this.smokes.elementAt(i)).render(g);
        }
    }

    public final void remove(Object smoke) {
        this.smokes.removeElement(smoke);
    }
}
