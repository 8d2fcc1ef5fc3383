/*
 * Inflates view_transparent_loading and starts the rotate_loading animation on its image when the
 * view is constructed. A LinearInterpolator keeps the spin at a steady speed, and nothing in this
 * class stops the animation once it starts.
 */
package io.ubt.alaeat.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alaeat.customer.android.spotmini.R;

public class TransparentLoading extends RelativeLayout {

    public TransparentLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_transparent_loading, this, true);

        Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        rotate.setInterpolator(new LinearInterpolator());
        ImageView animImage = findViewById(R.id.loading_image);
        animImage.startAnimation(rotate);
    }

}
