/*
 * Reads the stored results once for each application object into an in-memory list. Each change
 * rewrites the whole JSON array from that list. A CompletedTest edited in place reaches the
 * preferences only after a later call that saves.
 */
package lib.common.battery.core.history;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The finished test steps, newest last, kept as JSON in the preferences file "COMPLETED_TESTS".
 * getTests returns the live list that add, update and remove write back.
 */
public class CompletedTestsStore {

    private static CompletedTestsStore instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final List<CompletedTest> tests = new ArrayList<>();

    private CompletedTestsStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("COMPLETED_TESTS", Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(preferences.getString("tests", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject stored = array.getJSONObject(i);
                tests.add(new CompletedTest(stored.getInt("type"), (float) stored.getDouble("result"), stored.getLong("duration"),
                        stored.getLong("timestamp"), stored.getBoolean("uploaded"), stored.getInt("debug")));
            }
        } catch (JSONException e) {
            // One malformed entry or missing key drops every entry read so far, so the store
            // starts empty rather than half loaded, and the next save overwrites the bad data.
            tests.clear();
        }
    }

    /**
     * A different application object gives a new store, reloaded from the preferences; any context
     * type may be passed because the application context is compared.
     */
    public static synchronized CompletedTestsStore getInstance(Context context) {
        // One store per application object.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CompletedTestsStore(context.getApplicationContext());
        }
        return instance;
    }

    public List<CompletedTest> getTests() {
        return tests;
    }

    public void add(CompletedTest test) {
        tests.add(test);
        save();
    }

    /** Writes the test's changed fields (the uploaded flag). */
    public void update(CompletedTest test) {
        // The argument is not used: save writes every entry of the list, so the changed test must
        // be the very object the list holds.
        save();
    }

    public void remove(CompletedTest test) {
        // CompletedTest does not override equals, so only the same object is removed; an absent
        // one leaves the list as it was but is still saved.
        tests.remove(test);
        save();
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (CompletedTest test : tests) {
                // JSONObject.put throws for a NaN or infinite result, which is rethrown below, so
                // nothing is written for any entry.
                array.put(new JSONObject().put("type", test.testType).put("result", test.result)
                        .put("duration", test.duration).put("timestamp", test.timestamp)
                        .put("uploaded", test.uploaded).put("debug", test.debug));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // apply writes in the background; the list already holds the change when this returns.
        preferences.edit().putString("tests", array.toString()).apply();
    }
}
