/*
 * Binds a list of actions to rows that show a name, a description and an icon. A selected action
 * shows a check mark on a different fill color instead of its own bitmap. ActionViewHolder changes
 * selection in the same list, and SectionAdapter wraps this adapter and reads the list through
 * getActions.
 */
package com.velsaren.gesturelauncher.ui.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.model.Action;

import java.util.ArrayList;

public class ActionAdapter extends RecyclerView.Adapter<ActionViewHolder> {
    public final Activity activity;
    /**
     * Never null after construction, because a null list is replaced with an empty one.
     */
    ArrayList<Action> actions = null;

    public ActionAdapter(Activity activity, ArrayList<Action> actions) {
        this.activity = activity;
        if (actions != null) {
            this.actions = actions;
        } else {
            this.actions = new ArrayList<>();
        }
    }

    /**
     * Returns the live list, so changes made through it show up in this adapter.
     */
    public ArrayList<Action> getActions() {
        return actions;
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_app, parent, false);

        return new ActionViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position) {
        Action action = actions.get(position);

        holder.titleView.setText(action.name);
        holder.descriptionView.setText(action.description);
        // The row carries the action id and the icon carries the list position. ActionViewHolder
        // reads these tags back on click.
        holder.contentLayout.setTag(action.id);
        holder.iconView.setTag(position);
        // Both branches set the image and the fill color, because a recycled holder keeps whatever
        // the last bound action left on it.
        if (action.isSelect){
            holder.iconView.setImageResource(R.drawable.ic_done_white_48dp);
            holder.iconView.setFillColor(ContextCompat.getColor(activity, R.color.md_black_3));
        } else {
            holder.iconView.setImageBitmap(action.bmImage);
            holder.iconView.setFillColor(ContextCompat.getColor(activity, R.color.colorAccent));
        }
    }


    @Override
    public int getItemCount() {
        return actions.size();
    }
}
