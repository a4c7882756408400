/*
 * A ListView that, while expanded, measures itself at the full height of all its rows and stores
 * that height in its layout params. It then takes as much room as its content instead of scrolling
 * inside a fixed height.
 */
package com.altelor.photoframes.lighthouse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class ExpandableHeightListView extends ListView
{

	/**
	 * When false, onMeasure falls back to ordinary ListView measuring.
	 */
	private boolean expanded = true;

	public ExpandableHeightListView(Context context)
	{
		super(context);
	}

	public ExpandableHeightListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

	}

	public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (expanded)
		{
			// Measure with the largest possible height so every row is laid out
			int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
			// MEASURED_SIZE_MASK is the largest size a measure spec can hold, and AT_MOST lets the
			// list take any height up to it.
			super.onMeasure(widthMeasureSpec, expandSpec);
			ViewGroup.LayoutParams params = getLayoutParams();
			// Writing the measured height into the layout params keeps later layout passes at the
			// full content height.
			params.height = getMeasuredHeight();
		} else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
