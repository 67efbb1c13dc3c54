package com.raltavo.secondscreen;

import android.graphics.PointF;

import com.raltavo.secondscreen.data.TeamData;
import com.raltavo.secondscreen.utils.SystemUtils;

/**
 * Places formation players on a field drawn vertically. The field height feeds X and the field
 * width feeds Y, so the axes are swapped compared with the formation data.
 */
public abstract class FieldVerticalFragment extends FieldFragment
{
    @Override
    protected PointF getPositionInView( final PointF position, final int fieldHeight, final int fieldWidth, final boolean homeTeam )
    {
        // Integer division happens before the float conversion, so odd sizes are truncated. For
        // example, 301 / 2 gives 150.
        float startX = fieldHeight / 2;
        float startY = fieldWidth / 2;

        // Position in field is counted from the center from the two goals so the offset we need to move the player is
        // half of the space we have between both goals
        float padding = SystemUtils.dpToPixel( PLAYER_ITEM_WIDTH, getActivity() ) / 2;

        float goalHeight = SystemUtils.dpToPixel( PLAYER_ITEM_HEIGHT, getActivity() );
        float availableSpaceY = startY - goalHeight;

        // Calculate the X axe scale to keep the aspect ratio of the real field
        float scale = position.y / FORMATION_X_MAX;

        float fieldToDraw = SystemUtils.dpToPixel( scale, getActivity() );
        float fieldX = startX + fieldToDraw - padding;
        if ( homeTeam )
        {
            // In fact we place all the home team at the left side of the field so we need to position at its right counterpart
            float diffToFix = ( startX - padding ) - fieldX;
            // Mirrors fieldX around startX - padding. For example, with startX - padding = 100 and
            // fieldX = 130, diffToFix is -30 and fieldX becomes 70.
            fieldX += diffToFix * 2;
        }

        // The same for the Y axe with respect to its scale. In this case the value will depend on the team
        scale = position.x / FORMATION_Y_MAX;
        // We text to fit the full team formation in height. In case of will need to reduce the coordinates
        scale *= availableSpaceY - SystemUtils.dpToPixel( 40, getActivity() );
        fieldToDraw = scale;

        // Get the point in the field
        float fieldY;
        if ( homeTeam )
        {
            // The home team is placed from the top of the field
            fieldY = fieldToDraw;
            fieldY += SystemUtils.dpToPixel( HOME_FORMATION_OFFSET, getActivity() );
        }
        else
        {
            // The other team is placed from the bottom of the field
            fieldY = fieldWidth - fieldToDraw - goalHeight;
            // The away team is measured up from the far edge, less one goal height, so both teams
            // grow towards the centre.
            fieldY -= SystemUtils.dpToPixel( AWAY_FORMATION_OFFSET, getActivity() );
        }

        return new PointF( fieldX, fieldY );
    }

    @Override
    protected String getFormationText( TeamData _teamData )
    {
        return String.format( "%s %s", _teamData.getName().getShortenedName(), SecondScreenLib.getFormationString( getActivity(), _teamData.getFormationUsed() ) );
    }
}
