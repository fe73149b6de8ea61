/*
 * A process-wide singleton that keeps the ids of the skins the player owns and stores their raw
 * JSON under the key "skin.a" through JsonStorage. The first call to getInstance builds the
 * instance, whose constructor parses the stored JSON into the id list. requestSkins fetches a
 * fresh list through GameApi, saves the JSON, replaces the ids and hands the matching skin configs
 * to the caller. getOwnedSkins turns the ids into SkinConfig entries by matching them against
 * ConfigManager's skin list.
 */
package com.ixsavex.game.snake.module.home.skin;

import com.ixsavex.game.snake.base.JsonStorage;
import com.ixsavex.game.snake.helper.config.ConfigManager;
import com.ixsavex.game.snake.helper.config.SkinConfig;
import com.ixsavex.game.snake.module.net.GameApi;
import com.ixsavex.game.snake.module.net.handler.SkinCallbacks;

import java.util.ArrayList;
import java.util.Iterator;

public class SkinManager
extends JsonStorage {
    /**
     * The list is replaced in place with clear plus addAll and never reassigned, so anyone holding
     * this reference sees each update.
     */
    public ArrayList<Integer> skinIds = new ArrayList<>();

    private SkinManager() {
        fetchSkinIds();
    }

    public static SkinManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setSkinIds(ArrayList<Integer> ids) {
        skinIds.clear();
        skinIds.addAll(ids);
    }

    public void requestSkins(SkinCallback callback) {
        GameApi.fetchSkins(new SkinListCallback(callback));
    }

    /**
     * The result follows the order of skinIds and takes the first config whose skin_id matches.
     * Ids with no config are dropped, and a repeated id adds its skin twice. Example: ids [3, 7]
     * against configs with ids 7 and 5 gives just the skin with id 7.
     */
    public ArrayList<SkinConfig> getOwnedSkins() {
        ArrayList<SkinConfig> ownedSkins = new ArrayList<SkinConfig>();
        ArrayList<SkinConfig> infos = ConfigManager.getInstance().getSkinInfos();
        Iterator<Integer> idIterator = skinIds.iterator();
        while (idIterator.hasNext()) {
            int skinId = idIterator.next();
            Iterator<SkinConfig> skinIterator = infos.iterator();
            while (skinIterator.hasNext()) {
                SkinConfig skin = skinIterator.next();
                if (skin.skin_id != skinId) continue;
                ownedSkins.add(skin);
                break;
            }
        }
        return ownedSkins;
    }

    public void fetchSkinIds() {
        // A failure is ignored, so the id list stays empty when nothing usable is stored.
        SkinCallbacks.parseSkinList(loadJsonObject(), new SkinCallbacks.SkinsCallback(){

            @Override
            public void onSkinList(String json, ArrayList<Integer> ids) {
                skinIds.clear();
                SkinManager.this.skinIds.addAll(ids);
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    @Override
    public String getStorageKey() {
        return "skin.a";
    }

    class SkinListCallback
    implements SkinCallbacks.SkinsCallback {
        final SkinCallback callback;

        SkinListCallback(SkinCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSkinList(String json, ArrayList<Integer> ids) {
            // The raw JSON is saved before the ids are replaced, so the next fetchSkinIds at
            // construction restores this list.
            saveString(json);
            skinIds.clear();
            skinIds.addAll(ids);
            if (this.callback != null) {
                this.callback.onLoaded(getOwnedSkins());
            }
        }

        @Override
        public void onFailure(String message) {
            if (this.callback != null) {
                this.callback.onError(message);
            }
        }
    }

    /**
     * The instance is created when getInstance first touches this holder, and JVM class
     * initialization runs that creation only once.
     */
    private static class SingletonHolder {
        private static final SkinManager INSTANCE = new SkinManager();

        private SingletonHolder() {
        }
    }

    public static interface SkinCallback {
        public void onLoaded(ArrayList<SkinConfig> skins);

        public void onError(String message);
    }

}
