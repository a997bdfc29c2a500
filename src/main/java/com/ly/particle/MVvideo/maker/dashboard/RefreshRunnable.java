/*
 * Runs a pull-to-refresh: when online it resets the fragment to page 0 with paging enabled and
 * fetches again; otherwise it shows the offline snackbar.
 */
package com.ly.particle.MVvideo.maker.dashboard;

import util.AppUtils;

final class RefreshRunnable implements Runnable {

    final MainTemplateFragment fragment;

    RefreshRunnable(MainTemplateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (AppUtils.isInternetConnected(fragment.getActivity())) {
            fragment.page = 0;
            fragment.hasMore = true;
            fragment.fetchTemplates();
        } else {
            fragment.showNotice(1);
        }
    }
}
