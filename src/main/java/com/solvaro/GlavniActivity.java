/*
 * Builds the station list screen in code from the tstations table, keeping ids, names and streams
 * in three parallel lists indexed by row position. A tap copies that row's three values into
 * CurrentStation before starting playback through ServisPlayer, so code that later reads
 * CurrentStation sees the same station the player was given.
 */
package com.solvaro;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvaro.ostalo.ServisPlayer;

import app.radio.helpers.CurrentStation;

import radio.player.data.AppDatabaseHelper;

import java.util.ArrayList;

/** The main screen: the imported stations; a tap plays one. */
public final class GlavniActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> streams = new ArrayList<>();
        // try-with-resources closes the cursor even if reading fails; rows come in whatever order
        // the database returns, since the query has no ORDER BY.
        try (Cursor cursor = AppDatabaseHelper.getDatabase().getReadableDatabase()
                .rawQuery("SELECT stationid, name, streampath FROM tstations", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
                names.add(cursor.getString(1));
                streams.add(cursor.getString(2));
            }
        }
        ListView stations = new ListView(this);
        stations.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // position indexes all three lists, which stay aligned because every row is added to each
        // of them in the same loop pass.
        stations.setOnItemClickListener((parent, view, position, id) -> {
            CurrentStation.id = ids.get(position);
            CurrentStation.name = names.get(position);
            CurrentStation.stream = streams.get(position);
            ServisPlayer.Companion.startRadio(this, CurrentStation.name, CurrentStation.stream);
        });
        setContentView(stations);
    }
}
