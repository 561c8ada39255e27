/*
 * Keeps two pieces of position state: currentItem, the index of the item in the middle, and
 * scrollingOffset, the pixel shift of all rows below one row height. Drags call doScroll directly.
 * Flings run a Scroller that animationHandler samples every frame and feeds into doScroll. When a
 * fling ends, justify starts a short settle animation of its own kind, and when that ends
 * finishScrolling zeroes the offset and ends the gesture. Row height is cached and recomputed
 * after any setter that changes text size or padding.
 */
package com.zalmevik.client.ui.fridge.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: a vertical wheel picker.
 * <p>Shows visibleItems rows of the adapter's texts around the current item. The current item is
 * drawn in the middle with the middle text size and colour, the rows above and below with the
 * top/down size and colour; the label (e.g. "℃") is drawn beside the current value and is not part
 * of any item text. Dragging and flinging move the wheel; when the movement stops the wheel settles
 * on the nearest item. A cyclic wheel wraps around at both ends.
 * <p>Changing listeners hear every change of the current item (by scrolling or by
 * setCurrentItem); scrolling listeners hear the start and the end of a user drag or fling.
 */
public class WheelView extends View {

	/** 滚动持续时间 */
	private static final int SCROLLING_DURATION = 400;

	/** 最小滚动距离 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;

	/** 默认可见条目数 */
	private static final int DEF_VISIBLE_ITEMS = 5;

	/** 动画消息 */
	private static final int MESSAGE_SCROLL = 0;
	/**
	 * The message kind tells the animation handler what to do when the scroller stops: after a
	 * fling it settles with justify, after a settle it finishes the gesture.
	 */
	private static final int MESSAGE_JUSTIFY = 1;

	/** 动画帧间隔 (ms) */
	private static final int FRAME_DELAY = 16;

	/** 中间线宽 */
	private static final int LINE_WIDTH = 2;

	/** 标签与数值的间距 */
	private static final int LABEL_OFFSET = 8;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	private String label;

	// 文字颜色（其它条目/当前条目）
	private int otherTextColor = 0xFF888888;
	private int currentTextColor = 0xFF000000;

	// 文字大小（当前条目/上下条目），单位 px
	private int midlTextSize;
	private int mTDTextSize;
	private int itemPaddingTop;

	private Paint itemsPaint;
	private Paint valuePaint;
	private Paint labelPaint;
	private Paint linePaint;

	/**
	 * Zero means not yet computed; setters that change the row's size reset it so getItemHeight
	 * measures again.
	 */
	private int itemHeight = 0;

	// 滚动
	private boolean isScrollingPerformed;
	/**
	 * Positive values shift the rows down, towards the previous items; doScroll keeps it below one
	 * row height except at the ends of a non-cyclic wheel.
	 */
	private int scrollingOffset;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * The scroller's last sampled Y; each animation frame scrolls by the change since this value.
	 */
	private int lastScrollY;

	/**
	 * The lists are copied before each notification so a listener that registers another one
	 * during its callback does not disturb the loop.
	 */
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	private void initData(Context context) {
		// Default sizes are given in sp and dp and converted to pixels for this display.
		midlTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
				context.getResources().getDisplayMetrics());
		mTDTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		itemPaddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());

		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(LINE_WIDTH);
		// Runs after all four paints exist, because it sets sizes and colours on each of them.
		updatePaints();

		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press disabled, a finger that rests before dragging still produces onScroll
		// calls.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	/**
	 * Side rows use the side size and colour, the current value uses the middle size and colour,
	 * the label uses the side size with the current colour, and the two lines use the side colour.
	 */
	private void updatePaints() {
		itemsPaint.setTextSize(mTDTextSize);
		itemsPaint.setColor(otherTextColor);
		valuePaint.setTextSize(midlTextSize);
		valuePaint.setColor(currentTextColor);
		labelPaint.setTextSize(mTDTextSize);
		labelPaint.setColor(currentTextColor);
		linePaint.setColor(otherTextColor);
	}

	/**
	 * Sets the adapter. The current index is kept (clamped into the new range without notifying).
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Example: currentItem 7 with a new five-item adapter becomes 4. A null or empty adapter
		// leaves the index unchanged.
		if (adapter != null && adapter.getItemsCount() > 0
				&& (currentItem < 0 || currentItem >= adapter.getItemsCount())) {
			currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
		}
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setLabel(String newLabel) {
		if (label == null || !label.equals(newLabel)) {
			label = newLabel;
			requestLayout();
			invalidate();
		}
	}

	/**
	 * @param otherColor 上下条目的颜色
	 * @param currentColor 当前条目的颜色
	 */
	public void setTextColor(int otherColor, int currentColor) {
		otherTextColor = otherColor;
		currentTextColor = currentColor;
		updatePaints();
		invalidate();
	}

	/**
	 * @param size 当前条目的文字大小 (px)
	 */
	public void setMidlTextSize(int size) {
		midlTextSize = size;
		updatePaints();
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * @param size 上下条目的文字大小 (px)
	 */
	public void setmTDTextSize(int size) {
		mTDTextSize = size;
		updatePaints();
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * @param padding 每个条目文字上方的间距 (px)
	 */
	public void setItemPaddingTop(int padding) {
		itemPaddingTop = padding;
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * Only drawing and scrolling read this flag, so no new layout is requested.
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Sets the current item without animation. An index out of range wraps on a cyclic wheel and
	 * is ignored otherwise. Changing listeners are told when the index changes.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// On a cyclic wheel of 10 items, -3 becomes 7 and 23 becomes 3; on a non-cyclic wheel both
		// are dropped without notice.
		if (index < 0 || index >= count) {
			if (isCyclic) {
				while (index < 0) {
					index += count;
				}
				index %= count;
			} else {
				return;
			}
		}
		// Setting the index it already has calls no listener and does not redraw.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	/**
	 * Returns the adapter's text of the item at index (wrapped on a cyclic wheel), or null when
	 * there is no such item.
	 */
	public String getTextItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		if ((index < 0 || index >= count) && !isCyclic) {
			return null;
		}
		// Reached only for an index in range or on a cyclic wheel; with 10 items, -12 wraps to 8.
		while (index < 0) {
			index += count;
		}
		index %= count;
		return adapter.getItem(index);
	}

	/** A listener already registered is not added twice. */
	public void addChangingListener(OnWheelChangedListener listener) {
		if (!changingListeners.contains(listener)) {
			changingListeners.add(listener);
		}
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/** A listener already registered is not added twice. */
	public void addScrollingListener(OnWheelScrollListener listener) {
		if (!scrollingListeners.contains(listener)) {
			scrollingListeners.add(listener);
		}
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	/* ----------------------------- 测量与绘制 ----------------------------- */

	private int getItemHeight() {
		if (itemHeight == 0) {
			Paint.FontMetrics fm = valuePaint.getFontMetrics();
			// Example: a text height of 56 px with sizes of 48 and 36 px and a padding of 20 px
			// gives 76 px rows.
			int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
			itemHeight = Math.max(Math.max(textHeight, midlTextSize), mTDTextSize) + itemPaddingTop;
			// doScroll divides by this height, so it is kept at least 1 even with a negative
			// padding.
			if (itemHeight <= 0) {
				itemHeight = 1;
			}
		}
		return itemHeight;
	}

	private int getMaxTextWidth() {
		float width = 0;
		if (adapter != null) {
			// At most the first 200 items are measured. getMaximumLength, times the width of "0",
			// is used only when the adapter has no items.
			int count = Math.min(adapter.getItemsCount(), 200);
			for (int i = 0; i < count; i++) {
				String text = adapter.getItem(i);
				if (text != null) {
					width = Math.max(width, valuePaint.measureText(text));
				}
			}
			if (count == 0 && adapter.getMaximumLength() > 0) {
				width = adapter.getMaximumLength() * valuePaint.measureText("0");
			}
		}
		return (int) Math.ceil(width);
	}

	private int getLabelWidth() {
		if (label == null || label.length() == 0) {
			return 0;
		}
		return (int) Math.ceil(labelPaint.measureText(label)) + LABEL_OFFSET;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// The label's width is counted on both sides because the value is drawn centred and the
		// label hangs to its right.
		int width = getMaxTextWidth() + 2 * getLabelWidth() + getPaddingLeft() + getPaddingRight();
		width = Math.max(width, getSuggestedMinimumWidth());
		// An exact size from the parent wins; an upper limit only caps the wanted size.
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}

		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		height = Math.max(height, getSuggestedMinimumHeight());
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int rowHeight = getItemHeight();
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		float centerX = (left + right) / 2f;
		float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;

		// 中间选中区域的上下两条线
		float lineTop = centerY - rowHeight / 2f;
		float lineBottom = centerY + rowHeight / 2f;
		canvas.drawLine(left, lineTop, right, lineTop, linePaint);
		canvas.drawLine(left, lineBottom, right, lineBottom, linePaint);

		canvas.save();
		canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
		// One row beyond half the visible count is drawn on each side so rows sliding in during a
		// scroll are already painted; with 5 visible items, rows -3 to 3 are drawn. The clip keeps
		// them inside the padding.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getTextItem(currentItem + i);
			if (text == null) {
				continue;
			}
			float rowCenter = centerY + i * rowHeight + scrollingOffset;
			// The row nearest the centre, within half a row, gets the bold paint and the label, so
			// during a drag the highlight jumps when a row crosses the halfway point.
			boolean isCurrent = Math.abs(rowCenter - centerY) < rowHeight / 2f;
			Paint paint = isCurrent ? valuePaint : itemsPaint;
			// Ascent is negative, so subtracting the mean of descent and ascent centres the glyphs
			// vertically on rowCenter.
			float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(text, centerX, baseline, paint);
			if (isCurrent && label != null && label.length() > 0) {
				// The label starts at the right edge of the drawn text, so it follows the width of
				// the current value.
				float labelX = centerX + paint.measureText(text) / 2f + LABEL_OFFSET;
				float labelBaseline = rowCenter - (labelPaint.descent() + labelPaint.ascent()) / 2f;
				canvas.drawText(label, labelX, labelBaseline, labelPaint);
			}
		}
		canvas.restore();
	}

	/* ----------------------------- 触摸与滚动 ----------------------------- */

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are still consumed so views beneath do not react to touches on a disabled or
		// empty wheel.
		if (!isEnabled() || adapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops a scrolling parent from taking over vertical drags that start on the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// A fling returns true here and settles through its own animation; a released drag or a
		// cancel returns false and settles at once.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private SimpleOnGestureListener gestureListener = new SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch during an animation freezes the wheel where it is, keeping its offset, so
			// the new drag continues from there.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				clearMessages();
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the old position minus the new one, so negating it makes a downward
			// finger move positive.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			// The fling works in whole-wheel pixels: item index times row height plus the offset.
			// Non-cyclic bounds are 0 to count times row height, and cyclic bounds are practically
			// unlimited. The velocity is negated so a downward fling lowers Y, which the handler
			// turns into positive scroll deltas.
			lastScrollY = currentItem * getItemHeight() + scrollingOffset;
			int maxY = isCyclic ? 0x7FFFFFFF : adapter.getItemsCount() * getItemHeight();
			int minY = isCyclic ? -maxY : 0;
			scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

	private Handler animationHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Each frame scrolls by the scroller's movement since the last frame, not by its
			// absolute position.
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// the scroller may stop a pixel short of its final position
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			// The loop repeats every FRAME_DELAY ms until the scroller ends, then dispatches on
			// the message kind.
			if (!scroller.isFinished()) {
				animationHandler.sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void setNextMessage(int message) {
		// Pending messages are removed first so only one animation loop runs at a time.
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	/**
	 * Moves the wheel by delta pixels (positive = down, towards the previous items) and updates
	 * the current item.
	 */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int rowHeight = getItemHeight();
		int itemsCount = adapter.getItemsCount();
		scrollingOffset += delta;

		// Division truncates towards zero. With 76 px rows, an offset of 170 moves 2 items back
		// and -90 moves 1 item forward.
		int count = scrollingOffset / rowHeight;
		int pos = currentItem - count;
		if (isCyclic) {
			while (pos < 0) {
				pos += itemsCount;
			}
			pos %= itemsCount;
		} else {
			// A non-cyclic wheel stops at its ends, and count is reduced to the rows actually
			// moved: currentItem 1 with count 3 gives pos 0 and count 1.
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemsCount) {
				count = currentItem - itemsCount + 1;
				pos = itemsCount - 1;
			}
		}

		// Example: offset 170, count 2 and rows of 76 px leave 18 after the subtraction below.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}

		// keep only the part of the offset below one item
		scrollingOffset = offset - count * rowHeight;
		if (!isCyclic) {
			// a non-cyclic wheel does not pull past its ends by more than one item
			if (currentItem == 0 && scrollingOffset > rowHeight) {
				scrollingOffset = rowHeight;
			} else if (currentItem == itemsCount - 1 && scrollingOffset < -rowHeight) {
				scrollingOffset = -rowHeight;
			}
		}
		if (scrollingOffset > getHeight() && getHeight() > 0) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	/**
	 * Settles the wheel on the nearest item.
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		lastScrollY = 0;
		int offset = scrollingOffset;
		int rowHeight = getItemHeight();
		int itemsCount = adapter.getItemsCount();
		// may the wheel move one more item in the direction of the offset?
		boolean canMove = offset > 0 ? currentItem > 0 : currentItem < itemsCount - 1;
		if ((isCyclic || canMove) && Math.abs((float) offset) > (float) rowHeight / 2) {
			if (offset < 0) {
				offset += rowHeight + MIN_DELTA_FOR_SCROLLING;
			} else {
				offset -= rowHeight + MIN_DELTA_FOR_SCROLLING;
			}
		}
		// An offset of 1 px or less is not animated; finishScrolling zeroes it.
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.forceFinished(true);
			// The scroller runs from 0 to offset while the handler applies the opposite change, so
			// the wheel moves by minus offset in total.
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}
	}

	private void startScrolling() {
		// onScroll fires many times per drag; the flag limits listeners to one start per gesture.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	private void finishScrolling() {
		// The offset is cleared even when no gesture was running; listeners hear an end only after
		// they heard a start.
		scrollingOffset = 0;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			notifyScrollingListenersAboutEnd();
		}
		invalidate();
	}
}
