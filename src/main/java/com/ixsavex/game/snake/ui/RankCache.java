/*
 * Holds a single lazily created RankData, filled at creation from the rank.a file read through
 * FileStorage and parsed by RankJsonParser. getInstance builds the instance on its first call, so
 * the file is read only when the instance is first created.
 */
package com.ixsavex.game.snake.ui;

import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.ixsavex.game.snake.module.avatar.FileStorage;
import com.ixsavex.game.snake.module.net.handler.RankEvents;
import com.ixsavex.game.snake.module.net.handler.RankJsonParser;
import com.ixsavex.game.snake.module.net.handler.RankJsonParser.RankData;

public class RankCache {

    private static RankCache instance;

    /**
     * Starts as an empty RankData, so it is non-null even when loading fails.
     */
    private RankData rankData;

    private RankCache() {
        rankData = new RankData();
        loadFromCache();
    }

    public static RankCache getInstance() {
        if (instance == null) {
            instance = new RankCache();
        }
        return instance;
    }


    /**
     * An empty file or any exception, malformed JSON included, keeps the empty RankData. Only a
     * successful onRankLists replaces it.
     */
    private void loadFromCache() {
        try {
            String json = FileStorage.readFile("rank.a");
            if(!TextUtils.isEmpty(json)) {
                RankJsonParser.parseRankLists(new JsonParser().parse(json).getAsJsonObject(), new RankJsonParser.RankParseListener() {

                    @Override
                    public void onRankLists(RankData result, String id) {
                        // The id argument is not used. Only the parsed lists are kept.
                        rankData = result;
                    }

                    @Override
                    public void onFailure(String err) {

                    }
                });
            }
        } catch (Exception e) {

        }

    }


    public void onRankChanged(RankEvents.RankUpdate update) {

    }



}
