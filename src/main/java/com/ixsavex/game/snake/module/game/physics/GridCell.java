/*
 * Holds one collision-grid cell as three append-only buckets for body parts, food and wrecks. Each
 * count marks how many leading slots are in use; readers such as CollisionHandler ignore slots
 * past it.
 */
package com.ixsavex.game.snake.module.game.physics;

import android.util.Log;

import com.ixsavex.game.snake.module.game.food.Food;

public class GridCell {
  public BodyPart[] bodies = new BodyPart[300];
  public Food[] foods = new Food[50];
  public Food[] wrecks = new Food[50];
  public int foodCount = 0;
  public int wreckCount = 0;
  public int bodyCount = 0;

  public void addFood(Food food) {
    int initFoodCount = foods.length;
    // A full array is replaced by one 50 slots longer with the old entries copied, so a full
    // 50-slot array becomes 100; code must read the field again after adding rather than keep the
    // old array.
    if (this.foodCount >= initFoodCount) {
      int newFoodCount = initFoodCount + 50;
      Food[] newFoods = new Food[newFoodCount];
      System.arraycopy(foods, 0, newFoods, 0, initFoodCount);
      foods = newFoods;
      Log.i("999", "----->foodarray expand len=" + initFoodCount + " index=" + this.foodCount);
    }
    foods[this.foodCount] = food;
    this.foodCount++;
  }

  public void addWreck(Food food) {
    int initFoodCount = wrecks.length;
    if (this.wreckCount >= initFoodCount) {
      int newFoodCount = initFoodCount + 50;
      Food[] newWrecks = new Food[newFoodCount];
      System.arraycopy(wrecks, 0, newWrecks, 0, initFoodCount);
      wrecks = newWrecks;
      Log.i("999", "----->wreckArray expand len=" + initFoodCount + " index=" + this.wreckCount);
    }
    wrecks[this.wreckCount] = food;
    this.wreckCount++;
  }

  public void addBody(BodyPart item) {
    int initCount = this.bodies.length;
    if (this.bodyCount >= initCount) {
      // Bodies grow the same way in steps of 300 slots.
      int newBodyCount = initCount + 300;
      BodyPart[] newBodies = new BodyPart[newBodyCount];
      System.arraycopy(bodies, 0, newBodies, 0, initCount);
      bodies = newBodies;
      Log.i("999", "----->bodyarray expand len=" + initCount + " index=" + this.bodyCount);
    }
    bodies[this.bodyCount] = item;
    this.bodyCount++;
  }
}
