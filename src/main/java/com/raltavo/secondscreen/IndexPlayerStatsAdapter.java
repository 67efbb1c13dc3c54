/*
 * Feeds a comparison table of six index categories for a left and a right player, using the
 * players array and row-drawing helper of IndexBaseStatsAdapter. The table has rows only while at
 * least one side has a player. Each row picks its category name by position and reads, for each
 * side that has a player, a position and a value from that category's pair of getters. It then
 * hands the result to drawIndexStat, which does the drawing.
 */
package com.raltavo.secondscreen;

import android.content.Context;

public class IndexPlayerStatsAdapter extends IndexBaseStatsAdapter {

    public IndexPlayerStatsAdapter(Context c) {
        super(c);
    }


    /**
     * Either player is enough for the full six rows. With only the right player set there are
     * still 6 rows, and the left side stays at -1. With neither player set there are 0 rows, so
     * the table is empty.
     */
    @Override
    public int getCount() {
        return ( (mIndexPlayers[0] != null ||
                mIndexPlayers[1] != null)?6:0);
    }

    /**
     * Called per row by the base adapter. Rows 0 to 5 map in order to shots, assists, defence,
     * construction, quality and fitness. Adding a category needs a new case here and a larger
     * count in getCount.
     */
    @Override
    protected void updateView(int position, ViewHolder holder) {
        // Obtenim la informació al holder segons l'índex (position, basicament)
        Context c = mInflater.getContext();
        // -1 marks a side with no player. A position outside 0..5 matches no case and leaves the
        // name empty and all four numbers at -1.
        String statName = "";
        int vl = -1;
        int vr = -1;
        int posl = -1;
        int posr = -1;

        switch (position){
            case 0:
                // Remates
                statName = c.getString(R.string.kIndiceStatShots);
                // Each side is filled independently, so one missing player only leaves its own
                // pair at -1.
                if (mIndexPlayers[0] != null) {
                    posl = mIndexPlayers[0].getCategoryShotsPos().intValue();
                    vl = mIndexPlayers[0].getCategoryShots().intValue();
                }
                if (mIndexPlayers[1] != null) {
                    posr = mIndexPlayers[1].getCategoryShotsPos().intValue();
                    vr = mIndexPlayers[1].getCategoryShots().intValue();
                }
                break;
            case 1:
                // Asistencias
                statName = c.getString(R.string.kIndiceStatAssists);
                if (mIndexPlayers[0] != null) {
                    posl = mIndexPlayers[0].getCategoryAssistsPos().intValue();
                    vl = mIndexPlayers[0].getCategoryAssists().intValue();
                }
                if (mIndexPlayers[1] != null) {
                    posr = mIndexPlayers[1].getCategoryAssistsPos().intValue();
                    vr = mIndexPlayers[1].getCategoryAssists().intValue();
                }
                break;
            case 2:
                // Defensa
                statName = c.getString(R.string.kIndiceStatDefence);
                if (mIndexPlayers[0] != null) {
                    posl = mIndexPlayers[0].getCategoryDefencePos().intValue();
                    vl = mIndexPlayers[0].getCategoryDefence().intValue();
                }
                if (mIndexPlayers[1] != null) {
                    posr = mIndexPlayers[1].getCategoryDefencePos().intValue();
                    vr = mIndexPlayers[1].getCategoryDefence().intValue();
                }
                break;
            case 3:
                // Construcción
                statName = c.getString(R.string.kIndiceStatConstruction);
                if (mIndexPlayers[0] != null) {
                    posl = mIndexPlayers[0].getCategoryConstructionPos().intValue();
                    vl = mIndexPlayers[0].getCategoryConstruction().intValue();
                }
                if (mIndexPlayers[1] != null) {
                    posr = mIndexPlayers[1].getCategoryConstructionPos().intValue();
                    vr = mIndexPlayers[1].getCategoryConstruction().intValue();
                }
                break;
            case 4:
                // Calidad
                statName = c.getString(R.string.kIndiceStatQuality);
                if (mIndexPlayers[0] != null) {
                    posl = mIndexPlayers[0].getCategoryQualityPos().intValue();
                    vl = mIndexPlayers[0].getCategoryQuality().intValue();
                }
                if (mIndexPlayers[1] != null) {
                    posr = mIndexPlayers[1].getCategoryQualityPos().intValue();
                    vr = mIndexPlayers[1].getCategoryQuality().intValue();
                }
                break;
            case 5:
                // Fitness
                statName = c.getString(R.string.kIndiceStatFitness);
                if (mIndexPlayers[0] != null) {
                    posl = mIndexPlayers[0].getCategoryFitnessPos().intValue();
                    vl = mIndexPlayers[0].getCategoryFitness().intValue();
                }
                if (mIndexPlayers[1] != null) {
                    posr = mIndexPlayers[1].getCategoryFitnessPos().intValue();
                    vr = mIndexPlayers[1].getCategoryFitness().intValue();
                }
                break;
         }

        // Argument order is name, left position, right position, left value, right value. This
        // differs from the order the locals are declared in, so keep it when editing the call.
        drawIndexStat(statName, posl, posr, vl, vr, holder);

    }
}
