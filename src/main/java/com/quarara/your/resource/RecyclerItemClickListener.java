/*
 * Feeds every touch the RecyclerView sees through a GestureDetector, which recognises a single tap
 * or a long press. Each gesture is mapped back to the row under the finger and its adapter
 * position before the listener is called.
 */
package com.quarara.your.resource;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the rows of a RecyclerView, with the row's view and its
 * adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // This is null when the tap lands between rows or past the last one, so no
                // callback fires.
                View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (row != null) {
                    int position = recyclerView.getChildAdapterPosition(row);
                    // NO_POSITION comes back for a row that is being removed or whose adapter
                    // change is not laid out yet, and such taps are dropped.
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(row, position);
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (row != null) {
                    int position = recyclerView.getChildAdapterPosition(row);
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onLongItemClick(row, position);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false leaves the events with the RecyclerView and its rows, so scrolling and
        // row widgets keep working while the detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
