/*
 * Builds the player snake at the origin with the in-use skin, and batches of 25 bots placed away
 * from the player. Each body is a straight row of parts running in +x from its start, with one
 * colour per segment. Bot lengths come from a random roll capped per batch by two static counters
 * that spawnSnakes resets.
 */
package com.ixsavex.game.snake.module.game.physics;

import com.ixsavex.game.snake.helper.config.SkinConfig;
import com.ixsavex.game.snake.module.game.names.NickNames;
import com.ixsavex.game.snake.module.game.skin.Skin;
import com.ixsavex.game.snake.module.game.skin.SkinRegistry;
import com.ixsavex.game.snake.module.game.render.DisplayUtils;
import com.ixsavex.game.snake.module.game.render.GeometryUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Creates snake instances with proper initial positions and body configurations.
 */
public class SnakeFactory {
    static int typeACount = 0;
    static int typeBCount = 0;
    private static Random random = new Random();

    public static Snake createSnake(String name, int length) {
        int skinIndex = SkinConfig.getInUseSkinId();
        Skin avatarSkin = SkinRegistry.getSkin(skinIndex);
        Snake snake = new Snake(name, avatarSkin, false);
        snake.body.replaceBody(buildBody(snake, 0, 0, length));
        return snake;
    }

    public static ArrayList<Snake> spawnSnakes(Snake existingSnake) {
        ArrayList<Snake> newSnakes = new ArrayList<>();
        typeACount = typeBCount = 0;
        // A spot is redrawn until it is at least 300 dp from the player's head and also at least
        // 300 px away vertically, both in GL units.
        float minDistance = GeometryUtils.pixelToGl(DisplayUtils.dpToPx(300.0F));
        float minSeparation = GeometryUtils.pixelToGl(300.0F);
        float existingX = existingSnake.body.head().centerX;
        float existingY = existingSnake.body.head().centerY;

        for (int i = 0; i < 25; i++) {
            float newX = randomX();
            float newY = randomY();

            float distance = (float) Math.sqrt(
                    (existingX - newX) * (existingX - newX) + (existingY - newY) * (existingY - newY));

            // Ensure minimum distance from existing snake
            while (!(distance >= minDistance) || !(Math.abs(newY - existingY) >= minSeparation)) {
                newX = randomX();
                newY = randomY();
                distance = (float) Math.sqrt(
                        (existingX - newX) * (existingX - newX) + (existingY - newY) * (existingY - newY));
            }

            int angleDeg = random.nextInt(360);
            float angleRad = (float) Math.toRadians(angleDeg);

            String skinName = NickNames.pickRandomName();
            Snake botSnake = new Snake(skinName, SkinRegistry.randomSkin(), true);

            int segmentCount = pickSegmentCount();
            botSnake.body.replaceBody(buildBody(botSnake, newX, newY, segmentCount));

            // Angle and target are equal, so the bot does not turn at first, while its parts still
            // lie along +x at angle 0.
            botSnake.heading.angle = angleRad;
            botSnake.heading.targetAngle = angleRad;
            // A cooldown of 60 ticks, which tickWithLength counts down once per update.
            botSnake.state.cooldown = 60;
            newSnakes.add(botSnake);
        }

        return newSnakes;
    }

    private static int pickSegmentCount() {
        // A roll of 0 gives 30–50 segments for up to 4 bots per batch, and 1 gives 10–20 for up to
        // 7. Anything else, including a roll whose cap is used up, gives 7, so at least 14 of 25
        // bots have 7.
        int typeRoll = random.nextInt(4);
        if (typeRoll == 0 && typeACount < 4) {
            typeACount++;
            return randomLongCount();
        }
        if (typeRoll == 1 && typeBCount < 7) {
            typeBCount++;
            return randomShortCount();
        }
        return 7;
    }

    private static int randomLongCount() {
        return random.nextInt(21) + 30;
    }

    private static int randomShortCount() {
        return random.nextInt(11) + 10;
    }

    public static ArrayList<BodyPart> buildBody(Snake owner, float startX, float startY, int segmentCount) {
        ArrayList<BodyPart> bodyParts = new ArrayList<>();
        int partsPerSegment = GameConfig.partsPerSegment;
        // Part i sits i × segmentSpacing pixels right of the start, laid out as a square of the
        // body radius at angle 0.
        int partCount = segmentCount * partsPerSegment;

        owner.body.resetColors();

        for (int i = 0; i < partCount; i++) {
            float offsetX = startX + GeometryUtils.pixelToGl(i * Snake.segmentSpacing);
            BodyPart part = new BodyPart();
            part.centerX = offsetX;
            part.centerY = startY;
            part.layout(owner.body.radius, part.centerX, part.centerY, 0);
            part.owner = owner;
            bodyParts.add(part);

            // Colours are pushed at i = 0, partsPerSegment, 2 × partsPerSegment and so on, giving
            // one colour per segment; segmentCount 0 yields no parts and no colours.
            if (i % partsPerSegment == 0) {
                owner.body.pushColor();
            }
        }

        return bodyParts;
    }

    public static float randomX() {
        int maxRange = (int) (DisplayUtils.getScreenWidth() * GameConfig.arenaWidthInScreens) / 2 - DisplayUtils.dpToPx(80.0F);
        int halfRange = maxRange / 2;
        // The size is nextInt(halfRange) − 100, from −100 to halfRange − 101, with a random sign;
        // nextInt throws if halfRange is not positive.
        return GeometryUtils.pixelToGl((random.nextInt(halfRange) - 100) * (random.nextInt(2) == 0 ? -1 : 1));
    }

    public static float randomY() {
        int maxRange = (int) (DisplayUtils.getScreenHeight() * GameConfig.arenaHeightInScreens) / 2 - DisplayUtils.dpToPx(80.0F);
        int halfRange = maxRange / 2;
        // Like randomX without the −100 shift: a size from 0 to halfRange − 1 with a random sign.
        return GeometryUtils.pixelToGl(random.nextInt(halfRange) * (random.nextInt(2) == 0 ? -1 : 1));
    }
}
