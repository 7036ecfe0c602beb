package com.android.drgablegridview;

/**
 * Stand-in for the draggable grid widget's listener (stubs/): told when a dragged cell moves.
 */
public interface OnRearrangeListener {
    void onRearrange(int oldIndex, int newIndex);
}
