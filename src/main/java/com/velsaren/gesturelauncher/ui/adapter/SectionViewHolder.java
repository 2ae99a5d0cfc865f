/*
 * Holds the title and divider views of a section header row. SectionAdapter sets the title text
 * and shows the divider on every header except the one in the first row.
 */
package com.velsaren.gesturelauncher.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velsaren.gesturelauncher.R;

public class SectionViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;
    private View dividerView;

    public SectionViewHolder(View itemView, int titleId) {
        super(itemView);
        // The title view id is passed in, while the divider is always looked up as section_line,
        // so every header layout must contain that id.
        setTitleView(itemView.findViewById(titleId));
        setDividerView(itemView.findViewById(R.id.section_line));
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setDividerView(View dividerView) {
        this.dividerView = dividerView;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public View getDividerView() {
        return dividerView;
    }
}
