/*
 * A soldier in a turn-based artillery match, holding its position, facing, barrel angle, shot
 * power, health, rage and equipped parts. updateFrame runs once per tick: it handles the entry
 * descent, smoke, dust and health animation, catch-up toward a remote position, falling through
 * updateFlight, and the flash and firing timers. handleInput turns keys and touch into walking
 * (moveSideways), aiming (aimLeft, aimRight, handleInputAim, aimAtTarget) and charging
 * (chargeShot, releaseCharge). Charging ends in fireWeapon, which sends the action through
 * CardService, while fireShot applies a shot that has already been resolved and queues it for
 * playback. paint draws the body from poseTable rows chosen by currentFrame. The static images and
 * tables are shared by every instance, as are flags such as shotFired, busyTurn and hasFired.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Soldier {
   /**
    * Set in the spawning setPosition from the parity of playerSlot; paint compares it with the
    * active player's value to decide whether an invisible soldier is still drawn.
    */
   public boolean evenTeam;
   public boolean highlighted;
   /**
    * Shared by all soldiers. fireWeapon and fireShot set it, and updateFlight clears it when a
    * soldier falls below the map. While it is set, chargeShot stops after its hurt check, so no
    * further charging happens.
    */
   public static boolean shotFired;
   /**
    * fireShot sets this; updateFrame then counts firingTicks up to 10, showing the reload frame
    * that matches the aim pose, and afterwards restores the aim frame.
    */
   private boolean firingAnim;
   private int firingTicks;
   public boolean isActive;
   public static boolean hasFired = false;
   /**
    * When set, moveSideways still turns the soldier and flips the angle but moves it no further.
    */
   public boolean moveLocked;
   /**
    * paint returns at once when this is false; updateFlight clears it for gun 25 or 26 when a hit
    * lands on a dead soldier.
    */
   public boolean isVisible = true;
   public boolean isSelected;
   public String label;
   public boolean ready;
   public short charId;
   public int level;
   public static Soldier instance;
   public static Image ballImage;
   private static Image arrowImage;
   public int orderIndex;
   public int posX;
   public int posY;
   public boolean isAirborne;
   /**
    * Reallocated on each spawn with TableScreen.itemCount entries.
    */
   private int[] itemCounts;
   /**
    * -1 means no item. useItem sets it; fireWeapon maps most item numbers to a fixed action code
    * and resets it to -1, and clampAngleByState reads it to force angles.
    */
   public int currentItem = -1;
   public boolean usingItem;
   /**
    * Chosen by useItem. chargeShot reads it to decide whether a shot made while an item is in use
    * can still use the two-stage charge.
    */
   public boolean itemKeepsCharge;
   public float lastPower = 0.0F;
   public float lastSecondPower = 0.0F;
   /**
    * Walking budget for a local soldier. moveSideways adds 1 per step, refuses to step once it
    * reaches maxSteps, and gives the step back when a wall blocks it.
    */
   public float stepCount = 0.0F;
   /**
    * The entry descent in updateFrame runs only while this is at least 2000000000.
    */
   public int dropMarker;
   public byte playerSlot;
   public int teamId;
   public byte gunId = 0;
   public boolean hitTarget;
   /**
    * Set while walking or by a queued drop. When updateFlight lands or loses the soldier, it turns
    * this into hitTarget.
    */
   public boolean turnPending;
   /**
    * A drop waiting for ObjectRegistry.active to clear; updateFrame then makes the soldier
    * airborne.
    */
   public boolean pendingDrop;
   /**
    * Together with currentItem 23, a landing in updateFlight reports the spot through
    * PlayerManager.placePlayer.
    */
   public boolean canPlace;
   /**
    * In a two-stage charge this is false while the first bar fills and true once the first bar is
    * locked or full, after which secondChargeLevel fills.
    */
   private boolean chargeStarted = false;
   /**
    * True when the bullet code is a ground type (Projectile.isGroundType), which selects the
    * two-stage charge in chargeShot and releaseCharge.
    */
   public boolean isCharging = false;
   public float chargeLevel = 0.0F;
   public float secondChargeLevel = 0.0F;
   /**
    * Full power in charge units. At the chargeSpeed of 0.5 one bar fills in 60 ticks; at 0.25 it
    * takes 120.
    */
   public int maxCharge = 30;
   /**
    * Barrel length in pixels, used to place the aim markers at the barrel tip and at the opposite
    * end.
    */
   private int barrelLen = 50;
   /**
    * Barrel angle in degrees. Facing right the usual range is minAngle() to 89, facing left 90 or
    * 91 to 180 - minAngle(). Items and the idle sweep can push it outside these ranges.
    */
   public int angle = 0;
   /**
    * The angle pointing the other way: updateAngleFromState and aimAtTarget keep it at angle plus
    * or minus 180.
    */
   private int visualAngle = 0;
   /**
    * Degrees added per aim tick: 1, or 2 once the key has been held for 20 ticks.
    */
   private int aimStep = 1;
   /**
    * Barrel-tip offsets (aim*) and opposite-end offsets (back*) from the feet, recomputed every
    * tick in updateFrame.
    */
   public int aimOffsetX;
   public int backOffsetX;
   public int aimOffsetY;
   public int backOffsetY;
   /**
    * Set to 4 and 5 while walking, 8 and 9 in state 7, 7 on death and 3 by the vertical items.
    */
   private int frameIndex = 5;
   private int animationTicks;
   public int facing = 2;        // 0 = right, 2 = left
   /**
    * -1 until updateAngleFromState first copies facing. drawBody prefers this value over facing,
    * and updateAngleFromState may switch it to flip the sprite at steep angles.
    */
   public int lastFacing = -1;
   /**
    * Values set in this class: 0 idle, 1 walking, 2 after a released shot, 3 charging, 4 after
    * fireShot, 5 dead, 7 from enterThrowState and 8 from startCombo. updateFrame advances state 7
    * and state 8 timers, and drawBody draws a single fixed sprite in states 5 and 8.
    */
   public byte state;
   public int rank;
   public int maxSteps;
   public boolean canAct;
   public boolean sentLocation;
   /**
    * hp is the shown value. takeDamage sets targetHp and updateHpAnim moves hp toward it by hpStep
    * per tick.
    */
   public int hp;
   public int maxHp;
   private int targetHp;
   private String expDisplayText;
   /**
    * The bullet code. resetWeapon derives it from the gun, and fireShot overwrites it with the
    * received bullet type.
    */
   public byte weaponCode;
   /**
    * Owner byte sent with the action: 1 normally, shifted to 2 when item 2 is used.
    */
   private byte itemBits;
   /**
    * rageTarget comes from setRage, and rage climbs toward it in updateFrame; rageFull turns on
    * the rage light in drawBody.
    */
   public byte rageTarget;
   public byte rage;
   public boolean rageFull;
   public boolean isInvisible;
   public boolean isBot;
   public boolean isFlying;
   public boolean isLeader;
   public boolean displayFlash;
   private int flashTimer;
   /**
    * A remote soldier is moved by comparing posX and posY with nextX and nextY in updateFrame, not
    * by local input.
    */
   private boolean isRemote;
   /**
    * The last x reported to the server. handleInput sends a move only when posX differs from it.
    */
   short lastSentX;
   public String nameLabel;
   /**
    * Falling speed in pixels per tick. updateFlight increases it by fallAccel, and it drops back
    * to 0 on landing.
    */
   private int fallSpeed;
   private int fallAccel;
   /**
    * Where the server places a remote soldier; updateFrame walks posX toward nextX.
    */
   public int nextX;
   public int nextY;
   /**
    * While set, updateFrame waits until a walking soldier reaches targetX and targetY, or until
    * 200 ticks pass, and then runs ActionRunner.
    */
   boolean isWaiting;
   private static Image lightImage;
   /**
    * Lowest barrel angle per gunId when facing right, filled in the static block.
    */
   private static int[] gunMinAngles;

   // --- Animation frames ---
   private int[] idleFrames;
   /**
    * Each array lists poseTable rows: aim 11 to 17, the walking cycle in fireFrames 18 to 22, and
    * reload 23 to 29. The seven aim frames pair by index with the seven reload frames.
    */
   private int[] walkFrames;
   private int[] hurtFrames;
   private int[] deathFrames;
   private int[] aimFrames;
   private int[] fireFrames;
   private int[] reloadFrames;
   /**
    * Shared by every play*Anim method, so whichever animation starts resets it to 0 first.
    */
   private int frameCounter;
   /**
    * Idle behaviour: idleTicks counts toward the next random action, idleAction holds the current
    * one (0 to 4), and idleWaitTicks times the pause in action 4.
    */
   private int idleTicks;
   private int idleAction;
   private int idleWaitTicks;
   /**
    * In idle action 2 the barrel first lowers while this is true, then rises once it clears.
    */
   private boolean isRecoiling;
   /**
    * Index into aimFrames taken when fireShot runs; showFireFrame uses it to pick the reload frame
    * at the same index, or keeps the current frame when it is -1.
    */
   private int fireFrameIndex;

   public static int bodyPartIndex;
   public static int headPartIndex;
   public static int weaponIndex;
   public static int auxIndex;
   public static int secondIndex;
   public static int weaponIdIndex;
   public static short[] weaponIdTable;
   public static short[] bodyPartTable;
   public static short[] weaponTable;
   public static short[] auxTable;
   public static short[] secondTable;
   public static short[] headPartTable;
   /**
    * Set by markPending. It makes updateFlight end the fall at once, except in the gun 25 and 26
    * case.
    */
   private boolean pendingHit;
   private int aimX;
   private int lastPosX;
   public int rewardValue;
   int waitTicks;
   public int targetX;
   public int targetY;
   /**
    * During entry the soldier descends 5 pixels per tick until posY reaches enterY.
    */
   public boolean isEntering;
   public int enterY;
   /**
    * Ticks the aim key has been held; handleInput resets it when the key is released.
    */
   private int aimHoldTicks;
   private float chargeSpeed;
   /**
    * Set on the first tick of a touch on the fire button; if the finger then leaves the button,
    * handleInput turns the touch into a release.
    */
   public boolean touchAimed;
   /**
    * Blocks touch charging while set. Idle action 2 sets it, and a pointer release clears it.
    */
   public boolean lockedInput;
   private int touchTicks;
   public int rewardGold;
   public int rewardExp;
   public static int superShotX;
   public static int superShotY;
   /**
    * Once a full charge fires, this stays set and handleInput returns at its first check.
    */
   public static boolean busyTurn;
   public String clanName;
   public String subLabel;
   public static int selectedIndex;
   public static int selectedCount;
   public static boolean soundOn;
   public static boolean vibrateOn;
   /**
    * The rage light advances flashFrame every 2 ticks through frames 0 to 3.
    */
   private int flashTicks;
   private int flashFrame;
   /**
    * The last position drawSelf used; advanceWalkFrame places dust behind it.
    */
   private int drawX;
   private int drawY;

   // --- Equipment ---
   public short primaryGun;
   public short bodyPart;
   public short headPart;
   public short weaponId;
   public short secondaryGun;
   public short auxPart;
   private static int[][][] poseTable;
   public boolean isReady;
   public byte vipLevel;
   /**
    * Copy of groundSlope, zeroed by updateGroundSlope when the probed step is tiny or 50 pixels or
    * more.
    */
   public int aimAngle;
   /**
    * A row of poseTable that drawBody uses for every part.
    */
   public int currentFrame;
   public static String[] levelNames;
   /**
    * Parallel to levelNames: entry i is the least exp for level i, and both level methods read the
    * two arrays by the same index.
    */
   public static int[] levelThresholds;
   public short levelIcon;
   public int levelPercent;
   public String levelText;
   public int levelIndex;
   /**
    * Alpha of the aim arrow, kept between 125 (faded while walking) and 250 (full while aiming by
    * touch).
    */
   private int arrowAlpha;
   private int cameraBound;
   private static Image circleImage;
   /**
    * 25 is a full bar. drawHpBar clips the bar image to hpBarWidth * 27 / 25 pixels.
    */
   private int hpBarWidth;
   private boolean hpChanged;
   private boolean expVisible;
   public int exp;
   public int expMax;
   /**
    * hpDelta is the size of the last change, hpStep the per-tick amount the animation uses, prevHp
    * the value before the change, and hpHoldTimer the pause after the animation ends.
    */
   private int hpDelta;
   private int expDisplayTimer;
   private int hpStep;
   private int prevHp;
   private int hpHoldTimer;
   /**
    * Pixels per walking step on foot; flying uses 2, and high detail halves either.
    */
   private byte moveSpeed;
   /**
    * Ground probe point placed a few pixels ahead of the feet by updateGroundSlope.
    */
   public int seekX;
   private int seekY;
   public int rankPoints;
   /**
    * Ground tilt in degrees: 0 to 45 slopes up and 315 to 359 slopes down, with 45 and 315 as the
    * clamps.
    */
   public int groundSlope;
   /**
    * While set, deathFrames play over other animations and moveSideways only probes the slope.
    */
   private boolean isFalling;
   public boolean isHurt;
   /**
    * Fractional x. Steps of 0.5 pixels in high detail build up here, and posX is its truncation.
    */
   private float floatX;
   /**
    * Shared blink state for the static effect painters: flickCounter cycles 0 to 9 and flickFlag
    * is 1 for counts 5 to 9, giving a 1-pixel bob.
    */
   private static int flickFlag;
   private static int flickCounter;
   private static int flickDx;
   private static int comboCounter;
   public static Slot[][] gunTable;
   public static Soldier[][] soldierTable;
   public static Slot[] primaryTable;
   public static Slot[] secondaryTable;
   public static Slot[] teamTable;
   public static Slot[] emptyTable;
   public static int[] gunRangeIds;
   public static short[] levelIcons;
   /**
    * The weapon to equip once the swap animation ends.
    */
   private boolean pendingSwap;
   private short swapWeapon;
   public int winCount;
   public int loseCount;
   public String statusText;
   public String extraText;
   public short avatarId;
   /**
    * A smoke puff placed by fireShot at the first path point, lasting 8 ticks.
    */
   private boolean smokeVisible;
   private int smokeTimer;
   private int smokeX;
   private int smokeY;
   private static Image[][] effectImages;
   private static Image khoiImage;
   private static SpriteSheet khoiSprite;
   /**
    * Two dust slots: slot 0 for steps to the right, slot 1 for steps to the left. An index of -1
    * means idle, and 0 to 4 are image frames.
    */
   private int[] effectXs;
   private int[] effectYs;
   private int[] effectIndices;

   // --- Profile, room and match flags set by other classes ---
   public int playerId;
   public byte status;
   public String scoreText;
   public int coins;
   public int gold;
   public String coinsText;
   public String goldText;
   public int potentialPoints;
   public String accountInfo;
   public String accountNote;
   public boolean isAiming;
   public boolean isCurrentPlayer;
   public boolean cameraFollow;
   public int bounceX;
   public int bounceY;
   public int facingDir;
   public int speedValue;
   public boolean isAlive;
   public static boolean tutorialMode;
   public static int stateTimer;
   public static boolean refreshPending;
   public static int dropX;
   public static int dropY;
   public static boolean dropPending;

   static {
      // Images load at class initialisation, so GameScreen.instance must exist before Soldier is first
      // used.
      selnoVo.GameScreen.loadImageRes("/armytemp.png");
      // Loaded once for all soldiers; the loader reads through selnoVo.GameScreen, so that screen
      // must be ready first.
      ballImage = selnoVo.GameScreen.loadImageRes("/gui2/bong.png");
      arrowImage = selnoVo.GameScreen.loadImageRes("/gui2/arrow.png");
      // This is the lowest barrel angle per gunId 0 to 10 when facing right; facing left uses 180
      // minus the value. A gunId of 11 or more has no entry: minAngle() gives it 0.
      gunMinAngles = new int[]{-45, -45, -45, 30, 20, 0, -45, 1, -45, 20, 20};
      weaponIdTable = new short[]{0, 6, 11, 16, 21};
      bodyPartTable = new short[]{1, 7, 13, 43, 23, 33, 38, 47, 18, 51};
      weaponTable = new short[]{2, 8, 12, 42, 22, 34, 39, 46, 17, 50};
      auxTable = new short[]{3, 9, 14, 44, 24, 35, 40, 48, 19, 52};
      secondTable = new short[]{4, 10, 15, 45, 25, 36, 41, 49, 20, 53};
      headPartTable = new short[]{57, 58, 56, 55, 54, 27, 5};
      // per frame: 7 parts of {sprite index, offset x, offset y}
      poseTable = new int[][][]{
         {{0, -9, -33}, {0, -5, -8}, {0, -6, -15}, {5, -17, -24}, {0, -9, -33}, {0, -14, -20}, {0, -17, -33}},
         {{0, -9, -32}, {0, -5, -8}, {0, -6, -14}, {5, -17, -23}, {0, -9, -32}, {0, -14, -19}, {0, -17, -32}},
         {{0, -4, -33}, {1, -4, -11}, {1, -3, -16}, {3, -14, -44}, {0, -4, -34}, {0, -11, -21}, {0, -14, -44}},
         {{0, -6, -32}, {2, -7, -9}, {2, -7, -16}, {3, -16, -44}, {0, -6, -33}, {0, -13, -22}, {0, -16, -44}},
         {{0, -5, -32}, {3, -6, -9}, {3, -4, -16}, {3, -13, -44}, {0, -5, -33}, {0, -11, -22}, {0, -13, -44}},
         {{0, -6, -33}, {4, -8, -10}, {4, -7, -16}, {3, -15, -46}, {0, -6, -34}, {0, -14, -23}, {0, -15, -46}},
         {{0, -8, -33}, {5, -7, -10}, {5, -6, -17}, {3, -17, -46}, {0, -8, -34}, {0, -15, -22}, {0, -17, -46}},
         {{0, -10, -33}, {0, -6, -8}, {0, -7, -15}, {3, -19, -42}, {0, -10, -33}, {0, -15, -20}, {0, -19, -42}},
         {{1, -12, -33}, {0, -6, -8}, {0, -7, -17}, {3, -19, -44}, {1, -13, -33}, {0, -13, -20}, {0, -19, -44}},
         {{1, -12, -33}, {0, -6, -8}, {5, -6, -17}, {3, -16, -48}, {1, -13, -33}, {0, -13, -20}, {0, -16, -48}},
         {{1, -12, -33}, {0, -6, -8}, {7, -6, -19}, {1, -17, -30}, {1, -13, -33}, {0, -13, -20}, {0, -17, -33}},
         {{0, -6, -32}, {6, -7, -10}, {6, -3, -15}, {0, -15, -19}, {0, -6, -33}, {0, -14, -20}, {0, -15, -33}},
         {{1, -8, -33}, {6, -7, -10}, {7, -3, -18}, {1, -10, -27}, {1, -10, -33}, {0, -13, -19}, {0, -12, -33}},
         {{2, -12, -30}, {7, -7, -8}, {8, -3, -18}, {2, -9, -33}, {1, -12, -30}, {0, -13, -18}, {0, -12, -33}},
         {{3, -12, -31}, {7, -7, -8}, {9, -2, -23}, {3, -2, -43}, {1, -14, -31}, {0, -12, -18}, {0, -14, -43}},
         {{3, -12, -32}, {7, -7, -8}, {9, -4, -24}, {4, 2, -45}, {1, -14, -32}, {0, -11, -18}, {0, -14, -43}},
         {{0, -7, -33}, {6, -7, -10}, {5, -4, -17}, {5, -16, -28}, {0, -7, -34}, {0, -14, -22}, {0, -15, -34}},
         {{0, -7, -33}, {6, -7, -10}, {5, -3, -14}, {6, -11, -36}, {0, -7, -34}, {0, -15, -22}, {0, -12, -36}},
         {{0, -6, -31}, {6, -7, -10}, {6, -3, -14}, {0, -15, -18}, {0, -6, -32}, {0, -14, -19}, {0, -15, -31}},
         {{0, -6, -32}, {8, -3, -8}, {6, -3, -15}, {0, -15, -19}, {0, -6, -33}, {0, -14, -20}, {0, -15, -32}},
         {{0, -6, -31}, {9, -3, -7}, {6, -3, -14}, {0, -15, -18}, {0, -6, -32}, {0, -14, -19}, {0, -15, -31}},
         {{0, -6, -30}, {7, -7, -8}, {6, -3, -13}, {0, -15, -17}, {0, -6, -31}, {0, -14, -18}, {0, -15, -30}},
         {{0, -6, -32}, {8, -3, -8}, {6, -3, -15}, {0, -15, -19}, {0, -6, -33}, {0, -14, -20}, {0, -15, -32}},
         {{0, -6, -32}, {6, -7, -10}, {6, -3, -15}, {0, -17, -19}, {0, -6, -33}, {0, -14, -20}, {0, -15, -33}},
         {{1, -8, -33}, {6, -7, -10}, {7, -3, -18}, {1, -12, -26}, {1, -10, -33}, {0, -13, -19}, {0, -12, -33}},
         {{2, -12, -30}, {7, -7, -8}, {8, -3, -18}, {2, -11, -31}, {1, -12, -30}, {0, -13, -18}, {0, -12, -33}},
         {{3, -12, -31}, {7, -7, -8}, {9, -2, -23}, {3, -3, -41}, {1, -14, -31}, {0, -12, -18}, {0, -14, -43}},
         {{3, -12, -32}, {7, -7, -8}, {9, -4, -24}, {4, 2, -43}, {1, -14, -32}, {0, -11, -18}, {0, -14, -43}},
         {{0, -7, -33}, {6, -7, -10}, {5, -4, -17}, {5, -18, -29}, {0, -7, -34}, {0, -14, -22}, {0, -15, -34}},
         {{0, -7, -33}, {6, -7, -10}, {5, -3, -14}, {6, -13, -38}, {0, -7, -34}, {0, -15, -22}, {0, -12, -36}}
      };
      // The empty tables give callers zero-length arrays until other code replaces them.
      circleImage = selnoVo.GameScreen.loadImageRes("/circle.png");
      emptyTable = new Slot[0];
      primaryTable = new Slot[0];
   }

   /**
    * A fresh value from MathUtils.randomRange(50, 100) on each call. updateState compares against
    * it every tick, so the idle wait ends on the first tick its counter exceeds that tick's roll.
    */
   private static int randomWaitTime() {
      return MathUtils.randomRange(50, 100);
   }

   /**
    * teamTable is not assigned in this class, so it must already hold at least six slots, with
    * slot 5 set, when this runs.
    */
   public final void syncGunTarget() {
      this.weaponId = teamTable[5].info.partId;
   }

   // Idle behaviour when not controlled
   public final void updateState() {
      // Only while resting does the idle timer run. When it fires, an action from 0 to 3 is
      // picked; 0 keeps the soldier resting and starts a new wait.
      if(this.idleAction == 0) {
         ++this.idleTicks;
         if(this.idleTicks > randomWaitTime()) {
            // Each case below primes its animation: 1 starts the tumble on deathFrames, 2 starts a
            // barrel sweep from 250 with touch input locked, and 3 starts the hurt animation.
            this.idleAction = (byte)MathUtils.randomRange(0, 3);
            this.idleTicks = 0;
            switch(this.idleAction) {
               case 1:
                  this.frameCounter = 0;
                  this.currentFrame = this.deathFrames[0];
                  this.isFalling = true;
                  break;
               case 2:
                  this.frameCounter = 0;
                  this.currentFrame = this.aimFrames[0];
                  this.angle = 250;
                  this.lockedInput = true;
                  this.isRecoiling = true;
                  break;
               case 3:
                  this.frameCounter = 0;
                  this.currentFrame = this.hurtFrames[0];
                  this.isHurt = true;
                  break;
               default:
                  break;
            }
         }
      }

      // Runs every tick. Cases 1 and 4 can break out of the switch and fall to the walk animation
      // at the end, while the other paths return.
      switch(this.idleAction) {
         case 0:
            this.playIdleAnim();
            return;
         case 1:
            if(!this.isFalling) {
               // The tumble has finished. Action 4 waits a random time and then plays the hurt
               // animation as the soldier gets up.
               this.idleAction = 4;
               break;
            }

            this.playDeathAnim();
            return;
         case 2:
            if(this.isRecoiling) {
               // The sweep lowers 10 degrees per tick from 250 until it is at most 100, which
               // takes 15 ticks, then rises back to 250 in another 15.
               if(this.angle > 100) {
                  this.angle -= 10;
                  this.updateAngleFromState();
                  return;
               }

               this.isRecoiling = false;
               return;
            }

            if(this.angle < 250) {
               this.angle += 10;
               this.updateAngleFromState();
               return;
            }

            // The sweep is complete: the soldier returns to resting, and touch input is free
            // again.
            this.idleAction = 0;
            this.playIdleAnim();
            this.lockedInput = false;
            return;
         case 3:
            if(!this.isHurt) {
               this.idleAction = 0;
               this.playIdleAnim();
               return;
            }

            this.playHurtAnim();
            return;
         case 4:
            ++this.idleWaitTicks;
            // After the pause, the hurt animation plays and action 3 brings the soldier back to
            // resting when it ends.
            if(this.idleWaitTicks > randomWaitTime()) {
               this.frameCounter = 0;
               this.currentFrame = this.hurtFrames[0];
               this.isHurt = true;
               this.idleWaitTicks = 0;
               this.idleAction = 3;
               return;
            }
            break;
         default:
            return;
      }

      // Reached only on the tick a tumble ends and while action 4 waits, so the walking cycle
      // plays during that pause.
      this.playWalkAnim();
   }

   private void playWalkAnim() {
      // Ticks per frame: twice as many in high detail. With step 3 and 5 walk frames the counter
      // wraps after 12 (it resets on 13), and counter / 3 gives frames 0 to 4, the last one held
      // for a single tick.
      int step = MenuBase.isHighDetail()? 6 : 3;
      ++this.frameCounter;
      if(this.frameCounter > (this.walkFrames.length - 1) * step) {
         this.frameCounter = 0;
      }

      this.currentFrame = this.walkFrames[this.frameCounter / step];
   }

   private void playAltAnim() {
      // The same loop over fireFrames, which runs 18 to 22 and back to 19, at 4 or 8 ticks per
      // frame. moveSideways uses it for walking on foot.
      int step = MenuBase.isHighDetail()? 8 : 4;
      ++this.frameCounter;
      if(this.frameCounter > (this.fireFrames.length - 1) * step) {
         this.frameCounter = 0;
      }

      this.currentFrame = this.fireFrames[this.frameCounter / step];
   }

   public final void playIdleAnim() {
      // Idle loop over {0, 1, 1, 0} at 5 or 10 ticks per frame; with step 5 the counter wraps
      // after 15.
      int step = MenuBase.isHighDetail()? 10 : 5;
      ++this.frameCounter;
      if(this.frameCounter > (this.idleFrames.length - 1) * step) {
         this.frameCounter = 0;
      }

      this.currentFrame = this.idleFrames[this.frameCounter / step];
   }

   private void playHurtAnim() {
      // Plays once. With 4 frames at step 3 it ends when the counter reaches 12, then clears
      // isHurt and rebuilds the aim frame, which also resets the counter.
      int step = MenuBase.isHighDetail()? 6 : 3;
      ++this.frameCounter;
      if(this.frameCounter >= this.hurtFrames.length * step) {
         this.frameCounter = 0;
         this.isHurt = false;
         this.updateAngleFromState();
         return;
      }

      this.currentFrame = this.hurtFrames[this.frameCounter / step];
   }

   private void playDeathAnim() {
      // Plays once and clears isFalling. It leaves currentFrame at 7, the last death frame.
      int step = MenuBase.isHighDetail()? 6 : 3;
      ++this.frameCounter;
      if(this.frameCounter >= this.deathFrames.length * step) {
         this.frameCounter = 0;
         this.isFalling = false;
         return;
      }

      this.currentFrame = this.deathFrames[this.frameCounter / step];
   }

   private boolean isTargetInFrames() {
      // True when currentFrame lies in the aim, walk or reload sets, which together cover frames
      // 11 to 29. Several callers treat false as "the soldier is down" and start the hurt
      // animation to stand up first.
      for(int i = 0; i < this.aimFrames.length; ++i) {
         if(this.currentFrame == this.aimFrames[i]) {
            return true;
         }
      }

      for(int i = 0; i < this.fireFrames.length; ++i) {
         if(this.currentFrame == this.fireFrames[i]) {
            return true;
         }
      }

      for(int i = 0; i < this.reloadFrames.length; ++i) {
         if(this.currentFrame == this.reloadFrames[i]) {
            return true;
         }
      }

      return false;
   }

   private int indexOfAimFrame(int frame) {
      // Returns the position in aimFrames, such as 2 for frame 13, or -1 when the frame is not an
      // aim pose.
      for(int i = 0; i < this.aimFrames.length; ++i) {
         if(frame == this.aimFrames[i]) {
            return i;
         }
      }

      return -1;
   }

   public final void updateAngleFromState() {
      // Resetting frameCounter and copying facing into lastFacing means that any animation started
      // later begins cleanly and drawBody faces the stored side.
      this.frameCounter = 0;
      this.lastFacing = this.facing;
      // The aim frame depends on the barrel angle plus the ground slope. A slope of 45 or less
      // counts as an upward tilt; anything above 45 is read as a negative tilt below 360. For
      // example, angle 120 with groundSlope 350 gives 120 - 10 = 110.
      int total = this.angle + (this.groundSlope <= 45?this.groundSlope:-(360 - this.groundSlope));
      // Left-facing range. Higher totals pick lower aim frames; for example angle 135 on flat
      // ground gives total 135, which is over 130, so frame 13. At 90 or below the sprite flips to
      // face right.
      if(this.angle <= 255 && this.angle >= 90) {
         if(total > 225) {
            this.currentFrame = 17;
         } else if(total > 200) {
            this.currentFrame = 16;
         } else if(total > 170) {
            this.currentFrame = 11;
         } else if(total > 150) {
            this.currentFrame = 12;
         } else if(total > 130) {
            this.currentFrame = 13;
         } else if(total > 110) {
            this.currentFrame = 14;
         } else {
            this.currentFrame = 15;
            if(total <= 90) {
               this.lastFacing = 0;
            }
         }

         // With the sprite flipped right, small totals reuse the shallower frames: a total of 40
         // gives frame 13.
         if(this.lastFacing == 0) {
            if(total < 30) {
               this.currentFrame = 12;
            } else if(total < 50) {
               this.currentFrame = 13;
            } else if(total < 70) {
               this.currentFrame = 14;
            }
         }
      } else if(this.angle >= -45 && this.angle <= 89) {
         if(total > 70) {
            new StringBuffer("angle = ").append(total).toString();
            MathUtils.debug();
            this.currentFrame = 15;
            if(total > 90) {
               this.lastFacing = 2;
            }
         } else if(total > 60) {
            this.currentFrame = 14;
         } else if(total > 30) {
            this.currentFrame = 13;
         } else if(total > 10) {
            this.currentFrame = 12;
         } else if(total > -10) {
            this.currentFrame = 11;
         } else if(total > -40) {
            this.currentFrame = 16;
         } else {
            this.currentFrame = 17;
         }

         // With the sprite flipped left, large totals reuse the shallower frames: a total of 140
         // gives frame 13.
         if(this.lastFacing == 2) {
            if(total > 150) {
               this.currentFrame = 12;
            } else if(total > 130) {
               this.currentFrame = 13;
            } else if(total > 110) {
               this.currentFrame = 14;
            }
         }
      }

      // Angles in neither range, such as the -89 set by item 23, keep the current frame, but
      // visualAngle is still refreshed: angle 40 gives 220 and angle 200 gives 20.
      if(this.angle - 180 >= 0) {
         this.visualAngle = this.angle - 180;
         return;
      }

      this.visualAngle = this.angle + 180;
   }

   // Spawn
   public final void setPosition(int x, int y, boolean remote, int direction, int startHp, int steps) {
      // Full respawn. playerSlot must be set before this runs, since team parity is read from it.
      // The soldier starts airborne so that gravity settles it on the ground on the next ticks.
      this.isRemote = remote;
      this.facing = direction;
      this.evenTeam = this.playerSlot % 2 == 0;
      new StringBuffer("ID BULLET = ").append(0).append(" gun= ").append(this.gunId).toString();
      MathUtils.debug();
      this.isAirborne = true;
      this.pendingDrop = false;
      this.canPlace = true;
      this.posX = x;
      this.posY = y;
      // floatX is not set here; updateFrame copies posX into it on any tick where state is not 1.
      this.nextX = x;
      this.nextY = y;
      this.lastSentX = (short)this.posX;
      this.currentItem = -1;
      this.itemCounts = new int[TableScreen.itemCount];
      // Health starts full, with prevHp equal, so no damage text is pending.
      this.maxHp = startHp;
      this.hp = this.maxHp;
      this.prevHp = startHp;
      new StringBuffer("MAX HP= ").append(startHp)
            .append("--------------------------------------------------------------------").toString();
      MathUtils.debug();
      this.maxSteps = steps;
      // Rage restarts empty, and the bar width of 25 counts as full.
      this.rageTarget = 0;
      this.rageFull = false;
      this.hpBarWidth = 25;
      this.targetX = this.posX;
      this.targetY = this.posY;
   }

   public final void setPosition(int x, int y) {
      // Teleport without resetting the match state. floatX is synced here, and the soldier is made
      // airborne again so it drops onto the ground below.
      this.posX = x;
      this.posY = y;
      this.floatX = (float)this.posX;
      this.nextX = x;
      this.nextY = y;
      this.lastSentX = (short)this.posX;
      this.targetX = this.posX;
      this.targetY = this.posY;
      this.isAirborne = true;
   }

   /** The lowest barrel angle of the gun facing right, 0 for a gun without an entry in gunMinAngles. */
   private int minAngle() {
      // gunId is a byte, so any id of 11 or more falls to 0 without reading the array.
      return this.gunId < gunMinAngles.length?gunMinAngles[this.gunId]:0;
   }

   public final void loadGun() {
      // The weapon id is looked up; an unknown id leaves gunId and angle untouched.
      WeaponInfo info;
      if((info = WeaponInfo.find(this.weaponId)) == null) {
         return;
      }

      this.gunId = info.gunId;
      // Starting angle at the lowest allowed elevation. Facing right, negative minimums become 0,
      // so gunId 0 starts at 0 and gunId 3 at 30. Facing left it is 180 - min, so 225 for gunId 0
      // and 150 for gunId 3.
      this.angle = this.facing == 0?(this.minAngle() < 0?0:this.minAngle()):180 - this.minAngle();
      new StringBuffer("gun= ").append(this.gunId).append("my angle= ").append(this.angle)
            .append(" ----------------------------------------------").toString();
      MathUtils.debug();
   }

   // =======================================================================
   // Constructor
   // =======================================================================

   public Soldier() {
      // Every soldier gets its own frame arrays and effect slots. The images shared by all
      // soldiers are loaded only when still null.
      this.state = 0;
      this.maxSteps = 0;
      this.canAct = false;
      this.sentLocation = false;
      this.weaponCode = 0;
      this.fallSpeed = 0;
      this.fallAccel = 1;
      this.isWaiting = false;
      this.idleFrames = new int[]{0, 1, 1, 0};
      this.walkFrames = new int[]{2, 3, 4, 5, 6};
      this.hurtFrames = new int[]{7, 8, 9, 10};
      this.deathFrames = new int[]{10, 9, 8, 7};
      this.aimFrames = new int[]{11, 12, 13, 14, 15, 16, 17};
      this.fireFrames = new int[]{18, 19, 20, 21, 22, 21, 20, 19};
      this.reloadFrames = new int[]{23, 24, 25, 26, 27, 28, 29};
      this.frameCounter = 0;
      this.pendingHit = false;
      this.aimHoldTicks = 0;
      // Loops at 48 frames per second or more charge at half speed.
      this.chargeSpeed = AppControl.framesPerSecond < 48 ? 0.5F : 0.25F;
      this.isReady = false;
      this.levelPercent = 0;
      this.levelIndex = 0;
      this.arrowAlpha = 250;
      this.hpBarWidth = 25;
      this.hpChanged = false;
      this.expVisible = false;
      this.hpDelta = 0;
      this.hpStep = 10;
      this.moveSpeed = 1;
      this.seekX = 0;
      this.seekY = 0;
      this.groundSlope = 0;
      // Rage light strip, loaded by the first soldier and kept for all of them.
      if(lightImage == null) {
         lightImage = selnoVo.GameScreen.loadImageRes("/eff/lua.png");
      }

      // Must run after BackgroundScene.simpleMode is settled: in simple mode the effect slot
      // arrays are never created.
      this.initEffectImages();
      // Default outfit; -1 marks an empty slot that drawBody and drawGunIcons skip.
      this.primaryGun = 0;
      this.headPart = 17;
      this.bodyPart = 1;
      this.weaponId = 5;
      this.secondaryGun = -1;
      this.auxPart = -1;
   }

   /**
    * Sets pendingHit, which makes updateFlight stop the fall at once, or for gun 25 and 26 hide a
    * dead soldier.
    */
   public final void markPending(byte value) {
      this.pendingHit = true;
   }

   public final void onSlot(int slot) {
   }

   /**
    * Walks 60 pixels downward from y: the first free pixel gives false, so true means a fully
    * solid column under the point.
    */
   private static boolean isSolidBelow(int length, int x, int y) {
      int checkY = y;

      for(int i = 0; i < 60; ++i) {
         if(!TrainingScreen.mapManager.collidesAt(x, checkY)) {
            return false;
         }

         ++checkY;
      }

      return true;
   }

   /**
    * True when at least one of the 60 pixels below the feet is free.
    */
   private boolean isPathClear() {
      return isSolidBelow(60, this.posX, this.posY)?false:true;
   }

   // Face towards a point
   public final void faceTarget(int targetAimX, int targetAimY) {
      // Equal x counts as left, since only a strictly larger target x faces the soldier right.
      this.aimX = targetAimX;
      this.lastPosX = this.posX;
      if(this.aimX > this.lastPosX) {
         this.facing = 0;
         return;
      }

      this.facing = 2;
   }

   // =======================================================================
   // Update frame (called every game tick)
   // =======================================================================
   public final void updateFrame() {
      // Entry descent: 5 pixels per tick, with the last step snapped. From posY 100 toward enterY
      // 112 it goes 105, then 110, then 112. The early return pauses every other per-tick update
      // during entry.
      if(this.isEntering && this.dropMarker >= 2000000000 && this.posY != this.enterY) {
         this.playIdleAnim();
         if(this.posY + 5 < this.enterY) {
            this.posY += 5;
         } else {
            this.state = 0;
            this.updateAngleFromState();
            this.posY = this.enterY;
            this.isEntering = false;
         }

         this.nextY = this.posY;
         this.targetY = this.posY;
         return;
      }

      // These three always run, even during a weapon swap, so smoke, dust and health keep
      // animating.
      this.updateSmoke();
      this.updateEffects();
      this.updateHpAnim();
      // While a swap is pending, the swap animation replaces all other updates.
      if(this.pendingSwap) {
         this.playSwapAnim();
         return;
      }

      // The rage gauge of the active local player climbs 2 per tick toward rageTarget and is
      // clamped so it never overshoots.
      if(PlayerManager.currentIndex == TrainingScreen.playerSlot) {
         // Rage is raised only for the soldier whose turn it is locally, so other soldiers' bars
         // jump straight to the value.
         if(this.rage < this.rageTarget) {
            this.rage += 2;
         }

         if(this.rage > this.rageTarget) {
            this.rage = this.rageTarget;
         }
      }

      // State 7 and state 8 advance their own timers here; each state's exit is handled inside
      // those methods.
      switch(this.state) {
      case 7:
         this.advanceComboFrame();
         break;
      case 8:
         this.advanceDeathFrame();
         break;
      default:
         break;
      }

      // During walking, moveSideways owns floatX and its fractional steps; at other times it
      // follows posX.
      if(this.state != 1) {
         this.floatX = (float)this.posX;
      }

      // The >> 10 divides by 1024, so the trig results are read as fixed-point fractions of 1024.
      // With barrelLen 50, the tip offsets lie within about ±50 pixels.
      this.aimOffsetX = this.barrelLen * MathUtils.cos(this.angle) >> 10;
      this.aimOffsetY = this.barrelLen * MathUtils.sin(this.angle) >> 10;
      this.backOffsetX = this.barrelLen * MathUtils.cos(this.visualAngle) >> 10;
      this.backOffsetY = this.barrelLen * MathUtils.sin(this.visualAngle) >> 10;
      MathUtils.cos(this.angle);
      MathUtils.sin(this.angle);
      MathUtils.cos(this.angle);
      MathUtils.sin(this.angle);
      // Catch-up for soldiers moved by the server. Arriving means an exact match on foot, or
      // within 2 pixels when flying, which sets the soldier idle; otherwise it walks one step
      // toward nextX, and a pure height change snaps posY.
      if(this.isRemote) {
         if((MathUtils.absValue(this.nextX - this.posX) == 0 && !this.isFlying || MathUtils.absValue(this.posX - this.nextX) <= 2 && this.isFlying)
               && (MathUtils.absValue(this.nextY - this.posY) == 0 && !this.isFlying || MathUtils.absValue(this.nextY - this.posY) <= 2 && this.isFlying)
               && (this.isWaiting || this.state == 1 || this.state == 0)) {
            this.state = 0;
            this.playIdleAnim();
         }

         if(this.nextX < this.posX && !this.isAirborne) {
            new StringBuffer("x= ").append(this.posX).append(" nextx= ").append(this.nextX).toString();
            MathUtils.debug();
            this.moveSideways(2);
         } else if(this.nextX > this.posX && !this.isAirborne) {
            this.moveSideways(0);
         }

         if(this.nextX == this.posX && this.nextY != this.posY && this.state == 0 && !this.isAirborne) {
            this.posY = this.nextY;
         }
      }

      // A queued drop waits until no shot is in flight.
      if(this.pendingDrop && !ObjectRegistry.active) {
         this.isAirborne = true;
         this.pendingDrop = false;
         this.turnPending = true;
      }

      // Gravity runs only while airborne; walking off a ledge sets the flag again through
      // moveSideways.
      if(this.isAirborne) {
         this.updateFlight();
      }

      // The local soldier's angle is kept within the gun's lowest elevation each tick, unless an
      // item is in use.
      if(!this.usingItem && this.playerSlot == TrainingScreen.playerSlot) {
         this.clampAngleByGun();
      }

      // The flash lasts 20 ticks, spawning a spark near the body on even frames, then sets
      // delayPending on the game screen.
      if(this.displayFlash) {
         ++this.flashTimer;
         if(this.flashTimer == 20) {
            this.flashTimer = 0;
            this.displayFlash = false;
            selnoVo.GameScreen.delayPending = true;
         }

         if(selnoVo.GameScreen.frameCount % 2 == 0) {
            new BattleEffect(MathUtils.randomRange(this.posX - 10, this.posX + 10), MathUtils.randomRange(this.posY - 20, this.posY + 2), (byte)10);
         }
      }

      // Arrival of a walk ordered with isWaiting: the soldier returns to idle and the next queued
      // action runs.
      if(this.state == 1 && (MathUtils.absValue(this.posX - this.targetX) == 0 && !this.isFlying || MathUtils.absValue(this.posX - this.targetX) <= 2 && this.isFlying)
            && (MathUtils.absValue(this.posY - this.targetY) == 0 && !this.isFlying || MathUtils.absValue(this.posY - this.targetY) <= 2 && this.isFlying) && this.isWaiting) {
         this.isWaiting = false;
         this.state = 0;
         new StringBuffer("DA TOI NOI DA TOI NOI DA TOI NOI x= ").append(this.posX).append("y = ").append(this.posY).toString();
         MathUtils.debug();
         ActionRunner.run();
      }

      // The tumble and hurt animations override whatever frame was chosen earlier this tick.
      if(this.isFalling) {
         this.playDeathAnim();
      }

      if(this.isHurt) {
         this.playHurtAnim();
      }

      // If the target is not reached within 200 ticks, the soldier is snapped there and the queue
      // still advances.
      if(this.isWaiting) {
         ++this.waitTicks;
         if(this.waitTicks == 200) {
            this.waitTicks = 0;
            this.posX = this.targetX;
            this.posY = this.targetY;
            this.waitTicks = 0;
            this.isWaiting = false;
            ActionRunner.run();
         }
      }

      // Holds the reload pose matching the aim pose for 10 ticks, then returns to the aim frame.
      if(this.firingAnim) {
         ++this.firingTicks;
         this.showFireFrame();
         if(this.firingTicks == 10) {
            this.firingTicks = 0;
            this.firingAnim = false;
            this.updateAngleFromState();
         }
      }
   }

   // Weapon swap animation
   private void playSwapAnim() {
      // Plays deathFrames once at 3 or 6 ticks per frame, then equips swapWeapon and starts the
      // hurt animation so the soldier stands back up. WeaponInfo.find must know swapWeapon,
      // because its result is used directly.
      int step = MenuBase.isHighDetail()? 6 : 3;
      ++this.frameCounter;
      if(this.frameCounter >= this.deathFrames.length * step) {
         this.frameCounter = 0;
         this.pendingSwap = false;
         this.isHurt = true;
         this.weaponId = this.swapWeapon;
         this.gunId = WeaponInfo.find(this.weaponId).gunId;
         return;
      }

      this.currentFrame = this.deathFrames[this.frameCounter / step];
   }

   // =======================================================================
   // Clamp angle per gun (type) and facing
   // =======================================================================
   public final void clampAngleByGun() {
      // Only guns 0 to 9 are clamped, and only at the lowest elevation; the upper limit is left to
      // the aim code. For example, gunId 3 (min 30) turns angle 10 into 30 facing right, and angle
      // 170 into 150 facing left.
      if(this.gunId > 9) {
         return;
      }

      if(this.gunId == 15) {
         return;
      }

      if(this.gunId == 17) {
         return;
      }

      if(this.facing == 2 && this.angle > 180 - gunMinAngles[this.gunId]) {
         this.angle = 180 - gunMinAngles[this.gunId];
      }

      if(this.facing == 0 && this.angle < gunMinAngles[this.gunId]) {
         this.angle = gunMinAngles[this.gunId];
      }
   }

   private void clampAngleRange() {
      // Full clamp on both sides. Facing left the top is 180 - min and the floor 91, checked in
      // that order, so gunId 0 allows 91 to 225. Facing right it allows minAngle() to 89, so gunId
      // 3 allows 30 to 89.
      if(this.facing == 2) {
         if(this.angle > 180 - this.minAngle()) {
            this.angle = 180 - this.minAngle();
         }

         if(this.angle < 91) {
            this.angle = 91;
         }
      }

      if(this.facing == 0) {
         if(this.angle < this.minAngle()) {
            this.angle = this.minAngle();
         }

         if(this.angle > 89) {
            this.angle = 89;
         }
      }

   }

   public final void clampAngleByState() {
      // Items override the normal range. Item 20 allows 180 to 225 facing left and -45 to 0 facing
      // right, item 22 pins the angle just off vertical (91 or 89), and item 23 pins it to a fixed
      // value. Any other case goes through clampAngleRange.
      if(this.usingItem) {
         if(this.facing == 2) {
            if(this.currentItem == 20) {
               if(this.angle > 225) {
                  this.angle = 225;
               }

               if(this.angle < 180) {
                  this.angle = 180;
               }
            } else if(this.currentItem == 22) {
               if(this.angle != 91) {
                  this.angle = 91;
                  this.frameIndex = 3;
               }
            } else if(this.currentItem == 23) {
               this.angle = -269;
            } else {
               this.clampAngleRange();
            }
         }

         // A left-facing soldier has already been handled above; only right-facing item cases
         // continue.
         if(this.facing != 0) {
            return;
         }

         if(this.currentItem == 20) {
            if(this.angle > 0) {
               this.angle = 0;
            }

            if(this.angle < -45) {
               this.angle = -45;
            }

            return;
         }

         if(this.currentItem == 22) {
            if(this.angle != 89) {
               this.angle = 89;
               this.frameIndex = 3;
            }

            return;
         }

         if(this.currentItem == 23) {
            this.angle = -89;
            return;
         }
      }

      this.clampAngleRange();
   }

   // Gravity / landing
   private void updateFlight() {
      // A pending hit ends the fall at once. For guns 25 and 26 it also spawns an effect and hides
      // the soldier if dead; for other guns a dead soldier (state 5) keeps falling.
      if(this.pendingHit) {
         if(this.gunId == 25 || this.gunId == 26) {
            this.isAirborne = false;
            this.turnPending = false;
            if(this.state == 5) {
               new BattleEffect(this.posX, this.posY, (byte)1);
               this.isVisible = false;
            }

            return;
         }

         if(this.state != 5) {
            this.isAirborne = false;
            this.turnPending = false;
            return;
         }
      }

      // Still above the drop-out line at map height plus 200. Speed grows each tick unless high
      // detail is on without its animated variant.
      if(this.posY <= MapManager.mapHeight + 200) {
         if(MenuBase.isHighDetail() && MenuBase.isHighDetailAnimated() || !MenuBase.isHighDetail()) {
            this.fallSpeed += this.fallAccel;
         }

         int nextFallY;
         // distance equals fallSpeed, and the loop checks distance + 1 pixels. With fallSpeed 3,
         // up to 4 pixels are tested, and posY moves down by one for each free pixel.
         int distance = Math.abs((nextFallY = this.posY + this.fallSpeed) - this.posY);

         for(int i = 0; i <= distance; ++i) {
            // A solid pixel at the feet is the ground. A soldier already inside terrain lands on
            // the first check, with no movement.
            if(TrainingScreen.mapManager.collidesAt(this.posX, this.posY)) {
               this.fallSpeed = 0;
               this.isAirborne = false;
               // A landing after walking or a drop turns the pending turn into hitTarget.
               if(this.turnPending) {
                  this.hitTarget = true;
                  this.turnPending = false;
                  byte currentGun = PlayerManager.getCurrentPlayer().gunId;
               }

               this.nextY = this.posY;
               if(this.state != 1) {
                  this.syncTeam(this.posX, this.posY);
               }

               // Landing the local soldier with item 23, outside walking and with no shot in
               // flight, reports the spot.
               if(this.playerSlot == TrainingScreen.playerSlot && this.state != 1 && !ObjectRegistry.active && this.canPlace && this.currentItem == 23) {
                  PlayerManager.placePlayer(this.playerSlot, (short)this.posX, (short)this.posY);
               }

               return;
            }

            ++this.posY;
         }

         return;
      }

      // Below the line the soldier has dropped out of the map. Any pending turn is closed and the
      // position is reported once, guarded by sentLocation. isAirborne stays true unless a turn
      // was pending.
      shotFired = false;
      if(this.turnPending) {
         this.hitTarget = true;
         this.turnPending = false;
         if(this.state != 5 && TrainingScreen.playerSlot == this.playerSlot && !this.sentLocation) {
            CardService.getInstance().notifyPosition((short)this.posX, (short)this.posY);
            this.sentLocation = true;
         }

         this.isAirborne = false;
      }

      this.nextY = this.posY;
      if(this.state != 1) {
         this.syncTeam(this.posX, this.posY);
      }
   }

   // Charge shot (hold fire to build power)
   private void chargeShot() {
      // Called every tick the fire key or button is held. A soldier that is not in an aim-related
      // pose first starts the hurt animation so it stands up.
      if(!this.isTargetInFrames()) {
         this.isHurt = true;
      }

      if(shotFired) {
         return;
      }

      // Clears the pressed flags at 12 and 13, the same numbers handleInputAim stores in
      // TrainingScreen.selectedButton.
      selnoVo.GameScreen.keyPressed[12] = false;
      selnoVo.GameScreen.keyPressed[13] = false;
      // Charge starts at 0 and grows by chargeSpeed until it passes 1. At 0.5 per tick that is
      // 0.5, 1.0, 1.5, and the next call enters state 3 and chooses between one-stage and
      // two-stage charging.
      if(this.state != 3 && this.chargeLevel > 1.0F) {
         this.state = 3;
         this.resetWeapon();
         if(!this.usingItem) {
            this.isCharging = Projectile.isGroundType(this.weaponCode);
         } else if(this.currentItem == 100) {
            this.isCharging = Projectile.isGroundType(this.weaponCode);
         } else if(this.itemKeepsCharge) {
            this.isCharging = Projectile.isGroundType(this.weaponCode);
         } else {
            this.isCharging = false;
         }

         TrainingTutorial.chargingStarted = true;
         MathUtils.debug();
         return;
      }

      // One-stage: the bar fills until maxCharge and then fires on its own, locking input through
      // busyTurn.
      if(!this.isCharging) {
         this.chargeLevel += this.chargeSpeed;
         if(this.chargeLevel >= (float)this.maxCharge) {
            this.fireWeapon();
            if(Projectile.isGroundType(this.weaponCode)) {
               this.isCharging = true;
            }

            MenuBase.resetInput();
            busyTurn = true;
         }
      } else if(!this.chargeStarted) {
         this.chargeLevel += this.chargeSpeed;
         if(this.chargeLevel >= (float)this.maxCharge) {
            this.chargeStarted = true;
         }
      } else {
         this.secondChargeLevel += this.chargeSpeed;
         if(this.secondChargeLevel >= (float)this.maxCharge) {
            this.fireWeapon();
            this.chargeStarted = false;
            MenuBase.resetInput();
            busyTurn = true;
         }
      }
   }

   // Release charge - fire
   private void releaseCharge() {
      // Called every tick the fire key is not held. Outside a charge it simply keeps chargeLevel
      // at 0.
      if(!this.isCharging) {
         // One-stage release: a charge above 1 in state 3 fires at the current power; state 2
         // marks the released shot.
         if(this.chargeLevel > 1.0F && this.state == 3) {
            this.state = 2;
            this.fireWeapon();
            MenuBase.resetInput();
            return;
         }

         this.chargeLevel = 0.0F;
      } else if(this.state == 3) {
         // The first release in two-stage mode locks the first bar, and the next hold fills the
         // second.
         if(!this.chargeStarted) {
            this.chargeStarted = true;
            return;
         }

         // The second release fires only when the second bar is above 1; a shorter tap does
         // nothing and charging continues.
         if(this.secondChargeLevel > 1.0F) {
            this.state = 2;
            this.fireWeapon();
            this.chargeStarted = false;
            MenuBase.resetInput();
            return;
         }
      } else {
         this.chargeLevel = 0.0F;
         this.secondChargeLevel = 0.0F;
      }
   }

   // =======================================================================
   // Input handling
   // =======================================================================

   public final void handleInputAim() {
      // Two on-screen aim buttons, 33 pixels square, sit 30 pixels either side of the screen
      // centre near the bottom. The first moves the barrel toward vertical (89 facing right, 90
      // facing left), the second toward the gun's lowest angle. Clearing the pointer flags
      // consumes the touch.
      if(TrainingScreen.playerSlot == this.playerSlot && this.state != 8) {
         if(selnoVo.GameScreen.isTouchInRect(selnoVo.GameScreen.halfWidth - 30, selnoVo.GameScreen.screenHeight - 46, 33, 33)) {
            TrainingScreen.selectedButton = 12;
            selnoVo.GameScreen.pointerTapped = false;
            selnoVo.GameScreen.pointerHeld = false;
            // visualAngle moves only when the step was not clamped, so it stays opposite the
            // angle.
            if(this.facing == 0) {
               ++this.angle;
               if(this.angle > 89) {
                  this.angle = 89;
               } else {
                  ++this.visualAngle;
               }
            } else {
               --this.angle;
               if(this.angle < 90) {
                  this.angle = 90;
               } else {
                  --this.visualAngle;
               }
            }

            this.updateAngleFromState();
         }

         if(selnoVo.GameScreen.isTouchInRect(selnoVo.GameScreen.halfWidth + 30, selnoVo.GameScreen.screenHeight - 46, 33, 33)) {
            TrainingScreen.selectedButton = 13;
            selnoVo.GameScreen.pointerTapped = false;
            selnoVo.GameScreen.pointerHeld = false;
            if(this.facing == 0) {
               --this.angle;
               if(this.angle < this.minAngle()) {
                  this.angle = this.minAngle();
               } else {
                  --this.visualAngle;
               }
            } else {
               ++this.angle;
               if(this.angle > 180 - this.minAngle()) {
                  this.angle = 180 - this.minAngle();
               } else {
                  ++this.visualAngle;
               }
            }

            this.updateAngleFromState();
         }
      }
   }

   public final void handleInput() {
      // These checks stop input during a locked turn, an open popup, or a camera state of 0.
      if(busyTurn) {
         return;
      }

      if(selnoVo.GameScreen.activePopup != null) {
         return;
      }

      if(Camera.state == 0) {
         return;
      }

      // Input applies to local soldiers that may act, or to any soldier in training. The key
      // checks below also need the current player index to be the local slot, and the soldier
      // alive.
      if(!this.isRemote && this.canAct || TrainingScreen.inTraining) {
         if(this.state != 5 && PlayerManager.currentIndex == TrainingScreen.playerSlot) {
            // Key 2 always raises the barrel: facing right it calls aimLeft, which increases the
            // angle toward 89; facing left it calls aimRight, which decreases it toward 91.
            if(selnoVo.GameScreen.keyHeld[2] && !this.isAirborne) {
               // aimHoldTicks counts held ticks. After 20 ticks aiming speeds up from 1 to 2 degrees
               // per tick.
               ++this.aimHoldTicks;
               if(this.facing == 0) {
                  this.aimLeft();
               } else {
                  this.aimRight();
               }
            }

            // Key 8 is the mirror of key 2 and always lowers the barrel.
            if(selnoVo.GameScreen.keyHeld[8] && !this.isAirborne) {
               ++this.aimHoldTicks;
               if(this.facing == 0) {
                  this.aimRight();
               } else {
                  this.aimLeft();
               }
            }

            // Walking needs exactly one of the two direction keys, with the fire key up; each move
            // also resets the turn timer.
            if(selnoVo.GameScreen.keyHeld[4] && !this.isAirborne && !selnoVo.GameScreen.keyHeld[6] && !selnoVo.GameScreen.keyHeld[5]) {
               this.moveSideways(2);
            }

            if(selnoVo.GameScreen.keyHeld[6] && !this.isAirborne && !selnoVo.GameScreen.keyHeld[4] && !selnoVo.GameScreen.keyHeld[5]) {
               this.moveSideways(0);
            }

            if(selnoVo.GameScreen.keyReleasedFlags[2] || selnoVo.GameScreen.keyReleasedFlags[8]) {
               this.aimHoldTicks = 0;
            }

            if(!selnoVo.GameScreen.hasTouch) {
               // Keyboard firing: holding key 5 on the ground charges, and any other tick runs the
               // release logic.
               if(selnoVo.GameScreen.keyHeld[5] && !this.isAirborne && !selnoVo.GameScreen.keyHeld[4] && !selnoVo.GameScreen.keyHeld[6]) {
                  this.chargeShot();
                  TrainingScreen.characterManager.turnTimer = 0;
               } else {
                  this.releaseCharge();
               }
            }

            // Walking stopped: report the new position
            if(this.state == 1 && (!selnoVo.GameScreen.hasTouch && (!selnoVo.GameScreen.keyHeld[4] && this.facing == 2 || !selnoVo.GameScreen.keyHeld[6] && this.facing == 0)
                  || selnoVo.GameScreen.hasTouch && selnoVo.GameScreen.pointerReleased && !selnoVo.GameScreen.pointerHeld)) {
               MathUtils.debug();
               // Reached when a walk ends: the key for the current facing is up, or on touch the
               // pointer was released and is no longer held. A soldier not in an aim pose is left
               // on frame 7.
               this.state = 0;
               if(!this.isTargetInFrames()) {
                  this.currentFrame = 7;
               } else {
                  this.updateAngleFromState();
               }

               // The move is sent only when x changed and no finger is still down. lastSentX is
               // updated either way, so the next report compares against this spot.
               if(this.lastSentX != this.posX && !selnoVo.GameScreen.pointerHeld) {
                  new StringBuffer("INPUT x= ").append((short)this.posX).append(" y= ").append((short)this.posY).toString();
                  MathUtils.debug();
                  CardService.getInstance().sendMove((short)this.posX, (short)this.posY);
                  new StringBuffer("change location= ").append(this.isPathClear()).toString();
                  MathUtils.debug();
               }

               this.lastSentX = (short)this.posX;
            }

            // A tap without a hold is cleared so it does not leave a one-tick aim step pending.
            if((selnoVo.GameScreen.keyPressed[2] || selnoVo.GameScreen.keyPressed[8]) && !selnoVo.GameScreen.keyHeld[2] && !selnoVo.GameScreen.keyHeld[8]) {
               selnoVo.GameScreen.clearPressedKeys();
               this.aimHoldTicks = 0;
            }
         }

         // A pointer release ends all touch gestures and consumes the release flag.
         if(selnoVo.GameScreen.pointerReleased) {
            this.lockedInput = false;
            this.touchAimed = false;
            TrainingScreen.selectedButton = -1;
            this.touchTicks = 0;
            selnoVo.GameScreen.pointerReleased = false;
         }

         if(!selnoVo.GameScreen.hasTouch) {
            return;
         }

         if(Camera.state == 0) {
            return;
         }

         if(PlayerManager.isCurrentPlayer()) {
            if(selnoVo.GameScreen.pointerHeld) {
               ++this.touchTicks;
               // Only the first tick of a hold can arm the fire button (bottom-right, 40 by 34),
               // so a drag onto it later does not count.
               if(this.touchTicks == 1 && selnoVo.GameScreen.isTouchInRect(MenuBase.screenWidth - 40, MenuBase.screenHeight - 34, 40, 34)) {
                  this.touchAimed = true;
                  TrainingScreen.selectedButton = 4;
               }

               // In the bottom strip, two 35-pixel buttons at the left walk left and right.
               if(selnoVo.GameScreen.isTouchInRect(0, selnoVo.GameScreen.screenHeight - 50, selnoVo.GameScreen.screenWidth, 50)) {
                  if(PlayerManager.isCurrentPlayer()) {
                     if(selnoVo.GameScreen.isTouchInRect(0, MenuBase.screenHeight - 34, 35, 34)) {
                        this.moveSideways(2);
                        TrainingScreen.selectedButton = 5;
                     }

                     if(selnoVo.GameScreen.isTouchInRect(35, MenuBase.screenHeight - 34, 35, 34)) {
                        this.moveSideways(0);
                        TrainingScreen.selectedButton = 6;
                     }
                  }
               }
            }

            if(selnoVo.GameScreen.pointerHeld) {
               if(this.lockedInput) {
                  return;
               }

               // Holding the fire button on the ground charges; idle action 2 blocks this through
               // lockedInput.
               if(selnoVo.GameScreen.isTouchInRect(MenuBase.screenWidth - 40, MenuBase.screenHeight - 34, 40, 34) && !this.isAirborne) {
                  this.chargeShot();
                  TrainingScreen.characterManager.turnTimer = 0;
                  return;
               }

               // The finger left the fire button after starting on it. A release is faked, so next
               // tick the release branch fires or locks the charge.
               if(this.touchAimed) {
                  this.touchAimed = false;
                  selnoVo.GameScreen.pointerReleased = true;
                  selnoVo.GameScreen.pointerTapped = true;
                  selnoVo.GameScreen.pointerHeld = false;
                  return;
               }
            } else {
               // Without a hold the keyboard fire flag is cleared too, so a touch release runs the
               // same release logic as keys.
               selnoVo.GameScreen.keyHeld[5] = false;
               if(selnoVo.GameScreen.hasTouch) {
                  this.releaseCharge();
               }
            }
         }
      }
   }

   // =======================================================================
   // Actually fire the weapon
   // =======================================================================
   private void fireWeapon() {
      // The turn is spent: canAct is dropped and the shared flags mark a shot. resetWeapon
      // rebuilds weaponCode from the current gun before the item mapping below.
      this.canAct = false;
      shotFired = true;
      this.itemBits = 1;
      hasFired = true;
      new StringBuffer("itemUsed: ").append(this.usingItem).toString();
      MathUtils.debug();
      new StringBuffer("GUN= ").append(this.gunId).toString();
      MathUtils.debug();
      this.resetWeapon();
      // Item 2 keeps the gun's bullet and doubles the owner byte to 2. The other listed items send
      // a fixed code with owner 1 and clear currentItem. Anything else, including no item, sends
      // the gun's bullet with owner 1 and keeps currentItem.
      if(this.currentItem == 2) {
         this.itemBits = (byte)(this.itemBits << 1);
         this.currentItem = -1;
         this.sendWeaponAction(this.weaponCode, this.itemBits);
      } else if(this.currentItem == 1) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)5, (byte)1);
      } else if(this.currentItem == 8) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)4, (byte)1);
      } else if(this.currentItem == 11) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)16, (byte)1);
      } else if(this.currentItem == 6) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)6, (byte)1);
      } else if(this.currentItem == 7) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)7, (byte)1);
      } else if(this.currentItem == 8) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)4, (byte)1);
      } else if(this.currentItem == 9) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)8, (byte)1);
      } else if(this.currentItem == 30) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)56, (byte)1);
      } else if(this.currentItem == 16) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)14, (byte)1);
      } else if(this.currentItem == 17) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)13, (byte)1);
      } else if(this.currentItem == 18) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)22, (byte)1);
      } else if(this.currentItem == 19) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)26, (byte)1);
      } else if(this.currentItem == 20) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)25, (byte)1);
      } else if(this.currentItem == 21) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)23, (byte)1);
      } else if(this.currentItem == 22) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)28, (byte)1);
      } else if(this.currentItem == 23) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)30, (byte)1);
      } else if(this.currentItem == 24) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)50, (byte)1);
      } else if(this.currentItem == 25) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)51, (byte)1);
      } else if(this.currentItem == 26) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)52, (byte)1);
      } else if(this.currentItem == 27) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)53, (byte)1);
      } else if(this.currentItem == 28) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)54, (byte)1);
      } else if(this.currentItem == 29) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)55, (byte)1);
      } else if(this.currentItem == 31) {
         this.currentItem = -1;
         this.sendWeaponAction((byte)57, (byte)1);
      } else {
         this.sendWeaponAction(this.weaponCode, this.itemBits);
      }

      MathUtils.debug();
   }

   // =======================================================================
   // Fire shot (received from server / self)
   // =======================================================================
   public final void fireShot(byte critical, byte shooterSlot, short shotX, short shotY, byte bulletType, short[][] pathX, short[][] pathY,
         byte power, byte secondPower, short shotAngle, short[][] pathX2, short[][] pathY2, int superX, int superY) {
      // Applies a shot that has already been resolved. The soldier snaps to the shot origin and
      // faces along the first path point unless it is the local soldier. The shot is queued for
      // playback, and the soldier is left in state 4. pathX and pathY need at least one row with
      // one entry.
      shotFired = true;
      this.firingAnim = true;
      this.firingTicks = 0;
      // Taken before the angle changes below, so the reload pose matches the pose the soldier was
      // in when the shot arrived.
      this.fireFrameIndex = this.indexOfAimFrame(this.currentFrame);
      if(PlayerManager.isCurrentPlayer() && this.playerSlot == TrainingScreen.playerSlot) {
         this.canAct = false;
      }

      this.lastSentX = shotX;
      this.nextX = shotX;
      this.posX = shotX;
      this.nextY = shotY;
      this.posY = shotY;
      superShotX = superX;
      superShotY = superY;
      new StringBuffer("ASDASDASD=").append(pathX.length).toString();
      MathUtils.debug();
      this.syncTeam(this.posX, this.posY);
      if(this.playerSlot != TrainingScreen.playerSlot) {
         if(pathX[0][0] > this.posX) {
            this.facing = 0;
         } else {
            this.facing = 2;
         }
      }

      this.weaponCode = bulletType;
      this.angle = shotAngle;
      new StringBuffer("ban goc ").append(shotAngle).append(" --------------------------------------------------------------")
            .toString();
      MathUtils.debug();
      // The aim frame is rebuilt only for soldiers standing in an aim-related pose, so a soldier
      // that is down stays down.
      if(this.isTargetInFrames()) {
         this.updateAngleFromState();
      }

      new StringBuffer("sau do angle= ").append(shotAngle).append(" ++++++++++++++++++++++++++++++++++++++++").toString();
      MathUtils.debug();
      TrainingScreen.shots.queueBattle(critical, shooterSlot, bulletType, pathX, pathY, power, secondPower, pathX2, pathY2, 0);
      this.state = 4;
      // Bullet 43 moves the shooter 100 pixels past the right edge of the map, at the height of
      // the first path point.
      if(bulletType == 43) {
         for(int i = 0; i < pathX.length && pathX[i][0] + MapManager.mapWidth / 10 < MapManager.mapWidth; ++i) {
         }

         PlayerManager.movePlayer(shooterSlot, (short)(MapManager.mapWidth + 100), pathY[0][0]);
      }

      if(!BackgroundScene.simpleMode) {
         this.smokeX = pathX[0][0];
         this.smokeY = pathY[0][0];
         this.smokeVisible = true;
      }
   }

   public final void drawMuzzleEffect() {
      // Four particles 12 pixels above the feet: two with rightward and two with leftward
      // horizontal speed, all thrown upward.
      TrainingScreen.particles.addEffect(this.posX, this.posY - 12, MathUtils.randomBelow(4), MathUtils.randomRange(-8, -5), (byte)20);
      TrainingScreen.particles.addEffect(this.posX, this.posY - 12, MathUtils.randomBelow(3), MathUtils.randomRange(-8, -4), (byte)20);
      TrainingScreen.particles.addEffect(this.posX, this.posY - 12, -MathUtils.randomBelow(4), MathUtils.randomRange(-8, -5), (byte)20);
      TrainingScreen.particles.addEffect(this.posX, this.posY - 12, -MathUtils.randomBelow(3), MathUtils.randomRange(-8, -4), (byte)20);
      selnoVo.GameScreen.delayTicks = 0;
      selnoVo.GameScreen.delayPending = true;
   }

   public final void resetWeapon() {
      // Maps guns 0 to 9 to their bullet codes, for example gunId 3 to 9. Other guns, or an
      // unknown weapon id, leave weaponCode unchanged.
      new StringBuffer("wp= ").append(this.weaponId).toString();
      MathUtils.debug();
      WeaponInfo info;
      if((info = WeaponInfo.find(this.weaponId)) == null) {
         return;
      }

      switch(info.gunId) {
      case 0:
         this.weaponCode = 0;
         return;
      case 1:
         this.weaponCode = 1;
         return;
      case 2:
         this.weaponCode = 2;
         return;
      case 3:
         this.weaponCode = 9;
         return;
      case 4:
         this.weaponCode = 10;
         return;
      case 5:
         this.weaponCode = 11;
         return;
      case 6:
         this.weaponCode = 19;
         return;
      case 7:
         this.weaponCode = 21;
         return;
      case 8:
         this.weaponCode = 17;
         return;
      case 9:
         this.weaponCode = 49;
         break;
      default:
         break;
      }
   }

   private void sendWeaponAction(byte objType, byte objOwner) {
      // The float powers are truncated to bytes, so 29.5 is sent as 29. The exact floats are kept
      // in lastPower and lastSecondPower.
      CardService.getInstance().sendAction(objType, (short)this.posX, (short)this.posY, (short)this.angle, (byte)(int)this.chargeLevel, (byte)(int)this.secondChargeLevel, objOwner);
      this.lastPower = this.chargeLevel;
      this.lastSecondPower = this.secondChargeLevel;
   }

   public final void useItem(int item, boolean flag, int value, short effectValue) {
      // Each case sets whether the charge can still be two-stage and spawns the item effect 17
      // pixels above the feet. Items 3, 4 and 34 also set flying or invisibility, and items 20, 22
      // and 23 preset the angle that clampAngleByState later holds.
      switch(item) {
      case 0:
      case 2:
      case 32:
      case 33:
         this.itemKeepsCharge = true;
         new BattleEffect(this.posX, this.posY - 17, (byte)5, this.playerSlot, (byte)item, effectValue);
         break;
      case 1:
      case 6:
      case 7:
      case 8:
      case 9:
      case 11:
      case 16:
      case 17:
      case 18:
      case 19:
      case 21:
      case 24:
      case 25:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
         MathUtils.debug();
         this.itemKeepsCharge = false;
         new BattleEffect(this.posX, this.posY - 17, (byte)5, this.playerSlot, (byte)item, effectValue);
         break;
      case 3:
         this.itemKeepsCharge = true;
         this.isFlying = true;
         new BattleEffect(this.posX, this.posY - 17, (byte)5, this.playerSlot, (byte)item, effectValue);
         if(!this.isInvisible) {
            new BattleEffect(this.posX, this.posY, (byte)4, this.playerSlot, (byte)item, effectValue);
         }
         break;
      case 4:
      case 34:
         this.itemKeepsCharge = true;
         this.isInvisible = true;
         new BattleEffect(this.posX, this.posY - 17, (byte)5, this.playerSlot, (byte)item, effectValue);
         new BattleEffect(this.posX, this.posY, (byte)4, this.playerSlot, (byte)item, effectValue);
         break;
      case 5:
         this.itemKeepsCharge = true;
         new BattleEffect(this.posX, this.posY - 17, (byte)5, this.playerSlot, (byte)item, effectValue);
         break;
      case 10:
         this.itemKeepsCharge = true;
         new BattleEffect(this.posX, this.posY - 17, (byte)5, this.playerSlot, (byte)item, effectValue);
         break;
      case 20:
         if(this.facing == 0) {
            this.angle = 0;
         }

         if(this.facing == 2) {
            this.angle = 180;
         }

         this.itemKeepsCharge = false;
         new BattleEffect(this.posX, this.posY - 17, (byte)5, this.playerSlot, (byte)item, effectValue);
         break;
      case 22:
         this.angle = 89;
         this.itemKeepsCharge = false;
         new BattleEffect(this.posX, this.posY - 17, (byte)5, this.playerSlot, (byte)item, effectValue);
         break;
      case 23:
         this.angle = -89;
         this.itemKeepsCharge = false;
         new BattleEffect(this.posX, this.posY - 17, (byte)5, this.playerSlot, (byte)item, effectValue);
         break;
      case 35:
         this.itemKeepsCharge = true;
         new BattleEffect(this.posX, this.posY - 17, (byte)5, this.playerSlot, (byte)item, effectValue);
         new BattleEffect(this.posX, this.posY, (byte)4, this.playerSlot, (byte)item, effectValue);
         break;
      case 100:
         // Item 100 shows the effect of item 38 and leaves itemKeepsCharge as it was.
         new BattleEffect(this.posX, this.posY - 17, (byte)5, this.playerSlot, (byte)38, effectValue);
         break;
      default:
         break;
      }

      // Common to every item, known or not: the item is recorded and the charge is cleared. Only
      // item 100 keeps a locked first bar.
      this.currentItem = item;
      new StringBuffer("ITEM USE= ").append(this.currentItem).toString();
      MathUtils.debug();
      this.state = 0;
      if(!this.isInvisible) {
         new BattleEffect(this.posX, this.posY - 17, (byte)3, this.playerSlot, (byte)item, effectValue);
      }

      selnoVo.GameScreen.clearPressedKeys();
      this.chargeLevel = 0.0F;
      this.secondChargeLevel = 0.0F;
      this.usingItem = true;
      if(this.currentItem != 100 && this.chargeStarted) {
         this.chargeStarted = false;
      }
   }

   // =======================================================================
   // Draw
   // =======================================================================
   public final void paint(Graphics2 g) {
      // Drawing needs isVisible; the body, health bar and name then also pass the betTier and
      // invisibility checks below.
      if(!this.isVisible) {
         return;
      }

      // In mode 7 the dead are not drawn. Only effects and the smoke puff remain.
      if(TableScreen.betTier != 7 || TableScreen.betTier == 7 && this.state != 5 && this.hp != 0) {
         // invisible players are drawn only for their own team
         if(!TrainingScreen.promptText.equals("") || !this.isInvisible || this.playerSlot == TrainingScreen.playerSlot || this.evenTeam == PlayerManager.getActivePlayer().evenTeam) {
            // drawHpBar and drawName hide themselves while a prompt text is showing.
            this.drawSelf(g);
            this.drawHpBar(g);
            this.drawName(g);
         }

         // Damage and exp texts are outside the invisibility check, so an enemy's hidden soldier
         // still shows them.
         this.drawDamageText(g);
         this.drawExpText(g);
         g.setColor(0);
      }

      this.drawEffects(g);
      this.drawSmoke(g);
   }

   private void showFireFrame() {
      // Aim frame index i becomes reload frame reloadFrames[i]; for example aim frame 13, at index
      // 2, becomes 25.
      new StringBuffer("frame fire= ").append(this.fireFrameIndex).toString();
      MathUtils.debug();
      if(this.fireFrameIndex != -1) {
         this.currentFrame = this.reloadFrames[this.fireFrameIndex];
      }
   }

   public final String getLevelName() {
      // Takes the last level whose threshold exp reaches, falling back to levelNames[0] when exp
      // is below every threshold.
      String name = levelNames[0];

      for(int i = 0; i < levelNames.length; ++i) {
         if(this.exp >= levelThresholds[i]) {
            name = levelNames[i];
         }
      }

      return name;
   }

   public final void refreshLevel() {
      // Finds the highest level reached and its progress toward the next. With thresholds 100 and
      // 300 and exp 250: 100 - (300 - 250) * 100 / 200 = 75. A result of 100 is shown as 99.
      this.levelIndex = 0;

      for(int i = 0; i < levelNames.length; ++i) {
         if(this.exp >= levelThresholds[i]) {
            this.levelIndex = i;
            if(i < levelNames.length - 1) {
               int nextThreshold = levelThresholds[i + 1];
               this.levelPercent = 100 - (levelThresholds[i + 1] - this.exp) * 100 / (nextThreshold - levelThresholds[i]);
               if(this.levelPercent == 100) {
                  this.levelPercent = 99;
               }
            }
         }
      }

      // levelIcons needs an entry for every level index; the text reads like "Lv 3+75%".
      this.levelIcon = levelIcons[this.levelIndex];
      this.levelText = new StringBuffer("Lv ").append(this.levelIndex).append("+").append(this.levelPercent).append("%").toString();
   }

   public final void drawGunIcons(Graphics2 g, float x, float y) {
      // Icon view with only the gun parts: the primary gun alone, or, with no primary, the base
      // group 59 plus the secondary. It uses parts 0 and 4 of the current pose without offsets.
      SlotArray primary = null;
      SlotArray secondary = null;
      if(this.primaryGun != -1) {
         primary = selnoVo.GameScreen.itemGroups[this.primaryGun];
      }

      if(this.secondaryGun != -1) {
         secondary = selnoVo.GameScreen.itemGroups[this.secondaryGun];
      }

      if(this.primaryGun != -1) {
         SpriteCache.drawSprite(g, primary.slots[poseTable[this.currentFrame][0][0]].spriteId, x, y, 0, 3, true);
      }

      if(this.secondaryGun != -1 && this.primaryGun == -1) {
         SpriteCache.drawSprite(g, selnoVo.GameScreen.itemGroups[59].slots[poseTable[this.currentFrame][0][0]].spriteId, x, y, 0, 3, true);
         SpriteCache.drawSprite(g, secondary.slots[poseTable[this.currentFrame][4][0]].spriteId, x, y, 0, 3, true);
      }
   }

   // Draw character with all equipped parts for the current pose
   public final void drawBody(Graphics2 g, float x, float y) {
      // Every return path below pops this saved state.
      Graphics2.saveState();
      // The rage light cycles 4 frames, each 47 pixels tall in the strip, and advances every 2
      // ticks.
      if(this.state != 5 && this.gunId < 11 && this.rageFull) {
         ++this.flashTicks;
         if(this.flashTicks == 2) {
            this.flashTicks = 0;
            ++this.flashFrame;
            if(this.flashFrame > 3) {
               this.flashFrame = 0;
            }
         }

         g.drawRegion(lightImage, 0, this.flashFrame * 47, 41, 47, 0, x, y, 33);
      }

      SlotArray primary = null;
      SlotArray body = null;
      SlotArray head = null;
      SlotArray weapon = null;
      SlotArray secondary = null;
      SlotArray aux = null;
      if(this.primaryGun != -1) {
         primary = selnoVo.GameScreen.itemGroups[this.primaryGun];
      }

      if(this.bodyPart != -1) {
         body = selnoVo.GameScreen.itemGroups[this.bodyPart];
      }

      if(this.headPart != -1) {
         head = selnoVo.GameScreen.itemGroups[this.headPart];
      }

      if(this.weaponId != -1) {
         weapon = selnoVo.GameScreen.itemGroups[this.weaponId];
      }

      if(this.secondaryGun != -1) {
         secondary = selnoVo.GameScreen.itemGroups[this.secondaryGun];
      }

      if(this.auxPart != -1) {
         aux = selnoVo.GameScreen.itemGroups[this.auxPart];
      }

      // The direction stored by updateAngleFromState wins over facing, so steep aim poses can show
      // the sprite flipped.
      int dir = this.facing;
      if(this.lastFacing != -1) {
         dir = this.lastFacing;
      }

      if(dir == 0) {
         // Dead soldiers and state 8 draw one fixed sprite instead of the parts.
         if(this.state == 8) {
            if(this.lastFacing != -1) {
               dir = this.lastFacing;
            }

            SpriteCache.drawSprite(g, 1298, x, y, dir, 33, false);
            Graphics2.popState();
            return;
         }

         if(this.state == 5) {
            if(this.lastFacing != -1) {
               dir = this.lastFacing;
            }

            SpriteCache.drawSprite(g, 1299, x, y + 3.0F, dir, 33, false);
            Graphics2.popState();
            return;
         }

         // Draw order, back to front: weapon (part 3), aux (5), primary or base plus secondary (0
         // and 4), body (1), head (2). Each sits at the pose offset plus the slot's own offset.
         if(this.weaponId != -1) {
            SpriteCache.drawSprite(g, weapon.slots[poseTable[this.currentFrame][3][0]].spriteId,
                  x + poseTable[this.currentFrame][3][1] + weapon.slots[poseTable[this.currentFrame][3][0]].offsetX,
                  y + poseTable[this.currentFrame][3][2] + weapon.slots[poseTable[this.currentFrame][3][0]].offsetY, dir, 0, false);
         }

         if(this.auxPart != -1) {
            SpriteCache.drawSprite(g, aux.slots[poseTable[this.currentFrame][5][0]].spriteId,
                  x + poseTable[this.currentFrame][5][1] + aux.slots[poseTable[this.currentFrame][5][0]].offsetX,
                  y + poseTable[this.currentFrame][5][2] + aux.slots[poseTable[this.currentFrame][5][0]].offsetY, dir, 0, false);
         }

         if(this.primaryGun != -1) {
            SpriteCache.drawSprite(g, primary.slots[poseTable[this.currentFrame][0][0]].spriteId,
                  x + poseTable[this.currentFrame][0][1] + primary.slots[poseTable[this.currentFrame][0][0]].offsetX,
                  y + poseTable[this.currentFrame][0][2] + primary.slots[poseTable[this.currentFrame][0][0]].offsetY, dir, 0, false);
         }

         // With no primary gun, group 59 is drawn as the base under the secondary part.
         if(this.secondaryGun != -1 && this.primaryGun == -1) {
            SlotArray base = selnoVo.GameScreen.itemGroups[59];
            SpriteCache.drawSprite(g, base.slots[poseTable[this.currentFrame][0][0]].spriteId,
                  x + poseTable[this.currentFrame][0][1] + base.slots[poseTable[this.currentFrame][0][0]].offsetX,
                  y + poseTable[this.currentFrame][0][2] + base.slots[poseTable[this.currentFrame][0][0]].offsetY, dir, 0, false);
            SpriteCache.drawSprite(g, secondary.slots[poseTable[this.currentFrame][4][0]].spriteId,
                  x + poseTable[this.currentFrame][4][1] + secondary.slots[poseTable[this.currentFrame][4][0]].offsetX,
                  y + poseTable[this.currentFrame][4][2] + secondary.slots[poseTable[this.currentFrame][4][0]].offsetY, dir, 0, false);
         }

         if(this.bodyPart != -1) {
            SpriteCache.drawSprite(g, body.slots[poseTable[this.currentFrame][1][0]].spriteId,
                  x + poseTable[this.currentFrame][1][1] + body.slots[poseTable[this.currentFrame][1][0]].offsetX,
                  y + poseTable[this.currentFrame][1][2] + body.slots[poseTable[this.currentFrame][1][0]].offsetY, dir, 0, false);
         }

         if(this.headPart != -1) {
            SpriteCache.drawSprite(g, head.slots[poseTable[this.currentFrame][2][0]].spriteId,
                  x + poseTable[this.currentFrame][2][1] + head.slots[poseTable[this.currentFrame][2][0]].offsetX,
                  y + poseTable[this.currentFrame][2][2] + head.slots[poseTable[this.currentFrame][2][0]].offsetY, dir, 0, false);
         }
      } else {
         if(this.state == 8) {
            if(this.lastFacing != -1) {
               dir = this.lastFacing;
            }

            SpriteCache.drawSprite(g, 1298, x, y, dir, 33, false);
            Graphics2.popState();
            return;
         }

         if(this.state == 5) {
            if(this.lastFacing != -1) {
               dir = this.lastFacing;
            }

            SpriteCache.drawSprite(g, 1299, x, y, dir, 33, false);
            Graphics2.popState();
            return;
         }

         // Facing left mirrors the parts by subtracting the x offsets and drawing with anchor 24.
         // Pose 0's head at x - 6 facing right becomes x + 6 here.
         if(this.weaponId != -1) {
            SpriteCache.drawSprite(g, weapon.slots[poseTable[this.currentFrame][3][0]].spriteId,
                  x - poseTable[this.currentFrame][3][1] - weapon.slots[poseTable[this.currentFrame][3][0]].offsetX,
                  y + poseTable[this.currentFrame][3][2] + weapon.slots[poseTable[this.currentFrame][3][0]].offsetY, dir, 24, false);
         }

         if(this.auxPart != -1) {
            SpriteCache.drawSprite(g, aux.slots[poseTable[this.currentFrame][5][0]].spriteId,
                  x - poseTable[this.currentFrame][5][1] - aux.slots[poseTable[this.currentFrame][5][0]].offsetX,
                  y + poseTable[this.currentFrame][5][2] + aux.slots[poseTable[this.currentFrame][5][0]].offsetY, dir, 24, false);
         }

         if(this.primaryGun != -1) {
            SpriteCache.drawSprite(g, primary.slots[poseTable[this.currentFrame][0][0]].spriteId,
                  x - poseTable[this.currentFrame][0][1] - primary.slots[poseTable[this.currentFrame][0][0]].offsetX,
                  y + poseTable[this.currentFrame][0][2] + primary.slots[poseTable[this.currentFrame][0][0]].offsetY, dir, 24, false);
         }

         if(this.secondaryGun != -1 && this.primaryGun == -1) {
            SlotArray base = selnoVo.GameScreen.itemGroups[59];
            SpriteCache.drawSprite(g, base.slots[poseTable[this.currentFrame][0][0]].spriteId,
                  x - poseTable[this.currentFrame][0][1] - base.slots[poseTable[this.currentFrame][0][0]].offsetX,
                  y + poseTable[this.currentFrame][0][2] + base.slots[poseTable[this.currentFrame][0][0]].offsetY, dir, 24, false);
            SpriteCache.drawSprite(g, secondary.slots[poseTable[this.currentFrame][4][0]].spriteId,
                  x - poseTable[this.currentFrame][4][1] - secondary.slots[poseTable[this.currentFrame][4][0]].offsetX,
                  y + poseTable[this.currentFrame][4][2] + secondary.slots[poseTable[this.currentFrame][4][0]].offsetY, dir, 24, false);
         }

         if(this.bodyPart != -1) {
            SpriteCache.drawSprite(g, body.slots[poseTable[this.currentFrame][1][0]].spriteId,
                  x - poseTable[this.currentFrame][1][1] - body.slots[poseTable[this.currentFrame][1][0]].offsetX,
                  y + poseTable[this.currentFrame][1][2] + body.slots[poseTable[this.currentFrame][1][0]].offsetY, dir, 24, false);
         }

         if(this.headPart != -1) {
            SpriteCache.drawSprite(g, head.slots[poseTable[this.currentFrame][2][0]].spriteId,
                  x - poseTable[this.currentFrame][2][1] - head.slots[poseTable[this.currentFrame][2][0]].offsetX,
                  y + poseTable[this.currentFrame][2][2] + head.slots[poseTable[this.currentFrame][2][0]].offsetY, dir, 24, false);
         }
      }

      Graphics2.popState();
   }

   private void drawSelf(Graphics2 g) {
      // Draws at floatX so walking shows fractional steps. The drawn y is one pixel below the
      // feet, and the drawn spot is kept for dust placement.
      this.drawX = this.posX;
      this.drawY = this.posY + 1;
      this.drawBody(g, this.floatX, (float)this.drawY);
   }

   public final void drawAtPos(Graphics2 g, int x, int y) {
      // Draws the soldier anywhere, using the same one-pixel y shift as drawSelf.
      this.drawBody(g, (float)x, (float)(y + 1));
   }

   public final void drawLevelIcon(Graphics2 g, int x, int y) {
      SpriteCache.drawSprite(g, this.levelIcon, x, y, 0, 24, false);
   }

   // =======================================================================
   // drawAimCircle
   // =======================================================================
   private void drawAimCircle(Graphics2 g, int x, int y) {
      // Only guns 0 to 9 show the arc. Its sweep runs from the lowest angle to vertical: 90 - min,
      // so gunId 0 (min -45) sweeps 135 degrees and gunId 3 (min 30) sweeps 60.
      if(this.gunId >= 10) {
         return;
      }

      if(this.gunId > gunMinAngles.length - 1) {
         return;
      }

      int circleWidth;
      int circleHeight;
      if(circleImage != null) {
         circleWidth = Graphics2.getImageWidth(circleImage);
         circleHeight = Graphics2.getImageWidth(circleImage);
      } else {
         circleWidth = 100;
         circleHeight = 100;
      }

      if(this.facing == 0) {
         int minAngle;
         int arc;
         if((minAngle = gunMinAngles[this.gunId]) < 0) {
            arc = 90 + MathUtils.absValue(minAngle);
         } else {
            arc = 90 - minAngle;
         }

         // On touch screens a second arc is drawn with the opposite start, and the sweep is
         // negated when facing left.
         int circleX = x - circleWidth / 2 - 3;
         int circleY = y - circleWidth / 2 - 12;
         g.drawArc(circleX, circleY, circleWidth, circleWidth, 270, arc);
         if(selnoVo.GameScreen.hasTouch) {
            int touchX = x - circleHeight / 2;
            int touchY = y - circleHeight / 2 - 12;
            g.drawArc(touchX, touchY, circleHeight, circleHeight, 90, arc);
            return;
         }
      } else {
         int minAngle;
         int arc;
         if((minAngle = gunMinAngles[this.gunId]) < 0) {
            arc = 90 + MathUtils.absValue(minAngle);
         } else {
            arc = 90 - minAngle;
         }

         int circleX = x - circleWidth / 2 - 3;
         int circleY = y - circleWidth / 2 - 12;
         g.drawArc(circleX, circleY, circleWidth, circleWidth, 270, -arc);
         if(selnoVo.GameScreen.hasTouch) {
            int touchX = x - circleHeight / 2;
            int touchY = y - circleHeight / 2 - 12;
            g.drawArc(touchX, touchY, circleHeight, circleHeight, 90, -arc);
         }
      }
   }

   private void updateSpawnCamera() {
      // On touch screens cameraBound is set 85 pixels behind or 52 pixels ahead of the soldier,
      // switching sides when that point would fall outside the visible camera range.
      if(selnoVo.GameScreen.hasTouch) {
         if(this.facing == 0) {
            this.cameraBound = this.posX - 85;
            if(this.cameraBound < Camera.camX) {
               this.cameraBound = this.posX + 52;
               return;
            }
         } else {
            this.cameraBound = this.posX + 52;
            if(this.cameraBound > Camera.camX + selnoVo.GameScreen.screenWidth - 33) {
               this.cameraBound = this.posX - 85;
            }
         }
      }
   }

   public final void paintSprite(Graphics2 g) {
      // No aim markers while walking.
      if(this.state == 1) {
         return;
      }

      this.updateSpawnCamera();
      // Marker at the barrel tip; y is subtracted because screen y grows downward. The trajectory
      // preview follows, and touch screens also mark the opposite end.
      if(Graphics2.mode == 1) {
         this.drawAimCircle(g, this.posX, this.posY);
         g.drawImage(TrainingScreen.zoomInImage, this.posX + this.aimOffsetX, this.posY - this.aimOffsetY - 11, 3);
         ConfigForm.drawTrajectory(g, this);
         if(selnoVo.GameScreen.hasTouch) {
            g.drawImage(TrainingScreen.zoomOutImage, this.posX + this.backOffsetX, this.posY - this.backOffsetY - 11, 3);
         }

         return;
      }

      Graphics2.saveState();
      this.drawAimCircle(g, this.posX, this.posY);
      Graphics2.resetTransform();
      g.drawImage(arrowImage, this.posX, this.posY - 12, 6);
      Graphics2.popState();
      if(selnoVo.GameScreen.hasTouch) {
         Graphics2.saveState();
      }

      g.drawImage(TrainingScreen.zoomOutImage, this.posX + this.backOffsetX, this.posY - this.backOffsetY - 11, 3);
      Graphics2.saveState();
   }

   // =======================================================================
   // HP Bar - Draw health bar
   // =======================================================================
   private void drawHpBar(Graphics2 g) {
      // The bar starts 55 pixels above the feet. The full image is clipped to the current width,
      // so 25 shows 27 pixels and 10 shows 10 (270 / 25). The clip is then reset to the camera
      // view.
      if(!TrainingScreen.promptText.equals("")) {
         return;
      }

      if(this.gunId == 15) {
         return;
      }

      if(this.state != 5 && this.hp > 0) {
         g.drawImage(TrainingScreen.hpLineImage0, this.posX - 16, this.posY + 5 - 60, 0);
         g.setClip(this.posX - 16, this.posY + 5 - 60, this.hpBarWidth * 27 / 25, 7);
         g.drawImage(TrainingScreen.hpLineImage1, this.posX - 16, this.posY + 5 - 60, 0);
         g.setClip(Camera.camX, Camera.camY, selnoVo.GameScreen.screenWidth, selnoVo.GameScreen.screenHeight);
      }
   }

   // =======================================================================
   // Draw name
   // =======================================================================
   private void drawName(Graphics2 g) {
      // Highlighted soldiers use the outline font. The soldier whose turn it is shows its name
      // when frameCount % 10 is 6 to 9, so it blinks. Others are always drawn, in a font chosen by
      // slot parity.
      if(!TrainingScreen.promptText.equals("")) {
         return;
      }

      if(this.state == 5) {
         return;
      }

      if(this.highlighted) {
         Fonts.fontOutline.drawString(g, this.nameLabel, this.posX, this.posY - 48, 2, Fonts.shadow);
         return;
      }

      if(PlayerManager.currentIndex == this.playerSlot) {
         Fonts font = this.playerSlot % 2 == 0?Fonts.fontTeamA:Fonts.fontTeamB;
         Fonts shadow = Fonts.shadow;
         // blink the name of the player whose turn it is
         if(selnoVo.GameScreen.frameCount % 10 > 5) {
            font.drawString(g, this.nameLabel, this.posX, this.posY - 48, 2, shadow);
            return;
         }
      } else {
         Fonts font = this.playerSlot % 2 == 0?Fonts.fontTeamA:Fonts.fontTeamB;
         Fonts shadow = Fonts.shadow;
         font.drawString(g, this.nameLabel, this.posX, this.posY - 48, 2, shadow);
      }
   }

   public final void setRage(byte value) {
      // The stored rage only climbs toward this target in updateFrame; the flag is mirrored to
      // TrainingScreen.shots.
      this.rageTarget = value;
      // A value of 100 is the only one that sets rageFull.
      if(this.rageTarget == 100) {
         this.rageFull = true;
      }

      if(this.rageTarget != 100) {
         this.rageFull = false;
      }

      TrainingScreen.shots.flag = this.rageFull?(byte)1:(byte)0;
   }

   public final void takeDamage(int newHp, byte barWidth) {
      // prevHp keeps the value before the change for the damage text. A loss moves the camera to
      // the soldier, and an equal value counts as a heal.
      this.prevHp = this.hp;
      new StringBuffer("UPDATE HP nexHP= ").append(newHp).toString();
      MathUtils.debug();
      int healed = 0;
      this.hpChanged = true;
      this.hpBarWidth = barWidth;
      if(newHp < this.hp) {
         this.hpDelta = Math.abs(this.hp - newHp);
         new StringBuffer("- ").append(this.hpDelta).toString();
         TrainingScreen.camera.moveTo(this.posX, this.posY);
      } else {
         this.hpDelta = Math.abs(newHp - this.hp);
         new StringBuffer("+ ").append(this.hpDelta).toString();
         healed = 1;
      }

      // The step makes the bar animation take about 20 ticks: 100 down to 40 gives a step of 3.
      // Changes under 20 move 1 per tick.
      this.hpStep = Math.abs(newHp - this.hp) / 20;
      if(this.hpStep == 0) {
         this.hpStep = 1;
      }

      this.targetHp = newHp;
      // Death is applied at once, so state 5 and the hidden body start immediately.
      if(newHp <= 0) {
         this.die();
      }

      if(healed != 0) {
         return;
      }

      TrainingScreen.triggerRefresh();
   }

   private void updateHpAnim() {
      // Moves hp one step toward the target and snaps on the last step. From 100 toward 40 with
      // step 3 it reaches 43, and the next step lands exactly on 40.
      if(this.hpChanged) {
         int diff;
         if((diff = this.targetHp - this.hp) < 0) {
            if(this.hp - this.hpStep > this.targetHp) {
               this.hp -= this.hpStep;
               return;
            }

            this.hp = this.targetHp;
            return;
         }

         if(diff > 0) {
            if(this.hp + this.hpStep < this.targetHp) {
               this.hp += this.hpStep;
               return;
            }

            this.hp = this.targetHp;
         }
      }
   }

   public final void gainExp(int gained) {
      // exp is replaced, not added to. The text starts 50 pixels above the feet and drawExpText
      // raises it one pixel per frame.
      this.expVisible = true;
      this.exp = gained;
      this.expDisplayTimer = 50;
      if(gained >= 0) {
         this.expDisplayText = new StringBuffer("exp: +").append(gained).toString();
      } else {
         this.expDisplayText = new StringBuffer("exp: ").append(gained).toString();
      }

      TrainingScreen.triggerRefresh();
   }

   private void die() {
      // Dead soldiers lose invisibility and flight so they are drawn and fall normally, and the
      // action queue moves on.
      this.state = 5;
      MathUtils.debug();
      this.hp = 0;
      this.frameIndex = 7;
      if(this.isInvisible) {
         this.isInvisible = false;
      }

      if(this.isFlying) {
         this.isFlying = false;
      }

      ActionRunner.run();
   }

   private void drawExpText(Graphics2 g) {
      // The text rises each frame from 50 to 200 pixels above the feet, then disappears.
      if(this.expVisible) {
         g.setColor(16711680);
         Fonts.fontCenter.drawString(g, this.expDisplayText, this.posX, this.posY - this.expDisplayTimer, 3, Fonts.fontSmall);
         ++this.expDisplayTimer;
         if(this.expDisplayTimer > 200) {
            this.expVisible = false;
            this.expDisplayText = "";
         }
      }
   }

   private void drawDamageText(Graphics2 g) {
      // Shows hp - prevHp as hp animates, so the number counts up during the bar animation. Once
      // the target is reached it holds for 31 frames, then the damage display ends and
      // delayPending is set.
      if(this.hpChanged) {
         g.setColor(16711680);
         int diff = this.hp - this.prevHp;
         Fonts font = diff > 0?Fonts.fontPositive:Fonts.fontNegative;
         font.drawString(g, new StringBuffer(String.valueOf(diff > 0?"+":"")).append(diff).toString(), this.posX, this.posY - 70, 3, Fonts.fontSmall);
         if(this.hp == this.targetHp) {
            ++this.hpHoldTimer;
            if(this.hpHoldTimer > 30) {
               this.hpHoldTimer = 0;
               this.hpChanged = false;
               selnoVo.GameScreen.delayPending = true;
            }
         }
      }
   }

   // Follows the ground slope in front of the soldier
   private void updateGroundSlope() {
      // Probing is skipped in mode 1 and in animated high detail, and groundSlope keeps its last
      // value.
      if(Graphics2.mode == 1) {
         return;
      }

      if(MenuBase.isHighDetailAnimated()) {
         return;
      }

      // The probe sits 3 * mode pixels ahead. While moving, the old probe is reused until the
      // soldier passes half that reach; with mode 1 facing right at x 100, the probe is at 103.
      int reach = 3 * Graphics2.mode;
      boolean shouldSeek = true;
      if(this.facing == 2) {
         if(this.seekX != 0 && this.posX > this.seekX + reach / 2 && this.state != 0) {
            shouldSeek = false;
         } else {
            this.seekX = this.posX - reach;
         }
      } else if(this.facing == 0) {
         if(this.seekX != 0 && this.posX < this.seekX - reach / 2 && this.state != 0) {
            shouldSeek = false;
         } else {
            this.seekX = this.posX + reach;
         }
      }

      if(shouldSeek) {
         // The probe starts 3 * mode above the feet, then moves down until it meets ground, or up
         // until it leaves ground, in at most 100 steps of mode pixels.
         this.seekY = this.posY - 3 * Graphics2.mode;
         int tries = 0;
         if(!TrainingScreen.mapManager.collidesAt(this.seekX, this.seekY)) {
            while(!TrainingScreen.mapManager.collidesAt(this.seekX, this.seekY) && tries < 100) {
               ++tries;
               this.seekY += Graphics2.mode;
            }
         } else {
            while(TrainingScreen.mapManager.collidesAt(this.seekX, this.seekY) && tries < 100) {
               ++tries;
               this.seekY -= Graphics2.mode;
            }
         }

         // A ground point no higher than 10 * mode above the feet gives the tilt, clamped to 45
         // uphill and 315 downhill.
         if(this.seekY >= this.posY - 10 * Graphics2.mode) {
            if(this.facing == 2) {
               this.groundSlope = MathUtils.atan2Degrees(this.posX - this.seekX, this.posY - this.seekY);
               if(this.seekY < this.posY && this.groundSlope > 45) {
                  this.groundSlope = 45;
               } else if(this.seekY > this.posY && this.groundSlope < 315) {
                  this.groundSlope = 315;
               }
            }

            if(this.facing == 0) {
               this.groundSlope = MathUtils.atan2Degrees(this.seekX - this.posX, this.seekY - this.posY);
               if(this.seekY > this.posY && this.groundSlope > 45) {
                  this.groundSlope = 45;
               } else if(this.seekY < this.posY && this.groundSlope < 315) {
                  this.groundSlope = 315;
               }
            }

            this.aimAngle = this.groundSlope;
         }

         // Large drops of 50 pixels or more, and near-flat steps, leave the stored aim angle at 0.
         if(MathUtils.absValue(this.posY - this.seekY) >= 50) {
            this.aimAngle = 0;
         }

         if(MathUtils.absValue(this.posY - this.seekY) <= Graphics2.mode) {
            this.aimAngle = 0;
         }

         if(this.playerSlot == PlayerManager.currentIndex) {
            new StringBuffer("sttate= ").append(this.state).append("x= ").append(this.posX).append(" next x= ").append(this.seekX)
                  .append(" y= ").append(this.posY).append(" next y= ").append(this.seekY).append("p angle= ").append(this.groundSlope)
                  .toString();
            MathUtils.debug();
         }
      }
   }

   private void moveSideways(int direction) {
      // Each call is one walking step, and it resets the turn timer. A flyer in an aim pose first
      // starts the tumble.
      TrainingScreen.characterManager.turnTimer = 0;
      if(this.isTargetInFrames() && this.isFlying && !this.isFalling) {
         this.isFalling = true;
         this.currentFrame = this.deathFrames[0];
      }

      if(this.isFalling) {
         this.updateGroundSlope();
         return;
      }

      this.updateGroundSlope();
      // Idle, just-fired and state 8 soldiers switch to walking; a charging soldier keeps state 3.
      if(this.state == 0 || this.state == 2 || this.state == 8) {
         this.state = 1;
         this.frameIndex = 4;
      }

      // Turning mirrors the angle, unless charging: 40 facing right becomes 140 facing left.
      if(this.state != 3) {
         this.lastFacing = this.facing;
         if(direction == 2) {
            if(this.facing != 2) {
               this.angle = 180 - this.angle;
            }

            this.facing = 2;
         } else if(direction == 0) {
            if(this.facing != 0) {
               this.angle = 180 - this.angle;
            }

            this.facing = 0;
         }
      }

      if(this.moveLocked) {
         return;
      }

      if(this.state == 1) {
         // The local aim arrow fades 10 per step while walking, down to 125.
         if(this.playerSlot == TrainingScreen.playerSlot) {
            this.arrowAlpha -= 10;
            if(this.arrowAlpha < 125) {
               this.arrowAlpha = 125;
            }
         }

         if(!this.turnPending) {
            this.turnPending = true;
         }

         // Step size: moveSpeed, or 2 when flying, halved in high detail so twice as many ticks
         // cover the same ground.
         float step = (float)this.moveSpeed;
         if(this.isFlying) {
            step = 2.0F;
         }

         if(MenuBase.isHighDetail()) {
            step /= 2.0F;
         }

         // Local soldiers stop when the budget is spent. Animated high detail does not count
         // steps.
         if(!this.isRemote) {
            if(this.stepCount >= (float)this.maxSteps) {
               return;
            }

            if(!MenuBase.isHighDetailAnimated()) {
               this.stepCount += 1.0F;
            }
         }

         if(this.isFlying) {
            this.playWalkAnim();
         } else {
            this.playAltAnim();
         }

         this.advanceWalkFrame();
         if(direction == 2) {
            this.floatX -= step;
         } else if(direction == 0) {
            this.floatX += step;
         }

         this.isAirborne = true;
         this.posX = (int)this.floatX;
         // The target pixel 5 above the feet is free. The search runs from 4 pixels up down to the
         // feet and stands on the first solid pixel: ground 3 pixels higher lifts the soldier by
         // 3. Finding nothing leaves it airborne so it falls.
         if(!TrainingScreen.mapManager.collidesAt((int)this.floatX, this.posY - 5)) {
            // climb small steps
            for(int rise = 4; rise >= 0; --rise) {
               if(TrainingScreen.mapManager.collidesAt((int)this.floatX, this.posY - rise)) {
                  this.posY -= rise;
                  this.nextY = this.posY;
                  this.isAirborne = false;
                  this.posX = (int)this.floatX;
                  if(this.isRemote && this.floatX == (float)this.nextX && this.posY != this.nextY) {
                     this.posY = this.nextY;
                  }

                  return;
               }
            }

            return;
         }

         // A wall 5 pixels or taller: the step is taken back, along with its budget, and the
         // soldier stays put.
         if(!this.isRemote && !MenuBase.isHighDetailAnimated()) {
            this.stepCount -= 1.0F;
         }

         if(direction == 2) {
            this.floatX += step;
         } else if(direction == 0) {
            this.floatX -= step;
         }

         this.isAirborne = false;
         this.posX = (int)this.floatX;
         if(this.isRemote && this.posX == this.nextX && this.posY != this.nextY) {
            this.posY = this.nextY;
            return;
         }
      }
   }

   /**
    * The angle increases by 1 for the first 20 held ticks and by 2 after that. Walking soldiers do
    * not aim, and the result is clamped before the pose is rebuilt.
    */
   private void aimLeft() {
      new StringBuffer("delayCount = ").append(this.aimHoldTicks).toString();
      MathUtils.debug();
      if(this.aimHoldTicks < 20) {
         this.aimStep = 1;
      } else {
         this.aimStep = 2;
      }

      if(this.state != 1) {
         this.angle += this.aimStep;
         this.clampAngleByState();
         new StringBuffer("aU= ").append(this.angle).toString();
         MathUtils.debug();
         this.updateAngleFromState();
      }
   }

   /**
    * The mirror of aimLeft: the angle decreases by the same step.
    */
   private void aimRight() {
      new StringBuffer("delayCount = ").append(this.aimHoldTicks).toString();
      MathUtils.debug();
      if(this.aimHoldTicks < 20) {
         this.aimStep = 1;
      } else {
         this.aimStep = 2;
      }

      if(this.state != 1) {
         this.angle -= this.aimStep;
         this.clampAngleByState();
         this.updateAngleFromState();
      }
   }

   /**
    * Every third tick a dust puff is placed 8 pixels behind the last drawn position, and
    * frameIndex cycles between 4 and 5.
    */
   private void advanceWalkFrame() {
      ++this.animationTicks;
      if(this.animationTicks > 2) {
         this.spawnEffect(this.facing, this.drawX - ((this.facing == 0?1:-1) << 3), this.drawY);
         ++this.frameIndex;
         if(this.frameIndex == 6) {
            this.frameIndex = 4;
         }

         this.animationTicks = 0;
      }
   }

   /**
    * Every fifth tick frameIndex cycles between 8 and 9.
    */
   private void advanceComboFrame() {
      ++this.animationTicks;
      if(this.animationTicks > 4) {
         ++this.frameIndex;
         if(this.frameIndex == 10) {
            this.frameIndex = 8;
         }

         this.animationTicks = 0;
      }
   }

   /**
    * Soldiers already in state 8, or dead, are left as they are; otherwise the state 8 timer
    * restarts.
    */
   public final void startCombo() {
      MathUtils.debug();
      if(this.state == 8) {
         return;
      }

      if(this.state == 5) {
         return;
      }

      this.state = 8;
      this.animationTicks = 0;
   }

   public final void faceTowards(int fromX, int toX) {
      if(fromX > toX) {
         this.facing = 2;
         return;
      }

      this.facing = 0;
   }

   /**
    * After 26 ticks in state 8 the soldier dies if hp is 0 or less, otherwise returns to idle with
    * its aim pose.
    */
   private void advanceDeathFrame() {
      ++this.animationTicks;
      if(this.animationTicks > 25) {
         if(this.hp <= 0) {
            this.die();
            return;
         }

         this.state = 0;
         this.updateAngleFromState();
         this.animationTicks = 0;
      }
   }

   public final void enterThrowState() {
      this.frameIndex = 8;
      this.state = 7;
   }

   private static void drawMuzzleFlash(Graphics2 g, int x, int y) {
      // flickCounter is shared with drawSmokePuff, so drawing both in one frame advances it twice.
      if(++flickCounter == 10) {
         flickCounter = 0;
      }

      if(flickCounter == 5) {
         flickFlag = 1;
      }

      if(flickCounter == 0) {
         flickFlag = 0;
      }

      int topX = x + 4;
      int topY = y - 10 + flickFlag;
      int sideX = x - 15;
      int sideY = y - 15 + flickFlag;
      g.drawRegion(null, 0, 0, 42, 30, 0, topX, topY, 33);
      g.drawRegion(null, 0, 0, 44, 25, 0, x, y, 33);
      g.drawRegion(null, 0, 15, 15, 15, 0, sideX, sideY, 33);
   }

   private static void drawSmokePuff(Graphics2 g, int x, int y) {
      if(++flickCounter == 10) {
         flickCounter = 0;
      }

      if(flickCounter == 5) {
         flickFlag = 1;
      }

      if(flickCounter == 0) {
         flickFlag = 0;
      }

      g.drawImage(null, x, y, 33);
      flickDx = -20;
      g.drawRegion(null, 0, 0, 35, 40, 0, x + flickDx, y - 22 + flickFlag, 3);
      g.drawImage(null, x - 1, y - 10 + flickFlag, 33);
      g.drawRegion(null, 0, 0, 35, 40, 0, x, y - 20 + flickFlag, 3);
   }

   private static void drawHitMark(Graphics2 g, int x, int y) {
      g.drawRegion(null, 0, 0, 51, 46, 0, x, y, 33);
      // The small region switches every third frame: row 0 when frameCount % 3 == 0, row 11
      // otherwise.
      if(selnoVo.GameScreen.frameCount % 3 == 0) {
         g.drawRegion(null, 0, 0, 16, 11, 0, x, y - 5, 17);
         return;
      }

      g.drawRegion(null, 0, 11, 16, 11, 0, x, y - 5, 17);
   }

   private static void advanceGlobalFrame() {
      // Counts 0 to 19 and wraps, for all soldiers together.
      if(++comboCounter == 20) {
         comboCounter = 0;
      }

   }

   public static void drawEffectKind(int kind, int x, int y, Graphics2 g) {
      // Kinds not listed here draw nothing.
      if(kind == 13) {
         drawMuzzleFlash(g, x, y);
         return;
      }

      if(kind == 15) {
         drawSmokePuff(g, x, y);
         return;
      }

      if(kind == 16) {
         drawHitMark(g, x, y);
         return;
      }

      if(kind == 17) {
         advanceGlobalFrame();
         return;
      }

      if(kind == 22) {
         drawHalo(g, x, y);
         return;
      }

      if(kind == 25) {
         drawPlate(g, 0, x, y);
         return;
      }

      if(kind == 26) {
         drawPlate(g, 1, x, y);
      }
   }

   private static void drawHalo(Graphics2 g, int x, int y) {
      g.setColor(8026746);
      g.drawRegion(null, 0, 0, 41, 22, 1, x + 1, y, 33);
      g.drawRegion(null, 0, 0, 41, 22, 0, x, y - 22, 33);
   }

   private static void drawPlate(Graphics2 g, int variant, int x, int y) {
      g.drawRegion(null, 0, 0, 35, 32, 0, x, y, 33);
   }

   public final void syncTeam(int x, int y) {
   }

   private void resetToHurtState() {
      // Starts the hurt animation from its first frame, so the soldier stands back up before
      // aiming.
      this.isHurt = true;
      this.frameCounter = 0;
      this.currentFrame = this.hurtFrames[0];
   }

   // Aim toward the touch point
   public final void aimAtTarget() {
      // Nothing happens until the pointer x differs from the press x. The arrow fades back in by
      // 10 per call, up to 250.
      if(selnoVo.GameScreen.pointerX == selnoVo.GameScreen.pressX) {
         return;
      }

      this.arrowAlpha += 10;
      if(this.arrowAlpha > 250) {
         this.arrowAlpha = 250;
      }

      if(this.isHurt) {
         return;
      }

      // A soldier that is down starts standing up first, so touches are ignored until the hurt
      // animation ends.
      if(!this.touchAimed) {
         if(!this.isTargetInFrames() && !this.isHurt) {
            this.resetToHurtState();
            return;
         }

         int touchAngle;
         // Angle from the soldier to the touch point in world coordinates (pointer plus camera).
         // Button 14 flips the horizontal part of the vector, while other touches flip the
         // vertical part.
         if(TrainingScreen.selectedButton == 14) {
            touchAngle = MathUtils.atan2Degrees(-(this.posX - selnoVo.GameScreen.pointerX - Camera.camX), this.posY - selnoVo.GameScreen.pointerY - Camera.camY);
         } else {
            touchAngle = MathUtils.atan2Degrees(this.posX - selnoVo.GameScreen.pointerX - Camera.camX, -(this.posY - selnoVo.GameScreen.pointerY - Camera.camY));
         }

         // Facing right, only touch angles from 90 to 270 are used: 200 gives 20, then clamped to
         // minAngle() through 89.
         if(this.facing == 0 && touchAngle >= 90 && touchAngle <= 270) {
            this.angle = touchAngle - 180;
            if(this.angle < this.minAngle()) {
               this.angle = this.minAngle();
            }

            if(this.angle > 89) {
               this.angle = 89;
            }
         }

         // Facing left, only angles from 0 to 90 or 270 to 360 are used, shifted by 180: 30 gives
         // 210 and 300 gives 120, then clamped to 90 through 180 - minAngle().
         if(this.facing == 2 && (touchAngle >= 0 && touchAngle <= 90 || touchAngle >= 270 && touchAngle <= 360)) {
            if(touchAngle - 180 >= 0) {
               this.angle = touchAngle - 180;
            } else {
               this.angle = touchAngle + 180;
            }

            if(this.angle > 180 - this.minAngle()) {
               this.angle = 180 - this.minAngle();
            }

            if(this.angle < 90) {
               this.angle = 90;
            }
         }

         if(this.angle - 180 >= 0) {
            this.visualAngle = this.angle - 180;
         } else {
            this.visualAngle = this.angle + 180;
         }

         if(this.state != 1) {
            this.updateAngleFromState();
         }
      }
   }

   public final void queueSwap(short newWeapon) {
      // The clamp uses the gun still held; the new gunId is applied only when playSwapAnim
      // finishes.
      this.swapWeapon = newWeapon;
      this.pendingSwap = true;
      this.clampAngleByGun();
   }

   /**
    * The smoke puff lasts 8 ticks. Its frame is smokeTimer >> 1, so frames 0 to 3 show 2 ticks
    * each.
    */
   private void updateSmoke() {
      // In simple mode no smoke is shown, and fireShot never arms it.
      if(!BackgroundScene.simpleMode && this.smokeVisible) {
         ++this.smokeTimer;
         if(this.smokeTimer > 7) {
            this.smokeTimer = 0;
            this.smokeVisible = false;
         }
      }
   }

   private void drawSmoke(Graphics2 g) {
      // The timer runs 0 to 7, so smokeTimer >> 1 selects frames 0 to 3 of the 27 by 27 sheet,
      // each shown for 2 ticks.
      if(!BackgroundScene.simpleMode && this.smokeVisible) {
         khoiSprite.drawFrame(this.smokeTimer >> 1, this.smokeX, this.smokeY, 0, 3, g, false);
      }
   }

   private void initEffectImages() {
      // In simple mode nothing is loaded and the effect slots stay null. Every user of them checks
      // simple mode first.
      if(BackgroundScene.simpleMode) {
         return;
      }

      // Two dust sets of five frames each, loaded once for all soldiers.
      if(effectImages == null) {
         effectImages = new Image[2][5];

         for(int i = 0; i < 2; ++i) {
            for(int j = 0; j < 5; ++j) {
               effectImages[i][j] = selnoVo.GameScreen.loadImageRes(new StringBuffer("/e/d").append(i).append(j).append(".png").toString());
            }
         }
      }

      if(khoiImage == null) {
         khoiImage = selnoVo.GameScreen.loadImageRes("/e/khoi.png");
      }

      if(khoiSprite == null) {
         khoiSprite = new SpriteSheet(khoiImage, 27, 27);
      }

      // Each soldier gets two idle dust slots, both set to -1.
      this.effectXs = new int[2];
      this.effectYs = new int[2];
      this.effectIndices = new int[2];
      int[] indices = this.effectIndices;
      this.effectIndices[1] = -1;
      indices[0] = -1;
   }

   private void drawEffects(Graphics2 g) {
      // Each active slot draws its current frame centred on the slot position.
      if(BackgroundScene.simpleMode) {
         return;
      }

      for(int i = 0; i < 2; ++i) {
         if(this.effectIndices[i] != -1) {
            g.drawImage(effectImages[i][this.effectIndices[i]], this.effectXs[i], this.effectYs[i], 3);
         }
      }
   }

   private boolean spawnEffect(int direction, int x, int y) {
      // Right-facing steps use slot 0 and left-facing steps slot 1. A slot still playing refuses a
      // new puff, and the result tells whether one started.
      int side;
      if(direction == 2) {
         side = -1;
      } else {
         side = 1;
      }

      if(BackgroundScene.simpleMode) {
         return false;
      }

      int slot = side == 1?0:1;
      if(this.effectIndices[slot] != -1) {
         return false;
      }

      this.effectIndices[slot] = 0;
      this.effectXs[slot] = x;
      this.effectYs[slot] = y;
      return true;
   }

   private void updateEffects() {
      // Each active puff advances one frame per tick, and after frame 4 the slot is freed, so a
      // puff lasts 5 ticks. Slot 0 drifts left, slot 1 drifts right, and both rise 1 pixel per
      // tick.
      if(BackgroundScene.simpleMode) {
         return;
      }

      for(int i = 0; i < 2; ++i) {
         if(this.effectIndices[i] != -1) {
            ++this.effectIndices[i];
            if(this.effectIndices[i] >= 5) {
               this.effectIndices[i] = -1;
            }

            if(i == 0) {
               --this.effectXs[i];
            } else {
               ++this.effectXs[i];
            }

            --this.effectYs[i];
         }
      }
   }
}
