package zenmerix.integrate.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class BitmapKt {
    @NotNull
    public static final Bitmap toBitmap(@NotNull Drawable $this$toBitmap) {
        Bitmap result;
        Intrinsics.checkParameterIsNotNull($this$toBitmap, "$this$toBitmap");
        fromBitmapDrawable:
        {
            if ($this$toBitmap instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) $this$toBitmap;
                if (bitmapDrawable.getBitmap() != null) {
                    BitmapDrawable sourceDrawable = (BitmapDrawable) $this$toBitmap;
                    Bitmap existing = sourceDrawable.getBitmap();
                    Intrinsics.checkExpressionValueIsNotNull(existing, "this.bitmap");
                    result = existing;
                    break fromBitmapDrawable;
                }
            }

            Bitmap created;
            // Drawables without an intrinsic size, which report -1 or 0, get a 1x1 bitmap.
            if ($this$toBitmap.getIntrinsicWidth() > 0 && $this$toBitmap.getIntrinsicHeight() > 0) {
                // An opacity of -1 is PixelFormat.OPAQUE. Opaque drawables use RGB_565 with no
                // alpha channel; all others use ARGB_8888.
                created = Bitmap.createBitmap($this$toBitmap.getIntrinsicWidth(), $this$toBitmap.getIntrinsicHeight(), $this$toBitmap.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Intrinsics.checkExpressionValueIsNotNull(created, "Bitmap.createBitmap(this…se Bitmap.Config.RGB_565)");
            } else {
                created = Bitmap.createBitmap(1, 1, $this$toBitmap.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Intrinsics.checkExpressionValueIsNotNull(created, "Bitmap.createBitmap(1, 1…se Bitmap.Config.RGB_565)");
            }

            Bitmap bitmap = created;
            Canvas canvas = new Canvas(bitmap);
            // This changes the drawable's bounds in place, and the change stays after return.
            $this$toBitmap.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            $this$toBitmap.draw(canvas);
            return bitmap;
        }

        return result;
    }
}
