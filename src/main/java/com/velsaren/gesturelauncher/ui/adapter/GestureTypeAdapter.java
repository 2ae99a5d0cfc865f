/*
 * Fills rows of a gesture type dialog from TypeGesture entries, each with a title from a string
 * resource and an icon resource. The layout passed in must contain tv_title and iv_icon views.
 */
package com.velsaren.gesturelauncher.ui.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.model.TypeGesture;

import java.util.ArrayList;

/**
 * GestureTypeAdapter
 * Description: Adapter management type of gesture dialog
 */

public class GestureTypeAdapter extends ArrayAdapter<TypeGesture> {

    Activity activity = null;
    int layoutId;
    ArrayList<TypeGesture> gestures = null;

    public GestureTypeAdapter(Activity activity, @LayoutRes int layoutResource, @NonNull ArrayList<TypeGesture> objects) {
        super(activity, layoutResource, objects);
        this.activity = activity;
        this.layoutId = layoutResource;
        // The adapter keeps the same list it passes to the base class.
        this.gestures = objects;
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
        // Unlike the dialog item adapter, this one always sets an image, so every entry needs a
        // valid image resource.
        TypeGesture item = gestures.get(position);
        TextView tvTitle = row.findViewById(R.id.tv_title);
        // getName returns a string resource id, which is resolved here through the activity.
        tvTitle.setText(activity.getString(item.getName()));
        ImageView ivIcon = row.findViewById(R.id.iv_icon);
        ivIcon.setImageResource(item.getImage());
        return row;
    }


}
