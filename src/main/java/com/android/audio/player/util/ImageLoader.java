/*
 * Loads an image URI into an ImageView through Glide. Two variants attach a listener that, when
 * the URI fails, starts a second Glide request for a local drawable into the same view.
 * loadBlurredImage falls back to a blurred caller-given resource. loadImageWithDefault falls back
 * to a fixed cover with rounded corners. loadImage has no fallback; it center-crops, keeps the
 * transformed result in the disk cache and shows defaultRes while loading.
 */
package com.android.audio.player.util;

import android.content.Context;
import android.widget.ImageView;

import com.android.audio.player.AppResources;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public final class ImageLoader {

    public static final void loadImage(Context context, ImageView imageView, String uri, int defaultRes) {
        Glide.with(context)
                .load(uri)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(defaultRes)
                .into(imageView);
    }

    /**
     * The failure listener retries with defaultRes, using the same blur transformation as the main
     * request. Returning false from onException lets Glide go on to report the failure to the
     * target.
     */
    public static final void loadBlurredImage(final Context context, final ImageView imageView, String uri, final int defaultRes) {
        // Unlike its fallback, this main request sets no centerCrop or disk cache strategy, so
        // only the blur is applied to it.
        Glide.with(context)
                .load(uri)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // The fallback targets the same ImageView, so it takes the view over. It
                        // has no listener of its own, so if it fails too, nothing further is
                        // tried.
                        Glide.with(context)
                                .load(defaultRes)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .bitmapTransform(new BlurTransformation(context, 25, 4))
                                .into(imageView);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false leaves Glide to put the blurred drawable on the view
                        // itself.
                        return false;
                    }
                })
                .bitmapTransform(new BlurTransformation(context, 25, 4))
                .into(imageView);
    }

    /**
     * The failure listener loads default_icon_cover with the same rounded-corners transformation.
     * Returning true marks the failure as handled, so Glide does not report it to the target.
     * Returning false from onResourceReady lets Glide set the image as usual.
     */
    public static final void loadImageWithDefault(final Context context, final ImageView imageView, String uri) {
        // The main request uses the same crop, cache strategy and corner transformation as its
        // fallback, so the loaded image and the default cover look alike.
        Glide.with(context)
                .load(uri)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Unlike loadBlurredImage, this fallback takes no resource from the caller
                        // and always uses default_icon_cover.
                        Glide.with(context)
                                .load(AppResources.DrawableResources.default_icon_cover)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .bitmapTransform(new RoundedCornersTransformation(context, 4, 4))
                                .into(imageView);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .bitmapTransform(new RoundedCornersTransformation(context, 4, 4))
                .into(imageView);
    }
}
