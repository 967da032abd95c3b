/*
 * Routes each launch: with no app_password stored in the package-named preferences file it opens
 * MainActivity, otherwise it opens LockActivity with MainActivity as the return class. It finishes
 * itself in both cases, so it never stays on the back stack.
 */
package com.elnezo.faithful.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SecureActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        String savedPassword = prefs.getString("app_password", null);

        if (savedPassword == null) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
        }
        else {
            Intent lockIntent = new Intent(this, LockActivity.class);
            lockIntent.putExtra("extra_return_class", MainActivity.class.getName());
            startActivity(lockIntent);
        }

        finish();
    }
}
