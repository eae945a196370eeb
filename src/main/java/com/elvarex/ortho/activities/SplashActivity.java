/*
 * Shows the splash layout for three seconds, then opens LoginTabActivity and finishes.
 */
package com.elvarex.ortho.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elvarex.ortho.R;

public class SplashActivity extends Activity{
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashfile);
        new Handler().postDelayed(() -> {
           Intent i=new Intent(SplashActivity.this,LoginTabActivity.class);
           startActivity(i);
           // Finishing removes the splash from the back stack, so Back never returns to it.
           finish();
        },3000);
    }

    }
