/*
 * Overlays fragments on one shared container and unwinds them through the fragment back stack.
 * showFragment adds rather than replaces, so the screen underneath stays in place, and records
 * each addition under the fragment's class name. popFragment then undoes the latest addition when
 * there is one.
 */
package com.galvalin.essential.calls.screens;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.galvalin.essential.calls.R;

public final class FragmentDisplayHelper {

    public static void showFragment(FragmentManager manager, Fragment fragment, Bundle arguments) {
        FragmentTransaction transaction = manager.beginTransaction();

        if (arguments != null) {
            fragment.setArguments(arguments);
        }

        transaction.add(
                R.id.relative_layout_fragment_container,
                fragment,
                fragment.getClass().getName()
        );
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.commit();
    }

    public static boolean popFragment(FragmentManager manager) {
        boolean wasPopped = false;

        // With an empty back stack this returns false without touching the manager, so callers can
        // tell whether anything was closed; popBackStack itself runs asynchronously.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            wasPopped = true;
        }

        return wasPopped;
    }
}
