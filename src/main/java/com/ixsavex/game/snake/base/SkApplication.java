/*
 * Application subclass that, at process start, stores itself as the static instance, then sets up
 * storage paths, the universal image loader and Paper before any activity can use them.
 */
package com.ixsavex.game.snake.base;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ixsavex.game.snake.helper.device.StoragePaths;

import io.paperdb.Paper;

public class SkApplication extends android.support.multidex.MultiDexApplication {
    private static SkApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment has run.
        instance = this;

        StoragePaths.initPaths();
        initImageLoader(this);
        // RankView reads and writes its cached boards through Paper.
        Paper.init(this);
    }

    public static SkApplication getInstance() {
        return instance;
    }

    private void initImageLoader(Context context) {
        // Three low-priority loader threads, a memory cache capped at 20 percent of available app
        // memory, and LIFO order so the most recently queued loads run first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .threadPriority(3)
            .memoryCacheSizePercentage(20)
            .threadPoolSize(3)
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .build();

        ImageLoader.getInstance().init(config);
    }

    public String translate(String var) {
        return "";
    }
}
