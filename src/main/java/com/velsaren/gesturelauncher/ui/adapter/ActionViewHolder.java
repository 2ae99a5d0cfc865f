/*
 * Holds the views of one action row and handles its clicks. A tap on the row body opens
 * CreateGestureActivity for that action's id. A tap on the icon toggles the action's selection in
 * the adapter's list.
 */
package com.velsaren.gesturelauncher.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.ui.activity.CreateGestureActivity;
import com.velsaren.gesturelauncher.ui.view.CircleImageView;

public class ActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public final TextView titleView, descriptionView;
    public final LinearLayout contentLayout;
    public final CircleImageView iconView;
    final ActionAdapter adapter;

    public ActionViewHolder(ActionAdapter adapter, View view) {

        super(view);
        this.adapter = adapter;
        contentLayout = view.findViewById(R.id.ll_action_content);
        titleView = view.findViewById(R.id.tv_title);
        descriptionView = view.findViewById(R.id.tv_description);
        iconView = view.findViewById(R.id.iv_gesture);
        iconView.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_action_content) {
            Intent intent = new Intent(adapter.activity, CreateGestureActivity.class);
            Bundle bundle = new Bundle();
            // Reads the action id that onBindViewHolder stored on the row body.
            long id = (Long) v.getTag();
            bundle.putLong("extras_action_position", id);
            intent.putExtras(bundle);
            // Started for a result with request code 1, so the activity that owns the adapter
            // receives the outcome.
            adapter.activity.startActivityForResult(intent, 1);
        }else {
            // The position comes from the tag set in onBindViewHolder, because this holder does
            // not store a position itself.
            int position = (Integer) v.getTag();
            adapter.actions.get(position).isSelect = !adapter.actions.get(position).isSelect;
            // A full refresh also reaches any SectionAdapter wrapping this adapter, through the
            // observer it registers.
            adapter.notifyDataSetChanged();
        }
    }
}
