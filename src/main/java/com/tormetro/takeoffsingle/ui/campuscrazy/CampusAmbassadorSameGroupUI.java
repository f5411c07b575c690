/*
 * Shows the same-school candidate list in a SlidingMenu center frame and drives a right-side
 * sign-up panel from the header instead of from a broadcast. On the first tap the header screen
 * button opens the panel and relabels itself, and a tap while the panel is open starts
 * CampusAmbassadorCanvassUI. Back closes an open panel and restores both labels, and otherwise
 * finishes.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.lib.SlidingMenu;

public class CampusAmbassadorSameGroupUI extends FragmentActivity implements View.OnClickListener {
    private FragmentTransaction transaction;
    SlidingMenu mSlidingMenu;
    CampusAmbassadorSameUI centerFragment;
    CampusAmbassadorJoinUI rightFragment;
    private TextView tvScreen;
    private TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campus_ambassador_group);
        mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingmenu_campus_ambassador_group);
        tvTitle = (TextView) findViewById(R.id.tv_common_headbar_title);
        tvTitle.setText("本校候选人");
        tvScreen = (TextView) findViewById(R.id.tv_common_headbar_screen);
        tvScreen.setText("报名参加");
        tvScreen.setVisibility(View.VISIBLE);
        tvScreen.setOnClickListener(this);
        findViewById(R.id.iv_common_headbar_back).setOnClickListener(this);
        // CampusAmbassadorSameUI hides the list's join row, so here the header button is what
        // opens the panel.
        centerFragment = new CampusAmbassadorSameUI();
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.center_frame, centerFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_headbar_back:
                if (mSlidingMenu.isOpenRightView()) {
                    mSlidingMenu.closeRightView();
                    tvTitle.setText("本校候选人");
                    tvScreen.setText("报名参加");
                } else {
                    finish();
                }
                break;
            case R.id.tv_common_headbar_screen:
                // The same button has two roles, chosen by whether the right view is open: canvass
                // when it is open, open the panel when it is closed.
                if (mSlidingMenu.isOpenRightView()) {
                    startActivity(new Intent(this, CampusAmbassadorCanvassUI.class));
                } else {

                    mSlidingMenu.showRightView();
                    tvScreen.setText("拉票");
                    tvTitle.setText("报名参加");
                    break;
                }
                break;
        }
    }
}
