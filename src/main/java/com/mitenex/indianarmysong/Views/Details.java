package com.mitenex.indianarmysong.Views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitenex.indianarmysong.R;

/**
 * Shows the chosen song's title and plays its video. Started with the extras "link" (the video
 * id) and "titulo".
 */
public class Details extends AppCompatActivity {
    @BindView(R.id.titulo)
    TextView titulo;
    @BindView(R.id.video)
    WebView video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        ButterKnife.bind(this);
        titulo.setText(getIntent().getStringExtra("titulo"));
        video.getSettings().setJavaScriptEnabled(true);
        video.loadUrl(getString(R.string.link_embed) + getIntent().getStringExtra("link"));
    }
}
