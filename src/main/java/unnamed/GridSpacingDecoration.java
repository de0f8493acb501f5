package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces grid cells: half a gap on every side of each cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int half;

    public GridSpacingDecoration(Context context) {
        half = Math.round(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
