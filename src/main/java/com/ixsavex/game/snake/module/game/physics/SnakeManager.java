/*
 * Owns the snakes, advancing and drawing the live ones each frame, feeding their segments to the
 * collision grid and passing each snake to a CollisionHandler. updateRespawns drives each dead
 * snake through a cycle: it waits 100 calls, is marked dying and gets a RespawnTask on one
 * background thread, which builds a body into savedBody and then sets paused. The next call that
 * sees paused revives the snake with a 60 cooldown and restores that body. The task places the
 * respawn away from a snapshot of the player's body and head taken when it was scheduled.
 */
package com.ixsavex.game.snake.module.game.physics;

import com.ixsavex.game.snake.module.game.food.FoodRenderer;
import com.ixsavex.game.snake.module.game.render.DisplayUtils;
import com.ixsavex.game.snake.module.game.render.GeometryUtils;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SnakeManager {
  public ArrayList<Snake> snakes = new ArrayList<>();
  /**
   * One worker thread, so respawn tasks run one after another and share spawnArea in turn.
   */
  private ExecutorService executor = Executors.newSingleThreadExecutor();
  private SortedGrid spawnArea;
  private Random random = new Random();

  public SnakeManager(Snake player) {
    snakes.addAll(SnakeFactory.spawnSnakes(player));
  }

  public void reset(Snake player) {
    snakes.clear();
    snakes.addAll(SnakeFactory.spawnSnakes(player));
  }

  /**
   * Each alive snake is advanced, then drawn, then its segments go into the grid that collision
   * checks read. Dead snakes stay out of the grid.
   */
  public void draw(SnakeGrid grid, FoodRenderer food) {
    for (Snake snake : snakes) {
      if (snake.state.alive) {
        snake.update(food);
        snake.draw();
        snake.body.forEachSegment(grid);
      }
    }
  }

  public void visitSnakes(CollisionHandler visitor) {
    for (Snake snake : snakes) {
      // Dead snakes are passed too; checkCollisions returns at once for them.
      visitor.checkCollisions(snake);
    }
  }

  public void updateRespawns(Snake player) {
    int i = 0;
    for (int len = snakes.size(); i < len; i++) {
      Snake snake = snakes.get(i);
      SnakeState state = snake.state;
      if (state.alive) {
        continue;
      }
      // paused means a RespawnTask has finished; resolveCollision ignores collisions involving a
      // snake whose cooldown is above zero.
      if (state.paused) {
        state.alive = true;
        state.paused = false;
        state.dying = false;
        state.deathCounter = 0;
        state.cooldown = 60;
        snake.body.restoreSavedBody();
      } else {
        if (state.deathCounter < 100) {
          state.deathCounter++;
        } else if (!state.dying) {
          // dying keeps a second task from being scheduled while the first is pending.
          state.dying = true;
          scheduleRespawn(snake, player);
        }
      }
    }
  }

  private void scheduleRespawn(Snake snake, Snake player) {
    if (spawnArea == null) {
      spawnArea = new SortedGrid();
    }
    float playerX = player.body.head().centerX;
    float playerY = player.body.head().centerY;
    // The player's part list is copied so the task does not walk the live list; the parts
    // themselves are shared.
    ArrayList<BodyPart> otherBodies = new ArrayList<>();
    otherBodies.addAll(player.body.bodyParts);
    executor.submit(new RespawnTask(otherBodies, snake, playerX, playerY));
  }

  private int randomRespawnDelay() {
    // Three equally likely results: 30 to 50, 10 to 20, or exactly 5, passed to buildBody with the
    // spawn point.
    int i = random.nextInt(3);
    if (i == 0) {
      return 30 + random.nextInt(21);
    } else if (i == 1) {
      return 10 + random.nextInt(11);
    } else {
      return 5;
    }
  }

  class RespawnTask implements Runnable {
    final ArrayList<BodyPart> otherBodies;
    final Snake snake;
    final float headX;
    final float headY;
    float spawnX;
    float spawnY;
    float minDistance;
    float minVerticalGap;
    int attempts;

    RespawnTask(ArrayList<BodyPart> otherBodies, Snake snake, float headX, float headY) {
      this.otherBodies = otherBodies;
      this.snake = snake;
      this.headX = headX;
      this.headY = headY;
      this.minDistance = GeometryUtils.pixelToGl(DisplayUtils.dpToPx(100.0F));
      // minDistance converts 100 dp; minVerticalGap converts 200 raw pixels with no dp step.
      this.minVerticalGap = GeometryUtils.pixelToGl(200.0F);
      attempts = 0;
    }

    @Override
    public void run() {
      spawnArea.reset();
      spawnArea.insertAll(otherBodies);
      findSpawnPoint();
      // attempts is 1000 only when every retry failed; one more search in a freshly picked cell
      // follows, and its point is used either way.
      if (attempts >= 1000) {
        findSpawnPoint();
      }
      snake.body.setSavedBody(SnakeFactory.buildBody(
          snake, spawnX, spawnY, randomRespawnDelay()));
      // paused is set after savedBody so updateRespawns restores a finished body.
      snake.state.paused = true;
    }

    private void findSpawnPoint() {
      // The cell comes from spawnArea.indexInGrid with a random argument from 0 to 4, after the
      // player's parts were inserted.
      int index = spawnArea.indexInGrid(random.nextInt(5));
      float px = SortedGrid.cellX(index);
      float py = SortedGrid.cellY(index);
      // Offsets are drawn in thousandths of a cell: a cell 0.5 wide gives x offsets 0.000 to
      // 0.499, right of the cell's x and below its y.
      int widthInMilli = (int) (1000 * SortedGrid.cellWidth);
      int heightInMilli = (int) (1000 * SortedGrid.cellHeight);
      spawnX = px + random.nextInt(widthInMilli) * 1f / 1000;
      spawnY = py - random.nextInt(heightInMilli) * 1f / 1000;
      float minX = CollisionHandler.minX;
      float maxX = CollisionHandler.maxX;
      float maxY = CollisionHandler.maxY;
      float minY = CollisionHandler.minY;
      attempts = 0;
      float myDistance = (float) Math.sqrt((headX - spawnX) * (headX - spawnX)
          + (headY - spawnY) * (headY - spawnY));
      while (attempts < 1000) {
        // A point is rejected within minDistance of the player's head, within minVerticalGap of it
        // vertically, or within 50 dp of an arena edge; retries stay in the same cell.
        if (myDistance < minDistance
            || Math.abs(spawnY - headY) < minVerticalGap
            || isTooCloseToEdge(minX, maxX, maxY, minY)) {
          spawnX = px + random.nextInt(widthInMilli) * 1f / 1000;
          spawnY = py - random.nextInt(heightInMilli) * 1f / 1000;
          myDistance = (float) Math.sqrt((headX - spawnX) * (headX - spawnX)
              + (headY - spawnY) * (headY - spawnY));
        } else {
          break;
        }
        attempts++;
      }
    }

    private boolean isTooCloseToEdge(float minX, float maxX, float maxY, float minY) {
      int dp50 = DisplayUtils.dpToPx(50.0F);
      float margin = GeometryUtils.pixelToGl(dp50);
      return spawnX < minX + margin
          || spawnX > maxX - margin
          || spawnY > maxY - margin
          || spawnY < minY + margin;
    }
  }
}
