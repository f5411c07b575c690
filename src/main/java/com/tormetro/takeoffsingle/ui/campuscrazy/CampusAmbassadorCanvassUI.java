/*
 * Shows the canvass screen as a BaseUI page: it inflates its layout, sets the header title and
 * closes on back, and it wires no views and handles no clicks.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.view.View;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.ui.BaseUI;

public class CampusAmbassadorCanvassUI extends BaseUI {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.campus_ambassador_canvass);
    }

    @Override
    protected void findView_AddListener() {

    }

    @Override
    protected void prepareData() {
        setTitle("拉票");
    }

    @Override
    protected void onMyClick(View v) {

    }

    @Override
    protected void back() {
        // Back finishes, which returns to whichever screen started this one.
        finish();
    }
}
