/*
 * Lays children out three to a row in square cells a third of the width wide. A tap reports the
 * cell's index as both position and id, with a null parent. After a long press, releasing on
 * another cell moves that child there and reports the old and new indexes.
 */
package com.android.drgablegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Small working replacement (stubs/) for the draggable grid widget: lays its children out in a grid
 * of square cells; a tap on a cell reports that cell's index, and a long press followed by a drag
 * onto another cell moves the cell there and reports the move.
 */
public class DraggableGridView extends ViewGroup {
    private static final int COLUMNS = 3;
    private OnRearrangeListener onRearrangeListener;
    private AdapterView.OnItemClickListener onItemClickListener;
    private int dragged = -1;
    private final GestureDetector detector;

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = indexAt(e.getX(), e.getY());
                if (index >= 0 && onItemClickListener != null)
                    onItemClickListener.onItemClick(null, getChildAt(index), index, index);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                dragged = indexAt(e.getX(), e.getY());
            }
        });
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        onRearrangeListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private int cellSize() {
        return Math.max(1, getWidth() / COLUMNS);
    }

    private int indexAt(float x, float y) {
        int column = (int) x / cellSize(), index = (int) y / cellSize() * COLUMNS + column;
        return x < 0 || y < 0 || column >= COLUMNS || index >= getChildCount() ? -1 : index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), cell = width / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(cellSpec, cellSpec);
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(width, resolveSize(rows * cell, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = (r - l) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            int x = i % COLUMNS * cell, y = i / COLUMNS * cell;
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (dragged >= 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            int target = indexAt(event.getX(), event.getY()), from = dragged;
            dragged = -1;
            if (action == MotionEvent.ACTION_UP && target >= 0 && target != from) {
                View cell = getChildAt(from);
                removeViewAt(from);
                addView(cell, target);
                if (onRearrangeListener != null)
                    onRearrangeListener.onRearrange(from, target);
            }
        }
        return true;
    }
}
