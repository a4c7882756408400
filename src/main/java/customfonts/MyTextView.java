/*
 * Only the inflater's two-argument constructor exists, so code cannot build this view from a
 * context alone.
 */
package customfonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView that list_row_frame_item inflates as its download label.
 */
public class MyTextView extends TextView {
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
