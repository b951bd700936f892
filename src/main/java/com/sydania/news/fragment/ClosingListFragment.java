/*
 * Lists closings. onCreateView starts an asynchronous request to the parse API for the affiliate
 * host's closings, and the callback fills the list with one text row per closing. The "no
 * closings" text shows instead when the call fails or the response has no closings. The list field
 * doubles as a flag that the view still exists.
 */
package com.sydania.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sydania.news.R;
import com.sydania.news.network.client2.ApiClients;
import com.sydania.news.network.api2.ParseApi;
import com.sydania.news.network.response.ClosingsResponse;
import com.sydania.news.network2.AffiliateHelper;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The current closings, one row per organization with its status.
 */
public class ClosingListFragment extends Fragment
{
    private ViewGroup list;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frn_fragment_list, container, false);
        list = view.findViewById(R.id.frn_list);
        emptyText = view.findViewById(R.id.frn_text_empty);
        emptyText.setText(R.string.frn_ui_no_closings);
        // The request is enqueued and the view is returned before any rows exist; the callback
        // fills them later.
        ApiClients.getClient("frankly_platform").create(ParseApi.class).getClosings(AffiliateHelper.getAffiliateHost())
            .enqueue(new Callback<ClosingsResponse>()
            {
                @Override
                public void onResponse(Response<ClosingsResponse> response, Retrofit retrofit)
                {
                    // The body can be null, which showClosings treats as empty.
                    showClosings(response.body());
                }

                @Override
                public void onFailure(Throwable t)
                {
                    // A failed call is shown the same as an empty result.
                    showClosings(null);
                }
            });
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing list marks the view as gone, so a callback arriving after this does nothing.
        list = null;
    }

    private void showClosings(ClosingsResponse response)
    {
        // Guards against a response that arrives after onDestroyView.
        if (list == null) {
            return;
        }
        // A null response, a null list and an empty list all count as empty.
        boolean empty = response == null || response.closings == null || response.closings.isEmpty();
        emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        for (ClosingsResponse.Closing closing : response.closings) {
            TextView row = (TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.frn_list_item_text, list, false);
            // Each row reads "organization: status", e.g. "Central School: Closed".
            row.setText(closing.organization.name + ": " + closing.status);
            list.addView(row);
        }
    }
}
