/*
 * Shows the reader's items as a vertical RecyclerView and turns scroll and touch events into
 * ReadView callbacks. The items list is passed to ReadPageAdapter at setup, and layout positions
 * are used as indexes into that same list. onScrolled reports the first visible item as the
 * current page. onScrollStateChanged reports arriving at the top or bottom once per arrival.
 * TapDetector turns short, still touches into taps on items. pageUp and pageDown post a smooth
 * scroll and return whether the list was already at that edge.
 */
package com.torvovio.gp.online.ui.read.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.torvovio.gp.online.base.view.adapter.recycler.MultiItemTypeAdapter;
import com.torvovio.gp.online.ui.read.model.ReadItem;

import java.util.List;

/**
 * 竖屏内容View
 */
@SuppressLint("ViewConstructor")
public class PortraitContentView extends RecyclerView implements ReadView {

  /**
   * The list given to the constructor. Positions from the layout manager index into it directly.
   */
  private List<ReadItem> items;
  private LinearLayoutManager layoutManager;
  private ReadPageAdapter adapter;
  private ReadItemTouchListener touchListener;
  private PageScrollListener pageScrollListener;
  private RechargeClickListener rechargeListener;
  /**
   * Positions seen at the last idle state, -1 before the first one. They stop the edge callbacks
   * from firing again while the list rests at the same edge.
   */
  private int firstVisibleItem = -1;
  private int lastVisibleItem = -1;

  public PortraitContentView(Context context, List<ReadItem> items) {
    super(context);
    this.items = items;
    setUp();
  }

  private void setUp() {
    adapter = new ReadPageAdapter(getContext(), items);
    // Reads the field at click time, so a listener set later still receives clicks.
    adapter.setRechargeListener(position -> {
      if (rechargeListener != null) {
        rechargeListener.onRechargeClick(position);
      }
    });
    adapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
      @Override
      public void onItemClick(View view, ViewHolder vh, int position) {
      }

      @Override
      public boolean onItemLongClick(View view, ViewHolder vh, int position) {
        return false;
      }
    });



    layoutManager = new LinearLayoutManager(getContext());
    setLayoutManager(layoutManager);
    setItemAnimator(new DefaultItemAnimator());
    // Tells RecyclerView that adapter changes don't alter this view's own size, so it can skip
    // relayout of itself.
    setHasFixedSize(true);
    // Keeps up to five off-screen item views before they go back to the recycled pool.
    setItemViewCacheSize(5);
    setDrawingCacheEnabled(true);
    setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
    setAdapter(adapter);

    // The tap position is used as an index into items, so the list must match what was last laid
    // out.
    addOnItemTouchListener(new TapDetector(getContext(), (v, pos, event) -> {
          if (touchListener != null) {
            touchListener.onItemTouch(items.get(pos), event);
          }
        })
    );
  }

  @Override
  public void onScrolled(int dx, int dy) {
    // The listener fires on every scroll callback, often repeating the same item.
    int firstVisible = layoutManager.findFirstVisibleItemPosition();
    // NO_POSITION is -1 when nothing is laid out, and items.get(-1) would throw.
    if (firstVisible != RecyclerView.NO_POSITION) {
      ReadItem item = items.get(firstVisible);
      if (pageScrollListener != null) {
        pageScrollListener.onPageSelected(item);
      }
    }
  }

  @Override
  public void onScrollStateChanged(int newState) {
    super.onScrollStateChanged(newState);
    if (newState == SCROLL_STATE_IDLE) {
      int position = layoutManager.findFirstVisibleItemPosition();
      // Example: settling at position 0 after resting at 5 fires onPageScrollStart; settling at 0
      // again right after does not, because firstVisibleItem is already 0.
      if (position == 0 && firstVisibleItem != position) {
        if (pageScrollListener != null) {
          pageScrollListener.onPageScrollStart();
        }
      }
      firstVisibleItem = position;

      position = layoutManager.findLastVisibleItemPosition();
      // Example: with 10 items, settling with position 9 visible fires onPageScrollEnd once. It
      // fires again only after another idle state with a different last position.
      if (position == layoutManager.getItemCount() - 1 && lastVisibleItem != position) {
        if (pageScrollListener != null) {
          pageScrollListener.onPageScrollEnd();
        }
      }
      lastVisibleItem = position;
    }
  }

  @Override
  public void setReadItemTouchListener(ReadItemTouchListener listener) {
    this.touchListener = listener;
  }

  @Override
  public void refresh() {
    adapter.notifyDataSetChanged();
  }

  @Override
  public void clearPages() {
    // The adapter is not notified here; the screen catches up on the next refresh.
    items.clear();
  }

  @Override
  public void setPageScrollListener(PageScrollListener listener) {
    this.pageScrollListener = listener;
  }

  @Override
  public void setRechargeClickListener(RechargeClickListener listener) {
    this.rechargeListener = listener;
  }

  @Override
  public void scrollToPage(int position, boolean animate) {
    // The animate path only defers the jump with post; neither path smooth-scrolls. Offset 0 lines
    // the item's top up with the list's top.
    if (animate) {
      post(() -> layoutManager.scrollToPositionWithOffset(position, 0));
    } else {
      layoutManager.scrollToPositionWithOffset(position, 0);
    }
  }

  @Override
  public boolean pageUp(int distance) {
    // Scrolls back by distance pixels. The result is read before the posted scroll runs.
    post(() -> smoothScrollBy(0, -distance));
    return isAtTop();
  }

  @Override
  public boolean pageDown(int distance) {
    // Like pageUp, it returns the bottom state from before the posted scroll moves.
    post(() -> smoothScrollBy(0, distance));
    return isAtBottom();
  }

  private boolean isAtTop() {
    int first = layoutManager.findFirstVisibleItemPosition();
    View itemView = layoutManager.findViewByPosition(first);
    // With no visible item, first is NO_POSITION and findViewByPosition returns null: not at top.
    return itemView != null && itemView.getTop() == 0 && first == 0;
  }

  private boolean isAtBottom() {
    int visibleItemCount = layoutManager.getChildCount();
    int totalItemCount = layoutManager.getItemCount();
    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
    // True once the visible children reach the last item. For example, 10 items with first visible
    // 7 and 3 children gives 7 + 3 = 10 >= 10. A partly shown last item counts too.
    return (visibleItemCount + firstVisibleItemPosition) >= totalItemCount;
  }

  /**
   * Watches touches without taking them until a tap ends. Moving beyond touchSlop on either axis,
   * or holding longer than 1000 ms, rules out the tap.
   */
  private static class TapDetector extends SimpleOnItemTouchListener {

    private int touchSlop;
    private int downX;
    private int downY;
    private long downTime;
    private boolean tapPending = false;
    private boolean moved = false;
    private OnTapListener callback;

    private TapDetector(Context context, OnTapListener listener) {
      // The slop is scaled to the device density, so the same finger drift counts on every screen.
      this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
      this.callback = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent evt) {
      boolean handled = false;
      int x = (int) evt.getX();
      int y = (int) evt.getY();
      switch (evt.getAction()) {
        case MotionEvent.ACTION_DOWN:
          downX = x;
          downY = y;
          downTime = System.currentTimeMillis();
          // Reset on each down, so a drag in an earlier gesture can't block this tap.
          moved = false;
          break;

        case MotionEvent.ACTION_MOVE:
          int dx = x - downX;
          int dy = y - downY;
          if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
            moved = true;
          }
          break;

        case MotionEvent.ACTION_UP:
          long diff = System.currentTimeMillis() - downTime;
          // Example: down at t=0 and up at t=800 with no move past the slop sets tapPending; up at
          // t=1200 does not.
          if (!moved && diff <= 1000) {
            tapPending = true;
          }
          break;
      }

      // tapPending is cleared before the callback, so one UP yields at most one tap. Returning
      // true takes over the gesture, so child views don't also receive it.
      if (tapPending) {
        View view = rv.findChildViewUnder(evt.getX(), evt.getY());
        tapPending = false;
        // Taps on the pay item are left to the item's own click handling
        if (view instanceof PortraitPayItemView || view == null) {
          return false;
        } else {
          // The position comes from the last layout pass and is used as an index into items.
          callback.onTap(view, rv.getChildLayoutPosition(view), evt);
        }
        handled = true;
      }
      return handled;
    }

    private interface OnTapListener {
      void onTap(View v, int pos, MotionEvent evt);
    }
  }
}
