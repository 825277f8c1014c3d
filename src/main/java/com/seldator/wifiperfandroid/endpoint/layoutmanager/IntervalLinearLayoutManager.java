package com.seldator.wifiperfandroid.endpoint.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Layout manager of the interval list nested in each server log card.
 */
public class IntervalLinearLayoutManager extends LinearLayoutManager {

    /**
     * Only the Context constructor is exposed, so the layout keeps LinearLayoutManager's default
     * vertical orientation.
     */
    public IntervalLinearLayoutManager(Context context) {
        super(context);
    }
}
