/*
 * A password gate. Pressing unlock compares the typed text with the "app_password" preference. A
 * mismatch shows an error on the field. A match launches the class named in the incoming intent
 * and then finishes, so pressing back does not return to the lock.
 */
package com.elnezo.faithful.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.elnezo.faithful.R;

import app.ui.main.ThemedActivity;

/** Asks for the app password, then opens the activity named by "extra_return_class". */
public class LockActivity extends ThemedActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);

        TextInputLayout passwordLayout = findViewById(R.id.lock_password_layout);
        TextInputEditText password = findViewById(R.id.lock_password);

        findViewById(R.id.unlock).setOnClickListener(v -> {
            String saved = prefs.preferences.getString("app_password", null);
            // If no password is saved, the lookup gives null, which no typed string equals, so
            // unlock is refused until one is stored.
            if (!password.getText().toString().equals(saved)) {
                passwordLayout.setError(getString(R.string.lock_password_wrong));
                return;
            }
            Intent intent = new Intent();
            intent.setClassName(this, getIntent().getStringExtra("extra_return_class"));
            startActivity(intent);
            finish();
        });
    }
}
