/*
 * Shows the leaderboard screen, switching between length and kill rankings (rankType 1 and 2) over
 * weekly or all-time periods (periodType 3 and 4). Each of the four combinations has a score list
 * cached with Paper. On creation these lists are read and sorted on a worker thread, then the UI
 * thread shows the selected one and requests live scores through LeaderboardUtil. Each live result
 * is merged with the player's locally stored score, written back to the cache and shown only if it
 * still matches the selection. Without a Google sign-in the list stays hidden behind a placeholder
 * showing the local score, and tab taps shake the sign-in text.
 */
package com.ixsavex.game.snake.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.ixsavex.game.snake.activity.LeaderBroadActivity;
import com.ixsavex.game.snake.module.avatar.SpUtils;
import com.ixsavex.game.snake.module.game.render.ToastUtils;
import com.ixsavex.game.snake.module.home.HeadIconView;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.module.net.handler.RankJsonParser.RankData;
import com.ixsavex.game.snake.module.net.entity.ScoreInfo;
import com.ixsavex.game.snake.social.LeaderboardUtil;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import snake.io.slither.R;

public class RankView extends LinearLayout implements View.OnClickListener {

    private ImageView backButton;
    private TextView lengthRankText;
    private TextView killRankText;
    public ListView listView;
    private RankAdapter adapter;
    public View loadingView;
    private TextView titleText;
    private HeadIconView selfHeadIcon;
    private TextView selfScoreText;
    private LeaderboardUtil leaderboard;
    /**
     * The four per-selection lists. loadRanks replaces each with its cached copy and
     * loadLeaderboard refills it, while currentList points at one of them rather than copying it.
     */
    public List<ScoreInfo> totalKills;
    public List<ScoreInfo> totalLengths;
    public List<ScoreInfo> weekKills;
    public List<ScoreInfo> weekLengths;

    /**
     * What the adapter shows. It starts empty, so the list has no rows until a cached or live list
     * is selected.
     */
    private List<ScoreInfo> currentList = new ArrayList<>();
    /**
     * 1 selects length and 2 selects kill. Length is the selection shown on open.
     */
    private int rankType = 1;
    /**
     * 3 selects weekly and 4 selects all-time. 3 is the default, matching weekTypeBtn being
     * selected in initViews.
     */
    private int periodType = 3;
    private RankData rankData = new RankData();
    private Context context;
    private LeaderTypeBtn weekTypeBtn;
    private LeaderTypeBtn allTypeBtn;
    public View leaderPlaceholder;
    public TextView signInText;

    public RankView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public RankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Creates the four lists before anything reads them, so the adapter and callbacks find
     * non-null lists even before the cache load finishes.
     */
    private void initViews() {
        leaderboard = new LeaderboardUtil();
        totalKills = new ArrayList<>();
        totalLengths = new ArrayList<>();
        weekKills = new ArrayList<>();
        weekLengths = new ArrayList<>();
        LayoutInflater.from(context).inflate(R.layout.rank_view, this);
        lengthRankText = (TextView) findViewById(R.id.rank_view_length_rank);
        killRankText = (TextView) findViewById(R.id.rank_view_kill_rank);
        listView = (ListView) findViewById(R.id.rank_view_listview);
        loadingView = findViewById(R.id.loading_view);
        selfHeadIcon = (HeadIconView) findViewById(R.id.self_head_icon);
        selfScoreText = (TextView) findViewById(R.id.self_score);
        backButton = (ImageView) findViewById(R.id.rank_view_back);
        titleText = (TextView) findViewById(R.id.rank_view_title_kill);
        weekTypeBtn = (LeaderTypeBtn) findViewById(R.id.rank_type_week);
        allTypeBtn = (LeaderTypeBtn) findViewById(R.id.rank_type_all);
        leaderPlaceholder = findViewById(R.id.leader_broad_placeholder_area);
        signInText = findViewById(R.id.sign_in_tv);

        backButton.setOnClickListener(this);
        lengthRankText.setOnClickListener(this);
        killRankText.setOnClickListener(this);
        weekTypeBtn.setOnClickListener(this);
        allTypeBtn.setOnClickListener(this);



        // With no Google account the list is hidden and a placeholder is shown. The self score is
        // taken from readWeeklyInt("LENGTH"), which matches the default weekly-length selection.
        if (GoogleSignIn.getLastSignedInAccount(getContext())==null) {
            listView.setVisibility(GONE);
            selfHeadIcon.setIconUrl(LoginUserStore.getAvatar());
            int currentLength = SpUtils.getInstance(getContext()).readWeeklyInt("LENGTH");
            selfScoreText.setText(currentLength+"");
            leaderPlaceholder.setVisibility(VISIBLE);
        } else {
            listView.setVisibility(VISIBLE);
            leaderPlaceholder.setVisibility(GONE);
        }
        // Only the all-time button's label is set here. The weekly button keeps its layout text.
        allTypeBtn.typeText.setText("Total");
        weekTypeBtn.setSelected(true);
        lengthRankText.setSelected(true);
        refreshLabels();

        // Runs after refreshLabels, so the default tabs and self score are in place before any
        // data arrives.
        loadRanks();
    }

    /**
     * The adapter is attached first, still showing the empty currentList. A worker thread then
     * reads and sorts the four cached lists and posts them back to the UI thread, which takes them
     * in, shows the one for the current selection and requests live scores.
     */
    private void loadRanks() {
        setupAdapter();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Orders by descending score, e.g. scores 5 and 9 sort as 9 then 5.
                Comparator c = new Comparator() {
                    public int compare(Object object1, Object object2) {
                        ScoreInfo first = (ScoreInfo) object1;
                        ScoreInfo second = (ScoreInfo) object2;

                        return second.score - first.score;
                    }
                };
                // An empty list is the default when the key has never been written. The lists are
                // read into locals, so the fields the UI thread uses change only on that thread.
                final List<ScoreInfo> cachedTotalKills = Paper.book().read("totalKillArray", new ArrayList<ScoreInfo>());
                Collections.sort(cachedTotalKills, c);

                final List<ScoreInfo> cachedWeekKills = Paper.book().read("weekKillArray", new ArrayList<ScoreInfo>());
                Collections.sort(cachedWeekKills, c);

                final List<ScoreInfo> cachedTotalLengths = Paper.book().read("totalLengthArray", new ArrayList<ScoreInfo>());
                Collections.sort(cachedTotalLengths, c);

                final List<ScoreInfo> cachedWeekLengths = Paper.book().read("weekLengthArray", new ArrayList<ScoreInfo>());
                Collections.sort(cachedWeekLengths, c);


                // On the UI thread, selectList points currentList at the list of the selection
                // shown now and notifies the adapter.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // loadLeaderboard runs only after the cached lists are in place, so on
                        // open the live request is made for whatever selection is current at that
                        // moment.
                        totalKills = cachedTotalKills;
                        weekKills = cachedWeekKills;
                        totalLengths = cachedTotalLengths;
                        weekLengths = cachedWeekLengths;
                        selectList();
                        loadLeaderboard();
                    }
                });
            }
        }).start();
    }


    /**
     * A single adapter reading currentList. Later data changes only need notifyDataSetChanged.
     */
    private void setupAdapter() {
        adapter = new RankAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Syncs tab highlighting, the title and the local self score with rankType and periodType. All
     * time reads readInt of "LENGTH" or "KILL". Weekly reads readWeeklyInt of the same key.
     */
    private void refreshLabels() {
        // Any rankType other than 1 is treated as kill, and any periodType other than 4 as weekly.
        if (rankType == 1) {
            lengthRankText.setSelected(true);
            killRankText.setSelected(false);
            titleText.setText("Length");
        } else {
            killRankText.setSelected(true);
            lengthRankText.setSelected(false);
            titleText.setText("Kill");
        }
        if (periodType== 4) {
            allTypeBtn.setSelected(true);
            weekTypeBtn.setSelected(false);
        } else {
            allTypeBtn.setSelected(false);
            weekTypeBtn.setSelected(true);
        }

        int currentScore;
        if (rankType==1) {
            if (periodType == 4) {
                currentScore =  SpUtils.getInstance(getContext()).readInt("LENGTH",0);
            } else {
                currentScore =  SpUtils.getInstance(getContext()).readWeeklyInt("LENGTH");
            }
        } else {
            if (periodType == 4) {
                currentScore =  SpUtils.getInstance(getContext()).readInt("KILL",0);
            } else {
                currentScore =  SpUtils.getInstance(getContext()).readWeeklyInt("KILL");
            }
        }

        selfScoreText.setText(currentScore+"");
    }

    @Override
    public void onClick(View view) {
        // Matches views by identity with the fields set in initViews. Back requires the context to
        // be a LeaderBroadActivity. Each tab tap sets its selection field and then refreshes the
        // labels, shows the cached list and sends a fresh leaderboard request. Cached data
        // therefore appears at once and is replaced when live data for the same selection arrives.
        if (view == backButton) {
            ((LeaderBroadActivity) context).finish();
        } else if (view == lengthRankText) {
            shakeSignIn();
            rankType = 1;

            refreshLabels();
            selectList();
            loadLeaderboard();
        } else if (view == killRankText) {
            shakeSignIn();
            rankType = 2;

            refreshLabels();
            selectList();
            loadLeaderboard();
        } else if (view == allTypeBtn) {
            // Period tabs refresh the labels after selectList and loadLeaderboard. All three read
            // only the fields, so the order does not change the result.
            shakeSignIn();
            periodType = 4;
            selectList();
            loadLeaderboard();
            refreshLabels();
        } else if (view == weekTypeBtn) {
            shakeSignIn();
            periodType = 3;
            selectList();
            loadLeaderboard();
            refreshLabels();
        }
    }

    /**
     * Animates only when signed out. Signed-in taps skip it.
     */
    private void shakeSignIn() {
        if (GoogleSignIn.getLastSignedInAccount(getContext())==null) {
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            signInText.startAnimation(shake);
        }

    }

    /**
     * boardId and periodKey are captured when the request is made. The callback compares them with
     * the live rankType and periodType. A response for a selection the user has already left still
     * refreshes that cache, but it neither replaces the shown list nor hides the loading view.
     */
    public void loadLeaderboard() {

        // Any rankType other than 2 requests the length board, and any periodType other than 4 the
        // weekly span. For example, rankType 2 with periodType 3 asks for the kill board over
        // TIME_SPAN_WEEKLY.
        final String boardId = rankType==2?getResources().getString(R.string.leaderboard_leaderboard_kill):getResources().getString(R.string.leaderboard_leaderboard_length);
        final int periodKey = periodType == 4? LeaderboardVariant.TIME_SPAN_ALL_TIME:LeaderboardVariant.TIME_SPAN_WEEKLY;
        // Shown on every request. Only a response that still matches the selection hides it again.
        loadingView.setVisibility(View.VISIBLE);
        leaderboard.loadTopScores(boardId, periodKey, getContext(), new LeaderboardUtil.LeaderboardCallback() {
            @Override
            public void onScoresLoaded(String leaderboardId, LeaderboardScoreBuffer scores) {


                // add all to cache
                if (boardId.equals(getResources().getString(R.string.leaderboard_leaderboard_kill))) {
                    // kill
                    if (periodKey== LeaderboardVariant.TIME_SPAN_ALL_TIME) {
                        // The list is cleared and refilled in place. mergeScore then adds or
                        // raises the player's own entry before the result is cached under the
                        // matching Paper key.
                        totalKills.clear();
                        totalKills.addAll(LeaderboardUtil.toScoreList(scores));
                        // selfScore here reads the plain KILL key. It gives null when no Google
                        // uid or user info exists, and mergeScore then returns the list unchanged.
                        totalKills = mergeScore(totalKills, selfScore("KILL"));
                        Paper.book().write("totalKillArray", totalKills);
                    } else {
                        weekKills.clear();
                        weekKills.addAll(LeaderboardUtil.toScoreList(scores));
                        // Weekly boards merge the score stored under weeklyKey of the stat.
                        // All-time boards use the plain key.
                        weekKills = mergeScore(weekKills, selfScore(SpUtils.getInstance(getContext()).weeklyKey("KILL")));
                        // Written after merging, so the next loadRanks reads a list that already
                        // contains the player's entry.
                        Paper.book().write("weekKillArray", weekKills);
                    }
                } else {
                    // length
                    if (periodKey == LeaderboardVariant.TIME_SPAN_ALL_TIME) {

                        totalLengths.clear();
                        totalLengths.addAll(LeaderboardUtil.toScoreList(scores));
                        totalLengths = mergeScore(totalLengths, selfScore("LENGTH"));
                        Paper.book().write("totalLengthArray", totalLengths);
                    } else {
                        weekLengths.clear();
                        weekLengths.addAll(LeaderboardUtil.toScoreList(scores));
                        weekLengths = mergeScore(weekLengths, selfScore(SpUtils.getInstance(getContext()).weeklyKey("LENGTH")));
                        Paper.book().write("weekLengthArray", weekLengths);
                    }
                }


                // Example: a weekly kill request is sent, then the user taps Total. periodType is
                // now 4 while periodKey is weekly, so neither branch fires, and the loading view
                // waits for the all-time request.
                if (rankType == 2) {
                    if (boardId.equals(getResources().getString(R.string.leaderboard_leaderboard_kill)) ) {
                        if (periodType == 4 && periodKey==LeaderboardVariant.TIME_SPAN_ALL_TIME) {
                            currentList = totalKills;
                            refreshAdapter();
                            loadingView.setVisibility(View.GONE);
                        }
                        if (periodType == 3 && periodKey==LeaderboardVariant.TIME_SPAN_WEEKLY) {
                            currentList = weekKills;
                            refreshAdapter();
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                }

                if (rankType == 1) {
                    if (boardId.equals(getResources().getString(R.string.leaderboard_leaderboard_length))) {
                        if (periodType == 4  && periodKey==LeaderboardVariant.TIME_SPAN_ALL_TIME) {
                            currentList = totalLengths;
                            refreshAdapter();
                            loadingView.setVisibility(View.GONE);
                        }
                        if (periodType == 3 && periodKey==LeaderboardVariant.TIME_SPAN_WEEKLY) {
                            currentList = weekLengths;
                            refreshAdapter();
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onScoresFailed(String leaderboardId, Exception e) {
                // The toast appears for every failure, even for a selection already left. The
                // cached lists stay as they were.
                ToastUtils.showToast("Fail to load LeaderBoard..");
                if (rankType == 2) {
                    if (boardId.equals(getResources().getString(R.string.leaderboard_leaderboard_kill)) ) {
                        if (periodType == 4 && periodKey==LeaderboardVariant.TIME_SPAN_ALL_TIME) {
                            loadingView.setVisibility(View.GONE);
                        }
                        if (periodType == 3 && periodKey==LeaderboardVariant.TIME_SPAN_WEEKLY) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                }

                if (rankType == 1) {
                    if (boardId.equals(getResources().getString(R.string.leaderboard_leaderboard_length))) {
                        if (periodType == 4  && periodKey==LeaderboardVariant.TIME_SPAN_ALL_TIME) {
                            loadingView.setVisibility(View.GONE);
                        }
                        if (periodType == 3 && periodKey==LeaderboardVariant.TIME_SPAN_WEEKLY) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns without touching currentList when signed out, so the hidden list stays empty.
     * Otherwise it maps the selection to its list, e.g. rankType 1 with periodType 4 shows
     * totalLengths, and notifies the adapter.
     */
    private void selectList() {
        if (GoogleSignIn.getLastSignedInAccount(getContext())==null) {
            return;
        }

        if (rankType == 2) {
            if (periodType == 4) {
                currentList = totalKills;
                refreshAdapter();
            }
            if (periodType == 3) {
                currentList = weekKills;
                refreshAdapter();
            }
        }
        if (rankType == 1) {
            if (periodType == 4) {
                currentList = totalLengths;
                refreshAdapter();
            }
            if (periodType == 3) {
                currentList = weekLengths;
                refreshAdapter();
            }
        }
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private class RankAdapter extends BaseAdapter {

        public RankAdapter() {

        }

        @Override
        public int getCount() {
            // A null currentList is treated as an empty list.
            if (currentList == null) {
                return 0;
            }
            return currentList.size();
        }

        @Override
        public Object getItem(int position) {
            if (currentList == null) {
                return null;
            }
            return currentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list order changes.
            return position;

        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            RankItemHolder rankItemHolder;
            // A recycled row reuses the holder stored in its tag, so findViewById runs only for
            // newly inflated rows.
            if (view == null) {
                rankItemHolder = new RankItemHolder();
                view = LayoutInflater.from(context).inflate(R.layout.rank_list_item, null);
                rankItemHolder.rankIcon = (ImageView) view.findViewById(R.id.rank_list_num_icon);
                rankItemHolder.headIcon = (HeadIconView) view.findViewById(R.id.rank_list_head_icon);
                rankItemHolder.numberText = (TextView) view.findViewById(R.id.rank_list_item_numb);
                rankItemHolder.nameText = (TextView) view.findViewById(R.id.rank_list_item_name);
                rankItemHolder.killText = (TextView) view.findViewById(R.id.rank_list_item_kill);
                rankItemHolder.itemView = view.findViewById(R.id.rank_list_item);
                view.setTag(rankItemHolder);
            } else {
                rankItemHolder = (RankItemHolder) view.getTag();
            }

            // Positions 0 to 2 show the first, second and third medal. Other rows make the icon
            // INVISIBLE, which keeps its space so names stay aligned and clears a medal left on a
            // recycled row.
            if (position == 0) {
                rankItemHolder.rankIcon.setVisibility(VISIBLE);
                rankItemHolder.rankIcon.setImageResource(R.drawable.ic_first);
            } else if (position == 1) {
                rankItemHolder.rankIcon.setVisibility(VISIBLE);
                rankItemHolder.rankIcon.setImageResource(R.drawable.ic_second);
            } else if (position == 2) {
                rankItemHolder.rankIcon.setVisibility(VISIBLE);
                rankItemHolder.rankIcon.setImageResource(R.drawable.ic_third);
            } else {
                rankItemHolder.rankIcon.setVisibility(INVISIBLE);
            }
            // Reads currentList directly rather than through getItem.
            ScoreInfo scoreInfo = currentList.get(position);
            // The player's own row shows the label unknow instead of a rank when it is the last
            // row and sits at position 25 or beyond. In a 26-row list with the player at position
            // 25, the text is unknow, not 26.
            if (position >= 25 && position == currentList.size() - 1 && scoreInfo.id != null && scoreInfo.id.equals(LoginUserStore.getGoogleUid())) {
                rankItemHolder.numberText.setText("unknow");
            } else {
                rankItemHolder.numberText.setText((position + 1) + "");
            }

            // Both branches set the background, so a recycled row that once showed the player does
            // not keep the yellow highlight.
            if (scoreInfo.id != null && scoreInfo.id.equals(LoginUserStore.getGoogleUid())) {
                rankItemHolder.itemView.setBackgroundResource(R.drawable.shape_rect_corner_6_bg_yellow);
            } else {
                rankItemHolder.itemView.setBackgroundResource(R.drawable.shape_rect_corner_6_bg_white);
            }

            // killText shows the score for either ranking, length included.
            rankItemHolder.nameText.setText(scoreInfo.nickname);
            rankItemHolder.killText.setText(scoreInfo.score + "");
            rankItemHolder.headIcon.showSmallMask();
            rankItemHolder.headIcon.setIconUrl(scoreInfo.avatar);
            return view;
        }

        private class RankItemHolder {
            View itemView;
            ImageView rankIcon;
            TextView numberText;
            TextView nameText;
            TextView killText;
            HeadIconView headIcon;
        }
    }

    /**
     * Builds the player's entry from login data and the local score stored under type, which is 0
     * when nothing is stored. Returns null when no Google uid or no user info exists.
     */
    private ScoreInfo selfScore(String type) {
        if (LoginUserStore.getGoogleUid() == null || LoginUserStore.loadUserInfo() == null) {
            return null;
        }
        ScoreInfo selfInfo = new ScoreInfo();
        selfInfo.id = LoginUserStore.getGoogleUid();
        selfInfo.score = SpUtils.getInstance(getContext()).readInt(type, 0);
        selfInfo.nickname = LoginUserStore.loadUserInfo().nickname;
        selfInfo.avatar = LoginUserStore.loadUserInfo().avatar;
        return selfInfo;
    }

    /**
     * Inserts target into scores and keeps descending order. A null target returns scores
     * unchanged, a null list becomes a new list, and an empty list simply gains target.
     */
    private List<ScoreInfo> mergeScore(List<ScoreInfo> scores, ScoreInfo target) {
        if(target == null) {
            return scores;
        }
        if (scores == null) {
            scores = new ArrayList<ScoreInfo>();
        }

        if (scores.isEmpty()) {
            scores.add(target);
            return scores;
        }

        // Example: [A 50, me 30, B 10] with target me 40 raises the entry to max(30, 40) = 40 and
        // re-sorts to [A 50, me 40, B 10]. A lower target such as 20 leaves 30. Only the first
        // matching id is updated, and a target with a null id never matches.
        for (ScoreInfo info : scores) {
            if (target.id == null || !target.id.equals(info.id)) {
                continue;
            } else {
                // found self

                info.score = Math.max(info.score, target.score);
                Comparator c = new Comparator() {
                    public int compare(Object object1, Object object2) {
                        ScoreInfo first = (ScoreInfo) object1;
                        ScoreInfo second = (ScoreInfo) object2;

                        return second.score - first.score;
                    }
                };
                Collections.sort(scores, c);
                return scores;
            }
        }

        // not found
        scores.add(target);
        // No entry carries target's id, so target has been appended and the list is re-sorted. For
        // example, [A 50, B 10] plus me 20 gives [A 50, me 20, B 10].
        Comparator c= new Comparator() {
            public int compare(Object object1, Object object2) {
                ScoreInfo first = (ScoreInfo) object1;
                ScoreInfo second = (ScoreInfo) object2;

                return second.score - first.score;
            }
        };
        Collections.sort(scores, c);
        return scores;
    }
}
