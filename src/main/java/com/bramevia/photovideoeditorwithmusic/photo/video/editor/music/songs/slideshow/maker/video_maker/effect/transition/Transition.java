package com.bramevia.photovideoeditorwithmusic.photo.video.editor.music.songs.slideshow.maker.video_maker.effect.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The shapes through which the next photo shows over the current one. getPath gives the shape at
 * a fraction of the way (0: nothing of the next photo, 1: all of it) for a frame of the given
 * size; draw paints one frame of the change.
 */
public enum Transition {
    /** A circle growing from the centre. */
    CIRCLE_IN {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            // Half the diagonal reaches the corners, so fraction 1 covers the frame. For 720x720
            // that radius is about 509.
            path.addCircle(width / 2f, height / 2f, fraction * halfDiagonal(width, height), Path.Direction.CW);
            return path;
        }
    },
    /** Everything outside a circle shrinking to the centre. */
    CIRCLE_OUT {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = outside(width, height);
            // At fraction 0 the hole covers the frame and nothing of the next photo shows. At 1
            // the hole is gone.
            path.addCircle(width / 2f, height / 2f, (1 - fraction) * halfDiagonal(width, height), Path.Direction.CW);
            return path;
        }
    },
    /** A square growing from the centre. */
    SQUARE_IN {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            addCenteredSquare(path, width, height, fraction);
            return path;
        }
    },
    /** Everything outside a square shrinking to the centre. */
    SQUARE_OUT {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = outside(width, height);
            addCenteredSquare(path, width, height, 1 - fraction);
            return path;
        }
    },
    /** A diamond growing from the centre. */
    DIAMOND_IN {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            addDiamond(path, width, height, fraction);
            return path;
        }
    },
    /** Everything outside a diamond shrinking to the centre. */
    DIAMOND_OUT {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = outside(width, height);
            addDiamond(path, width, height, 1 - fraction);
            return path;
        }
    },
    /** A cross whose arms widen from the centre lines. */
    CROSS_IN {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            float halfW = fraction * width / 2f;
            float halfH = fraction * height / 2f;
            // At fraction 1 each arm spans the whole frame.
            path.addRect(width / 2f - halfW, 0, width / 2f + halfW, height, Path.Direction.CW);
            path.addRect(0, height / 2f - halfH, width, height / 2f + halfH, Path.Direction.CW);
            return path;
        }
    },
    /** Four rectangles growing from the corners, closing in on a thinning cross. */
    CROSS_OUT {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            // At fraction 1 each rectangle is one quarter, so the four fill the frame.
            float w = fraction * width / 2f;
            float h = fraction * height / 2f;
            path.addRect(0, 0, w, h, Path.Direction.CW);
            path.addRect(width - w, 0, width, h, Path.Direction.CW);
            path.addRect(0, height - h, w, height, Path.Direction.CW);
            path.addRect(width - w, height - h, width, height, Path.Direction.CW);
            return path;
        }
    },
    /** The current photo opens like two doors from the middle. */
    OPEN_DOOR {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            // At fraction 1 half is width/2, which is the full frame.
            float half = fraction * width / 2f;
            path.addRect(width / 2f - half, 0, width / 2f + half, height, Path.Direction.CW);
            return path;
        }
    },
    /** Four blades turning around the centre until they meet. */
    PIN_WHEEL {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            float cx = width / 2f;
            float cy = height / 2f;
            // One pixel past the corners, so the arcs lie outside the frame and no corner is left
            // uncovered.
            float r = halfDiagonal(width, height) + 1;
            RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
            for (int blade = 0; blade < 4; blade++) {
                path.moveTo(cx, cy);
                // With forceMoveTo false the centre joins the arc's start, so each blade is a
                // wedge. Blades start at 0, 90, 180 and 270 degrees and each fills its quarter at
                // fraction 1.
                path.arcTo(oval, blade * 90f, fraction * 90f, false);
                path.close();
            }
            return path;
        }
    },
    /** A leaf along the diagonal growing from the centre. */
    LEAF {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            // unit leaf from (-s, s) to (s, -s) with its sides bent through the other corners;
            // at s = 2.4 it covers the whole frame
            float s = fraction * 2.4f;
            float cx = width / 2f;
            float cy = height / 2f;
            float kx = width / 2f;
            float ky = height / 2f;
            path.moveTo(cx - s * kx, cy + s * ky);
            path.quadTo(cx - s * kx, cy - s * ky, cx + s * kx, cy - s * ky);
            path.quadTo(cx + s * kx, cy + s * ky, cx - s * kx, cy + s * ky);
            path.close();
            return path;
        }
    },
    /** Four triangles growing from the edges until their tips meet in the centre. */
    FOUR_TRIANGLE {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            float dx = fraction * width / 2f;
            float dy = fraction * height / 2f;
            // At fraction 1 the four tips meet at the centre and the triangles together fill the
            // frame.
            addTriangle(path, 0, 0, width, 0, width / 2f, dy);
            addTriangle(path, 0, height, width, height, width / 2f, height - dy);
            addTriangle(path, 0, 0, 0, height, dx, height / 2f);
            addTriangle(path, width, 0, width, height, width - dx, height / 2f);
            return path;
        }
    },
    /** Tiles of a grid appearing in a scattered order. */
    RECT_RANDOM {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            // Rounded to whole tiles, so fraction 0.5 shows 32 of the 64.
            int shown = Math.round(fraction * RANDOM_ORDER.size());
            float cellW = width / (float) GRID;
            float cellH = height / (float) GRID;
            for (int i = 0; i < shown; i++) {
                int cell = RANDOM_ORDER.get(i);
                // Tiles are numbered row by row, so tile 19 is column 3 of row 2.
                float left = (cell % GRID) * cellW;
                float top = (cell / GRID) * cellH;
                path.addRect(left, top, left + cellW, top + cellH, Path.Direction.CW);
            }
            return path;
        }
    },
    /** Horizontal blinds opening. */
    HORIZONTAL_RECT {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            float strip = height / (float) STRIPS;
            for (int i = 0; i < STRIPS; i++) {
                // Each strip opens downward from its top edge. At fraction 1 the strips touch and
                // cover the frame.
                path.addRect(0, i * strip, width, i * strip + fraction * strip, Path.Direction.CW);
            }
            return path;
        }
    },
    /** Vertical blinds opening. */
    VERTICAL_RECT {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            float strip = width / (float) STRIPS;
            for (int i = 0; i < STRIPS; i++) {
                // Each strip opens rightward from its left edge. At fraction 1 the strips touch
                // and cover the frame.
                path.addRect(i * strip, 0, i * strip + fraction * strip, height, Path.Direction.CW);
            }
            return path;
        }
    },
    /** A row of columns dropping down from the top one after the other, left to right. */
    HORIZONTAL_COLUMN_DOWNMASK {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            float column = width / (float) STRIPS;
            for (int i = 0; i < STRIPS; i++) {
                // each column starts a little later and takes half of the way to drop
                float start = i * 0.5f / STRIPS;
                float drop = Math.max(0f, Math.min(1f, (fraction - start) / 0.5f));
                path.addRect(i * column, 0, (i + 1) * column, drop * height, Path.Direction.CW);
            }
            return path;
        }
    },
    /** A circle growing from the bottom left corner. */
    CIRCLE_LEFT_BOTTOM {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            // At fraction 1 the radius is the full diagonal, which reaches the opposite corner.
            path.addCircle(0, height, fraction * 2 * halfDiagonal(width, height), Path.Direction.CW);
            return path;
        }
    },
    /** A circle growing from the bottom right corner. */
    CIRCLE_RIGHT_BOTTOM {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            path.addCircle(width, height, fraction * 2 * halfDiagonal(width, height), Path.Direction.CW);
            return path;
        }
    },
    /** The current photo splits along a line leaning left, its halves parting. */
    SKEW_LEFT_SPLIT {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            addSkewBand(path, width, height, -width / 4f, fraction);
            return path;
        }
    },
    /** The current photo splits along a line leaning right, its halves parting. */
    SKEW_RIGHT_SPLIT {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = new Path();
            addSkewBand(path, width, height, width / 4f, fraction);
            return path;
        }
    },
    /** Two halves cut along a line leaning left come in from the sides and merge. */
    SKEW_LEFT_MEARGE {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = outside(width, height);
            // At fraction 0 the band cuts out the whole frame, so nothing of the next photo shows.
            // At 1 the band is empty.
            addSkewBand(path, width, height, -width / 4f, 1 - fraction);
            return path;
        }
    },
    /** Two halves cut along a line leaning right come in from the sides and merge. */
    SKEW_RIGHT_MEARGE {
        @Override
        public Path getPath(int width, int height, float fraction) {
            Path path = outside(width, height);
            addSkewBand(path, width, height, width / 4f, 1 - fraction);
            return path;
        }
    };

    /**
     * GRID is also the shuffle seed, so changing it changes both the tile count and the tile
     * order.
     */
    private static final int GRID = 8;
    private static final int STRIPS = 8;
    /**
     * The order in which RECT_RANDOM shows its tiles: shuffled once with a fixed seed, so every
     * frame and every run agree.
     */
    private static final ArrayList<Integer> RANDOM_ORDER = new ArrayList<>();

    static {
        for (int i = 0; i < GRID * GRID; i++) {
            RANDOM_ORDER.add(i);
        }
        Collections.shuffle(RANDOM_ORDER, new Random(GRID));
    }

    /**
     * The area of a width x height frame where the next photo shows, at fraction (0..1) of the
     * way.
     */
    public abstract Path getPath(int width, int height, float fraction);

    /**
     * Draws one frame: the current photo with the next one shown through this shape. Both
     * bitmaps are the canvas's size.
     */
    public void draw(Canvas canvas, Bitmap current, Bitmap next, float fraction) {
        // Both bitmaps are drawn at 0,0 with no scaling.
        canvas.drawBitmap(current, 0, 0, null);
        // save/restore limits the clip to this frame. Without it, later drawing on the canvas
        // would stay clipped.
        canvas.save();
        canvas.clipPath(getPath(canvas.getWidth(), canvas.getHeight(), fraction));
        canvas.drawBitmap(next, 0, 0, null);
        canvas.restore();
    }

    private static float halfDiagonal(int width, int height) {
        return (float) Math.hypot(width, height) / 2f;
    }

    /**
     * A path holding the whole frame with even-odd filling, so a shape added to it is cut out.
     */
    private static Path outside(int width, int height) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, width, height, Path.Direction.CW);
        return path;
    }

    private static void addCenteredSquare(Path path, int width, int height, float fraction) {
        // Uses the longer side so fraction 1 also covers non-square frames. For 1280x720 that is a
        // 1280 square.
        float half = fraction * Math.max(width, height) / 2f;
        path.addRect(width / 2f - half, height / 2f - half, width / 2f + half, height / 2f + half, Path.Direction.CW);
    }

    private static void addDiamond(Path path, int width, int height, float fraction) {
        float cx = width / 2f;
        float cy = height / 2f;
        // The half-diagonals are width and height, so at fraction 1 the edges pass exactly through
        // the frame's corners (1/2 + 1/2 = 1).
        path.moveTo(cx, cy - fraction * height);
        path.lineTo(cx + fraction * width, cy);
        path.lineTo(cx, cy + fraction * height);
        path.lineTo(cx - fraction * width, cy);
        path.close();
    }

    private static void addTriangle(Path path, float x1, float y1, float x2, float y2, float x3, float y3) {
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
    }

    /**
     * A band around the centre line, leaning by skew (the top moved right by skew, the bottom
     * left), as wide as the frame plus its lean at fraction 1.
     */
    private static void addSkewBand(Path path, int width, int height, float skew, float fraction) {
        float cx = width / 2f;
        // For width 720 and skew 180 at fraction 1, half is 540. The top runs from 0 to 1080 and
        // the bottom from -360 to 720, so the frame is covered.
        float half = fraction * (width / 2f + Math.abs(skew));
        path.moveTo(cx - half + skew, 0);
        path.lineTo(cx + half + skew, 0);
        path.lineTo(cx + half - skew, height);
        path.lineTo(cx - half - skew, height);
        path.close();
    }
}
