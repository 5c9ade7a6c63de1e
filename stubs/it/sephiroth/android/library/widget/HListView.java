// Stand-in for HListView of it.sephiroth.android.library (the "HorizontalVariableListView"
// library), not the real library: it is not served to this build, so this is a small working
// horizontal list with only the members the app calls.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows every item of a ListAdapter side by side in a horizontally scrolling row, and rebuilds
 * the row whenever the adapter's data changes. Each item's previous view is handed back to
 * getView as its convertView. Item views keep their own click listeners.
 */
public class HListView extends HorizontalScrollView {

    private final LinearLayout itemRow;
    private ListAdapter adapter;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(true);
        itemRow = new LinearLayout(context);
        itemRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(itemRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        itemRow.removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        rebuildItems();
    }

    /** As in ListView: whether a divider is drawn after header views (this list has none). */
    public void setHeaderDividersEnabled(boolean enabled) {
        // nothing to draw: the row has no header views
    }

    /** As in ListView: whether a divider is drawn before footer views (this list has none). */
    public void setFooterDividersEnabled(boolean enabled) {
        // nothing to draw: the row has no footer views
    }

    private void rebuildItems() {
        // Builds a view for every item at once; the library builds views only for the visible
        // items.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int position = 0; position < count; position++) {
            // Each position gets back its own previous view, whatever its type, unlike the
            // library's type-aware recycler.
            View old = position < itemRow.getChildCount() ? itemRow.getChildAt(position) : null;
            View view = adapter.getView(position, old, itemRow);
            if (view != old) {
                if (old != null) {
                    itemRow.removeViewAt(position);
                }
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                itemRow.addView(view, position);
            }
        }
        while (itemRow.getChildCount() > count) {
            itemRow.removeViewAt(itemRow.getChildCount() - 1);
        }
        requestLayout();
        invalidate();
    }
}
