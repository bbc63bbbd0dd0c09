/*
 * Feeds a RecyclerView with video rows: each bind builds a thumbnail URL from the row's link,
 * loads it with Glide and sets the title, and each row click opens the Details screen with the
 * video id and title. A click counter shared by every row decides when an interstitial ad sits
 * between the click and that screen. Two list references are kept: listica is what is shown and
 * counted, listica2 is the source the Filter searches, and publishResults swaps listica and then
 * refreshes the view.
 */
package com.mitenex.indianarmysong.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mitenex.indianarmysong.Db.Entity.LosVideos;
import com.mitenex.indianarmysong.R;
import com.mitenex.indianarmysong.Views.Details;

import java.util.ArrayList;
import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.ContentViewHolder> implements Filterable {
    /**
     * Rows currently shown; getItemCount and onBindViewHolder read it, and the filter replaces it.
     */
    List<LosVideos> listica;
    /**
     * Source list for filtering; set once in the constructor and never replaced in this class.
     */
    List<LosVideos> listica2;
    String img;
    String idVideo;
    /**
     * Counts clicks across all rows of this adapter, not per row; the click handler uses its value
     * to pick the path to Details.
     */
    int contador = 0;
    String link_img_2 = "/hqdefault.jpg?sqp=-oaymwEZCPYBEIoBSFXyq4qpAwsIARUAAIhCGAFwAQ==&rs=AOn4CLA2vbUyXW7vPkEsPJtgrX-CIorZ6w";
    /**
     * Latest interstitial; each click replaces it with a new one, and displayInterstitial shows
     * whichever was created last.
     */
    InterstitialAd Inter;
    private Context c;


    public Adapter(List<LosVideos> listica, Context c) {
        this.listica = listica;
        // Both fields start as the same list object, so until a filter publishes a new list, the
        // shown rows and the source rows are identical.
        this.listica2 = listica;

        this.c = c;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    public void onBindViewHolder(ContentViewHolder holder, int position) {
        final String title = listica.get(position).getTitulo();
        // characters 9..19 of the stored link are the video id
        idVideo = listica.get(position).getLink().substring(9, 20);
        // The thumbnail URL is the string-resource prefix, then the 11-character id, then the
        // fixed suffix in link_img_2.
        final String yt = c.getApplicationContext().getString(R.string.link_unito);
        img = yt + idVideo + link_img_2;
        // The id is copied into a final local because the idVideo field is overwritten by every
        // later bind. The click must open this row's video.
        final String enlace = idVideo;
        holder.titulo.setText(title);

        // Glide crops the image to the view's bounds and caches both the source and the resized
        // image on disk, so a row scrolled back into view need not refetch.
        Glide
                .with(c)
                .load(img)
                .centerCrop()
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imgfull);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh ad is requested on every click, whichever branch runs below; only the
                // even-count branch waits on it.
                Inter = new InterstitialAd(c);
                AdRequest adRequest = new AdRequest.Builder().build();
                Inter.setAdUnitId(c.getApplicationContext().getString(R.string.inter));
                Inter.loadAd(adRequest);


                Toast.makeText(v.getContext(), c.getResources().getString(R.string.espera_car), Toast.LENGTH_LONG).show();
                Toast.makeText(v.getContext(), title, Toast.LENGTH_LONG).show();
                // Trace: the first click (contador 0) opens Details at once; the second (1) is odd
                // and opens at once; the third (2) waits for the ad, and so on, so every other
                // click after the first goes through an ad.
                if (contador == 0) {
                    Intent intent = new Intent(v.getContext(), Details.class);
                    intent.putExtra("link", enlace);
                    intent.putExtra("titulo", title);
                    v
                            .getContext()
                            .
                                    startActivity(intent);
                } else if (contador % 2 == 0) {


                    // Opening Details is left to the listener: on load the ad is shown and Details
                    // opens when it closes, and on a load failure Details opens directly, so the
                    // user reaches the screen either way.
                    Inter.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            displayInterstitial();

                        }

                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(v.getContext(), Details.class);
                            intent.putExtra("link", enlace);
                            intent.putExtra("titulo", title);
                            v
                                    .getContext()
                                    .
                                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            Intent intent = new Intent(v.getContext(), Details.class);
                            intent.putExtra("link", enlace);
                            intent.putExtra("titulo", title);
                            v
                                    .getContext()
                                    .
                                            startActivity(intent);
                        }
                    });


                } else {
                    Intent intent = new Intent(v.getContext(), Details.class);
                    intent.putExtra("link", enlace);
                    intent.putExtra("titulo", title);
                    v.getContext().startActivity(intent);
                }

                // Incremented after the branch is chosen, so the value tested above is the number
                // of earlier clicks.
                contador++;

            }


        });

    }

    /**
     * Shows the ad only if loading has finished; it is called from onAdLoaded, where loading is
     * complete.
     */
    public void displayInterstitial() {
        if (Inter.isLoaded()) {
            Inter.show();
        }
    }

    @Override
    public int getItemCount() {
        // A null list happens when the activity passes a null response body; the count is then 0,
        // and a toast appears on each call.
        if (listica == null) {
            Toast.makeText(c, "NO HAY PARA FILTRAR", Toast.LENGTH_SHORT).show();
            return 0;
        } else {
            return listica.size();
        }

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Match is a case-insensitive substring test on the title against the full list.
                // An empty keyword restores the full list. This runs on the filter's worker
                // thread, so the shown list is replaced only in publishResults.
                String keyword = charSequence.toString();
                List<LosVideos> resultado;
                if (keyword.isEmpty()) {
                    resultado = listica2;
                } else {
                    List<LosVideos> listFiltered = new ArrayList<>();
                    for (LosVideos row : listica2) {

                        if (row.getTitulo().toLowerCase().contains(keyword.toLowerCase())) {
                            listFiltered.add(row);
                        }
                    }
                    resultado = listFiltered;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultado;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, so the swap and notifyDataSetChanged happen where the
                // RecyclerView may be touched.
                listica = (ArrayList) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Holds the title and thumbnail views of one inflated row; the title typeface is loaded from
     * assets each time a holder is created.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {

        public TextView titulo;
        public TextView autor;
        public TextView letra;
        public ImageView imgfull;


        public ContentViewHolder(LayoutInflater inflater, ViewGroup container) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            super(inflater.inflate(R.layout.list, container, false));
            titulo = itemView.findViewById(R.id.titulo);
            imgfull = itemView.findViewById(R.id.laimg);
            final Typeface regular = Typeface.createFromAsset(itemView.getContext().getAssets(),
                    itemView.getResources().getString(R.string.regular));
            this.titulo.setTypeface(regular);
        }


    }

}
