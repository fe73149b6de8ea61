/*
 * Shows a ranking list of at most ten rows under a header with one top player's name and score.
 * loadRank hands RankCache a RankCallback bound to the requested type. The callback writes the
 * all-time top entry when the type is 1, and today's entry for any other type. The list reads
 * rankItems through RankAdapter: index order sets the displayed rank, the first three rows get
 * medal backgrounds and the player's own rows are drawn in red. RankComparator orders Snake
 * objects by score, highest first.
 */
package com.ixsavex.game.snake.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsavex.game.snake.module.game.physics.Snake;
import com.ixsavex.game.snake.module.net.handler.RankEvents;

import java.util.ArrayList;
import java.util.Comparator;

import snake.io.slither.R;

public class GameRankView extends LinearLayout{
    private Context context;
    private ListView listView;
    private TextView todayNickText;
    private TextView todayScoreText;
    private RankAdapter adapter;
    /**
     * Index order here is display order: index 0 shows as rank 1 with the winner icon.
     */
    private ArrayList<RankEntry> rankItems = new ArrayList<>();
    private RankComparator comparator = new RankComparator();

    public GameRankView(Context context){
        super(context);
        this.context = context;
        initViews();
    }

    public GameRankView(Context context,AttributeSet set){
        super(context,set);
        this.context = context;
        initViews();
    }

    private void initViews(){
        LayoutInflater.from(context)
                .inflate(R.layout.game_rank, this);
        listView = (ListView) findViewById(R.id.game_rank_listview);
        todayNickText = (TextView) findViewById(R.id.game_rank_today_nick_tx);
        todayScoreText = (TextView)findViewById(R.id.game_rank_today_score_tx);
        adapter = new RankAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Each call gives RankCache a new RankCallback that keeps rankType for choosing the header
     * entry.
     */
    public void loadRank(final int rankType){
        RankCache.getInstance().onRankChanged(new RankCallback(rankType));
    }

    class RankCallback implements RankEvents.RankUpdate {
        final int rankType;

        RankCallback(int type){
            rankType = type;
        }

        @Override
        public void onTopInfo(String allTimeName, int allTimeScore, String todayName, int todayScore) {
            String name = allTimeName;
            int score = allTimeScore;
            // Any type other than 1 shows today's top. Example: loadRank(2) or loadRank(0) writes
            // todayName and todayScore.
            if (rankType != 1){
                name = todayName;
                score = todayScore;
            }
            // String concatenation turns a null name into the text "null".
            todayNickText.setText(name + "");
            // A score of 0 or below shows as blank. Example: 0 gives "", 15 gives "15".
            todayScoreText.setText( ((score<=0)?"":(score + "") ));
        }

        @Override
        public void onFailure(String tips) {

        }
    }

    /**
     * isSelf alone decides whether the row uses the highlight colour.
     */
    class RankEntry{
        public boolean isSelf;
        public String name;
        public int score;
    }

    private class RankAdapter extends BaseAdapter {
        int highlightColor;
        int normalColor;

        /**
         * Both colours are parsed once per adapter, not on each row bind.
         */
        RankAdapter(){
            highlightColor = Color.parseColor("#ff5758");
            normalColor = Color.parseColor("#000000");
        }

        class RankViewHolder {
            TextView rankText;
            TextView nameText;
            TextView scoreText;
        }

        @Override
        public int getCount() {
            // The row count is the smaller of the list size and 10. Example: 4 entries give 4
            // rows, 25 give 10.
            if(rankItems.size() < 10){
                return rankItems.size();
            }
            return 10;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankViewHolder viewHolder;
            // Rows are recycled. A new row caches its three TextViews in a holder stored as the
            // tag, and a reused row reads them back.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.game_rank_item, null);
                viewHolder = new RankViewHolder();
                viewHolder.rankText = (TextView)convertView.findViewById(R.id.game_rank_item_numb);
                viewHolder.nameText = (TextView)convertView.findViewById(R.id.game_rank_item_name);
                viewHolder.scoreText = (TextView)convertView.findViewById(R.id.game_rank_item_score);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (RankViewHolder)convertView.getTag();
            }

            // Positions start at 0, but ranks are shown from 1.
            int realPosition = position + 1;
            if(position == 0){
                viewHolder.rankText.setBackgroundResource(R.drawable.winner_icon);
            }else if(position == 1){
                viewHolder.rankText.setBackgroundResource(R.drawable.secend_icon);
            }else if (position == 2){
                viewHolder.rankText.setBackgroundResource(R.drawable.third_icon);
            }else{
                // The background is cleared because a recycled row may still carry a medal from a
                // top-three position.
                viewHolder.rankText.setBackgroundDrawable(null);
            }

            viewHolder.rankText.setText(realPosition + "");
            RankEntry entry = rankItems.get(position);
            // Colours are set on every bind, in both cases, so a reused highlighted row doesn't
            // stay red.
            viewHolder.rankText.setTextColor(entry.isSelf ? highlightColor : normalColor);
            viewHolder.nameText.setTextColor(entry.isSelf ? highlightColor : normalColor);
            viewHolder.scoreText.setTextColor(entry.isSelf ? highlightColor : normalColor);

            viewHolder.nameText.setText(entry.name);
            viewHolder.scoreText.setText(entry.score + "");

            return convertView;
        }
    }

    /**
     * A raw Comparator that casts both arguments to Snake, so any other type throws
     * ClassCastException.
     */
    class RankComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByScore((Snake) o1,(Snake) o2);
        }

        public int compareByScore(Snake s1, Snake s2) {
            int score1 = s1.getScore();
            int score2 = s2.getScore();
            if(score1==score2) {return 0;}
            // Returns -1 for the higher score, so it sorts descending, and compares instead of
            // subtracting, so extreme scores can't overflow. Example: 30 against 12 gives -1,
            // placing 30 first.
            return score1 > score2 ? -1 : 1;
        }
    }

}
