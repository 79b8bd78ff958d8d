package fr.beldelin.wear.watch.frameworkmobile.preset;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the face's built-in presets by name, in the order added. Choosing one stores each of its
 * KEY=value pairs in the face's settings.
 */
public abstract class AbstractPresetFragment extends Fragment {
    private final Map<String, String> mPresets = new LinkedHashMap<>();

    /**
     * Adds each preset with addDefaultPreset.
     */
    protected abstract void fillDefault();

    protected void addDefaultPreset(String name, String preset) {
        mPresets.put(name, preset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPresets.clear();
        fillDefault();
        ArrayList<String> names = new ArrayList<>(mPresets.keySet());
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> applyPreset(mPresets.get(names.get(position))));
        return list;
    }

    /**
     * Splits the preset on ';', then each piece on its first '='. An empty piece, or one with no
     * '=', is skipped.
     */
    public void applyPreset(String preset) {
        SharedPreferences.Editor editor = getActivity()
                .getSharedPreferences(BridgeConfig.PREFERENCES, Context.MODE_PRIVATE).edit();
        for (String piece : preset.split(";")) {
            int equal = piece.indexOf('=');
            if (equal >= 0) {
                editor.putString(piece.substring(0, equal), piece.substring(equal + 1));
            }
        }
        editor.apply();
    }
}
