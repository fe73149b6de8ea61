/*
 * Parses the four leaderboard arrays in a reply's data object into ScoreInfo lists and hands them,
 * with the reply as JSON text, to a RankParseListener. The handler runs parseRankLists on each
 * successful reply. Because the method is static, it can also parse a JsonObject obtained
 * elsewhere; its exceptions then reach that caller instead of becoming handleFailure.
 */
package com.ixsavex.game.snake.module.net.handler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsavex.game.snake.module.net.entity.ScoreInfo;

import java.util.ArrayList;

/**
 * 解析排行榜数据
 */
public class RankJsonParser extends JsonResponseHandler {
    /**
     * The lists start empty so that a RankData made elsewhere has no null lists; parseRankLists
     * replaces all four.
     */
    public static class RankData {
        public ArrayList<ScoreInfo> killTopList = new ArrayList<ScoreInfo>();
        public ArrayList<ScoreInfo> lengthTopList = new ArrayList<ScoreInfo>();
        public ArrayList<ScoreInfo> challengeKillTopList = new ArrayList<ScoreInfo>();
        public ArrayList<ScoreInfo> challengeLengthTopList = new ArrayList<ScoreInfo>();
    }

    public static void parseRankLists(JsonObject object,
                                      RankParseListener listener) {
        JsonObject data = object.get("data").getAsJsonObject();

        // All four keys must hold arrays; a missing key or a JSON null throws before the listener
        // is called.
        JsonArray killArray = data.get("kill_top_list").getAsJsonArray();
        JsonArray lengthArray = data.get("length_top_list").getAsJsonArray();
        JsonArray challengeKillArray = data.get("challenge_kill_top_list")
                .getAsJsonArray();
        JsonArray challengeLengthArray = data.get("challenge_length_top_list")
                .getAsJsonArray();

        Gson gson = new Gson();
        ArrayList<ScoreInfo> kill = new ArrayList<ScoreInfo>();
        ArrayList<ScoreInfo> length = new ArrayList<ScoreInfo>();
        ArrayList<ScoreInfo> challengeKill = new ArrayList<ScoreInfo>();
        ArrayList<ScoreInfo> challengeLength = new ArrayList<ScoreInfo>();
        // Each list keeps the server's element order, and an empty array gives an empty list.
        for (JsonElement element : killArray) {
            ScoreInfo info = gson.fromJson(element, ScoreInfo.class);
            kill.add(info);
        }
        for (JsonElement element : lengthArray) {
            ScoreInfo info = gson.fromJson(element, ScoreInfo.class);
            length.add(info);
        }
        for (JsonElement element : challengeKillArray) {
            ScoreInfo info = gson.fromJson(element, ScoreInfo.class);
            challengeKill.add(info);
        }
        for (JsonElement element : challengeLengthArray) {
            ScoreInfo info = gson.fromJson(element, ScoreInfo.class);
            challengeLength.add(info);
        }

        RankData rankData = new RankData();
        rankData.killTopList = kill;
        rankData.lengthTopList = length;
        rankData.challengeKillTopList = challengeKill;
        rankData.challengeLengthTopList = challengeLength;

        // The string is the whole reply, including code, not just data.
        listener.onRankLists(rankData, object.toString());
    }

    private RankParseListener listener;

    /**
     * The listener given here serves both success and failure.
     */
    public RankJsonParser(RankParseListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleSuccess(JsonObject object) {
        parseRankLists(object, listener);
    }

    @Override
    public void handleFailure(String message) {
        // The listener has no null check, unlike NetCallbacks: it is the one given to the
        // constructor.
        listener.onFailure(message);
    }

    public interface RankParseListener {

        void onFailure(String message);

        void onRankLists(RankData rankData, String json);

    }
}
