/*
 * Robolectric tests that lay out a b group at fixed sizes and compare the resulting pixel bounds
 * and measured sizes.
 */
package com.google.android.gms.ads.c;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdViewGroupTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void centresItsChild() {
        b group = new b(context);
        View child = new View(context);
        group.addView(child, new ViewGroup.LayoutParams(50, 30));
        group.measure(MeasureSpec.makeMeasureSpec(101, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(61, MeasureSpec.EXACTLY));
        group.layout(0, 0, 101, 61);

        // The asserted bounds put the 50×30 child midway: 101 − 50 = 51 halves down to 25, so left
        // 25 and right 75; 61 − 30 = 31 gives top 15 and bottom 45.
        assertEquals(25, child.getLeft());
        assertEquals(15, child.getTop());
        assertEquals(75, child.getRight());
        assertEquals(45, child.getBottom());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void measuresToTheAdSizeWithoutAVisibleChild() {
        b group = new b(context);
        group.setAdSize(new AdSize(50, 30));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        group.measure(unspecified, unspecified);
        // xhdpi has density 2, so an AdSize of 50×30 is expected as 100×60 pixels, and the same is
        // expected again after a GONE child is added.
        assertEquals(100, group.getMeasuredWidth());
        assertEquals(60, group.getMeasuredHeight());

        View gone = new View(context);
        gone.setVisibility(View.GONE);
        group.addView(gone, new ViewGroup.LayoutParams(10, 10));
        group.measure(unspecified, unspecified);
        assertEquals(100, group.getMeasuredWidth());
        assertEquals(60, group.getMeasuredHeight());
    }
}
