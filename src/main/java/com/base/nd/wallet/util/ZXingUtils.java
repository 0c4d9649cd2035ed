/*
 * Encodes content into a QR matrix of exactly width by height with ZXing and paints it pixel by
 * pixel into an ARGB_8888 bitmap, black for set modules and white for the rest. Any encoding
 * failure is printed and gives null, so callers must handle a null bitmap.
 */
package com.base.nd.wallet.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes as bitmaps. withAmount asks for more error correction, since that code carries more.
 */
public class ZXingUtils {

    public static Bitmap createQRImage(String content, int width, int height, boolean withAmount) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // A one-module quiet zone, instead of ZXing's default of four, leaves more of the
            // bitmap for the code itself.
            hints.put(EncodeHintType.MARGIN, 1);
            hints.put(EncodeHintType.ERROR_CORRECTION, withAmount ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.L);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                // The fill is row-major: pixel (x, y) lands at y * width + x, so with width 200
                // the point (3, 2) is index 403, which matches the stride passed to setPixels.
                for (int x = 0; x < width; x++) pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
