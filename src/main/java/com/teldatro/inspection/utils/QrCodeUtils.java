/*
 * Renders text as a QR code bitmap. ZXing encodes it at the requested square size, and cropMatrix
 * trims the surrounding white border. The trimmed matrix is then painted pixel by pixel as opaque
 * black on opaque white.
 */
package com.teldatro.inspection.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;
import java.util.Map;

public final class QrCodeUtils {

    public static final Bitmap createQrCode(
            String url,
            int widthAndHeight
    ) throws WriterException {
        //配置参数
        Map<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Asks ZXing for a one-module quiet zone before cropping trims the border further.
        hints.put(EncodeHintType.MARGIN, 1);
        // 生成二维码
        BitMatrix matrix = new MultiFormatWriter().encode(
                url, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints
        );

        // After cropping, the bitmap takes the enclosing rectangle's size, so its sides can be
        // smaller than widthAndHeight.
        matrix = cropMatrix(matrix);

        //二维矩阵转为一维像素数组
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Pixels are stored row-major at y * width + x, with -0x1000000 being
                    // 0xFF000000 (opaque black) and -0x1 being 0xFFFFFFFF (opaque white).
                    pixels[y * width + x] = -0x1000000;
                } else {
                    pixels[y * width + x] = -0x1;
                }

            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Copies the set bits of the source's enclosing rectangle into a new matrix whose origin is
     * that rectangle's top-left corner.
     */
    public static final BitMatrix cropMatrix(BitMatrix matrix) {
        // 计算原矩阵中左右上下边界
        int[] resultRect = matrix.getEnclosingRectangle();
        // 矩阵顶点
        int left = resultRect[0];
        int top = resultRect[1];
        int width = resultRect[2] + 1;
        int height = resultRect[3] + 1;

        // 申请裁剪矩阵
        BitMatrix crop_matrix = new BitMatrix(width, height);
        // 按计算的顶点位置裁剪,拷贝源矩阵数据
        crop_matrix.clear();
        // Source bit (left + x, top + y) becomes bit (x, y) in the cropped matrix.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (matrix.get(left + x, top + y)) {
                    crop_matrix.set(x, y);
                }
            }
        }

        return crop_matrix;
    }
}
