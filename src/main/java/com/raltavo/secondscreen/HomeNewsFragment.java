/*
 * Lists news items and opens a detail screen for the tapped one. onCreateView sets up the list and
 * its adapter, shows loading and requests the news from the server. The nested handler hides
 * loading and, on success, fills the adapter from the shared data model's news list. The detail
 * screen gets the tapped row's list position as its news index.
 */
package com.raltavo.secondscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltavo.secondscreen.utils.SecurizedNotifyResponseReceived;

public class HomeNewsFragment extends Fragment {

    public static final String DEBUG_TAG = HomeNewsFragment.class.getSimpleName();
    private NewsListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_news, null);
        showLoading(view);
        ListView listView = (ListView)view.findViewById(R.id.list_view);
        mAdapter = new NewsListAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(getActivity(), NewsDetailActivity.class);
                Log.i("DEV",""+position);
                // The list row position is sent as the news index.
                i.putExtra(getString(R.string.ARG_NEWS_INDEX), position);
                startActivity(i);
                // Called after startActivity so the horizontal animations apply to this
                // transition.
                getActivity().overridePendingTransition(R.anim.activity_anim_horizontal_1, R.anim.activity_anim_horizontal_2);
            }
        });
        SecondScreenServerInterface.getInstance().sendNews(getActivity(), new NewsReceived(getActivity(), "News"));
        return view;
    }
    
    private void showLoading(View v) {
        v.findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }
    
    private void hideLoading(View v) {
        v.findViewById(R.id.loading).setVisibility(View.GONE);
    }

    private class NewsReceived extends SecurizedNotifyResponseReceived {

        public NewsReceived(Context c, String apiString) {
            super(getActivity(), apiString);
        }

        @Override
        public boolean requestResponseReceived(boolean success, Throwable error, Object errorInfo) {
            // The view may be gone when the reply arrives; loading is hidden only if it still
            // exists.
            View view = getView();
            if (view != null) {
                hideLoading(view);
            }
            if (success) {
                // On failure the adapter keeps whatever data it had.
                mAdapter.setData(SecondScreenDataModel.getInstance().getNewsList());
            }
            return false;
        }

        @Override
        public void onRetry() {
            View view = getView();
            if (view != null) {
                showLoading(view);
            }
            SecondScreenServerInterface.getInstance().sendNews(getActivity(), this);
        }

        @Override
        public boolean noMoreRetries() {
            return false;
        }
    }
}
