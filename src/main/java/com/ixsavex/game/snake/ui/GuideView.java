/*
 * Shows a swipeable set of guide images, one per drawable in guideImageIds, inside the ViewPager
 * of the rule layout. populateGuides builds every ImageView once during construction.
 * GuidePagerAdapter then only adds and removes those same instances as pages enter and leave the
 * pager. The back button hands fromHome to the hosting HomeActivity's closeRuleView.
 */
package com.ixsavex.game.snake.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixsavex.game.snake.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import snake.io.slither.R;

public class GuideView extends LinearLayout {

    private ImageView backButton;
    private ViewPager viewPager;
    /**
     * Page order follows this array. Its length sets the page count through guideViews.
     */
    private int[] guideImageIds = new int[]{R.drawable.new_guide_1,R.drawable.new_guide_2};
    private List<ImageView> guideViews;
    private GuidePagerAdapter pagerAdapter;
    private LayoutParams layoutParams;
    private Context context;
    private boolean fromHome = false;

    public GuideView(Context context, boolean fromHome) {
        super(context);
        guideViews = new ArrayList<>();
        this.context=context;
        this.fromHome = fromHome;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.rule_view, this);
        viewPager = (ViewPager) findViewById(R.id.rule_view_viewpager);
        backButton = (ImageView) findViewById(R.id.rule_view_back);
        // Built before populateGuides, which gives it to every image so each one fills the page.
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        populateGuides();
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The click handler requires the context to be a HomeActivity and passes fromHome
        // unchanged.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity)context).closeRuleView( fromHome);
            }
        });
    }

    private void populateGuides() {
        for (int id:guideImageIds) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(id);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            guideViews.add(imageView);
        }

    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return guideViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view for this position and returns that same view as the page key,
            // so isViewFromObject can match by identity.
            container.addView(guideViews.get(position));
            return guideViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager but keeps it in guideViews, so revisiting the page
            // re-adds the same instance.
            container.removeView(guideViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
    }
}
