/*
 * Turn clock counting whole seconds down from a value staged with setPendingSeconds and loaded by
 * restart. tick subtracts one second whenever at least 1000 ms have passed since lastTick, and
 * does nothing while halted or in training. render shows the number on the match screen and blinks
 * it at 10 or less for the current player. suspend and halt stop counting, and restart resumes it.
 */
package unnamed;

import selnoVo.GameScreen;

public final class CountdownTimer {

    private long now;
    /**
     * Millisecond time at which the last second was counted.
     */
    public long lastTick;

    private int pendingSeconds;

    private boolean running;

    public int seconds;

    public CountdownTimer() {
        this.running = true;
        // Both start at the same instant, so the first second is counted a full second after
        // construction.
        this.lastTick = this.now = System.currentTimeMillis();
    }

    public final void setPendingSeconds(byte value) {
        this.pendingSeconds = value;
    }

    public final void restart() {
        // The staged value takes effect only here; setPendingSeconds alone leaves the running
        // count unchanged.
        this.seconds = this.pendingSeconds;
        "second= ".concat(String.valueOf(this.seconds));
        MathUtils.placeholder();
        this.running = true;
    }
    
    public final void suspend() {
        // Acts only when isCurrentPlayer holds: the active player can no longer act, the turn is
        // skipped and counting stops.
        if (TrainingScreen.characterManager.isCurrentPlayer()) {
            TrainingScreen.characterManager.getActivePlayer().canAct = false;
            CardService.getInstance().skipTurn();
            this.running = false;
        }
    }

    public final void tick() {
        if (this.running && !TrainingScreen.inTraining) {
            this.now = System.currentTimeMillis();
            if (this.now - this.lastTick >= 1000L) {
                --this.seconds;
                // Below zero, whenever seconds lands on a multiple of ten, it is stepped once more
                // and raised to 0 before ActionRunner.expire runs. For example, -10 becomes -11,
                // then 0.
                if (this.seconds <= -10 && this.seconds % 10 == 0) {
                    --this.seconds;
                    if (this.seconds < 0) {
                        this.seconds = 0;
                    }

                    ActionRunner.expire();
                }

                // At 0 on the match screen lastTick is left unchanged, so the next tick drops to -1
                // without waiting another second.
                if (GameScreen.gameState == GameScreen.trainingScreen && this.seconds == 0) {
                    // Reaching zero on the match screen drops the current player's selected item.
                    if (PlayerManager.getCurrentPlayer() != null && PlayerManager.getCurrentPlayer().currentItem != -1) {
                        PlayerManager.getCurrentPlayer().currentItem = -1;
                    }

                } else {
                    this.lastTick = this.now;
                }
            }
        }
    }

    public final void render(Graphics2 g) {
        if (this.running && GameScreen.gameState == GameScreen.trainingScreen) {
            // For the current player at 10 or below, the big font is drawn only on frames where
            // frameCount % 10 is 6 to 9, giving a blink; otherwise the small font is drawn every
            // frame.
            if (this.seconds <= 10 && TrainingScreen.characterManager.isCurrentPlayer()) {
                if (GameScreen.frameCount % 10 > 5) {
                    Fonts.bigFont.drawString(g, Integer.toString(this.seconds),   Camera.camX  +  GameScreen.halfWidth,  Camera.camY  +  40, 2, Fonts.textColor);
                }

            } else {
                Fonts.fontSmall.drawString(g, Integer.toString(this.seconds),   Camera.camX  +  GameScreen.halfWidth,   Camera.camY  +  40, 2, Fonts.textColor);
            }
        }
    }

    public final void halt() {
        this.running = false;
    }

}
