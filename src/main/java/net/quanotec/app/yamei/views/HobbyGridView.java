/*
 * A GridView whose measured height covers every row instead of scrolling within a limited height.
 */
package net.quanotec.app.yamei.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, so every hobby shows inside the popup.
 */
public class HobbyGridView extends GridView {

	public HobbyGridView(Context context) {
		super(context);
	}

	public HobbyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to fit
		// the remaining 30 bits; AT_MOST with that size lets the grid take the full height of its
		// rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
