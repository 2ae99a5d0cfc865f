/*
 * Lets the user draw three gestures, bind them to one launcher action and store the result.
 * onCreate builds three drawing fragments in a pager and, when the intent extras carry a matching
 * id, preloads an existing action and its gestures. The type grid, the list dialogs and the picker
 * activities all feed prepareAction, which formats a name and description and passes them to
 * applyAction. applyAction writes them to the name field and description view and keeps the raw
 * action value in that view's content description. saveAction reads those views back, collects
 * each fragment's gesture, replaces old library entries and saves the gesture library, then the
 * shared ActionStore, before finishing with RESULT_OK.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.velsaren.gesturelauncher.AppApplication;
import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.action.ActionStore;
import com.velsaren.gesturelauncher.model.Action;
import com.velsaren.gesturelauncher.model.TypeGesture;
import com.velsaren.gesturelauncher.option.CallAction;
import com.velsaren.gesturelauncher.ui.adapter.DialogItemAdapter;
import com.velsaren.gesturelauncher.ui.adapter.GestureTypeAdapter;
import com.velsaren.gesturelauncher.ui.adapter.PagerFragmentAdapter;
import com.velsaren.gesturelauncher.ui.fragment.CreateGestureFragment;
import com.velsaren.gesturelauncher.ui.transform.CarouselPageTransformer;
import com.velsaren.gesturelauncher.ui.view.CircleProgressBar;
import com.velsaren.gesturelauncher.ui.view.TypefaceTextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for the back and next buttons and as item listener for the gesture type
 * grid. The other dialogs, the ad view and the background loader use helper classes that receive
 * this activity.
 */
public class CreateGestureActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    LinearLayout layoutGestureType;
    TypefaceTextView descriptionView;
    EditText gestureNameEdit;
    ViewPager gesturePager;
    LinearLayout pageIndexLayout;
    Button backButton;
    Button nextButton;
    RelativeLayout loadingLayout;
    CircleProgressBar progressBar;
    CoordinatorLayout coordinatorLayout;
    /**
     * Each dialog is built on its first show and reused afterwards, so its adapter and listener
     * are attached once per activity instance.
     */
    AlertDialog typeDialog;
    AlertDialog settingsDialog;
    AlertDialog callsDialog;
    AlertDialog switchDialog;
    AlertDialog addressDialog;

    /**
     * Backed by the same fragments list that saveAction walks, so pager order and gesture order
     * match.
     */
    PagerFragmentAdapter pagerAdapter;
    // Index dots
    ArrayList<View> pageDots;
    /**
     * type of Action
     * {@link TypeGesture.Type}
     */
    private TypeGesture.Type gestureType;


    /**
     * Selected Action
     */
    Action action = null;
    AdView adView;
    /**
     * Holds the three CreateGestureFragment pages in pager order. saveAction stores the gesture of
     * page i under the name prefix plus i, and onCreate reloads page i from action.gestures[i].
     */
    List<Fragment> fragments = new ArrayList<>();

    /**
     * Dims back on the first page and next on the last, then resets every dot to the small circle
     * and enlarges the one at position. With three dots, position 2 gives back alpha 0.8 and next
     * alpha 0.2.
     */
    private void showPage(int position) {
        if (position >= 0 || position < pageDots.size()) {
            backButton.setAlpha(position == 0 ? .2f : .8f);
            nextButton.setAlpha(position == pageDots.size() - 1 ? .2f : .8f);
            Drawable normal = ContextCompat.getDrawable(this, R.drawable.bg_circle_small);
            Drawable bigger = ContextCompat.getDrawable(this, R.drawable.bg_circle);
            for (View view : pageDots) {
                setDotBackground(view, normal);
            }
            setDotBackground(pageDots.get(position), bigger);
        }
    }

    /**
     * View.setBackground exists only from API 16, so older devices fall back to the deprecated
     * setBackgroundDrawable.
     */
    private void setDotBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Turns a chosen type, value and label into a display name and description and passes them to
     * applyAction, with the value passed through unchanged. For APPLICATION, SHORTCUT, SWITCH and
     * SETTING the name must be non-null because it is upper- or lower-cased. For INTERNET_ADDRESS
     * and CALLS the value must be non-null.
     */
    final void prepareAction(TypeGesture.Type type, String value, String name) {
        // Stays empty for types that reach the default branch.
        String desc = "";
        switch (type) {
            case APPLICATION:
                desc = "Open app " + name.toUpperCase();
                break;
            case SHORTCUT:
                desc = "Open shortcut " + name.toUpperCase();
                break;
            case INTERNET_ADDRESS:
                String url = value.replace("http://", "").replace("https://", "");
                desc = "Open url: " + url;
                name = url.indexOf('/') > 0 ? url.substring(0, url.indexOf('/')) : url;
                break;
            case CALLS:
                // The value is compared with the CallAction constants' string forms. Any other
                // value is treated as a phone number, which gives the description "Call " plus the
                // contact name.
                if (value.equals(CallAction.CALL_LOG.toString())) {
                    desc = getString(R.string.open_calls_log_desc);
                } else if (value.equals(CallAction.CONTACT_LIST.toString())) {
                    desc = getString(R.string.open_contacts_list_desc);
                } else if (value.equals(CallAction.OPEN_DIALER.toString())) {
                    desc = getString(R.string.open_dialer_desc);
                } else desc = "Call " + name;
                break;
            case SWITCH:
                desc = "Switch " + name.toLowerCase();
                break;
            case SETTING:
                desc = "Open " + name.toLowerCase();
                break;
            // For these three types the incoming name is ignored and replaced by string resources.
            // onItemClick passes an empty name for them.
            case HOME:
                name = getString(R.string.home_button);
                desc = getString(R.string.home_button_desc);
                break;
            case RECENT_TASK:
                name = getString(R.string.open_recent_tasks);
                desc = getString(R.string.open_recent_tasks);
                break;
            case LOCK_DEVICE:
                name = getString(R.string.lock_device);
                desc = getString(R.string.lock_device_desc);
                break;
            default:
                name = "";
                break;
        }
        applyAction(type, name, desc, value);
    }

    private void applyAction(TypeGesture.Type type, String name, String desc, String value) {
        gestureType = type;
        // For NONE or an empty value the content description is left as it was, but gestureType
        // still becomes NONE, so saveAction rejects the save even if an older value remains there.
        if (type == TypeGesture.Type.NONE || value.equals("")) {
            gestureNameEdit.setText("");
            descriptionView.setText(getString(R.string.choose_gesture_action));
        } else {
            gestureNameEdit.setText(name);
            descriptionView.setText(desc);
            // The raw value is kept here, not in visible text. saveAction reads it back as the
            // action value.
            descriptionView.setContentDescription(value);
        }
    }

    private void showWarning(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Checks the name, then the chosen action, then every drawing, and stops with a snackbar at
     * the first failure. The action's fields are written only after library.save succeeds, and the
     * activity finishes only when both saves succeed.
     */
    private void saveAction() {
        String name = gestureNameEdit.getText().toString().trim();
        String description = descriptionView.getText().toString();
        // The action value comes from the content description that applyAction set, not from the
        // displayed description text.
        String value = descriptionView.getContentDescription().toString();
        if (name.equals("")) {
            gestureNameEdit.setFocusable(true);
            Snackbar.make(coordinatorLayout, getString(R.string.mes_name_empty), Snackbar.LENGTH_LONG).show();
            return;
        }

        // gestureType is still null when no action has been chosen since the activity opened.
        if (gestureType == null || gestureType == TypeGesture.Type.NONE || value.equals("")) {
            Snackbar.make(coordinatorLayout, getString(R.string.not_selected_gesture_action), Snackbar.LENGTH_LONG).show();
            return;
        }

        // isDraw becomes false at the first fragment whose getGesture returns null, and the loop
        // stops there, so a partial set of gestures never reaches the library.
        boolean isDraw = true;
        ArrayList<Gesture> gestures = new ArrayList<>();
        for (Fragment fragment : this.fragments) {
            if (fragment instanceof CreateGestureFragment) {
                Gesture gesture = ((CreateGestureFragment) fragment).getGesture();
                if (gesture == null) {
                    isDraw = false;
                    break;
                }
                gestures.add(gesture);
            }
        }

        if (!isDraw) {
            Snackbar.make(coordinatorLayout, getString(R.string.err_must_draw), Snackbar.LENGTH_LONG).show();
            return;
        }

        ArrayList<Action> actions = ActionStore.getInstance().getActions();
        // A null list from the store is treated as empty.
        if (actions == null) actions = new ArrayList<>();


        boolean hasError = false;
        GestureLibrary library = AppApplication.getInstance().getGestureLibrary();

        Action action;
        // When editing, the old gesture entries are removed from the library, and the existing
        // Action object is changed in place where it already sits in the list.
        if (this.action != null) {
            action = this.action;
            // remove old gestures from library
            for (int i = 0; i < action.gestures.length; i++) {
                library.removeEntry(action.gestures[i]);
            }
        } else {
            action = new Action();
            // remove action with same value, and its gestures, before add
            for (int i = actions.size() - 1; i >= 0; i--) {
                if (actions.get(i).value.equals(value)) {
                    for (String gestureName : actions.get(i).gestures) {
                        library.removeEntry(gestureName);
                    }
                    actions.remove(i);
                }
            }
        }

        // save gesture to library
        String[] gesturesName = new String[gestures.size()];
        // Gesture names are the current millisecond time plus the page index. For example, prefix
        // "123" gives "1230", "1231" and "1232" for three pages.
        String namePrefix = System.currentTimeMillis() + "";
        for (int i = 0; i < gestures.size(); i++) {
            String nameGesture = namePrefix + i;
            library.addGesture(nameGesture, gestures.get(i));
            gesturesName[i] = nameGesture;
        }

        // If the library cannot be written, the action fields and the ActionStore are left
        // untouched, although the in-memory library entries were already removed and added above.
        if (!library.save()) {
            hasError = true;
        }


        // save action info
        if (!hasError) {
            // Thumbnail size and inset come from dimension resources and are truncated to whole
            // pixels.
            int inset = (int) getResources().getDimension(R.dimen.gesture_thumbnail_inset);
            int size = (int) getResources().getDimension(R.dimen.gesture_thumbnail_size);
            int color = ContextCompat.getColor(this, R.color.colorLine);
            action.name = name;
            action.description = description;
            action.gestures = gesturesName;
            action.value = value;
            action.type = gestureType.getValue();
            // The list thumbnail is drawn from the first page's gesture as a size-by-size bitmap,
            // using the inset and the line colour.
            action.bmImage = gestures.get(0).toBitmap(size, size, inset, color);
            // A new action gets a millisecond timestamp id and is appended. onCreate matches this
            // id against the long extra when the screen is opened for editing. An edited action is
            // already in the list.
            if (this.action == null) {
                action.id = System.currentTimeMillis();
                actions.add(action);
            }
            // Persists the whole action list, including removals made above.
            if (!ActionStore.getInstance().save()) {
                hasError = true;
            }
        }

        if (hasError) {
            Snackbar.make(coordinatorLayout, getString(R.string.err_had_error), Snackbar.LENGTH_LONG).show();
        } else {
            // RESULT_OK is set only after a fully successful save. Every early return above leaves
            // the activity open with a snackbar.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Shows the grid of gesture types from the application object. This activity is the grid's
     * item listener, so a tap lands in onItemClick, which dismisses this dialog.
     */
    final void showTypeDialog() {
        if (typeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_grid_view, null, false);
            GridView gridView = view.findViewById(R.id.gv_gird);
            GestureTypeAdapter adapter = new GestureTypeAdapter(this,
                    R.layout.item_gesture_type_grid, AppApplication.getInstance().getTypeGestures());
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
            builder.setView(view);
            typeDialog = builder.create();
        }
        typeDialog.show();
    }

    /**
     * The positive and negative buttons get no click listener here. The same edit text is handed
     * to AddressTextWatcher and to the GestureTextDialogListener that runs when the dialog is
     * shown.
     */
    private void showAddressDialog() {
        if (addressDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_edit_text, null, false);
            final EditText editText = view.findViewById(R.id.et_address);
            editText.addTextChangedListener(new AddressTextWatcher(this, editText));
            builder.setTitle(getString(R.string.your_internet_address));
            builder.setPositiveButton(R.string.ok, null);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setView(view);

            addressDialog = builder.create();
            addressDialog.setOnShowListener(new GestureTextDialogListener(this, editText));

        }

        addressDialog.show();

    }

    /**
     * Recreates the dot row: three 12dp dots with 4dp side margins, for example 24px dots with 8px
     * margins at density 2.0. It calls showPage(0), so pageIndexLayout, backButton and nextButton
     * must already be bound.
     */
    private void setupPageIndicator() {
        pageDots = new ArrayList<>();
        pageIndexLayout.removeAllViews();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMargins(margin, 0, margin, 0);
        // The dot count must match the three fragments built in onCreate. showPage bounds itself
        // by the dot count, while the next button is bounded by the adapter count.
        for (int i = 0; i < 3; i++) {
            View view = new View(this);
            view.setLayoutParams(layoutParams);
            pageIndexLayout.addView(view);
            pageDots.add(view);
        }
        showPage(0);
    }

    /**
     * Lazily builds a list of setting items whose taps go to SettingItemClickListener.
     * showCallsDialog and showSwitchDialog follow the same pattern with call items and toggle
     * items.
     */
    private void showSettingsDialog() {
        if (settingsDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_list_view, null, false);
            ListView listView = view.findViewById(R.id.lv_list);
            DialogItemAdapter adapter = new DialogItemAdapter(this,
                    R.layout.item_gesture_type,
                    AppApplication.getInstance().getSettingItems());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new SettingItemClickListener(this));
            builder.setView(view);
            settingsDialog = builder.create();
        }
        settingsDialog.show();
    }

    private void showCallsDialog() {
        if (callsDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_list_view, null, false);
            ListView listView = view.findViewById(R.id.lv_list);
            DialogItemAdapter adapter = new DialogItemAdapter(this,
                    R.layout.item_gesture_type,
                    AppApplication.getInstance().getCallItems());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new CallItemClickListener(this));
            builder.setView(view);
            callsDialog = builder.create();
        }
        callsDialog.show();
    }

    private void showSwitchDialog() {
        if (switchDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_list_view, null, false);
            ListView listView = view.findViewById(R.id.lv_list);
            DialogItemAdapter adapter = new DialogItemAdapter(this,
                    R.layout.item_gesture_type,
                    AppApplication.getInstance().getToggleItems());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new SwitchItemClickListener(this));
            builder.setView(view);
            switchDialog = builder.create();
        }
        switchDialog.show();
    }

    /**
     * Opens the system activity chooser filtered to launcher entry points. The chosen activity's
     * intent comes back in onActivityResult under request code 1.
     */
    private void pickApplication() {
        Intent intent = new Intent(Intent.ACTION_PICK_ACTIVITY);
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra(Intent.EXTRA_INTENT, mainIntent);
        intent.putExtra(Intent.EXTRA_TITLE, "Choose Application");
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 2 returns the intent of the chosen shortcut-creating activity. onActivityResult
     * starts that intent again with code 3 to receive the shortcut itself.
     */
    private void pickShortcut() {
        Intent intent = new Intent(Intent.ACTION_PICK_ACTIVITY);
        Intent mainIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
        intent.putExtra(Intent.EXTRA_INTENT, mainIntent);
        intent.putExtra(Intent.EXTRA_TITLE, "Choose Shortcut");
        startActivityForResult(intent, 2);
    }

    /**
     * Picks a row from the phone-number data of contacts. The result arrives under request code 4.
     */
    final void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 4);
    }

    /**
     * The overlay covers the form while a picker or the background loader runs. onResume calls
     * hideLoading when actions are loaded.
     */
    final void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    public void reset() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The package of the chosen component supplies the label used as the name, and the
                // whole returned intent, serialized with toUri(0), becomes the stored value.
                String packageName = data.getComponent().getPackageName();
                try {
                    ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
                    String name = getPackageManager().getApplicationLabel(info).toString();
                    prepareAction(TypeGesture.Type.APPLICATION, data.toUri(0), name);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {
                // Starts the shortcut-creating activity the user chose, so that its result arrives
                // as request code 3.
                startActivityForResult(data, 3);
            } else if (requestCode == 3) {
                Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                if (intent != null) {
                    String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                    // The shortcut name is added as an extra before serialization, so the stored
                    // value carries it.
                    intent.putExtra("shortcutName", name);
                    prepareAction(TypeGesture.Type.SHORTCUT, intent.toUri(0), name);
                    Log.i("TAG", intent.toUri(0));
                }
            } else if (requestCode == 4) {
                Log.i("TAG", data.toUri(0));
                String name = "";
                String number = "";
                Cursor c = null;
                try {
                    Uri uri = Uri.parse(data.toUri(0));
                    // Queries the row identified by the returned intent. Only its first row is
                    // read, and columns are looked up by name.
                    c = getContentResolver().query(uri, null, null, null, null);
                    if (c.moveToFirst()) {
                        name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // A HAS_PHONE_NUMBER value of 1 means the row has a number; any other
                        // value leaves the number empty.
                        boolean hasPhone = c.getInt(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) == 1;
                        if (hasPhone) {
                            number = c.getString(
                                    c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                    }
                    // An empty number, whether from a missing row or no phone, shows a warning
                    // instead of setting an action.
                    if (!"".equals(number)) {
                        prepareAction(TypeGesture.Type.CALLS, number, name);
                    } else {
                        showWarning(getString(R.string.war_no_phone_number));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showWarning(getString(R.string.err_had_error));
                } finally {
                    // The cursor is closed on every path, including after an exception.
                    if (c != null) {
                        c.close();
                    }
                }
            }
            Log.i("TAG", data.toUri(0));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                if (gesturePager.getCurrentItem() > 0) {
                    gesturePager.setCurrentItem(gesturePager.getCurrentItem() - 1);
                    showPage(gesturePager.getCurrentItem());
                }
                break;
            case R.id.bt_next:
                if (gesturePager.getCurrentItem() < pagerAdapter.getCount() - 1) {
                    gesturePager.setCurrentItem(gesturePager.getCurrentItem() + 1);
                    showPage(gesturePager.getCurrentItem());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gesture);

        // get extras_action from intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The long extra is compared with Action.id, so it holds an id. A missing key reads as
            // 0 and closes the screen.
            long actionId = extras.getLong("extras_action_position");
            ArrayList<Action> actions = ActionStore.getInstance().getActions();

            // no valid id or no stored actions: close activity and return
            if (actionId <= 0 || actions == null || actions.size() <= 0) {
                finish();
                return;
            }
            // If extras exist but no id matches, action stays null and the screen behaves as a
            // new-action form.
            for (Action temp : actions) {
                if (temp.id == actionId) {
                    this.action = temp;
                    break;
                }
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setElevation(0);
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        layoutGestureType = findViewById(R.id.ll_gesture_type);
        descriptionView = findViewById(R.id.tv_desc_open);
        gestureNameEdit = findViewById(R.id.et_gesture_name);
        pageIndexLayout = findViewById(R.id.ll_page_index);
        backButton = findViewById(R.id.bt_back);
        nextButton = findViewById(R.id.bt_next);
        loadingLayout = findViewById(R.id.rl_loading);
        progressBar = findViewById(R.id.cp_progress);

        // create pager fragment
        GestureLibrary gestureLibrary = AppApplication.getInstance().getGestureLibrary();
        // Always three pages. When editing, page i gets the first library gesture stored under
        // action.gestures[i]; a missing entry leaves that page blank.
        for (int i = 0; i < 3; i++) {
            CreateGestureFragment fragment = new CreateGestureFragment();
            if (this.action != null && i < this.action.gestures.length) {
                List<Gesture> temp = gestureLibrary.getGestures(this.action.gestures[i]);
                if (temp != null && temp.size() > 0) {
                    fragment.setGesture(temp.get(0));
                }
            }
            fragments.add(fragment);
        }
        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), fragments);
        gesturePager = findViewById(R.id.vp_gesture);
        gesturePager.setAdapter(pagerAdapter);

        // add animation for pager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            gesturePager.setPageTransformer(true, new CarouselPageTransformer());
        }

        // set listener for buttons
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        layoutGestureType.setOnClickListener(new CreateGestureClickListener(this));
        setupPageIndicator();

        // check Action, if this is not add new Action -> apply data, else load data
        if (action != null) {
            applyAction(TypeGesture.convertIntToType(action.type), action.name, action.description, action.value);
        } else {
            showLoading();
            CreateGestureHandler handler = new CreateGestureHandler(this);
            Thread thread = new Thread(new DelayedMessageRunnable(this, handler));
            thread.start();
        }
        // create ad
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new CreateGestureAdListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.create_gesture, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TypeGesture model = AppApplication.getInstance().getTypeGestures().get(position);
        TypeGesture.Type type = model.getId();
        switch (type) {
            case APPLICATION:
                showLoading();
                pickApplication();
                break;
            case SHORTCUT:
                showLoading();
                pickShortcut();
                break;
            case SETTING:
                showSettingsDialog();
                break;
            case INTERNET_ADDRESS:
                showAddressDialog();
                break;
            case CALLS:
                showCallsDialog();
                break;
            case SWITCH:
                showSwitchDialog();
                break;
            case HOME:
            case RECENT_TASK:
            case LOCK_DEVICE:
                // The type's label string is passed as the value, which is non-empty so
                // applyAction accepts it. The empty name is replaced inside prepareAction, and
                // falling into default only breaks.
                prepareAction(type, getString(model.getName()), "");
            default:
                break;
        }
        // typeDialog is non-null here because this listener is attached only to the grid inside
        // it. It is dismissed for every type, including those that open another dialog.
        typeDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_save) {
            saveAction();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // actions not loaded: restart from the splash screen
        if (ActionStore.getInstance().getActions() == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            // onResume also runs right after onCreate, so the overlay shown there for a new action
            // is hidden here as well, as is the one shown before the app or shortcut pickers once
            // they return.
            hideLoading();
        }
    }

}
