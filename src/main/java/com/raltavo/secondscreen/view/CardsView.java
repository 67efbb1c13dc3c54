/*
 * Lays out a deck of card headers stacked from the bottom of the view, with one shared container
 * that shows the selected card's Fragment, and positions everything by animating FrameLayout top
 * margins. setAdapter builds one header container per card. The global layout listener supplies
 * the view height, from which header sizes and resting positions are computed, so nothing is
 * positioned before the first layout. Touching a header loads its fragment and drags header and
 * content together; releasing it expands that card to the top or collapses the deck. mExpandedCard
 * holds the expanded index, or -1 when collapsed.
 */
package com.raltavo.secondscreen.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.raltavo.secondscreen.R;

import java.util.ArrayList;

public class CardsView extends FrameLayout {
    /**
     * Prefix of the fragment tag passed to ft.add; the card index is appended to it.
     */
    private final static String FRAGMENT_CARD_NAME_PREFIX = "CardsView-Card-";
    /**
     * Id set on mFragmentContainer and used as the container view id in every ft.add, which is how
     * card fragments end up inside it.
     */
    private final static int FRAME_LAYOUT_CONTENT_ID = 909090909;

    private final static boolean HEADER_FIXED_SIZE = false;
    private final static int HEADER_SIZE_DP = 70;

    /**
     * Equals 0.5; it scales the card margin when cards that are not shown are tucked into a thin
     * strip at the bottom, e.g. a 20 px margin times 2 cards times 0.5 gives 20 px.
     */
    private static final float HEADER_CARD_MEGACOLLAPSED_FACTOR = 1.0f - 0.5f;

    private final static int HEADER_TOP_MARGIN_DP = 10;
    private final static int HEADER_CARD_MARGIN_DP = 20;
    /**
     * Overlap in pixels between stacked headers: each header is this much taller than the spacing
     * between header tops.
     */
    private int mHeaderCardMargin;
    private final static int HEADER_TOP_MARGIN_DP_TABLET = 20;
    private final static int HEADER_CARD_MARGIN_DP_TABLET = 40;
    /**
     * Top margin of an expanded header, and also the space taken from the view height before that
     * height is split among the headers.
     */
    private int mHeaderTopMargin;

    /**
     * Card fragments by index, created on first use in changeCard and later reattached instead of
     * re-created; initializeCards clears it.
     */
    private SparseArray<Fragment> mUsedFragments;

    private CardsAdapter mAdapter;

    /**
     * Is -1 until the first global layout; while it is -1, initializeCards skips sizing and
     * positioning.
     */
    private int mViewHeight;
    private int mCardHeaderHeight;
    /**
     * Height of the fragment container, set to the full view height.
     */
    private int mCardContentHeight;

    private FrameLayout mFragmentContainer;
    /**
     * Entry i wraps the adapter's header i; children are added in this order, so later cards draw
     * over earlier ones until they are reordered.
     */
    private ArrayList<FrameLayout> mCardHeaderContainers;

    /**
     * Set by expand before its animations start and reset to -1 at the end of collapse, after
     * collapse has used it to reorder and place the cards.
     */
    private int mExpandedCard;
    /**
     * Resting top margin of each header, filled by initCardLayoutParams; while collapsed, a
     * dragged header cannot go lower than its entry.
     */
    private ArrayList<Integer> mMaxs;

    private FragmentManager mFragmentManager;
    /**
     * Fragment now attached to mFragmentContainer; changeCard detaches it when another card's
     * fragment replaces it.
     */
    private Fragment mCurrentFragment;

    /**
     * Runs on every global layout and recomputes header sizes whenever cards exist, but it
     * rebuilds layout params only on the first layout or, while the view is activated, when the
     * height has changed.
     */
    private class ViewSizeObserver implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout(){
            Log.d("CardsView", "ViewSizeObserver onGlobalLayout called");
            boolean hasCards = mAdapter != null && mAdapter.getCount() > 0;
            boolean updateLayoutParams = false;
            // Example: the first pass has mViewHeight -1, so the cards get positions; a later pass
            // with an unchanged height, or one while not activated, leaves the current margins
            // alone, including those of a dragged or expanded card.
            if((mViewHeight == -1) || (isActivated() && mViewHeight != getHeight())) {
                if(hasCards) updateLayoutParams = true;
            }
            // Recorded before the size update, which reads mViewHeight.
            mViewHeight = getHeight();
            if(hasCards) {
                updateCardHeaderAndContentSize();
            }

            if(updateLayoutParams) {
                initCardLayoutParams();
            }
        }

    }

    public CardsView(Context context) {
        super(context);
        initialize(context);
    }

    public CardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public CardsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @SuppressLint("NewApi")
    private void initialize(Context context) {
        // -1 marks each size as unknown until the first layout.
        mViewHeight = -1;
        mCardHeaderHeight = -1;
        mCardContentHeight = -1;

        // Large screens get bigger margins; both values are converted from dp once here and never
        // recomputed.
        if(isTablet(context) || isTablet7(context)) {
            mHeaderTopMargin = (int) dpToPixel(HEADER_TOP_MARGIN_DP_TABLET, context);
            mHeaderCardMargin = (int) dpToPixel(HEADER_CARD_MARGIN_DP_TABLET, context);
        } else {
            mHeaderTopMargin = (int) dpToPixel(HEADER_TOP_MARGIN_DP, context);
            mHeaderCardMargin = (int) dpToPixel(HEADER_CARD_MARGIN_DP, context);
        }

        mExpandedCard = -1;
        mMaxs = new ArrayList<Integer>();

        mUsedFragments = new SparseArray<Fragment>();

        // The height is known only after layout, so sizing is driven from this listener rather
        // than from the constructor.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewSizeObserver());

        // setBackground exists from API 16; older releases use the deprecated
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= 16) {
            setBackground(new ColorDrawable(context.getResources().getColor(R.color.grey_dark)));
        } else {
            setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.grey_dark)));
        }

        mCardHeaderContainers = new ArrayList<FrameLayout>();

        mFragmentContainer = new FrameLayout(context);
        mFragmentContainer.setId(FRAME_LAYOUT_CONTENT_ID);

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mFragmentContainer.setLayoutParams(frameLayoutParams);
        // Hidden until initCardLayoutParams places it below the bottom edge.
        mFragmentContainer.setVisibility(View.GONE);
        addView(mFragmentContainer);
    }

    /**
     * Splits the height left after the top margin evenly among the headers and adds the overlap;
     * e.g. height 1000, top margin 10, overlap 20 and 3 cards give (990 / 3) + 20 = 350 px, using
     * integer division. Needs an adapter with at least one card, because getCount is the divisor.
     */
    private void updateCardHeaderAndContentSize() {
        int headerTopMarginPx =  mHeaderTopMargin;
        mCardHeaderHeight = ((mViewHeight - headerTopMarginPx) / mAdapter.getCount()) + mHeaderCardMargin;

        mCardContentHeight = mViewHeight;
    }

    /**
     * Stores the adapter and the manager, then rebuilds the deck; a null or empty adapter leaves
     * the existing views as they are. The manager is needed before any header is touched.
     */
    public void setAdapter(CardsAdapter adapter, FragmentManager fragmentManager) {
        mAdapter = adapter;
        mFragmentManager = fragmentManager;

        if(mAdapter != null && mAdapter.getCount() > 0) {
            initializeCards();
        }
    }

    /**
     * Clears any previous deck (the views, the current fragment, the fragment cache and the
     * expanded state), then adds one touch-enabled header per card. removeAllViews also removes
     * mFragmentContainer, which goes back into the hierarchy when a header receives ACTION_DOWN.
     */
    private void initializeCards() {
        removeAllViews();
        if(mCurrentFragment != null) {
            mFragmentManager.beginTransaction().remove(mCurrentFragment).commit();
        }
        mCurrentFragment = null;
        mUsedFragments.clear();
        mCardHeaderContainers.clear();
        mExpandedCard = -1;

        // Before the first layout only the views are created; the layout listener sizes and
        // positions them later.
        if(mViewHeight != -1) {
            updateCardHeaderAndContentSize();
        }

        for(int i=0; i < mAdapter.getCount(); i++) {
            FrameLayout container = new FrameLayout(getContext());
            View content = mAdapter.getCardHeader(i);

            container.addView(content);
            container.setOnTouchListener(new CardHeaderTouchListener(i));

            mCardHeaderContainers.add(container);

            addView(container);

        }

        if(mViewHeight != -1) {
            initCardLayoutParams();
        }
    }
    /**
     * Places each header at its resting position, spaced by header height minus overlap so the
     * last one ends flush with the bottom edge. With height 1000, headers of 350 and overlap 20,
     * cards 0, 1 and 2 get top margins 10, 340 and 670, and these are recorded in mMaxs.
     */
    private void initCardLayoutParams() {
        FrameLayout container = null;
        FrameLayout.LayoutParams lp = null;
        int index;
        mMaxs.clear();
        for(int i=0; i < mCardHeaderContainers.size(); i++) {
            container = mCardHeaderContainers.get(i);
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mCardHeaderHeight);
            index = mCardHeaderContainers.size() - i;
            lp.topMargin = mViewHeight - ((mCardHeaderHeight - mHeaderCardMargin) * index);
            mMaxs.add(lp.topMargin);
            container.setLayoutParams(lp);
        }
        mFragmentContainer.setVisibility(View.VISIBLE);

        // With the numbers above this is 10 + 350 - 20 + (int) (2 * 20 * 0.5) = 360, so once
        // expanded (top 340, height 1000) the content area ends at 340 + 1000 - 360 = 980, where
        // the first tucked card starts.
        int paddingBottom = mHeaderTopMargin + mCardHeaderHeight - mHeaderCardMargin +
                (int) (((mAdapter.getCount() - 1) * mHeaderCardMargin) * HEADER_CARD_MEGACOLLAPSED_FACTOR);

        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mCardContentHeight);
        // Starts below the bottom edge, out of sight, until a header touch moves it.
        lp.topMargin = mViewHeight;
        mFragmentContainer.setLayoutParams(lp);
        mFragmentContainer.setPadding(0, 0, 0, paddingBottom);
    }

    private void animateTopMarginFromCurrentMargin(final View view, final int dest) {
        animateTopMarginFromCurrentMargin(view, dest, null);
    }

    private void animateTopMarginFromCurrentMargin(final View view, final int dest, Animator.AnimatorListener animatorListener) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        animateTopMargin(view, lp.topMargin, dest, animatorListener);
    }

    /**
     * Animates the top margin over 300 ms, writing each intermediate value back through
     * setLayoutParams so the view is laid out again on every frame.
     */
    private void animateTopMargin(final View view, final int orig, final int dest, Animator.AnimatorListener animatorListener) {
        ValueAnimator animator = ValueAnimator.ofInt(orig, dest);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams lp = (LayoutParams) view.getLayoutParams();
                int topMargin = (Integer) animation.getAnimatedValue();
                lp.topMargin = topMargin;
                view.setLayoutParams(lp);
            }
        });
        if(animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Attached only to the selected header's animation in a first expansion. When that animation
     * ends, the adapter is told, and the cards above the expanded one, which expand sent below the
     * bottom edge, rise into the tucked strip.
     */
    private class ExpandedCardAnimationListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mAdapter.onCardExpanded(mExpandedCard);

            FrameLayout container = null;
            //Movemos hacia arriba el resto de tarjetas por detras para preparar la siguiente animacion de colapso
            int cardIndex;

            for(int i = mExpandedCard - 1; i >= 0; i--) {
                container = mCardHeaderContainers.get(i);
                removeView(container);
                // Reinserting each card just after the fragment container draws it over the
                // content, so its strip stays visible.
                int indexContainer = indexOfChild(mFragmentContainer);
                addView(container, indexContainer + 1);
                cardIndex = mCardHeaderContainers.size() - i - 1;
                // cardIndex counts from the end: with 3 cards, height 1000, overlap 20 and card 2
                // expanded, card 1 goes to 1000 - 10 = 990 and card 0 to 980.
                animateTopMarginFromCurrentMargin(container, mViewHeight - (int) (mHeaderCardMargin * cardIndex * HEADER_CARD_MEGACOLLAPSED_FACTOR));

            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    /**
     * Moves card index to the top and its content right under it. eventDriven true only re-snaps
     * these two after a release on the already expanded card. false is a first expansion, which
     * also moves every other card and notifies the adapter when the selected header's animation
     * ends.
     */
    private void expand(int index, boolean eventDriven) {
        mExpandedCard = index;
        FrameLayout selectedCardHeader = mCardHeaderContainers.get(index);
        if(eventDriven) {
            animateTopMarginFromCurrentMargin(selectedCardHeader, mHeaderTopMargin);
        } else {
            animateTopMarginFromCurrentMargin(selectedCardHeader, mHeaderTopMargin, new ExpandedCardAnimationListener());
        }
        // Content top is 340 with the numbers above: expanded top 10, plus header 350, minus
        // overlap 20.
        animateTopMarginFromCurrentMargin(mFragmentContainer, mHeaderTopMargin + mCardHeaderHeight - mHeaderCardMargin);


        if(!eventDriven) {
            FrameLayout container = null;
            for(int i=0; i < mCardHeaderContainers.size(); i++) {
                container = mCardHeaderContainers.get(i);
                if(container != selectedCardHeader) {
                    // Cards above the selected one drop below the bottom edge; the end listener
                    // later lifts them into the strip.
                    if(i < mExpandedCard) {
                        animateTopMarginFromCurrentMargin(container, mViewHeight);
                    } else {
                        // Cards below it tuck into the strip; with 3 cards and card 0 expanded,
                        // card 1 goes to 1000 - 20 = 980 and card 2 to 990.
                        int index2 = mCardHeaderContainers.size() - i;
                        animateTopMarginFromCurrentMargin(container, mViewHeight - (int) (mHeaderCardMargin * index2 * HEADER_CARD_MEGACOLLAPSED_FACTOR));
                    }
                }
            }
        }
    }

    /**
     * Returns every header to its mMaxs position and moves the content below the selected header.
     * It must only run while a card is expanded, because with mExpandedCard at -1 the get(-1) call
     * throws. The adapter is notified first, before any animation starts.
     */
    public void collapse() {
        mAdapter.onCardCollapsed(mExpandedCard);

        FrameLayout container = null;
        //Movemos hacia arriba el resto de tarjetas por detras para preparar la siguiente animacion de colapso

        int index;
        // The descending loop inserts each card at child 0, which puts cards 0 .. mExpandedCard-1
        // back at the bottom of the drawing order, in their original order.
        for(int i=mExpandedCard - 1; i >= 0; i--) {
            container = mCardHeaderContainers.get(i);
            removeView(container);
            addView(container, 0);
        }

        FrameLayout selectedCardHeader = mCardHeaderContainers.get(mExpandedCard);
        index = mCardHeaderContainers.size() - mExpandedCard;
        // Same formula as in initCardLayoutParams; e.g. card 1 of 3 returns to 1000 - 330 * 2 =
        // 340.
        int currentHeaderDest = mViewHeight - ((mCardHeaderHeight - mHeaderCardMargin) * index);

        animateTopMarginFromCurrentMargin(selectedCardHeader, currentHeaderDest);
        // Unlike expand and drag, this target does not subtract the overlap: in the example the
        // content goes to 340 + 350 = 690.
        animateTopMarginFromCurrentMargin(mFragmentContainer, currentHeaderDest + mCardHeaderHeight);

        for(int i=0; i < mCardHeaderContainers.size(); i++) {
            container = mCardHeaderContainers.get(i);
            if(container != selectedCardHeader) {
                int index2 = mCardHeaderContainers.size() - i;
                animateTopMarginFromCurrentMargin(container, mViewHeight - ((mCardHeaderHeight - mHeaderCardMargin) * index2));

            }
        }

        // Reset last, because the steps above read the old index.
        mExpandedCard = -1;
    }

    @SuppressLint("NewApi")
    private void changeCard(int indexCard) {

        if(Build.VERSION.SDK_INT >= 16) {
            mFragmentContainer.setBackground(new ColorDrawable(mAdapter.getBackgroundColor(indexCard)));
        } else {
            mFragmentContainer.setBackgroundDrawable(new ColorDrawable(mAdapter.getBackgroundColor(indexCard)));

        }

        Fragment newFragment = mUsedFragments.get(indexCard);

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if(mCurrentFragment == null) {
            if(newFragment == null) {
                newFragment = mAdapter.getCardContent(indexCard);
                mUsedFragments.append(indexCard, newFragment);
                ft.add(FRAME_LAYOUT_CONTENT_ID, newFragment, FRAGMENT_CARD_NAME_PREFIX + indexCard);
            } else {
                ft.attach(newFragment);
            }
            mCurrentFragment = newFragment;
        } else {
            if(mCurrentFragment != newFragment) {
                if(mCurrentFragment != null) {
                    ft.detach(mCurrentFragment);
                }
                if(newFragment == null) {
                    newFragment = mAdapter.getCardContent(indexCard);

                    mUsedFragments.append(indexCard, newFragment);
                    ft.add(FRAME_LAYOUT_CONTENT_ID, newFragment, FRAGMENT_CARD_NAME_PREFIX + indexCard);
                } else {
                    ft.attach(newFragment);
                }
                mCurrentFragment = newFragment;
            }

        }
        ft.commit();
        mFragmentManager.executePendingTransactions();

    }

    /**
     * One instance per header, bound to its card index. Down and move events act only while
     * nothing is expanded or on the expanded card itself, while ACTION_UP always acts; every event
     * is consumed.
     */
    private class CardHeaderTouchListener implements OnTouchListener {

        /**
         * Raw screen Y of the previous event, so each move applies only the change since then.
         */
        private float mOldY;
        private final int mIndex;

        private CardHeaderTouchListener(int index) {
            mIndex = index;
            mOldY = 0;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction() == MotionEvent.ACTION_UP) {

                // Nothing is expanded: open this card.
                if(mExpandedCard == -1) {

                    expand(mIndex, false);

                } else if(mExpandedCard != mIndex){

                    // Released on a card other than the expanded one: close the deck.
                    collapse();

                } else {

                    // These are the coordinates of the CardsView, not of the header, because
                    // getLocationOnScreen here is the outer class method.
                    int[] viewCoords = new int[2];
                    // get the x,y position relative to the whole screen
                    getLocationOnScreen(viewCoords);
                    // rawY - viewCoords[1] is the y relative to this view

                    int touchY = (int) event.getRawY() - viewCoords[1];

                    // A release in the top 30% of the view keeps the card open; e.g. with height
                    // 1000, a release at y 250 snaps it back open and one at 400 collapses it.
                    if(touchY < mViewHeight * 0.3f) {

                        expand(mIndex, true);

                    } else {
                        collapse();
                    }
                }

            } else if(event.getAction() == MotionEvent.ACTION_DOWN){
                if(mExpandedCard == -1 || mExpandedCard == mIndex) {
                    mOldY = event.getRawY();
                    // Moves the content container in the drawing order to just above the touched
                    // header, so later headers stay drawn over it and earlier ones under it; if
                    // the header is the last child, the container is appended.
                    removeView(mFragmentContainer);
                    int contentIndex = indexOfChild(v) + 1;
                    if(contentIndex >= mAdapter.getCount()) {
                        addView(mFragmentContainer);
                    } else {
                        addView(mFragmentContainer, contentIndex);
                    }

                    FrameLayout selectedCardHeader = (FrameLayout) v;

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) selectedCardHeader.getLayoutParams();
                    int headerTop = lp.topMargin;

                    lp = (FrameLayout.LayoutParams) mFragmentContainer.getLayoutParams();
                    // Content starts where the header stops overlapping: header top plus height
                    // minus overlap.
                    lp.topMargin = headerTop + mCardHeaderHeight - mHeaderCardMargin;
                    mFragmentContainer.setLayoutParams(lp);

                    // Loaded on touch down, so the content is in place before any drag.
                    changeCard(mIndex);
                }
            } else {
                // Any other action, including ACTION_MOVE and ACTION_CANCEL, drags the header and
                // the content by the change in Y.
                if(mExpandedCard == -1 || mExpandedCard == mIndex) {
                    float newY = event.getRawY();

                    FrameLayout selectedCardHeader = (FrameLayout) v;

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) selectedCardHeader.getLayoutParams();
                    int headerTop = lp.topMargin + (int)(newY - mOldY);


                    if(mExpandedCard == -1) {
                        // While collapsed, a header cannot go below its resting position.
                        if(headerTop > mMaxs.get(mIndex)) {
                            headerTop = mMaxs.get(mIndex);
                        }
                    }

                    // The header cannot rise more than header height minus overlap above the top
                    // edge, e.g. -330.
                    if(headerTop < - (mCardHeaderHeight - mHeaderCardMargin)) headerTop = -(mCardHeaderHeight - mHeaderCardMargin);

                    lp.topMargin = headerTop;
                    selectedCardHeader.setLayoutParams(lp);

                    lp = (FrameLayout.LayoutParams) mFragmentContainer.getLayoutParams();
                    lp.topMargin = headerTop + mCardHeaderHeight - mHeaderCardMargin;
                    mFragmentContainer.setLayoutParams(lp);

                    mOldY = newY;
                }
            }

            // Consuming every event keeps this header receiving the rest of the gesture.
            return true;
        }
    }

    /**
     * Supplies the deck: the card count and, for each card, its header view, content fragment and
     * content background color. It also gets callbacks when a card finishes a first expansion (at
     * the end of the selected header's animation) and when collapse begins.
     */
    public interface CardsAdapter {

        int getCount();

        View getCardHeader(int index);

        Fragment getCardContent(int index);

        int getBackgroundColor(int index);

        void onCardExpanded(int index);

        void onCardCollapsed(int index);
    }

    /**
     * Converts dp to pixels using the display density.
     */
    private float dpToPixel(float measure, Context c) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, measure, c.getResources().getDisplayMetrics());
    }


    /**
     * True for the xlarge screen size bucket or larger, read from the masked screenLayout.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isTablet7(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;
    }

    /**
     * Also true while a header is being dragged, because only expand sets mExpandedCard.
     */
    public boolean isCollapsed() {
        return mExpandedCard == -1;
    }

}
