/*
 * A list fragment for same-school candidates: it inflates the shared campus_ambassador layout,
 * hides its join row and fills the ListView with a CampusAmbassadorAdapter.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.adapter.CampusAmbassadorAdapter;
import com.tormetro.takeoffsingle.ui.BaseFragmentUI;

public class CampusAmbassadorSameUI extends BaseFragmentUI {
    private ListView mListView;
    private CampusAmbassadorAdapter adapter;

@Override
protected void loadViewLayout(LayoutInflater inflater, ViewGroup container) {
    // This layout is shared with CampusAmbassadorUI, so the view ids used here must stay in step
    // with that fragment.
    view=View.inflate(getActivity(), R.layout.campus_ambassador, null);
}

    @Override
    protected void onMyClick(View v) {

    }

    @Override
    protected void findView_AddListener() {
        mListView = (ListView) view.findViewById(R.id.lv_campus_ambassador);
        RelativeLayout rl_judge=(RelativeLayout) view.findViewById(R.id.rl_campus_ambassador_join);
        // Hiding the row keeps this list from offering the join trigger that sends a broadcast in
        // CampusAmbassadorUI.
        rl_judge.setVisibility(View.GONE);
    }

    @Override
    protected void prepareData() {
        adapter = new CampusAmbassadorAdapter(getActivity());
        mListView.setAdapter(adapter);
    }
}
