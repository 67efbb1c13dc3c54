/*
 * Animating a group registers a GroupAnimation for it in the adapter's SparseArray. While that
 * entry exists, the adapter reports one child: an AnimationView built once from the subclass's
 * real child views, whose measured height a ValueAnimator scales each frame. When the animator
 * ends, the entry is removed and either the real children come back or the group is finally
 * collapsed. With a plain adapter, the two methods just expand and collapse.
 */
package com.raltavo.secondscreen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * ExpandableListView whose groups can open and close with their children growing or shrinking.
 * While a group animates, its adapter shows one row holding all the real children, clipped to the
 * animated height.
 */
public class AnimatedExpandableListView extends ExpandableListView {
	/**
	 * Milliseconds, as ValueAnimator.setDuration takes them.
	 */
	private static final int ANIMATION_DURATION = 300;
	private AnimatedExpandableListAdapter mAdapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Null for any other adapter, which turns off the animated paths below.
		mAdapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
	}

	public boolean expandGroupWithAnimation(int groupPosition) {
		GroupAnimation pending = mAdapter != null ? mAdapter.mAnimations.get(groupPosition) : null;
		// A collapse in progress means the group is still expanded; an expand animation replaces
		// it, and no expandGroup call is needed.
		if (pending != null && !pending.expanding) {
			mAdapter.startAnimation(this, groupPosition, true);
			mAdapter.notifyDataSetChanged();
			return true;
		}
		if (mAdapter != null && !isGroupExpanded(groupPosition)) {
			// Registered before expandGroup so that the list's first child count for the group is
			// already 1.
			mAdapter.startAnimation(this, groupPosition, true);
		}
		return expandGroup(groupPosition);
	}

	/**
	 * The group stays expanded until its children have shrunk away.
	 */
	public boolean collapseGroupWithAnimation(int groupPosition) {
		if (mAdapter == null || !isGroupExpanded(groupPosition)) {
			// A plain adapter or a closed group collapses at once.
			return collapseGroup(groupPosition);
		}
		mAdapter.startAnimation(this, groupPosition, false);
		// Swaps the real rows for the AnimationView; collapseGroup runs only when the animator
		// ends.
		mAdapter.notifyDataSetChanged();
		return true;
	}

	/**
	 * Adapter for AnimatedExpandableListView: subclasses give their children through
	 * getRealChildView and getRealChildrenCount.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
		private final SparseArray<GroupAnimation> mAnimations = new SparseArray<GroupAnimation>();

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final int getChildrenCount(int groupPosition) {
			// While animating, the group has a single row, the AnimationView.
			return mAnimations.get(groupPosition) != null ? 1 : getRealChildrenCount(groupPosition);
		}

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			GroupAnimation animation = mAnimations.get(groupPosition);
			if (animation == null) {
				// A recycled AnimationView is not one of the subclass's rows, so it is not passed
				// on as convertView.
				return getRealChildView(groupPosition, childPosition, isLastChild, convertView instanceof AnimationView ? null : convertView, parent);
			}
			if (animation.view == null) {
				// Built on the first request and reused on every frame; the real children are made
				// fresh with this view as parent.
				AnimationView view = new AnimationView(parent.getContext(), animation);
				int count = getRealChildrenCount(groupPosition);
				for (int i = 0; i < count; i++) {
					view.addView(getRealChildView(groupPosition, i, i == count - 1, null, view));
				}
				animation.view = view;
			}
			return animation.view;
		}

		private void startAnimation(final AnimatedExpandableListView list, final int groupPosition, boolean expanding) {
			final GroupAnimation animation = new GroupAnimation(expanding);
			// Replaces any running animation of the group, so a new animation starts from fraction
			// 0.
			mAnimations.put(groupPosition, animation);
			ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIMATION_DURATION);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					animation.fraction = (Float) valueAnimator.getAnimatedValue();
					if (animation.view != null) {
						// Forces a new onMeasure, which reads the updated fraction.
						animation.view.requestLayout();
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animator) {
					// A newer animation of the same group finishes it instead.
					if (mAnimations.get(groupPosition) != animation) {
						return;
					}
					// Removed first, so the refresh below reports the real child count again.
					mAnimations.remove(groupPosition);
					if (animation.expanding) {
						notifyDataSetChanged();
					} else {
						// Hides the group now that its children have shrunk to nothing.
						list.collapseGroup(groupPosition);
					}
				}
			});
			animator.start();
		}
	}

	private static class GroupAnimation {
		final boolean expanding;
		float fraction;
		AnimationView view;

		GroupAnimation(boolean expanding) {
			this.expanding = expanding;
		}
	}

	/**
	 * The children of an animating group, stacked and cut to the animated share of their height.
	 */
	private static class AnimationView extends LinearLayout {
		private final GroupAnimation mAnimation;

		AnimationView(Context context, GroupAnimation animation) {
			super(context);
			setOrientation(VERTICAL);
			mAnimation = animation;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Measures the children with unbounded height to get their full natural height.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			float share = mAnimation.expanding ? mAnimation.fraction : 1f - mAnimation.fraction;
			// Example: children 400 px tall at fraction 0.25 measure 100 px when expanding and 300
			// px when collapsing; the cast drops the fraction.
			setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() * share));
		}
	}
}
