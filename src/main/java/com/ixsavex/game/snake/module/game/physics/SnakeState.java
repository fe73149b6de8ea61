package com.ixsavex.game.snake.module.game.physics;

/**
 * Holds the alive flag, mode and growth counters of a snake.
 */
public class SnakeState {
    public boolean alive = true;
    /**
     * Set by the respawn task on its own thread and polled by the game thread: volatile, so the
     * saved body written before it is seen as well.
     */
    public volatile boolean paused = false;
    public boolean dying = false;
    /**
     * Mode 1 is normal. Mode 2, set by speedUp, steps the snake down.
     */
    public int mode = 1;
    public int growth = 0;
    public int kills = 0;
    private int frameCounter = 0;
    public int deathCounter = 0;
    public int cooldown = 0;

    /**
     * Per-frame tick: counts down the cooldown and, in mode 2, steps the snake down.
     * Returns 2 to drop a piece at the tail, 1 to shrink, 0 otherwise.
     */
    public int tickWithLength(int length) {
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        if (this.mode == 2) {
            this.frameCounter++;
            // A step happens every snakeLimit + 1 ticks, because the counter must exceed
            // snakeLimit.
            if (this.frameCounter > GameConfig.snakeLimit) {
                this.frameCounter = 0;
                if (this.growth == 0) {
                    // A snake of 5 or fewer segments returns to normal mode. A longer one refills
                    // growth with the threshold for length - 1 and shrinks by one segment.
                    if (length <= 5) {
                        setNormal();
                    } else {
                        this.growth = growthThreshold(length - 1);
                        return 1;
                    }
                }
                // setNormal may have just run above, and in that case 0 is returned.
                if (this.mode == 2) {
                    this.growth--;
                    return 2;
                }
            }
        }
        return 0;
    }

    /**
     * Increment growth counter. Returns true if threshold reached.
     */
    public boolean tickGrow(int length) {
        this.growth++;
        // At 5000 segments or more, growth keeps counting but never triggers.
        if (length < 5000 && this.growth >= growthThreshold(length)) {
            this.growth = 0;
            return true;
        }
        return false;
    }

    /**
     * Adds three growth points; returns true and spends the threshold once it is reached.
     */
    public boolean tryCostGrowth(int length) {
        this.growth += 3;
        if (length >= 5000) return false;
        int threshold = growthThreshold(length);
        if (this.growth < threshold) return false;
        // The excess carries over, unlike in tickGrow. For example, growth 5 with threshold 6
        // becomes 8, the method returns true, and growth is left at 2.
        this.growth -= threshold;
        return true;
    }

    public int growthThreshold(int length) {
        // The threshold is 6 for lengths 0 to 249, 12 for 250 to 499, and so on.
        return (length / 250 + 1) * 6;
    }

    /**
     * mode, dying, paused and cooldown are left unchanged.
     */
    public void reset() {
        this.alive = false;
        this.deathCounter = 0;
        this.kills = 0;
        this.growth = 0;
        this.frameCounter = 0;
    }

    public void speedUp(int length) {
        // Snakes of 5 or fewer segments never enter mode 2.
        if (length > 5) {
            this.mode = 2;
        }
    }

    public void setNormal() {
        this.mode = 1;
    }
}
