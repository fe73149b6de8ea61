/*
 * Runs, once per snake per tick, the checks of a snake's head against the arena walls, other
 * snakes' parts, food and wrecks, using the spatial grid so only the head's cell and its up to
 * eight neighbours are scanned. checkCollisions tests the walls first, then resets the
 * nearest-body and nearest-wreck records, scans the cells, and finally lets steerAway pick a bot's
 * heading from what the scan recorded. The head position, the current snake and those records are
 * fields shared by every helper, so the helpers only make sense inside a checkCollisions call.
 * Deaths go through resolveCollision, which honours respawn cooldowns, counts kills and reports to
 * the game listener.
 */
package com.ixsavex.game.snake.module.game.physics;

import com.ixsavex.game.snake.module.game.SnakeSurfaceView;
import com.ixsavex.game.snake.module.game.food.EffectRenderer;
import com.ixsavex.game.snake.module.game.food.Food;
import com.ixsavex.game.snake.module.game.food.FoodMesh;
import com.ixsavex.game.snake.module.game.render.DisplayUtils;
import com.ixsavex.game.snake.module.game.render.GeometryUtils;
import com.ixsavex.game.snake.module.game.render.ToastUtils;

import java.util.Random;

public class CollisionHandler {
  /**
   * The bounds span arenaWidthInScreens and arenaHeightInScreens view half-extents on each side of
   * the origin; with the configured 4, x runs from -4 to +4 view half-widths. SnakeManager also
   * reads them when placing respawns.
   */
  public static float minX = -GameConfig.arenaWidthInScreens * GeometryUtils.viewHalfWidth;
  public static float maxY = GameConfig.arenaHeightInScreens * GeometryUtils.viewHalfHeight;
  public static float maxX = GameConfig.arenaWidthInScreens * GeometryUtils.viewHalfWidth;
  public static float minY = -GameConfig.arenaHeightInScreens * GeometryUtils.viewHalfHeight;
  /**
   * Cell indices reached through the row below must stay under this value.
   */
  private static int MAX_CELLS = 255;
  /**
   * Added to the snake's radius to give the distance within which food and wrecks are eaten.
   */
  private static float safeMargin = FoodMesh.halfWidth * 6;
  /**
   * A bot chases a wreck only when it is closer than 40 dp, converted to GL units.
   */
  private static final float eatRadius = GeometryUtils.pixelToGl(DisplayUtils.dpToPx(40.0F));

  private Snake snake;
  private Random random = new Random();
  private float headX;
  private float headY;
  private SnakeGrid grid;
  private EffectRenderer events;
  private float foodEatDistance;
  private SnakeSurfaceView.GameListener listener;
  private float nearestX;
  private float nearestY;
  /**
   * 10000 is the "nothing seen" value; steerAway compares against it and against wall distances,
   * so it is reset before each scan.
   */
  private float nearestDistance = 10000;

  private float wreckX;
  private float wreckY;
  private float nearestWreckDistance = 10000;

  public CollisionHandler(SnakeGrid grid, EffectRenderer events, SnakeSurfaceView.GameListener listener) {
    this.grid = grid;
    this.events = events;
    this.listener = listener;
  }

  public void checkCollisions(Snake candidate) {
    if (!candidate.state.alive) {
      return;
    }
    this.snake = candidate;
    BodyPart head = this.snake.body.head();
    this.headX = head.centerX;
    this.headY = head.centerY;
    // A head outside the bounds dies in isInsideBounds and skips the grid scan and steering.
    if (isInsideBounds()) {
      this.foodEatDistance = this.snake.body.radius + safeMargin;
      // The grid is 16 cells wide, so the cells above and below are 16 indices away and the left
      // and right ones 1 away.
      int cell = SnakeGrid.indexOf(this.headX, this.headY);
      nearestDistance = 10000;
      nearestWreckDistance = 10000;
      checkCell(cell);
      checkCellAbove(cell);
      checkCellBelow(cell);
      // Example: cell 32 starts a row, so its left neighbour 31 would be the last cell of the row
      // above and is skipped.
      if (cell % 16 != 0) {
        checkCellLeft(cell);
      }
      // Likewise cell 47 ends a row, and 48 would be the first cell of the next row.
      if ((cell + 1) % 16 != 0) {
        checkCellRight(cell);
      }
      steerAway();
    }
  }

  private boolean isInsideBounds() {
    // The test shrinks the playfield by 0.6 of the body radius, so the head may overlap a wall a
    // little before it dies.
    float radius = this.snake.body.radius * .6F;
    if (headX >= minX + radius
        && headX <= maxX - radius
        && headY <= maxY - radius
        && headY >= minY + radius) {
      return true;
    }
    // A wall death passes a null killer, so no one is credited.
    resolveCollision(snake, null);
    // The shield does not protect against walls and is cleared.
    this.snake.shielded = false;
    return false;
  }

  /**
   * Nothing happens if either snake is still in its respawn cooldown. When another snake makes a
   * kill, the killer gains one kill.
   */
  private void resolveCollision(Snake dying, Snake killer) {
    if (dying.state.cooldown <= 0) {
      if (killer == null || killer.state.cooldown <= 0) {
        events.spawn(dying);
        dying.recycle();

        // A player death ends the game and credits no kill; only a bot's death gives the killer a
        // kill, and onKill fires only when that killer is the player.
        if (!dying.isBot) {
          listener.onGameResult(true);
        } else {
          if (killer != null) {
            killer.state.kills++;
            if (!killer.isBot) {
              listener.onKill();
            }
          }
        }
      }
    }
  }

  private void checkCellAbove(int cellIndex) {
    int leftAboveIndex = cellIndex - 16;
    if (leftAboveIndex >= 0) {
      checkCell(leftAboveIndex);
    }
  }

  private void checkCellBelow(int cellIndex) {
    int leftBelowIndex = cellIndex + 16;
    // Rows below must stay within MAX_CELLS.
    if (leftBelowIndex < MAX_CELLS) {
      checkCell(leftBelowIndex);
    }
  }

  private void checkCellLeft(int cellIndex) {
    int leftIndex = cellIndex - 1;
    // The left and right columns also check their own above and below cells, which covers the four
    // diagonal neighbours.
    checkCell(leftIndex);
    checkCellAbove(leftIndex);
    checkCellBelow(leftIndex);
  }

  private void checkCellRight(int cellIndex) {
    int rightIndex = cellIndex + 1;
    checkCell(rightIndex);
    checkCellAbove(rightIndex);
    checkCellBelow(rightIndex);
  }

  private void checkCell(int cellIndex) {
    // A collision resolved in an earlier cell may already have killed this snake, so the remaining
    // cells do nothing.
    if (!snake.state.alive) {
      return;
    }
    GridCell cell = grid.cells[cellIndex];
    BodyPart[] bodyParts = cell.bodies;
    int count = cell.bodyCount;
    for (int i = 0; i < count; i++) {
      BodyPart part = bodyParts[i];
      Snake part_own = part.owner;
      // A snake never collides with its own parts, and parts of dead snakes still in the cell are
      // ignored.
      if (part_own.equals(this.snake)
          || !part_own.state.alive) {
        continue;
      }
      float pointX = part.centerX;
      float pointY = part.centerY;
      float myDistance = (float) Math.sqrt((headX - pointX) * (headX - pointX)
          + (headY - pointY) * (headY - pointY));
      // Contact needs the centres closer than 80% of the summed radii; radii 0.1 and 0.2 give a
      // threshold of 0.24.
      float partRadius = (part_own.body.radius + this.snake.body.radius) * .8F;
      if (myDistance <= partRadius) {
        BodyPart otherHead = part_own.body.head();
        float otherHeadCenterX = otherHead.centerX;
        float otherHeadCenterY = otherHead.centerY;

        // Head-on collision: the snake whose head got closer to the other's neck loses.
        if (otherHeadCenterX == pointX &&
            otherHeadCenterY == pointY) {
          // distanceToNext is this head to the other snake's second part, distanceBetweenHeads is
          // the other head to this snake's second part; both bodies need at least two parts.
          BodyPart next = part_own.body.bodyParts.get(1);
          float nextX = next.centerX;
          float nextY = next.centerY;
          BodyPart otherNextNext = this.snake.body.bodyParts.get(1);
          float otherNextNextX = otherNextNext.centerX;
          float otherNextNextY = otherNextNext.centerY;

          float distanceToNext = (float) Math.sqrt((headX - nextX) * (headX - nextX)
              + (headY - nextY) * (headY - nextY));
          float distanceBetweenHeads = (float) Math.sqrt((otherHeadCenterX - otherNextNextX) * (otherHeadCenterX - otherNextNextX)
              + (otherHeadCenterY - otherNextNextY) * (otherHeadCenterY - otherNextNextY));
          // The shield works only once: it is cleared, and the other snake dies instead.
          if (distanceToNext < distanceBetweenHeads) {
            if (this.snake.shielded) {
              this.snake.shielded = false;
              resolveCollision(part_own, this.snake);
              ToastUtils.showToast("Note: shield is no longer valid.");
            } else {
              resolveCollision(this.snake, part_own);
            }
          } else if (distanceToNext > distanceBetweenHeads) {
            resolveCollision(part_own, this.snake);
          } else {
            // When the distances are equal and there is no shield, both snakes die.
            if (this.snake.shielded) {
              this.snake.shielded = false;
              resolveCollision(part_own, this.snake);
              ToastUtils.showToast("Note: shield is no longer valid.");
            } else {
              resolveCollision(this.snake, part_own);
              resolveCollision(part_own, this.snake);
            }
          }
        } else {
          // Hitting another snake's body rather than its head kills this snake, unless the
          // shield absorbs it.
          if (this.snake.shielded) {
            this.snake.shielded = false;
            resolveCollision(part_own, this.snake);
            ToastUtils.showToast("Note: shield is no longer valid.");
          } else {
            resolveCollision(this.snake, part_own);
          }
        }
        // After the first contact the rest of this cell's parts, food and wrecks are skipped for
        // this tick.
        return;
      } else {
        // Near misses are recorded only for bots and only for parts isHeadTouching accepts; the
        // stored gap is the distance minus the contact threshold, the room left before a
        // collision.
        if (this.snake.isBot) {
          if (this.snake.isHeadTouching(pointX, pointY)) {
            if (myDistance - partRadius < this.nearestDistance) {
              nearestDistance = myDistance - partRadius;
              nearestX = pointX;
              nearestY = pointY;
            }
          }
        }
      }
    }
    Food[] foods = cell.foods;
    int foodCount = cell.foodCount;
    for (int i = 0; i < foodCount; i++) {
      Food foodItem = foods[i];
      if (foodItem.isActive()) {
        float pointX = foodItem.x;
        float pointY = foodItem.y;
        float myDistance = (float) Math.sqrt((headX - pointX) * (headX - pointX)
            + (headY - pointY) * (headY - pointY));
        if (myDistance < foodEatDistance) {
          // An eaten item is moved 1.5 segments ahead along the heading and set to GROWING.
          foodItem.moveTo(headX + snake.heading.offsetX * GameConfig.partsPerSegment * 1.5F,
              headY + snake.heading.offsetY * GameConfig.partsPerSegment * 1.5F);
          foodItem.state = Food.GROWING;
          // Food grows the snake through tryGrowByTicks and wrecks through tryGrowByKill; both
          // notify onPlayerUpdate for any snake, bot or player.
          this.snake.tryGrowByTicks();
          this.listener.onPlayerUpdate(this.snake);
        }
      }
    }
    Food[] wrecks = cell.wrecks;
    int wreckCount = cell.wreckCount;
    for (int i = 0; i < wreckCount; i++) {
      Food wreckItem = wrecks[i];
      if (wreckItem.isActive()) {
        float pointX = wreckItem.x;
        float pointY = wreckItem.y;
        float myDistance = (float) Math.sqrt((headX - pointX) * (headX - pointX)
            + (headY - pointY) * (headY - pointY));
        if (myDistance < foodEatDistance) {
          // Same offset as for food: with partsPerSegment 5 the item lands 7.5 heading offsets
          // ahead of the head.
          wreckItem.moveTo(headX + snake.heading.offsetX * GameConfig.partsPerSegment * 1.5F,
              headY + snake.heading.offsetY * GameConfig.partsPerSegment * 1.5F);
          wreckItem.state = Food.GROWING;
          this.snake.tryGrowByKill();
          this.listener.onPlayerUpdate(this.snake);
        } else {
          // Uneaten wrecks are remembered as bot targets by plain distance, with no threshold
          // subtracted as for bodies.
          if (this.snake.isBot) {
            if (myDistance < this.nearestWreckDistance) {
              nearestWreckDistance = myDistance;
              wreckX = pointX;
              wreckY = pointY;
            }
          }
        }
      }
    }
  }

  private void steerAway() {
    // Only live bots are steered here.
    if (!snake.state.alive || !snake.isBot) {
      return;
    }
    // When no wreck was seen in any scanned cell, the bot's state is set back to normal.
    if (nearestWreckDistance == 10000) {
      snake.state.setNormal();
    }
    float distanceToLeft = headX - minX;
    float distanceToTop = maxY - headY;
    float distanceToRight = maxX - headX;
    float distanceToBottom = headY - minY;
    float minDistance = Math.min(Math.min(Math.min(distanceToLeft, distanceToRight), distanceToTop), distanceToBottom);
    // Example: radius 0.1 gives wall handling within 0.6 and body fleeing within 0.3.
    float slowingDistance = snake.body.radius * 6;
    float fleeDistance = snake.body.radius * 3;
    // Whichever threat is closer, a body or a wall, gets first say; then a wreck within eatRadius,
    // and wandering only when nothing else applies.
    if (nearestDistance < minDistance) {
      if (nearestDistance <= fleeDistance) {
        steerFromBody();
      } else {
        if (minDistance <= slowingDistance) {
          steerAlongEdge(minDistance, distanceToLeft, distanceToTop, distanceToRight, distanceToBottom);
        } else {
          if (nearestWreckDistance < eatRadius) {
            steerTowardFood();
          } else {
            wander();
          }
        }
      }
    } else {
      if (minDistance <= slowingDistance) {
        steerAlongEdge(minDistance, distanceToLeft, distanceToTop, distanceToRight, distanceToBottom);
      } else {
        if (nearestDistance <= fleeDistance) {
          steerFromBody();
        } else {
          if (nearestWreckDistance < eatRadius) {
            steerTowardFood();
          } else {
            wander();
          }
        }
      }
    }
  }

  /**
   * The direction runs from the nearest recorded part to the head, so the bot turns away from it,
   * in steer mode 1.
   */
  private void steerFromBody() {
    float dy = headY - nearestY;
    // Direction of the vector from the nearest recorded part to the head, measured from the +x
    // axis.
    float referencePoint = GeometryUtils.angleBetween(headX - nearestX, dy, 1f, 0);
    // A vector pointing below the x axis takes 2π minus that angle, placing it in the lower half
    // of the circle.
    float angle = (dy < 0
        ? (float) (Math.PI * 2 - referencePoint)
        : referencePoint);
    snake.heading.setTargetAngle(angle);
    snake.heading.steerMode = 1;
  }

  /**
   * A turn already under way in steer mode 2 keeps its target until it is reached. Otherwise the
   * bot heads away from the nearest wall: left gives 0, top 270°, right 180°, bottom 90°.
   */
  private void steerAlongEdge(float minDistance, float distanceToLeft, float distanceToTop, float distanceToRight, float distanceToBottom) {
    if (snake.heading.angle != snake.heading.targetAngle
        && snake.heading.steerMode == 2) {
      return;
    }
    float angle;
    // Ties between wall distances resolve in the order left, top, right, bottom.
    if (minDistance == distanceToLeft) {
      angle = 0;
    } else if (minDistance == distanceToTop) {
      angle = (float) Math.toRadians(270);
    } else if (minDistance == distanceToRight) {
      angle = (float) Math.toRadians(180);
    } else if (minDistance == distanceToBottom) {
      angle = (float) Math.toRadians(90);
    } else {
      angle = 0;
    }
    snake.heading.setTargetAngle(angle);
    snake.heading.steerMode = 2;
  }

  /**
   * Skips retargeting while already turning in steer mode 3 toward this same wreck.
   */
  private void steerTowardFood() {
    if (snake.heading.targetAngle != snake.heading.angle
        && snake.heading.steerMode == 3
        && snake.heading.targetX == wreckX
        && snake.heading.targetY == wreckY) {
      return;
    }
    // Points from the head to the wreck, mirrored for dy < 0 as in steerFromBody.
    float dy = wreckY - headY;
    float referencePoint = GeometryUtils.angleBetween(wreckX - headX, dy, 1f, 0);
    float angle = (dy < 0
        ? (float) (Math.PI * 2 - referencePoint)
        : referencePoint);
    snake.heading.setTargetAngle(angle);
    // Chasing a wreck also speeds the bot up; the stored target lets the next call see it is
    // already turning toward this wreck.
    snake.speedUp();
    snake.heading.steerMode = 3;
    snake.heading.targetX = wreckX;
    snake.heading.targetY = wreckY;
  }

  private void wander() {
    // Retargets on about one call in 100, to a random whole number of degrees from 0 to 359.
    if (random.nextInt(100) == 1) {
      float angleInRadians = (float) Math.toRadians(random.nextInt(360));
      snake.heading.setTargetAngle(angleInRadians);
    }
  }
}
