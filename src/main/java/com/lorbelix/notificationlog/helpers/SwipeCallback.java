/*
 * Adapts ItemTouchHelper's callbacks to rows whose holders are
 * NotificationGroupAdaper.NotificationGroupViewHolder. Each draw, select and clear step is applied
 * only to the holder's viewForeground. A finished swipe is passed to a SwipeListener together with
 * the holder's adapter position. Directions come from the constructor, but onMove always returns
 * false, so dragging never moves rows.
 */
package com.lorbelix.notificationlog.helpers;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.lorbelix.notificationlog.adapter.NotificationGroupAdaper;

public class SwipeCallback
extends android.support.v7.widget.helper.ItemTouchHelper.SimpleCallback {
    private SwipeListener listener;

    public SwipeCallback(int dragDirs, int swipeDirs, SwipeListener swipeListener) {
        super(dragDirs, swipeDirs);
        this.listener = swipeListener;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Only viewForeground is translated, so the row's other views stay in place while it
        // slides. The cast throws ClassCastException for any other holder type, so the list must
        // hold only NotificationGroupViewHolder rows.
        RelativeLayout relativeLayout = ((NotificationGroupAdaper.NotificationGroupViewHolder)viewHolder).viewForeground;
        this.getDefaultUIUtil().onDraw(canvas, recyclerView, relativeLayout, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read from viewHolder.getAdapterPosition() at the moment of the swipe.
        this.listener.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RelativeLayout relativeLayout = ((NotificationGroupAdaper.NotificationGroupViewHolder)viewHolder).viewForeground;
        this.getDefaultUIUtil().onDrawOver(canvas, recyclerView, relativeLayout, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper calls this with a null holder when a gesture ends, so the null check is
        // needed.
        if (viewHolder != null) {
            RelativeLayout relativeLayout = ((NotificationGroupAdaper.NotificationGroupViewHolder)viewHolder).viewForeground;
            this.getDefaultUIUtil().onSelected(relativeLayout);
        }
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // Returns the base result unchanged.
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RelativeLayout relativeLayout = ((NotificationGroupAdaper.NotificationGroupViewHolder)viewHolder).viewForeground;
        // Resets the foreground's translation after a swipe or a cancel, so a recycled holder
        // starts with no offset.
        this.getDefaultUIUtil().clearView(relativeLayout);
    }

    public interface SwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

}
