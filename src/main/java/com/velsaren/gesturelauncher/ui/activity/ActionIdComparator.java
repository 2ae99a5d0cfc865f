/*
 * Orders Action objects by id with the highest id first. The Object overload casts both arguments
 * and calls the typed compare, so a raw Comparator can sort actions.
 */
package com.velsaren.gesturelauncher.ui.activity;

import com.velsaren.gesturelauncher.model.Action;

import java.util.Comparator;

/**
 * Compare action by id
 *
 */
class ActionIdComparator implements Comparator
{
    final HomeActivity activity;

    ActionIdComparator(HomeActivity homeActivity)
    {
        super();
        activity = homeActivity;
    }

    public int compare(Action a1, Action a2)
    {
        if (a1.id == a2.id)
            return 0;

        // With ids 7 and 3 this returns -1, so 7 sorts before 3.
        return a1.id > a2.id ? -1 : 1;
    }

    public int compare(Object obj, Object obj1)
    {
        return compare((Action)obj, (Action)obj1);
    }
}
