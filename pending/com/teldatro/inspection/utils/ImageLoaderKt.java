package com.teldatro.inspection.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.n.f_2;
import com.bumptech.glide.n.j.g_2;
import com.bumptech.glide.n.k.b_2;
import com.teldatro.inspection.R;

import zenmerix.integrate.manager.AppManager;
import zenmerix.integrate.utils.BitmapKt;
import zenmerix.integrate.utils.ResourcesKt;
import d.b0.c.p;
import d.b0.d.q;
import d.u;

import java.io.File;

/**
 * 图片加载
 */
public final class ImageLoaderKt {
    public static final void loadImage(
            ImageView receiver, String url) {
        // The request is tied to the view's context.
        Glide.with(receiver.getContext()).load(url).into(receiver);
    }

    public static final void loadImageNoCache(
            ImageView receiver, String url,
            int placeholder) {
        // Glide.with(View) ties the request to the view's lifecycle.
        RequestManager options = Glide.with(receiver);
        options.a(new f_2()
                .a(placeholder));
        options.load(url).into(receiver);
    }

    public static void loadImageNoCache$default(
            ImageView iv, String url,
            int img, int mask, Object o) {
        // Mask bit 4 means no placeholder was passed, so colorDividerLight is used.
        if ((mask & 4) != 0) {
            img = R.color.colorDividerLight;
        }

        loadImageNoCache(iv, url, img);
    }

    public static final void loadImageWithListener(
            final Context receiver,
            String url, Boolean active, final Integer loadError,
            final p<? super Drawable, ? super b_2<? super Drawable>, u> block) {
        RequestManager options = Glide.with(receiver);
        options.a(new f_2()
                .a(ResourcesKt.getResDrawable(receiver, R.drawable.error_picture)));
        // Exceptions thrown by block are swallowed in both callbacks.
        options.load(url).into(new g_2<Drawable>() {

            @Override
            public void a(Drawable resource, b_2<? super Drawable> transition) {
                try {
                    block.a(resource, transition);
                } catch (Exception ignored) {
                }

            }

            @Override
            public void a(Drawable errorDrawable) {
                try {
                    Drawable drawable;
                    if (loadError != null) {
                        drawable = ResourcesKt.getResDrawable(receiver, loadError.intValue());
                        if (drawable != null) {
                            block.a(drawable, null);
                        }
                    } else {
                        drawable = ResourcesKt.getResDrawable(receiver, R.drawable.error_picture);
                        if (drawable != null) {
                            block.a(drawable, null);
                        }
                    }
                } catch (Exception ignored) {
                }

            }
        });
    }

    public static void loadImageWithListener$default(
            Context context,
            String url, Boolean active, Integer integer, p block, int mask,
            Object marker) {
        // Bit 4 defaults active to true and bit 8 defaults loadError to null.
        if ((mask & 4) != 0) {
            active = true;
        }

        if ((mask & 8) != 0) {
            integer = null;
        }

        loadImageWithListener(context, url, active, integer, block);
    }

    public static final void loadImageAndSave(
            final ImageView receiver, final String url,
            final int placeholder) {
        final q fileName = new q();
        fileName.a = "";
        // When neither the "com/" nor the "cn/" test passes, the image loads from url only and
        // nothing is written to disk.
        if (!d.g0.g_2.a((CharSequence) url, (CharSequence) "com/", false, 2, null)
                && !d.g0.g_2.a((CharSequence) url, (CharSequence) "cn/", false, 2, null)) {
            RequestManager req = Glide.with(receiver.getContext());
            req.a(new f_2()
                    .a(placeholder));
            req.load(url).into(new g_2<Drawable>() {

                @Override
                public void a(Drawable resource, b_2<? super Drawable> transition) {
                    try {
                        receiver.setImageDrawable(resource);
                    } catch (Exception ignored) {
                    }

                }

                @Override
                public void a(Drawable errorDrawable) {
                    try {
                        receiver.setImageResource(placeholder);
                    } catch (Exception ignored) {
                    }

                }
            });
        } else {
            if (d.g0.g_2.a((CharSequence) url, (CharSequence) "com/", false, 2, null)) {
                fileName.a = d.g0.g_2.a(url, "com//", "com/", false, 4, null);
                String name = url.substring(d.g0.g_2.a(url, "com/", 0, false, 6, null) + 4, url.length());
                fileName.a = name;
            } else if (d.g0.g_2.a((CharSequence) url, (CharSequence) "cn/", false, 2, null)) {
                fileName.a = d.g0.g_2.a(url, "cn//", "cn/", false, 4, null);
                String name = url.substring(d.g0.g_2.a(url, "cn/", 0, false, 6, null) + 4, url.length());
                fileName.a = name;
            }

            // The saved file name is whatever is left of fileName before the first "." with
            // ".cdztemp" added, stored under the pictures dir in "cdz".
            fileName.a = (String) d.g0.g_2.a((String) fileName.a, new String[]{"."}, false, 0, 6, null).get(0) + ".cdztemp";
            File picturesDir = AppManager.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // If the external files dir is unavailable, the path begins with the text "null".
            String name = (picturesDir != null ? picturesDir.getPath() : null) + "/cdz/" + (String) fileName.a;
            File imageFile = new File(name);
            // A copy saved earlier is shown from disk instead of loading url again.
            if (imageFile.exists()) {
                RequestManager req = Glide.with(receiver.getContext());
                req.a(new f_2()
                        .a(placeholder));
                req.load(imageFile.getPath()).into(new g_2<Drawable>() {

                    @Override
                    public void a(Drawable resource, b_2<? super Drawable> transition) {
                        try {
                            receiver.setImageDrawable(resource);
                        } catch (Exception ignored) {
                        }

                    }

                    @Override
                    public void a(Drawable errorDrawable) {
                        try {
                            receiver.setImageResource(placeholder);
                        } catch (Exception ignored) {
                        }

                    }
                });
            } else {
                RequestManager req = Glide.with(receiver.getContext());
                req.a(new f_2()
                        .a(placeholder));
                req.load(url).into(new g_2<Drawable>() {

                    @Override
                    public void a(Drawable resource, b_2<? super Drawable> transition) {
                        try {
                            // The drawable is set before saving, so a failed save still leaves the
                            // image shown.
                            receiver.setImageDrawable(resource);
                            (new ImageSaver()).save(receiver.getContext(), BitmapKt.toBitmap(resource), (String) fileName.a);
                        } catch (Exception ignored) {
                        }

                    }

                    @Override
                    public void a(Drawable errorDrawable) {
                        try {
                            receiver.setImageResource(placeholder);
                        } catch (Exception ignored) {
                        }

                    }
                });
            }
        }

    }

    public static void loadImageAndSave$default(
            ImageView iv, String url,
            int img, int mask, Object o) {
        // Mask bit 4 means no placeholder was passed, so colorDividerLight is used.
        if ((mask & 4) != 0) {
            img = R.color.colorDividerLight;
        }

        loadImageAndSave(iv, url, img);
    }

    public static final void loadImageWithPlaceholder(
            ImageView receiver, String url,
            int placeholder) {
        Context context = receiver.getContext();
        RequestManager options = Glide.with(context);
        options.a(new f_2()
                .a(placeholder));
        options.load(url).into(receiver);
    }

    public static void loadImageWithPlaceholder$default(
            ImageView iv, String url,
            int img, int mask, Object o) {
        // Mask bit 4 means no placeholder was passed, so colorDividerLight is used.
        if ((mask & 4) != 0) {
            img = R.color.colorDividerLight;
        }

        loadImageWithPlaceholder(iv, url, img);
    }
}
