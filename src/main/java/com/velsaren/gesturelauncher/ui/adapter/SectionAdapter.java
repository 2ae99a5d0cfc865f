/*
 * Wraps an ActionAdapter and inserts a header row before each run of consecutive actions of the
 * same type. rebuildSections scans the actions to find where runs start. setSections turns those
 * start indices into flat row positions. toWrappedPosition and toFlatPosition translate between
 * the two. Headers use view type 0, and the wrapped adapter's view types are shifted up by one. A
 * SectionDataObserver registered on the wrapped adapter keeps the headers and showSections in step
 * with its data.
 */
package com.velsaren.gesturelauncher.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsaren.gesturelauncher.AppApplication;
import com.velsaren.gesturelauncher.model.Action;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * SectionAdapter
 * Description: Adapter managing the separation of attached actions
 */

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When false, getItemCount reports no rows at all. SectionDataObserver sets it from whether
     * the wrapped list is empty.
     */
    boolean showSections = true;
    /**
     * Keyed by flat position. The position mapping loops rely on SparseArray keeping its keys in
     * ascending order.
     */
    private SparseArray<SectionItem> sections = new SparseArray<>();
    RecyclerView.Adapter wrappedAdapter;
    final Context context;
    private int headerLayoutId;
    private int headerTextId;

    public SectionAdapter(Context context, int headerLayoutId, int headerTextId,
                          RecyclerView.Adapter baseAdapter) {
        this.headerLayoutId = headerLayoutId;
        this.headerTextId = headerTextId;
        wrappedAdapter = baseAdapter;
        this.context = context;
        wrappedAdapter.registerAdapterDataObserver(new SectionDataObserver(this));
        rebuildSections();
    }

    /**
     * Subtracts one for each header at or before the row. For example, with headers at flat 0 and
     * 4, flat row 5 maps to wrapped 3. A header position maps to -1.
     */
    public int toWrappedPosition(int flatPosition) {
        if (isSectionPosition(flatPosition)) {
            return -1;
        } else {
            int offset = 0;
            for (int i = 0; i < sections.size()
                    && sections.valueAt(i).flatPosition <= flatPosition; i++) {
                offset--;
            }
            return flatPosition + offset;
        }
    }

    /**
     * The flat position of a wrapped one, counting the headers of the sections that start before it.
     * Those headers are the same before and after an insert or removal at that wrapped position.
     */
    int toFlatPosition(int wrappedPosition) {
        // For example, with sections starting at wrapped 0 and 3, wrapped 2 passes only the first
        // header and maps to flat 3.
        int offset = 0;
        for (int i = 0; i < sections.size()
                && sections.valueAt(i).sourcePosition < wrappedPosition; i++) {
            offset++;
        }
        return wrappedPosition + offset;
    }

    public void rebuildSections() {
        if (wrappedAdapter != null) {
            // The wrapped adapter must be an ActionAdapter, because the section runs come from its
            // action types.
            ArrayList<Action> actions = ((ActionAdapter) wrappedAdapter).getActions();

            // An empty or null list leaves the previous sections as they were. The observer then
            // hides every row by setting showSections to false.
            if (actions != null && actions.size() != 0){

                ArrayList<SectionItem> items = new ArrayList<>();

                // The minimum int is a starting value that the first action's type will normally
                // differ from, so the first action opens a section.
                int tmpType = Integer.MIN_VALUE;

                for (int i = 0; i < actions.size(); i ++) {
                    // A new section starts only when the type changes, so types [1, 1, 2, 2, 2, 1]
                    // give sections at wrapped 0, 2 and 5, with type 1 appearing twice.
                    if (tmpType != actions.get(i).type) {
                        tmpType =  actions.get(i).type;
                        items.add(new SectionItem(i,
                                AppApplication.getInstance().getTypeName(tmpType)));
                    }
                }

                SectionItem[] sectionItems = new SectionItem[items.size()];
                items.toArray(sectionItems);
                setSections(sectionItems);
            }
        }
    }

    /**
     * Sorts the given array in place by start index. It then shifts each start by the number of
     * headers before it, so starts 0, 2 and 5 become flat 0, 3 and 7.
     */
    public void setSections(SectionItem[] sections) {
        this.sections.clear();
        Arrays.sort(sections, new SectionComparator(this));
        int offset = 0;
        for (SectionItem section : sections) {
            section.flatPosition = section.sourcePosition + (offset++);
            this.sections.append(section.flatPosition, section);
        }
        notifyDataSetChanged();
    }

    public boolean isSectionPosition(int position) {
        return sections.get(position) != null;
    }

    @Override
    public int getItemCount() {
        // The total is wrapped rows plus one per header; for example, 6 actions in 3 sections give
        // 9.
        return showSections ? wrappedAdapter.getItemCount() + sections.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from the largest int by header index, so they stay clear of
        // ordinary item ids.
        return isSectionPosition(position)
                ? Integer.MAX_VALUE - sections.indexOfKey(position)
                : wrappedAdapter.getItemId(toWrappedPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is reserved for headers, so wrapped types are shifted up by one to avoid a clash.
        return isSectionPosition(position)
                ? 0
                : wrappedAdapter.getItemViewType(toWrappedPosition(position)) + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionPosition(position)) {
            SectionViewHolder viewHolder = (SectionViewHolder) holder;
            viewHolder.getTitleView().setText(sections.get(position).title);
            // The divider is hidden only on the header in the first row.
            viewHolder.getDividerView().setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        } else {
            wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context)
                    .inflate(headerLayoutId, parent, false);

            return new SectionViewHolder(view, headerTextId);
        }
        // Removes the shift added in getItemViewType before asking the wrapped adapter to create
        // its holder.
        return wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
    }
}
