/*
 * Holds a snake's body as a list of parts with the head at index 0, grouped into segments of
 * GameConfig.partsPerSegment parts, plus one colour entry per segment. moveHead shifts the body by
 * inserting new head parts and recycling the dropped tail parts as scratch objects, so moving
 * keeps the list length fixed. grow and shrink add or remove a whole segment with its colour, and
 * updateSize then derives the radius from the owner's score and, for the player, the global zoom.
 * fillVertices and forEachSegment both sample one part per segment, counting back from the tail.
 */
package com.ixsavex.game.snake.module.game.physics;

import com.ixsavex.game.snake.module.game.render.GeometryUtils;
import com.ixsavex.game.snake.module.game.skin.Skin;

import java.util.ArrayList;

public class SnakeBody {
  private static final float minRadius = GeometryUtils.pixelToGl(GameConfig.minRadius);
  private static final float maxRadius = GeometryUtils.pixelToGl(GameConfig.maxRadius);
  /**
   * The radius grows this much per score point, reaching maxRadius at a score of 5200.
   */
  private static final float growthStep = GeometryUtils.pixelToGl(GameConfig.maxRadius - GameConfig.minRadius) / 5200;

  public ArrayList<BodyPart> bodyParts = new ArrayList<>();
  public ArrayList<Integer> colorIds = new ArrayList<>();
  /**
   * A body built off the game thread for respawning; restoreSavedBody copies it in.
   */
  public ArrayList<BodyPart> savedBody = new ArrayList<>();
  public float radius = minRadius;
  public int colorIndex = 0;
  public int colorCount = 1;
  private Snake owner;
  /**
   * Spare parts reused by moveHead so moving allocates nothing; each swap takes a part dropped
   * from the tail.
   */
  private BodyPart scratchHead = new BodyPart();
  private BodyPart scratchTail = new BodyPart();

  public SnakeBody(Snake owner) {
    this.bind(owner);
  }

  public void replaceBody(ArrayList<BodyPart> otherBody) {
    bodyParts.clear();
    bodyParts.addAll(otherBody);
  }

  private void bind(Snake owner) {
    this.owner = owner;
    this.scratchHead.owner = owner;
    this.scratchTail.owner = owner;
    colorCount = owner.skin.bodyCount;
  }

  public BodyPart head() {
    return bodyParts.get(0);
  }

  public BodyPart tail() {
    // Returns the first part of the last segment; with 20 parts and 5 per segment that is index
    // 15.
    return bodyParts.get(bodyParts.size() - GameConfig.partsPerSegment);
  }

  public void moveHead(float offsetX, float offsetY, int move, float deltaAngle) {
    BodyPart bodyPart = bodyParts.get(0);
    if (bodyPart == null){
      return;
    }
    float headX = bodyPart.centerX;
    float headY = bodyPart.centerY;
    // move 1 advances one step: the new head goes in front and the last part is removed and kept
    // as the next scratch head, so the size is unchanged. Other move values leave the body alone.
    if (move == 1) {
      scratchHead.centerX = headX + offsetX;
      scratchHead.centerY = headY + offsetY;
      bodyParts.add(0, scratchHead);
      scratchHead.layout(radius, scratchHead.centerX, scratchHead.centerY, deltaAngle);
      final int lastIndex = bodyParts.size() - 1;
      scratchHead = bodyParts.get(lastIndex);
      bodyParts.remove(lastIndex);
    } else if (move == 2) {
      // move 2 advances two steps: parts go one and two offsets ahead, both are inserted with the
      // farther one at index 0, and the last two parts become the new scratch pair.
      scratchHead.centerX = headX + offsetX * 2f;
      scratchHead.centerY = headY + offsetY * 2f;
      scratchHead.layout(radius, scratchHead.centerX, scratchHead.centerY, deltaAngle);
      scratchTail.centerX = headX + offsetX * 1f;
      scratchTail.centerY = headY + offsetY * 1f;
      scratchTail.layout(radius, scratchTail.centerX, scratchTail.centerY, deltaAngle);
      bodyParts.add(0, scratchTail);
      bodyParts.add(0, scratchHead);
      final int lastIndex = bodyParts.size() - 1;
      scratchHead = bodyParts.get(lastIndex);
      bodyParts.remove(lastIndex);
      final int tailIndex = bodyParts.size() - 1;
      scratchTail = bodyParts.get(tailIndex);
      bodyParts.remove(tailIndex);
    }
  }

  public int segmentCount() {
    return bodyParts.size() / GameConfig.partsPerSegment;
  }

  public void grow() {
    // Needs at least two parts; the step from the second-last to the last part is repeated.
    // Example: last parts at x=0 and x=1 give new parts at x=1,2,3,4,5, the first sharing the old
    // tail's position.
    BodyPart first = bodyParts.get(bodyParts.size() - 2);
    BodyPart second = bodyParts.get(bodyParts.size() - 1);
    float firstX = first.centerX;
    float firstY = first.centerY;
    float secondX = second.centerX;
    float secondY = second.centerY;
    float dx = secondX - firstX;
    float dy = secondY - firstY;
    for (int i = 0; i < GameConfig.partsPerSegment; i++) {
      BodyPart part = new BodyPart();
      part.centerX = secondX + dx * i;
      part.centerY = secondY + dy * i;
      part.layout(radius, part.centerX, part.centerY, first.angle);
      part.owner = owner;
      bodyParts.add(part);
    }
    pushColor();
    updateSize();
  }

  public void pushColor() {
    // Tags cycle through the skin's bodyCount; with 3 the segments get tags 0,1,2,0 and so on.
    colorIds.add(Skin.bodyTags[colorIndex]);
    advanceColor();
  }

  private void advanceColor() {
    colorIndex++;
    if (colorIndex >= colorCount) {
      colorIndex = 0;
    }
  }

  public void resetColors() {
    colorIds.clear();
    this.colorIndex = 0;
  }

  public void shrink() {
    // Needs at least five parts and one colour; colorIndex steps back so the next grow reuses the
    // removed colour.
    int lastIndex = bodyParts.size() - 1;
    for (int i = 0; i < GameConfig.partsPerSegment; i++) {
      bodyParts.remove(lastIndex - i);
    }
    colorIds.remove(colorIds.size() - 1);
    colorIndex--;
    if (colorIndex < 0) {
      colorIndex = colorCount - 1;
    }
    updateSize();
  }

  public void updateSize() {
    int score = owner.getScore();
    // Example: score 2600 gives minRadius plus half the span to maxRadius.
    float scaledRadius = this.minRadius + score * this.growthStep;
    this.radius = scaledRadius > this.maxRadius ? this.maxRadius : scaledRadius;
    if (!owner.isBot) {
      updateScale(score);
    }
  }

  public void restoreSavedBody() {
    bodyParts.clear();
    this.bodyParts.addAll(this.savedBody);
    updateSize();
  }

  // Zooms the view out as the player's score grows, down to half scale.
  private void updateScale(int score) {
    // 9.6153846e-05 is 1/10400, so the scale is 1.00057 at score 0 and is clamped to 0.5 from a
    // score of about 5206.
    float scaled = 1.00057F - score * 9.6153846e-05F;
    GameConfig.scale = (scaled < 0.5F) ? 0.5F : scaled;
  }

  public void fillVertices(float[] vertices, int offsetIndex) {
    int count = bodyParts.size();
    int partsPerSegment = GameConfig.partsPerSegment;
    float scale = GameConfig.scale;
    // Colours are read from the last backwards, matching the parts walked from the tail.
    int colorIndex = colorIds.size() - 1;
    // One quad per segment, from the tail segment down and stopping before index 0; 20 parts draw
    // parts 15, 10 and 5 and write 54 floats, so the array needs 18 floats per drawn segment.
    for (int i = count - partsPerSegment; i >= partsPerSegment; i -= partsPerSegment) {
      BodyPart part = bodyParts.get(i);
      float color = colorIds.get(colorIndex--);

      float x0 = part.corner0X * scale;
      float x1 = part.corner1X * scale;
      float x2 = part.corner2X * scale;
      float x3 = part.corner3X * scale;
      float y0 = part.corner0Y * scale;
      float y1 = part.corner1Y * scale;
      float y2 = part.corner2Y * scale;
      float y3 = part.corner3Y * scale;

      // Two triangles, corners 1-2-3 and 3-0-1, each vertex written as x, y, colour.
      vertices[offsetIndex] = x1;
      vertices[offsetIndex + 1] = y1;
      vertices[offsetIndex + 2] = color;
      vertices[offsetIndex + 3] = x2;
      vertices[offsetIndex + 4] = y2;
      vertices[offsetIndex + 5] = color;
      vertices[offsetIndex + 6] = x3;
      vertices[offsetIndex + 7] = y3;
      vertices[offsetIndex + 8] = color;
      vertices[offsetIndex + 9] = x3;
      vertices[offsetIndex + 10] = y3;
      vertices[offsetIndex + 11] = color;
      vertices[offsetIndex + 12] = x0;
      vertices[offsetIndex + 13] = y0;
      vertices[offsetIndex + 14] = color;
      vertices[offsetIndex + 15] = x1;
      vertices[offsetIndex + 16] = y1;
      vertices[offsetIndex + 17] = color;
      offsetIndex += 18;
    }
  }

  public void forEachSegment(SnakeGrid grid) {
    // Inserts the same sampled parts as fillVertices plus index 0 when the size is a multiple of
    // partsPerSegment; 20 parts insert 15, 10, 5 and 0.
    int i = bodyParts.size() - GameConfig.partsPerSegment;
    while (true) {
      if (i < 0) {
        break;
      }
      BodyPart bodyPart = this.bodyParts.get(i);
      grid.insert(bodyPart);
      i -= GameConfig.partsPerSegment;
    }
  }

  public void setSavedBody(ArrayList<BodyPart> otherBody) {
    savedBody.clear();
    this.savedBody.addAll(otherBody);
  }
}
