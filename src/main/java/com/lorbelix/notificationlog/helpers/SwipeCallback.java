package com.lorbelix.notificationlog.helpers;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.lorbelix.notificationlog.adapter.NotificationGroupAdaper;

/**
 * Swipe callback for notification group rows. Swipes go to the listener, while drawing and
 * clearing act on each row's viewForeground rather than on the whole item view.
 */
public class SwipeCallback
extends android.support.v7.widget.a.a_2.d {
    private SwipeListener listener;

    public SwipeCallback(int dragDirs, int swipeDirs, SwipeListener swipeListener) {
        super(dragDirs, swipeDirs);
        this.listener = swipeListener;
    }

    @Override
    public void a(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout relativeLayout = ((NotificationGroupAdaper.NotificationGroupViewHolder)viewHolder).viewForeground;
        this.a().a(canvas, recyclerView, relativeLayout, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read from viewHolder.e() at the moment of the swipe.
        this.listener.onItemSwiped(viewHolder, direction, viewHolder.e());
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means a move is never accepted.
        return false;
    }

    @Override
    public void b(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout relativeLayout = ((NotificationGroupAdaper.NotificationGroupViewHolder)viewHolder).viewForeground;
        this.a().b(canvas, recyclerView, relativeLayout, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void b(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder may be null here, so it is checked before the cast, unlike the other
        // callbacks.
        if (viewHolder != null) {
            RelativeLayout relativeLayout = ((NotificationGroupAdaper.NotificationGroupViewHolder)viewHolder).viewForeground;
            this.a().b(relativeLayout);
        }
    }

    @Override
    public int d(int flags, int layoutDirection) {
        return super.d(flags, layoutDirection);
    }

    @Override
    public void d(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RelativeLayout relativeLayout = ((NotificationGroupAdaper.NotificationGroupViewHolder)viewHolder).viewForeground;
        this.a().a(relativeLayout);
    }

    public interface SwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

}
