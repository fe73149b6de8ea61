/*
 * Home screen with the user name, start and leaderboard controls, and a single horizontal row of
 * skins. The row lists every configured skin from ConfigManager and marks a skin as owned when its
 * id matches one in userSkins, the owned list from SkinManager. The owned list is reloaded at
 * creation, when the SkinManager request returns, and on refreshSkins or ensureSkinInUse, each
 * time followed by an adapter refresh. Tapping an owned skin that is not in use marks it used.
 */
package com.ixsavex.game.snake.module.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavex.game.snake.helper.config.ConfigManager;
import com.ixsavex.game.snake.helper.config.SkinConfig;
import com.ixsavex.game.snake.module.game.render.ToastUtils;
import com.ixsavex.game.snake.module.home.skin.SkinManager;
import com.ixsavex.game.snake.module.home.skin.SkinManager.SkinCallback;
import com.ixsavex.game.snake.module.home.skin.SkinView;
import com.ixsavex.game.snake.module.login.LoginUserStore;
import com.ixsavex.game.snake.widget.AdItem;

import java.util.ArrayList;

import snake.io.slither.R;

public class HomeView extends FrameLayout implements View.OnClickListener {
    public ImageView menuIcon;
    public TextView userNameText;
    public TextView startGameText;
    public ImageView leaderboardIcon;
    public AdItem hintView = new AdItem() {};
    public AdItem tipView = new AdItem() {};
    public AdItem bannerView = new AdItem() {};

    private Context context;
    private GridView skinGrid;
    private SkinAdapter skinAdapter;
    private HomeViewCallBack callBack;
    private HorizontalScrollView skinListContainer;
    /**
     * Owned skins; only their skin_id is read here, to decide ownership.
     */
    private ArrayList<SkinConfig> userSkins;
    /**
     * All configured skins, loaded once at creation; their order is the grid order.
     */
    private ArrayList<SkinConfig> skinConfigs;
    private boolean attached = false;
    private static boolean sFlagI, sFlagH;

    public interface HomeViewCallBack {

    }

    public HomeView(Context context) {
        super(context);
        // Both lists must exist before initViews, because initViews fills them.
        userSkins = new ArrayList<>();
        skinConfigs = new ArrayList<>();
        this.context = context;
        initViews();
    }

    public HomeView(Context context, AttributeSet attributes) {
        super(context, attributes);
        userSkins = new ArrayList<>();
        skinConfigs = new ArrayList<>();
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_view, this);
        skinListContainer = (HorizontalScrollView) findViewById(R.id.skin_list_container);
        skinGrid = (GridView) findViewById(R.id.skin_list_view);
        leaderboardIcon = (ImageView) findViewById(R.id.hv_leaderborad_iv);
        menuIcon = (ImageView) findViewById(R.id.hv_menu_iv);
        userNameText = (TextView) findViewById(R.id.hv_user_name);
        startGameText = (TextView) findViewById(R.id.hv_start_game);
        // loadSkinData runs first because it creates skinAdapter, which refreshSkins then
        // notifies.
        loadSkinData();
        refreshSkins();
    }

    private void loadSkinData() {
        skinConfigs.addAll(ConfigManager.getInstance().getSkinInfos());
        userSkins.addAll(SkinManager.getInstance().getOwnedSkins());
        setupGrid();
        // The owned list is filled from SkinManager right away and replaced when this request
        // answers. An error message is shown as a toast, and an empty one shows nothing.
        SkinManager.getInstance().requestSkins(new SkinCallback() {

            @Override
            public void onLoaded(ArrayList<SkinConfig> ownedSkins) {
                userSkins.clear();
                userSkins.addAll(ownedSkins);
                skinAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String error) {
                ToastUtils.showToast(error);
            }
        });
    }

    private void setupGrid() {
        int numColumns = skinConfigs.size();
        int columnWidth = getResources().getDimensionPixelSize(R.dimen.grid_column_width);
        // All skins sit in one row: the grid gets one column per skin. For example, 6 skins with
        // 90 px columns give a 540 px grid with 6 columns, which the HorizontalScrollView lets the
        // user scroll.
        int gridWidth = columnWidth * numColumns;
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(gridWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        skinGrid.setLayoutParams(params);
        skinGrid.setColumnWidth(columnWidth);
        skinGrid.setNumColumns(numColumns);
        skinAdapter = new SkinAdapter();
        skinGrid.setAdapter(skinAdapter);
        skinGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                SkinConfig skininfo = skinConfigs.get(position);
                boolean hasTheSkin = hasSkinWithId(skininfo.skin_id);
                // Only a skin the user owns and is not already using is switched to used. The
                // adapter refresh redraws every cell either way.
                if (hasTheSkin && !skininfo.isSkinInUse()) skininfo.setSkinUsed(true);
                skinAdapter.notifyDataSetChanged();
            }
        });
        skinAdapter.notifyDataSetChanged();
    }

    private boolean hasSkinWithId(int itemId) {
        // A linear scan by id, so its cost grows with the number of owned skins, and it runs for
        // every cell bound.
        for (SkinConfig skinItem : userSkins) {
            if (skinItem.skin_id == itemId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        default: break;
        }
    }

    public boolean ensureSkinInUse() {
        // A negative in-use id means no skin is selected, so the first owned skin is picked.
        // Nothing happens when no skin is owned, and the method returns true in every case.
        if (SkinConfig.getInUseSkinId() < 0 && !SkinManager.getInstance().getOwnedSkins().isEmpty()) {
            SkinManager.getInstance().getOwnedSkins().get(0).setSkinUsed(true);
            userSkins.clear();
            userSkins.addAll(SkinManager.getInstance().getOwnedSkins());
            skinAdapter.notifyDataSetChanged();
        }
        return true;
    }

    public void refreshSkins() {
        // User info is reloaded before the owned list is copied again from SkinManager.
        LoginUserStore.loadUserInfo();
        userSkins.clear();
        userSkins.addAll(SkinManager.getInstance().getOwnedSkins());
        skinAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public void setHomeViewCallBack(HomeViewCallBack callBack) {
        this.callBack = callBack;
    }

    class SkinAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return skinConfigs.size();
        }

        @Override
        public Object getItem(int position) {
            return skinConfigs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new cell is sized to cell_item_width and to the grid's current height.
                convertView = new SkinView(context, R.layout.skin_mini_cell_view);
                int width = getResources().getDimensionPixelSize(R.dimen.cell_item_width);
                int height = parent.getHeight();
                convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
            }
            // Position 0 sets its size again even on a reused view, so it takes the parent's
            // height at bind time.
            if (position == 0) {
                int width = getResources().getDimensionPixelSize(R.dimen.cell_item_width);
                int height = parent.getHeight();
                convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
            }
            SkinView skinView = (SkinView) convertView;

            SkinConfig itemInfo = skinConfigs.get(position);
            // The second argument tells the cell whether the user owns this skin.
            skinView.bind(itemInfo, hasSkinWithId(itemInfo.skin_id));
            return convertView;
        }
    }
}
