/*
 * Lists favourite videos in a vertical list, filled by LoadFavouriteTask from the FavouriteDao
 * singleton. Each resume and each swipe-to-refresh shows the progress view and starts a new task
 * with this activity and the DAO. Lifecycle events are reported as metrics events.
 */
package com.RalveRel.videoplayer;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.yandex.metrica.YandexMetrica;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.events.BaseVideoActivity;
import app.media.adapters.FavouriteVideoAdapter;
import app.db.FavouriteDao;
import app.favourite.task.LoadFavouriteTask;

/**
 * Implements BaseVideoActivity so the adapter, which receives this activity twice, can call back
 * into it, and handles swipe refreshes itself.
 */
public class FavouriteVideoAct extends AppCompatActivity
        implements BaseVideoActivity, SwipeRefreshLayout.OnRefreshListener {

    public TextView noVideosMessage;
    public FavouriteDao repository;
    public View progressIndicator;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FavouriteVideoAdapter adapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        YandexMetrica.reportEvent("FavouriteVideoAct_onBackPressed");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_video);
        YandexMetrica.reportEvent("FavouriteVideoAct_onCreate");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);




        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }



        RecyclerView recyclerView = findViewById(R.id.recycle_view_browser_history_list);
        progressIndicator = findViewById(R.id.progress_indicator);
        noVideosMessage = findViewById(R.id.txt_no_videos_found_msg);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The empty-list message text is set once here; the views for progress, message and
        // refresh are kept in fields for the loading task's later use.
        noVideosMessage.setText(R.string.favourite_list_empty);

        // One shared DAO instance is handed to every load task this activity starts.
        repository = FavouriteDao.getInstance();
        adapter = new FavouriteVideoAdapter(this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YandexMetrica.reportEvent("FavouriteVideoAct_onDestroy");
    }


    @Override
    public void onRefresh() {
        // A swipe starts a fresh task; the refresh spinner is already showing, since the layout
        // starts it on swipe.
        progressIndicator.setVisibility(View.VISIBLE);
        new LoadFavouriteTask(this, repository).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up finishes the activity and returns true, consuming the event.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        YandexMetrica.reportEvent("FavouriteVideoAct_onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means favourites changed elsewhere appear on return; the
        // refresh spinner is also started by hand here, as no swipe began it.
        progressIndicator.setVisibility(View.VISIBLE);
        new LoadFavouriteTask(this, repository).execute();

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        YandexMetrica.reportEvent("FavouriteVideoAct_onResume");
    }

}
