/*
 * Single-activity navigator: createFragment maps a route to a screen, and show puts a
 * DialogFragment up as a dialog tagged with its route or replaces the content view with any other
 * screen. open reuses the instance held in sCurrent while it can still take a fragment
 * transaction, and otherwise launches a new activity carrying the route and arguments as extras.
 * An activity launched for a dialog route finishes when that dialog's fragment is destroyed.
 */
package com.selbero.azimov;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pritelor.integration.linkedin.login.LinkedInLoginFragment;
import com.selbero.azimov.details.AttendeeTagMatchesFragment;
import com.selbero.azimov.details.DetailsViewFragment;
import com.selbero.azimov.details.EmptyStateFragment;
import com.selbero.azimov.details.MultiEventPicker;
import com.selbero.azimov.details.ReminderPickerFragment;
import com.selbero.azimov.details.SessionListFragment;
import personal.time.screen.PersonalTimeFragment;

/**
 * The launcher: shows the screen for a route, from its launch intent or from the app's navigation.
 */
public class MainActivity extends FragmentActivity {

    public static final String EXTRA_ROUTE = "route";

    private static MainActivity sCurrent;

    /** Creates the screen for a route; a null or unknown route gives the event picker. */
    static Fragment createFragment(String route) {
        // Mapped to "" because switching on a null String throws a NullPointerException.
        switch (route == null ? "" : route) {
            case "/sessions":
                return new SessionListFragment();
            case "/tag_matches":
                return new AttendeeTagMatchesFragment();
            case "/empty":
                return new EmptyStateFragment();
            case "/details":
                return new DetailsViewFragment();
            case "/reminder":
                return new ReminderPickerFragment();
            case "/personal_time":
                return new PersonalTimeFragment();
            case "/login_linkedin":
                return new LinkedInLoginFragment();
            default:
                return new MultiEventPicker();
        }
    }

    /** Shows a route in the running MainActivity, or starts one for it (also when it is stopped). */
    public static void open(Context context, String route, Bundle args) {
        // A fragment commit after the state is saved throws IllegalStateException, so a stopped or
        // finishing activity is not reused.
        if (sCurrent != null && !sCurrent.isFinishing()
                && !sCurrent.getSupportFragmentManager().isStateSaved()) {
            sCurrent.show(route, args, true);
            return;
        }
        // The route is put first, so an args bundle with its own "route" key overwrites it.
        Intent intent = new Intent(context, MainActivity.class).putExtra(EXTRA_ROUTE, route);
        if (args != null) {
            intent.putExtras(args);
        }
        // NEW_TASK is required when context is not an Activity, such as the application context.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static MainActivity current() {
        return sCurrent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and again in onResume, so open targets the instance most recently created or
        // resumed.
        sCurrent = this;
        // Started for a dialog alone (e.g. over another page): it closes with the dialog.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDestroyed(FragmentManager manager, Fragment fragment) {
                        // Only a DialogFragment whose tag equals the launch route counts; show
                        // tags dialogs with their route.
                        String route = getIntent().getStringExtra(EXTRA_ROUTE);
                        // Rotation also destroys the fragment, so isChangingConfigurations keeps
                        // the activity open then.
                        if (fragment instanceof DialogFragment && route != null
                                && route.equals(fragment.getTag()) && !isChangingConfigurations()) {
                            finish();
                        }
                    }
                }, false);
        // After recreation the fragment manager restores the screens itself; showing again would
        // add a duplicate.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            show(extras == null ? null : extras.getString(EXTRA_ROUTE), extras, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sCurrent = this;
    }

    @Override
    protected void onDestroy() {
        // A newer activity may already hold sCurrent, so only this instance's own reference is
        // cleared.
        if (sCurrent == this) {
            sCurrent = null;
        }
        super.onDestroy();
    }

    /** Hides the contextual (selection) view; this activity shows none, so nothing stays open. */
    public void hideContextualView() {
        closeContextMenu();
    }

    private void show(String route, Bundle args, boolean addToBackStack) {
        Fragment fragment = createFragment(route);
        // The copy keeps later changes to the caller's bundle away from the fragment, and no args
        // still gives an empty bundle.
        fragment.setArguments(args == null ? new Bundle() : new Bundle(args));
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(getSupportFragmentManager(), route);
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, route);
        // The first screen is not on the back stack, so Back from it leaves the activity; screens
        // opened later can be popped.
        if (addToBackStack) {
            transaction.addToBackStack(route);
        }
        transaction.commit();
    }
}
