/*
 * Lists the registry's labels and opens the main screen for the chosen one, passing its mapped
 * value as the unit extra.
 */
package com.elvarex.ortho.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvarex.ortho.R;

import java.util.ArrayList;

import base.BaseActivity;
import model.LabelRegistry;

/**
 * The screen after login: picks the unit whose records the main screen shows, or opens the OT notes.
 */
public class HomeActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initLayout();

        // Copied into a list so a row position maps back to its label; the order is the registry
        // map's key order.
        final ArrayList<String> labels = new ArrayList<>(LabelRegistry.instance.labels.keySet());
        ListView unitList = findViewById(R.id.unitList);
        unitList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        unitList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("unit", LabelRegistry.instance.labels.get(labels.get(position)));
            startActivity(intent);
        });
        // Opens the OT notes screen, with no unit.
        findViewById(R.id.otNotes).setOnClickListener(v -> startActivity(new Intent(this, OTActivity.class)));
    }
}
