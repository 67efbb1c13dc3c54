/*
 * Binds a list of NewsItem objects to rows inflated from list_item_news, reusing recycled rows
 * through a ViewHolder kept in each row's tag. setData swaps the list and tells the ListView to
 * redraw; until it is called the adapter reports no rows.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlenex.imageandroidasynchttp.widget.AsyncImageView;
import com.raltavo.secondscreen.data.NewsItem;

import java.util.ArrayList;

/**
 * Rows of the news card: picture, date, title and summary of each news item, in the order of the
 * list given, which HomeNewsFragment passes on as the news index.
 */
public class NewsListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Null until setData; getCount treats null as empty.
     */
    private ArrayList<NewsItem> mNews;

    public NewsListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mNews != null ? mNews.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mNews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched for its views; a recycled one brings its holder
        // in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_news, parent, false);
            holder = new ViewHolder();
            holder.photo = (AsyncImageView) convertView.findViewById(R.id.image_thumb);
            holder.date = (TextView) convertView.findViewById(R.id.text_date);
            holder.title = (TextView) convertView.findViewById(R.id.text_title);
            holder.description = (TextView) convertView.findViewById(R.id.text_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All four views are rebound each time, so a recycled row shows nothing from its former
        // item.
        NewsItem news = mNews.get(position);
        holder.photo.setImageUrl(news.getPhoto());
        holder.date.setText(news.getDate());
        holder.title.setText(news.getTitle());
        holder.description.setText(news.getDescription());
        return convertView;
    }

    /**
     * Passing null empties the list.
     */
    public void setData(ArrayList<NewsItem> news) {
        // Keeps the caller's list itself, not a copy.
        mNews = news;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        AsyncImageView photo;
        TextView date;
        TextView title;
        TextView description;
    }
}
