/*
 * Lists the stored gesture actions and gives the user paths to settings, gesture creation,
 * deletion and an about dialog. onCreate takes the action list from ActionStore, or sends the user
 * to SplashActivity and finishes when that list is null. It then sorts the list, wraps an
 * ActionAdapter in a SectionAdapter for the RecyclerView, starts a thumbnail load task, starts
 * FloatingViewVirtualService when preferences call for it, and sets up banner and interstitial
 * ads. Choosing settings from the drawer records the target screen in screenAfterAd and shows the
 * interstitial first when it has loaded. Selection lives on each Action's isSelect flag, which
 * updateDeleteMenu reads.
 */
package com.velsaren.gesturelauncher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.velsaren.gesturelauncher.R;
import com.velsaren.gesturelauncher.model.Action;
import com.velsaren.gesturelauncher.util.AppPreferences;
import com.velsaren.gesturelauncher.service.FloatingViewVirtualService;
import com.velsaren.gesturelauncher.action.ActionStore;
import com.velsaren.gesturelauncher.ui.adapter.ActionAdapter;
import com.velsaren.gesturelauncher.ui.adapter.SectionAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
	RecyclerView recyclerView;
	TextView emptyText;
	AdView adView;
	InterstitialAd interstitialAd;
	/**
	 * Null until onCreateOptionsMenu runs, which is why updateDeleteMenu checks it.
	 */
	MenuItem deleteItem;
	ArrayList<Action> actions;
	ActionAdapter adapter;
	/**
	 * The screen that opens once the interstitial closes: 1 is settings, set by the drawer's settings
	 * item, and 2 is gesture creation, set by the round button.
	 */
	int screenAfterAd = 0;

	/**
	 * Requests a fresh interstitial with a default request.
	 */
	final void loadInterstitialAd() {
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	final void openSettings() {
		final Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	/**
	 * Request code 1 is the one onActivityResult checks before re-sorting.
	 */
	final void openCreateGesture() {
		final Intent intent = new Intent(this, CreateGestureActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * Shows the delete item when at least one action has isSelect set and hides it otherwise; the
	 * scan stops at the first selected action.
	 */
	public void updateDeleteMenu() {
		if (deleteItem != null) {
			boolean bExist = false;

			for (Action action : actions) {
				if (action.isSelect) {
					bExist = true;
					break;
				}
			}
			deleteItem.setVisible(bExist);
		}
	}

	int resultFlag = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is re-sorted by type so a newly created action lands in its
		// place.
		if (resultCode == RESULT_OK && requestCode == 1) {
			Collections.sort(actions, sortByType);
			// Notifies the inner adapter that the section wrapper was built on.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		// Back closes an open drawer first and only leaves the screen when the drawer is already
		// closed.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		FloatingActionButton fab = findViewById(R.id.fab);

		fab.setOnClickListener(new HomeAdButtonListener(this));
		DrawerLayout drawer = findViewById(R.id.drawer_layout);

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		emptyText = findViewById(R.id.tv_info_no_gesture);

		actions = ActionStore.getInstance().getActions();
		// A null list means the store has not been loaded, so the splash screen is shown instead
		// and this activity closes.
		if (actions == null) {
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		} else {
			// Collections.sort is stable, so sorting by id and then by type leaves actions with
			// equal type in id order.
			Collections.sort(actions, sortById);
			Collections.sort(actions, sortByType);

			for (int i = 0; i < actions.size(); i++) {
				Log.i("TAG", actions.get(i).name + " " + actions.get(i).description + " " + actions.get(i).value);
			}

			adapter = new ActionAdapter(this, actions);

			// Wraps the action adapter so section header rows, using R.layout.section, appear
			// around its items.
			SectionAdapter sectionAdapter = new SectionAdapter(HomeActivity.this, R.layout.section,
					R.id.section_text, adapter);

			recyclerView = findViewById(R.id.rv_app);
			recyclerView.setHasFixedSize(true);
			RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(mLayoutManager);
			recyclerView.setAdapter(sectionAdapter);

			ThumbnailLoadTask thumbnailLoadTask = new ThumbnailLoadTask(this);
			// Passes an empty argument array, since the task takes no inputs.
			thumbnailLoadTask.execute(new Void[0]);

			AppPreferences preferences = AppPreferences.getInstance(this);

			// The floating service starts when it is enabled or when the panel open type is
			// anything other than 0.
			if (preferences.isEnableService() || preferences.getTypeOpenPanel() != 0) {
				Intent serviceFVVirtual = new Intent(this, FloatingViewVirtualService.class);
				startService(serviceFVVirtual);
			}

			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("BANNER_AD_UNIT_ID");

			// Emulator test devices are marked in the request.
			AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			adView.loadAd(adRequest);
			adView.setAdListener(new HomeAdLoadListener(this));

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("INTERSTITIAL_AD_UNIT_ID");
			interstitialAd.setAdListener(new HomeAdCloseListener(this));

			// Loads the interstitial ahead of time so it can be ready when settings is chosen from
			// the drawer.
			loadInterstitialAd();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		deleteItem = menu.findItem(R.id.action_delete);
		// Hidden at first; updateDeleteMenu shows it once an action is selected.
		deleteItem.setVisible(false);
		return true;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.nav_setting) {
			// screenAfterAd is set before either branch, so it already names settings whether the
			// ad is shown or settings opens at once.
			screenAfterAd = 1;
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				openSettings();
			}
		} else if (id == R.id.nav_more) {

		} else if (id == R.id.nav_about) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.about_us));
			builder.setMessage(getString(R.string.about_us_desc));
			builder.setPositiveButton(R.string.ok, null);
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int resId = item.getItemId();
		boolean bRes;

		// The toolbar settings item opens settings directly, without the interstitial.
		if (resId == R.id.action_settings) {
			final Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			bRes = true;
		} else {
			if (resId == R.id.action_delete) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.delete_gesture));
				builder.setMessage(getString(R.string.delete_gesture_desc));
				builder.setPositiveButton(R.string.ok, new DeleteSelectedListener(this));

				builder.setNegativeButton(R.string.cancel, null);
				AlertDialog dialog = builder.create();
				dialog.show();
			} else if (resId == R.id.action_delete_all) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.delete_all_gesture));
				builder.setMessage(getString(R.string.delete_all_gesture_desc));
				builder.setPositiveButton(R.string.ok, new ClearAllGesturesListener(this));

				builder.setNegativeButton(R.string.cancel, null);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			// The delete and delete-all items still pass to super after showing their confirmation
			// dialogs.
			bRes = super.onOptionsItemSelected(item);
		}

		return bRes;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Checked again on every resume, so a list that was never loaded sends the user back to
		// the splash screen.
		if (actions == null) {
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		} else {
			// The "no gesture" text shows only while the list is empty.
			if (emptyText != null)
				emptyText.setVisibility(actions.size() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Field initializers run when the activity is constructed, so both comparators exist before
	 * onCreate uses them.
	 */
	private final Comparator<Action> sortByType = new ActionTypeComparator(this);
	private final Comparator<Action> sortById = new ActionIdComparator(this);
}
