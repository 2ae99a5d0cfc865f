/*
 * Fills dialog rows from ItemDialog entries. Each row shows a title from a string resource and,
 * when the entry has one, an icon from a drawable resource. The layout passed in must contain
 * tv_title and iv_icon views.
 */
package com.velsaren.gesturelauncher.ui.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.model.ItemDialog;

import java.util.List;

/**
 * DialogItemAdapter
 * Description: Adapter for managing dialog items
 */

public class DialogItemAdapter extends ArrayAdapter<ItemDialog> {

    Activity activity = null;
    int layoutId;
    List<ItemDialog> items = null;

    public DialogItemAdapter(Activity activity, @LayoutRes int layoutResource, @NonNull List<ItemDialog> objects) {
        super(activity, layoutResource, objects);
        this.activity = activity;
        this.layoutId = layoutResource;
        // The adapter keeps the same list it passes to the base class, so both read the same
        // entries.
        this.items = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row;
        // Check to see if we can reuse a row
        if (null == convertView) {
            // Create a new row view
            row = activity.getLayoutInflater().inflate(layoutId, null);
        } else {
            // Reuse existing row view
            row = convertView;
        }
        // Rows are looked up by position in the list passed to the constructor.
        ItemDialog item = items.get(position);
        TextView tvTitle = row.findViewById(R.id.tv_title);
        tvTitle.setText(activity.getString(item.getNameId()));
        ImageView ivIcon = row.findViewById(R.id.iv_icon);
        // An image id of 0 or less means the entry has no icon. Visibility is set on every call
        // because a reused row may still be hiding or showing an icon from its previous entry.
        ivIcon.setVisibility(item.getImageId() > 0 ? View.VISIBLE : View.GONE);
        // The drawable is only loaded when the id is positive, so an entry without an icon does no
        // resource lookup.
        if (item.getImageId() > 0)
            ivIcon.setImageDrawable(ContextCompat.getDrawable(activity, item.getImageId()));
        return row;
    }


}
