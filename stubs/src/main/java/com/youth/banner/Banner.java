// Stand-in for com.youth.banner.Banner (1.x): shows its images one at a time, turning to the next every few seconds when auto-play is on.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final int DELAY_MS = 3000;

    private final ViewFlipper flipper;
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private boolean autoPlay = true;
    private OnBannerListener onBannerListener;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        flipper = new ViewFlipper(context);
        // Fixed at 3000 ms with no setter, unlike the real Banner, whose setDelayTime changes it.
        flipper.setFlipInterval(DELAY_MS);
        flipper.setOnClickListener(v -> {
            if (onBannerListener != null && flipper.getChildCount() > 0) {
                onBannerListener.OnBannerClick(flipper.getDisplayedChild());
            }
        });
        addView(flipper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        onBannerListener = listener;
        return this;
    }

    /** Builds one image view per image through the loader and starts turning them if auto-play is on. */
    public Banner start() {
        flipper.stopFlipping();
        flipper.removeAllViews();
        for (Object image : images) {
            ImageView view = imageLoader.createImageView(getContext());
            flipper.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), image, view);
        }
        if (autoPlay && images.size() > 1) {
            flipper.startFlipping();
        }
        return this;
    }
}
