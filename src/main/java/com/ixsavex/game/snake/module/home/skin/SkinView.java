/*
 * One skin tile, inflated from a layout id chosen by the caller. bind fills in the name, price and
 * icon from a SkinConfig, then switches between the owned label and the price row and shows or
 * hides the in-use marker. Any layout passed in must contain all six ids looked up in initViews.
 */
package com.ixsavex.game.snake.module.home.skin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsavex.game.snake.helper.config.SkinConfig;
import com.ixsavex.game.snake.helper.image.AvatarLoader;

import snake.io.slither.R;

public class SkinView
extends LinearLayout {
    private TextView nameText;
    private ImageView skinIcon;
    private TextView priceText;
    private ImageView inUseImage;
    private TextView ownText;
    private LinearLayout priceLayout;
    /**
     * The layout comes from the caller, so the same class can draw tiles with different layouts.
     */
    private int layoutId;
    private Context context;

    public SkinView(Context context, int layoutId) {
        super(context);
        this.context = context;
        this.layoutId = layoutId;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.context).inflate(this.layoutId, this);
        nameText = (TextView)findViewById(R.id.skin_name_tx);
        skinIcon = (ImageView)findViewById(R.id.skin_icon_image);
        priceText = (TextView)findViewById(R.id.skin_price_tx);
        inUseImage = (ImageView)findViewById(R.id.skin_in_use_image);
        ownText = (TextView)findViewById(R.id.skin_own_tx);
        priceLayout = (LinearLayout)findViewById(R.id.skin_price_lay);
    }

    public void bind(SkinConfig skin, boolean own) {
        nameText.setText(skin.ename);
        priceText.setText("" + skin.cost);
        AvatarLoader.setResourceImage(context, skin.imgurl, skinIcon);
        // INVISIBLE rather than GONE keeps the space reserved, so owned and unowned tiles have the
        // same size.
        if (own) {
            ownText.setVisibility(View.VISIBLE);
            priceLayout.setVisibility(View.INVISIBLE);
        } else {
            ownText.setVisibility(View.INVISIBLE);
            priceText.setText(String.valueOf(skin.cost));
            priceLayout.setVisibility(View.VISIBLE);
        }
        // The in-use marker depends only on the config's own state and not on the owned flag.
        if (!skin.isSkinInUse()) {
            inUseImage.setVisibility(View.INVISIBLE);
        } else {
            inUseImage.setVisibility(View.VISIBLE);
        }
    }
}
