/*
 * Exercises the create and edit screen for gesture actions as a user would. It picks a type from
 * the type grid, draws on the three gesture pages with touch events, fills in the name and presses
 * Save. It then checks the result code, the store's list and the gesture library. Each test clears
 * the app singletons and loads an empty store first. The helpers share the activity field and idle
 * the main looper after each step, so that work the screen posts has run before the next check. A
 * small contacts provider, registered under the contacts authority, supplies one contact with a
 * number and one without.
 */
package com.velsaren.gesturelauncher.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velsaren.gesturelauncher.AppApplication;
import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.TestSupport;
import com.velsaren.gesturelauncher.action.ActionStore;
import com.velsaren.gesturelauncher.model.Action;
import com.velsaren.gesturelauncher.model.TypeGesture.Type;
import com.velsaren.gesturelauncher.ui.fragment.CreateGestureFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CreateGestureTest {
    /**
     * Set by each test before any helper is called; the helpers reach the screen through it.
     */
    private CreateGestureActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        // Loads the empty store so its list exists before the screen or a test reads it.
        ActionStore.getInstance().ensureLoaded();
    }

    /**
     * Job 3: Home's FAB opens the screen; pick a type, draw three pages, name it, Save; Home re-sorts.
     */
    @Test
    public void createsActionFromHome() throws Exception {
        // One action is already stored, so the new one has a neighbour to be sorted against.
        Action home = TestSupport.storeAction("home", Type.HOME.getValue(), "Home", TestSupport.gesture(300, 200, 20, 200));
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        homeActivity.findViewById(R.id.fab).performClick();
        // Home starts the screen for a result, with request code 1.
        IntentForResult started = shadowOf(homeActivity).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        // The screen is built from Home's own intent.
        activity = Robolectric.buildActivity(CreateGestureActivity.class, started.intent).setup().get();
        pickType(Type.LOCK_DEVICE);
        for (int page = 0; page < 3; page++) {
            // The highlighted dot follows the page: 0, 1 and 2 in turn.
            assertEquals(page, bigDot());
            drawPage(page);
            idle();
            // The drawn stroke must have reached the page's overlay before moving on.
            assertFalse(overlay(page).getGesturePath().isEmpty());
            activity.nextButton.performClick();
            idle();
        }
        // Next on the last page leaves the dot at 2. Back then returns to page 1, and Save still
        // works from there.
        assertEquals(2, bigDot());
        activity.backButton.performClick();
        assertEquals(1, bigDot());
        activity.gestureNameEdit.setText("Lock it");
        shadowOf(activity).clickMenuItem(R.id.action_save);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Action> actions = ActionStore.getInstance().getActions();
        // Delivering the result makes Home re-sort; the list captured above is checked afterwards
        // and holds the older action at index 1.
        shadowOf(homeActivity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertSame(home, actions.get(1));
        // Reloading from storage shows what Save wrote; there, the new action is read at index 1.
        ActionStore.getInstance().load();
        Action created = ActionStore.getInstance().getActions().get(1);
        assertEquals("Lock it", created.name);
        assertEquals(Type.LOCK_DEVICE.getValue(), created.type);
        // For the lock type, the value and description come from string resources, not from the
        // user.
        assertEquals(activity.getString(R.string.lock_device), created.value);
        assertEquals(activity.getString(R.string.lock_device_desc), created.description);
        assertEquals(3, created.gestures.length);
        for (String name : created.gestures) {
            // Each of the three gesture names was saved with exactly one gesture.
            assertEquals(1, library().getGestures(name).size());
        }
    }

    /**
     * Job 3: Save checks a blank name, then the action, then every page drawn, and stores nothing.
     */
    @Test
    public void saveRefusesIncompleteAction() throws Exception {
        activity = Robolectric.buildActivity(CreateGestureActivity.class).setup().get();
        // Cancelling the grid leaves the screen with no type chosen.
        pickType(null);
        // A name of only spaces counts as blank and is the first thing Save rejects.
        activity.gestureNameEdit.setText("  ");
        assertEquals(activity.getString(R.string.mes_name_empty), save());
        activity.gestureNameEdit.setText("Recent");
        // With a name present, the missing action is reported next.
        assertEquals(activity.getString(R.string.not_selected_gesture_action), save());
        // Reopens the type grid that pickType waits for.
        activity.findViewById(R.id.ll_gesture_type).performClick();
        pickType(Type.RECENT_TASK);
        // Only page 0 is drawn, so Save still refuses with the draw error.
        drawPage(0);
        assertEquals(activity.getString(R.string.err_must_draw), save());
        assertFalse(activity.isFinishing());
        // Every refusal left the screen open and the store empty.
        assertTrue(ActionStore.getInstance().getActions().isEmpty());
    }

    /**
     * Job 3: an invalid address keeps the dialog with a field error until edited; a valid one fills the action.
     */
    @Test
    public void addressDialogValidatesUrl() throws Exception {
        activity = Robolectric.buildActivity(CreateGestureActivity.class).setup().get();
        pickType(Type.INTERNET_ADDRESS);
        EditText address = activity.addressDialog.findViewById(R.id.et_address);
        View ok = activity.addressDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        address.setText("not a url");
        ok.performClick();
        // OK keeps the dialog open and puts the error on the field.
        assertEquals(activity.getString(R.string.not_valid_url), address.getError().toString());
        assertTrue(activity.addressDialog.isShowing());
        address.setText("https://example.com/page");
        // Editing the text clears the error.
        assertNull(address.getError());
        ok.performClick();
        assertFalse(activity.addressDialog.isShowing());
        // The scheme is dropped from the description, and the host alone becomes the name.
        assertEquals("Open url: example.com/page", activity.descriptionView.getText().toString());
        assertEquals("example.com", activity.gestureNameEdit.getText().toString());
    }

    /**
     * Job 3: the application picker names the app; the contact picker needs a contact with a number.
     */
    @Test
    public void pickersFillTheAction() throws Exception {
        // Contact queries from the screen reach the Contacts provider defined below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        activity = Robolectric.buildActivity(CreateGestureActivity.class).setup().get();
        pickType(Type.APPLICATION);
        IntentForResult app = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, app.requestCode);
        assertEquals(Intent.ACTION_PICK_ACTIVITY, app.intent.getAction());
        // The loading view is shown while the app picker is open.
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        shadowOf(activity).receiveResult(app.intent, Activity.RESULT_OK,
                new Intent().setClassName(activity, SplashActivity.class.getName()));
        // The returned component is this app's splash activity, and the description names the app.
        assertEquals("Open app GESTURE LAUNCHER", activity.descriptionView.getText().toString());

        activity.findViewById(R.id.ll_gesture_type).performClick();
        pickType(Type.CALLS);
        // Row 0 of the calls dialog starts the contact picker over the phone-numbers URI, with
        // request code 4.
        click(activity.callsDialog.findViewById(R.id.lv_list), 0);
        IntentForResult contact = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, contact.requestCode);
        assertEquals(Intent.ACTION_PICK, contact.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact.intent.getData());
        Uri phones = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        shadowOf(activity).receiveResult(contact.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(phones, "1")));
        // Row 1 has no number: a snackbar warns, and the earlier description stays.
        assertEquals(activity.getString(R.string.war_no_phone_number), snackbar());
        assertEquals("Open app GESTURE LAUNCHER", activity.descriptionView.getText().toString());
        shadowOf(activity).receiveResult(contact.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(phones, "2")));
        // Row 2 has a number: the contact's name fills the description and the name, and the
        // number is kept as the description's content description.
        assertEquals("Call Ann", activity.descriptionView.getText().toString());
        assertEquals("Ann", activity.gestureNameEdit.getText().toString());
        assertEquals("555 0100", activity.descriptionView.getContentDescription().toString());
    }

    /**
     * Job 4: a stored action loads by id and Save replaces its gestures; an id of 0 closes the screen.
     */
    @Test
    public void editsStoredAction() throws Exception {
        Action stored = TestSupport.storeAction("web", Type.INTERNET_ADDRESS.getValue(), "example.com",
                TestSupport.gesture(20, 100, 300, 100, 300, 400));
        // The old gesture names are kept to check that they are gone after Save.
        String[] old = stored.gestures;
        activity = Robolectric.buildActivity(CreateGestureActivity.class, edit(stored.id)).setup().get();
        assertEquals("web", activity.gestureNameEdit.getText().toString());
        assertEquals("about web", activity.descriptionView.getText().toString());
        for (int page = 0; page < 3; page++) {
            // Each page fragment received its stored gesture.
            assertNotNull(((CreateGestureFragment) activity.fragments.get(page)).getGesture());
        }
        // Save with no changes still writes the gestures again, under new names.
        shadowOf(activity).clickMenuItem(R.id.action_save);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, ActionStore.getInstance().getActions().size());
        // The store still holds one action, the same object, updated in place.
        assertSame(stored, ActionStore.getInstance().getActions().get(0));
        for (int page = 0; page < 3; page++) {
            // The old names are removed from the library, and each new name holds one gesture.
            assertNull(library().getGestures(old[page]));
            assertEquals(1, library().getGestures(stored.gestures[page]).size());
        }
        // Opening the screen for id 0 finishes it during create.
        assertTrue(Robolectric.buildActivity(CreateGestureActivity.class, edit(0)).create().get().isFinishing());
    }

    /**
     * Builds an intent that opens the screen for editing the action with this id.
     */
    private Intent edit(long id) {
        return new Intent(AppApplication.getInstance(), CreateGestureActivity.class).putExtra("extras_action_position", id);
    }

    private static GestureLibrary library() {
        return AppApplication.getInstance().getGestureLibrary();
    }

    private static void idle() {
        // Advances main-looper time by half a second so posted and delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Waits for the type grid and picks the type, or cancels the grid for null. */
    private void pickType(Type type) throws Exception {
        // The grid is shown through the looper after setup, so the test waits for it.
        assertTrue(TestSupport.idleUntil(() -> activity.typeDialog != null && activity.typeDialog.isShowing()));
        if (type == null) {
            activity.typeDialog.cancel();
            return;
        }
        AdapterView<?> grid = activity.typeDialog.findViewById(R.id.gv_gird);
        // Grid position i is matched with entry i of the app's type list, which the grid is
        // expected to follow.
        for (int i = 0; i < grid.getCount(); i++) {
            if (AppApplication.getInstance().getTypeGestures().get(i).getId() == type) {
                click(grid, i);
            }
        }
        idle();
    }

    private static void click(AdapterView<?> list, int position) {
        // Passes a row view built by the adapter for the clicked position, not null.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private GestureOverlayView overlay(int page) {
        return activity.fragments.get(page).getView().findViewById(R.id.gestures_overlay);
    }

    private void drawPage(int page) {
        TestSupport.draw(overlay(page), 20, 100, 300, 100, 300, 400);
    }

    private int bigDot() {
        for (int i = 0; i < activity.pageDots.size(); i++) {
            // The current page's dot is the one whose background came from bg_circle; the result
            // is -1 when none does.
            if (shadowOf(activity.pageDots.get(i).getBackground()).getCreatedFromResId() == R.drawable.bg_circle) {
                return i;
            }
        }
        return -1;
    }

    private String save() {
        // Returns the snackbar text that Save showed, or null when there is none.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        return snackbar();
    }

    private String snackbar() {
        idle();
        // Looked up after idling, so a snackbar shown by the last step is in the view tree.
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Contacts: the row ending in 2 has a phone number, any other has none. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers any query from the last segment of the URI and ignores the projection, selection
         * and order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean phone = uri.getLastPathSegment().equals("2");
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER});
            // Returns one row: Ann, with flag 1 and number 555 0100, for segment 2; otherwise Bob,
            // with flag 0 and no number.
            cursor.addRow(new Object[] {phone ? "Ann" : "Bob", phone ? 1 : 0, phone ? "555 0100" : null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations change nothing and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
