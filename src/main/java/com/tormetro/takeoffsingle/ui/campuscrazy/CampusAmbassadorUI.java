/*
 * A list fragment showing all candidates through a CampusAmbassadorAdapter. Its join view asks the
 * host to open the sign-up panel by sending a broadcast rather than by calling the activity
 * directly.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.CampusAmbassadorAdapter;
import com.tormetro.takeoffsingle.ui.BaseFragmentUI;

public class CampusAmbassadorUI extends BaseFragmentUI {

    private ListView mListView;
    private CampusAmbassadorAdapter adapter;

    @Override
    protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        view = View.inflate(getActivity(), R.layout.campus_ambassador, null);
    }

    @Override
    protected void onMyClick(View v) {
        switch (v.getId()) {
            case R.id.tv_campus_ambassador_join:
                // The action must equal the filter registered in CampusAmbassadorGroupUI, whose
                // receiver toggles the panel on each delivery.
                Intent intent = new Intent("com.tormetro.takeoffsingle.ui.campuscrazy.AllCandidateBroadcast");
                getActivity().sendBroadcast(intent);
                break;
        }
    }

    @Override
    protected void findView_AddListener() {
        mListView = (ListView) view.findViewById(R.id.lv_campus_ambassador);
        TextView tvJoin = (TextView) view.findViewById(R.id.tv_campus_ambassador_join);
        tvJoin.setOnClickListener(this);

    }

    @Override
    protected void prepareData() {
        // mListView is assigned in findView_AddListener, so that step must run before this one.
        adapter = new CampusAmbassadorAdapter(getActivity());
        mListView.setAdapter(adapter);
    }
}
