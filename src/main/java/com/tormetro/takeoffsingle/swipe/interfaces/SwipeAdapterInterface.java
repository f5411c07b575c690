/*
 * Lets a swipe adapter give, for each list position, the resource ID of its swipe layout.
 */
package com.tormetro.takeoffsingle.swipe.interfaces;

public interface SwipeAdapterInterface {

    public abstract int getSwipeLayoutResourceId(int position);
}
