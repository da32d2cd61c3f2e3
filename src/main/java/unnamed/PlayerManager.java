/*
 * Keeps a match's soldiers in the static players array and runs their per-frame update, drawing
 * and turn changes. setupPlayers places the first eight slots from parallel coordinate, health and
 * step arrays. updateTurn then advances each soldier every frame and gathers those with hitTarget
 * into the active arrays. Once a fired shot has no soldier still dropping, updateTurn reports the
 * shot settled and clears the turn flags. setNextPlayer hands the turn to a slot, resets that
 * soldier, moves the camera and stores currentIndex, which getCurrentPlayer, isCurrentPlayer and
 * render read. Many methods index players directly, so players must be set and the slot filled
 * before they run.
 */
package unnamed;

import selnoVo.GameScreen;
import selnoVo.MyMidlet;

public final class PlayerManager {
    /**
     * Length of the scratch arrays made by initArrays; savePositions writes one entry per players
     * slot, so players must not be longer than this.
     */
    public static int capacity=100;
    public static Soldier[] players;
    /**
     * Per-frame list built by updateTurn, whose leading entries hold the slot and position of each
     * soldier with hitTarget set; setupPlayers resets the first eight to -1 and to slot order.
     */
    private static int[] activeX;
    private static int[] activeY;
    private static int[] activeIndex;
    /**
     * Slot whose turn it is, as set by setNextPlayer. isCurrentPlayer compares it with
     * TrainingScreen.playerSlot, and render compares it with each soldier's teamId.
     */
    public static byte currentIndex;
    /**
     * Positions stored by savePositions as shorts, with -1 marking an empty slot.
     */
    private static short[] savedX;
    private static short[] savedY;
    private int playerCount;
    private int liveCount;
    /**
     * Triangle counter advanced by tickBlink.
     */
    private static int blinkTick;
    private static int blinkPhase;
    /**
     * Frames left for the turn indicator; setNextPlayer sets it to 100.
     */
    public int turnTimer;
    /**
     * Vertical offset, 0..5, added to the indicator's y.
     */
    private int bobOffset;

/**
 * Must run before setupPlayers, updateTurn and savePositions, which write these arrays.
 */
public static void initArrays() {
    activeX = new int[capacity];
    activeY = new int[capacity];
    activeIndex = new int[capacity];
    savedX = new short[capacity];
    savedY = new short[capacity];
}

public static void clearPlayers() {
    for (int i = 0; i < players.length; i++) {
        players[i] = null;
    }
}

    public final void setupPlayers(short[] xs, short[] ys, short[] healths, short[] steps) {
        playerCount = 0;
        liveCount = 0;
        // Only slots 0-7 are set up, and xs, ys, healths and steps must each have at least eight
        // entries. playerCount is incremented outside the null check, so it ends at 8 whatever the
        // slots hold.
        for (int i = 0; i < 8; i++) {
            if (players[i] != null) {
                // isCom is true when the slot's playerId differs from MyMidlet.player's. Even
                // slots get 2 and odd slots get 0 as the fourth argument, and teamId records the
                // slot.
                boolean isCom = MyMidlet.player.playerId != players[i].playerId;
                players[i].setPosition(xs[i], ys[i], isCom, (i % 2) == 0 ? 2 : 0, healths[i], steps[i]);
                players[i].teamId = (byte) i;
                new StringBuffer("px thu ").append(i).append(" = ").append(players[i].posX).append(" px next= ").append(players[i].nextX).append(" iscom= ").append(isCom).append("-----------------------------------------------------------------------------------").toString();
                MathUtils.placeholder();
            }
            playerCount++;
        }
        new StringBuffer("PLAYER COUNT= ").append(playerCount).toString();
        MathUtils.placeholder();
        liveCount = playerCount;
        // Each of the first eight entries starts with no recorded position and with its own slot
        // index.
        for (int i = 0; i < 8; i++) {
            activeX[i] = -1;
            activeY[i] = -1;
            activeIndex[i] = i;
        }
    }

    /**
     * Returns the nameLabel of the first slot with a matching playerId, or an empty string when
     * none matches.
     */
    public static String getNameById(int playerId) {
        for (int i = 0; i < players.length; i++) {
            if (players[i].playerId == playerId) {
                return players[i].nameLabel;
            }
        }
        return "";
    }

    /**
     * Adds the number of queued bossInfo entries to liveCount and then empties that list, so each
     * entry is counted once.
     */
    public final void clearQueue() {
        MathUtils.placeholder();
        liveCount += selnoVo.GameScreen.tableScreen.bossInfo.size();
        MathUtils.placeholder();
        selnoVo.GameScreen.tableScreen.bossInfo.removeAllElements();
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                new StringBuffer("i player= ").append(i).toString();
                MathUtils.placeholder();
            }
        }
    }

    /**
     * Copies each slot's position into savedX and savedY, narrowed to short, with -1 for empty
     * slots.
     */
    public static void savePositions() {
        Soldier soldier = null;
        for (int i = 0; i < (players.length); i++) {
            if ((soldier = players[i]) != null) {
                savedX[i] = (short) players[i].posX;
                savedY[i] = (short) players[i].posY;
            } else {
                savedX[i] = -1;
                savedY[i] = -1;
            }
        }
    }

    /**
     * Searches only slots 0-7 and returns the first matching slot, or -1 when none matches.
     */
    public static int indexOfId(int playerId) {
        for (int i = 0; i < 8; i++) {
            Soldier soldier;
            if ((soldier = players[i]).playerId == playerId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null when the turn slot is empty.
     */
    public static Soldier getCurrentPlayer() {
        if (players[currentIndex] != null) {
            return players[currentIndex];
        } else {
            return null;
        }
    }
    
    /**
     * Returns the soldier in TrainingScreen.playerSlot, which may be null.
     */
    public static Soldier getActivePlayer() {
        return players[TrainingScreen.playerSlot];
    }
    
    public static Soldier getPlayer(int index) {
        return players[index];
    }

    /**
     * Unlike indexOfId and getNameById, this skips empty slots and searches the whole array;
     * returns null when nothing matches.
     */
    public static Soldier findPlayerById(int playerId) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                if (players[i].playerId == playerId) {
                    return players[i];
                }
            }
        }
        return null;
    }

    public static void updateActivePlayer() {
        players[TrainingScreen.playerSlot].handleInput();
    }

    /**
     * On even frames blinkTick counts 1..10. blinkPhase rises to 5 over ticks 1-5 and falls to 1
     * over ticks 6-9. At tick 10 the reset sets it to 0 and the same call brings it back to 1,
     * giving a 20-frame triangle wave.
     */
    private static void tickBlink() {
        if (GameScreen.frameCount % 2 == 0) {
            blinkTick++;
            if (blinkTick == 10) {
                blinkPhase = 0;
                blinkTick = 0;
            }
            if (blinkTick <= 5) {
                blinkPhase++;
            } else {
                blinkPhase--;
            }
        }
    }

    /**
     * Plays each present soldier's idle animation; empty slots are skipped.
     */
    public static void updatePlayers() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].playIdleAnim();
            }
        }
    }

    /**
     * turnTimer drops once per frame outside the entry drop. bobOffset cycles 0..5 on even
     * frames, giving a 12-frame bob.
     */
    public final void updateTurn() {
        if (turnTimer > 0 && !selnoVo.GameScreen.trainingScreen.entryDropActive) {
            turnTimer--;
            if (GameScreen.frameCount % 2 == 0) {
                bobOffset++;
                if (bobOffset > 5) {
                    bobOffset = 0;
                }
            }
        }
        // nearbyActive counts the soldiers with hitTarget this frame and is also the next free
        // entry, so the active arrays hold them packed from index 0 in slot order.
        byte nearbyActive = 0;
        boolean anyMoving = false;
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].updateFrame();
                if (players[i].hitTarget) {
                    activeIndex[nearbyActive] = i;
                    activeX[nearbyActive] = players[i].posX;
                    activeY[nearbyActive] = players[i].posY;
                    nearbyActive++;
                }
                // A soldier still flagged pendingDrop holds the shot open unless its state is 5.
                if (players[i].pendingDrop && players[i].state != 5) {
                    anyMoving = true;
                }
            }
        }
        tickBlink();
        // This runs after every soldier has updated this frame. Only when a shot was fired and no
        // soldier is still dropping is the shot reported settled and the turn flags cleared, so
        // each shot is reported once.
        if (Soldier.hasFired && !anyMoving) {
            CardService.getInstance().reportShotSettled();
            Soldier.busyTurn = false;
            getCurrentPlayer().turnPending = false;
            Soldier.hasFired = false;
        }
    }

    /**
     * Draws in two passes, so the extra sprite of the soldier in TrainingScreen.playerSlot sits
     * beneath every soldier. That sprite is shown only on that slot's own turn and outside state
     * 8.
     */
    public final void render(Graphics2 g) {
        int i;
        for (i = 0; i < players.length; i++) {
            if (players[i] != null) {
                if (isCurrentPlayer() && TrainingScreen.playerSlot == players[i].teamId && players[i].state != 8) {
                    players[i].paintSprite(g);
                }
            }
        }
        for (i = 0; i < players.length; i++) {
            if (players[i] != null) {
                // Soldiers are skipped unless they are within 75 pixels of the view horizontally;
                // with camX 100 and screenWidth 240, posX must lie strictly between 25 and 415.
                if (players[i].posX + 75 > Camera.camX && players[i].posX - 75 < Camera.camX + MenuBase.screenWidth) {
                    // While playerHidden is set, only the soldier in TrainingScreen.playerSlot is
                    // drawn.
                    if (TrainingScreen.playerHidden) {
                        if (i == TrainingScreen.playerSlot) {
                            players[i].paint(g);
                            if (TrainingScreen.showLevelIcons) {
                                players[i].drawLevelIcon(g, players[i].posX - 17, players[i].posY - 67);
                            }
                        }
                    } else {
                        players[i].paint(g);
                        if (TrainingScreen.showLevelIcons) {
                            players[i].drawLevelIcon(g, players[i].posX - 17, players[i].posY - 67);
                        }
                    }
                }
                // The indicator shows over the soldier whose turn it is, only during the 100
                // frames set by setNextPlayer and not during the entry drop.
                if (players[i].teamId == currentIndex && !selnoVo.GameScreen.trainingScreen.entryDropActive && turnTimer > 0) {
                    // Anchor 3 centres the image on the point, which moves down by bobOffset, 0..5
                    // pixels.
                    g.drawImage(TrainingScreen.iconMenuImage, players[i].posX, players[i].posY - 60+bobOffset, 3);
                }
            }
        }
    }

    // Draws a blinking red marker at the screen edge for players outside the view
    public static void drawArrows(Graphics2 g) {
        for (int i = 0; i < (players.length); i++) {
            if (players[i] != null) {
                if (players[i].state != 5 && !players[i].isInvisible) {
                    boolean needMarker = true;
                    // The marker starts 17 pixels above the soldier and is clamped into the box
                    // from camX + 5 to camX + screenWidth - 10 and from camY + 20 to camY +
                    // screenHeight - 30.
                    int markerX = players[i].posX;
                    int markerY = players[i].posY - 17;
                    if (markerX < Camera.camX + 5) {
                        markerX = Camera.camX + 5;
                    } else if (markerX > Camera.camX + MenuBase.screenWidth - 10) {
                        markerX = Camera.camX + MenuBase.screenWidth - 10;
                    } else if (markerY > Camera.camY + 20 && markerY < Camera.camY + MenuBase.screenHeight - 30) {
                        needMarker = false;
                    }
                    if (markerY < Camera.camY + 20) {
                        markerY = Camera.camY + 20;
                    } else if (markerY > Camera.camY + MenuBase.screenHeight - 30) {
                        markerY = Camera.camY + MenuBase.screenHeight - 30;
                    } else if (markerX > Camera.camX + 5 && markerX < Camera.camX + MenuBase.screenWidth - 10) {
                        needMarker = false;
                    }
                    if (needMarker) {
                        g.setColor(16711680);
                        g.fillRect(markerX, markerY, 2, 2);
                        // The outline shows on frames 6-9 of every 10, which makes the marker
                        // blink.
                        if (GameScreen.frameCount % 10 > 5) {
                            g.drawFrame(markerX - 2, markerY - 2, 5, 5, false);
                        }
                    }
                }
            }
        }
    }

    public static boolean isCurrentPlayer() {
        return currentIndex == TrainingScreen.playerSlot;
    }

    /**
     * Hands the turn to nextIndex at the given position. turnTimer is set to 100 before the early
     * return taken while a prompt text is set, so the indicator timer restarts even when nothing
     * else changes.
     */
    public final void setNextPlayer(byte nextIndex, int spawnX, int spawnY) {
        turnTimer = 100;
        new StringBuffer("SET NEXT PLAYER ").append(nextIndex).append("X= ").append(spawnX).append(" Y= ").append(spawnY).append("------------------------------------").toString();
        MathUtils.placeholder();
        if (TrainingScreen.promptText != "") {
            return;
        }
        players[nextIndex].canAct = true;
        // State 8 is left unchanged; any other state is reset to 0 and the angle is recomputed
        // from it.
        if (players[nextIndex].state != 8) {
            players[nextIndex].state = 0;
            players[nextIndex].updateAngleFromState();
        }
        players[nextIndex].stepCount = 0.0F;
        players[nextIndex].currentItem = -1;
        players[nextIndex].posX = spawnX;
        players[nextIndex].posY = spawnY;
        players[nextIndex].setRage(players[nextIndex].rageTarget);
        // The soldier in TrainingScreen.playerSlot stops using its item on every turn change,
        // whoever receives the turn.
        if (players[TrainingScreen.playerSlot] != null) {
            players[TrainingScreen.playerSlot].usingItem = false;
        }
        if (players[nextIndex].usingItem) {
            players[nextIndex].usingItem = false;
        }
        // Every incoming soldier except one holding gun 15 starts with pendingDrop, which
        // updateTurn reads to hold a fired shot open.
        if (players[nextIndex].gunId != 15) {
            players[nextIndex].pendingDrop = true;
        }
        // Only slots 0-7 are visited. The local soldier reports its position once, then gets
        // sentLocation.
        for (int i = 0; i < 8; i++) {
            if (players[i] != null) {
                players[i].turnPending = false;
                if (players[i].state != 5) {
                    players[i].hitTarget = false;
                }
                // Soldier.stateTimer is static, so clearing it once per present slot has the same
                // effect as clearing it once.
                Soldier.stateTimer = 0;
                if ((i == TrainingScreen.playerSlot) && !players[i].sentLocation) {
                    CardService.getInstance().notifyPosition((short) players[i].posX, (short) players[i].posY);
                    players[i].sentLocation = true;
                }
            }
        }
        // currentIndex changes only after the loop, and then the camera follows the new slot.
        TrainingScreen.turnCountdown.restart();
        currentIndex = nextIndex;
        TrainingScreen.camera.followPlayer(nextIndex);
        // A status message is queued only when the turn goes to TrainingScreen.playerSlot and the
        // panel is empty, so repeated turns do not stack messages.
        if (isCurrentPlayer() && selnoVo.GameScreen.announcementPanel.messages.size() == 0) {
            selnoVo.GameScreen.announcementPanel.addMessage(ConfigForm.getStatusLabel());
            selnoVo.GameScreen.announcementPanel.register();
        }
        MathUtils.placeholder();
    }

    /**
     * Stores the target and restarts the path. Only the local soldier also gets setPosition.
     */
    public static void setTargetPosition(int index, short nextX, short nextY) {
        new StringBuffer("LAST X= ").append(players[index].posX).append("nexx=  ").append(nextX).append(" Last y= ").append(players[index].posY).append("next y= ").append(nextY).toString();
        MathUtils.placeholder();
        // Setting isWaiting and zeroing waitTicks starts a fresh wait toward the new target.
        players[index].nextX = nextX;
        players[index].nextY = nextY;
        players[index].isWaiting = true;
        players[index].waitTicks = 0;
        if (index == TrainingScreen.playerSlot) {
            players[index].setPosition(nextX, nextY);
        }
    }

    /**
     * Passes straight to the soldier's two-argument setPosition, for any slot.
     */
    public static void movePlayer(int index, short x, short y) {
        players[index].setPosition(x, y);
    }

    /**
     * Snaps the soldier to the new point: posX, posY, nextX, nextY and lastSentX all take it, so
     * position and target agree.
     */
    public static void placePlayer(int index, short x, short y) {
        players[index].posX = x;
        players[index].posY = y;
        players[index].nextX = x;
        players[index].lastSentX = x;
        players[index].nextY = y;
        if (index == TrainingScreen.playerSlot) {
            players[index].setPosition(x, y);
        }
    }

    /**
     * Living soldiers enter the throw state when evenTeam equals isCurrent. Dead soldiers only have
     * canAct cleared.
     */
    public static void applyPending(boolean isCurrent) {
        // Every present soldier loses canAct first, whatever its hp. With isCurrent true only
        // evenTeam soldiers enter the throw state; with false only the others do.
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].canAct = false;
                if (players[i].hp > 0) {
                    if (players[i].evenTeam && isCurrent) {
                        players[i].enterThrowState();
                    } else if (!players[i].evenTeam && !isCurrent) {
                        players[i].enterThrowState();
                    }
                    if (i == TrainingScreen.playerSlot) {
                        MathUtils.placeholder();
                    }
                }
            }
        }
    }

    /**
     * Clears canAct on every present soldier without changing its state.
     */
    public static void clearWaiting() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].canAct = false;
                if (i == TrainingScreen.playerSlot) {
                    MathUtils.placeholder();
                }
            }
        }
    }

}
