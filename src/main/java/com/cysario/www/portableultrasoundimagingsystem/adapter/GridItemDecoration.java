package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws dividers between the cells of a grid list: horizontal ones between rows and vertical ones
 * between columns. With the edge flag set, the outer border is drawn as well, so the cells form a
 * closed table.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final Drawable horizontalDivider;
    private final int horizontalSize;
    private final boolean horizontalEdge;
    private final Drawable verticalDivider;
    private final int verticalSize;
    private final boolean verticalEdge;

    private GridItemDecoration(Builder builder) {
        spanCount = builder.spanCount;
        horizontalDivider = builder.horizontalDivider;
        horizontalSize = builder.horizontalDivider == null ? 0 : builder.horizontalSize;
        horizontalEdge = builder.horizontalEdge;
        verticalDivider = builder.verticalDivider;
        verticalSize = builder.verticalDivider == null ? 0 : builder.verticalSize;
        verticalEdge = builder.verticalEdge;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Cells are numbered row by row, so position 5 in a 2-column grid is row 2, column 1. The
     * vertical space is shared out so that every column keeps the same width: e.g. 3 columns with
     * 3 px dividers and edges give each cell 3 px in total, split 3+1, 2+2, 1+3.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        int row = position / spanCount;

        if (verticalEdge) {
            outRect.left = verticalSize - column * verticalSize / spanCount;
            outRect.right = (column + 1) * verticalSize / spanCount;
        } else {
            outRect.left = column * verticalSize / spanCount;
            outRect.right = verticalSize - (column + 1) * verticalSize / spanCount;
        }

        if (horizontalEdge) {
            if (row == 0) {
                outRect.top = horizontalSize;
            }
            outRect.bottom = horizontalSize;
        } else if (row > 0) {
            outRect.top = horizontalSize;
        }
    }

    /**
     * Fills the space reserved by getItemOffsets around each cell: above and below with the
     * horizontal divider across the full width, left and right with the vertical one.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int dx = Math.round(child.getTranslationX());
            int dy = Math.round(child.getTranslationY());
            int left = child.getLeft() + dx;
            int top = child.getTop() + dy;
            int right = child.getRight() + dx;
            int bottom = child.getBottom() + dy;
            int outerLeft = layoutManager.getDecoratedLeft(child) + dx;
            int outerTop = layoutManager.getDecoratedTop(child) + dy;
            int outerRight = layoutManager.getDecoratedRight(child) + dx;
            int outerBottom = layoutManager.getDecoratedBottom(child) + dy;

            if (horizontalDivider != null) {
                drawBand(c, horizontalDivider, outerLeft, outerTop, outerRight, top);
                drawBand(c, horizontalDivider, outerLeft, bottom, outerRight, outerBottom);
            }
            if (verticalDivider != null) {
                drawBand(c, verticalDivider, outerLeft, top, left, bottom);
                drawBand(c, verticalDivider, right, top, outerRight, bottom);
            }
        }
    }

    private void drawBand(Canvas c, Drawable divider, int left, int top, int right, int bottom) {
        if (right > left && bottom > top) {
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public static class Builder {
        private int spanCount = 1;
        private Drawable horizontalDivider;
        private int horizontalSize;
        private boolean horizontalEdge;
        private Drawable verticalDivider;
        private int verticalSize;
        private boolean verticalEdge;

        public Builder spanCount(int spanCount) {
            this.spanCount = spanCount;
            return this;
        }

        /**
         * @param size     divider thickness in pixels
         * @param drawEdge also draw it above the first row and below the last
         */
        public Builder horizontalDivider(Drawable divider, int size, boolean drawEdge) {
            horizontalDivider = divider;
            horizontalSize = size;
            horizontalEdge = drawEdge;
            return this;
        }

        /**
         * @param size     divider thickness in pixels
         * @param drawEdge also draw it left of the first column and right of the last
         */
        public Builder verticalDivider(Drawable divider, int size, boolean drawEdge) {
            verticalDivider = divider;
            verticalSize = size;
            verticalEdge = drawEdge;
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(this);
        }
    }
}
