package com.ixsavex.game.snake.module.game.skin;

import android.util.SparseArray;

import com.ixsavex.game.snake.module.avatar.AvatarResources;
import com.ixsavex.game.snake.module.game.batch.MultiTextureBatch;

import java.util.Random;

/**
 * One Skin per skin id of the config (1 to the number of skin images). Each id always gets the same
 * instance, so EffectRenderer's groups are shared by the snakes of one skin.
 */
public class SkinRegistry {
    /**
     * With no stored choice, skin 16 counts as in use (SkinConfig.isSkinInUse).
     */
    private static final int DEFAULT_SKIN_ID = 16;

    private static final SparseArray<Skin> skins = new SparseArray<>();
    private static final Random random = new Random();

    static {
        int[] bodies = MultiTextureBatch.BODY_TEXTURES;
        for (int id = 1; id <= AvatarResources.avatarResIds.length; id++) {
            // Two body colours per skin; the head takes the first one and the tail the second.
            Integer[] colours = new Integer[]{bodies[id % bodies.length], bodies[(id + 3) % bodies.length]};
            skins.put(id, new Skin(id, colours[0], colours[1], colours, id % 13));
        }
    }

    /**
     * An unknown id (-1 when nothing is stored) gives the default skin.
     */
    public static Skin getSkin(int id) {
        Skin skin = skins.get(id);
        return skin != null ? skin : skins.get(DEFAULT_SKIN_ID);
    }

    public static Skin randomSkin() {
        return skins.valueAt(random.nextInt(skins.size()));
    }
}
