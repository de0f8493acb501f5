/*
 * Adds a bottom gap of 4 dp, converted to pixels, under each list row.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the rows of a list: a gap below each row.
 */
public class ListSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int gap;

    public ListSpacingDecoration(Context context) {
        // Density scales dp to pixels, so at density 2.5 the gap is 4 × 2.5 = 10 px, and at 1.5 it
        // is 6 px.
        gap = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, gap);
    }
}
