/*
 * Shows a bitmap with a matrix scale type and keeps a Layer of regions plus a list of markers on
 * top. On each finger-up, the touch point is divided by the screen density to get map units. The
 * layer's hits go to the regions listener, or the miss listener is called when nothing is hit.
 * Drawing multiplies map units by the density and outlines each region's hit circle when bounds
 * are shown. Each marker is drawn with its bottom centre on its point. Every change to regions or
 * markers invalidates the view so it redraws.
 */
package com.dralatix.conference.view.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A map image with tappable regions and markers. Positions are in map units, density-independent
 * pixels from the image's top-left corner. A tap selects the regions under it; a tap on none is a
 * miss.
 */
public class QMapView extends ImageView {

    public interface onTapMissedListener {
        void onMissed();
    }

    private final Layer mRegions = new Layer();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final Paint mBoundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowRegionBound;
    private onTapMissedListener mTapMissedListener;
    private Layer.OnElementsSelectedListener mRegionsSelectedListener;

    public QMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The matrix scale type draws the image through its image matrix instead of fitting it to
        // the view.
        setScaleType(ScaleType.MATRIX);
        mBoundPaint.setStyle(Paint.Style.STROKE);
        mBoundPaint.setColor(Color.RED);
    }

    /**
     * Shows the map image of a file URI.
     */
    @Override
    public void setImageURI(Uri uri) {
        // The URI's path is read as a file path; a null URI, or a file that cannot be decoded,
        // leaves no image.
        setImageBitmap(uri == null ? null : BitmapFactory.decodeFile(uri.getPath()));
    }

    /**
     * Forgets the regions and markers.
     */
    public void reset() {
        mRegions.clear();
        clearMarkers();
    }

    public void showRegionBound(boolean show) {
        mShowRegionBound = show;
        invalidate();
    }

    public void setTapMissedListener(onTapMissedListener listener) {
        mTapMissedListener = listener;
    }

    public void setOnRegionsSelectedListener(Layer.OnElementsSelectedListener listener) {
        mRegionsSelectedListener = listener;
    }

    public MapElement loadRegion(MapElementOptions options) {
        MapElement element = mRegions.add(options);
        invalidate();
        return element;
    }

    /**
     * The region with that key, or null.
     */
    public MapElement search(String key) {
        return mRegions.find(key);
    }

    public void dropMarker(int x, int y, Drawable drawable) {
        mMarkers.add(new Marker(x, y, drawable));
        invalidate();
    }

    public void clearMarkers() {
        mMarkers.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float density = getResources().getDisplayMetrics().density;
            // Example: at density 2, a finger lifted at pixel (220, 240) is the map point (110,
            // 120).
            tap(event.getX() / density, event.getY() / density);
        }
        // Every touch is consumed, so parent views never receive it; only ACTION_UP leads to a
        // tap.
        return true;
    }

    /**
     * A tap at a point in map units.
     */
    void tap(float x, float y) {
        List<MapElement> hits = mRegions.hit(x, y);
        if (hits.isEmpty()) {
            if (mTapMissedListener != null) {
                mTapMissedListener.onMissed();
            }
        } else if (mRegionsSelectedListener != null) {
            // The nearest region is the head of the hit list, which Layer sorted nearest first.
            mRegionsSelectedListener.onElementsSelected(hits, hits.get(0));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        if (mShowRegionBound) {
            for (MapElement region : mRegions.getElements()) {
                // Outlines the hit circle rather than the region's shape: 24 units, so 48 pixels
                // of radius at density 2.
                canvas.drawCircle(region.getOptions().getX() * density, region.getOptions().getY() * density,
                        Layer.HIT_RADIUS * density, mBoundPaint);
            }
        }
        for (Marker marker : mMarkers) {
            int x = (int) (marker.mX * density);
            int y = (int) (marker.mY * density);
            int half = marker.mDrawable.getIntrinsicWidth() / 2;
            // The drawable's bottom edge sits on the point, centred across it. A 20×30 drawable at
            // point (50, 50) on density 1 gets bounds (40, 20, 60, 50).
            marker.mDrawable.setBounds(x - half, y - marker.mDrawable.getIntrinsicHeight(), x + half, y);
            marker.mDrawable.draw(canvas);
        }
    }

    /**
     * A position in map units and the drawable drawn there.
     */
    private static class Marker {
        final int mX;
        final int mY;
        final Drawable mDrawable;

        Marker(int x, int y, Drawable drawable) {
            mX = x;
            mY = y;
            mDrawable = drawable;
        }
    }
}
