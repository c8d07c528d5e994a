/*
 * Computes spacing around items of a RecyclerView laid out by a GridLayoutManager or
 * StaggeredGridLayoutManager, only as offsets, with nothing drawn. getItemOffsets reads the span
 * count and item count and takes the spacing from the two fixed fields or from a SpacingProvider
 * registered for the item's view type. It marks the position as first or last row and column, then
 * shapes outRect from those flags and the includeEdges and trimEdges switches. What counts as a
 * row or a column depends on orientation, since the helpers swap their formulas between VERTICAL
 * and HORIZONTAL.
 */
package com.torvovio.gp.online.widget.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    @Retention(RetentionPolicy.SOURCE)
    private @interface Orientation {
    }

    private int orientation;
    private int verticalSpacing;
    private int horizontalSpacing;
    /**
     * Keyed by adapter view type; once any entry exists, the fixed spacing fields are no longer
     * used.
     */
    private final SparseArray<SpacingProvider> spacingProviders = new SparseArray<>();
    private boolean trimEdges;
    private boolean includeEdges;



    /**
     * Both edge flags start true, so by default every item gets right and bottom spacing and
     * first-row and first-column items also get top and left spacing.
     */
    public GridDividerItemDecoration(@Orientation int orientation) {
        setOrientation(orientation);
        this.trimEdges = true;
        this.includeEdges = true;
    }

    public void setOrientation(@Orientation int orientation) {
        this.orientation = orientation;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setIncludeEdges(boolean includeEdges) {
        this.includeEdges = includeEdges;
    }

    public void setTrimEdges(boolean trimEdges) {
        this.trimEdges = trimEdges;
    }



    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int spanCount = spanCountOf(parent);
        // getAdapter is dereferenced directly, so an adapter must be attached before layout.
        final int itemCount = parent.getAdapter().getItemCount();
        final int pos = parent.getChildAdapterPosition(view);

        final int horizontalSpacing = horizontalSpacingOf(parent, view);
        final int verticalSpacing = verticalSpacingOf(parent, view);

        final boolean isFirstRow = isFirstRow(pos, spanCount, itemCount);
        final boolean isLastRow = isLastRow(pos, spanCount, itemCount);
        final boolean isFirstColumn = isFirstColumn(pos, spanCount, itemCount);
        final boolean isLastColumn = isLastColumn(pos, spanCount, itemCount);

        // Base case: spacing only on the right and bottom, so neighbours are separated by one gap
        // rather than two.
        outRect.set(0, 0, horizontalSpacing, verticalSpacing);
        // Last-row items lose their bottom gap unless the orientation is HORIZONTAL, and
        // last-column items lose their right gap unless it is VERTICAL. Example, VERTICAL with
        // span 3: positions 2, 5, 8 count as last row, so with includeEdges off position 2 gets
        // (0, 0, h, 0).
        outRect.bottom = (orientation != HORIZONTAL && isLastRow) ? 0 : verticalSpacing;
        outRect.right = (orientation != VERTICAL && isLastColumn) ? 0 : horizontalSpacing;

        /*
         * App:
         *  +--------------+--------------+--------------+
         *  |              |              |              |
         *  |  +--------+  |  +--------+  |  +--------+  |
         *  |  |        |  |  |        |  |  |        |  |
         *  |  +--------+  |  +--------+  |  +--------+  |
         *  |              |              |              |
         *  +--------------+--------------+--------------+
         *  |              |              |              |
         *  |  +--------+  |  +--------+  |  +--------+  |
         *  |  |        |  |  |        |  |  |        |  |
         *  |  +--------+  |  +--------+  |  +--------+  |
         *  |              |              |              |
         *  +--------------+--------------+--------------+
         */
        if (includeEdges) {
            // Sets all four sides, undoing the zeroing above: every item keeps right and bottom
            // spacing, and first-row and first-column items gain top and left spacing, giving the
            // outer border drawn above.
            outRect.top = isFirstRow ? verticalSpacing : 0;
            outRect.left = isFirstColumn ? horizontalSpacing : 0;
            outRect.right = horizontalSpacing;
            outRect.bottom = verticalSpacing;
        }

        // Runs only when trimEdges is turned off; the constructor sets it true, so by default
        // nothing here changes.
        if (!trimEdges) {
            if (orientation == HORIZONTAL && isLastRow) {
                outRect.bottom = 0;
            } else if (orientation == VERTICAL && isLastColumn) {
                outRect.right = 0;
            }
        }
    }

    private int horizontalSpacingOf(RecyclerView parent, View view) {
        // With no providers registered, the fixed field applies to every item.
        if (spacingProviders.size() == 0) {
            return horizontalSpacing;
        }
        final int pos = parent.getChildAdapterPosition(view);
        final int viewType = parent.getAdapter().getItemViewType(pos);
        final SpacingProvider spacingProvider = spacingProviders.get(viewType);
        // A view type with no provider gets zero spacing, not the fixed field.
        return spacingProvider != null ? spacingProvider.getHorizontalSpacing(parent, pos) : 0;
    }

    private int verticalSpacingOf(RecyclerView parent, View view) {
        if (spacingProviders.size() == 0) {
            return verticalSpacing;
        }
        final int pos = parent.getChildAdapterPosition(view);
        final int viewType = parent.getAdapter().getItemViewType(pos);
        final SpacingProvider spacingProvider = spacingProviders.get(viewType);
        return spacingProvider != null ? spacingProvider.getVerticalSpacing(parent, pos) : 0;
    }

    private boolean isFirstColumn(int pos, int spanCount, int itemCount) {
        if (orientation == HORIZONTAL) {
            // In HORIZONTAL, positions at multiples of spanCount start a column: with span 3,
            // positions 0, 3, 6.
            return pos % spanCount == 0;
        } else {
            // The first group of spanCount items, as isFirstRow's first group in horizontal
            // orientation. With span 3 that is positions 0–2.
            return pos < spanCount;
        }
    }

    private boolean isLastColumn(int pos, int spanCount, int itemCount) {
        if (orientation == HORIZONTAL) {
            return (pos + 1) % spanCount == 0;
        } else {
            // Size of the final, possibly partial group of spanCount items: 7 items with span 3
            // give 1, so only position 6 is last column; 6 items give 3, so positions 3 to 5.
            final int totalColumn = itemCount % spanCount == 0 ? spanCount : itemCount % spanCount;
            return pos >= itemCount - totalColumn;
        }
    }

    private boolean isFirstRow(int pos, int spanCount, int itemCount) {
        if (orientation == HORIZONTAL) {
            return pos < spanCount;
        } else {
            // In VERTICAL this matches isFirstColumn's HORIZONTAL rule, and isLastRow matches
            // isLastColumn the same way.
            return pos % spanCount == 0;
        }
    }

    private boolean isLastRow(int pos, int spanCount, int itemCount) {
        if (orientation == HORIZONTAL) {
            final int totalRow = itemCount % spanCount == 0 ? spanCount : itemCount % spanCount;
            return pos >= itemCount - totalRow;
        } else {
            return (pos + 1) % spanCount == 0;
        }
    }

    /**
     * Any other layout manager, or none, makes getItemOffsets throw.
     */
    private int spanCountOf(RecyclerView parent) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        throw new UnsupportedOperationException("the GridDividerItemDecoration can only be used in the RecyclerView which use a " +
                "GridLayoutManager or StaggeredGridLayoutManager");
    }

    /**
     * SpacingProvider is a provider of per-viewHolder specific margins for GridDividerItemDecoration.
     * This allows for example decorations of different ViewHolders in a RecyclerView.
     */
    public interface SpacingProvider {

        /**
         * retrieve spacing of the position in the RecyclerView.
         */
        int getVerticalSpacing(RecyclerView parent, int pos);

        /**
         * retrieve spacing of the position in the RecyclerView.
         */
        int getHorizontalSpacing(RecyclerView parent, int pos);
    }

    /**
     * set a SpacingProvider which can return a specific spacing for corresponding ViewHolder.
     */
    public void setSpacingProvider(int viewType, SpacingProvider spacingProvider) {
        // A second call for the same view type replaces the earlier provider.
        spacingProviders.put(viewType, spacingProvider);
    }
}
