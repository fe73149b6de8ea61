/*
 * Reads the leading endless-mode and challenge-mode entries from the reply's data object and
 * passes both names and scores to a RankUpdate listener. An entry that is JSON null gives an empty
 * name and a score of 0.
 */
package com.ixsavex.game.snake.module.net.handler;

import com.google.gson.JsonObject;

/**
 * 排行榜的顶部信息
 */
public class RankEvents extends JsonResponseHandler
{
    RankUpdate listener;

    @Override
    public void handleSuccess(JsonObject object)
    {
        JsonObject data = object.get("data").getAsJsonObject();

        String endlessNickname = "";
        int endlessScore = 0;
        // A missing key makes get return null and throw, which the base class turns into
        // handleFailure with 数据异常; only an explicit null value gets the defaults.
        if (!data.get("endless_top_info").isJsonNull())
        {
            JsonObject endlessTopInfo = data.get("endless_top_info")
                    .getAsJsonObject();
            endlessNickname = endlessTopInfo.get("nickname").getAsString();
            endlessScore = endlessTopInfo.get("score").getAsInt();
        }

        String challengeNickname = "";
        int challengeScore = 0;
        if (!data.get("challenge_top_info").isJsonNull())
        {
            JsonObject challengeTopInfo = data.get("challenge_top_info")
                    .getAsJsonObject();
            challengeNickname = challengeTopInfo.get("nickname").getAsString();
            challengeScore = challengeTopInfo.get("score").getAsInt();
        }

        // listener is package-private and used without a null check, so it must be set before a
        // reply arrives.
        listener.onTopInfo(endlessNickname, endlessScore, challengeNickname,
                challengeScore);
    }

    @Override
    public void handleFailure(String message)
    {
        listener.onFailure(message);
    }

    public interface RankUpdate
    {

        /**
         * @param eName  无尽模式排名第一昵称
         * @param eScore 无尽模式排名第一分数
         * @param cName  挑战模式排名第一昵称
         * @param cScore 挑战模式排名第一分数
         */
        void onTopInfo(String eName, int eScore, String cName, int cScore);

        void onFailure(String message);
    }

}
