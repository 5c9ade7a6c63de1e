/*
 * Turns a source photo into a filtered or tinted copy chosen by an integer effect index. Every
 * recognized index first copies the input into a mutable ARGB_8888 bitmap and draws onto that copy
 * through a Canvas, so the source pixels are left untouched. Indices 0 to 3 recolor pixels with a
 * ColorMatrix filter and leave through the shared fallback at the end of the method. Indices 4 to
 * 15 paint a translucent vertical LinearGradient rectangle over the whole copy and return from
 * inside their case. The class keeps no state, so calls are independent and can come in any order.
 */
package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.photo_editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Stateless holder for a single static entry point; nothing needs to be constructed or initialized
 * before calling it.
 */
public class BitmapEffects {

    /**
     * Returns a new bitmap for types 0 to 15. It returns the original instance when the type is
     * unknown or when an exception was caught before a result was assigned. Because these two
     * outcomes differ in ownership, a caller that recycles the result must first check that it is
     * not the same object as the input. A null bitmap makes the first copy call throw inside the
     * try; that exception is caught, and null comes back.
     */
    public static Bitmap applyEffect(int type, Bitmap originalBitmap) {
        // Stays null until a ColorMatrix case assigns it; the null check after the switch relies
        // on this to detect unmatched types and failures that happen before assignment.
        Bitmap effectBitmap = null;
        try {
            switch (type) {
                case 0: // None
                    // Even the no-op index returns a copy, so every successful index hands back a
                    // distinct bitmap that the caller may modify or recycle without touching the
                    // source.
                    effectBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    break;
                case 1:
                    // The mutable flag is required because Canvas rejects an immutable bitmap with
                    // an exception, which the catch below would swallow, returning the original
                    // instead.
                    effectBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas1 = new Canvas(effectBitmap);
                    ColorMatrix cm = new ColorMatrix(new float[]
                            {
                                    0f, 0f, 0f, 0f, 0f, // red
                                    .3f, 0f, 0f, 0f, 50f, // green
                                    0f, 0f, 0f, 0f, 255f, // blue
                                    .2f, .4f, .4f, 0f, -30f, // alpha
                            });
                    // setSaturation resets the whole matrix to a zero-saturation one, so the gray
                    // conversion is what the filter applies; a pure red pixel, for example, maps
                    // to about 54 (255 × 0.213) on every color channel.
                    cm.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColorFilter(filter);
                    // The copy is drawn onto its own canvas at the origin with source-over
                    // blending, so each opaque pixel is replaced by its filtered value, while
                    // pixels with partial alpha blend the filtered value over the old one.
                    canvas1.drawBitmap(effectBitmap, 0, 0, paint);
                    break;
                case 2:
                    effectBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas2 = new Canvas(effectBitmap);
                    Paint paint2 = new Paint();
                    // Read row by row, this gives R' = 0.8R, G' = G, B' = 0.5G and A' = A, so the
                    // original blue is discarded; a pixel (200, 120, 40) becomes (160, 120, 60).
                    ColorMatrix cm2 = new ColorMatrix(new float[]
                            {
                                    0.8f, 0, 0, 0, 0f,
                                    0, 1.0f, 0, 0, 0f,
                                    0, 0.5f, 0, 0, 0f,
                                    0, 0, 0, 1.0f, 0
                            });
                    paint2.setColorFilter(new ColorMatrixColorFilter(cm2));
                    // An identity Matrix places the bitmap at the origin unscaled, the same
                    // placement as drawing at (0, 0) in the previous case.
                    canvas2.drawBitmap(effectBitmap, new Matrix(), paint2);
                    break;
                case 3:
                    effectBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas3 = new Canvas(effectBitmap);
                    Paint paint3 = new Paint();
                    // Same as the previous case, but red is kept at full strength: R' = R, G' = G,
                    // B' = 0.5G, so (200, 120, 40) becomes (200, 120, 60).
                    ColorMatrix cm3 = new ColorMatrix(new float[]
                            {
                                    1.0f, 0, 0, 0, 0f,
                                    0, 1.0f, 0, 0, 0f,
                                    0, 0.5f, 0, 0, 0f,
                                    0, 0, 0, 1.0f, 0
                            });
                    paint3.setColorFilter(new ColorMatrixColorFilter(cm3));
                    canvas3.drawBitmap(effectBitmap, new Matrix(), paint3);
                    break;
                // Gradient overlays return their own copy directly; on failure the original bitmap is returned
                case 4:
                    // parseColor accepts #RRGGBB, which yields full alpha, and #AARRGGBB, which
                    // carries its own alpha; the middle stop here uses the eight-digit form.
                    int startColor = Color.parseColor("#65A092");
                    int middleColor = Color.parseColor("#8065A092");
                    int endColor = Color.parseColor("#65A092");
                    int[] colors = {startColor, middleColor, endColor};
                    // All three stops sit at 0.5, so the gradient switches abruptly at mid-height;
                    // because the first and last colors match, the fill above and below that line
                    // is the same color.
                    float[] positions = new float[]{0.5f, 0.5f, 0.5f};
                    Bitmap gradientBitmap4 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    // The canvas takes the bitmap's size, so the shader runs from y = 0 to the
                    // bottom edge with x fixed; every row is therefore a single color, and CLAMP
                    // repeats the end colors outside the stop range.
                    Canvas canvas4 = new Canvas(gradientBitmap4);
                    // Create a gradient shader
                    LinearGradient gradient = new LinearGradient(
                            0,
                            0,
                            0,
                            canvas4.getHeight(),
                            colors,
                            positions,
                            Shader.TileMode.CLAMP
                    );

                    // Create a paint object
                    Paint paint4 = new Paint();
                    paint4.setStyle(Paint.Style.FILL);
                    // Paint alpha scales the shader's output, so 110 lets about 43 percent (110 /
                    // 255) of the gradient color cover the photo.
                    paint4.setAlpha(110);
                    paint4.setShader(gradient);

                    // Draw the rectangle with the gradient
                    canvas4.drawRect(0, 0, canvas4.getWidth(), canvas4.getHeight(), paint4);
                    // The rectangle covers the full bitmap and is blended source-over onto the
                    // photo; returning here skips the null fallback and the System.gc call after
                    // the switch.
                    return gradientBitmap4;
                case 5:
                    int startColor5 = Color.parseColor("#27DDAD");
                    int middle1Color5 = Color.parseColor("#27DDAD");
                    int middle2Color5 = Color.parseColor("#27DDAD");
                    int middle3Color5 = Color.parseColor("#27DDAD");
                    int endColor5 = Color.parseColor("#27DDAD");
                    int[] colors5 = {startColor5, middle1Color5, middle2Color5, middle3Color5, endColor5};
                    // Every stop has the same color, so the positions have no visible effect and
                    // the overlay is a uniform tint at paint alpha 100, about 39 percent.
                    float[] positions5 = new float[]{1f, 1f, 1f, 1f, 1f};
                    Bitmap gradientBitmap5 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas5 = new Canvas(gradientBitmap5);
                    LinearGradient gradient5 = new LinearGradient(
                            0,
                            0,
                            0,
                            canvas5.getHeight(),
                            colors5,
                            positions5,
                            Shader.TileMode.CLAMP
                    );
                    Paint paint5 = new Paint();
                    paint5.setStyle(Paint.Style.FILL);
                    paint5.setAlpha(100);
                    paint5.setShader(gradient5);
                    canvas5.drawRect(
                            0,
                            0,
                            canvas5.getWidth(),
                            canvas5.getHeight(),
                            paint5
                    );
                    return gradientBitmap5;
                case 6:
                    int startColor6 = Color.parseColor("#1924B1");
                    int middle1Color6 = Color.parseColor("#1924B1");
                    int middle2Color6 = Color.parseColor("#1924B1");
                    int middle3Color6 = Color.parseColor("#1924B1");
                    int endColor6 = Color.parseColor("#1924B1");
                    int[] colors6 = {startColor6, middle1Color6, middle2Color6, middle3Color6, endColor6};
                    float[] positions6 = new float[]{1f, 1f, 1f, 1f, 1f};
                    Bitmap gradientBitmap6 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas6 = new Canvas(gradientBitmap6);
                    LinearGradient gradient6 = new LinearGradient(
                            0,
                            0,
                            0,
                            canvas6.getHeight(),
                            colors6,
                            positions6,
                            Shader.TileMode.CLAMP
                    );
                    Paint paint6 = new Paint();
                    paint6.setStyle(Paint.Style.FILL);
                    // Same uniform-tint pattern as the previous case, with a lighter paint alpha
                    // of 80, roughly 31 percent coverage.
                    paint6.setAlpha(80);
                    paint6.setShader(gradient6);
                    canvas6.drawRect(
                            0,
                            0,
                            canvas6.getWidth(),
                            canvas6.getHeight(),
                            paint6
                    );
                    return gradientBitmap6;
                case 7:
                    // This eight-digit color already has alpha 0x80, and the paint alpha
                    // multiplies it: 128 / 255 × 110 / 255 gives an effective coverage of about 22
                    // percent.
                    int startColor7 = Color.parseColor("#80FF5300");
                    int middle1Color7 = Color.parseColor("#80FF5300");
                    int middle2Color7 = Color.parseColor("#80FF5300");
                    int middle3Color7 = Color.parseColor("#80FF5300");
                    int endColor7 = Color.parseColor("#80FF5300");
                    int[] colors7 = {startColor7, middle1Color7, middle2Color7, middle3Color7, endColor7};
                    float[] positions7 = new float[]{0.9f, 0.9f, 0.0f, 0.0f, 1.0f};
                    Bitmap gradientBitmap7 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas7 = new Canvas(gradientBitmap7);
                    LinearGradient gradient7 = new LinearGradient(
                            0,
                            0,
                            0,
                            canvas7.getHeight(),
                            colors7,
                            positions7,
                            Shader.TileMode.CLAMP
                    );
                    Paint paint7 = new Paint();
                    paint7.setStyle(Paint.Style.FILL);
                    paint7.setAlpha(110);
                    paint7.setShader(gradient7);
                    canvas7.drawRect(
                            0,
                            0,
                            canvas7.getWidth(),
                            canvas7.getHeight(),
                            paint7
                    );
                    return gradientBitmap7;
                case 8:
                    // The stops mix six- and eight-digit strings; both the plain and the
                    // FF-prefixed forms produce fully opaque colors, so the overlay strength comes
                    // only from the paint alpha of 100.
                    int startColor8 = Color.parseColor("#00ccff");
                    int middle1Color8 = Color.parseColor("#FF88E624");
                    int middle2Color8 = Color.parseColor("#ff8fbc8f");
                    int middle3Color8 = Color.parseColor("#FF4081");
                    int endColor8 = Color.parseColor("#FF59ED57");
                    int[] colors8 = {startColor8, middle1Color8, middle2Color8, middle3Color8, endColor8};
                    float[] positions8 = new float[]{1f, 1f, 1f, 1f, 1f};
                    Bitmap gradientBitmap8 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas8 = new Canvas(gradientBitmap8);
                    LinearGradient gradient8 = new LinearGradient(
                            0,
                            0,
                            0,
                            canvas8.getHeight(),
                            colors8,
                            positions8,
                            Shader.TileMode.CLAMP
                    );
                    Paint paint8 = new Paint();
                    paint8.setStyle(Paint.Style.FILL);
                    paint8.setAlpha(100);
                    paint8.setShader(gradient8);
                    canvas8.drawRect(
                            0,
                            0,
                            canvas8.getWidth(),
                            canvas8.getHeight(),
                            paint8
                    );
                    return gradientBitmap8;
                case 9:
                    // Another single-color tint at paint alpha 100; only the color differs from
                    // the other uniform cases.
                    int startColor9 = Color.parseColor("#967D69");
                    int middle1Color9 = Color.parseColor("#967D69");
                    int middle2Color9 = Color.parseColor("#967D69");
                    int middle3Color9 = Color.parseColor("#967D69");
                    int endColor9 = Color.parseColor("#967D69");
                    int[] colors9 = {startColor9, middle1Color9, middle2Color9, middle3Color9, endColor9};
                    float[] positions9 = new float[]{1f, 1f, 1f, 1f, 1f};
                    Bitmap gradientBitmap9 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas9 = new Canvas(gradientBitmap9);
                    LinearGradient gradient9 = new LinearGradient(
                            0,
                            0,
                            0,
                            canvas9.getHeight(),
                            colors9,
                            positions9,
                            Shader.TileMode.CLAMP
                    );
                    Paint paint9 = new Paint();
                    paint9.setStyle(Paint.Style.FILL);
                    paint9.setAlpha(100);
                    paint9.setShader(gradient9);
                    canvas9.drawRect(
                            0,
                            0,
                            canvas9.getWidth(),
                            canvas9.getHeight(),
                            paint9
                    );
                    return gradientBitmap9;
                case 10:
                    int startColor10 = Color.parseColor("#31A1D6");
                    int middle1Color10 = Color.parseColor("#31A1D6");
                    int middle2Color10 = Color.parseColor("#805811A3");
                    int[] colors10 = {startColor10, middle1Color10, middle2Color10};
                    // Stops sit at 0.2, 0.4 and 0.6 of the height. On a 1000-pixel-tall bitmap,
                    // rows 0 to 400 get the first color because the first two stops are equal.
                    // Rows 400 to 600 blend into the half-transparent third color, and CLAMP holds
                    // that third color from row 600 down.
                    float[] positions10 = new float[]{0.2f, 0.4f, 0.6f};
                    Bitmap gradientBitmap10 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas10 = new Canvas(gradientBitmap10);
                    LinearGradient gradient10 = new LinearGradient(
                            0,
                            0,
                            0,
                            canvas10.getHeight(),
                            colors10,
                            positions10,
                            Shader.TileMode.CLAMP
                    );
                    Paint paint10 = new Paint();
                    paint10.setStyle(Paint.Style.FILL);
                    paint10.setAlpha(110);
                    paint10.setShader(gradient10);
                    canvas10.drawRect(
                            0,
                            0,
                            canvas10.getWidth(),
                            canvas10.getHeight(),
                            paint10
                    );
                    return gradientBitmap10;
                case 11:
                    // Only the first stop is half transparent (alpha 0x80), so the top fifth of
                    // the overlay is lighter even before the paint alpha of 110 is applied.
                    int startColor11 = Color.parseColor("#8001FF70");
                    int middle1Color11 = Color.parseColor("#28573D");
                    int middle2Color11 = Color.parseColor("#28573D");
                    int endColor11 = Color.parseColor("#1924B1");
                    int[] colors11 = {startColor11, middle1Color11, middle2Color11, endColor11};
                    // The last stop at 1.0 makes the band from 0.6 to 1.0 blend from the middle
                    // color into the final one instead of clamping.
                    float[] positions11 = new float[]{0.2f, 0.4f, 0.6f, 1.0f};
                    Bitmap gradientBitmap11 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas11 = new Canvas(gradientBitmap11);
                    LinearGradient gradient11 = new LinearGradient(
                            0,
                            0,
                            0,
                            canvas11.getHeight(),
                            colors11,
                            positions11,
                            Shader.TileMode.CLAMP
                    );
                    Paint paint11 = new Paint();
                    paint11.setStyle(Paint.Style.FILL);
                    paint11.setAlpha(110);
                    paint11.setShader(gradient11);
                    canvas11.drawRect(
                            0,
                            0,
                            canvas11.getWidth(),
                            canvas11.getHeight(),
                            paint11
                    );
                    return gradientBitmap11;
                case 12:
                    int startColor12 = Color.parseColor("#A770EF");
                    int middle1Color12 = Color.parseColor("#CF8BF3");
                    int middle2Color12 = Color.parseColor("#FDB99B");
                    int[] colors12 = {startColor12, middle1Color12, middle2Color12};
                    // Same stop layout as the earlier three-stop case. The first color is solid
                    // down to 20 percent of the height, then two blends span 20 to 60 percent, and
                    // the last color holds to the bottom.
                    float[] positions12 = new float[]{0.2f, 0.4f, 0.6f};
                    Bitmap gradientBitmap12 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas12 = new Canvas(gradientBitmap12);
                    LinearGradient gradient12 = new LinearGradient(
                            0,
                            0,
                            0,
                            canvas12.getHeight(),
                            colors12,
                            positions12,
                            Shader.TileMode.CLAMP
                    );
                    Paint paint12 = new Paint();
                    paint12.setStyle(Paint.Style.FILL);
                    paint12.setAlpha(110);
                    paint12.setShader(gradient12);
                    canvas12.drawRect(
                            0,
                            0,
                            canvas12.getWidth(),
                            canvas12.getHeight(),
                            paint12
                    );
                    return gradientBitmap12;
                case 13:
                    int startColor13 = Color.parseColor("#6F3662");
                    int middle1Color13 = Color.parseColor("#FF7182");
                    int middle2Color13 = Color.parseColor("#FFAE5D");
                    int[] colors13 = {startColor13, middle1Color13, middle2Color13};
                    // Identical geometry and alpha to the previous case; only the three colors
                    // differ.
                    float[] positions13 = new float[]{0.2f, 0.4f, 0.6f};
                    Bitmap gradientBitmap13 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas13 = new Canvas(gradientBitmap13);
                    LinearGradient gradient13 = new LinearGradient(
                            0,
                            0,
                            0,
                            canvas13.getHeight(),
                            colors13,
                            positions13,
                            Shader.TileMode.CLAMP
                    );
                    Paint paint13 = new Paint();
                    paint13.setStyle(Paint.Style.FILL);
                    paint13.setAlpha(110);
                    paint13.setShader(gradient13);
                    canvas13.drawRect(
                            0,
                            0,
                            canvas13.getWidth(),
                            canvas13.getHeight(),
                            paint13
                    );
                    return gradientBitmap13;
                case 14:
                    int startColor14 = Color.parseColor("#A63D00");
                    int middle1Color14 = Color.parseColor("#B14C32");
                    int middle2Color14 = Color.parseColor("#D0673C");
                    int middle3Color14 = Color.parseColor("#87AD4D");
                    int endColor14 = Color.parseColor("#87AD4D");
                    int[] colors14 = {startColor14, middle1Color14, middle2Color14, middle3Color14, endColor14};
                    // Five evenly spaced stops. Because the last two colors are equal, the band
                    // from 0.8 to 1.0 is flat rather than a blend, and the top fifth clamps to the
                    // first color.
                    float[] positions14 = new float[]{0.2f, 0.4f, 0.6f, 0.8f, 1.0f};
                    Bitmap gradientBitmap14 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas14 = new Canvas(gradientBitmap14);
                    LinearGradient gradient14 = new LinearGradient(
                            0,
                            0,
                            0,
                            canvas14.getHeight(),
                            colors14,
                            positions14,
                            Shader.TileMode.CLAMP
                    );
                    Paint paint14 = new Paint();
                    paint14.setStyle(Paint.Style.FILL);
                    paint14.setAlpha(110);
                    paint14.setShader(gradient14);
                    canvas14.drawRect(
                            0,
                            0,
                            canvas14.getWidth(),
                            canvas14.getHeight(),
                            paint14
                    );
                    return gradientBitmap14;
                case 15:
                    int startColor15 = Color.parseColor("#9A8C98");
                    int middle1Color15 = Color.parseColor("#22223B");
                    int middle2Color15 = Color.parseColor("#4A4E69");
                    int middle3Color15 = Color.parseColor("#F36861");
                    int endColor15 = Color.parseColor("#D7263D");
                    int[] colors15 = {startColor15, middle1Color15, middle2Color15, middle3Color15, endColor15};
                    // Same five-stop spacing, but with five distinct colors, so every band between
                    // 0.2 and 1.0 is a blend and only the top fifth is flat.
                    float[] positions15 = new float[]{0.2f, 0.4f, 0.6f, 0.8f, 1.0f};
                    Bitmap gradientBitmap15 = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas15 = new Canvas(gradientBitmap15);
                    LinearGradient gradient15 = new LinearGradient(
                            0,
                            0,
                            0,
                            canvas15.getHeight(),
                            colors15,
                            positions15,
                            Shader.TileMode.CLAMP
                    );
                    Paint paint15 = new Paint();
                    paint15.setStyle(Paint.Style.FILL);
                    paint15.setAlpha(110);
                    paint15.setShader(gradient15);
                    canvas15.drawRect(
                            0,
                            0,
                            canvas15.getWidth(),
                            canvas15.getHeight(),
                            paint15
                    );
                    return gradientBitmap15;
            }
        } catch (Exception e) {
            // Any exception raised by a copy, parse or draw lands here and is only printed.
            // Control then falls through to the fallback, so callers never see the error. They get
            // the original bitmap back unless a ColorMatrix case had already assigned its copy.
            e.printStackTrace();
        }
        // Reached with null for any type outside 0 to 15 and for failures before assignment; the
        // original object itself, not a copy, is then returned.
        if (effectBitmap == null) {
            effectBitmap = originalBitmap;
        }
        // Only the ColorMatrix cases, unknown types and caught failures reach this
        // garbage-collection request, because the gradient cases return earlier.
        System.gc();
        return effectBitmap;
    }
}
