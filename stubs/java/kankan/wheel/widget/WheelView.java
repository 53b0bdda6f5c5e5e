// Stand-in for android-wheel (not served by any registry): a simple wheel picker showing the items around the current one.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Shows visibleItems rows taken from the adapter, the current item in the middle. A vertical drag
 * moves the current item by whole rows; a tap on a row makes it current.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean cyclic = false;
	private Drawable foreground;
	private int[] shadowColors;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;
	private boolean dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * An index outside the items wraps round on a cyclic wheel and is ignored otherwise. The change
	 * is shown at once (no animation).
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		rebuild();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/** Drawn over the current (middle) row. */
	public void setWheelForeground(int resource) {
		foreground = getContext().getDrawable(resource);
		invalidate();
	}

	/** Gradient drawn from the top and bottom edges towards the middle row. */
	public void setShadowColor(int start, int middle, int end) {
		shadowColors = new int[] { start, middle, end };
		invalidate();
	}

	private void rebuild() {
		removeAllViews();
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		int half = visibleItems / 2;
		for (int i = 0; i < visibleItems; i++) {
			int index = currentItem - half + i;
			if (cyclic) {
				index = (index % count + count) % count;
			}
			View view = index >= 0 && index < count ? viewAdapter.getItem(index, null, this) : null;
			if (view == null) {
				// An empty row keeps the current item in the middle.
				view = viewAdapter.getItem(0, null, this);
				view.setVisibility(INVISIBLE);
			}
			addView(view);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		View middle = getChildAt(Math.min(visibleItems / 2, getChildCount() - 1));
		if (shadowColors != null) {
			GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
			top.setBounds(0, 0, getWidth(), middle.getTop());
			top.draw(canvas);
			GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
			bottom.setBounds(0, middle.getBottom(), getWidth(), getHeight());
			bottom.draw(canvas);
		}
		if (foreground != null) {
			foreground.setBounds(0, middle.getTop(), getWidth(), middle.getBottom());
			foreground.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getChildCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float rowHeight = (float) getHeight() / getChildCount();
			int steps = rowHeight > 0 ? (int) ((event.getY() - lastY) / rowHeight) : 0;
			if (steps != 0) {
				dragged = true;
				lastY += steps * rowHeight;
				moveBy(-steps);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				for (int i = 0; i < getChildCount(); i++) {
					View row = getChildAt(i);
					if (event.getY() >= row.getTop() && event.getY() < row.getBottom()) {
						moveBy(i - visibleItems / 2);
						break;
					}
				}
			}
			break;
		}
		return true;
	}

	private void moveBy(int delta) {
		int target = currentItem + delta;
		if (!cyclic) {
			target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, target));
		}
		setCurrentItem(target);
	}
}
