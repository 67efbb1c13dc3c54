/*
 * Shows a BaseAdapter's items as children of a vertical LinearLayout, limited to a set count while
 * collapsed and all items while expanded, and animates its own height between the two.
 * updateLinearLayout rebuilds the children from the adapter, keeping views in in-use and unused
 * lists keyed by view type. collapseUncollapse measures each state once, caches both heights, then
 * animates the layout height, or just resets it to wrap content before API 11. A DataSetObserver
 * clears the cached heights and rebuilds on data changes, and a full-size click view stacked over
 * the content toggles the state on tap.
 */
package com.raltavo.secondscreen.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CollapsibleList extends FrameLayout {
	private static final int DEFAULT_ANIMATION_DURATION = 1000;
	private static final int DEFAULT_VISIBLE_ITEMS = 1;
	private int mVisibleItems;	
	private BaseAdapter mAdapter;
	private LinearLayout mContentLayout;
	/**
	 * Views currently shown, keyed by adapter view type; setAllViewsToUnused moves them all into
	 * mUnusedViews before each rebuild.
	 */
	private SparseArray<List<View>> mInUseViews;
	private SparseArray<List<View>> mUnusedViews;
	private FrameLayout mClickView;
	private OnClickedListener mOnClickedListener;
	private boolean mCollapsed;	
	private CollapsibleDataSetObserver mObserver;
	/**
	 * Cached measured heights of the collapsed and expanded states; -1 means not yet measured, and
	 * setAdapter, setVisibleItems and data changes reset both.
	 */
	private int mCollapsedSize = -1;
	private int mExpandedSize = -1;
	/**
	 * True while a height animation runs; collapseUncollapse ignores requests until the animation
	 * ends or is cancelled.
	 */
	private boolean mCollapsing = false;
	private OnSizeChangedListener mOnSizeChanged;
	
	public interface OnClickedListener {
		public void onClicked(boolean collapsed);
	}
	
	public interface OnSizeChangedListener {
		public void onSizeChanged();
	}
	
	public CollapsibleList(Context context) {
		super(context);
		initialize(context);
	}	
	
	public CollapsibleList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	public CollapsibleList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	public void setAdapter(BaseAdapter adapter) {
		// Detaches the observer from the previous adapter so its data changes no longer rebuild
		// this list.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			// A new adapter gets fresh view lists and unmeasured heights, and the children are
			// rebuilt right away in the current state.
			mExpandedSize = -1;
			mCollapsedSize = -1;
			mInUseViews = new SparseArray<List<View>>();
			mUnusedViews = new SparseArray<List<View>>();
			mAdapter.registerDataSetObserver(mObserver);			
			updateLinearLayout();
		}
	}
		
	public boolean isCollapsed() {
		return mCollapsed;
	}
	
	public void setCollapsed(boolean collapsed) {
		// Only stores the flag; the shown items and the height change on the next rebuild or
		// toggle.
		mCollapsed = collapsed;
	}
	
	public boolean getCollapsed() {
		return mCollapsed;
	}
	
	public void collapse() {
		// Collapsing is skipped when already collapsed, while expand has no such check.
		if (!mCollapsed) {
			collapseUncollapse(true);			
		}
	}
	
	public void expand() {
		collapseUncollapse(false);
	}
	
	public void setVisibleItems(int visibleItems) {
		mVisibleItems = visibleItems;
		// Both cached heights depend on the number of shown items, so they are cleared here.
		mCollapsedSize = -1;
		mExpandedSize = -1;
		updateLinearLayout();
	}
	
	private void initialize(Context context) {
		mVisibleItems = DEFAULT_VISIBLE_ITEMS;
		mCollapsed = true;
		mCollapsedSize = -1;
		mExpandedSize = -1;
		mObserver = new CollapsibleDataSetObserver();
		
		mContentLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mContentLayout.setLayoutParams(layoutParams);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);				
		addView(mContentLayout);
				
		// Added after the content, so in this FrameLayout it lies on top at full size and receives
		// the taps; both views share the same toggle listener.
		mClickView = new FrameLayout(context);
		mClickView.setOnClickListener(new TopViewClickListener());
		mContentLayout.setOnClickListener(new TopViewClickListener());
		mClickView.setClickable(true);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mClickView.setLayoutParams(layoutParams2);
		addView(mClickView);
	}
	
	private void setAllViewsToUnused() {
		for (int i = 0; i < mInUseViews.size(); i++) {
			// Each in-use list is emptied into the unused list of the same view type, which is
			// created on first use.
			int listKey = mInUseViews.keyAt(i);			
			List<View> inUseList = mInUseViews.valueAt(i);
			List<View> unusedList = mUnusedViews.get(listKey);
			if (unusedList == null) {
				unusedList = new ArrayList<View>();
				mUnusedViews.append(listKey, unusedList);
			}
			unusedList.addAll(inUseList);
			inUseList.clear();
		}
	}
	
	private void updateLinearLayout() {
		long time = System.currentTimeMillis();
		mContentLayout.removeAllViews();
		if (mInUseViews != null) {
			setAllViewsToUnused();
		}
		// While the adapter is flagged invalid no items are added, leaving the content empty.
		if (mAdapter != null && !mObserver.isInvalidated()) {
			int viewsCount = mAdapter.getCount();
			// Example: with 1 visible item and 5 adapter items, the collapsed state shows 1 view
			// and the expanded state shows 5.
			if (mCollapsed && viewsCount > mVisibleItems) {
				viewsCount = mVisibleItems;
			}

			for (int i = 0; i < viewsCount; i++) {
				int viewType = mAdapter.getItemViewType(i);
				List<View> unusedList = mUnusedViews.get(viewType);
				if (unusedList == null) {
					unusedList = new ArrayList<View>();
					mUnusedViews.append(viewType, unusedList);
				}
				
				List<View> inUseList = mInUseViews.get(viewType);
				if (inUseList == null) {
					inUseList = new ArrayList<View>();
					mInUseViews.append(viewType, inUseList);
				}
				
				View currentView;
				unusedList.clear();
				
				if (unusedList.size() > 0) {
					currentView = unusedList.remove(0);
					currentView = mAdapter.getView(i, currentView, mContentLayout);
				} else {
					currentView = mAdapter.getView(i, null, null); 
				}
				inUseList.add(currentView);				
				mContentLayout.addView(currentView);
			}
		}
		Log.d("CollapsibleList", "layout update time: " + (System.currentTimeMillis() - time) + "ms.");
	}
	
	@TargetApi(11)
	private void collapseUncollapse(boolean collapse) {
		// A request made while an animation runs is dropped rather than queued.
		if (!mCollapsing) {
			boolean currentCollapsed = mCollapsed;
	
			// measure both states once so the animation knows its target heights
			if (mCollapsedSize < 0) {
				mCollapsed = true;
				updateLinearLayout();
				// measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight gives the content's
				// unconstrained height for the state just built.
				measure(0, 0);
				mCollapsedSize = getMeasuredHeight();
			}
	        if (mExpandedSize < 0) {
	        	mCollapsed = false;
	        	updateLinearLayout();
	        	measure(0, 0);
	        	mExpandedSize = getMeasuredHeight();
	        }
			// Restores the flag changed by the measuring passes before the target is chosen, then
			// sets it to the requested state so the click callback sees the new value.
			mCollapsed = currentCollapsed;
			// The animation starts from the height now on screen, e.g. running from 120 to 40 px
			// when collapsing with those cached sizes.
			int startHeight = getHeight();
			int finalHeight;
			finalHeight = collapse ? mCollapsedSize : mExpandedSize;
			mCollapsed = collapse;
	        		
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        ValueAnimator anim = ValueAnimator.ofInt(startHeight, finalHeight);
		        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
		            public void onAnimationUpdate(ValueAnimator valueAnimator) {
		                int val = (Integer) valueAnimator.getAnimatedValue();
		                ViewGroup.LayoutParams layoutParams = getLayoutParams();
		                // Each frame writes the animated value into the layout params, and
		                // setLayoutParams requests a new layout at that height.
		                layoutParams.height = val;
		                setLayoutParams(layoutParams);
		                
		                if (mOnSizeChanged != null) {
		                	//we need to notify that the list is animating its height
		                	mOnSizeChanged.onSizeChanged();
		                }
		            }
		        });

		        anim.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						// The busy flag is set when the animator starts and cleared on both end
						// and cancel, so a cancelled run does not block later toggles.
						mCollapsing = true;
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						mCollapsing = false;
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						mCollapsing = false;
					}
		        	
		        });
		        anim.setDuration(DEFAULT_ANIMATION_DURATION);
		        anim.start();
	        } else {
	        	// Without animation, a collapse rebuilds the collapsed item set and the height
	        	// returns to wrap content.
	        	if (mCollapsed) {
	        		updateLinearLayout();
	        	}
	        	ViewGroup.LayoutParams layoutParams = getLayoutParams();
	        	layoutParams.height = LayoutParams.WRAP_CONTENT;
	        	setLayoutParams(layoutParams);	        	
	        }
		}
	}
	
	public void setOnClickedListener(OnClickedListener onClickedListener) {
		mOnClickedListener = onClickedListener;
	}
	
	public void setOnSizeChangedListener(OnSizeChangedListener onSizeChanged) {
		mOnSizeChanged = onSizeChanged;
	}
	
	private class CollapsibleDataSetObserver extends DataSetObserver {
		/**
		 * Set when the adapter reports its data invalid; updateLinearLayout shows no items while
		 * it is true, and the next onChanged clears it.
		 */
		private boolean mInvalidated = false;
		
		public boolean isInvalidated() {
			return mInvalidated;
		}
		
		@Override
		public void onChanged() {
			mInvalidated = false;
			// Only a list that is expanded and already has a measured expanded height is expanded
			// again after the rebuild, so its height animates to the new expanded size.
			boolean reExpand = !mCollapsed && mExpandedSize != -1;
			mExpandedSize = -1;
			mCollapsedSize = -1;
			updateLinearLayout();
			if (reExpand) {
				expand();
			}
			super.onChanged();
		};
		
		@Override
		public void onInvalidated() {
			// Only flags the state; the children stay until the next rebuild.
			mInvalidated = true;
			super.onInvalidated();
		};
	};

	private class TopViewClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Requests the opposite state, then reports mCollapsed, which stays unchanged when a
			// running animation made the request a no-op.
			collapseUncollapse(!mCollapsed);
			if (mOnClickedListener != null) {
				mOnClickedListener.onClicked(mCollapsed);
			}
		}
	}
}
