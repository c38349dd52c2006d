/*
 * Checks that GlavniActivity lists the stations a fresh import writes, and that a tap records the
 * chosen row in CurrentStation and starts ServisPlayer with its stream. importStations runs
 * MainActivity's import first and hands over the Intent it starts.
 */
package com.solvaro;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvaro.ostalo.ServisPlayer;

import app.radio.helpers.CurrentStation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GlavniActivityTest extends StationHarness {
    @Test
    public void listsTheImportedStationsAndATapPlaysOne() throws Exception {
        GlavniActivity activity = open(GlavniActivity.class, importStations(stationsJson()));

        // The list is the content view's first child; any other root view would make this cast
        // throw.
        ListView stations = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, stations.getCount());
        assertEquals("Новини Радио", stations.getItemAtPosition(1));
        shadowOf(stations).performItemClick(1);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServisPlayer.class.getName(), started.getComponent().getClassName());
        // Item 1 is station 102 in stations.json, so the id, the name and the stream all come from
        // that one row.
        assertEquals(102, CurrentStation.id);
        assertEquals("Новини Радио", CurrentStation.name);
        assertEquals(server.url + "/stream/102.mp3", CurrentStation.stream);
        assertEquals(server.url + "/stream/102.mp3", ServisPlayer.Companion.getStreamUrl());
    }
}
