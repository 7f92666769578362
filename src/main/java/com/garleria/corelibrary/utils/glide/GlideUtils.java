package com.garleria.corelibrary.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.Target;
import com.garleria.corelibrary.utils.DisplayUtilsKt;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Glide工具类
 */

public class GlideUtils {
    /**
     * 加载网络（不处理拉伸压缩等变形）
     *
     * @param errorResId 加载失败及加载时候的预览图
     * @param url        要显示的网络图片url
     * @param imageView  显示网络图片的imageView
     */
    public static void showImageViewNoCenter(Context context, int errorResId, String url, ImageView imageView) {
        // No transform is applied, so the ImageView's own scaleType decides how the image fits.
        // errorResId is shown both while loading and on failure.
        Glide.with(context)
                .load(url)
                .error(errorResId)
                .placeholder(errorResId)
                .into(imageView);
    }

    /**
     * 加载网络
     *
     * @param errorResId 加载失败及加载时候的预览图
     * @param url        要显示的网络图片url
     * @param imageView  显示网络图片的imageView
     */
    public static void showImageView(Context context, int errorResId, String url, ImageView imageView) {
        // CenterCrop is applied to the decoded image itself, so it fills the view's size whatever
        // the view's scaleType is. The placeholder and error drawables are not cropped.
        Glide.with(context)
                .load(url)
                .error(errorResId)
                .placeholder(errorResId)
                .transform(new CenterCrop())
                .into(imageView);
    }

    /**
     * 加载网络
     *
     * @param errorResId 加载失败及加载时候的预览图
     * @param url        要显示的网络图片url
     * @param imageView  显示网络图片的imageView
     * @param w          宽（未使用）
     * @param h          高（未使用）
     */
    public static void showImageView(Context context, int errorResId, String url, ImageView imageView, int w, int h) {
        // Same request as showImageViewNoCenter. w and h never reach Glide. The order of
        // placeholder and error does not matter.
        Glide.with(context)
                .load(url)
                .placeholder(errorResId)
                .error(errorResId)
                .into(imageView);
    }

    /**
     * 加载网络
     *
     * @param url       要显示的网络图片url
     * @param imageView 显示网络图片的imageView
     */
    public static void showImageView(Context context, String url, ImageView imageView) {
        // With no placeholder, error or fallback set, a failed load or a null url leaves the view
        // empty.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 加载网络（不使用磁盘缓存）
     *
     * @param url       要显示的网络图片url
     * @param imageView 显示网络图片的imageView
     */
    public static void showImageView2(Context context, String url, ImageView imageView) {
        // Only the disk cache is skipped. The memory cache still applies, so a repeated url in the
        // same process can show the earlier image.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * 加载本地资源
     *
     * @param error         加载失败及加载时候的预览图
     * @param localResource 要显示的本地图片资源
     * @param imageView     显示图片的imageView
     */
    public static void showImageView(Context context, int error, Integer localResource, ImageView imageView) {
        // localResource is an Integer, which keeps this overload apart from the String url one and
        // selects Glide's resource-id load.
        Glide.with(context)
                .load(localResource)
                .error(error)
                .placeholder(error)
                .into(imageView);
    }

    /**
     * 加载本地资源
     *
     * @param error         加载失败及加载时候的预览图
     * @param localResource 要显示的本地图片资源
     * @param imageView     显示图片的imageView
     * @param w             宽（未使用）
     * @param h             高（未使用）
     */
    public static void showImageView(Context context, int error, Integer localResource, ImageView imageView, int w, int h) {
        Glide.with(context)
                .load(localResource)
                .error(error)
                .placeholder(error)
                .into(imageView);
    }


    /**
     * 加载网络，图片变成圆形的
     *
     * @param error     加载失败及加载时候的预览图
     * @param url       要显示的网络图片url
     * @param imageView 显示网络图片的imageView
     */
    public static void showImageViewToCircle(Context context, int error, String url, ImageView imageView) {
        // CircleCrop shapes only the loaded image. The placeholder and error drawables keep their
        // original shape.
        Glide.with(context)
                .load(url)
                .error(error)
                .placeholder(error)
                .transform(new CircleCrop())
                .into(imageView);
    }

    /**
     * 加载本地资源，图片变成圆形的
     *
     * @param errorResId    加载失败及加载时候的预览图
     * @param localResource 要显示的本地图片资源
     * @param imageView     显示图片的imageView
     */
    public static void showImageViewToCircle(Context context, int errorResId, Integer localResource, ImageView imageView) {
        Glide.with(context)
                .load(localResource)
                .error(errorResId)
                .placeholder(errorResId)
                .transform(new GlideCircleTransform(context))
                .into(imageView);
    }

    /**
     * 加载网络，居中裁剪后图片变成圆角的
     *
     * @param error     加载失败及加载时候的预览图
     * @param url       要显示的网络图片url
     * @param imageView 显示网络图片的imageView
     * @param radius    圆角半径（dp）
     */
    public static void showImageViewToRound(Context context, int error, String url, ImageView imageView, int radius) {
        // Order matters: cropping first means the corners are rounded on the final cropped bitmap.
        // In the other order the crop would cut the rounded corners away. Margin 0 puts the
        // corners at the image edge.
        Glide.with(context)
                .load(url)
                .error(error)
                .placeholder(error)
                .transform(new CenterCrop(), new RoundedCornersTransformation(DisplayUtilsKt.dip2px(context, radius), 0,
                        RoundedCornersTransformation.CornerType.ALL))
                .into(imageView);
    }

    /**
     * 加载网络，图片变成圆角的
     *
     * @param error     加载失败及加载时候的预览图
     * @param url       要显示的网络图片url
     * @param imageView 显示网络图片的imageView
     * @param radius    圆角半径（dp）
     */
    public static void showImageViewToRound2(Context context, int error, String url, ImageView imageView, int radius) {
        // Corners are rounded on the whole image. If the view's scaleType then crops it, the
        // rounded corners can be cut off.
        Glide.with(context)
                .load(url)
                .error(error)
                .placeholder(error)
                .transform(new RoundedCornersTransformation(DisplayUtilsKt.dip2px(context, radius), 0,
                        RoundedCornersTransformation.CornerType.ALL))
                .into(imageView);
    }

    /**
     * 加载网络，指定位置的角变成圆角的
     *
     * @param error      加载失败及加载时候的预览图
     * @param url        要显示的网络图片url
     * @param imageView  显示网络图片的imageView
     * @param cornerType 圆角位置
     * @param radius     圆角半径（dp）
     */
    public static void showImageViewToRound(Context context, int error, String url, ImageView imageView, RoundedCornersTransformation.CornerType cornerType, int radius) {
        // Unlike the first showImageViewToRound, no CenterCrop runs here. Only the corners named
        // by cornerType are rounded.
        Glide.with(context)
                .load(url)
                .error(error)
                .placeholder(error)
                .transform(new RoundedCornersTransformation(DisplayUtilsKt.dip2px(context, radius), 0, cornerType))
                .into(imageView);
    }

    /**
     * 加载网络，居中裁剪后指定位置的角变成圆角的
     *
     * @param error      加载失败及加载时候的预览图
     * @param url        要显示的网络图片url
     * @param imageView  显示网络图片的imageView
     * @param cornerType 圆角位置
     * @param radius     圆角半径（dp）
     */
    public static void showImageViewToRound2(Context context, int error, String url, ImageView imageView, RoundedCornersTransformation.CornerType cornerType, int radius) {
        // Unlike the five-argument showImageViewToRound2, this overload does crop before rounding.
        Glide.with(context)
                .load(url)
                .error(error)
                .placeholder(error)
                .transform(new CenterCrop(), new RoundedCornersTransformation(DisplayUtilsKt.dip2px(context, radius), 0, cornerType))
                .into(imageView);
    }

    /**
     * 加载gif
     *
     * @param localResource 要显示的本地gif资源
     * @param imageView     显示图片的imageView
     */
    public static void showImageViewToGif(Context context, int localResource, ImageView imageView) {
        // asGif makes a non-GIF resource fail. No error drawable is set, so the view stays empty
        // in that case.
        Glide.with(context)
                .asGif()
                .load(localResource)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    public static void showImageViewUrlToGif(Context context, String url, ImageView imageView, RoundedCornersTransformation.CornerType cornerType, int radius) {
        // Glide applies the crop and rounding to every frame of the GIF. The decoded GIF is not
        // written to disk.
        Glide.with(context)
                .asGif()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new CenterCrop(), new RoundedCornersTransformation(DisplayUtilsKt.dip2px(context, radius), 0, cornerType))
                .into(imageView);
    }

    /**
     * get() blocks until the load ends, so this must be called off the main thread.
     */
    public static Bitmap getBitmapForPath(Context context, String path) {
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context)
                    .asBitmap()
                    .load(path)
                    .centerCrop()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
            // Any failure, including interruption, is swallowed, and the method returns null.
            // Callers must check for null.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取图片的url地址
     */
    public static String getImgUrl(String path) {
        // The path is returned unchanged, and null passes through.
        return path;
    }

}
