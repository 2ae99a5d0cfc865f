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
     * rebuilds the sections before notifying, so the new positions are in place. Wrapped positions
     * are reported as flat ones, and an insert or removal counts the headers it adds or drops.
     * context must be a HomeActivity.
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
        adapter.notifyItemRangeChanged(adapter.toFlatPosition(positionStart),
                adapter.toFlatPosition(positionStart + itemCount) - adapter.toFlatPosition(positionStart));
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        int oldCount = adapter.getItemCount() - (adapter.showSections ? itemCount : 0);
        adapter.showSections = (adapter.wrappedAdapter.getItemCount() > 0);
        adapter.rebuildSections();
        ((HomeActivity) adapter.context).updateDeleteMenu();
        adapter.notifyItemRangeInserted(adapter.toFlatPosition(positionStart), adapter.getItemCount() - oldCount);
    }


    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        int oldCount = adapter.getItemCount() + (adapter.showSections ? itemCount : 0);
        adapter.showSections = (adapter.wrappedAdapter.getItemCount() > 0);
        adapter.rebuildSections();
        ((HomeActivity) adapter.context).updateDeleteMenu();
        adapter.notifyItemRangeRemoved(adapter.toFlatPosition(positionStart), oldCount - adapter.getItemCount());
    }
}
