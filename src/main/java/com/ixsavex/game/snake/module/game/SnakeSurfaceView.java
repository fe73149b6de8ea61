/*
 * Runs the snake game on an OpenGL ES 2 surface rendered continuously. The inner GameRenderer
 * builds the player, bots, collision grid, food and effects when the surface is first sized, and
 * each frame moves the player, points a clamped camera at it, draws everything, refills the grid
 * and checks collisions. Touch moves measured against the RouletteView steer the player, and a
 * GameListener passes length, kills and results to the GameInfoView. Mode 2 adds a five-minute
 * java.util.Timer countdown that ends the round as a loss. restartGame and prepareRevive only set
 * flags, and the render thread performs the reset on its next frame.
 */
package com.ixsavex.game.snake.module.game;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ixsavex.game.snake.helper.prefs.GamePrefs;
import com.ixsavex.game.snake.module.avatar.SoundManager;
import com.ixsavex.game.snake.module.game.background.MapRect;
import com.ixsavex.game.snake.module.game.food.EffectRenderer;
import com.ixsavex.game.snake.module.game.food.FoodRenderer;
import com.ixsavex.game.snake.module.game.physics.CollisionHandler;
import com.ixsavex.game.snake.module.game.physics.Snake;
import com.ixsavex.game.snake.module.game.physics.SnakeFactory;
import com.ixsavex.game.snake.module.game.physics.SnakeGrid;
import com.ixsavex.game.snake.module.game.physics.SnakeManager;
import com.ixsavex.game.snake.module.game.physics.GameConfig;
import com.ixsavex.game.snake.module.game.render.DisplayUtils;
import com.ixsavex.game.snake.module.game.render.GeometryUtils;
import com.ixsavex.game.snake.module.game.render.MatrixHelper;
import com.ixsavex.game.snake.module.game.render.ShaderUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SnakeSurfaceView extends GLSurfaceView {
    private Context context;
    private SnakeManager world;
    private SnakeGrid grid;
    private FoodRenderer spriteRenderer;
    private EffectRenderer effects;
    CollisionHandler collisionHandler;
    private GameListener listener;
    /**
     * Holds the player first, then the manager's snakes; rebuilt on every init and reset and
     * handed to onEntitiesUpdated.
     */
    private ArrayList<Snake> entities = new ArrayList<>();
    private Snake player;
    /**
     * Set from the listener when a result arrives and cleared on the render thread when a reset
     * runs; while set, each frame recycles a still-alive player.
     */
    private boolean gameEnded = false;
    private GameInfoView gameInfoView;
    /**
     * Camera-tracking point, advanced each frame by the heading offsets times the player's mode
     * rather than read back from the body.
     */
    float playerX = 0;
    float playerY = 0;
    GameRenderer renderer;
    RouletteView rouletteView;
    int touchSlop;
    /**
     * Arena bounds and camera margins in GL units, recomputed at the start of every frame and read
     * by clampX and clampY.
     */
    private float minX;
    private float maxY;
    private float maxX;
    private float minY;
    private float screenWidth;
    private float screenHeight;
    private float marginX;
    private float marginY;
    MapRect backgroundRenderer;
    
    // 游戏模式
    private int gameType;
    // 模式2：5分钟倒计时（秒）
    int countdown;
    private Timer timer;
    /**
     * While true, the timer keeps refreshing the display but stops taking seconds off.
     */
    private boolean countdownPaused = false;
    /**
     * A revive restarts with the dying snake's segment count; reviveLength goes back to 5 once
     * used.
     */
    private boolean revivePending = false;
    private int reviveLength = 5;

    public SnakeSurfaceView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SnakeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        // The client version has to be set before setRenderer for GLSurfaceView to create an ES 2
        // context.
        setEGLContextClientVersion(2);
        renderer = new GameRenderer();
        setRenderer(renderer);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        // This GameConfig is the physics one imported above; the mode setting comes from the
        // module's own GameConfig, named in full below.
        GameConfig.scale = 1;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        listener = new GameListener() {
            @Override
            public void onGameResult(boolean success) {
                SnakeSurfaceView.this.gameInfoView.showResult(SnakeSurfaceView.this.gameType, success);
                // After a result the countdown stops decreasing, and the next frames recycle the
                // player while it is still alive.
                gameEnded = true;
                pauseCountdown();
                SoundManager.getInstance().playEndAndRelease();
            }

            @Override
            public void onPlayerUpdate(Snake player) {
                if (!player.isBot)
                    gameInfoView.setLength(player.getScore());
            }

            @Override
            public void onKill() {
                gameInfoView.setKills(SnakeSurfaceView.this.player.state.kills);
                SoundManager.getInstance().playKilling();
            }
            @Override
            public void onEntitiesUpdated(ArrayList<Snake> entities) {

            }
        };
        // 初始化游戏模式
        gameType = com.ixsavex.game.snake.module.game.GameConfig.getGameType();
        // At construction gameInfoView is still null, so only the timer starts; the countdown text
        // appears once ticks find the view.
        startGame();
    }

    /**
     * 根据当前模式启动倒计时，只有模式2启用
     */
    private void startGame() {
        // Stopping first keeps a restart from leaving two timers running, and the count restarts
        // at 300 seconds.
        if (gameType == 2) {
            stopTimer();
            countdown = 5 * 60;
            if (gameInfoView!=null) {
                gameInfoView.setCountdown("");
            }
            startTimer();
        } else if (gameInfoView!=null) {
            gameInfoView.setCountdown("");
        }
    }

    private void startTimer() {
        countdownPaused = false;
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // At zero the timer is cancelled before the loss is reported, so onGameResult
                // fires once; the current tick still shows "00:00". With no gameInfoView the loss
                // is not reported.
                if (countdown <= 0) {
                    // 倒计时结束，按失败结算
                    countdown = 0;
                    if (gameInfoView!=null) {
                        stopTimer();
                        listener.onGameResult(false);
                    }
                }
                String str = com.ixsavex.game.snake.module.game.GameConfig.formatTime(countdown);
                if (gameInfoView!=null) {
                    gameInfoView.setCountdown(str);
                }
                // Displaying before decrementing means the tick at 1 s shows "05:00", the tick at
                // 300 s shows "00:01" and the tick at 301 s reports the loss.
                if (!countdownPaused) {
                    countdown--;
                }
            }
        };
        // Ticks run on the Timer's own thread; the gameInfoView setters post to the UI thread.
        timer.schedule(task, 1000, 1000);
    }

    public void stopTimer() {
        try {
            if (timer!=null) {
                timer.cancel();
                // A cancelled java.util.Timer cannot be scheduled again, so the field is cleared
                // and startTimer makes a new one.
                timer = null;
            }
        }catch (Exception e){

        }
    }

    private void pauseCountdown() {
        countdownPaused = true;
    }


    public void setRouletteView(RouletteView rouletteView) {
        this.rouletteView = rouletteView;
    }

    public void setGameInfoView(GameInfoView gameInfoView) {
        this.gameInfoView = gameInfoView;
        // The rank view is loaded for the mode read at construction.
        gameInfoView.rankView.loadRank(gameType);
    }

    class GameRenderer implements Renderer {
        boolean resetRequested = false;
        int frameCounter = 0;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0.4784f, 0.5450f, 0.6000f, 0.0f);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glDisable(GLES20.GL_DITHER);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glFrontFace(GLES20.GL_CCW);
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);
            // Clearing the player makes the next onSurfaceChanged rebuild every entity and
            // renderer for the new surface.
            player = null;
            Log.i("999","----->SnakeSurfaceView onSurfaceCreated");
            ShaderUtils.checkGlError("SnakeSurfaceView onSurfaceCreated");
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Half height is fixed at 1 and half width is the aspect ratio, so a 1920 by 1080
            // surface spans about ±1.78 by ±1.
            GeometryUtils.viewHalfWidth = 1.0f * width/height;
            GeometryUtils.aspectRatio = GeometryUtils.viewHalfWidth;
            GeometryUtils.viewHalfHeight = 1;
            GLES20.glViewport(0, 0, width, height);
            MatrixHelper.setProjection(-GeometryUtils.viewHalfWidth, GeometryUtils.viewHalfWidth,
                    -GeometryUtils.viewHalfHeight, GeometryUtils.viewHalfHeight, 1, 100);
            MatrixHelper.setCamera(0.0f, 0.0f, 20f, 0,0,0f,0,1,0);
            MatrixHelper.initRotationMatrix();
            Log.i("999","----->SnakeSurfaceView onSurfaceChanged");
            ShaderUtils.checkGlError("SnakeSurfaceView onSurfaceChanged");
            if(player == null) {
                Log.i("999","before initEntity");
                ShaderUtils.checkGlError("before initEntity");
                initEntities();
                Log.i("999","after initEntity");
                ShaderUtils.checkGlError("after initEntity");
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // The arena spans arenaWidthInScreens and arenaHeightInScreens times the view's
            // half-extents on each side of the origin.
            minX = -GameConfig.arenaWidthInScreens*GeometryUtils.viewHalfWidth;
            maxY = GameConfig.arenaHeightInScreens*GeometryUtils.viewHalfHeight;
            maxX = GameConfig.arenaWidthInScreens*GeometryUtils.viewHalfWidth;
            minY = -GameConfig.arenaHeightInScreens*GeometryUtils.viewHalfHeight;

            screenWidth = GeometryUtils.pixelToGl(DisplayUtils.getScreenWidth());
            screenHeight = GeometryUtils.pixelToGl(DisplayUtils.getScreenHeight());
            float snakeSize = GeometryUtils.pixelToGl(200);
            // Margins are half of the screen size minus 200 px, both in GL units, so the clamped
            // camera stops before the arena edge.
            marginX = (screenWidth-snakeSize)/2;
            marginY = (screenHeight-snakeSize)/2;

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            if (gameEnded && player.state.alive) {
                player.recycle();
            }

            // Resets requested from the UI thread run here, so entities and renderers are only
            // rebuilt on the GL thread.
            if (resetRequested) {
                gameEnded = false;
                resetRequested = false;
                resetEntities();
            }

            // The grid is emptied and refilled each frame: food, effects and the player's segments
            // are inserted after drawing, and collisions are checked only after that.
            grid.reset();

            player.update(spriteRenderer);
            playerX += player.heading.offsetX*player.state.mode;
            playerY += player.heading.offsetY*player.state.mode;

            float x = clampX(playerX);
            float y = clampY(playerY);

            // Eye and target share the clamped x and y, scaled by GameConfig.scale, so the view
            // looks straight down the z axis.
            MatrixHelper.setCamera(x*GameConfig.scale, y*GameConfig.scale, 20f,
                    x*GameConfig.scale, y*GameConfig.scale, 0,
                    0, 1, 0);
            backgroundRenderer.draw();
            spriteRenderer.draw();
            effects.drawAll();
            world.updateRespawns(player);
            world.draw(grid, spriteRenderer);
            player.draw();
            spriteRenderer.insertIntoGrid();
            effects.insertAllIntoGrid();
            player.body.forEachSegment(grid);
            collisionHandler.checkCollisions(player);
            world.visitSnakes(collisionHandler);

            // 绘制完成
            frameCounter++;
            if (frameCounter>=60) {
                frameCounter = 0;
                // 每60帧回调一次 实体列表更新事件
                listener.onEntitiesUpdated(entities);
            }
        }

        //把镜头坐标限制在地图范围内
        private float clampX(float x) {
            // For example, with minX -4 and marginX 0.5, x = -5 becomes -3.5; values inside the
            // range pass through unchanged.
            if (x<minX+marginX) {
                x = minX+marginX;
            } else if (x>maxX-marginX) {
                x = maxX-marginX;
            }
            return x;
        }

        private float clampY(float y) {
            if (y>maxY-marginY) {
                y = maxY-marginY;
            } else if (y<minY+marginY) {
                y = minY+marginY;
            }
            return y;
        }

        /**
         * Reads gameInfoView without a null check, so setGameInfoView must be called before the
         * surface is first sized.
         */
        private void initEntities() {

            int initLength = 5;
            String playerName = GamePrefs.getInstance().getString(
                    "name", "snake");
            player = SnakeFactory.createSnake(playerName, initLength);

            world = new SnakeManager(player);
            entities.clear();
            entities.add(player);
            entities.addAll(world.snakes);
            grid = new SnakeGrid();
            backgroundRenderer = new MapRect(context);
            spriteRenderer = new FoodRenderer(context, grid);
            effects = new EffectRenderer(grid);
            collisionHandler = new CollisionHandler(grid, effects, listener);
            playerX = player.body.head().centerX;
            playerY = player.body.head().centerY;

            frameCounter = 0;
            listener.onPlayerUpdate(player);
            // The new snake's kill count shows, with no kill sound.
            gameInfoView.setKills(player.state.kills);
            listener.onEntitiesUpdated(entities);

        }

        /**
         * Keeps the manager, grid and renderers, replacing only the player; if no player was ever
         * built, it falls back to a full initEntities.
         */
        private void resetEntities() {
            if(player == null) {
                initEntities();
                return;
            }

            int startLength;
            // For example, prepareRevive with a 40-segment snake gives a new snake of 40, after
            // which later resets start at 5 again.
            if (revivePending) {
                startLength = reviveLength;
                revivePending = false;
                reviveLength = 5;
            } else {
                startLength = 5;
            }

            String playerName = GamePrefs.getInstance().getString(
                    "name", "snake");
            
            player = SnakeFactory.createSnake(playerName, startLength);
            
            world.reset(player);
            entities.clear();
            entities.add(player);
            entities.addAll(world.snakes);

            // Food is scattered anew and all effects are switched off, so nothing from the last
            // round remains.
            spriteRenderer.scatter();
            effects.deactivateAll();
            playerX = player.body.head().centerX;
            playerY = player.body.head().centerY;
            frameCounter = 0;
            listener.onPlayerUpdate(player);
            // The new snake's kill count shows, with no kill sound.
            gameInfoView.setKills(player.state.kills);
            listener.onEntitiesUpdated(entities);
        }
    }

    public void speedUp() {
        // Both speed methods do nothing before the render thread has built a player.
        if (player!=null) {
            player.speedUp();
        }
    }

    public void resetSpeed() {
        if (player!=null) {
            player.state.setNormal();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (rouletteView!=null) {
                    float dx = x-rouletteView.getCenterX();
                    // The y offset is flipped to point up and measured from the screen bottom,
                    // matching the joystick centre as given by getCenterY.
                    float dy = DisplayUtils.getScreenHeight()-y-rouletteView.getCenterY();
                    float radius = (float)Math.sqrt(dx*dx+dy*dy);
                    float radian = GeometryUtils.angleBetween(dx, dy, 1, 0);
                    // For touches below the centre the angle is replaced by 2π minus it, giving a
                    // counterclockwise angle from +x; a touch straight to the right gives 0.
                    if (dy<0) {
                        radian = (float)(2*Math.PI-radian);
                    }
                    if (player !=null)
                        player.heading.setTargetAngle(radian);
                    rouletteView.moveControl(radius,radian);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rouletteView!=null) {
                    // Releasing recentres the knob but leaves the heading as it was.
                    rouletteView.moveControl(0,0);
                }
                break;
        }
        // Every event is consumed, so later moves keep arriving.
        return true;
    }


    public void restartGame() {
        // Clearing revivePending makes a full restart begin at length 5.
        revivePending = false;
        renderer.resetRequested = true;
        GameConfig.scale = 1;
        // 重新开始本次游戏，按模式重置倒计时
        startGame();
    }

    /**
     * The current segment count is kept for the revived snake, and the countdown resumes from
     * where it paused rather than restarting.
     */
    public void prepareRevive() {
        revivePending = true;
        if (player != null) {
            reviveLength = player.body.segmentCount();
        }
        countdownPaused = false;
        renderer.resetRequested = true;
    }

    public boolean isGameEnded() {
        return gameEnded;
    }

    public void setShield(boolean shield) {
        // Needs a built player; before the first surface size is known, player is null.
        player.shielded = shield;
    }

    public boolean getShieldStatus(){
        return player.shielded;
    }

    public interface GameListener {
        public void onKill();
        public void onGameResult(boolean success);
        public void onPlayerUpdate(Snake player);
        public void onEntitiesUpdated(ArrayList<Snake> entities);
    }
}
