package com.velsaren.gesturelauncher.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.velsaren.gesturelauncher.ui.activity.HomeActivity;

/**
 * SectionDataObserver
 * Description: Show and hide header data
 */

class SectionDataObserver extends RecyclerView.AdapterDataObserver {

    final SectionAdapter adapter;

    SectionDataObserver(SectionAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Every callback recomputes showSections first, so an empty list yields zero rows. It then
     * rebuilds the sections before notifying, so the new positions are in place. context must be a
     * HomeActivity.
     */
    @Override
    public void onChanged() {
        adapter.showSections = (adapter.wrappedAdapter.getItemCount() > 0);
        adapter.rebuildSections();
        ((HomeActivity) adapter.context).updateDeleteMenu();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        adapter.showSections = (adapter.wrappedAdapter.getItemCount() > 0);
        adapter.rebuildSections();
        ((HomeActivity) adapter.context).updateDeleteMenu();
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        adapter.showSections = (adapter.wrappedAdapter.getItemCount() > 0);
        adapter.rebuildSections();
        ((HomeActivity) adapter.context).updateDeleteMenu();
        adapter.notifyItemRangeInserted(positionStart, itemCount);
    }


    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        adapter.showSections = (adapter.wrappedAdapter.getItemCount() > 0);
        adapter.rebuildSections();
        ((HomeActivity) adapter.context).updateDeleteMenu();
        adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }
}
