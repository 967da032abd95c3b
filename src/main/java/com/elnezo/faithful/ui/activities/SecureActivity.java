package com.elnezo.faithful.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import d1.x_2;

import e.k_2;

public class SecureActivity extends k_2 {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences(x_2.a(this), MODE_PRIVATE);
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
