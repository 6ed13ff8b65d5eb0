package com.zalnodex.beautylib;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * Pixel and geometry helpers of the beauty tools: the colour palettes, paths and bounds of face
 * parts, feathered patches, the compositing of each tool and the per-pixel blend modes. A blend
 * leaves its result in its second array (the eye colour one works in place) and keeps that
 * array's alpha, which carries the soft edge of the shape drawn into it.
 */
public class BeautyHelper {
    public static int[] colorPaletteLip = {0xFFC2185B, 0xFFE53935, 0xFFD81B60, 0xFFAD1457,
            0xFFFF7043, 0xFF8E24AA, 0xFFF06292, 0xFF6D4C41};
    public static int[] colorPaletteEyeColor = {0xFF42A5F5, 0xFF26A69A, 0xFF66BB6A, 0xFF8D6E63,
            0xFF7E57C2, 0xFF90A4AE, 0xFFFFCA28, 0xFF5C6BC0};
    public static int[] colorPaletteBlush = {0xFFF48FB1, 0xFFEF9A9A, 0xFFFFAB91, 0xFFCE93D8,
            0xFFF06292, 0xFFFFCC80};
    /** Index 0 is the lightest base, a soft tint (softTint); the others tint by multiply. */
    public static int[] colorPaletteBase = {0xFFFFE0C8, 0xFFF5D0B5, 0xFFE8B894, 0xFFD9A07A,
            0xFFC68863, 0xFFA86B4A};

    /** A closed polygon through the landmarks in their order. */
    public static Path drawPath(List<Landmark> landmarks) {
        Path path = new Path();
        for (int i = 0; i < landmarks.size(); i++) {
            PointF p = landmarks.get(i).getPosition();
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        return path;
    }

    /** A smooth closed outline through the midpoints of the landmarks, for the area under an eye. */
    public static Path drawPathForDarkCircle(List<Landmark> landmarks) {
        Path path = new Path();
        int n = landmarks.size();
        // landmarks must not be empty. Each landmark is a control point, so the curve passes
        // through midpoints of neighbours, not the landmarks. Starting at the last-to-first
        // midpoint closes the loop smoothly.
        PointF last = landmarks.get(n - 1).getPosition();
        PointF first = landmarks.get(0).getPosition();
        path.moveTo((last.x + first.x) / 2, (last.y + first.y) / 2);
        for (int i = 0; i < n; i++) {
            PointF p = landmarks.get(i).getPosition();
            PointF q = landmarks.get((i + 1) % n).getPosition();
            path.quadTo(p.x, p.y, (p.x + q.x) / 2, (p.y + q.y) / 2);
        }
        path.close();
        return path;
    }

    /** The path's bounds, rounded outwards and clamped to the bitmap (empty when outside it). */
    public static Rect computeBounds(Path path, Bitmap bitmap) {
        return computeBoundsWithRadius(path, bitmap, 0);
    }

    /** As computeBounds, first widened by radius on every side. */
    public static Rect computeBoundsWithRadius(Path path, Bitmap bitmap, int radius) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // floor and ceil keep the anti-aliased edge pixels; radius leaves room for a blur
        // spreading past the path.
        Rect rect = new Rect((int) Math.floor(bounds.left) - radius, (int) Math.floor(bounds.top) - radius,
                (int) Math.ceil(bounds.right) + radius, (int) Math.ceil(bounds.bottom) + radius);
        // Rect.intersect leaves rect unchanged when there is no overlap, hence the explicit
        // setEmpty.
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            rect.setEmpty();
        }
        return rect;
    }

    /**
     * A square about the eye's centre, reaching an eye width to each side but never past the top
     * of the nose (its first landmark), clamped to the bitmap.
     */
    public static Rect getEyeRectanglePositions(List<Landmark> eye, List<Landmark> nose, Bitmap bitmap) {
        if (eye == null || eye.size() == 0) {
            return new Rect();
        }
        RectF bounds = new RectF();
        drawPath(eye).computeBounds(bounds, true);
        // half starts at a full eye width, so the square is two eye widths across. An eye 40 px
        // wide whose centre is 30 px from the nose gives half 30, a 60 x 60 square.
        float half = bounds.width();
        if (nose != null && nose.size() > 0) {
            half = Math.min(half, Math.abs(nose.get(0).getPosition().x - bounds.centerX()));
        }
        Rect rect = new Rect((int) (bounds.centerX() - half), (int) (bounds.centerY() - half),
                (int) (bounds.centerX() + half), (int) (bounds.centerY() + half));
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            rect.setEmpty();
        }
        return rect;
    }

    /** The mean colour of the bitmap inside rect, opaque. */
    public static int getAverageColor(Bitmap bitmap, Rect rect) {
        int w = rect.width();
        int h = rect.height();
        // An empty rect gives grey instead of dividing by zero.
        if (w <= 0 || h <= 0) {
            return Color.GRAY;
        }
        int[] pixels = new int[w * h];
        // rect must lie inside the bitmap; the stride w matches the rect's width.
        bitmap.getPixels(pixels, 0, w, rect.left, rect.top, w, h);
        // long sums: an int would overflow past about 8.4 million pixels of 255.
        long r = 0, g = 0, b = 0;
        for (int c : pixels) {
            r += Color.red(c);
            g += Color.green(c);
            b += Color.blue(c);
        }
        return Color.rgb((int) (r / pixels.length), (int) (g / pixels.length), (int) (b / pixels.length));
    }

    /**
     * Fills out (crop-sized) with a soft-edged patch of the region inside path (in src
     * coordinates): src's pixels there, each channel lifted to at least the paint's colour, so
     * dark spots take the surrounding skin tone while lighter skin keeps its texture.
     */
    public static void featherBitmap(Canvas canvas, Path path, Rect crop, Bitmap src, Bitmap out, Paint paint) {
        int w = out.getWidth();
        int h = out.getHeight();
        // Clears the previous content; the blurred fill covers only part of out, and its alpha
        // alone is kept below.
        out.eraseColor(Color.TRANSPARENT);
        canvas.setBitmap(out);
        Path local = new Path(path);
        local.offset(-crop.left, -crop.top);
        Paint feather = new Paint(paint);
        feather.setAntiAlias(true);
        feather.setStyle(Paint.Style.FILL);
        // The blur is a quarter of the shorter side, at least 1 since BlurMaskFilter needs a
        // positive radius: an 80 x 60 crop blurs by 15.
        feather.setMaskFilter(new BlurMaskFilter(Math.max(1f, Math.min(w, h) / 4f), BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(local, feather);
        canvas.setBitmap(null);

        int[] mask = new int[w * h];
        int[] photo = new int[w * h];
        out.getPixels(mask, 0, w, 0, 0, w, h);
        // src must cover the crop's w x h area from its top-left corner.
        src.getPixels(photo, 0, w, crop.left, crop.top, w, h);
        int tone = paint.getColor();
        for (int i = 0; i < mask.length; i++) {
            int p = photo[i];
            // Per-channel max: photo (120, 90, 80) under tone (200, 150, 130) becomes the tone,
            // while (220, 180, 160) stays as is.
            mask[i] = Color.argb(Color.alpha(mask[i]), Math.max(Color.red(p), Color.red(tone)),
                    Math.max(Color.green(p), Color.green(tone)), Math.max(Color.blue(p), Color.blue(tone)));
        }
        out.setPixels(mask, 0, w, 0, 0, w, h);
    }

    /**
     * The patch to lay over one eye bag: eyeBag cut to the soft shape of path (in eyeBag's
     * coordinates) through srcIn, at opacity alpha * 10 (alpha runs 0..25). A new bitmap, or null
     * without an eye bag.
     */
    public static Bitmap removeDarkCircles(Canvas canvas, Bitmap eyeBag, Path path, Paint plain, Paint srcIn, int alpha) {
        if (eyeBag == null || eyeBag.isRecycled() || path == null) {
            return null;
        }
        int w = eyeBag.getWidth();
        int h = eyeBag.getHeight();
        Bitmap patch = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The shape must be drawn before eyeBag, so srcIn has an alpha to cut it to.
        canvas.setBitmap(patch);
        Paint shape = new Paint(plain);
        shape.setAntiAlias(true);
        shape.setStyle(Paint.Style.FILL);
        shape.setMaskFilter(new BlurMaskFilter(Math.max(1f, Math.min(w, h) / 6f), BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(path, shape);
        Paint layer = new Paint(srcIn);
        // alpha 0..25 gives 0..250; anything from 26 on is 255.
        layer.setAlpha(Math.max(0, Math.min(255, alpha * 10)));
        canvas.drawBitmap(eyeBag, 0, 0, layer);
        // Detaching keeps later draws on this canvas out of the returned patch.
        canvas.setBitmap(null);
        return patch;
    }

    /**
     * Brightens the eye inside path (in rect's coordinates) from saved and draws it on session at
     * rect; amount runs 0..50.
     */
    public static void brightenEyes(Canvas session, Canvas tmp, Bitmap saved, Path path, Rect rect,
                                    Paint pathPaint, Paint srcIn, Paint btm, int amount) {
        // An empty rect is skipped, as Bitmap.createBitmap rejects a zero width or height.
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        Bitmap eye = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        tmp.setBitmap(eye);
        Paint shape = new Paint(pathPaint);
        shape.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));
        tmp.drawPath(path, shape);
        // path must already be in rect's coordinates; saved's rect region is copied to the eye
        // bitmap's origin.
        tmp.drawBitmap(saved, rect, new Rect(0, 0, rect.width(), rect.height()), srcIn);
        tmp.setBitmap(null);

        // amount 50 scales each channel by 1.5 and adds 30; amount 0 is the identity. Alpha passes
        // through.
        float gain = 1f + amount / 100f;
        float lift = amount * 0.6f;
        Paint light = new Paint(btm);
        light.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                gain, 0, 0, 0, lift,
                0, gain, 0, 0, lift,
                0, 0, gain, 0, lift,
                0, 0, 0, 1, 0})));
        session.drawBitmap(eye, rect.left, rect.top, light);
        eye.recycle();
    }

    /**
     * Enlarges (amount above 0) or shrinks (below 0) the eye in rect, drawn from saved onto
     * session: inside the circle inscribed in rect each pixel takes saved's pixel nearer to (or
     * further from) the centre, most at the centre and not at all at the rim. amount runs -1..1.
     */
    public static void enlargeEye(Canvas session, Bitmap saved, Rect rect, float amount) {
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        int w = rect.width();
        int h = rect.height();
        int[] src = new int[w * h];
        saved.getPixels(src, 0, w, rect.left, rect.top, w, h);
        int[] out = src.clone();
        // r is half the shorter side, so the circle stays inside rect; pixels outside it keep
        // src's copy.
        float cx = w / 2f, cy = h / 2f, r = Math.min(w, h) / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The 0.5 measures from pixel centres.
                float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
                float d2 = (dx * dx + dy * dy) / (r * r);
                if (d2 < 1) {
                    // amount 1 gives s = 0.7 at the centre, magnifying by about 1.43; amount -1
                    // gives 1.3. At the rim d2 nears 1 and s nears 1, so there is no seam.
                    float s = 1 - amount * 0.3f * (1 - d2);
                    // The cast truncates (nearest-neighbour); the clamp keeps the source inside
                    // the crop.
                    int sx = Math.max(0, Math.min(w - 1, (int) (cx + dx * s)));
                    int sy = Math.max(0, Math.min(h - 1, (int) (cy + dy * s)));
                    out[y * w + x] = src[sy * w + sx];
                }
            }
        }
        session.drawBitmap(Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888), rect.left, rect.top, null);
    }

    /**
     * Smoothing of the face box: dst (the smoothed face) over the face at opacity progress * 10,
     * then detail (a light layer) added through add's mode at progress * 2.
     */
    public static void smoothenFace(Canvas canvas, Bitmap dst, Bitmap detail, Rect face, int progress, Paint add) {
        if (dst == null || detail == null || face == null) {
            return;
        }
        Paint smooth = new Paint(Paint.FILTER_BITMAP_FLAG);
        // progress 25 gives 250; the cap holds it at 255 above that. The detail layer reaches 100
        // at progress 50.
        smooth.setAlpha(Math.min(255, progress * 10));
        canvas.drawBitmap(dst, face.left, face.top, smooth);
        Paint light = new Paint(add);
        light.setAlpha(Math.min(255, progress * 2));
        canvas.drawBitmap(detail, face.left, face.top, light);
    }

    /**
     * Lays the blemish-free layer (the detail map of the face box, equal to the photo except on
     * blemishes) over the face at opacity progress * 10; saved is the photo it was made from.
     */
    public static void autoAcneRemove(Canvas canvas, Bitmap saved, Bitmap detail, Rect face, int progress, Paint paint) {
        if (detail == null || detail.isRecycled() || face == null) {
            return;
        }
        Paint layer = new Paint(paint);
        layer.setAlpha(Math.min(255, progress * 10));
        canvas.drawBitmap(detail, face.left, face.top, layer);
    }

    /**
     * Writes the skin map of a face crop into face (and pixels, its pixels): the local mean colour
     * where a pixel has skin colour and lies outside both eyes (landmarks in photo coordinates,
     * faceRect is where the crop lies), transparent elsewhere.
     */
    public static void getSkinRegionMap(Bitmap face, int[] pixels, Rect faceRect, List<Landmark> leftEye, List<Landmark> rightEye) {
        int w = face.getWidth();
        int h = face.getHeight();
        // A blur radius of a fortieth of the shorter side, at least 2: a 400 x 300 crop averages
        // 15 x 15 windows.
        int[] mean = boxBlur(pixels, w, h, Math.max(2, Math.min(w, h) / 40));
        Rect[] eyes = {eyeBox(leftEye, faceRect), eyeBox(rightEye, faceRect)};
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                boolean skin = isSkin(pixels[i]) && !eyes[0].contains(x, y) && !eyes[1].contains(x, y);
                // Non-skin becomes 0, fully transparent; skin takes its local mean, forced opaque.
                // The caller's pixels array is overwritten.
                pixels[i] = skin ? (mean[i] | 0xFF000000) : 0;
            }
        }
        face.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static Rect eyeBox(List<Landmark> eye, Rect faceRect) {
        if (eye == null || eye.size() == 0) {
            return new Rect();
        }
        RectF bounds = new RectF();
        drawPath(eye).computeBounds(bounds, true);
        bounds.offset(-faceRect.left, -faceRect.top);
        // A negative inset grows the box by half the eye's height on each side: a 60 x 20 eye box
        // becomes 80 x 40.
        bounds.inset(-bounds.height() / 2, -bounds.height() / 2);
        Rect box = new Rect();
        bounds.roundOut(box);
        return box;
    }

    /** Skin by its chroma (YCbCr): Cb in 77..127 and Cr in 133..173. */
    private static boolean isSkin(int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        // Full-range BT.601 (JPEG) chroma from RGB.
        double cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b;
        double cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b;
        return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    /** Mean of each pixel's (2r+1)² neighbourhood, clipped at the edges, opaque. */
    private static int[] boxBlur(int[] pixels, int w, int h, int r) {
        // Summed-area tables one larger each way; the zero first row and column let windows
        // touching the top or left edge use the same four-corner lookup.
        long[][] sums = new long[3][(w + 1) * (h + 1)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = pixels[y * w + x];
                int[] ch = {Color.red(c), Color.green(c), Color.blue(c)};
                int i = (y + 1) * (w + 1) + x + 1;
                for (int k = 0; k < 3; k++) {
                    // With a stride of w + 1, i - 1 is left, i - w - 1 above and i - w - 2
                    // above-left.
                    sums[k][i] = ch[k] + sums[k][i - 1] + sums[k][i - w - 1] - sums[k][i - w - 2];
                }
            }
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int y0 = Math.max(0, y - r), y1 = Math.min(h, y + r + 1);
            for (int x = 0; x < w; x++) {
                int x0 = Math.max(0, x - r), x1 = Math.min(w, x + r + 1);
                // n counts only the clipped window, so edge means are not pulled toward black.
                int n = (x1 - x0) * (y1 - y0);
                int[] ch = new int[3];
                for (int k = 0; k < 3; k++) {
                    long[] s = sums[k];
                    ch[k] = (int) ((s[y1 * (w + 1) + x1] - s[y0 * (w + 1) + x1] - s[y1 * (w + 1) + x0] + s[y0 * (w + 1) + x0]) / n);
                }
                out[y * w + x] = Color.rgb(ch[0], ch[1], ch[2]);
            }
        }
        return out;
    }

    /** mask = photo multiplied by mask's colour (lip colour). */
    public static void colorBlendMultiply(int[] photo, int[] mask) {
        for (int i = 0; i < mask.length; i++) {
            mask[i] = multiply(photo[i], mask[i]);
        }
    }

    /** blush = photo under blush's colour in soft light. */
    public static void colorBlendSoftLight(int[] photo, int[] blush) {
        for (int i = 0; i < blush.length; i++) {
            blush[i] = softLight(photo[i], blush[i]);
        }
    }

    /** white = the photo's teeth, mostly desaturated and lightened. */
    public static void colorBlendTeeth(int[] photo, int[] white) {
        for (int i = 0; i < white.length; i++) {
            int p = photo[i];
            float lum = 0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p);
            // Keeps white's alpha, which carries the teeth shape.
            white[i] = Color.argb(Color.alpha(white[i]), whiten(Color.red(p), lum), whiten(Color.green(p), lum), whiten(Color.blue(p), lum));
        }
    }

    private static int whiten(int c, float lum) {
        // Moves the channel 70% toward luminance, then scales by 1.15 and adds 10: channel 200 at
        // luminance 180 becomes 186, then 223.
        return clamp((c + (lum - c) * 0.7f) * 1.15f + 10);
    }

    /**
     * base = the photo tinted by base's colour over the first w * h pixels: by multiply in mode 1,
     * by softTint, a lighter tint, in mode 2. In both, the white drawn over eyes, mouth and the
     * face box's corners leaves the photo as it is.
     */
    public static void colorBlendBase(int[] photo, int[] base, int w, int h, int mode) {
        // Only the first w * h entries are blended; either array may be longer.
        for (int i = 0; i < w * h; i++) {
            base[i] = mode == 2 ? softTint(photo[i], base[i]) : multiply(photo[i], base[i]);
        }
    }

    /** Tints the lens mask in place by multiplying it with colour. */
    public static void eyeColorBlendMultiply(int[] maskPix, int colour) {
        for (int i = 0; i < maskPix.length; i++) {
            // The mask is made opaque as the photo side and colour takes the mask's alpha, so the
            // result keeps that alpha.
            maskPix[i] = multiply(maskPix[i] | 0xFF000000, (maskPix[i] & 0xFF000000) | (colour & 0xFFFFFF));
        }
    }

    private static int multiply(int photo, int top) {
        // 200 under 128 gives 100; a white top leaves the photo unchanged.
        return Color.argb(Color.alpha(top), Color.red(photo) * Color.red(top) / 255,
                Color.green(photo) * Color.green(top) / 255, Color.blue(photo) * Color.blue(top) / 255);
    }

    private static int softLight(int photo, int top) {
        return Color.argb(Color.alpha(top), softLightChannel(Color.red(photo), Color.red(top)),
                softLightChannel(Color.green(photo), Color.green(top)), softLightChannel(Color.blue(photo), Color.blue(top)));
    }

    /** The soft light of one channel: (1 - 2b)a² + 2ba over 0..1. */
    private static int softLightChannel(int a, int b) {
        float fa = a / 255f, fb = b / 255f;
        // b = 0.5 returns a unchanged; below darkens, above lightens.
        return clamp(((1 - 2 * fb) * fa * fa + 2 * fb * fa) * 255);
    }

    /** A soft light whose neutral is white: (1 - b)a² + ba per channel over 0..1, never above a. */
    private static int softTint(int photo, int top) {
        return Color.argb(Color.alpha(top), softTintChannel(Color.red(photo), Color.red(top)),
                softTintChannel(Color.green(photo), Color.green(top)), softTintChannel(Color.blue(photo), Color.blue(top)));
    }

    private static int softTintChannel(int a, int b) {
        // Integer form scaled by 255²: a = 200 with b = 255 stays 200. The largest product, about
        // 16.6 million, fits an int.
        return a * (a * (255 - b) + 255 * b) / (255 * 255);
    }

    private static int clamp(float v) {
        return (int) Math.max(0, Math.min(255, v));
    }
}
