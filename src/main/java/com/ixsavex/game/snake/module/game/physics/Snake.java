/*
 * One snake, player or bot. update steers the heading, moves the head by the resulting offset and
 * applies the state's speed-up tick. draw writes tail, body, head and name-tag vertices into a
 * texture batch each frame. Growth runs through SnakeState counters, and getScore turns length and
 * growth into points. Only the player draws a shield layer, which blinks on a clock shared by
 * every snake. recycle frees the bitmaps and marks the snake dead.
 */
package com.ixsavex.game.snake.module.game.physics;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixsavex.game.snake.module.avatar.SoundManager;
import com.ixsavex.game.snake.module.game.food.FoodRenderer;
import com.ixsavex.game.snake.module.game.batch.MultiTextureBatch;
import com.ixsavex.game.snake.module.game.skin.Skin;
import com.ixsavex.game.snake.module.game.render.GeometryUtils;

/**
 * A snake in the game — combines heading, body, skin, and state management.
 */
public class Snake {
    public Heading heading;
    public SnakeBody body;
    public String name;
    public boolean shielded;
    public Skin skin;
    public boolean isBot;

    public SnakeState state;
    private MultiTextureBatch bodyBuffer;
    private Object[] bodyBitmaps;
    private float bitmapHeight;
    private float bitmapWidth;
    private MultiTextureBatch shieldBuffer;
    private Object[] shieldBitmaps;
    private float shieldBitmapHeight;
    private float shieldBitmapWidth;
    private int fovDegrees;
    /**
     * Half of the 45° view cone in radians (22.5°, about 0.393): the widest angle off the heading
     * at which isHeadTouching reports a hit.
     */
    private float hitRadius;

    /**
     * Static, so one 400 ms blink cycle is shared by every snake, and whichever snake draws first
     * after it expires restarts it.
     */
    private static long lastBlinkTime;
    /**
     * Pixel distance moved per update, and the gap between neighbouring parts when a body is
     * built: 2 × minRadius scaled by 4/5 and shared among partsPerSegment parts.
     */
    public static float segmentSpacing = GameConfig.minRadius * 2 * 4 / 5 / GameConfig.partsPerSegment;

    public Snake(String displayName, Skin skin, boolean bot) {
        this.shielded = false;
        this.isBot = bot;
        this.name = "";
        this.fovDegrees = 45;
        this.hitRadius = ((float) Math.toRadians(this.fovDegrees)) / 2;
        this.skin = skin;
        this.name = displayName;

        if (TextUtils.isEmpty(this.name)) {
            this.name = "snake";
        }

        this.bodyBuffer = new MultiTextureBatch(500);
        this.heading = new Heading();
        this.body = new SnakeBody(this);
        this.state = new SnakeState();

        // Sprites are requested with displayName as given, even when the name fell back to
        // "snake". Element 0 must be a Bitmap, and its size in GL units sizes the name tag.
        this.bodyBitmaps = skin.getSpriteData(displayName, bot);
        Bitmap headBmp = (Bitmap) this.bodyBitmaps[0];
        this.bitmapWidth = GeometryUtils.pixelToGl(headBmp.getWidth());
        this.bitmapHeight = GeometryUtils.pixelToGl(headBmp.getHeight());
        this.bodyBuffer.bindTextures(this.bodyBitmaps);

        // Only the player gets a shield buffer. For bots, shieldBuffer and shieldBitmaps stay null,
        // so every use of them also checks that the snake is not a bot.
        if (!bot) {
            this.shieldBuffer = new MultiTextureBatch(500);
            this.shieldBitmaps = skin.getShieldSprites(displayName);
            Bitmap shieldBmp = (Bitmap) this.shieldBitmaps[0];
            this.shieldBitmapWidth = GeometryUtils.pixelToGl(shieldBmp.getWidth());
            this.shieldBitmapHeight = GeometryUtils.pixelToGl(shieldBmp.getHeight());
            this.shieldBuffer.bindTextures(this.shieldBitmaps);
        }
    }

    public void draw() {
        long currentTime = System.currentTimeMillis();
        // Time since lastBlinkTime decides the blink: 0–199 ms no blink, 200–399 ms blink, 400 ms
        // or more restarts the clock. With lastBlinkTime 1000, a draw at 1250 blinks; one at 1400
        // does not and sets lastBlinkTime to 1400.
        boolean shouldBlink = currentTime - lastBlinkTime >= 200
                && currentTime - lastBlinkTime < 200 + 200;

        if (currentTime - lastBlinkTime >= 200
                && currentTime - lastBlinkTime >= 200 + 200) {
            lastBlinkTime = currentTime;
        }

        if (this.state.alive) {
            float radius = this.body.radius;
            int lastSegIdx = this.body.segmentCount() - 1;
            // Each piece takes 18 floats: tail at 0, segments from 18, head at segmentCount × 18,
            // name tag after it, so segmentCount + 2 slots are reserved. With 10 segments the head
            // starts at 180 and the name tag at 198.
            float[] verts = this.bodyBuffer.reserve(lastSegIdx + 1 + 1 + 1);

            // Tail
            BodyPart tail = this.body.tail();
            // The tail triangle sits behind the tail centre by (tailHalfLength + 0.9) * radius along
            // the tail angle.
            float tailX = (float) (tail.centerX - (this.skin.tailHalfLength + 0.9f) * radius * Math.cos(tail.angle));
            float tailY = (float) (tail.centerY - (this.skin.tailHalfLength + 0.9f) * radius * Math.sin(tail.angle));
            VertexBuilder.writeTriangleVertices(verts, 0, tailX, tailY,
                    this.skin.tailHalfWidth * radius, this.skin.tailHalfLength * radius, tail.angle, 3.0f);

            // Body segments
            this.body.fillVertices(verts, 18);

            // Head
            BodyPart head = this.body.head();
            float headCX = head.centerX;
            float headCY = head.centerY;
            int headOffset = (lastSegIdx + 1) * 18;
            // The head triangle is pushed forward along the head part's angle by headDistance
            // radii, while the name tag stays on the head centre, raised by 2.5 radii.
            float headDrawX = (float) (headCX + this.skin.headDistance * radius * Math.cos(head.angle));
            float headDrawY = (float) (headCY + this.skin.headDistance * radius * Math.sin(head.angle));
            VertexBuilder.writeTriangleVertices(verts, headOffset, headDrawX, headDrawY,
                    this.skin.headHalfWidth * radius, this.skin.headHalfLength * radius, head.angle, 2.0f);

            // Name tag
            VertexBuilder.writeRectVertices(verts, headOffset + 18,
                    headCX, headCY + 2.5f * radius, this.bitmapWidth, this.bitmapHeight, 1.0f);

            this.bodyBuffer.uploadVertices();

            // Bots and the unshielded player draw once and return here, so the offset reset at
            // the end of this method never runs for them.
            if (this.isBot || (!this.isBot && !this.shielded)) {
                this.bodyBuffer.drawBody(this.skin.angle);
                return;
            } else if (this.shielded) {
                // The shielded player's tail is drawn only outside the blink window.
                if (!shouldBlink) {
                    this.bodyBuffer.drawTail(this.skin.angle);
                }
            }
        }

        // The same layout is written again into the shield buffer using the shield sprite size. The
        // buffer holds the same segmentCount + 2 slots as above.
        if (!this.isBot && this.shielded && this.state.alive) {
            float shieldRadius = this.body.radius;
            int shieldSegIdx = this.body.segmentCount() - 1;
            int shieldSize = shieldSegIdx + 2;
            float[] shieldVerts = this.shieldBuffer.reserve(shieldSize + 1);

            BodyPart shieldTail = this.body.tail();
            float shieldTailX = (float) (shieldTail.centerX - (this.skin.tailHalfLength + 0.9f) * shieldRadius
                    * Math.cos(shieldTail.angle));
            float shieldTailY = (float) (shieldTail.centerY - (this.skin.tailHalfLength + 0.9f) * shieldRadius
                    * Math.sin(shieldTail.angle));
            VertexBuilder.writeTriangleVertices(shieldVerts, 0, shieldTailX, shieldTailY,
                    this.skin.tailHalfWidth * shieldRadius, this.skin.tailHalfLength * shieldRadius,
                    shieldTail.angle, 3.0f);

            this.body.fillVertices(shieldVerts, 18);

            BodyPart shieldHead = this.body.head();
            float bhx = shieldHead.centerX;
            float bhy = shieldHead.centerY;
            int shieldHeadOffset = (shieldSegIdx + 1) * 18;
            float bdx = (float) (bhx + this.skin.headDistance * shieldRadius * Math.cos(shieldHead.angle));
            float bdy = (float) (bhy + this.skin.headDistance * shieldRadius * Math.sin(shieldHead.angle));
            VertexBuilder.writeTriangleVertices(shieldVerts, shieldHeadOffset, bdx, bdy,
                    shieldRadius * this.skin.headHalfWidth, shieldRadius * this.skin.headHalfLength,
                    shieldHead.angle, 2.0f);

            VertexBuilder.writeRectVertices(shieldVerts, shieldHeadOffset + 18,
                    bhx, bhy + 2.5f * shieldRadius, this.shieldBitmapWidth, this.shieldBitmapHeight, 1.0f);

            this.shieldBuffer.uploadVertices();
            // Inside the blink window the full shield body is drawn, and otherwise only its head.
            if (shouldBlink) {
                this.shieldBuffer.drawBody(this.skin.angle);
            } else {
                this.shieldBuffer.drawHead(this.skin.angle);
            }
        } else {
            // Only a dead snake reaches this branch, since every live one either returned above or
            // took the shield branch; its movement offsets are cleared.
            this.heading.offsetX = 0.0f;
            this.heading.offsetY = 0.0f;
        }
    }

    public void update(FoodRenderer food) {
        if (this.state.alive) {
            // Each update turns at most 10° and advances the head by segmentSpacing pixels.
            this.heading.turnAndMove(segmentSpacing);
            this.body.moveHead(this.heading.offsetX, this.heading.offsetY,
                    this.state.mode, this.heading.angle);

            // In speed-up mode the state acts once every snakeLimit + 1 ticks. It returns 2 after
            // spending one growth point, which drops food at the tail. With growth at 0 and length
            // over 5, it refills growth for length − 1 and returns 1, which removes a segment.
            int result = this.state.tickWithLength(this.body.segmentCount());
            if (result == 2) {
                dropFood(food);
            } else if (result == 1) {
                shrink();
            }
        }
    }

    public void tryGrowByTicks() {
        if (!this.isBot) {
            SoundManager.getInstance().playJewel();
        }
        // Adds one point; at the threshold (length / 250 + 1) × 6 the counter resets and a segment
        // is added, so 100 segments grow every 6 calls and 300 every 12. At 5000 or more there is
        // no growth.
        if (this.state.tickGrow(this.body.segmentCount())) {
            grow();
        }
    }

    public void tryGrowByKill() {
        if (!this.isBot) {
            SoundManager.getInstance().playEat();
        }
        // Adds three points and subtracts the threshold, keeping the remainder: at 100 segments
        // (threshold 6), two calls add one segment.
        if (this.state.tryCostGrowth(this.body.segmentCount())) {
            grow();
        }
    }

    public void recycle() {
        // shieldBitmaps is null for bots, and the null check skips it.
        for (Object[] spriteSet : new Object[][]{this.bodyBitmaps, this.shieldBitmaps}) {
            if (spriteSet != null) {
                for (Object obj : spriteSet) {
                    if (obj instanceof Bitmap) {
                        Bitmap bmp = (Bitmap) obj;
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                }
            }
        }
        // Sets alive to false, so update and isHeadTouching ignore the snake afterwards.
        this.state.reset();
    }

    public void speedUp() {
        this.state.speedUp(this.body.segmentCount());
    }

    public boolean isHeadTouching(float x, float y) {
        if (!this.state.alive) return false;
        // Uses the first body part and the heading's angle, not the part's own angle. Only
        // direction is tested, so a point at any distance ahead of the head counts.
        BodyPart headPart = this.body.bodyParts.get(0);
        float dx = x - headPart.centerX;
        float dy = y - headPart.centerY;
        float cosA = (float) Math.cos(this.heading.angle);
        float sinA = (float) Math.sin(this.heading.angle);
        return GeometryUtils.angleBetween(dx, dy, cosA, sinA) < this.hitRadius;
    }

    public int getScore() {
        int i = this.body.segmentCount();
        int j = i / 250;
        // The k-th full block of 250 segments is worth 250 × 6k points, so j blocks total 1500 ×
        // j(j+1)/2, and the rest are valued at the current threshold. At 300 segments this is 1500
        // + 50 × 12 = 2100, plus pending growth.
        int n = j * 1500 * (j + 1) / 2;
        i = (i - j * 250) * this.state.growthThreshold(i);
        return i + n + this.state.growth;
    }

    private void grow() {
        this.body.grow();
    }

    private void shrink() {
        this.body.shrink();
    }

    private void dropFood(FoodRenderer food) {
        BodyPart tail = this.body.tail();
        food.addSegment(tail.centerX, tail.centerY, this.skin.foodIndex);
    }
}
