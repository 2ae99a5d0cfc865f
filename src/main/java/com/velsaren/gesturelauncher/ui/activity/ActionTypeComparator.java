/*
 * Orders Action objects by type in ascending order. The Object overload casts both arguments to
 * Action and calls the typed compare.
 */
package com.velsaren.gesturelauncher.ui.activity;

import com.velsaren.gesturelauncher.model.Action;

import java.util.Comparator;

/**
 * Compare action by type
 *
 */
class ActionTypeComparator implements Comparator
{
    final HomeActivity activity;

    ActionTypeComparator(HomeActivity homeActivity)
    {
        super();
        activity = homeActivity;
    }

    public int compare(Action a1, Action a2)
    {
        if (a1.type == a2.type)
            return 0;

        // Types 2 and 5 give -1, so the smaller type sorts first.
        return a1.type < a2.type ? -1 : 1;
    }

    public int compare(Object obj, Object obj1)
    {
        return compare((Action)obj, (Action)obj1);
    }
}
