package com.ixsavex.game.snake.module.avatar;

import snake.io.slither.R;

/**
 * Local images and skin groups. avatarResIds are the skin images: "/skin/N.png" is entry N - 1.
 * headResIds are the profile heads: "avatar_K.png" is entry K. The skin groups are the config's
 * skin ids (GameApi.fetchConfig): the free ones, then those costing 10000 to 50000, one group per
 * 10000 band of score.
 */
public class AvatarResources {
    public static int[] avatarResIds = new int[]{
            R.drawable.skin_1, R.drawable.skin_2, R.drawable.skin_3, R.drawable.skin_4, R.drawable.skin_5,
            R.drawable.skin_6, R.drawable.skin_7, R.drawable.skin_8, R.drawable.skin_9, R.drawable.skin_10,
            R.drawable.skin_11, R.drawable.skin_12, R.drawable.skin_13, R.drawable.skin_14, R.drawable.skin_15,
            R.drawable.skin_16, R.drawable.skin_17, R.drawable.skin_18,
    };

    public static int[] headResIds = new int[]{
            R.drawable.avatar_0, R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3, R.drawable.avatar_4,
            R.drawable.avatar_5, R.drawable.avatar_6, R.drawable.avatar_7, R.drawable.avatar_8, R.drawable.avatar_9,
            R.drawable.avatar_10, R.drawable.avatar_11, R.drawable.avatar_12, R.drawable.avatar_13, R.drawable.avatar_14,
            R.drawable.avatar_15, R.drawable.avatar_16,
    };

    public static Integer[] defaultSkins = new Integer[]{17, 16, 10};
    public static Integer[] level1Skins = new Integer[]{18, 13, 6};
    public static Integer[] level2Skins = new Integer[]{9, 7, 4};
    public static Integer[] level3Skins = new Integer[]{14, 1, 15};
    public static Integer[] level4Skins = new Integer[]{11, 12, 2};
    public static Integer[] level5Skins = new Integer[]{8, 3, 5};
}
