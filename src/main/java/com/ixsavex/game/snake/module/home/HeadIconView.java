/*
 * Shows a round avatar with a mask image over it, inflated from head_icon_view. setIconUrl picks
 * the loader from the URL: content URIs go through the Play services ImageManager, and every other
 * value, null included, goes to AvatarLoader.
 */
package com.ixsavex.game.snake.module.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.common.images.ImageManager;
import com.ixsavex.game.snake.helper.image.AvatarLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import snake.io.slither.R;

public class HeadIconView extends LinearLayout {

    private Context context;
    private CircleImageView avatarImage;
    private ImageView maskImage;

    public HeadIconView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public HeadIconView(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.head_icon_view, this);
        avatarImage = (CircleImageView) findViewById(R.id.head_icon_image);
        maskImage = (ImageView) findViewById(R.id.head_icon_mask_image);
    }

    public void setIconUrl(String url) {
        if (url != null && url.toLowerCase().startsWith("content://")) {
            loadUriIcon(Uri.parse(url));
        } else {
            AvatarLoader.displayAvatar(url, avatarImage);
        }
    }

    public void loadUriIcon(Uri uri) {
        // Loading is asynchronous, and the listener applies the returned drawable without checking
        // isRequestedDrawable.
        ImageManager.create(getContext()).loadImage(new ImageManager.OnImageLoadedListener() {

            @Override
            public void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable) {
                avatarImage.setImageDrawable(drawable);
            }
        }, uri);
    }

    public void showSmallMask() {
        // Replaces the mask's background with the smaller mask shape.
        maskImage.setBackgroundResource(R.drawable.shape_head_mask_small);
    }
}
