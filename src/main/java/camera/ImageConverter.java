/*
 * toByteArray reads each plane through copyPlane, which honours the plane's row and pixel strides
 * and packs the result. toBitmap converts each pixel with the chroma pair shared by its 2×2 block.
 * Neither method checks the image format or the array length, so width and height must match the
 * data.
 */
package camera;

import android.graphics.Bitmap;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Camera frames: a YUV_420_888 Image to NV21 bytes (the Y plane, then V and U interleaved), and
 * NV21 bytes to an ARGB bitmap (BT.601, full range).
 */
public class ImageConverter {

    public static byte[] toByteArray(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        // Y takes width×height bytes and each 2×2 block adds one V and one U byte: a 4×4 image
        // gives 16 + 8 = 24.
        byte[] nv21 = new byte[width * height + 2 * (width / 2) * (height / 2)];
        copyPlane(planes[0], width, height, nv21, 0, 1);
        // V (plane 2) fills the even slots after Y and U (plane 1) the odd ones, because step 2
        // interleaves them.
        copyPlane(planes[2], width / 2, height / 2, nv21, width * height, 2);
        copyPlane(planes[1], width / 2, height / 2, nv21, width * height + 1, 2);
        return nv21;
    }

    private static void copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset,
                                  int step) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                out[offset + (row * width + col) * step] = buffer.get(row * rowStride + col * pixelStride);
            }
        }
    }

    public static Bitmap toBitmap(byte[] nv21, int width, int height) {
        int[] colors = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Each chroma row holds width bytes (width/2 pairs), so row/2 and col/2 pick the
                // pair for this pixel's block.
                int uv = width * height + (row / 2) * width + (col / 2) * 2;
                float y = nv21[row * width + col] & 0xff;
                float v = (nv21[uv] & 0xff) - 128;
                float u = (nv21[uv + 1] & 0xff) - 128;
                colors[row * width + col] = 0xff000000 | clamp(y + 1.402f * v) << 16
                        | clamp(y - 0.344f * u - 0.714f * v) << 8 | clamp(y + 1.772f * u);
            }
        }
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
