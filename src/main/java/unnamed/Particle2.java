/*
 * Short-lived visual effects, each a Particle2 whose type byte picks its image, its motion, its
 * lifetime and how it is drawn. There are three constructors: the (x, y, type) one builds animated
 * smoke, rising dust dots and a beam with a random start, the velocity one builds falling debris
 * and leaves, and the two-point one builds a coloured beam between given ends. Images are loaded
 * into static fields by loadImg the first time a type is constructed, and releaseImages drops them
 * so that a later construction loads them again. The owner calls update each tick, which moves the
 * state forward and, for most types, ends with TrainingScreen.particles.remove(this); it then
 * calls render to draw the current state.
 */
package unnamed;

import selnoVo.GameScreen;

import javax.microedition.lcdui.Image;

/**
 * One short-lived effect whose behaviour is picked by the type byte. Live instances sit in
 * TrainingScreen.particles, and each one removes itself from that list when it is done.
 */
public final class Particle2 {
    /**
     * Frame sheet used by the sprite-drawn types; types 2, 4, 5, 16, 18 and 20 never read it,
     * because they draw img, dots, lines or the star.
     */
    private SpriteSheet spr;
    private float curX;
    private float curY;
    private float velX;
    private float velY;
    /**
     * Upper bound for the rising dot types 4, 5 and 18, set a random 60 to 80 pixels above the
     * starting y. The whole particle is removed once any of its dots rises above it.
     */
    private int minY;
    /**
     * Frame index into spr; most animated types either remove the particle or wrap back to 0 when
     * it reaches 3.
     */
    private int curFrame;
    /**
     * Shared counter: updateFrame uses it as a two-call divider, landed debris of types 2 and 3
     * counts its lifetime with it, and type 17 cycles it through 0 to 9 for the wing frames.
     */
    private int tickCount;
    private boolean move;
    /**
     * Set when type 2 or 3 debris hits solid map while falling; after that the particle stops
     * moving and only counts down to removal.
     */
    private boolean landed;
    private Image img;
    /**
     * Entries are read as RecordStorage. Types 2 and 3 take their image from a random entry here,
     * and checkID/checkFrameID match entries by id.
     */
    public static ItemList debrisImages = new ItemList("vImageID");
    /**
     * Type 3 takes its frames from this list, not from debrisImages: the image of a random entry
     * is cut into 12 by 12 frames.
     */
    public static ItemList debrisFrameImages = new ItemList("vImageIDf");
    /**
     * Selects the behaviour in the constructors, in update and in draw; a value with no case there
     * does nothing.
     */
    private byte type;
    private int startX;
    private int startY;
    /**
     * Per-dot positions for types 4, 5 and 18, each array sized to count at construction.
     */
    private int[] dotX;
    private int[] dotY;
    private int[] flashY;
    private int count;
    private int speed;
    /**
     * Grey level for types 4 and 5: it starts at 25, rises by 5 per update and is capped at 255.
     */
    private int brightness;
    /**
     * Heading in degrees, used only by steer for type 17; speed beside it grows in steps of 1024
     * up to 8192.
     */
    private int heading;
    /**
     * Lifetime counter for type 22, which is removed when it reaches 50.
     */
    private int spinTimer;
    private int colorIndex;
    /**
     * Loaded lazily by loadImg, cleared by releaseImages, and shared by every particle of the
     * matching type.
     */
    private static Image smokeImage = null;
    private static Image blackSmokeImage = null;
    private static Image smoke2Image = null;
    private static Image waterImage = null;
    private static Image blueSmokeImage = null;
    private static Image blueSmoke2Image = null;
    private static Image rotateImage2 = null;
    private static Image batImage = null;
    private static Image longgaImage = null;
    private static Image treeImage = null;
    private static Image ralienImage = null;
    private static Image gatruilongImage = null;
    private static Image fellImage=null;
    private static Image chuotbayImage = null;
    private static Image smokeFireImage = null;
    
    /**
     * These three load when the class initialises and are never released. They act as fallbacks
     * when debrisImages or debrisFrameImages is empty, and type 20 draws the star.
     */
    private static Image rock1Image = GameScreen.loadImageRes("/eff/rock1.png");
    private static Image rock2Image = GameScreen.loadImageRes("/eff/rock2.png");
    private static Image starImage = GameScreen.loadImageRes("/eff/star.png");
    /**
     * Phase flag for type 19: false while frames loop during the first 10 updates (counted in
     * time), true while it plays on to frame 7.
     */
    private boolean isPlayedEffect = false;
    private int time = 0;
    private boolean beamActive = false;
    /**
     * Beam width in one-pixel strands; each draw lowers it by one, so the beam narrows until it is
     * gone.
     */
    private int strandCount;

    /**
     * Builds a type 16 beam between two given points. Colour index 0 starts 25 strands wide and
     * index 1 starts 15 wide. loadImg is not called here because beams draw only lines.
     */
    public Particle2(float x1, float y1, float x2, float y2, int index) {
        this.startX = (int) x1;
        this.startY = (int) y1;
        this.curX = x2;
        this.curY = y2;
        this.colorIndex = index;
        this.tickCount = 0;
        this.type = 16;
        this.beamActive = true;
        if (index == 0) {
            this.strandCount = 25;
        }
        if (index == 1) {
            this.strandCount = 15;
        }
    }

    /**
     * Linear scan of debrisImages that returns true at the first entry whose id equals ID and
     * false when the list is empty.
     */
    public static boolean checkID(int ID) {
        for (int i = 0; i < Particle2.debrisImages.size(); i++) {
            if (((RecordStorage) Particle2.debrisImages.elementAt(i)).id == ID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as checkID, run over debrisFrameImages.
     */
    public static boolean checkFrameID(int ID) {
        for (int i = 0; i < Particle2.debrisFrameImages.size(); i++) {
            if (((RecordStorage) Particle2.debrisFrameImages.elementAt(i)).id == ID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the lazily loaded images; loadImg loads each one again the next time its type is
     * constructed. rock1Image, rock2Image and starImage are left in place.
     */
    public static void releaseImages()
    {
        smokeImage = null;
        blackSmokeImage = null;
        smoke2Image = null;
        waterImage = null;
        blueSmokeImage = null;
        blueSmoke2Image = null;
        rotateImage2 = null;
        batImage = null;
        longgaImage = null;
        treeImage = null;
        ralienImage = null;
        gatruilongImage = null;
        fellImage=null;
        chuotbayImage = null;
        smokeFireImage = null;
    }
    /**
     * Loads an image only when its field is still null, so repeat constructions share one Image.
     * Types 2, 3, 4, 5, 16, 18 and 20 have no case here.
     */
    private static void loadImg(byte type){
        switch (type) {
            case 0:
                if (smokeImage == null) smokeImage = GameScreen.loadImageRes("/eff/smoke.png");
                break;
            case 1:
                if (blackSmokeImage == null) blackSmokeImage = GameScreen.loadImageRes("/eff/blacksmoke.png");
                break;
            case 19:
                if (smoke2Image == null) smoke2Image = GameScreen.loadImageRes("/eff/smoke2.png");
                break;                
            case 21:
                if (smokeFireImage == null) smokeFireImage = GameScreen.loadImageRes("/eff/smokeFire.png");
                break;
            case 7:
                if (blueSmokeImage == null) blueSmokeImage = GameScreen.loadImageRes("/eff/blueSmoke.png");
                break;
            case 11:
                if (waterImage == null) waterImage = GameScreen.loadImageRes("/eff/water.png");
                break;                
            case 13:
                if (blueSmoke2Image == null) blueSmoke2Image = GameScreen.loadImageRes("/eff/blueSmoke2.png");
                break;
            case 22:
                if (rotateImage2 == null) rotateImage2 = GameScreen.loadImageRes("/eff/locxoay2.png");
                break;
            case 8:
                if(longgaImage==null) longgaImage=GameScreen.loadImageRes("/eff/longga.png");
                break;
            case 9:
                if(chuotbayImage==null) chuotbayImage=GameScreen.loadImageRes("/eff/chuotbay.png");
                break;
            case 12:
                if(treeImage==null) treeImage=GameScreen.loadImageRes("/eff/lacay.png");
                break;
            case 14:
                if(ralienImage==null) ralienImage=GameScreen.loadImageRes("/eff/lacay2.png");
            break;
            case 15:
                if (fellImage == null) {
                    fellImage = GameScreen.loadImageRes("/eff/khoi.png");
                }
            break;                
            case 10:
                if(gatruilongImage == null) {
                    gatruilongImage = GameScreen.loadImageRes("/eff/gatruilong.png");
                }
                break;  
            case 17:
                if (batImage == null) {
                    batImage = GameScreen.loadImageRes("/eff/bat.png");
                }
                break;
        }
    }
    
    /**
     * Constructor for smoke, dust and beams with a random start. minY is set for every type, but
     * only the dot types read it.
     */
    public Particle2(float x, float y, byte type) {
        loadImg(type);
        this.curX = x;
        this.curY = y;
        this.minY = (int) y - MathUtils.randomRange(60, 80);
        this.tickCount = 0;
        this.type = type;
        switch (type) {
            case 0:
                this.spr = new SpriteSheet(Particle2.smokeImage, 14, 15);
                return;
            case 1:
                this.spr = new SpriteSheet(Particle2.blackSmokeImage, 12, 13);
                return;
            case 4:
            case 5:
            case 18:
                // Dot count: start from 10 (6 for type 5), subtract 6 in simple mode or 4
                // otherwise, and floor the result at 3; count is then drawn between b/2 and b.
                // Example: type 4 in normal mode gives b = 6, so randomRange(3, 6). Type 5 in
                // normal mode gives 2, which is raised to 3, so randomRange(1, 3).
                byte b = 10;
                if(type == 5){
                    b = 6;
                }
                if (BackgroundScene.simpleMode) {
                    b -= 6;
                }
                else{
                    b-=4;
                }
                if(b < 3) b=3;
                this.count = MathUtils.randomRange(b / 2,b);
                // The whole cloud shares one velocity: it drifts sideways with the wind and rises
                // by a random 1 to 3 pixels per update.
                this.velX = TrainingScreen.windSpeed / 12;
                this.velY = MathUtils.randomRange(-3, -1);
                this.brightness = 25;
                this.dotX = new int[this.count];
                this.dotY = new int[this.count];
                this.flashY = new int[this.count];
                // Scatter box: type 5 places dots within 4 pixels horizontally and 2 vertically of
                // the start, the other dot types within 20 and 10.
                int f = 20;
                int ff = 16;
                if(type == 5){
                    f = 4;
                    ff = 8;
                }
                for (int i = 0; i < this.count; i++) {
                    this.dotX[i] = MathUtils.randomRange(((int) this.curX) - f, ((int) this.curX) + f);
                    this.dotY[i] = MathUtils.randomRange(((int) this.curY) - f/2, ((int) this.curY) + f/2);
                    this.flashY[i] = MathUtils.randomRange(6, ff);
                }
                return;
            case 7:
                this.spr = new SpriteSheet(Particle2.blueSmokeImage, 10, 10);
                return;
            case 11:
                this.spr = new SpriteSheet(Particle2.waterImage, 3, 3);
                return;
            case 13:
                this.spr = new SpriteSheet(Particle2.blueSmoke2Image, 10, 10);
                return;   
            case 15: 
                this.spr = new SpriteSheet(Particle2.fellImage,27, 27);
                return;
            case 16:
                // The beam starts at a random x across the visible width at the camera's top edge
                // and ends at (x,y), 25 strands wide as for colour index 0.
                this.startX = MathUtils.randomRange(Camera.camX, Camera.camX + GameScreen.screenWidth);
                this.startY = Camera.camY;
                this.beamActive = true;
                this.strandCount = 25;
                return;
            case 19:
                // Starting frame is random from 0 to 4, so puffs spawned together are not in step.
                this.curFrame = MathUtils.randomRange(0, 4);
                this.spr = new SpriteSheet(Particle2.smoke2Image, 14, 15);
                return;
            case 21:
                this.curFrame = MathUtils.randomRange(1, 2);
                this.spr = new SpriteSheet(Particle2.smokeFireImage, 14, 15);
                return;            
            case 22:
                this.spr = new SpriteSheet(Particle2.rotateImage2, 32, 32);
                return;
        }
    }    

    /**
     * Returns a random debrisImages entry's image for type 2. It falls back to rock1Image when the
     * list is empty and returns null when the chosen slot holds null.
     */
    private static Image randomImage(){
        if(Particle2.debrisImages.size()==0) return rock1Image;
        int index = MathUtils.randomRange(0,Particle2.debrisImages.size());
        new StringBuffer("random= ").append(index).append(" vSize= ").append(Particle2.debrisImages.size()).toString();
        MathUtils.trace();
        if(!(Particle2.debrisImages.elementAt(index)!=null)){
            
            return null;
        }
        return ((RecordStorage) Particle2.debrisImages.elementAt(index)).image;
    }
    
    /**
     * Same as randomImage, but over debrisFrameImages with rock2Image as the fallback; the result
     * feeds type 3 sprite sheets.
     */
    private static Image randomFrameImage(){
        if(Particle2.debrisFrameImages.size()==0) return rock2Image;
        int index = MathUtils.randomRange(0,Particle2.debrisFrameImages.size());
        if(!(Particle2.debrisFrameImages.elementAt(index)!=null)){
            return null;
        }
        return ((RecordStorage) Particle2.debrisFrameImages.elementAt(index)).image;
    }

    /**
     * Constructor for thrown debris and falling leaves or creatures, starting with the given
     * integer velocity. Type 2 keeps one still image, type 3 and the named types 8, 9, 10, 12 and
     * 14 get frame sheets.
     */
    public Particle2(int x, int y, int velX, int velY, byte type) {
        this.curX = x;
        this.curY = y;
        this.velX = velX;
        this.velY = velY;
        this.type = type;
        // Must run before the sprite sheets are built, because they read the static images that it
        // fills.
        loadImg(this.type);
        if(type == 3)
            this.spr = new SpriteSheet(randomFrameImage(), 12, 12);
        else if(type == 2)
            this.img = randomImage();
        else if(type == 8)
            this.spr = new SpriteSheet(longgaImage, 16, 10);
        else if(type == 12)
            this.spr = new SpriteSheet(treeImage, 8, 5);
        else if(type == 9)
            this.spr = new SpriteSheet(chuotbayImage, 22, 18);
        else if(type == 10)
            this.spr = new SpriteSheet(gatruilongImage, 19, 17);
        else if(type == 14)
            this.spr = new SpriteSheet(ralienImage, 16, 10);
        this.move = false;
    }
    
    // Dominant direction from start to end: 0 left, 1 right, 2 up, 3 down.
    public static int getDirection(int startX, int startY, int endX, int endY) {
        // Later blocks overwrite earlier ones where the ranges touch, and a tie on a diagonal goes
        // to the vertical direction. Example: start (0,0) and end (5,-5) give 2. Equal start and
        // end pass all four tests and end as 3.
        int vt=-1;
        if (endX >= startX && endY <= startY) {
            if (endX - startX > startY - endY) {
                vt=1;
            } else {
                vt=2;
            }
        }
        if (endX >= startX && endY >= startY) {
            if (endX - startX > endY - startY) {
                vt=1;
            } else {
                vt=3;
            }
        }
        if (endX <= startX && endY <= startY) {
            if (startX - endX > startY - endY) {
                vt=0;
            } else {
                vt=2;
            }
        }
        if (endX <= startX && endY >= startY) {
            if (startX - endX > endY - startY) {
                vt=0;
            } else {
                vt=3;
            }
        }
        
        return vt;
    }

    // Turns toward the origin by at most 15 degrees per step while accelerating.
    private void steer() {
        // The offsets point from the particle to (0,0), so the target is the world origin.
        float offsetX = 0 - this.curX;
        float offsetY = 0 - this.curY;
        // Within 16 pixels on both axes the bat is removed and this call moves it no further.
        if (Math.abs(offsetX) < 16.0f && Math.abs(offsetY) < 16.0f) {
            TrainingScreen.particles.remove(this);
            return;
        }
        int angle = MathUtils.atan2Degrees((int) offsetX, (int) offsetY);
        // Turns only when the target is within 90 degrees of the heading or more than 64 pixels
        // away (4096 is 64 squared); otherwise the heading stays as it is.
        if (Math.abs(angle - this.heading) < 90 || (offsetX * offsetX) + (offsetY * offsetY) > 4096.0f) {
            if (Math.abs(angle - this.heading) < 15) {
                this.heading = angle;
            } else if ((angle - this.heading >= 0 && angle - this.heading < 180) || angle - this.heading < -180) {
                this.heading = MathUtils.normalizeAngle(this.heading + 15);
            } else {
                this.heading = MathUtils.normalizeAngle(this.heading - 15);
            }
        }
        // Starting from 0, speed reaches its 8192 ceiling after eight calls and then stays there.
        if (this.speed < 8192) {
            this.speed += 1024;
        }
        this.velX = (this.speed * MathUtils.cos(this.heading)) >> 10;
        this.velY = (this.speed * MathUtils.sin(this.heading)) >> 10;
        int dx = (int) (offsetX + this.velX) >> 10;
        this.curX += dx;
        int dy= (int) (offsetY + this.velY) >> 10;
        this.curY += dy;
    }

    /**
     * Moves each type forward by one tick. Types 6, 8, 12, 14, 9 and 10 do nothing while
     * MenuBase.isHighDetailAnimated() is true. Each removal returns at once, so a removed particle
     * does no more work in that call.
     */
    public final void update() {
	switch (this.type) {
        case 20:
			// Type 20 falls under a gravity of 1 per update until it passes below the map height.
			if (this.curY > MapManager.mapHeight) {
				TrainingScreen.particles.remove(this);
				return;
			} else {
				curX += velX;
				curY += velY;
				velY += 1;
				return;
			}         
        case 0:
        case 7:
        case 11://water
        case 13:
            // These frames advance only through updateFrame, once every second update, so starting
            // from frame 0 the particle reaches frame 3 after six updates and is removed on the
            // seventh.
            if (this.curFrame != 3) {
                updateFrame();
                return;
            }
            TrainingScreen.particles.remove(this);
            return;
        case 1:
            if (this.curFrame != 3) {
                updateFrame();
                return;
            }
            TrainingScreen.particles.remove(this);
            return;
        case 2:
        case 3:
            if (!this.landed) {
                if (this.type == 3) {
                    updateFrame();
                    // Type 3 loops its flight frames through 0 to 3.
                    if (this.curFrame > 3) {
                        this.curFrame = 0;
                    }
                }
                if (this.curY > MapManager.mapHeight) {
                    TrainingScreen.particles.remove(this);
                    return;
                }
                // In high detail both the step and the gravity are halved, so debris moves half as
                // far per update. Gravity is randomRange(1, 3), with that same scaling.
                this.curX += this.velX * (MenuBase.isHighDetail() ? 0.5f : 1.0f);
                this.curY += this.velY * (MenuBase.isHighDetail() ? 0.5f : 1.0f);
                this.velY += (MenuBase.isHighDetail() ? 0.5f : 1.0f) * MathUtils.randomRange(1, 3);
                // Sticks only while it is falling faster than 1, so debris that is still rising or
                // near the top of its arc does not land.
                if (TrainingScreen.mapManager.collidesAt((int) this.curX, (int) this.curY) && this.velY > 1.0f) {
                    this.landed = true;
                    return;
                }
                return;
            } else {
                tickCount++;
                // Landed debris stays for 100 updates, or goes at once when the list holds more
                // than 50 entries. For type 3, tickCount may already be 1 from updateFrame when it
                // lands.
                if(tickCount == 100 || TrainingScreen.particles.smokes.size() > 50)
                    TrainingScreen.particles.remove(this);
                return;
            }
        case 4:
        case 5:
        case 18:
                // Positions are ints, so each sum is truncated; the whole cloud is removed as soon
                // as one dot passes minY.
                for (int i = 0; i < this.count; i++) {                        
                    this.dotX[i] = (int) (this.dotX[i] + this.velX);
                    this.dotY[i] = (int) (this.dotY[i] + this.velY);
                    if (this.dotY[i] < this.minY) {
                        TrainingScreen.particles.remove(this);
                        return;
                    }
                }
                // Starting from 25, brightness reaches the 255 cap after 46 updates.
                this.brightness += 5;
                if (this.brightness > 255) {
                    this.brightness = 255;
                }
                return;                
        case 6:
        case 8: //longga
        case 12: //tree
        case 14:
            if (!MenuBase.isHighDetailAnimated()) {
                updateFrame();
                // While falling, the sideways speed follows the wind divided by 20 and the frames
                // loop 0 to 3; while rising, the frame is held at 0.
                if (this.velY > 0.0f) {
                    this.velX = TrainingScreen.windSpeed / 20;
                    if (this.curFrame > 3) {
                        this.curFrame = 0;
                    }
                } else {
                    this.curFrame = 0;
                }
                if (this.curY > MapManager.mapHeight) {
                    TrainingScreen.particles.remove(this);
                    return;
                }
                this.curX += this.velX;
                this.curY = this.velY + this.curY;                
                // velY grows only while it is below 2, so any integer start at or below 2 settles
                // at a fall of exactly 2 per update.
                if (this.velY < 2.0f) {
                    this.velY += 1.0f;
                }
                return;
            }
            break;
        case 9:
        case 10:
            // Types 9 and 10 fall with full gravity that has no ceiling, and they keep their
            // frame.
            if(!MenuBase.isHighDetailAnimated()){
                if (this.curY > MapManager.mapHeight) {
                    TrainingScreen.particles.remove(this);
                    return;
                }
                this.curX += this.velX;
                this.curY = this.velY + this.curY;
                this.velY += 1.0f;
                return;
            }
            break;
        case 17://bat
            // tickCount cycles through 0 to 9, so each wing frame shows for five updates.
            this.tickCount++;
            if(this.tickCount == 10) this.tickCount = 0;
            if (this.tickCount < 5) this.curFrame = 0;
            else this.curFrame = 1;
            steer();
            return;
        case 15:
            if (this.curFrame == 3)
            {
                TrainingScreen.particles.remove(this);
                return;
            }
            updateFrame();
            return;            
        case 19:
            // In the first phase the frame advances on every 4th frameCount in high detail,
            // otherwise on every 2nd. It may reach 5, which the reset at the start of the next
            // update sends back to 0.
            if (!this.isPlayedEffect) {
                this.time++;
                if (this.time == 10) {
                    this.time = 0;
                    this.isPlayedEffect = true;
                }
                if (this.curFrame > 4) {
                    this.curFrame = 0;
                }
                if (GameScreen.frameCount % (MenuBase.isHighDetail() ? 4 : 2) == 0) {
                    this.curFrame++;
                }
            } else if (GameScreen.frameCount % (MenuBase.isHighDetail() ? 4 : 2) == 0) {
                // The second phase advances with the same divider up to frame 7, and the particle
                // is removed on the next advancing tick.
                if (this.curFrame == 7) {
                    TrainingScreen.particles.remove(this);
                    return;
                }
                this.curFrame++;
            }
            return;
        case 21://smoke fire
            // One frame per update with no divider: a start at frame 1 lasts 7 updates and a start
            // at frame 2 lasts 6.
            if (this.curFrame == 7) 
            {
                TrainingScreen.particles.remove(this);
                return;
            }
            this.curFrame++;
            return;
        case 22:
            // Loops its frames until spinTimer reaches 50 updates, then removes itself.
            if (this.curFrame == 3) this.curFrame = 0;
            this.spinTimer++;
            if (this.spinTimer == 50) {
                this.spinTimer = 0;
                TrainingScreen.particles.remove(this);
            }
            updateFrame();
            return;
        default:
            return;
        }
    }

    /**
     * Two-call divider: the frame advances on every second call. tickCount is reset to 0 after
     * each advance, and nothing advances while isHighDetailAnimated() is true.
     */
    private void updateFrame() {
        if (MenuBase.isHighDetailAnimated()) {
        	return;
        }
        this.tickCount++;
        if (this.tickCount > 1) {
            this.curFrame++;
            this.tickCount = 0;
        }
    }

    private void draw(Graphics2 g) {
        switch (this.type) {
            case 0:
            case 1:
            case 7:
            case 13:
            case 15:
            case 19:
            case 21:
                this.spr.drawFrameAt(this.curFrame, this.curX, this.curY, 0, 3, g, false);
                return;
            case 2:
                g.drawImage(this.img, this.curX, this.curY, 3);
                return;
            case 4:
            case 5:
                for (int i = 0; i < this.count; i++) {
                    // Each dot flickers: it is drawn at a random grey within 20 levels below the
                    // current brightness, picked again every frame.
                    int n = MathUtils.randomRange(this.brightness - 20, this.brightness);
                    g.setColor(n, n, n);
                    g.fillRect(this.dotX[i], this.dotY[i], 1, 1);
                }
                return;
            case 18:
                for (int i = 0; i < this.count; i++) {
                    // Type 18 ignores brightness and draws each dot in a near-white band from 190
                    // to 200.
                    int n = MathUtils.randomRange(190, 200);
                    g.setColor(n, n, n);
                    g.fillRect(this.dotX[i], this.dotY[i], 1, 1);
                }
                return;
            case 3:
                this.spr.drawFrameAt(this.curFrame, this.curX, this.curY, 0, 3, g, false);
                break;
            case 6: 
            case 11:
            case 9:
            case 14:
            case 8:
            case 10:
            case 12:
                this.spr.drawFrameAt(this.curFrame, this.curX, this.curY, 0, 3, g, false);
                return;
            case 16:
                if (beamActive) {
                    // Draws strandCount parallel one-pixel lines. The middle band is white; for 25
                    // strands that is i=7..17. The outer strands take the colorIndex colour.
                    for (int i = 0; i < strandCount; i++) {
                        if (i < strandCount / 2 + strandCount / 4 && i > strandCount / 2 - strandCount / 4) {
                            g.setColor(16777215);
                        } else {
                            if (colorIndex == 1) {
                                g.setColor(718162);
                            }
                            if (colorIndex == 0) {
                                g.setColor(16729670);
                            }
                        }
                        // Offsets centre the bundle on both ends: for 25 strands the x offsets run
                        // from -12 to +12.
                        g.drawLine(startX - strandCount / 2 + i, startY, (int) curX - strandCount / 2 + i, (int) curY);
                    }
                    // The beam narrows once per draw call, not per update, so its lifetime follows
                    // the render rate. It is removed on the draw that brings strandCount to zero.
                    strandCount--;
                    if (strandCount == 0) {
                        beamActive = false;
                        TrainingScreen.particles.remove(this);
                        return;
                    }
                    return;
                }
                return;
            case 17://bat
                this.spr.drawFrameAt(this.curFrame, this.curX, this.curY, 0, 3, g, false);
			    break;
            case 20:
            	g.drawImage(starImage, curX, curY, 3);
            	return;    
            case 22:
                this.spr.drawFrameAt(this.curFrame, this.curX, this.curY, 0, 33, g, false);
                return;
            default:
                return;
        }
    }

    public final void render(Graphics2 g) {
        draw(g);
    }
}
