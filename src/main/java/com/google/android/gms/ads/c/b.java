/*
 * Sizes a container to one child view or, when that child is missing or GONE, to an AdSize
 * converted to pixels for the current Context, and then centers that child. Android measures
 * before it lays out, so onLayout relies on the measured width and height that onMeasure produced
 * through measureChild.
 */
package com.google.android.gms.ads.c;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.arj;
import com.google.android.gms.internal.bfd;
import com.google.android.gms.internal.jm;

/**
 * ViewGroup that measures and positions only its first child, and only while it is not View.GONE.
 * The ad getters and setters pass straight through to field a.
 */
@bfd
public final class b
        extends ViewGroup {
    /**
     * Assigned once in the constructor and never replaced, so every accessor reaches the same
     * instance.
     */
    private arj a;

    protected b(Context context) {
        super(context);
        a = new arj();
    }

    public final AdListener getAdListener() {
        return a.b();
    }

    public final AdSize getAdSize() {
        return a.c();
    }

    public final String getAdUnitId() {
        return a.e();
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getChildAt(0);
        // Centers the single visible child inside this view
        if ((child != null) && (child.getVisibility() != View.GONE)) {
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Offsets are relative to this view, so half the spare space goes on each side; e.g. a
            // 320-wide view holding a 300-wide child gives childLeft (320 - 300) / 2 = 10. A child
            // larger than the view gets a negative offset and overhangs both edges equally.
            int childLeft = (right - left - width) / 2;
            int childTop = (bottom - top - height) / 2;
            child.layout(childLeft, childTop, childLeft + width, childTop + height);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        View child = getChildAt(0);
        int width;
        if ((child != null) && (child.getVisibility() != View.GONE)) {
            // measureChild applies this view's specs and padding to the child, and the child's
            // measured size becomes the size this view wants.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        } else {
            // Without a visible child, fall back to the size of the ad
            AdSize adSize;
            // A NullPointerException raised while reading the ad size is caught and treated the
            // same as having no size.
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                jm.b("Unable to retrieve ad size.", e);
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.getWidthInPixels(context);
                height = adSize.getHeightInPixels(context);
            } else {
                // height keeps its initial 0, so only width needs setting, and the wanted size is
                // 0x0 before the minimums apply.
                width = 0;
            }
        }
        // Minimum sizes from the background or minWidth/minHeight win over smaller content.
        int measuredWidth = Math.max(width, getSuggestedMinimumWidth());
        int measuredHeight = Math.max(height, getSuggestedMinimumHeight());
        // resolveSize obeys the parent's spec: EXACTLY uses the spec size, AT_MOST caps the wanted
        // size and UNSPECIFIED keeps it; e.g. a wanted width of 320 under AT_MOST 300 resolves to
        // 300.
        setMeasuredDimension(View.resolveSize(measuredWidth, widthMeasureSpec), View.resolveSize(measuredHeight, heightMeasureSpec));
    }

    public final void setAdListener(AdListener listener) {
        a.a(listener);
    }

    public final void setAdSize(AdSize adSize) {
        // The single size is wrapped in a one-element array.
        a.a(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String adUnitId) {
        a.a(adUnitId);
    }
}
