/*
 * Static helpers that encode, crop, decorate, blur, rotate and resize Android bitmaps. Most
 * methods draw into a new Bitmap and leave the source alone, unless a recyclable flag asks them to
 * recycle it; stackBlur instead rewrites the given bitmap's pixels. scaleByFactor and resizeTo
 * both delegate to resizeWithMode, which borrows a single cached Matrix under the class lock and
 * returns it afterwards. scaleToFit hands equal-size requests to scaleBitmap. Logging runs only
 * when DEBUG is set.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.annotation.DrawableRes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtils {
    // 直接缩放到目标尺寸，图片可能变形
    public static final int SCALE_NONE = 0;
    // 保持比例，适应于目标区域之内
    public static final int SCALE_FIT_INSIDE = 1;
    // 宽度优先
    public static final int SCALE_FIT_WIDTH = 2;
    // 高度优先
    public static final int SCALE_FIT_HEIGHT = 3;
    // 根据宽高比自动选择宽度优先或高度优先
    public static final int SCALE_INVALID = 4;

    private static final String TAG = StringDecoder.decode("");
    /**
     * DEBUG gates every log call in this class; when it is false, failures caught in the save and
     * compress paths produce no output at all.
     */
    private static final boolean DEBUG = DebugFlags.DEBUG;
    /**
     * Used by the overloads that take no quality; Bitmap.compress reads quality as 0 to 100, and
     * lossless formats such as PNG ignore it.
     */
    private static final int DEFAULT_QUALITY = 90;

    /**
     * One-slot pool for resizeWithMode. A caller takes the instance and clears the slot under the
     * class lock, so two callers never hold the same Matrix. It is put back only if the slot is
     * still empty.
     */
    private static volatile Matrix cachedMatrix;

    /**
     * 扁平颜色值：以固定透明度(0x1F)的黑色叠加到颜色上
     *
     * @return #rrggbb
     */
    public static int flattenColor(int color) {
        // The input alpha is never read, so the result is always fully opaque whatever alpha the
        // color had.
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        // Color.alpha takes the top byte, giving 0x1F = 31, so each channel keeps 1 - 31/255 ≈
        // 0.878 of its value.
        final int alpha = Color.alpha(0x1F000000);
        final float f = 1.0f - alpha / 255f;
        // Adding 0.5 before the int cast rounds to nearest: red 200 becomes 200 × 0.878 + 0.5 ≈
        // 176.2, which is stored as 176.
        return Color.argb(255, (int) (red * f + 0.5), (int) (green * f + 0.5), (int) (blue * f + 0.5));
    }

    public static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        return compressToBytes(bitmap, format, DEFAULT_QUALITY);
    }

    /**
     * Returns null for a null or recycled bitmap; otherwise it returns whatever bytes compress
     * wrote into the buffer.
     */
    public static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (DEBUG) {
                Log.e(TAG, StringDecoder.decode("") + bitmap, new Exception());
            }
            return null;
        }
        // 64 KiB is only the starting capacity; ByteArrayOutputStream grows past it for larger
        // encodings.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(64 * 1024);
        bitmap.compress(format, quality, baos);
        return baos.toByteArray();
    }

    public static void saveToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        saveToFile(bitmap, file, format, DEFAULT_QUALITY);
    }

    /**
     * Does nothing for a null or recycled bitmap, so no file is created in that case.
     */
    public static void saveToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (DEBUG) {
                Log.e(TAG, StringDecoder.decode("") + bitmap, new Exception());
            }
            return;
        }

        // Opening the stream creates or truncates the file before encoding starts. Any exception,
        // including failure to open, is caught and logged only under DEBUG, so the caller gets no
        // signal of failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(TAG, StringDecoder.decode(""), e);
            }
        }
    }

    /**
     * 对{@link Bitmap}进行压缩
     *
     * @param os 输出流，由调用方负责关闭
     */
    public static void compressToStream(Bitmap bitmap, OutputStream os, Bitmap.CompressFormat format) {
        compressToStream(bitmap, os, format, DEFAULT_QUALITY);
    }

    /**
     * Unlike saveToFile, this neither flushes nor closes os. Exceptions from compress are caught
     * and reported only under DEBUG.
     */
    public static void compressToStream(Bitmap bitmap, OutputStream os, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            if (DEBUG) {
                Log.e(TAG, StringDecoder.decode("") + bitmap, new Exception());
            }
            return;
        }

        try {
            bitmap.compress(format, quality, os);
        } catch (Exception e) {
            if (DEBUG) {
                Log.i(TAG, StringDecoder.decode("") + e);
            }
        }
    }

    /**
     * 对指定的Drawable资源进行适当比例裁剪，以适合屏幕尺寸。
     * 通过 真实尺寸比率 与 屏幕尺寸比率 进行比较，得出三种情形:
     * 1.  [1.1 == 1.1]，不用裁剪
     * 2.  [1.2 > 1.1]，裁剪宽度过长的部分
     * 3.  [1.0 < 1.1]，裁剪高度过长的部分
     *
     * @param resId Drawable资源ID
     * @return 经过比例裁剪之后的Bitmap
     */
    public static Bitmap decodeCenterCropResource(Context context, @DrawableRes int resId) {
        final int screenW = DisplayUtil.getWidth();
        final int screenH = DisplayUtil.getHeight();
        // Float division keeps the fraction: a 1080x1920 screen gives 0.5625.
        final float screenRatio = (float) screenW / screenH;
        if (DEBUG) {
            Logger4.d(TAG, StringDecoder.decode("") + screenW
                    + StringDecoder.decode("") + screenH + StringDecoder.decode("") + screenRatio);
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false; // 不自动根据屏幕像素密度进行缩放
        // With inScaled off, the decoded size is the resource's own pixel size, so it compares
        // directly with the screen's pixel size. The result is used without a null check.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        final int bitmapW = bitmap.getWidth();
        final int bitmapH = bitmap.getHeight();
        final float bitmapRatio = (float) bitmapW / bitmapH;

        if (DEBUG) {
            Logger4.d(TAG, StringDecoder.decode("") + bitmapW
                    + StringDecoder.decode("") + bitmapH + StringDecoder.decode("") + bitmapRatio);
        }

        // This is an exact float comparison. Only identical ratios skip cropping, and in that case
        // the decoded bitmap itself is returned.
        if (bitmapRatio == screenRatio) {
            // 比例一致，无需裁剪
        } else if (bitmapRatio > screenRatio) {
            // 裁剪掉左右部分
            int srcW = screenW * bitmapH / screenH;
            int startX = (bitmapW - srcW) / 2;
            bitmap = Bitmap.createBitmap(bitmap, startX, 0, srcW, bitmapH);
        } else {
            // 裁剪掉上下部分
            int srcH = screenH * bitmapW / screenW;
            int startY = (bitmapH - srcH) / 2;
            bitmap = Bitmap.createBitmap(bitmap, 0, startY, bitmapW, srcH);
        }

        if (DEBUG) {
            Logger4.d(TAG, StringDecoder.decode("")
                    + bitmap.getWidth()
                    + StringDecoder.decode("")
                    + bitmap.getHeight());
        }
        return bitmap;
    }

    /**
     * 创建原图40%的倒影
     */
    public static Bitmap createDefaultReflection(Bitmap src) {
        return createReflection(src, 0.4f);
    }

    /**
     * @param ratio 倒影的大小比率，如0.2，0.5，1.0
     */
    public static Bitmap createReflection(Bitmap src, float ratio) {
        return createReflection(src, ratio, 4);
    }

    public static Bitmap createReflection(Bitmap src, float ratio, int intervalPx) {
        // A ratio outside (0, 1] yields null rather than an exception.
        if (ratio <= 0 || ratio > 1) {
            return null;
        }

        int width = src.getWidth();
        int height = src.getHeight();
        // The cast truncates toward zero: height 200 with ratio 0.4 gives 80 reflected rows.
        int ref_height = (int) (height * ratio);

        // 创建矩阵对象
        Matrix matrix = new Matrix();
        // 垂直翻转
        matrix.preScale(1, -1);

        // Takes the bottom ref_height rows and flips them, so the row at the source's bottom edge
        // becomes the reflection's first row.
        Bitmap dst1 = Bitmap.createBitmap(src, 0, height - ref_height, width, ref_height, matrix, false);

        // The result is only ref_height taller than the source; it does not include intervalPx.
        Bitmap result = Bitmap.createBitmap(width, height + ref_height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        c.drawBitmap(src, 0, 0, null);

        // 画笔
        Paint paint = new Paint();
        // A default Paint fills the gap with opaque black.
        c.drawRect(0, height, width, height + intervalPx, paint);
        // The flipped strip starts intervalPx lower than the space reserved for it, so its last
        // intervalPx rows fall past the bottom of the result and are clipped.
        c.drawBitmap(dst1, 0, height + intervalPx, null);

        // 创建渐变效果
        Paint paint2 = new Paint();
        LinearGradient shader = new LinearGradient(0, src.getHeight(), 0,
                result.getHeight() + intervalPx,
                0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
        paint2.setShader(shader);
        // DST_IN keeps the pixels already drawn and multiplies them by the gradient's alpha. The
        // gap and the reflection therefore fade from about 44% (0x70 of 255) at the source's
        // bottom edge toward transparent. The gradient's white channels have no effect.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        c.drawRect(0, height, width, result.getHeight() + intervalPx, paint2);

        if (DEBUG) {
            Log.i(TAG, StringDecoder.decode("") + width + StringDecoder.decode("") + height
                    + StringDecoder.decode("") + result.getWidth() + StringDecoder.decode("") + result.getHeight());
        }
        return result;
    }

    /**
     * 创建圆角Bitmap
     *
     * @param bitmap 源Bitmap
     * @param radius radius-x和radius-y的值
     * @return 新生成的圆角Bitmap
     */
    public static Bitmap createRoundedCorners(Bitmap bitmap, float radius) {
        // The output is a fresh ARGB_8888 bitmap of the same size, so areas outside the rounded
        // shape can stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        // Only the alpha of this shape matters; its grey color is replaced by the source in the
        // next draw. Anti-aliasing gives the curved edges partial alpha, so the corners blend
        // smoothly.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // SRC_IN draws the source only where the rounded mask has alpha, scaled by that alpha.
        // Outside the mask the output stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * 获取View中的图像显示
     *
     * @param scale view在此缩放之下的Bitmap输出
     */
    public static Bitmap captureView(View view, Float scale) {
        // Stays null when the view has zero width or height, or when allocating the bitmap throws
        // OutOfMemoryError.
        Bitmap bitmap = null;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            try {
                // scale is unboxed here, so a null Float throws NullPointerException, which the
                // OutOfMemoryError handler does not catch. The cast truncates: a view 301 pixels
                // wide at scale 0.5 gives 150.
                final int width = (int) (view.getWidth() * scale);
                final int height = (int) (view.getHeight() * scale);
                if (DEBUG) {
                    Log.i(TAG, StringDecoder.decode("")
                            + width + StringDecoder.decode("") + height + StringDecoder.decode("") + scale);
                }
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The translate is set before the scale, so the scroll offset applies in output
                // pixels, not in scaled units.
                canvas.translate(-view.getScrollX(), -view.getScrollY());
                canvas.scale(scale, scale);
                view.cancelLongPress(); // cancel any pending long press
                // Capturing changes view state as a side effect: focus may move to this view.
                view.requestFocus();
                view.draw(canvas);
            } catch (OutOfMemoryError oom) {
                if (DEBUG) {
                    Log.e(TAG, StringDecoder.decode(""), oom);
                }
            }
        }
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawable reports -1 when it has no intrinsic size, and createBitmap throws
        // IllegalArgumentException for sizes that are not positive. Such drawables need the sized
        // overload.
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        return drawableToBitmap(drawable, width, height);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // An opaque drawable gets RGB_565 at 2 bytes per pixel with no alpha; any other drawable
        // gets ARGB_8888 at 4 bytes per pixel to keep transparency.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's own bounds, and they remain changed after this method
        // returns.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 对图片进行高斯模糊
     *
     * @param bitmap 原图
     * @param radius 模糊半径
     */
    public static void stackBlur(Bitmap bitmap, int radius)
    {
        // Returns without change for a radius below 1 or a null or empty bitmap. The bitmap must
        // be mutable, because setPixels writes the result back into it.
        if (radius < 1 || bitmap == null ||
                bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }

        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();

        // Working memory is four int arrays of w × h (pix, r, g, b): a 1000x1000 bitmap needs
        // about 16 MB.
        final int pix[] = new int[w * h];

        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        final int mw = w - 1;
        final int mh = h - 1;
        final int div = radius + radius + 1;

        final int r[] = new int[w * h];
        final int g[] = new int[w * h];
        final int b[] = new int[w * h];

        // Caches the clamped index of the pixel entering the window. It is filled while y == 0 in
        // the first pass and x == 0 in the second, then reused for every later row or column. Its
        // size is max(w, h) so one array serves both passes.
        final int vmIndex[] = new int[Math.max(w, h)];
        // Window weights are r1 - |i|, that is 1, 2, …, r+1, …, 2, 1, totalling (r+1)², and divsum
        // is r+1. dvalTable turns the division by that total into a lookup for every possible sum.
        // Example, radius 2: weights 1,2,3,2,1 total 9, the table holds 2304 entries, and the
        // largest sum is 255 × 9 = 2295.
        final int divsum = (div + 1) >> 1;
        final int datalen = divsum * divsum * 256;
        final int dvalTable[] = new int[datalen];
        for (int i = 0; i < datalen; i++) {
            dvalTable[i] = i / (divsum * divsum);
        }

        final int r1 = radius + 1;
        int mariginPixel = 0;
        int pixelStride = 0;

        // Circular buffer holding the RGB values of the div pixels currently inside the window.
        final int stack[][] = new int[div][3];
        int stackpointer, stackstart;
        int[] sir1;
        int routsum, goutsum, boutsum;
        // rsum and the other channel sums hold the weighted window total. The outsum values hold
        // the plain sum of the left half including the center (i <= 0); the insum values hold the
        // right half (i > 0). One step subtracts outsum and adds insum, which lowers every left
        // weight by one and raises every right weight by one.
        int rinsum, ginsum, binsum, rsum, gsum, bsum;

        // Horizontal pass: blurs each row into r, g and b. mariginPixel is the row's first index
        // and pixelStride the running output index.
        for (int y = 0; y < h; y++) {
            rinsum = ginsum = binsum = rsum = gsum = bsum = 0;
            routsum = goutsum = boutsum = 0;
            for (int i = -radius; i <= radius; ++i) {
                // Offsets are clamped to 0..mw, so positions beyond either edge repeat the edge
                // pixel.
                final int vi = pix[mariginPixel + Math.min(mw, Math.max(i, 0))];
                sir1 = stack[i + radius];
                sir1[0] = (vi & 0xFF0000) >> 16;
                sir1[1] = (vi & 0xFF00) >> 8;
                sir1[2] = vi & 0xFF;
                final int rbs = r1 - Math.abs(i);
                rsum += sir1[0] * rbs;
                gsum += sir1[1] * rbs;
                bsum += sir1[2] * rbs;
                if (i > 0) {
                    rinsum += sir1[0];
                    ginsum += sir1[1];
                    binsum += sir1[2];
                } else {
                    routsum += sir1[0];
                    goutsum += sir1[1];
                    boutsum += sir1[2];
                }
            }
            stackpointer = radius;
            for (int x = 0; x < w; ++x) {
                r[pixelStride] = dvalTable[rsum];
                g[pixelStride] = dvalTable[gsum];
                b[pixelStride] = dvalTable[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                // The slot radius behind the center holds the window's oldest pixel. It leaves
                // outsum, and its slot is reused for the incoming pixel.
                stackstart = stackpointer - radius + div;
                sir1 = stack[stackstart % div];
                routsum -= sir1[0];
                goutsum -= sir1[1];
                boutsum -= sir1[2];
                if (y == 0) {
                    // The incoming pixel sits at x + radius + 1, clamped to the last column.
                    vmIndex[x] = Math.min(x + radius + 1, mw);
                }
                final int vi = pix[mariginPixel + vmIndex[x]];
                sir1[0] = (vi & 0xFF0000) >> 16;
                sir1[1] = (vi & 0xFF00) >> 8;
                sir1[2] = vi & 0xFF;
                rinsum += sir1[0];
                ginsum += sir1[1];
                binsum += sir1[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // The next pixel becomes the new center, so it moves from the right-half sums to
                // the left-half sums.
                stackpointer = (stackpointer + 1) % div;
                sir1 = stack[stackpointer % div];
                routsum += sir1[0];
                goutsum += sir1[1];
                boutsum += sir1[2];
                rinsum -= sir1[0];
                ginsum -= sir1[1];
                binsum -= sir1[2];
                ++pixelStride;
            }
            mariginPixel += w;
        }
        // Vertical pass: runs over the horizontally blurred channels and writes the final colors
        // into pix, one column at a time.
        for (int x = 0; x < w; ++x) {
            rinsum = ginsum = binsum = rsum = gsum = bsum = 0;
            routsum = goutsum = boutsum = 0;
            // Starts radius rows above the top; max(0, …) maps those rows to row 0.
            int pixelOffsetOld = -radius * w;
            for (int i = -radius; i <= radius; ++i) {
                final int pixelOffset = Math.max(0, pixelOffsetOld) + x;
                sir1 = stack[i + radius];
                sir1[0] = r[pixelOffset];
                sir1[1] = g[pixelOffset];
                sir1[2] = b[pixelOffset];
                final int rbs = r1 - Math.abs(i);
                rsum += r[pixelOffset] * rbs;
                gsum += g[pixelOffset] * rbs;
                bsum += b[pixelOffset] * rbs;
                if (i > 0) {
                    rinsum += sir1[0];
                    ginsum += sir1[1];
                    binsum += sir1[2];
                } else {
                    routsum += sir1[0];
                    goutsum += sir1[1];
                    boutsum += sir1[2];
                }
                // Offsets stop advancing once row mh is reached, so bitmaps shorter than the
                // window repeat their last row.
                if (i < mh) {
                    pixelOffsetOld += w;
                }
            }
            stackpointer = radius;
            pixelStride = x;
            for (int y = 0; y < h; ++y) {
                // Each pixel keeps its own alpha; only red, green and blue are blurred.
                pix[pixelStride] = (pix[pixelStride] & 0xFF000000) | (dvalTable[rsum] << 16) | (dvalTable[gsum] << 8) | dvalTable[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                stackstart = stackpointer - radius + div;
                sir1 = stack[stackstart % div];
                routsum -= sir1[0];
                goutsum -= sir1[1];
                boutsum -= sir1[2];
                if (x == 0) {
                    // Row offset of the incoming pixel, y + r1 clamped to the last row and already
                    // multiplied by w.
                    vmIndex[y] = Math.min(y + r1, mh) * w;
                }
                final int pixelOffset = x + vmIndex[y];
                sir1[0] = r[pixelOffset];
                sir1[1] = g[pixelOffset];
                sir1[2] = b[pixelOffset];
                rinsum += sir1[0];
                ginsum += sir1[1];
                binsum += sir1[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                sir1 = stack[stackpointer];
                routsum += sir1[0];
                goutsum += sir1[1];
                boutsum += sir1[2];
                rinsum -= sir1[0];
                ginsum -= sir1[1];
                binsum -= sir1[2];
                pixelStride += w;
            }
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
    }

    public static Bitmap rotate(Bitmap src, int degrees, boolean recyclable) {
        // With 0 degrees the source itself is returned, and it is not recycled even when
        // recyclable is true.
        if (degrees == 0) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Matrix matrix = new Matrix();
        // Rotates about the origin; createBitmap maps the bounds through the matrix, so turning a
        // 200x100 bitmap by 90 degrees gives 100x200. The filter flag smooths angles that are not
        // right angles.
        matrix.postRotate(degrees);
        Bitmap rotatedBitmap = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
        // The source is recycled only after the rotated copy exists; callers must drop their
        // references to src.
        if (recyclable) {
            src.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * 按照指定大小进行缩放并生成新的Bitmap，图片可能会拉伸变形
     *
     * @param recyclable 是否回收源Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height,
                                     Bitmap.Config config, boolean recyclable) {
        // A null source yields null before any allocation.
        if (src == null) return null;

        Bitmap target = Bitmap.createBitmap(width, height, config);

        if (target == null) {
            return null;
        }

        // The target reports the same density as the source, so later density-aware drawing treats
        // both alike.
        target.setDensity(src.getDensity());
        Canvas canvas = new Canvas(target);
        // Adds anti-aliasing and bitmap filtering to every draw on this canvas, so scaled pixels
        // are interpolated.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Rect dstRect = new Rect(0, 0, width, height);
        Rect srcRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        // Maps the whole source onto the whole target, stretching each axis independently.
        canvas.drawBitmap(src, srcRect, dstRect, null);

        if (recyclable) {
            src.recycle();
        }
        return target;
    }

    /**
     * 按照指定大小进行缩放并生成新的Bitmap，图片可能会拉伸变形
     *
     * @param recyclable 是否回收源Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight,
                                     boolean recyclable) {
        return scaleBitmap(src, newWidth, newHeight,
                Bitmap.Config.ARGB_8888, recyclable);
    }

    /**
     * 将bitmap按照指定高宽适应，空余部分以透明色填充
     *
     * @param recyclable 是否回收源Bitmap
     */
    public static Bitmap scaleToFit(Bitmap src, int newWidth, int newHeight,
                                    boolean recyclable) {
        // A target size that is not positive returns the source untouched, and it is never
        // recycled in that case.
        if (newWidth <= 0 || newHeight <= 0) return src;

        int w = src.getWidth();
        int h = src.getHeight();

        Bitmap destBmp;

        if (w != newWidth || h != newHeight) {
            destBmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas();
            canvas.setBitmap(destBmp);

            float sca_x = newWidth / (float) w;
            float sca_y = newHeight / (float) h;
            // Example: 100x50 into 200x200 gives factors 2 and 4, so the source is drawn unscaled
            // at (50, 75).
            if (sca_x >= 1 && sca_y >= 1) { // 不放大，居中绘制
                int posX = (newWidth - w) / 2;
                int posY = (newHeight - h) / 2;
                canvas.drawBitmap(src, posX, posY, null);
            } else {
                // The smaller factor makes the whole image fit. Example: 400x100 into 200x200
                // gives factors 0.5 and 2, so the scale is 0.5; the image becomes 200x50 and is
                // offset by (0, 75).
                float scale = Math.min(sca_x, sca_y);
                Matrix init = new Matrix();
                init.setScale(scale, scale);
                init.postTranslate((newWidth - w * scale) / 2, (newHeight - h * scale) / 2);
                canvas.drawBitmap(src, init, null);
            }

            if (recyclable) {
                src.recycle();
            }

            return destBmp;
        } else {
            // Reached only when the sizes already match; scaleBitmap then copies the image into a
            // new ARGB_8888 bitmap of the same size and recycles the source if asked.
            return scaleBitmap(src, newWidth, newHeight, recyclable);
        }
    }

    /**
     * 按照指定比例进行缩放
     */
    public static Bitmap scaleByFactor(Bitmap bmp, boolean dropOld, float factor) {
        // Sizes are truncated: factor 0.5 on 301x200 gives 150x100. Factor 1 returns bmp itself
        // through the equal-size check.
        int dstWidth = (int) (bmp.getWidth() * factor);
        int dstHeight = (int) (bmp.getHeight() * factor);
        return resizeWithMode(bmp, dropOld, dstWidth, dstHeight, SCALE_NONE);
    }

    public static Bitmap resizeTo(Bitmap bmp, boolean dropOld, int dstWidth, int dstHeight) {
        return resizeWithMode(bmp, dropOld, dstWidth, dstHeight, SCALE_NONE);
    }

    /**
     * 按照指定大小和缩放模式进行缩放，图片可能会拉伸
     *
     * @param recyclable 是否回收源Bitmap(仅当其可变时)
     * @param mode       缩放模式，取值见SCALE_*常量
     */
    public static Bitmap resizeWithMode(Bitmap bmp, boolean recyclable, int dstWidth, int dstHeight, int mode) {
        int srcWidth = bmp.getWidth();
        int srcHeight = bmp.getHeight();
        // An exact size match returns bmp itself, and it is not recycled even when recyclable is
        // true.
        if (dstWidth == srcWidth && dstHeight == srcHeight) {
            if (DEBUG) {
                Log.i(TAG, StringDecoder.decode("")
                        + bmp + StringDecoder.decode("")
                        + dstWidth + StringDecoder.decode("") + dstHeight);
            }
            return bmp;
        }

        float dstRatio = (float) dstWidth / dstHeight;
        float srcRatio = (float) srcWidth / srcHeight;
        int resolvedMode = mode;
        // Ratios within 0.0001 of each other count as equal, so any mode then stretches straight
        // to the target.
        if (isNearZero(srcRatio - dstRatio)) {
            resolvedMode = SCALE_NONE;
        }

        // 要适应高度，则表明源图片比目标区域"胖"
        if (SCALE_INVALID == resolvedMode) {
            // Example: a 400x200 source (ratio 2) into a 300x300 target (ratio 1) chooses
            // FIT_HEIGHT, so scaledWidth = 300 × 2 = 600 and the output, 600x300, covers the
            // target.
            resolvedMode = srcRatio > dstRatio ? SCALE_FIT_HEIGHT : SCALE_FIT_WIDTH;
        }

        float scaledWidth = dstWidth;
        float scaledHeight = dstHeight;
        // A mode value outside the constants leaves the scaled size at dstWidth × dstHeight, which
        // stretches like SCALE_NONE.
        switch (resolvedMode) {
            case SCALE_FIT_INSIDE:
                // Example: a 400x200 source (ratio 2) into 300x300 takes the else branch, giving
                // scaledHeight = 300 / 2 = 150 and an output of 300x150.
                if (!(srcRatio > dstRatio)) {//源图片比目标区域"瘦"，则要适应高度
                    scaledWidth = scaledHeight * srcRatio;
                } else {
                    scaledHeight = scaledWidth / srcRatio;
                }
                break;
            case SCALE_FIT_WIDTH:
                // Only the width is fixed here, so the scaled height can exceed dstHeight.
                scaledHeight = scaledWidth / srcRatio;
                break;
            case SCALE_FIT_HEIGHT:
                scaledWidth = scaledHeight * srcRatio;
                break;
            case SCALE_INVALID:
                throw new RuntimeException(StringDecoder.decode(""));
        }

        // Per-axis factors; with the 300x150 example above, sx = 300/400 = 0.75 and sy = 150/200 =
        // 0.75.
        float sx = scaledWidth / srcWidth;
        float sy = scaledHeight / srcHeight;
        if (DEBUG) {
            Log.i(TAG, StringDecoder.decode("")
                    + mode + StringDecoder.decode("") + resolvedMode + StringDecoder.decode("")
                    + dstWidth + StringDecoder.decode("") + dstHeight + StringDecoder.decode("")
                    + srcWidth + StringDecoder.decode("") + srcHeight + StringDecoder.decode("")
                    + scaledWidth + StringDecoder.decode("") + scaledHeight
                    + StringDecoder.decode("")
                    + sx + StringDecoder.decode("") + sy + StringDecoder.decode("")
                    + isNearZero(sy / sx - 1));
        }

        // 复用缓存的Matrix，用完后放回缓存
        final Matrix matrix;
        synchronized (BitmapUtils.class) {
            matrix = cachedMatrix;
            cachedMatrix = null;
        }

        Matrix m = matrix == null ? new Matrix() : matrix;
        m.setScale(sx, sy);

        // The output size comes from mapping the source bounds through the matrix, so it is about
        // scaledWidth × scaledHeight after rounding. The matrix is used outside the lock.
        final Bitmap dst = Bitmap.createBitmap(bmp, 0, 0, srcWidth, srcHeight, m, true);
        // The instance goes back into the pool only if the slot is empty, so at most one Matrix is
        // kept.
        synchronized (BitmapUtils.class) {
            if (cachedMatrix == null) {
                cachedMatrix = m;
            }
        }
        // Only mutable bitmaps are recycled, so an immutable source survives even when recyclable
        // is true.
        if (recyclable && bmp.isMutable()) {
            bmp.recycle();
        }

        if (DEBUG) {
            Log.i(TAG, StringDecoder.decode("")
                    + srcWidth + StringDecoder.decode("") + srcHeight
                    + StringDecoder.decode("")
                    + dst.getWidth() + StringDecoder.decode("") + dst.getHeight());
        }
        return dst;
    }

    public static boolean isNearZero(float v) {
        // Both bounds are strict, so exactly ±0.0001 does not count as near zero.
        return v > -0.0001 && v < 0.0001;
    }
}
