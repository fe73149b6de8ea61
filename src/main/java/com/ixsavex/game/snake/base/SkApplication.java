package com.ixsavex.game.snake.base;

import android.content.Context;

import com.c.a.b.a.g;
import com.c.a.b.d_2;
import com.c.a.b.e_2;
import com.ixsavex.game.snake.helper.device.StoragePaths;

public class SkApplication extends android.support.e.b_2 {
    private static SkApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is assigned before the setup calls, so getInstance already returns it
        // during them. Before onCreate it returns null.
        instance = this;

        StoragePaths.initPaths();
        initImageLoader(this);
    }

    public static SkApplication getInstance() {
        return instance;
    }

    private void initImageLoader(Context context) {
        e_2 config = new e_2.a_2(context)
            .b(3)
            .c(20)
            .a(3)
            .a(g.LIFO)
            .a();

        d_2.a().a(config);
    }

    public String translate(String var) {
        return "";
    }
}
