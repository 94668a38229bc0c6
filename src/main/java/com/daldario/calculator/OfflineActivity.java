/*
 * Shows an offline notice with a retry text. A tap closes the screen once the device reports a
 * connected or connecting network and otherwise shows a toast; back also closes it.
 */
package com.daldario.calculator;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class OfflineActivity extends AppCompatActivity {
    private static final String TAG = "OfflineActivity";
    private boolean isOnline = false;
    private TextView retryText;

    /**
     * Returns true when the active network is connected or connecting, treating a missing
     * ConnectivityManager as offline, and writes the same result to isOnline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        } else {
            activeNetworkInfo = null;
        }
        isOnline = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Back leaves the offline screen the same way a successful retry does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundle.getString("Offline", "start");
            bundle.getInt("Offline at check for premium", 0);
            bundle.getInt("Offline at get current stock price", 1);
            bundle.getInt("Offline at call", 2);
            bundle.getInt("Offline at get stock price", 3);
            bundle.getInt("Offline at load wishlist", 4);
            bundle.getInt("Offline at get user info", 5);
            bundle.getInt("Offline at company search", 6);
        }
        retryText = findViewById(R.id.txt_retry);
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen started this one; while still offline the
                // screen stays, and the user can retry any number of times.
                if (isNetworkAvailable()) {
                    Log.d(TAG, "onClick: Network is available");
                    finish();
                } else {
                    Toast.makeText(OfflineActivity.this, "It Seems You Are Offline", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
