// Stand-in for ImageSlideshow's ImageSlider (com.denzcoskun.imageslider; not served here): a plain pager showing the slides handed to it, one page each, loaded with Glide.
package com.denzcoskun.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.models.SlideModel;

import java.util.ArrayList;
import java.util.List;

public class ImageSlider extends RelativeLayout {

    private final ViewPager pager;

    public ImageSlider(Context context) {
        this(context, null);
    }

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageList(List<SlideModel> imageList) {
        final List<SlideModel> slides = new ArrayList<>(imageList);
        // Unlike the library's slider, this stub draws no page indicator or slide titles; it only
        // pages on swipe.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SlideModel slide = slides.get(position);
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(slide.getScaleType() == ScaleTypes.CENTER_CROP ? ImageView.ScaleType.CENTER_CROP
                        : slide.getScaleType() == ScaleTypes.CENTER_INSIDE ? ImageView.ScaleType.CENTER_INSIDE
                        : ImageView.ScaleType.FIT_XY);
                if (slide.getImageUrl() != null) {
                    Glide.with(image.getContext()).load(slide.getImageUrl()).into(image);
                } else {
                    image.setImageResource(slide.getImagePath());
                }
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
