/*
 * Grid view that asks for more frames when scrolled to its end. It is its own scroll listener.
 * onScroll calls the LoadMoreListener once the last visible item reaches the adapter's end and
 * sets loading. That blocks further requests until addFrames appends the new page and clears the
 * flag.
 */
package utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.GridView;

import com.altelor.photoframes.lighthouse.R;
import com.altelor.photoframes.lighthouse.FrameInfo;

import java.util.List;

@SuppressWarnings("CanBeFinal")
public class EndlessFramesView extends GridView implements AbsListView.OnScrollListener {

    private LoadMoreListener loadMoreListener;
    /**
     * True from a load request until addFrames succeeds; while set, reaching the end again calls
     * nothing.
     */
    private boolean loading;
    private FrameAdapter adapter;

    public EndlessFramesView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public EndlessFramesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public EndlessFramesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }

    public final void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //Don't want to do anything
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            return;  // Just to be safe
        } else {
            // Example: first 10, visible 6, total 16 gives 16 >= 16 and requests a load. If all
            // items fit on screen, the first scroll callback triggers it, so a listener must be
            // set by then.
            if (((firstVisibleItem + visibleItemCount) >= totalItemCount) &&
                    !loading) {
                loading = true;
                loadMoreListener.onLoadMore();
            }
        }
    }

    public final void showLoadingLayout(int layoutResId) {
        Context context = super.getContext();
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.loading_layout, null);
    }

    public final void setFrameAdapter(FrameAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    /**
     * Clears loading even for a null or empty list, so the next scroll to the end asks again. If
     * setFrameAdapter was never called, the exception is printed and loading stays true.
     */
    public final void addFrames(List<FrameInfo> newFrames) {
        try {
            if (newFrames != null && !newFrames.isEmpty())
                adapter.addAll(newFrames);
            adapter.notifyDataSetChanged();
            this.loading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface LoadMoreListener {

        void onLoadMore();

    }
}
