/*
 * Moves one shell along a precomputed trajectory and turns its kind byte into movement, particle
 * trails, sprite choice and an end-of-flight outcome. A constructor stores the path, lets
 * setupByType set behaviour flags and pick a lazily loaded shared image, runs launch effects and,
 * in high-detail mode, doubles the path resolution. On each tick, update copies the next path
 * point into posX/posY, runs kind-specific steps and ends the shell through explode or an
 * out-of-bounds report to TrainingScreen.shots; draw renders it and drives the kind 49 beam. Most
 * coordination goes through static fields of other classes. traceLine is a standalone terrain
 * probe along a line.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import selnoVo.GameScreen;

/**
 * One shell in flight. Each update moves it to the next precomputed point in pathX/pathY, its kind
 * selects what it does, and its end is reported through
 * TrainingScreen.shots.recordProjectile. The images are static and shared by all instances.
 */
public final class Projectile {

    /**
     * Current position; update overwrites both from pathX/pathY[pathIndex] at the start of every
     * tick, so a shift made during a tick (as in updateRising) does not carry over to the next
     * one.
     */
    private int posX;
    private int posY;
    /**
     * Written only just before an out-of-bounds report and passed to recordProjectile; the
     * previous-tick position that update uses for trails and rotation is held in locals of the
     * same names.
     */
    private int lastX;
    private int lastY;
    /**
     * Inner swing points from updateSwing, each offset from the shell along the aim angle by
     * cos/sin times swingAngle, shifted right by 10.
     */
    private int swingX1;
    private int swingX2;
    private int swingY1;
    private int swingY2;
    /**
     * Tick counter for kind 15: update reports the shell finished when it reaches 26, and drawBurn
     * narrows the burn column as it passes 15, 17, 20 and 23.
     */
    private int ageFrame;
    /**
     * Transform passed to drawRegion for animated sprites; updateTransform sets it to 0 when the
     * shell's x is larger than the current player's and to 2 otherwise.
     */
    private int transform = 0;
    /**
     * Kind 26 only: set when its path ends while ObjectRegistry.mode is not 1, which makes explode
     * call shots.resetArea; resetFlags clears it.
     */
    private boolean dropped = false;
    /**
     * Kind 17 only: set when the ground timer fires, so explode also calls shots.spawnBurst with
     * radius.
     */
    private boolean armed = false;
    /**
     * Kind 28 only: set when pathIndex overshoots the last point; from then on updateLanding
     * counts 20 ticks before exploding.
     */
    private boolean landed = false;
    /**
     * Index of the shooter in PlayerManager.players; update and draw do nothing while that player
     * is hurt.
     */
    private byte ownerIndex;
    /**
     * Rotation follows the direction of motion each tick; update tests it before spinning, so a
     * tracking shell never spins.
     */
    private boolean tracking = false;
    private boolean spinning = false;
    /**
     * Re-runs updateTransform every tick so the mirror state follows the shell's side relative to
     * the current player.
     */
    private boolean checkingRange = false;
    private Image sprite = null;
    private SpriteSheet frameSet = null;
    /**
     * Row in a vertical frame strip for animated drawing; also holds the flash frame for kind 48.
     */
    private int frame = 0;
    /**
     * Counter shared by the emit calls; it throttles type 0 and type 1 trails to every fourth
     * call.
     */
    private int frameTick = 0;
    /**
     * Trail selectors set per kind in setupByType: type 0 and type 1 particles go through emit,
     * while type 19 and type 21 particles are spawned directly each tick with random jitter.
     */
    private boolean emitsSmokeType0 = false;
    private boolean emitsSparkType19 = false;
    private boolean emitsType21 = false;
    private boolean emitsType1 = false;
    /**
     * Draw as a frame strip instead of a rotated or plain image; update then picks frame 0 or 1
     * from TrainingScreen.frameCounter.
     */
    private boolean animated = false;
    private boolean drawsSwing = false;
    private boolean pendingFlag = false;
    /**
     * Kind 15 explodes on any tick where this is set; it starts true from setupByType and is set
     * again at ages 5 and 8.
     */
    private boolean bounced = false;
    /**
     * Starts true; only kind 15 clears it, which turns on the age counter in update and the burn
     * column in draw.
     */
    private boolean noTrail = true;
    /**
     * Spawn a type 1 particle at the shell every tick (kinds 13, 34 and 57).
     */
    private boolean drawsMark = false;
    private boolean reserved = false;
    /**
     * Number of frames stacked vertically in the image; draw divides the image height by it to get
     * one frame's height.
     */
    private int frameCols;
    /**
     * Per-call beam step for kind 49, written elsewhere; when either one is 0, kind 49 skips the
     * hold-and-beam phase and simply explodes at the end of its path.
     */
    public static int laserDx;
    public static int laserDy;
    /**
     * Fixed at 10; widens debris velocities (radius / 3 = 3) and sets updateRising's lifetime to
     * radius << 1 = 20 ticks.
     */
    private int radius = 10;
    private boolean reachedTarget;
    /**
     * Cycles 0..4 while reachedTarget is set and selects a 32-pixel-high row of noImage.
     */
    private int glowFrame = 0;
    /**
     * Shared images, loaded on first need by loadSprite and dropped by releaseImages; several
     * kinds share one image.
     */
    private static Image bombImage;
    private static Image grenadeImage;
    private static Image laserImage;
    private static Image webImage;
    private static Image specialBulletImage;
    private static Image bigMissileImage;
    private static Image acidImage;
    private static Image balloonBulletImage;
    private static Image spikeImage;
    private static Image mineImage;
    private static Image meteorImage;
    private static Image mouseBulletImage;
    private static Image spike2Image;
    private static Image goldImage;
    private static Image chatLongImage;
    public static Image rocketImage;
    private static Image missile13Image;
    /**
     * Loaded once when the class initialises; releaseImages leaves it in place.
     */
    private static Image noImage = GameScreen.loadImageRes("/eff/no.png");
    private static Image emptyImage;
    /**
     * Selects behaviour; setupByType, update, explode and draw all branch on its value.
     */
    public byte kind;
    /**
     * Trajectory points; they must be non-empty, and in high-detail mode both arrays must have the
     * same length because the doubling loop indexes them together.
     */
    public short[] pathX;
    public short[] pathY;
    /**
     * Index of the point the next update moves to; it advances by one per tick and stops at the
     * last point.
     */
    public int pathIndex = 0;
    /**
     * Waypoints for kind 48, filled by the six-argument constructor; update reads it only for kind
     * 48, so that kind must be built with that constructor.
     */
    private ItemList positions;
    /**
     * Beam turning point for kind 49: first the topmost path point (smallest y) from initPath,
     * later overwritten with the point where update holds the shell.
     */
    private int startX;
    private int startY;
    /**
     * False while the beam climbs from the path start toward startY, true while it comes back down
     * from startX/startY.
     */
    private boolean returning;
    /**
     * Counts held ticks for kind 49 until fireReady is set (10 ticks, or 20 in high-detail mode).
     */
    private int waitCounter;
    /**
     * Accumulated beam displacement from the path start (outbound) and from startX/startY
     * (return); each call adds laserDx/laserDy to them.
     */
    private int offsetX;
    private int offsetY;
    private int returnOffsetX;
    private int returnOffsetY;
    /**
     * Set only for kind 22; switches on updatePathAngle each tick.
     */
    private boolean followsPath;
    private int landAngle;
    /**
     * Scratch hit-box corner that explode computes for each player.
     */
    private int targetX;
    private int targetY;
    /**
     * Swing oscillation shared by updateSwing and updateLaser: swingAngle moves by swingStep on
     * each call in the direction of swingDir, and swingTick counts calls until the direction
     * flips. swingStep starts at 4, but both callers set it to 2 after its first use.
     */
    private boolean swingDir = false;
    private int swingAngle = 0;
    private int swingTick = 0;
    private int swingStep = 4;
    /**
     * Outer blade points, offset by swingAngle shifted right by 9, which is twice the inner swing
     * offset.
     */
    private int bladeX1;
    private int bladeY1;
    private int bladeX2;
    private int bladeY2;
    /**
     * Tick counter reused by several kinds: the ground timer of kinds 17 and 19, updateFalling,
     * updateLanding and updateRising.
     */
    private int ageTicks = 0;
    /**
     * Aim-ahead state for updatePathAngle: the point two steps ahead, the computed angle, and a
     * clamp limit of 40 degrees either side of 0.
     */
    private int angle;
    private int lastTargetX;
    private short lastTargetY;
    private int maxAngle = 40;
    /**
     * Kind 48: the next waypoint to hit, and the base frame, which grows by 4 with each waypoint
     * hit.
     */
    private int pointIndex;
    private int frameOffset;
    /**
     * Three-tick flash for kind 48: while flashing, frame is flashBase + flashStep + frameOffset,
     * and flashTick ends the flash at 3.
     */
    private int flashTick;
    /**
     * Set once kind 49 has held long enough; draw then calls updateLaser every frame.
     */
    private boolean fireReady;
    private boolean flashing = false;
    private int flashBase;
    private int flashStep;
    /**
     * Set by applyBossState for kind 36 so that draw shows nothing.
     */
    private boolean skipDraw = false;
    /**
     * Draw angle: steps of 18 for spinning shells, and the direction of motion for tracking
     * shells.
     */
    private int rotation;
    /**
     * Id for the next hole tile placed by a web explosion; it starts at 200 and rises by one per
     * tile.
     */
    public static int nextId = 200;

    /**
     * Loads the image for a kind only while its shared field is still null, so repeated shells of
     * one kind reuse a single image. Kinds grouped in one case share an image; kinds with no case
     * load nothing and either use the owner's weapon image or draw nothing.
     */
    private static void loadSprite(int type) {
        switch (type) {
            case 3: {
                if (bombImage == null) {
                    bombImage = GameScreen.loadImageRes("/item/bomb.png");
                }
                break;
            }
            case 4:
            case 5:
            case 16:
            case 36: {
                if (specialBulletImage == null) {
                    specialBulletImage = GameScreen.loadImageRes("/item/specialbullet.png");
                }
                break;
            }
            case 6:
            case 7:
            case 12:
            case 31: {
                if (grenadeImage == null) {
                    grenadeImage = GameScreen.loadImageRes("/item/grenade.png");
                }
                break;
            }
            case 8:
            case 56: {
                if (webImage == null) {
                    webImage = GameScreen.loadImageRes("/item/web.png");
                }
                break;
            }
            case 20: {
                if (goldImage == null) {
                    goldImage = GameScreen.loadImageRes("/item/trungvang.png");
                }
                break;
            }
            case 22: {
                if (mouseBulletImage == null) {
                    mouseBulletImage = GameScreen.loadImageRes("/item/chuotBull.png");
                }
                break;
            }
            case 24: {
                if (meteorImage == null) {
                    meteorImage = GameScreen.loadImageRes("/item/thienthach.png");
                }
                break;
            }
            case 25: {
                if (spikeImage == null) {
                    spikeImage = GameScreen.loadImageRes("/item/daodat.png");
                }
                break;
            }
            case 27:
            case 29: {
                if (rocketImage == null) {
                    rocketImage = GameScreen.loadImageRes("/item/rocket2.png");
                }
                break;
            }
            case 28: {
                if (missile13Image == null) {
                    missile13Image = GameScreen.loadImageRes("/item/13Missile.png");
                }
                break;
            }
            case 30: {
                if (mineImage == null) {
                    mineImage = GameScreen.loadImageRes("/item/khoang.png");
                }
                break;
            }
            case 37: {
                if (bigMissileImage == null) {
                    bigMissileImage = GameScreen.loadImageRes("/item/bigMissile.png");
                }
                break;
            }
            case 44: {
                if (laserImage == null) {
                    laserImage = GameScreen.loadImageRes("/item/laser.png");
                }
                break;
            }
            case 47: {
                if (acidImage == null) {
                    acidImage = GameScreen.loadImageRes("/item/axit.png");
                }
                break;
            }
            case 48: {
                if (balloonBulletImage == null) {
                    balloonBulletImage = GameScreen.loadImageRes("/item/balloonBull.png");
                }
                break;
            }
            case 52: {
                if (spike2Image == null) {
                    spike2Image = GameScreen.loadImageRes("/item/daodat2.png");
                }
                break;
            }
            case 55: {
                if (chatLongImage == null) {
                    chatLongImage = GameScreen.loadImageRes("/item/chatlong.png");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Nulls the shared images so the next loadSprite reloads them; shells that already copied a
     * reference into sprite keep drawing it. noImage stays loaded.
     */
    public static void releaseImages() {
        bombImage = null;
        grenadeImage = null;
        laserImage = null;
        webImage = null;
        specialBulletImage = null;
        bigMissileImage = null;
        acidImage = null;
        balloonBulletImage = null;
        spikeImage = null;
        mineImage = null;
        meteorImage = null;
        mouseBulletImage = null;
        spike2Image = null;
        goldImage = null;
        chatLongImage = null;
        rocketImage = null;
        missile13Image = null;
        emptyImage = null;
    }

    /**
     * Plain constructor; the positions list stays null, so it must not be used for kind 48.
     */
    public Projectile(byte type, short[] pathX, short[] pathY, byte ownerIdx) {
        this.initPath(type, pathX, pathY, ownerIdx);
    }

    /**
     * Behaves like the four-argument constructor; the int argument is not read.
     */
    public Projectile(byte type, short[] pathX, short[] pathY, byte ownerIdx, int unused) {
        this.initPath(type, pathX, pathY, ownerIdx);
    }

    /**
     * Also builds the waypoint list, which initPositions fills only for kind 48.
     */
    public Projectile(byte type, short[] pathX, short[] pathY, byte ownerIdx, short[] extraX, short[] extraY) {
        this.initPath(type, pathX, pathY, ownerIdx);
        this.initPositions(extraX, extraY);
    }

    /**
     * Order matters: kind, owner and the first path point are set before setupByType
     * (updateTransform reads posX) and before onLaunch (which reads pathX[0] and may explode at
     * once). Path doubling runs last, after the launch effects have used the original first point.
     */
    private void initPath(byte type, short[] inX, short[] inY, byte ownerIdx) {
        new StringBuffer(">>>>>>>>>>>>>>>>>type ").append(type).toString();
        MathUtils.placeholder();
        MathUtils.placeholder();
        this.kind = type;
        this.ownerIndex = ownerIdx;
        this.pathX = inX;
        this.pathY = inY;
        // The shell starts at the first path point; a null or empty path fails here.
        this.posX = this.pathX[0];
        this.posY = this.pathY[0];
        MathUtils.placeholder();
        this.setupByType(type);
        // Kind 49 publishes its topmost point (smallest y) to Soldier at launch; findLowestPoint
        // returns the first index holding that minimum.
        if (type == 49) {
            this.startX = Projectile.findLowestPoint(inX, inY)[0];
            this.startY = Projectile.findLowestPoint(inX, inY)[1];
            Soldier.dropX = this.startX;
            Soldier.dropY = this.startY;
            Soldier.dropPending = true;
        }
        // Clear the shake before launch; an immediate launch explosion for kinds 31, 32 and 35
        // sets it back to 2.
        Camera.shakeType = 0;
        this.onLaunch();
        MathUtils.placeholder();
        EmptyTask.stop();
        // A three-point path p0, p1, p2 becomes p0, mid(p0,p1), p1, mid(p1,p2), p2, p2: even slots
        // copy the originals, odd slots take the truncated average of their neighbours, and the
        // last slot repeats the final point. Without high detail the arrays stay shared with the
        // caller.
        if (MenuBase.isHighDetail()) {
            // doubles the path resolution by inserting midpoints between the points
            short[] newX = new short[this.pathX.length << 1];
            short[] newY = new short[this.pathY.length << 1];
            for (int i = 0; i < newX.length; ++i) {
                if (i == 0) {
                    newX[i] = this.pathX[0];
                    newY[i] = this.pathY[0];
                    continue;
                }
                if (i == newX.length - 1) {
                    newX[i] = this.pathX[this.pathX.length - 1];
                    newY[i] = this.pathY[this.pathY.length - 1];
                    continue;
                }
                if (i % 2 != 0) {
                    // (i + 1) / 2 and the index before it are the two original points around odd
                    // slot i; integer division truncates, so the midpoint of 3 and 6 is 4.
                    newX[i] = (short) ((this.pathX[(i + 1) / 2] + this.pathX[(i + 1) / 2 - 1]) / 2);
                    newY[i] = (short) ((this.pathY[(i + 1) / 2] + this.pathY[(i + 1) / 2 - 1]) / 2);
                    continue;
                }
                newX[i] = this.pathX[i / 2];
                newY[i] = this.pathY[i / 2];
            }
            // Fresh arrays replace the references, so the caller's arrays are left unmodified.
            this.pathX = new short[newX.length];
            this.pathY = new short[newY.length];
            for (int i = 0; i < newX.length; ++i) {
                this.pathX[i] = newX[i];
                this.pathY[i] = newY[i];
            }
        }
        MathUtils.placeholder();
    }

    /**
     * Copies each extra point into a Particle for kind 48; for any other kind the list is created
     * but stays empty. inX and inY must be the same length.
     */
    private void initPositions(short[] inX, short[] inY) {
        this.positions = new ItemList("postion");
        if (this.kind == 48) {
            for (int i = 0; i < inX.length; ++i) {
                this.positions.addElement(new Particle(inX[i], inY[i]));
            }
        }
        new StringBuffer("POSTION LENGHT= ").append(this.positions.size()).toString();
        MathUtils.placeholder();
    }

    /**
     * Returns the x and y of the first point whose y equals the minimum; for example, ys {50, 20,
     * 20} gives index 1. A non-empty array never reaches the null return, because its minimum is
     * always present.
     */
    private static int[] findLowestPoint(short[] xs, short[] ys) {
        short bottom = Projectile.minValue(ys);
        for (int i = 0; i < ys.length; ++i) {
            if (ys[i] != bottom) continue;
            return new int[]{xs[i], ys[i]};
        }
        return null;
    }

    /**
     * Launch side effects in order: kinds 31, 32 and 35 explode at the first point, then player
     * adjustments run, then a muzzle effect appears at pathX[0]/pathY[0] depending on the shooting
     * side, and kind 45 starts the screen's delay counter.
     */
    private void onLaunch() {
        if (this.kind == 31 || this.kind == 32 || this.kind == 35) {
            this.explode();
            if (PlayerManager.getCurrentPlayer().gunId != 15) {
                Camera.shakeType = 2;
            }
        }
        this.applyBossState();
        // Side 1 gets a BattleEffect except for kinds 11 and 18; any other side gets a type 0
        // particle except for kinds 42 and 47.
        if (TrainingScreen.shots.side == 1) {
            if (this.kind != 11 && this.kind != 18) {
                new BattleEffect(this.pathX[0], this.pathY[0], (byte) 0);
            }
        } else if (this.kind != 42 && this.kind != 47) {
            TrainingScreen.particles.addEffect(this.pathX[0], this.pathY[0], (byte) 0);
        }
        if (this.kind == 45) {
            GameScreen.delayPending = true;
            GameScreen.delayTicks = 0;
        }
    }

    /**
     * Beam motion for kind 49, called from draw on every frame once fireReady is set. Outbound,
     * the offset grows by laserDx/laserDy and the camera follows; when y passes above startY it
     * snaps to startX/startY and switches to returning. Example: pathY[0] = 300, startY = 120,
     * laserDy = -20: the tenth call gives y = 100, so offsetY snaps to -180. On the way back,
     * reaching the last path y moves the shell to the path end and explodes it.
     */
    private void updateLaser() {
        new StringBuffer("dx lazse = ").append(Projectile.laserDx).append(" dy lazer= ").append(Projectile.laserDy).toString();
        MathUtils.placeholder();
        byte side = TrainingScreen.shots.side;
        if (!this.returning) {
            this.offsetX += Projectile.laserDx;
            this.offsetY += Projectile.laserDy;
            TrainingScreen.camera.moveTo(this.pathX[0] + this.offsetX, this.pathY[0] + this.offsetY);
            // Strictly above: a y exactly equal to startY keeps climbing for one more call.
            if (this.pathY[0] + this.offsetY < this.startY) {
                this.offsetY = this.startY - this.pathY[0];
                this.offsetX = this.startX - this.pathX[0];
                this.returning = true;
            }
        } else {
            this.returnOffsetX += Projectile.laserDx;
            this.returnOffsetY += Projectile.laserDy;
            // Subtracting returnOffsetY lets the same negative laserDy carry the beam back down.
            TrainingScreen.camera.moveTo(this.startX + this.returnOffsetX, this.startY - this.returnOffsetY);
            if (this.startY - this.returnOffsetY >= this.pathY[this.pathY.length - 1]) {
                this.posX = this.pathX[this.pathX.length - 1];
                this.posY = this.pathY[this.pathY.length - 1];
                this.explode();
            }
        }
        // The swing angle changes by 2 per call and the direction flips every second call, so the
        // blade points sweep around the beam centre.
        this.swingAngle = this.swingDir ? (this.swingAngle += 2) : (this.swingAngle -= 2);
        this.swingStep = 2;
        // Blade endpoints sit on either side of the current beam centre along the aim angle,
        // offset by cos/sin times swingAngle shifted right by 9; only the second endpoint gets a
        // type 7 particle.
        this.bladeX1 = (this.returning ? this.startX : this.pathX[0]) + (this.returning ? this.returnOffsetX : this.offsetX) + (MathUtils.cos(MathUtils.normalizeAngle(ObjectRegistry.aimAngle)) * this.swingAngle >> 9);
        this.bladeY1 = (this.returning ? this.startY : this.pathY[0]) + (this.returning ? -this.returnOffsetY : this.offsetY) - (MathUtils.sin(MathUtils.normalizeAngle(ObjectRegistry.aimAngle)) * this.swingAngle >> 9);
        this.bladeX2 = (this.returning ? this.startX : this.pathX[0]) + (this.returning ? this.returnOffsetX : this.offsetX) - (MathUtils.cos(MathUtils.normalizeAngle(ObjectRegistry.aimAngle)) * this.swingAngle >> 9);
        this.bladeY2 = (this.returning ? this.startY : this.pathY[0]) + (this.returning ? -this.returnOffsetY : this.offsetY) + (MathUtils.sin(MathUtils.normalizeAngle(ObjectRegistry.aimAngle)) * this.swingAngle >> 9);
        TrainingScreen.particles.addEffect(this.bladeX2, this.bladeY2, (byte) 7);
        // In high-detail animated mode the direction never flips, so swingAngle drifts by 2 on
        // every call.
        if (MenuBase.isHighDetailAnimated()) {
            return;
        }
        ++this.swingTick;
        if (this.swingTick == 2) {
            this.swingTick = 0;
            this.swingDir = !this.swingDir;
        }
    }

    /**
     * Linear scan for the smallest value; the array must be non-empty because arr[0] is read
     * first.
     */
    private static short minValue(short[] arr) {
        short min = arr[0];
        for (int i = 1; i < arr.length; ++i) {
            if (arr[i] >= min) continue;
            min = arr[i];
        }
        return min;
    }

    /**
     * Adjusts the current player when it holds gun 13 or 14. Gun 13 always sets bounceX/bounceY to
     * -5/5. For kind 36, both guns set speedValue to the final path x and hide this shell through
     * skipDraw; gun 13 also sets facingDir to 1, and gun 14 sets isAlive.
     */
    private void applyBossState() {
        if (PlayerManager.getCurrentPlayer().gunId == 13) {
            PlayerManager.getCurrentPlayer().bounceX = -5;
            PlayerManager.getCurrentPlayer().bounceY = 5;
            if (this.kind == 36) {
                PlayerManager.getCurrentPlayer().facingDir = 1;
                PlayerManager.getCurrentPlayer().speedValue = this.pathX[this.pathX.length - 1];
                this.skipDraw = true;
            }
        }
        if (PlayerManager.getCurrentPlayer().gunId == 14 && this.kind == 36) {
            PlayerManager.getCurrentPlayer().speedValue = this.pathX[this.pathX.length - 1];
            PlayerManager.getCurrentPlayer().isAlive = true;
            this.skipDraw = true;
        }
    }

    /**
     * Reads the shooting side from TrainingScreen.shots and loads the kind's shared image before
     * the switch assigns it. Kinds without a case keep every flag at its default: plain, not
     * animated and without a trail. Side 0 and side 1 often choose different trail particles for
     * the same kind.
     */
    private void setupByType(int type) {
        new StringBuffer("type = ").append(type).toString();
        MathUtils.placeholder();
        byte side = TrainingScreen.shots.side;
        Projectile.loadSprite(type);
        switch (type) {
            case 0: {
                if (side == 0) {
                    this.emitsSparkType19 = true;
                }
                if (side != 1) break;
                this.emitsType21 = true;
                break;
            }
            case 1: {
                this.tracking = true;
                if (side == 0) {
                    this.emitsSmokeType0 = true;
                }
                if (side != 1) break;
                this.emitsType21 = true;
                break;
            }
            case 2: {
                if (side == 0) {
                    this.animated = true;
                }
                if (side == 1) {
                    this.animated = true;
                }
                this.frameCols = 2;
                break;
            }
            case 3: {
                this.sprite = bombImage;
                this.animated = true;
                this.emitsType1 = true;
                this.frameCols = 2;
                break;
            }
            case 4:
            case 16: {
                this.sprite = specialBulletImage;
                this.emitsSmokeType0 = true;
                this.animated = true;
                this.frameCols = 2;
                break;
            }
            case 5:
            case 36: {
                this.sprite = specialBulletImage;
                this.animated = true;
                PlayerManager.getCurrentPlayer();
                this.emitsSmokeType0 = true;
                this.frameCols = 2;
                break;
            }
            case 6:
            case 12: {
                this.sprite = grenadeImage;
                this.spinning = true;
                break;
            }
            case 7:
            case 31: {
                this.sprite = grenadeImage;
                this.spinning = true;
                this.emitsSmokeType0 = true;
                break;
            }
            case 8:
            case 56: {
                this.sprite = webImage;
                this.emitsSmokeType0 = true;
                this.animated = true;
                this.frameCols = 2;
                break;
            }
            // Kind 9 sets its mirror state once, from the launch position; kinds 17, 18 and 22
            // re-check it every tick through checkingRange.
            case 9: {
                this.spinning = true;
                this.updateTransform();
                if (side != 1) break;
                this.emitsType21 = true;
                break;
            }
            case 10: {
                if (side == 0) {
                    this.tracking = true;
                }
                if (side != 1) break;
                this.tracking = true;
                this.emitsType21 = true;
                break;
            }
            case 11: {
                if (side == 0) {
                    this.emitsType1 = true;
                    this.spinning = true;
                }
                if (side != 1) break;
                this.spinning = true;
                this.emitsType21 = true;
                break;
            }
            case 13: {
                this.drawsMark = true;
                break;
            }
            case 14:
            case 40: {
                this.drawsSwing = true;
                break;
            }
            case 15: {
                this.bounced = true;
                this.noTrail = false;
                break;
            }
            case 17:
            case 18: {
                if (side == 0) {
                    this.spinning = true;
                }
                if (side == 1) {
                    this.emitsType21 = true;
                    this.spinning = true;
                }
                this.checkingRange = true;
                break;
            }
            case 19: {
                if (side == 1) {
                    this.emitsSparkType19 = true;
                }
                this.tracking = true;
                break;
            }
            case 20: {
                if (side == 0) {
                    this.sprite = goldImage;
                }
                if (side == 1) {
                    this.sprite = goldImage;
                }
                this.emitsType21 = true;
                this.animated = true;
                this.frameCols = 2;
                break;
            }
            case 21: {
                if (side == 0) {
                    this.spinning = true;
                }
                if (side != 1) break;
                this.spinning = true;
                this.emitsType21 = true;
                break;
            }
            case 22: {
                this.followsPath = true;
                this.sprite = mouseBulletImage;
                this.animated = true;
                this.frameCols = 2;
                this.checkingRange = true;
                break;
            }
            case 23: {
                this.animated = true;
                this.tracking = true;
                break;
            }
            case 24: {
                this.sprite = meteorImage;
                this.animated = true;
                this.frameCols = 2;
                break;
            }
            case 25: {
                this.sprite = spikeImage;
                this.animated = true;
                this.frameCols = 3;
                break;
            }
            case 26:
            case 27:
            case 33: {
                this.sprite = rocketImage;
                this.tracking = true;
                this.emitsSmokeType0 = true;
                break;
            }
            case 28: {
                this.sprite = missile13Image;
                this.animated = true;
                this.frameCols = 2;
                break;
            }
            case 29: {
                this.sprite = rocketImage;
                this.tracking = true;
                break;
            }
            case 30: {
                this.sprite = mineImage;
                this.animated = true;
                this.frameCols = 3;
                break;
            }
            case 32:
            case 41: {
                this.sprite = null;
                this.emitsSmokeType0 = true;
                break;
            }
            case 34: {
                this.drawsMark = true;
                break;
            }
            case 37: {
                // Kinds 37, 44, 47 and 48 build a SpriteSheet here, and sprite stays null for
                // them.
                this.frameSet = new SpriteSheet(bigMissileImage, 18, 39);
                this.animated = true;
                break;
            }
            case 43: {
                this.sprite = null;
                break;
            }
            case 44: {
                this.frameSet = new SpriteSheet(laserImage, 19, 19);
                this.tracking = true;
                break;
            }
            case 47: {
                this.frameSet = new SpriteSheet(acidImage, 15, 15);
                this.tracking = true;
                break;
            }
            case 48: {
                this.frameSet = new SpriteSheet(balloonBulletImage, 14, 14);
                break;
            }
            case 49: {
                if (!BackgroundScene.simpleMode) {
                    this.emitsSparkType19 = true;
                }
                break;
            }
            case 51:
            case 53: {
                this.emitsSparkType19 = true;
                break;
            }
            case 52: {
                this.sprite = spike2Image;
                this.animated = true;
                this.frameCols = 2;
                break;
            }
            case 54: {
                this.tracking = true;
                break;
            }
            case 55: {
                this.sprite = chatLongImage;
                this.animated = true;
                this.frameCols = 4;
                break;
            }
            case 57: {
                this.drawsMark = true;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Example: a shell at x = 400 with the current player at x = 350 gives 0; a shell at x = 350
     * or less gives 2.
     */
    private void updateTransform() {
        if (this.posX > PlayerManager.getCurrentPlayer().posX) {
            this.transform = 0;
            return;
        }
        this.transform = 2;
    }

    /**
     * Swing for kinds 14 (variant 0) and 40 (variant 1): two inner points at ± swingAngle along
     * the aim angle, shifted right by 10, each get a type 7 or type 13 particle, and variant 1
     * adds two outer points shifted right by 9 with type 7 particles. The direction flips every
     * third call. Starting at 0 with swingDir false, the angle goes -4, -6, -8, then -6, -4, -2,
     * then down again, so it oscillates between -8 and -2.
     */
    private void updateSwing(int variant) {
        if (this.swingDir) {
            this.swingAngle += this.swingStep;
        } else {
            this.swingAngle -= this.swingStep;
        }
        this.swingStep = 2;
        this.swingX1 = this.posX + (MathUtils.cos(MathUtils.normalizeAngle(ObjectRegistry.aimAngle)) * this.swingAngle >> 10);
        this.swingY1 = this.posY - (MathUtils.sin(MathUtils.normalizeAngle(ObjectRegistry.aimAngle)) * this.swingAngle >> 10);
        this.swingX2 = this.posX - (MathUtils.cos(MathUtils.normalizeAngle(ObjectRegistry.aimAngle)) * this.swingAngle >> 10);
        // Subtracting the negated sine puts the second point opposite the first, through the
        // shell.
        this.swingY2 = this.posY - -(MathUtils.sin(MathUtils.normalizeAngle(ObjectRegistry.aimAngle)) * this.swingAngle >> 10);
        TrainingScreen.particles.addEffect(this.swingX1, this.swingY1, variant == 0 ? (byte) 7 : 13);
        TrainingScreen.particles.addEffect(this.swingX2, this.swingY2, variant == 0 ? (byte) 7 : 13);
        if (variant == 1) {
            this.bladeX1 = this.posX + (MathUtils.cos(MathUtils.normalizeAngle(ObjectRegistry.aimAngle)) * this.swingAngle >> 9);
            this.bladeY1 = this.posY - (MathUtils.sin(MathUtils.normalizeAngle(ObjectRegistry.aimAngle)) * this.swingAngle >> 9);
            this.bladeX2 = this.posX - (MathUtils.cos(MathUtils.normalizeAngle(ObjectRegistry.aimAngle)) * this.swingAngle >> 9);
            this.bladeY2 = this.posY - -(MathUtils.sin(MathUtils.normalizeAngle(ObjectRegistry.aimAngle)) * this.swingAngle >> 9);
            TrainingScreen.particles.addEffect(this.bladeX1, this.bladeY1, (byte) 7);
            TrainingScreen.particles.addEffect(this.bladeX2, this.bladeY2, (byte) 7);
        }
        if (MenuBase.isHighDetailAnimated()) {
            return;
        }
        ++this.swingTick;
        if (this.swingTick == 3) {
            this.swingTick = 0;
            this.swingDir = !this.swingDir;
        }
    }

    /**
     * Spawns one type 1 particle at the shell; update calls it every tick while drawsMark is set.
     */
    private void drawMark() {
        TrainingScreen.particles.addEffect(this.posX, this.posY, (byte) 1);
    }

    /**
     * Aims kind 22 at the path point two steps ahead. The aim point is kept until the shell has
     * passed it by more than half of 3 * Graphics2.scale in its direction of travel, which is
     * judged by comparing the path start with the owner's x. The angle from atan2Degrees is
     * clamped to stay within maxAngle of 0 (so 40 or 320) and stored in landAngle; an angle of
     * exactly 270 leaves landAngle unchanged.
     */
    private void updatePathAngle() {
        // Needs pathIndex + 2 inside the path, so the last three points are skipped.
        if (this.pathIndex < 0 || this.pathIndex >= this.pathX.length - 3) {
            return;
        }
        // With a scale of 1, diff is 3 and the hold margin diff / 2 is 1 pixel.
        int diff = 3 * Graphics2.scale;
        boolean update = true;
        if (this.pathX[0] <= PlayerManager.players[this.ownerIndex].posX) {
            if (this.lastTargetX != 0 && this.posX > this.lastTargetX + diff / 2) {
                update = false;
            } else {
                this.lastTargetX = this.pathX[this.pathIndex + 2];
            }
        } else if (this.lastTargetX != 0 && this.posX < this.lastTargetX - diff / 2) {
            update = false;
        } else {
            this.lastTargetX = this.pathX[this.pathIndex + 2];
        }
        if (update) {
            this.lastTargetY = this.pathY[this.pathIndex + 2];
            // The operand order of atan2Degrees and of the clamp tests is reversed between the two
            // branches, which are chosen by the side of the owner's x that the second path point
            // lies on; if pathX[1] equals that x, neither branch runs and the previous angle is
            // stored.
            if (this.pathX[1] < PlayerManager.players[this.ownerIndex].posX) {
                this.angle = MathUtils.atan2Degrees(this.posX - this.lastTargetX, this.posY - this.lastTargetY);
                if (this.lastTargetY < this.posY && this.angle > this.maxAngle) {
                    this.angle = this.maxAngle;
                } else if (this.lastTargetY > this.posY && this.angle < 360 - this.maxAngle) {
                    this.angle = 360 - this.maxAngle;
                } else {
                    if (this.angle == 270) return;
                }
            } else if (this.pathX[1] > PlayerManager.players[this.ownerIndex].posX) {
                this.angle = MathUtils.atan2Degrees(this.lastTargetX - this.posX, this.lastTargetY - this.posY);
                if (this.lastTargetY > this.posY && this.angle > this.maxAngle) {
                    this.angle = this.maxAngle;
                } else if (this.lastTargetY < this.posY && this.angle < 360 - this.maxAngle) {
                    this.angle = 360 - this.maxAngle;
                } else if (this.angle == 270) {
                    return;
                }
            }
            new StringBuffer("angle land= ").append(this.landAngle).toString();
            MathUtils.placeholder();
            this.landAngle = this.angle;
        }
    }

    /**
     * Digging step for kind 25: on each tick inside terrain it throws one type 2 debris particle
     * and carves a hole at the shell; it explodes once the shell leaves the map sideways, goes
     * below mapHeight or rises above y = 100.
     */
    private void updateFalling() {
        ++this.ageTicks;
        if (TrainingScreen.mapManager.collidesAt(this.posX, this.posY)) {
            // With radius 10, the x velocity is randomBelow(7) and the y range passed is -11 to
            // -8.
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomBelow(4 + this.radius / 3), MathUtils.randomRange(-8 - this.radius / 3, -5 - this.radius / 3), (byte) 2);
            TrainingScreen.mapManager.carveHole(this.posX, this.posY, this.kind);
        }
        if (this.posX < 0 || this.posX > MapManager.mapWidth || this.posY > MapManager.mapHeight || this.posY < 100) {
            this.explode();
        }
    }

    /**
     * Counts only after landed is set; on the twentieth tick it resets the counter and explodes.
     */
    private void updateLanding() {
        if (this.landed) {
            ++this.ageTicks;
            if (this.ageTicks == 20) {
                this.ageTicks = 0;
                this.explode();
            }
        }
    }

    /**
     * Kind 30: shifts the shell 2 pixels down, carves a hole 5 pixels above it and throws debris
     * while inside terrain, and explodes when ageTicks reaches radius << 1 = 20. The shift lasts
     * only for this tick, because update reloads posY from the path. In high-detail animated mode
     * it returns at once, so neither the counter nor the explosion advances here.
     */
    private void updateRising() {
        if (MenuBase.isHighDetailAnimated()) {
            return;
        }
        this.posY += 2;
        if (TrainingScreen.mapManager.collidesAt(this.posX, this.posY)) {
            TrainingScreen.mapManager.carveHole(this.posX, this.posY - 5, this.kind);
            this.drawEffects();
        }
        ++this.ageTicks;
        if (this.ageTicks == this.radius << 1) {
            this.explode();
        }
    }

    /**
     * Clears the kind 26 or kind 17 flag and sets the shot phase back to 1; called when the path
     * overshoots or the shell leaves the map.
     */
    private void resetFlags() {
        if (this.kind == 26) {
            this.dropped = false;
            TrainingScreen.shots.phase = 1;
        }
        if (this.kind == 17) {
            this.armed = false;
            TrainingScreen.shots.phase = 1;
        }
    }

    /**
     * One tick of flight: load the next path point, run the kind-specific steps below in a fixed
     * order, then either report an out-of-bounds exit or advance pathIndex; at the last point the
     * shell explodes instead of advancing. While the owner is hurt, none of this runs, including
     * the trails.
     */
    public final void update() {
        Particle p;
        if (PlayerManager.players[this.ownerIndex].isHurt) {
            return;
        }
        // Previous position, used for trail fill-in, rotation and the kind 48 direction; the
        // fields with the same names are separate.
        int lastX = this.posX;
        int lastY = this.posY;
        this.posX = this.pathX[this.pathIndex];
        this.posY = this.pathY[this.pathIndex];
        // Kind 49 with a nonzero beam step stops two points before the end (four in high-detail
        // mode, where the path is doubled) and returns early every tick, so pathIndex no longer
        // advances. Each held tick records the hold point as startX/startY and explodes if that
        // point is outside the map width; after 10 (or 20) ticks it sets fireReady for draw.
        if (this.kind == 49) {
            if (Projectile.laserDx == 0 || Projectile.laserDy == 0) {
                if (this.pathIndex == this.pathX.length - 1) {
                    this.explode();
                    return;
                }
            } else if (this.pathIndex == this.pathX.length - (MenuBase.isHighDetail() ? 4 : 2)) {
                this.startX = this.pathX[this.pathIndex];
                this.startY = this.pathY[this.pathIndex];
                if (this.startX < 0 || this.startX > MapManager.mapWidth) {
                    this.explode();
                }
                ++this.waitCounter;
                if (this.waitCounter == (MenuBase.isHighDetail() ? 20 : 10)) {
                    this.waitCounter = 0;
                    this.fireReady = true;
                }
                return;
            }
        }
        if (!BackgroundScene.simpleMode) {
            if (this.emitsSparkType19) {
                TrainingScreen.particles.addEffect(this.posX + MathUtils.randomRange(-3, 3), this.posY + MathUtils.randomRange(-3, 3), (byte) 19);
            }
        }
        // Kind 36 never stays on the first point.
        if (this.kind == 36) {
            if (this.pathIndex <= 0) {
                this.pathIndex = 1;
            }
            PlayerManager.getCurrentPlayer();
        }
        // Overshoot guard: clamp to the last point and end the shell there; kind 28 lands instead
        // and starts its 20-tick countdown in updateLanding.
        if (this.pathIndex > this.pathX.length - 1) {
            this.pathIndex = this.pathX.length - 1;
            if (this.kind == 27) {
                BattleEffect eff = new BattleEffect(this.posX, this.posY, (byte) 0);
            }
            this.resetFlags();
            this.posX = this.pathX[this.pathIndex];
            this.posY = this.pathY[this.pathIndex];
            if (this.kind != 28) {
                this.explode();
            }
            if (this.kind == 28) {
                this.landed = true;
                this.animated = true;
            }
        }
        if (this.emitsSmokeType0) {
            this.emit((byte) 0);
        }
        if (this.emitsType1) {
            this.emit((byte) 1);
        }
        // Type 21 smoke is jittered by up to 7 pixels around the shell on each tick.
        if (this.emitsType21) {
            int smokeRndX = MathUtils.randomRange(-7, 7);
            int smokeRndY = MathUtils.randomRange(-7, 7);
            TrainingScreen.particles.addEffect(this.posX + smokeRndX, this.posY + smokeRndY, (byte) 21);
        }
        // Only an exact match with Soldier.superShotX/superShotY counts. Once set, reachedTarget stays set
        // and draw keeps showing the glow.
        if (this.posX == Soldier.superShotX && this.posY == Soldier.superShotY) {
            new BattleEffect(this.posX, this.posY, (byte) 0);
            this.reachedTarget = true;
        }
        // Kind 48 waypoints must be hit exactly; each hit starts a flash and moves the base frame
        // on by 4. Example: the first waypoint with flashStep 3 gives frameOffset 4 and frame 7,
        // and the frame drops back to 4 after the third flash tick.
        if (this.kind == 48 && this.pointIndex < this.positions.size()) {
            p = (Particle) this.positions.elementAt(this.pointIndex);
            int pdx = p.x;
            int pdy = p.y;
            // goVertical only chooses the flash step: direction results 0 and 1 give step 3, and
            // any other result gives step 1.
            int goVertical = Particle2.getDirection(lastX, lastY, this.posX, this.posY);
            if (goVertical == 0 || goVertical == 1) {
                goVertical = 3;
            } else {
                goVertical = 1;
            }
            if (this.posX == pdx && this.posY == pdy) {
                this.startFlash(0, goVertical);
                ++this.pointIndex;
                this.frameOffset += 4;
            }
        }
        if (this.flashing) {
            this.frame = this.flashBase + this.flashStep + this.frameOffset;
            ++this.flashTick;
            if (this.flashTick == 3) {
                this.flashTick = 0;
                this.flashing = false;
                this.frame = this.frameOffset;
            }
            new StringBuffer("CURR FRAME= ").append(this.frame).toString();
            MathUtils.placeholder();
        }
        // When a tick moves 10 pixels or more on either axis, an extra particle goes near the
        // midpoint so the trail has no gap; for example, moving from (100, 50) to (114, 50) adds
        // one near (107, 50).
        if (this.emitsSparkType19) {
            if (Math.abs(this.posX - lastX) >= 10 || Math.abs(this.posY - lastY) >= 10) {
                TrainingScreen.particles.addEffect((this.posX + lastX) / 2 + MathUtils.randomRange(-3, 3), (this.posY + lastY) / 2 + MathUtils.randomRange(-3, 3), (byte) 19);
            }
        }
        if (this.emitsType21) {
            int smokeRndX = MathUtils.randomRange(-7, 7);
            int smokeRndY = MathUtils.randomRange(-7, 7);
            if (Math.abs(this.posX - lastX) >= 10 || Math.abs(this.posY - lastY) >= 10) {
                TrainingScreen.particles.addEffect((this.posX + lastX) / 2 + smokeRndX, (this.posY + lastY) / 2 + smokeRndY, (byte) 21);
            }
        }
        // Kinds 17 and 19 count ticks and act only on the tick that equals
        // ObjectRegistry.forceTicks, and only when ObjectRegistry.mode is above 1; the first
        // counted value is 1, so a forceTicks of 0 or less never fires. Kind 17 arms itself, adds
        // 3 to the shot phase and explodes; kind 19 calls shots.chargeAt.
        if (Projectile.isGroundType(this.kind) && !MenuBase.isHighDetailAnimated()) {
            ++this.ageTicks;
            new StringBuffer("TIME COUNT= ").append(this.ageTicks).append(" FORCE2= ").append(ObjectRegistry.forceTicks).toString();
            MathUtils.placeholder();
            if (ObjectRegistry.mode > 1) {
                if (this.ageTicks == ObjectRegistry.forceTicks && this.kind == 17) {
                    this.armed = true;
                    TrainingScreen.shots.phase += 3;
                    this.explode();
                }
                if (this.ageTicks == ObjectRegistry.forceTicks && this.kind == 19) {
                    TrainingScreen.shots.chargeAt(this.posX, this.posY);
                }
            }
        }
        if (this.drawsSwing) {
            if (this.kind == 14) {
                this.updateSwing(0);
            }
            if (this.kind == 40) {
                this.updateSwing(1);
            }
        }
        if (this.kind == 25) {
            this.updateFalling();
        }
        // Kind 52 digs like kind 25 but has no map-edge check of its own.
        if (this.kind == 52 && TrainingScreen.mapManager.collidesAt(this.posX, this.posY)) {
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomBelow(4 + this.radius / 3), MathUtils.randomRange(-8 - this.radius / 3, -5 - this.radius / 3), (byte) 2);
            TrainingScreen.mapManager.carveHole(this.posX, this.posY, this.kind);
        }
        if (this.kind == 28) {
            this.updateLanding();
        }
        if (this.kind == 30) {
            this.updateRising();
        }
        if (this.drawsMark) {
            this.drawMark();
        }
        if (this.followsPath) {
            this.updatePathAngle();
        }
        // Spinning adds or subtracts 18 degrees per tick according to the owner's facing and
        // resets to 0 once past ±360, so the sequence runs 342, 360, then 0. Tracking shells use
        // frame 0 and take rotation from Graphics2.angleBetween of the current and previous
        // positions.
        if (!this.tracking) {
            if (this.spinning) {
                if (PlayerManager.players[this.ownerIndex].facing == 0) {
                    this.rotation += 18;
                    if (this.rotation > 360) {
                        this.rotation = 0;
                    }
                } else {
                    this.rotation -= 18;
                    if (this.rotation < -360) {
                        this.rotation = 0;
                    }
                }
            }
        } else {
            this.frame = 0;
            this.rotation = Graphics2.angleBetween(this.posX, lastX, this.posY, lastY);
            if (this.kind == 44 && this.frame > 7) {
                this.frame = 15 - this.frame;
            }
        }
        if (this.checkingRange) {
            this.updateTransform();
        }
        // Animated shells alternate frames 0 and 1, holding each for 2 counts of
        // TrainingScreen.frameCounter, or 4 in high-detail mode. Example: a counter of 10 gives 10
        // / 2 % 2 = 1 normally and 10 / 4 % 2 = 0 in high detail. This overwrites any frame set
        // earlier in the tick.
        if (this.animated) {
            this.frame = TrainingScreen.frameCounter / (MenuBase.isHighDetail() ? 4 : 2) % 2;
            if (this.frame == this.frameCols) {
                this.frame = 0;
            }
        }
        // Kind 4 keeps resultShown set while it flies outside simple mode; the out-of-bounds
        // branch clears it.
        if (this.kind == 4 && !BackgroundScene.simpleMode) {
            TrainingScreen.resultShown = true;
        }
        if (this.kind == 23 || this.kind == 54) {
            TrainingScreen.particles.addEffect(this.posX - MathUtils.randomBelow(5), this.posY - MathUtils.randomBelow(5), (byte) 11);
            TrainingScreen.particles.addEffect(this.posX + MathUtils.randomBelow(5), this.posY + MathUtils.randomBelow(5), (byte) 11);
            TrainingScreen.particles.addEffect(this.posX + MathUtils.randomBelow(5), this.posY - MathUtils.randomBelow(5), (byte) 11);
        }
        // Kind 15 explodes on tick 1 (bounced starts true) and again on ticks 5 and 8 without
        // being removed, because explode skips recordProjectile for this kind; on tick 26 it
        // reports itself finished and returns before advancing.
        if (this.kind == 15) {
            if (!this.noTrail) {
                ++this.ageFrame;
                if (this.ageFrame == 26) {
                    TrainingScreen.shots.recordProjectile(this, true, this.posX, this.posY, this.lastX, this.lastY, this.ownerIndex);
                    return;
                }
                if (this.ageFrame == 5 || this.ageFrame == 8) {
                    this.bounced = true;
                }
            }
            if (this.bounced) {
                this.bounced = false;
                this.explode();
            }
        }
        // Allowed overshoot is 100 pixels past either side (500 for kind 19) and 100 below the
        // map; there is no upper limit. With mapWidth 1000, kind 19 stays alive up to x = 1500.
        int maxX = this.kind == 19 ? 500 : 100;
        if (this.posX < -maxX || this.posX > MapManager.mapWidth + maxX || this.posY > MapManager.mapHeight + 100) {
            if (TrainingScreen.resultShown) {
                TrainingScreen.resultShown = false;
            }
            // The fields receive the exit point, so the report carries the same position twice.
            this.lastX = this.posX;
            this.lastY = this.posY;
            this.resetFlags();
            TrainingScreen.shots.recordProjectile(this, false, this.posX, this.posY, this.lastX, this.lastY, this.ownerIndex);
            return;
        }
        // At the last point the shell explodes; before that, kind 26 sets dropped and phase 4
        // unless mode is 1, in which case the phase is set to 1.
        if (this.pathIndex < this.pathX.length - 1) {
            ++this.pathIndex;
        } else {
            if (this.kind == 26) {
                if (ObjectRegistry.mode != 1) {
                    MathUtils.placeholder();
                    this.dropped = true;
                    TrainingScreen.shots.phase = 4;
                } else {
                    TrainingScreen.shots.phase = 1;
                }
            }
            this.explode();
        }
    }

    /**
     * Starts the kind 48 flash with the given step; update ends it after three ticks and restores
     * frameOffset.
     */
    private void startFlash(int base, int step) {
        this.flashBase = 0;
        this.flashStep = step;
        this.flashing = true;
    }

    /**
     * Debris burst for terrain hits, skipped in simple mode. The particles alternate between types
     * 2 and 3 and all get a negative (upward) y velocity: eight for kinds 1 and 9, eight for kind
     * 2, six for kinds 10 and 11, and twelve spread to both sides for any other kind.
     */
    private void drawEffects() {
        if (BackgroundScene.simpleMode) return;
        if (this.kind == 1 || this.kind == 9) {
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-5, -2), MathUtils.randomRange(-15, -10), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-4, -1), MathUtils.randomRange(-15, -10), (byte) 3);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-5, -2), MathUtils.randomRange(-15, -10), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-4, -1), MathUtils.randomRange(-15, -10), (byte) 3);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(2, 5), MathUtils.randomRange(-15, -10), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(1, 4), MathUtils.randomRange(-15, -10), (byte) 3);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(2, 5), MathUtils.randomRange(-15, -10), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(1, 4), MathUtils.randomRange(-15, -10), (byte) 3);
        } else if (this.kind == 2) {
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-15, -10), MathUtils.randomRange(-10, -8), (byte) 3);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-12, -8), MathUtils.randomRange(-10, -8), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-15, -10), MathUtils.randomRange(-10, -8), (byte) 3);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(4, 6), MathUtils.randomRange(-10, -8), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(8, 12), MathUtils.randomRange(-10, -8), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(5, 8), MathUtils.randomRange(-10, -8), (byte) 3);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-10, -5), MathUtils.randomRange(-10, -8), (byte) 3);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-6, -4), MathUtils.randomRange(-10, -8), (byte) 2);
        } else if (this.kind == 10 || this.kind == 11) {
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-3, -1), MathUtils.randomRange(-20, -15), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-2, -1), MathUtils.randomRange(-20, -15), (byte) 3);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(1, 3), MathUtils.randomRange(-20, -15), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(1, 2), MathUtils.randomRange(-20, -15), (byte) 3);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(1, 3), MathUtils.randomRange(-20, -15), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(1, 2), MathUtils.randomRange(-20, -15), (byte) 3);
        } else {
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-10, -4), MathUtils.randomRange(-20, -15), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-5, -2), MathUtils.randomRange(-15, -10), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-4, -1), MathUtils.randomRange(-15, -10), (byte) 3);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-10, -4), MathUtils.randomRange(-20, -15), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-5, -2), MathUtils.randomRange(-15, -10), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(-4, -1), MathUtils.randomRange(-15, -10), (byte) 3);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(4, 10), MathUtils.randomRange(-20, -15), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(2, 5), MathUtils.randomRange(-15, -10), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(1, 4), MathUtils.randomRange(-15, -10), (byte) 3);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(4, 10), MathUtils.randomRange(-20, -15), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(2, 5), MathUtils.randomRange(-15, -10), (byte) 2);
            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomRange(1, 4), MathUtils.randomRange(-15, -10), (byte) 3);
        }
    }

    /**
     * Ends a shell at its current position: shakes the camera, tests the player hit boxes and runs
     * the kind's outcome. It then reports to shots.recordProjectile, except for kind 15, which
     * keeps flying, and saves player positions if Soldier.refreshPending is set.
     */
    private void explode() {
        // Becomes 0 when any player is hit; drawEffects runs only while it is still 1.
        int spawnDebris = 1;

        Camera.shakeType = 2;
        // Kinds 5, 6, 22 and 30 never trigger a player hit. The rectangle passed to rectContains
        // starts 15 pixels left of and 40 pixels above the player's position, with sizes 30 and
        // 45; a player at (200, 300) gives a corner at (185, 260). Only the first player hit in
        // array order gets startCombo.
        if (this.kind != 6 && this.kind != 5 && this.kind != 22 && this.kind != 30) {
            for (int id = 0; id < PlayerManager.players.length; id++) {
                if (PlayerManager.players[id] != null) {
                    this.targetX = PlayerManager.players[id].posX - 10;
                    this.targetY = PlayerManager.players[id].posY - 35;
                    if (MathUtils.rectContains(this.posX, this.posY, this.targetX - 5, this.targetY - 5, 30, 45)) {
                        spawnDebris = 0;
                        Soldier hitPlayer = PlayerManager.players[id];
                        hitPlayer.startCombo();
                        break;
                    }
                }
            }
        }
        // Each kind tested in this chain gets only its own outcome. Holes are carved for kinds 17,
        // 26 and 47 and for every kind that reaches the final default branch, which is also the
        // only branch that vibrates.
        if (this.kind == 34) {
            new BattleEffect(this.posX, this.posY, (byte) 1);
        } else if (this.kind == 4) {
            TrainingScreen.shots.spawnAt(this.posX, this.posY);
        } else if (this.kind == 14) {
            TrainingScreen.shots.blastAt(this.posX, this.posY);
        } else if (this.kind == 13) {
            TrainingScreen.shots.shockAt(this.posX, this.posY);
        } else if (this.kind == 23) {
            TrainingScreen.shots.freezeAt(this.posX, this.posY);
        } else if (this.kind == 16) {
            new BattleEffect(this.posX, this.posY, (byte) 0);
            TrainingScreen.shots.healAt(this.posX, this.posY);
        } else if (this.kind == 17) {
            // Kind 17 bursts only when the ground timer armed it; a path-end explosion gives just
            // the blast and the hole.
            if (this.armed) {
                TrainingScreen.shots.spawnBurst(this.posX, this.posY, (byte) this.radius, 0);
            }
            new BattleEffect(this.posX, this.posY, (byte) 0);
            TrainingScreen.mapManager.carveHole(this.posX, this.posY, this.kind);
        } else if (this.kind == 26) {
            new StringBuffer("VY= ").append(0).toString();
            MathUtils.placeholder();
            if (this.dropped) {
                TrainingScreen.shots.resetArea(0, 0, 0, 0);
            }
            new BattleEffect(this.posX, this.posY, (byte) 0);
            TrainingScreen.mapManager.carveHole(this.posX, this.posY, this.kind);
        } else if (this.kind == 28) {
            TrainingScreen.shots.poisonAt(this.posX, this.posY);
            new BattleEffect(this.posX, this.posY, (byte) 0);
        } else if (this.kind == 30) {
            new BattleEffect(this.posX, this.posY, (byte) 1);
        } else if (this.kind == 5 || this.kind == 36) {
            TrainingScreen.characterManager.placePlayer(this.ownerIndex, (short) this.posX, (short) this.posY);
            PlayerManager.players[this.ownerIndex].pendingDrop = true;
            PlayerManager.players[this.ownerIndex].canAct = false;
            PlayerManager.getCurrentPlayer();
            new BattleEffect(this.posX, this.posY, (byte) 1);
        } else {
            // Web kinds leave a shadow tile offset 21 pixels left and 20 pixels up, with a fresh
            // id from nextId; kind 53 gets no effect here at all.
            if (this.kind == 8 || this.kind == 56) {
                TrainingScreen.mapManager.addTile(new HoleSprite(nextId++, this.posX - 21, this.posY - 20, HoleSprite.shadowImage, true));
                new BattleEffect(this.posX, this.posY, (byte) 1);
            } else if (this.kind == 57) {
                new BattleEffect(this.posX, this.posY, (byte) 1);
            } else if (this.kind != 53) {
                if (this.kind == 47) {
                    new BattleEffect(this.posX, this.posY, (byte) 10);
                    TrainingScreen.mapManager.carveHole(this.posX, this.posY, this.kind);
                } else {
                    new StringBuffer("x Last= ").append(this.posX).append(" y Last= ").append(this.posY).toString();
                    MathUtils.placeholder();
                    // Default branch: carve a hole, add the kind-specific extras, then throw
                    // debris unless a player was hit.
                    TrainingScreen.mapManager.carveHole(this.posX, this.posY, this.kind);
                    if ((this.kind == 0 || this.kind == 7 || this.kind == 3 || this.kind == 31 || this.kind == 32)
                            && (this.kind == 31 || this.kind == 32)) {
                        PlayerManager.getCurrentPlayer().isVisible = false;
                    }
                    // Kind 31 gets three blasts 30 pixels apart plus three extra type 3 debris
                    // particles.
                    if (this.kind == 31) {
                        new BattleEffect(this.posX - 30, this.posY + 5, (byte) 0);
                        new BattleEffect(this.posX, this.posY, (byte) 0);
                        new BattleEffect(this.posX + 30, this.posY + 5, (byte) 0);
                        TrainingScreen.particles.addEffect(this.posX - 30, this.posY + 5, (byte) 4);
                        TrainingScreen.particles.addEffect(this.posX, this.posY, (byte) 4);
                        TrainingScreen.particles.addEffect(this.posX + 30, this.posY + 5, (byte) 4);
                        TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomBelow(4 + this.radius / 3), MathUtils.randomRange(-8 - this.radius / 3, -5 - this.radius / 3), (byte) 3);
                        TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomBelow(3 + this.radius / 3), MathUtils.randomRange(-8 - this.radius / 3, -4 - this.radius / 3), (byte) 3);
                        TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomBelow(2 + this.radius / 3), MathUtils.randomRange(-8 - this.radius / 3, -4 - this.radius / 3), (byte) 3);
                    }
                    if (spawnDebris != 0) {
                        this.drawEffects();
                    }
                    if (this.kind == 3) {
                        new BattleEffect(this.posX - 30, this.posY + 5, (byte) 0);
                        new BattleEffect(this.posX, this.posY, (byte) 0);
                        new BattleEffect(this.posX + 30, this.posY + 5, (byte) 0);
                        TrainingScreen.particles.addEffect(this.posX - 30, this.posY + 5, (byte) 4);
                        TrainingScreen.particles.addEffect(this.posX, this.posY, (byte) 4);
                        TrainingScreen.particles.addEffect(this.posX + 30, this.posY + 5, (byte) 4);
                    } else if (this.kind == 15) {
                        new BattleEffect(this.posX, this.posY + 20, (byte) 0);
                        TrainingScreen.particles.addEffect(this.posX, this.posY, (byte) 4);
                    } else if (this.kind != 13) {
                        if (this.kind == 19) {
                            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomBelow(4 + this.radius / 3), MathUtils.randomRange(-8 - this.radius / 3, -5 - this.radius / 3), (byte) 10);
                        } else if (this.kind == 22) {
                            new BattleEffect(this.posX - 30, this.posY + 5, (byte) 0);
                            new BattleEffect(this.posX, this.posY, (byte) 0);
                            new BattleEffect(this.posX + 30, this.posY + 5, (byte) 0);
                            TrainingScreen.particles.addEffect(this.posX, this.posY, MathUtils.randomBelow(4 + this.radius / 3), MathUtils.randomRange(-8 - this.radius / 3, -5 - this.radius / 3), (byte) 9);
                        } else if (this.kind == 35) {
                            if (PlayerManager.getCurrentPlayer().gunId != 15) {
                                new BattleEffect(this.posX - 15, this.posY + 15, (byte) 0);
                                new BattleEffect(this.posX + 15, this.posY + 15, (byte) 0);
                            }
                        } else if (this.kind == 37) {
                            // The kinds from here to kind 55 only raise a screen-wide effect flag
                            // together with the impact position, which TrainingScreen reads.
                            TrainingScreen.flashActive = true;
                            TrainingScreen.centerX = this.posX;
                            TrainingScreen.centerY = this.posY;
                        } else if (this.kind == 40) {
                            TrainingScreen.hitEffectActive = true;
                            TrainingScreen.hitY = this.posX;
                            TrainingScreen.hitX = this.posY;
                        } else if (this.kind == 54) {
                            TrainingScreen.bigHitEffectActive = true;
                            TrainingScreen.bigHitX = this.posX;
                            TrainingScreen.bigHitY = this.posY;
                        } else if (this.kind == 50) {
                            TrainingScreen.critEffectActive = true;
                            TrainingScreen.critX = this.posX;
                            TrainingScreen.critY = this.posY;
                            Camera.shakeType = 2;
                        } else if (this.kind == 55) {
                            TrainingScreen.specialEffectActive = true;
                            TrainingScreen.specialX = this.posX;
                            TrainingScreen.specialY = this.posY;
                        } else if (this.kind == 55) {
                            new BattleEffect(this.posX, this.posY, (byte) 15);
                        } else if (this.kind == 54) {
                            new BattleEffect(this.posX, this.posY, (byte) 14);
                        } else if (this.kind == 42) {
                            for (int index = 0; index < PlayerManager.players.length; ++index) {
                                Soldier player = PlayerManager.players[index];
                                if (player != null && player.gunId == 16 && player.state != 5) {
                                    ObjectRegistry.targets.addElement(new Particle(player.posX, player.posY, this.posX, this.posY));
                                }
                            }
                            ObjectRegistry.targetsReady = true;
                        } else if (this.kind == 45) {
                            TrainingScreen.particles.addBeam(PlayerManager.players[this.ownerIndex].posX, PlayerManager.players[this.ownerIndex].posY, this.posX, this.posY, 0);
                            TrainingScreen.hitEffectActive = true;
                            TrainingScreen.hitY = this.posX;
                            TrainingScreen.hitX = this.posY;
                        } else if (this.kind == 43) {
                            new BattleEffect(this.posX, this.posY, (byte) 7);
                        } else if (this.kind == 44) {
                            new BattleEffect(this.posX, this.posY, (byte) 9);
                        } else if (this.kind == 48) {
                            new BattleEffect(this.posX, this.posY, (byte) 7);
                        } else if (this.kind == 51) {
                            new BattleEffect(this.posX, this.posY, (byte) 12);
                        } else if (this.kind != 53) {
                            // The fallback for the remaining kinds depends on the shooting side:
                            // side 0 uses a SkillEffect 20 pixels below the impact outside simple
                            // mode, and any other side uses per-kind BattleEffects and sets shake
                            // type 2.
                            if (TrainingScreen.shots.side == 0) {
                                if (this.kind == 49) {
                                    new BattleEffect(this.posX, this.posY, (byte) 9);
                                } else if (BackgroundScene.simpleMode) {
                                    new BattleEffect(this.posX, this.posY, (byte) 0);
                                } else {
                                    EffectManager.addEffect(new SkillEffect(25, this.posX, this.posY + 20, 3, 1, 1));
                                }
                            } else {
                                if (this.kind == 0) {
                                    new BattleEffect(this.posX, this.posY, (byte) 0);
                                    new BattleEffect(this.posX - 35, this.posY, (byte) 0);
                                    new BattleEffect(this.posX + 35, this.posY, (byte) 0);
                                } else if (this.kind == 10) {
                                    new BattleEffect(this.posX, this.posY, (byte) 7);
                                } else if (this.kind == 49) {
                                    // Kind 49 on a side other than 0 queues three targets, each
                                    // from a random x across the visible screen width at y = 0,
                                    // down to the impact point.
                                    for (int index = 0; index < 3; ++index) {
                                        ObjectRegistry.targets.addElement(new Particle(MathUtils.randomRange(Camera.camX, GameScreen.screenWidth + Camera.camX), 0, this.posX, this.posY));
                                    }
                                    ObjectRegistry.targetsReady = true;
                                    new BattleEffect(this.posX, this.posY, (byte) 0);
                                } else if (this.kind == 20 || this.kind == 9) {
                                    new BattleEffect(this.posX, this.posY, (byte) 7);
                                } else {
                                    new BattleEffect(this.posX, this.posY, (byte) 0);
                                    TrainingScreen.particles.addEffect(this.posX, this.posY, (byte) 4);
                                }
                                Camera.shakeType = 2;
                            }
                        }
                    }
                    if (ObjectRegistry.debugDraw) {
                        MathUtils.placeholder();
                        Vector nodelist = ObjectRegistry.nodes;
                        for (int index = 0; index < nodelist.size(); ++index) {
                            RotatingColumn node = (RotatingColumn) nodelist.elementAt(index);
                            if (this.posX < node.x + 10) {
                                node.getClass();
                            }
                        }
                    }
                    EmptyTask.stop();
                    Feedback.vibrate(100);
                }
            }
        }
        // Kind 15 is reported from update instead, when its age reaches 26.
        if (this.kind != 15) {
            TrainingScreen.shots.recordProjectile(this, true, this.posX, this.posY, this.lastX, this.lastY, this.ownerIndex);
        }
        if (Soldier.refreshPending) {
            PlayerManager.savePositions();
            Soldier.refreshPending = false;
        }
    }

    /**
     * True only for kinds 4, 14, 16, 23 and 28.
     */
    public static boolean isSpecial(int type) {
        if (type != 4) {
            if (type == 14) {
                return true;
            }
            if (type != 16) {
                if (type != 23) {
                    if (type != 28) {
                        return false;
                    }
                    return true;
                }
                return true;
            }
            return true;
        }
        return true;
    }

    /**
     * True only for kinds 17 and 19, the kinds that run the forceTicks timer in update.
     */
    public static boolean isGroundType(int type) {
        if (type != 17) {
            if (type != 19) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Emits on every fourth call: the counter goes 1, 2, 3, then 4 passes the test and resets to
     * 0.
     */
    private void emit(byte type) {
        ++this.frameTick;
        if (this.frameTick > 3) {
            TrainingScreen.particles.addEffect(this.posX, this.posY, type);
            this.frameTick = 0;
        }
    }

    /**
     * Burn column for kind 15: nested rectangles centred on posX, running from y = -500 down to 20
     * pixels below the shell. There are four layers across 20 pixels before age 15, then three,
     * two and one layer as ageFrame passes 15, 17 and 20, and nothing from 23 on. Example: posY
     * 300 gives rectangles 820 pixels tall.
     */
    private void drawBurn(Graphics2 g) {
        int x = this.posX - 10;
        if (this.ageFrame < 15) {
            g.setColor(16771821);
            g.fillRect(x, -500, 20, this.posY + 20 - -500);
            g.setColor(16756407);
            g.fillRect(x + 2, -500, 16, this.posY + 20 - -500);
            g.setColor(16737907);
            g.fillRect(x + 5, -500, 10, this.posY + 20 - -500);
            g.setColor(15745615);
            g.fillRect(x + 8, -500, 4, this.posY + 20 - -500);
        }
        if (this.ageFrame >= 15 && this.ageFrame < 17) {
            g.setColor(16771821);
            g.fillRect(x + 3, -500, 14, this.posY + 20 - -500);
            g.setColor(16737907);
            g.fillRect(x + 5, -500, 10, this.posY + 20 - -500);
            g.setColor(15745615);
            g.fillRect(x + 8, -500, 4, this.posY + 20 - -500);
        }
        if (this.ageFrame >= 17 && this.ageFrame < 20) {
            g.setColor(16771821);
            g.fillRect(x + 6, -500, 8, this.posY + 20 - -500);
            g.setColor(15745615);
            g.fillRect(x + 8, -500, 4, this.posY + 20 - -500);
        }
        if (this.ageFrame >= 20 && this.ageFrame < 23) {
            g.setColor(16771821);
            g.fillRect(x + 8, -500, 4, this.posY + 20 - -500);
        }
    }

    /**
     * These kinds draw the owner's current weapon image instead of sprite.
     */
    private boolean isAirborne() {
        if (this.kind == 0 || this.kind == 11 || this.kind == 1 || this.kind == 2 || this.kind == 10 || this.kind == 9 || this.kind == 19 || this.kind == 17 || this.kind == 21 || this.kind == 49 || this.kind == 18) {
            return true;
        }
        return false;
    }

    /**
     * Renders the shell unless its owner is hurt, skipDraw is set or the kind is 31. Animated
     * shells draw one strip region, tracking or spinning shells are drawn rotated, and others are
     * drawn plain; a null image draws nothing. Kind 15 adds its burn column, and kind 49 advances
     * its beam here, so the beam moves once per drawn frame rather than once per update.
     */
    public final void draw(Graphics2 g) {
        if (PlayerManager.players[this.ownerIndex].isHurt) {
            return;
        }
        if (this.skipDraw) {
            return;
        }
        if (this.kind == 31) {
            return;
        }
        if (this.reachedTarget) {
            // glowFrame advances only when draw runs, and the glow is drawn before the shell so it
            // sits underneath it.
            this.glowFrame++;
            if (this.glowFrame == 5) {
                this.glowFrame = 0;
            }
            g.drawRegion(noImage, 0, 32 * this.glowFrame, 32, 32, 0, this.posX, this.posY, 3);
        }
        Image image;
        if (this.isAirborne()) {
            image = WeaponInfo.find(PlayerManager.players[this.ownerIndex].weaponId).image;
        } else {
            image = this.sprite;
        }
        MathUtils.placeholder();
        if (image != null) {
            if (!this.animated) {
                if (this.tracking || this.spinning) {
                    Graphics2.drawRotated(image, this.rotation, g, this.posX, this.posY, true);
                } else {
                    g.drawImage(image, this.posX, this.posY, 3);
                }
            } else {
                // Frame height is image height / frameCols; for example, a 20x40 image with
                // frameCols 2 and frame 1 takes a region starting at y = 20 that is 20 pixels
                // tall. frameCols must be nonzero here.
                g.drawRegion(image, 0, this.frame * Graphics2.getImageHeight(image) / this.frameCols, Graphics2.getImageWidth(image), Graphics2.getImageHeight(image) / this.frameCols, this.transform, this.posX, this.posY, 3);
            }
        }
        if (!this.noTrail) {
            this.drawBurn(g);
        }
        if (this.kind == 49 && this.fireReady) {
            this.updateLaser();
        }
    }

    // walks the line from (x0, y0) to (x1, y1) and returns the first solid point, or null
    public static int[] traceLine(int x0, int y0, int x1, int y1) {
        int ax, ay;
        int xx, xy, yx, yy, dx, dy, error, num, den;
        dx = x1 - x0;
        dy = y1 - y0;
        xx = 0;
        xy = 0;
        yx = 0;
        yy = 0;
        num = 0;
        den = 0;

        if (dx < 0) {
            xx = -1;
            xy = -1;
        } else if (dx > 0) {
            xx = 1;
            xy = 1;
        }

        if (dy < 0) {
            yy = -1;
        } else if (dy > 0) {
            yy = 1;
        }

        num = Math.abs(dx);
        den = Math.abs(dy);
        // When y changes at least as much as x, the roles swap: num becomes |dy|, and non-diagonal
        // steps move only in y (xx = 0, yx = sign of dy).
        if (num <= den) {
            num = Math.abs(dy);
            den = Math.abs(dx);
            if (dy < 0) yx = -1;
            else if (dy > 0) yx = 1;
            xx = 0;
        }

        ax = x0;
        ay = y0;
        error = num >> 1;
        // x0 is reused as the step counter from here on.
        x0 = 0;
        while (x0 <= num) {
            if (TrainingScreen.mapManager.collidesAt(ax, ay)) {
                return new int[]{ax, ay};
            }
            error += den;
            if (error >= num) {
                error -= num;
                ax += xy;
                ay += yy;
            } else {
                ax += xx;
                ay += yx;
            }
            x0 += 1;
        }
        return null;
    }
}
