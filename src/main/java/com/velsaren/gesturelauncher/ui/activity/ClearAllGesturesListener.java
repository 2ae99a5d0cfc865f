/*
 * Dialog click handler that wipes every stored gesture and action, then refreshes the home list.
 * It removes each entry from the gesture library and saves the library only when it loads. It then
 * clears and saves the action store either way, notifies the home adapter and shows the
 * empty-state text.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.content.DialogInterface;
import android.gesture.GestureLibrary;
import android.view.View;

import com.velsaren.gesturelauncher.AppApplication;
import com.velsaren.gesturelauncher.action.ActionStore;

/**
 * Clear all gestures and refresh home screen
 *
 */
class ClearAllGesturesListener implements DialogInterface.OnClickListener
{
    final HomeActivity activity;

    ClearAllGesturesListener(HomeActivity homeActivity)
    {
        super();
        activity = homeActivity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        GestureLibrary library = AppApplication.getInstance().getGestureLibrary();
        if (library.load())
        {
            // Entry names are copied into an array first, so removing entries does not change the
            // collection being looped over.
            String[] entries = new String[library.getGestureEntries().size()];
            library.getGestureEntries().toArray(entries);

            for (String entry : entries)
            {
                library.removeEntry(entry);
            }

            library.save();
        }

        // Actions are cleared and saved even when the gesture library fails to load.
        ActionStore.getInstance().getActions().clear();
        ActionStore.getInstance().save();

        activity.adapter.notifyDataSetChanged();
        if (activity.emptyText != null)
            activity.emptyText.setVisibility(View.VISIBLE);
    }
}
