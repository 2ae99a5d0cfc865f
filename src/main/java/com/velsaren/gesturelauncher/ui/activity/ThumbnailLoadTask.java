/*
 * Background task that draws a bitmap thumbnail of each action's first gesture and stores it on
 * the action. onPreExecute reads the thumbnail size, inset and line colour on the UI thread.
 * doInBackground loads the gesture library and renders the thumbnails one at a time, publishing
 * progress after each. Each progress update makes onProgressUpdate refresh the home adapter. The
 * raw AsyncTask overrides cast their Object arguments and forward to the typed methods.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.content.res.Resources;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;

import com.velsaren.gesturelauncher.AppApplication;
import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.model.Action;

import java.util.ArrayList;

/**
 * Load gesture thumbnails for action items
 *
 */
class ThumbnailLoadTask extends AsyncTask
{
    /**
     * These three values are set in onPreExecute before the background work reads them.
     */
    private int thumbnailSize;
    private int thumbnailInset;
    private int lineColor;

    final HomeActivity activity;

    ThumbnailLoadTask(HomeActivity homeActivity)
    {
        super();
        activity = homeActivity;
    }

    protected Void loadThumbnails(Void aVoids[])
    {
        GestureLibrary library = AppApplication.getInstance().getGestureLibrary();
        if (library.load())
        {
            for (Action action : activity.actions)
            {
                // Stops early when the task is cancelled, and thumbnails already drawn stay on
                // their actions.
                if (isCancelled())
                    break;

                ArrayList<Gesture> gestures = library.getGestures(action.getFirstGesture());
                // An action whose first gesture name has no library entry keeps its current image.
                if(gestures == null)
                	continue;

                if (gestures.size() > 0)
                {
                    // Only the first gesture stored under that name is drawn, as a thumbnailSize
                    // by thumbnailSize square.
                    action.bmImage = gestures.get(0).toBitmap(thumbnailSize, thumbnailSize,
                            thumbnailInset, lineColor);
                    // Publishing after every thumbnail lets the list show images one by one
                    // instead of all at the end.
                    publishProgress(new Void[0]);
                }
            }
        }

        return null;
    }

    protected void handleResult(Void aVoid)
    {
        super.onPostExecute(aVoid);
    }

    protected void refreshThumbnails(Void aVoids[])
    {
        super.onProgressUpdate(aVoids);
        activity.adapter.notifyDataSetChanged();
    }

    protected Object doInBackground(Object aobj[])
    {
        return loadThumbnails((Void[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        handleResult((Void)obj);
    }

    protected void onProgressUpdate(Object aobj[])
    {
        refreshThumbnails((Void[])aobj);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        Resources resources = activity.getResources();
        // getDimension returns pixels as a float, and the cast truncates, so 47.6 becomes 47.
        thumbnailInset = (int)resources.getDimension(R.dimen.gesture_thumbnail_inset);
        thumbnailSize = (int)resources.getDimension(R.dimen.gesture_thumbnail_size);
        lineColor = ContextCompat.getColor(activity, R.color.colorLine);
    }
}
