/*
 * Keeps one shared scroll position that other code reads and that applyTo turns into a graphics
 * translation. The follow methods only record a mode plus a player index, projectile or anchor.
 * The per-frame update turns that mode into a goal point and moves the view a fraction of the way
 * there. It then adds any shake and finally clamps to the map. Because camX, camY, state,
 * shakeType and the pending offsets are static, every Camera instance shares them, while the goal,
 * anchor, target and shake counters belong to the instance.
 */
package unnamed;

import selnoVo.GameScreen;

/*
   Tracks the map scroll position (camX, camY), eased toward a goal
   chosen by the state field:
   0, 9 = apply the pending manual offsets (pendingDx, pendingDy);
          while in 9, most follow calls are ignored unless the map
          session is active
   1 = follow the player at playerIndex, offset by its facing
   2 = follow the target projectile
   3 = follow the kind-49 start point (Soldier.dropX, dropY)
   4 = move to the anchor point
   5 = move to the anchor point more slowly, without clamping to the map
   6, 7 = follow the target, a third from the top of the screen
   8 = follow the current player horizontally and the target vertically
   Also applies screen shake with shakeType 1/2/3.
*/

public final class Camera {

    /**
     * As a static byte field it starts at 0, so until a follow method runs, update applies only
     * the pending manual offsets.
     */
    public static byte state;

    /**
     * 0 means no shake; update sets it back to 0 once the shake's frame limit is passed.
     */
    public static int shakeType = 0;
    public static int camX = 0;
    public static int camY = 0;

    /**
     * Index into PlayerManager.players, read only in state 1.
     */
    private int playerIndex;
    private Projectile target;
    /**
     * Frames elapsed in the current shake; it also paces the type-3 decay, which drops only on
     * even counts.
     */
    private int shakeCount = 0;
    private int diffX;
    private int diffY;
    /**
     * Added to camX once in state 0 or 9 and then reset to 0, so a value set between frames moves
     * the view by exactly that amount.
     */
    public static int pendingDx;
    public static int pendingDy;
    private int goalX;
    private int goalY;
    private int anchorX;
    private int anchorY;
    /**
     * Vertical swing of the type-3 shake; it starts at 20, loses 1 every other frame, and returns
     * to 20 when the shake ends.
     */
    private int shakeAmount = 20;

    public Camera() {
        // Clearing the shared shakeType means creating a camera cancels any shake already running.
        clearShake();
    }

    private static void clearShake() {
        shakeType = 0;
    }

    /**
     * Unlike the other follow methods, this has no state-9 check, so it always switches to
     * following a player.
     */
    public final void followPlayer(int newIndex) {
        state = 1;
        playerIndex = newIndex;
    }

    public final void followTarget(Projectile proj) {
        if (!GameScreen.trainingScreen.entryDropActive && state == 9) return;
        state = 2;
        target = proj;
    }

    /**
     * State 7 gets the same goal and easing in update as state 6.
     */
    public final void lockTarget(Projectile proj) {
        if (!GameScreen.trainingScreen.entryDropActive && state == 9) return;
        state = 7;
        target = proj;
    }

    public final void snapTarget(Projectile proj) {
        if (!GameScreen.trainingScreen.entryDropActive && state == 9) return;
        state = 6;
        target = proj;
    }

    public final void centerTarget(Projectile proj) {
        if (!GameScreen.trainingScreen.entryDropActive && state == 9) return;
        state = 8;
        target = proj;
    }

    /**
     * Stores the top-left corner that centres the view on (fx, fy); with a 240x320 screen,
     * moveTo(500, 400) gives anchor (380, 240).
     */
    public final void moveTo(int fx, int fy) {
        if (!GameScreen.trainingScreen.entryDropActive && state == 9) return;
        state = 4;
        anchorX = fx - MenuBase.screenWidth / 2;
        anchorY = fy - MenuBase.screenHeight / 2;
    }

    /**
     * While a prompt text is shown, it returns at once, freezing the view and any shake.
     */
    public final void update() {
        if (!TrainingScreen.promptText.equals("")) {
            return;
        }
        int oldX = camX;
        int oldY = camY;

        // The goal starts at 0,0 each frame, so in state 1 a facing other than 0 or 2 leaves goalX
        // at 0 and the view eases toward the left edge.
        this.goalX = 0;
        this.goalY = 0;

        switch (state) {
            case 0:
            case 9:
                // States 0 and 9 apply the offsets directly with no easing, then fall through to
                // default and break.
                camX += pendingDx;
                if (pendingDx != 0) {
                    pendingDx = 0;
                }

                camY += pendingDy;
                if (pendingDy != 0) {
                    pendingDy = 0;
                }
            default:
                break;
            case 1:
                if (PlayerManager.players[this.playerIndex] != null) {
                    if (PlayerManager.players[this.playerIndex].facing == 2) {
                        // With facing 2, the goal is 40 pixels left of centring, so the player
                        // sits 40 pixels right of screen centre and more map shows on its left;
                        // facing 0 mirrors this.
                        this.goalX = PlayerManager.players[this.playerIndex].posX - 40 - MenuBase.screenWidth / 2;
                    } else if (PlayerManager.players[this.playerIndex].facing == 0) {
                        this.goalX = PlayerManager.players[this.playerIndex].posX + 40 - MenuBase.screenWidth / 2;
                    }
                    this.goalY = PlayerManager.players[this.playerIndex].posY - MenuBase.screenHeight / 2;
                    // Raising the goal 12 pixels leaves the player 12 pixels below the vertical
                    // centre.
                    this.goalY -= 12;                                   
                    this.easeTowardGoal(3);
                }
                break;
            case 2:
                // Centres on the projectile's current path point; kind 37 closes half the gap per
                // frame (shift 1), other kinds a quarter (shift 2).
                this.goalX = this.target.pathX[this.target.pathIndex] - MenuBase.screenWidth / 2;
                this.goalY = this.target.pathY[this.target.pathIndex] - MenuBase.screenHeight / 2;
                if (this.target.kind != 37) {
                    this.easeTowardGoal(2);
                } else {
                    this.easeTowardGoal(1);
                }
                break;
            case 3:
                // Subtracting only a quarter of the width puts the start point a quarter of the
                // way in from the left edge.
                this.goalX = Soldier.dropX - MenuBase.screenWidth / 4;
                this.goalY = Soldier.dropY - MenuBase.screenHeight / 2;
                this.easeTowardGoal(2);
                break;
            case 4:
                this.goalX = this.anchorX;
                this.goalY = this.anchorY;
                this.easeTowardGoal(2);
                break;
            case 5:
                this.goalX = this.anchorX;
                this.goalY = this.anchorY;
                this.easeTowardGoal(3);
                break;
            case 6:
                // States 6 and 7 compute the same goal and both ease with shift 1.
                this.goalX = this.target.pathX[this.target.pathIndex] - MenuBase.screenWidth / 2;
                this.goalY = this.target.pathY[this.target.pathIndex] - MenuBase.screenHeight / 3;
                this.easeTowardGoal(1);
                break;
            case 7:
                this.goalX = this.target.pathX[this.target.pathIndex] - MenuBase.screenWidth / 2;
                this.goalY = this.target.pathY[this.target.pathIndex] - MenuBase.screenHeight / 3;
                this.easeTowardGoal(1);
                break;
            case 8:
                this.goalX = PlayerManager.getCurrentPlayer().posX - MenuBase.screenWidth / 2;
                this.goalY = this.target.pathY[this.target.pathIndex] - MenuBase.screenHeight / 2;
                this.easeTowardGoal(2);
                break;
        }

        if (shakeType != 0) {
            if (shakeType == 1) {
                // randomRange excludes its upper bound, so the jitter is -5..4 here and -20..19
                // for type 2. It stays in camX until easing pulls it back; in states 0 and 9 it
                // stays.
                camX += MathUtils.randomRange(-5, 5);
                camY += MathUtils.randomRange(-5, 5);
            } else if (shakeType == 2) {
                camX += MathUtils.randomRange(-20, 20);
                camY += MathUtils.randomRange(-20, 20);
            } else if (shakeType == 3) {
                // One frame in three moves down by shakeAmount and the other two move up, so the
                // bounce drifts upward while shrinking.
                if (GameScreen.frameCount % 3 == 0) {
                    camY += this.shakeAmount;
                } else {
                    camY -= this.shakeAmount;
                }

                if (this.shakeCount % 2 == 0) {
                    --this.shakeAmount;
                }

                if (this.shakeAmount < 0) {
                    this.shakeAmount = 0;
                }
            }

            ++this.shakeCount;
            // The limit is 10 frames for type 3 and 5 otherwise, doubled in high detail. The count
            // must exceed it, so type 1 at normal detail shakes for 6 frames.
            if (this.shakeCount > (shakeType == 3 ? 10 : 5) * (MenuBase.isHighDetail() ? 2 : 1)) {
                this.shakeAmount = 20;
                shakeType = 0;
                this.shakeCount = 0;
            }
        }

        // State 5 skips clamping so its anchor may lie outside the map.
        if (state != 5) {
            clampCamera(0, MapManager.mapWidth, -1000, MapManager.mapHeight);
        }
    }

    /**
     * Each axis moves by its gap shifted right by easeShift. For example, camX 100, goal 20, shift
     * 2: diff 80, camX becomes 80. A positive gap below 2^easeShift shifts to 0 and leaves the
     * view a few pixels short, while a negative gap always moves at least one pixel.
     */
    private void easeTowardGoal(int easeShift) {
        if (camX != this.goalX) {
            this.diffX = camX - this.goalX;
            camX -= this.diffX >> easeShift;
        }

        if (camY != this.goalY) {
            this.diffY = camY - this.goalY;
            camY -= this.diffY >> easeShift;
        }

    }

    /**
     * The lower bounds are 0 for x and -1000 for y, so the view can rise above the map top. The
     * upper bounds are checked last, so a map narrower than the screen leaves camX negative.
     */
    private static void clampCamera(int minX, int maxX, int minY, int maxY) {
        if (camY < -1000) {
            camY = -1000;
        }

        if (camY > maxY - MenuBase.screenHeight) {
            camY = maxY - MenuBase.screenHeight;
        }

        if (camX < 0) {
            camX = 0;
        }

        if (camX > maxX - MenuBase.screenWidth) {
            camX = maxX - MenuBase.screenWidth;
        }

    }

    /**
     * Shifts drawing by the negative scroll so world coordinates can be drawn directly;
     * GameScene.paint undoes this translation before drawing softkeys.
     */
    public static void applyTo(Graphics2 g) {
        g.translate(-camX, -camY);
    }

}
