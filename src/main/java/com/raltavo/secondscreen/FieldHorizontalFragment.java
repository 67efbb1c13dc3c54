/*
 * Lays the pitch out horizontally, with the two teams in mirrored halves. The view is inflated
 * with the lineup hidden and revealed on the next UI loop pass, and a one-shot global layout
 * listener sizes the field from the real layout width, never going below a minimum of 568 by 320
 * dp. Once the size is set, the listener resizes the field, lineup and formation views and calls
 * updateInfoContent. getPositionInView scales 5000 by 3000 formation units into pixels for each
 * half of the field.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.utils.SystemUtils;

public abstract class FieldHorizontalFragment extends FieldFragment
{
	/**
	 * Minimum field size in pixels, filled in onCreateView; -1 until then.
	 */
	private float DEVICE_MIN_FIELD_WIDTH = -1f;
	private float DEVICE_MIN_FIELD_HEIGHT = -1f;

	private static final int MIN_FIELD_WIDTH = 568; // in dp
	private static final int MIN_FIELD_HEIGHT = 320; // in dp

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// First of all, call super.
		super.onCreateView(inflater, container, savedInstanceState);

		// super.onCreateView ran first, so the item sizes and match identifiers are already set.
		Activity activity = getActivity();

		// Pass from dp to pixels
		DEVICE_MIN_FIELD_WIDTH  = SystemUtils.dpToPixel(MIN_FIELD_WIDTH, activity);
		DEVICE_MIN_FIELD_HEIGHT = SystemUtils.dpToPixel(MIN_FIELD_HEIGHT, activity);

		View view;
		// The tablet layout is used only on tablets outside VirtualArenaActivity; every other case
		// uses the phone layout.
		if(SystemUtils.isTablet(activity) || SystemUtils.isTablet7(activity))
		{
			if(activity instanceof VirtualArenaActivity)
			{
				view = inflater.inflate(R.layout.fragment_lineup_field_horizontal, null);
			}
			else
			{
				view = inflater.inflate(R.layout.fragment_lineup_field_tablet_horizontal, null);
			}
		}
		else
		{
			view = inflater.inflate(R.layout.fragment_lineup_field_horizontal, null);
		}

		// The lineup is hidden while the first layout pass resizes the field, so players do not
		// flash in the wrong place.
		setPlayersVisible(view, false);

		// hide the views first, make the landscape resize, and after finish show the view again
		view.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Show every player now.
				View view = getView();
				// Runs after the posted UI loop pass; the view may already be destroyed, hence the
				// null check.
				if(view != null)
				{
					setPlayersVisible(view, true);
				}
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState)
	{
		// Size the field once the layout is known
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			// Runs once: the listener removes itself on its first call, using the older removal
			// method below API 16.
			@Override
			public void onGlobalLayout()
			{
				View v = getView();
				if(Build.VERSION.SDK_INT < 16)
				{
					v.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
				}
				else
				{
					v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

				// The field keeps the minimum aspect ratio. With density 1, a 1136 px layout gives
				// 1136 × 320 / 568 = 640 px, and after the 5 dp cut 1136 × 635.
				int layoutWidth = v.getWidth();
				int editedLayoutHeight = (int) (layoutWidth * DEVICE_MIN_FIELD_HEIGHT / DEVICE_MIN_FIELD_WIDTH);

				// Get the width of the field
				mFieldWidthPixels  = (int) Math.max(layoutWidth, DEVICE_MIN_FIELD_WIDTH);
				// A layout narrower than the minimum gets the minimum size, e.g. 480 px gives 568
				// × 320 less 5 dp, and the user can scroll.
				mFieldHeightPixels = layoutWidth > DEVICE_MIN_FIELD_WIDTH? editedLayoutHeight : (int) DEVICE_MIN_FIELD_HEIGHT;
				mFieldHeightPixels -= SystemUtils.dpToPixel(5f, getActivity());

				View field	= v.findViewById(R.id.field_background);
				HorizontalScrollView scroll = (HorizontalScrollView) v.findViewById(R.id.horizontal_field_container);
				View lineup = v.findViewById(R.id.layout_lineup);

				// Reject the user's touches on the scroller.
				if (mFieldWidthPixels > DEVICE_MIN_FIELD_WIDTH)
				{
					// When the layout is wider than the minimum, the field fits the layout, so
					// touches on the scroller are consumed to block scrolling.
					scroll.setOnTouchListener(new View.OnTouchListener()
					{
						@Override
						public boolean onTouch(View v, MotionEvent event)
						{
							return true; // Say that we always intercept the touch.
						}
					});
				}

				// Resize all the necessary views
				ViewGroup.LayoutParams fieldParams = field.getLayoutParams();
				// Overwrites the size set by the base class with the measured values that
				// getPositionInView will receive.
				fieldParams.width = mFieldWidthPixels;
				fieldParams.height = mFieldHeightPixels;
				field.setLayoutParams(fieldParams);

				ViewGroup.LayoutParams lineupParams = lineup.getLayoutParams();
				lineupParams.width = mFieldWidthPixels;
				lineup.setLayoutParams(lineupParams);

				LinearLayout formation	=
						(LinearLayout)v.findViewById(R.id.horizontal_field_formation);

				ViewGroup.LayoutParams formationParams = formation.getLayoutParams();
				formationParams.width = mFieldWidthPixels;
				formation.setLayoutParams(formationParams);

				formation.postInvalidate();
				scroll.postInvalidate();

				// Update the info content.
				updateInfoContent(v);
			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The base onResume registers the update callback, then the content is refreshed at once.
		updateInfoContent(getView());
	}

	protected void setPlayersVisible(View view, boolean isVisible)
	{
		// INVISIBLE keeps the lineup's layout space, so the field can be measured while players
		// are hidden.
		view.findViewById(R.id.layout_lineup).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected PointF getPositionInView(PointF realPositionOnField, int fieldWidthPixels, int fieldHeightPixels, boolean isHomeTeam)
	{
		// Formation coordinates span 5000 along the field and 3000 across it.
		float fGameFieldWidth  =  5000;
		float fGameFieldHeight = 3000;

		// Integer division happens before the conversion to float, so an odd width loses half a
		// pixel.
		float fFieldHalfFieldWidth = fieldWidthPixels / 2;
		float fFieldHalfFieldHeight = fieldHeightPixels / 2;

		float fFieldPlayerIconHalfWidth = SystemUtils.dpToPixel(PLAYER_ITEM_WIDTH, getActivity()) / 2;

		float fFieldPlayerIconHalfHeight = SystemUtils.dpToPixel(PLAYER_ITEM_HEIGHT, getActivity()) / 2;

		// For a 1000 px field and 60 px wide icon: (500 − 30) / 5000 = 0.094, so x = 2500 gives
		// 235 − 15 = 220.
		float x = ((fFieldHalfFieldWidth - fFieldPlayerIconHalfWidth) / fGameFieldWidth) * realPositionOnField.x - fFieldPlayerIconHalfWidth / 2;
		// Away players are reflected about halfWidth − iconHalfWidth; with the same numbers 220
		// becomes 220 + 2 × (470 − 220) = 720.
		if(!isHomeTeam)
		{
			// Mirror around the middle of the field.
			x += 2 * ((fFieldHalfFieldWidth - fFieldPlayerIconHalfWidth) - x);
		}

		// Fixed vertical offset for each half of the field.
		float fOffset = SystemUtils.dpToPixel(25, getActivity());

		float y;
		if(isHomeTeam)
		{
			// Home players go below the centre line. For a 600 px field, 60 px wide and 80 px tall
			// icon and 25 px offset, y = 1000 gives 300 + 90 − 40 − 25 = 325.
			y = fFieldHalfFieldHeight + ((((fFieldHalfFieldHeight - fFieldPlayerIconHalfWidth) / fGameFieldHeight) * realPositionOnField.y) - fFieldPlayerIconHalfHeight - fOffset);
		}
		else
		{
			// Away players go above it: the same input gives 300 − (90 + 40 + 25) = 145.
			y = fFieldHalfFieldHeight - ((((fFieldHalfFieldHeight  - fFieldPlayerIconHalfWidth) / fGameFieldHeight) * realPositionOnField.y) + fFieldPlayerIconHalfHeight + fOffset);
		}

		return new PointF(x, y);
	}

	protected String getFormationText(TeamData team)
	{
		// The label is built from the team's formation value.
		return SecondScreenLib.getFormationString(getActivity(), team.getFormationUsed());
	}
}
