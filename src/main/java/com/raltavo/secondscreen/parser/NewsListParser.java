/*
 * Reads the "data" array into an ArrayList of NewsItem in server order, copying seven string
 * fields from each element.
 */
package com.raltavo.secondscreen.parser;

import com.fenlenex.extendedandroidasynchttp.PlatformErrorException;
import com.raltavo.secondscreen.data.NewsItem;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListParser extends JsonObjectRequestParserTimeUpdate {

	@Override
	public Object parseResponse(int code, Header[] responseHeaders, JSONObject response) {

		try {
			ArrayList<NewsItem> newsList = new ArrayList<NewsItem>(); 
			JSONArray newsListJson = response.getJSONArray("data");
			for(int i = 0; i < newsListJson.length(); ++i){
				JSONObject newsJson = newsListJson.getJSONObject(i);
				NewsItem news = new NewsItem();
				// The keys are capitalised and all of them are required. getString throws on any
				// missing key, which fails the whole list rather than skipping that item, and the
				// JSONException is rethrown as PlatformErrorException.
				news.setLink(newsJson.getString("Link"));
				news.setPhoto(newsJson.getString("Picture"));
				news.setPhotoLarge(newsJson.getString("PhotoHigh"));
				news.setDate(newsJson.getString("Date"));
				news.setTitle(newsJson.getString("Title"));
				news.setDescription(newsJson.getString("Description"));
				news.setContent(newsJson.getString("Content"));
				newsList.add(news);
			}
			return newsList;
		} catch (JSONException e) {
			e.printStackTrace();
			PlatformErrorException pe = new PlatformErrorException();
			pe.initCause(e);
			throw pe;
		}

	}

}
