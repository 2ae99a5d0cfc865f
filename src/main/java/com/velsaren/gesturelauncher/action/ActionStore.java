/*
 * Keeps one shared list of Action objects and maps it to and from a JSON array file. load parses
 * the whole file into a fresh list and then swaps it in, ensureLoaded runs that only while nothing
 * is loaded, and save writes the current list back over the file. getActions, load, ensureLoaded
 * and save are synchronized on the one instance, so a save never runs halfway through a load.
 */
package com.velsaren.gesturelauncher.action;

import com.velsaren.gesturelauncher.AppApplication;
import com.velsaren.gesturelauncher.model.Action;
import com.velsaren.gesturelauncher.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The app's list of actions, kept as JSON in files/actions.json. getActions is null until the
 * store has been loaded; callers change that very list and then call save.
 */
public class ActionStore {
    /**
     * Created when the class loads; every caller shares this one store.
     */
    private static final ActionStore instance = new ActionStore();

    /**
     * load replaces this reference instead of changing the old list, so a list obtained before a
     * reload keeps its old contents.
     */
    private ArrayList<Action> actions;

    public static ActionStore getInstance() {
        return instance;
    }

    /**
     * Built on each call from the application's files directory, so load and save address the same
     * path.
     */
    private static File file() {
        return new File(AppApplication.getInstance().getFilesDir(), "actions.json");
    }

    public synchronized ArrayList<Action> getActions() {
        return actions;
    }

    /**
     * Reads the stored actions. With no file yet, or one that cannot be read, the list is empty.
     */
    public synchronized void load() {
        // Filled apart from actions and assigned only at the end, so actions never holds a partly
        // read file.
        ArrayList<Action> loaded = new ArrayList<>();
        File file = file();
        if (file.exists()) {
            try {
                DataInputStream in = new DataInputStream(new FileInputStream(file));
                // The buffer is sized from the file's length; readFully fills it completely or
                // throws, which lands in the catch below.
                byte[] data = new byte[(int) file.length()];
                in.readFully(data);
                in.close();
                JSONArray array = new JSONArray(new String(data, "UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    // Each element needs all six keys with the right types; one missing or
                    // mistyped key throws JSONException and drops the whole list, not only that
                    // entry.
                    JSONObject object = array.getJSONObject(i);
                    Action action = new Action();
                    action.id = object.getLong("id");
                    action.name = object.getString("name");
                    action.description = object.getString("description");
                    action.value = object.getString("value");
                    action.type = object.getInt("type");
                    JSONArray gestures = object.getJSONArray("gestures");
                    action.gestures = new String[gestures.length()];
                    for (int j = 0; j < gestures.length(); j++) {
                        action.gestures[j] = gestures.getString(j);
                    }
                    loaded.add(action);
                }
            } catch (IOException | JSONException e) {
                Logger.error("ActionStore", "cannot read actions: " + e);
                // Entries read before the bad one are discarded as well, so a failed read ends the
                // same as having no file: an empty list.
                loaded.clear();
            }
        }
        actions = loaded;
    }

    /**
     * Loads only when the store has not been loaded yet.
     */
    public synchronized void ensureLoaded() {
        // After the first load, a later call keeps in-memory edits instead of rereading the file.
        if (actions == null) {
            load();
        }
    }

    /**
     * Writes the whole list; the thumbnail and the selection are not kept.
     */
    public synchronized boolean save() {
        try {
            JSONArray array = new JSONArray();
            // Each action is written under the same six keys load reads, with gestures as a JSON
            // array of strings in order, so a saved file reads back into the same fields.
            for (Action action : actions) {
                JSONArray gestures = new JSONArray();
                for (String gesture : action.gestures) {
                    gestures.put(gesture);
                }
                array.put(new JSONObject()
                        .put("id", action.id)
                        .put("name", action.name)
                        .put("description", action.description)
                        .put("value", action.value)
                        .put("type", action.type)
                        .put("gestures", gestures));
            }
            // Opening the stream truncates the file, so the new array replaces all earlier
            // content.
            OutputStream out = new FileOutputStream(file());
            out.write(array.toString().getBytes("UTF-8"));
            out.close();
            return true;
        } catch (IOException | JSONException e) {
            // false tells the caller the write failed; the in-memory list stays as it was.
            Logger.error("ActionStore", "cannot write actions: " + e);
            return false;
        }
    }
}
