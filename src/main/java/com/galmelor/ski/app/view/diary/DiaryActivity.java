/*
 * Shows the user's diaries in a vertical list with dividers, under a toolbar whose up button
 * returns to the parent activity. onCreate first has the injector fill the event bus, session and
 * diaries provider fields. A signed-out user then gets a dialog whose OK button finishes the
 * activity. The list starts with an empty DiariesRo so the adapter can count rows at once, and
 * loadDiaries later swaps in the fetched DiariesRo. Long-pressed rows come back through
 * onDiaryClicked, since the activity is the adapter's listener.
 */
package com.galmelor.ski.app.view.diary;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmelor.ski.app.R;
import com.galmelor.ski.app.remote.ro.DiariesRo;
import com.galmelor.ski.app.remote.ro.DiaryRo;

import app.area3.DividerDecoration;
import callback.Callback;
import event.EventBus;
import app.attrs.Injector;
import logging.Logger;
import app.remote2.AuthSession;
import app.remote2.DiariesProvider;
import app.scheduler.MainScheduler;

import java.util.ArrayList;

public class DiaryActivity extends AppCompatActivity implements DiaryAdapter.DiaryClickListener {

	EventBus eventBus;

	AuthSession session;

	DiariesProvider apiService;

	private DiaryAdapter adapter;


	/**
	 * Fetches diaries from the provider; observeOn moves the success callback onto the main
	 * scheduler, where the adapter and RecyclerView are touched.
	 */
	private void loadDiaries() {
		apiService.loadDiaries()
				.observeOn(MainScheduler.getScheduler())
				.subscribe(new Callback<DiariesRo>() {
					@Override
					public void onSuccess(DiariesRo diaries) {
						adapter.setDiaries(diaries);
						// setDiaries does not notify the RecyclerView itself, so this call is what
						// redraws the rows.
						adapter.notifyDataSetChanged();
					}
				});
	}


	private void setupToolbar() {
		// Get the toolbar view inside the activity layout
		Toolbar toolbar = findViewById(R.id.diary_toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar can return null; the toolbar then stays without the up button and
		// title, and only a log line records it.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayUseLogoEnabled(true);
			actionBar.setTitle(R.string.nav_diary);
		} else {
			Logger.info("Null actionbar");
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to come before the session check below, which reads the injected session
		// field.
		Injector.get(this).injectDiaryActivity(this);

		if (!session.isLoggedIn()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			};
			builder.setMessage(getString(R.string.sign_in_first_diary))
					.setPositiveButton(android.R.string.ok, dialogClickListener);
			builder.create();
			// show() does not block, so the layout setup below still runs; finish is called only
			// from the OK button's listener.
			builder.show();
		}

		setContentView(com.galmelor.ski.app.R.layout.diary);
		setupToolbar();

		RecyclerView recyclerView = findViewById(R.id.recyclerView);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerDecoration(this, null, false, false));
		// An empty list gives a row count of zero until loadDiaries delivers data.
		adapter = new DiaryAdapter(new DiariesRo(new ArrayList<>()), this);
		recyclerView.setAdapter(adapter);
		loadDiaries();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_empty, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			// Returning true marks the home press as handled; other items fall through to the
			// default handling.
			NavUtils.navigateUpFromSameTask(this);
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onDiaryClicked(DiaryRo diary) {

	}
}
