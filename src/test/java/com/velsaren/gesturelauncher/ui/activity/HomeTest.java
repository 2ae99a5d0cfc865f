/*
 * Exercises the home screen's action list under Robolectric. setUp stores three actions with
 * distinct one-stroke gestures, two of type SWITCH and one HOME, opens HomeActivity, and waits
 * until each action's thumbnail bitmap is set. Helpers read the RecyclerView's laid-out children
 * as text, find a row by its title, and confirm a menu's dialog. The tests then check section
 * order, selection and deletion against both the action store and the gesture library, the
 * adapter's mapping of list changes to flat positions that include headers, and navigation from
 * rows and menus.
 */
package com.velsaren.gesturelauncher.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureLibrary;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsaren.gesturelauncher.AppApplication;
import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.TestSupport;
import com.velsaren.gesturelauncher.action.ActionStore;
import com.velsaren.gesturelauncher.model.Action;
import com.velsaren.gesturelauncher.model.TypeGesture.Type;
import com.velsaren.gesturelauncher.ui.view.CircleImageView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The exact Action objects the store holds are kept, so tests can read their selection,
     * thumbnail and gesture fields directly.
     */
    private Action wifi;
    private Action home;
    private Action sound;
    private HomeActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        // Wifi is stored before Sound and both are SWITCH; the expected order puts Sound first, so
        // within a type the newest comes first. The three strokes go right, down and left, so
        // every stored gesture has a different shape.
        wifi = TestSupport.storeAction("Wifi", Type.SWITCH.getValue(), "WIFI", TestSupport.gesture(20, 100, 300, 100));
        home = TestSupport.storeAction("Home", Type.HOME.getValue(), "Home button", TestSupport.gesture(20, 100, 20, 400));
        sound = TestSupport.storeAction("Sound", Type.SWITCH.getValue(), "SOUND", TestSupport.gesture(300, 100, 20, 100));
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = activity.findViewById(R.id.rv_app);
        // setUp returns before the thumbnails are set, so the looper is idled until all three
        // bitmaps exist; if they never arrive, idleUntil returns false and setUp fails.
        assertTrue(TestSupport.idleUntil(() -> wifi.bmImage != null && home.bmImage != null && sound.bmImage != null));
    }

    /**
     * The rows shown, in order: section titles as "#title", actions by name.
     */
    private String rows() {
        // Only rows the RecyclerView has laid out as children are read, which for this short list
        // is every row. A header row is recognised by having a section_text view.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView section = row.findViewById(R.id.section_text);
            rows.append(section != null ? "#" + section.getText() : ((TextView) row.findViewById(R.id.tv_title)).getText()).append(' ');
        }
        return rows.toString().trim();
    }

    /**
     * Returns the first laid-out row whose tv_title text matches the name, or null; header rows
     * have no tv_title and are skipped.
     */
    private View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void confirm(int menuItem) {
        // Clicking the menu item opens the confirmation dialog, and its positive button carries
        // out the delete. Measuring and laying out the list at 320x400 afterwards makes the
        // RecyclerView bind the changed data, so rows() sees it.
        shadowOf(activity).clickMenuItem(menuItem);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
    }

    /**
     * Job 2: actions sorted by type, newest first within a type, one header per type, thumbnails
     * loaded, no empty text and an empty ad area (the banner never loads).
     */
    @Test
    public void listsActionsByTypeWithHeadersAndThumbnails() {
        // The SWITCH header comes first with Sound and Wifi, then the HOME header, whose title is
        // "Home button", with its one action.
        assertEquals("#Switch Sound Wifi #Home button Home", rows());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_info_no_gesture).getVisibility());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.layout_ads)).getChildCount());
        CircleImageView icon = row("Wifi").findViewById(R.id.iv_gesture);
        assertNotNull(icon.getDrawable());
        // An unselected icon is filled with the accent colour; selecting it changes the fill, as
        // the next test shows.
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), icon.getFillColor());
    }

    /**
     * Job 5: tapping an icon selects it and shows Delete; a confirmed Delete removes the selected
     * actions and their gestures; Delete all empties the list and the library.
     */
    @Test
    public void selectsAndDeletesActions() {
        // deleteItem is the activity's Delete menu item, which is hidden while nothing is
        // selected.
        assertFalse(activity.deleteItem.isVisible());
        ((CircleImageView) row("Wifi").findViewById(R.id.iv_gesture)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is looked up again after idling instead of reusing the clicked view.
        CircleImageView icon = row("Wifi").findViewById(R.id.iv_gesture);
        assertTrue(wifi.isSelect);
        assertTrue(activity.deleteItem.isVisible());
        assertEquals(ContextCompat.getColor(activity, R.color.md_black_3), icon.getFillColor());
        // A selected icon shows the done drawable on a dark fill in place of its thumbnail.
        assertEquals(R.drawable.ic_done_white_48dp, shadowOf(icon.getDrawable()).getCreatedFromResId());

        confirm(R.id.action_delete);
        GestureLibrary library = AppApplication.getInstance().getGestureLibrary();
        // The library is reloaded from storage, so the checks see what the delete saved and not
        // only an in-memory copy.
        library.load();
        assertFalse(ActionStore.getInstance().getActions().contains(wifi));
        // gestures[0] is the entry name under which the action's gesture was stored; Wifi's entry
        // is gone and Sound's remains.
        assertNull(library.getGestures(wifi.gestures[0]));
        assertNotNull(library.getGestures(sound.gestures[0]));
        assertEquals("#Switch Sound #Home button Home", rows());
        // Reloading the store shows that the deletion was saved, leaving Sound and Home.
        ActionStore.getInstance().load();
        assertEquals(2, ActionStore.getInstance().getActions().size());

        // Delete all needs no selection; it empties both the library and the store, and the
        // empty-state text is then shown.
        confirm(R.id.action_delete_all);
        library.load();
        assertTrue(library.getGestureEntries().isEmpty());
        assertTrue(ActionStore.getInstance().getActions().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_info_no_gesture).getVisibility());
    }

    /**
     * Job 2 rule: inserts and removals in the action list reach the shown list at flat positions,
     * counting the headers that they add or drop.
     */
    @Test
    public void sectionsMapInsertsAndRemovals() {
        // Each adapter notification is recorded as +start,count or -start,count, so the flat
        // positions sent to the RecyclerView can be compared as one string.
        StringBuilder events = new StringBuilder();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.append("+").append(positionStart).append(",").append(itemCount).append(' ');
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                events.append("-").append(positionStart).append(",").append(itemCount).append(' ');
            }
        });
        // Before the changes the list is Sound, Wifi, Home and the flat rows are #Switch 0, Sound
        // 1, Wifi 2, #Home 3, Home 4.
        List<Action> actions = activity.adapter.getActions();
        Action work = new Action();
        work.type = Type.HOME.getValue();
        // A HOME action at list index 2 joins the existing HOME section, so one row is added; it
        // is reported at flat 3, the index 2 plus the one Switch header before it.
        actions.add(2, work);
        activity.adapter.notifyItemRangeInserted(2, 1);
        Action site = new Action();
        site.type = Type.INTERNET_ADDRESS.getValue();
        // A new INTERNET_ADDRESS type appended at index 4 needs its own header, so two rows are
        // reported at flat 6, the end of the six existing rows. Removing it drops the same two
        // rows at 6.
        actions.add(site);
        activity.adapter.notifyItemRangeInserted(4, 1);
        actions.remove(4);
        activity.adapter.notifyItemRangeRemoved(4, 1);
        assertEquals("+3,1 +6,2 -6,2", events.toString().trim());
    }

    /**
     * Job 4's entry: tapping a row opens the create screen for that action's id.
     */
    @Test
    public void rowOpensItsActionForEditing() {
        // Tapping the row's content area opens editing, while tapping its icon selects it. The
        // extra named extras_action_position holds the action's id.
        row("Home").findViewById(R.id.ll_action_content).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateGestureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(home.id, intent.getLongExtra("extras_action_position", 0));
    }

    /**
     * Job 9: the drawer's Settings and the toolbar's Settings open Settings; About shows its
     * dialog; More does nothing.
     */
    @Test
    public void drawerAndToolbarMenus() {
        // onNavigationItemSelected is called directly with the drawer's menu items, without
        // opening the drawer.
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_setting));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_more));
        // More starts no activity, so the queue of started activities is empty; About shows a
        // dialog whose message is about_us_desc.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_about));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(activity.getString(R.string.about_us_desc), ((TextView) about.findViewById(android.R.id.message)).getText().toString());
    }
}
