// Stand-in for the RateThisApp library, which no registry serves: counts launches and, from the
// third on, asks once to rate the app on its store page until the question is answered.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {
    private static final int LAUNCHES_BEFORE_PROMPT = 3;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("rate_this_app", Context.MODE_PRIVATE);
    }

    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1).apply();
    }

    public static void showRateDialogIfNeeded(final Context context) {
        final SharedPreferences prefs = prefs(context);
        // The stub decides on the launch count alone, with a fixed threshold of 3; RateThisApp
        // also waits a number of days after install before asking.
        if (prefs.getBoolean("answered", false) || prefs.getInt("launches", 0) < LAUNCHES_BEFORE_PROMPT) {
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit().putBoolean("answered", true).apply();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                }
            }
        };
        new AlertDialog.Builder(context)
                .setMessage("¿Te gusta la aplicación? Califícala en la tienda.")
                .setPositiveButton("Calificar", answer)
                .setNegativeButton("No, gracias", answer)
                .show();
    }
}
