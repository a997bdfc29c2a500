/*
 * Posted by the scroll listener after the null placeholder is appended: announces the last row as
 * inserted, then scrolls the list to loadingPos.
 */
package com.ly.particle.MVvideo.maker.dashboard;

final class LoadMoreRunnable implements Runnable {

    final MainTemplateFragment fragment;

    LoadMoreRunnable(MainTemplateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyItemInserted(fragment.templates.size() - 1);
        fragment.recyclerView.scrollToPosition(fragment.loadingPos);
    }
}
