package com.eltefen.codebhak.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The main dictionary screen, opened by the splash once the databases are installed.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
