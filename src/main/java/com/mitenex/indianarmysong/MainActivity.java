/*
 * Main screen: on creation it loads a banner ad, may show a rating prompt, starts the network
 * fetch of the video list and sets the action bar title with a font from assets. When the fetch
 * answers, the list is handed to Adapter for the RecyclerView and, on a background thread, written
 * to the local database. The search box in the options menu filters that adapter as the text
 * changes, and the back key needs two presses within three seconds to leave the app.
 */
package com.mitenex.indianarmysong;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mitenex.indianarmysong.Adapters.Adapter;
import com.mitenex.indianarmysong.Db.Database.AppDb;
import com.mitenex.indianarmysong.Db.Entity.LosVideos;
import com.mitenex.indianarmysong.Lyrics.Lyrics;
import com.mitenex.indianarmysong.Services.Interface;
import com.kobakei.ratethisapp.RateThisApp;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends AppCompatActivity {
    Adapter adaptador;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    LinearLayoutManager linearManager;
    private ProgressDialog miDialogo;
    /**
     * True for three seconds after a first back press; a second press in that window exits.
     */
    boolean presion;
    /**
     * Last list received from the server; null when the response had no body.
     */
    private List<LosVideos> SetVideos;
    private List<LosVideos> losVideosList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        AdView mAdView = findViewById(R.id.banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        RateThisApp.onCreate(this);
        RateThisApp.showRateDialogIfNeeded(this);
        // The fetch is asynchronous and its callbacks arrive on the main thread, so the action bar
        // setup below completes before any response; the adapter exists only after onResponse.
        ObtenerInfo();
        ActionBar actionBar =
                getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        SpannableString spannableString =
                new SpannableString(
                        getResources().getString(R.string.app_name));
        // The span covers the whole title, from 0 to its length; INCLUSIVE_EXCLUSIVE also covers
        // text later inserted at the start.
        spannableString.setSpan(
                new Lyrics("",
                        Typeface.createFromAsset(getAssets(),
                                getResources().getString(R.string.regular))),
                0,
                spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(spannableString);


    }


    @Override
    public void onBackPressed() {
        // Trace: a press at 0 s shows the toast and sets presion; a press at 2 s goes home and
        // ends the process; a press at 4 s finds presion reset and shows the toast again.
        if (presion) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            this.finish();
            // System.exit ends the whole process after finishing, not just this activity.
            System.exit(0);
        } else {
            Toast.makeText(MainActivity.this, "Presiona nuevamente para salir.",
                    Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    presion = false;
                }
            }, 3000);
            // Set after posting the reset, but both run on the main thread, so the reset cannot
            // run before this assignment.
            presion = true;
        }
    }

    public void ObtenerInfo() {
        String baseUrl = getResources().getString(R.string.principal);//link
        // The dialog cannot be cancelled, so the screen stays blocked until onResponse or
        // onFailure hides it.
        miDialogo = new ProgressDialog(this);
        miDialogo.setCancelable(false);
        miDialogo.setMessage("Espere...cargando canciones.");
        miDialogo.show();
        // Retrofit requires the base URL resource to end with a slash, or build throws; Gson turns
        // the JSON reply into the LosVideos list.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface apiservice = retrofit.create(Interface.class);
        Call<List<LosVideos>> repos = apiservice.getContenido();

        // enqueue runs the call off the main thread and, on Android, delivers both callbacks on
        // the main thread, which is why they touch views directly.
        repos.enqueue(new Callback<List<LosVideos>>() {
            @Override
            public void onResponse(Call<List<LosVideos>> call, Response<List<LosVideos>> response) {

                // body is null for a non-success status; then nothing is stored and the adapter is
                // built on null, which its getItemCount reports as zero rows.
                SetVideos = response.body();
                // The database insert runs on a background thread, separate from the list display
                // set up below, and only when there is a list to store.
                if (SetVideos != null) {
                    new EscribirDatosTask().execute(SetVideos);
                }
                linearManager
                        = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(linearManager);
                // A new adapter is built on every response; the search listener reads the
                // adaptador field, so it filters the latest one.
                adaptador = new Adapter(SetVideos, getApplicationContext());
                recyclerView.setAdapter(adaptador);
                recyclerView.setHasFixedSize(true);
                miDialogo.hide();

            }

            @Override
            public void onFailure(Call<List<LosVideos>> call, Throwable t) {
                // On failure no adapter is set, so the list stays empty and typing in search does
                // nothing.
                miDialogo.hide();

                Toast.makeText(getApplicationContext(), "Conectate a Internet", Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true below makes the inflated menu, with its search action view, appear.
        getMenuInflater().inflate(R.menu.buscando, menu);
        final MenuItem buscador = menu.findItem(R.id.busqueda);
        final SearchView searchView= (SearchView) MenuItemCompat.getActionView(buscador);
        search(searchView);
        return true;
    }

    private void search(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; results
                // already follow each text change.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
              // Each keystroke re-filters the full list; an empty query restores it. Before the
              // first response, or after a failed request, there is no adapter to filter.
              if (adaptador != null) {
                  adaptador.getFilter().filter(newText);
              }
                return true;
            }
        });
    }

    /**
     * Writes one fetched list to the local database off the main thread; only the first argument
     * is used.
     */
    private class EscribirDatosTask extends AsyncTask<List<LosVideos>, Void, Void> {

        @Override
        protected Void doInBackground(List<LosVideos>... lists) {
            AppDb db = AppDb.getAppDb(MainActivity.this.getApplicationContext());
            // With the IGNORE conflict strategy, rows whose keys are already stored, such as ones
            // fetched again on a later launch, are skipped rather than duplicated.
            db.losVideoDAO().InsertVideo(lists[0]);
            return null;
        }
    }
}
