/*
 * Dialog click handler that deletes the actions selected on the home screen along with their
 * gestures. It walks the activity's action list and removes each selected action's gesture names
 * from the gesture library. The action store save and the list refresh happen only when at least
 * one action was removed and the library save succeeded.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.content.DialogInterface;
import android.gesture.GestureLibrary;
import android.view.View;

import com.velsaren.gesturelauncher.AppApplication;
import com.velsaren.gesturelauncher.action.ActionStore;

/**
 * Delete all selected gestures and refresh home screen
 *
 */
class DeleteSelectedListener implements DialogInterface.OnClickListener
{
    final HomeActivity activity;

    DeleteSelectedListener(HomeActivity homeActivity)
    {
        super();
        activity = homeActivity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        GestureLibrary library = AppApplication.getInstance().getGestureLibrary();
        if (library.load())
        {
            boolean removed = false;
            // Iterates from the end so that remove(i) does not shift the indexes still to be
            // visited.
            for (int i = activity.actions.size() - 1; i >= 0; i--)
            {
                if (!activity.actions.get(i).isSelect)
                    continue;

                // Every gesture name of the action is removed, not just its first one.
                for (String gestureName : activity.actions.get(i).gestures)
                {
                    library.removeEntry(gestureName);
                }
                activity.actions.remove(i);
                removed = true;
            }

            if (removed && library.save())
            {
                ActionStore.getInstance().save();

                activity.adapter.notifyDataSetChanged();
                if (activity.emptyText != null)
                    activity.emptyText.setVisibility(activity.actions.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }
}
