// Stand-in for the Wear support library's WearableListView: a vertical scrolling list that makes one item view
// per entry through its Adapter, reports taps to its ClickListener and scrolls to its OnScrollListeners.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's list, a RecyclerView that binds rows as they scroll in, this stub is a
 * ScrollView that builds every row in setAdapter.
 */
public class WearableListView extends ScrollView {

    private final LinearLayout mItems;
    private final List<OnScrollListener> mOnScrollListeners = new ArrayList<>();
    private ClickListener mClickListener;

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        addView(mItems);
    }

    public void setAdapter(Adapter adapter) {
        mItems.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(mItems, 0);
            holder.mPosition = i;
            adapter.onBindViewHolder(holder, i);
            holder.itemView.setOnClickListener(v -> {
                if (mClickListener != null) mClickListener.onClick(holder);
            });
            mItems.addView(holder.itemView);
        }
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mOnScrollListeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : mOnScrollListeners) {
            listener.onScroll(t - oldt);
            listener.onAbsoluteScrollChange(t);
        }
    }

    public abstract static class Adapter {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    public static class ViewHolder {
        public final View itemView;
        private int mPosition;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return mPosition;
        }
    }

    public interface ClickListener {
        void onClick(ViewHolder v);

        /**
         * The library calls this on a tap at the top of the list where no item is shown; this stub
         * never does.
         */
        void onTopEmptyRegionClick();
    }

    public interface OnScrollListener {
        void onScroll(int scroll);

        void onAbsoluteScrollChange(int scroll);

        void onScrollStateChanged(int scrollState);

        void onCentralPositionChanged(int centralPosition);
    }
}
