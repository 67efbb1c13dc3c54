/*
 * Feeds a list view with one row per Radio from the list it is given, showing the station name,
 * the program name, a menu icon and an on-air marker. The adapter keeps the index of the current
 * stream and a playing flag, and each row's ViewHolder reads both when it is bound. As a result,
 * the marker shows only on the row whose position equals the current stream while playing. Rows
 * are recycled through the holder stored in each view's tag.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavo.secondscreen.data.Radio;
import com.raltavo.secondscreen.utils.SecondScreenImageLoader;
import com.raltavo.secondscreen.utils.SystemUtils;
import com.raltavo.secondscreen.view.CircleAsyncImageView;

import java.util.List;

public class RadioListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Held by reference and may be null; getCount then reports zero rows.
     */
    private final List<Radio> mItems;
    /**
     * One loader, built with the image suffix string resource, shared by every ViewHolder.
     */
    private final SecondScreenImageLoader mSecondScreenImageLoader;
    /**
     * Position in mItems of the stream being played; it is compared against row positions, not
     * radio ids.
     */
    private int mCurrentStream;
    private boolean mIsPlaying;

    public RadioListAdapter(Activity activity, List<Radio> radios, int currentStream, boolean isPlaying) {
        mSecondScreenImageLoader = new SecondScreenImageLoader(activity.getString(R.string.image_sufix));
        mInflater = LayoutInflater.from(activity);

        this.mCurrentStream = currentStream;
        this.mIsPlaying = isPlaying;
        this.mItems = radios;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        return mItems.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The row id is the radio's own id, not its position in the list.
        Radio radio = (Radio) getItem(pos);
        return radio.getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; its holder is kept in the
        // view tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_radio, null);
            holder = new ViewHolder(mSecondScreenImageLoader, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.update(position, mCurrentStream, mItems.get(position));

        Context context = parent.getContext();
        // Every row is forced to 256 by 45 dp converted to pixels, replacing whatever layout
        // params the inflated or recycled view had.
        int itemWidth  = ((int) SystemUtils.dpToPixel(256, context)); // specify an absolute width of the item
        int itemHeight = ((int) SystemUtils.dpToPixel(45, context)); // specify an absolute height of the item

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        convertView.setLayoutParams(params);

        return convertView;
    }

    /**
     * The setters only store the value; rows already on screen change when they are next bound
     * through getView.
     */
    public void setCurrentStream(int currentStream) {
        this.mCurrentStream = currentStream;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.mIsPlaying = isPlaying;
    }


    private class ViewHolder {
        private final TextView name;
        private final TextView info;
        private final CircleAsyncImageView radioIcon;
        private final View radioOnIcon;
        private final SecondScreenImageLoader secondScreenImageLoader;

        private ViewHolder(SecondScreenImageLoader secondScreenImageLoader, View view) {
            this.radioIcon = (CircleAsyncImageView) view.findViewById(R.id.imageView_radioIcon);
            this.name = (TextView) view.findViewById(R.id.textView_radio_name);
            this.info = (TextView) view.findViewById(R.id.textView_radio_info);
            this.radioOnIcon =  view.findViewById(R.id.ico_radio_on);
            this.secondScreenImageLoader = secondScreenImageLoader;
        }

        private void update(int position, int currentStream, Radio item) {
            this.name.setText(item.getStationName());
            this.info.setText(item.getProgramName());
            // A recycled row may still show the previous radio's icon, so when the loader reports
            // false the icon is cleared to transparent.
            if(!this.secondScreenImageLoader.loadRadioMenuImage(this.radioIcon, item.getIconMenu())){
                this.radioIcon.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Example: with current stream 2 and playing, row 2 shows the on icon and every other
            // row hides it with GONE; when not playing, all rows hide it. mIsPlaying is read from
            // the outer adapter, while the stream index comes in as a parameter.
            if(position == currentStream && mIsPlaying){
                this.radioOnIcon.setVisibility(View.VISIBLE);
            }else{
                this.radioOnIcon.setVisibility(View.GONE);
            }
        }
    }
}
