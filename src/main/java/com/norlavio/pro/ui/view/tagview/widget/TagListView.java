/*
 * Builds chips with setTags and arranges them in wrapping rows. onMeasure and onLayout walk the
 * children with the same wrap rule, so the places chosen in layout match the size worked out in
 * measure. Layout reads each child's measured width and height, so it relies on measure having run
 * first, as the view system does.
 */
package com.norlavio.pro.ui.view.tagview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norlavio.mivoide.R;

import java.util.List;

/**
 * Shows one checkable chip per Tag, laid out left to right in rows that wrap at the right
 * edge. Tapping a chip sets isChecked on the Tag object itself, so the caller reads the choice
 * from its own list.
 */
public class TagListView extends ViewGroup {

	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHorizontalSpacing = getResources().getDimensionPixelSize(
				R.dimen.tag_horizontal_spacing);
		mVerticalSpacing = getResources().getDimensionPixelSize(
				R.dimen.tag_vertical_spacing);
	}

	/**
	 * Replaces the chips with one per tag, each starting in the tag's checked state.
	 */
	public void setTags(List<Tag> tags) {
		// The old chips go first, so calling this again replaces the chips instead of adding a
		// second set.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final Tag tag : tags) {
			CheckBox chip = (CheckBox) inflater.inflate(R.layout.tag, this, false);
			chip.setText(tag.getTitle());
			chip.setChecked(tag.isChecked());
			// Each listener holds its own Tag, so a chip writes only to that tag. setChecked above
			// runs before the listener is attached, so the starting state does not call it.
			chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					tag.setChecked(isChecked);
				}
			});
			addView(chip);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit, rows never wrap; otherwise a chip may reach up to the inner right
		// edge.
		int maxRight = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : widthSize - getPaddingRight();
		// A chip may be at most the inner width, never below 0; under AT_MOST a wider chip is
		// measured down to that width.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(
				Math.max(0, widthSize - getPaddingLeft() - getPaddingRight()),
				MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
						? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(childWidthSpec, childHeightSpec);
			int w = child.getMeasuredWidth();
			// The first chip of a row never wraps, so a chip wider than the row still gets a row
			// of its own. Example: padding 0, maxRight 300, spacing 10, chips 120, 150 and 50: the
			// second starts at x=130 and ends at 280, so it fits; the third starts at x=290, would
			// end at 340, and wraps.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + mVerticalSpacing;
				rowHeight = 0;
			}
			// Tracks the right edge of the widest row, not counting the spacing after its last
			// chip.
			usedWidth = Math.max(usedWidth, x + w);
			x += w + mHorizontalSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// The top of the last row plus its tallest chip; with no visible children only the padding
		// is left.
		int height = y + rowHeight + getPaddingBottom();
		setMeasuredDimension(
				resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The same wrap rule as onMeasure, but against the width actually given, in the view's own
		// coordinates.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + mVerticalSpacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mHorizontalSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}

}
