/*
 * Hosts the full candidate list in the center of a SlidingMenu and toggles a right-side sign-up
 * panel when a broadcast arrives. CampusAmbassadorUI is placed in the center frame at creation,
 * and when its join view is clicked it sends the action string registered here.
 * AllCandidateBroadcast then opens or closes the right view and changes the header title and the
 * screen button's visibility to match. The back button closes an open right view before it will
 * finish the activity, and the header screen button opens CampusAmbassadorSameGroupUI.
 */
package com.tormetro.takeoffsingle.ui.campuscrazy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.tormetro.takeoffsingle.R;
import com.tormetro.takeoffsingle.lib.SlidingMenu;

public class CampusAmbassadorGroupUI extends FragmentActivity implements View.OnClickListener {
    private FragmentTransaction transaction;
    SlidingMenu mSlidingMenu;
    CampusAmbassadorUI centerFragment;
    CampusAmbassadorJoinUI rightFragment;
    private TextView tvScreen;
    private TextView tvTitle;
    private AllCandidateBroadcast allCandidateBroadcast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campus_ambassador_group);
        mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingmenu_campus_ambassador_group);
        tvTitle = (TextView) findViewById(R.id.tv_common_headbar_title);
        tvTitle.setText("候选人");
        tvScreen = (TextView) findViewById(R.id.tv_common_headbar_screen);
        tvScreen.setText("本校");
        tvScreen.setVisibility(View.VISIBLE);
        tvScreen.setOnClickListener(this);
        findViewById(R.id.iv_common_headbar_back).setOnClickListener(this);
        centerFragment = new CampusAmbassadorUI();
        // The transaction puts the list fragment into center_frame and is committed once, here
        // only.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.center_frame, centerFragment).commit();
        allCandidateBroadcast = new AllCandidateBroadcast();
        // This action string must match the one CampusAmbassadorUI sends, and the receiver stays
        // registered for the activity's whole lifetime.
        registerReceiver(allCandidateBroadcast, new IntentFilter("com.tormetro.takeoffsingle.ui.campuscrazy.AllCandidateBroadcast"));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(allCandidateBroadcast);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_headbar_back:
                // Back first undoes an open right panel and restores the list header, and it
                // finishes only when the panel is already closed.
                if (mSlidingMenu.isOpenRightView()) {
                    mSlidingMenu.closeRightView();
                    tvScreen.setVisibility(View.VISIBLE);
                    tvTitle.setText("候选人");
                } else {
                    finish();
                }
                break;
            case R.id.tv_common_headbar_screen:
                startActivity(new Intent(this, CampusAmbassadorSameGroupUI.class));
                break;
        }
    }

    public class AllCandidateBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast flips the state: an open panel closes and the list header returns,
            // and a closed panel opens with the screen button hidden.
            if (mSlidingMenu.isOpenRightView()) {
                mSlidingMenu.closeRightView();
                tvScreen.setVisibility(View.VISIBLE);
                tvTitle.setText("候选人");
            } else {
                mSlidingMenu.showRightView();
                tvScreen.setVisibility(View.GONE);
                tvTitle.setText("报名参加");
            }
        }
    }
}
