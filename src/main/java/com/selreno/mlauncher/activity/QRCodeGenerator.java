package com.selreno.mlauncher.activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

/**
 * QR code generator utilities.
 */
public class QRCodeGenerator {
    /**
     * This method generates a QR code image for the given data and sets it
     * to the provided ImageView.
     *
     * @param dataUrl The data which will be converted to a QR code
     * @param qrCodeGeradoIV The ImageView instance which will show the QR code image
     */
    public static void gerarQRCode(String dataUrl, ImageView qrCodeGeradoIV) {
        // Only WriterException is caught; any other exception from encoding or bitmap creation
        // reaches the caller, and on failure the ImageView keeps whatever image it had.
        try {
            // get bit matrix
            // Size 0 x 0 gives one pixel a module.
            BitMatrix matrix = new QRCodeWriter().encode(dataUrl, BarcodeFormat.QR_CODE, 0, 0);

            // initialize
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // One int per module, stored row by row, so a 25x25 matrix needs 625 entries.
            int[] pixels = new int[width * height];

            // iterate
            for (int y = 0; y < height; y++) {
                // Row y starts at y * width, so in a 25-wide matrix row 2 starts at index 50.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] =
                        // if pixel set, set to black, else white
                        (matrix.get(x, y)) ? Color.BLACK : Color.WHITE;
                }
            }


            // create bitmap and set image bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the rows are packed with no padding between them.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            qrCodeGeradoIV.setImageBitmap(bitmap);

            } catch (WriterException e) {
                e.printStackTrace();
            }

    }
}
