package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daltedex.smartdialer.widget.TDialog;

/**
 * The list of a list cell's entries, the current one checked; choosing one closes it.
 */
public class SettingsListDialog extends TDialog {

    public interface OnEntryChosenListener {
        void onEntryChosen(int index);
    }

    public SettingsListDialog(Context context, String title, CharSequence[] entries, int checked,
                              final OnEntryChosenListener listener) {
        super(context, 0);
        setTitle(title);
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, entries));
        list.setItemChecked(checked, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                listener.onEntryChosen(position);
            }
        });
        setContentView(list);
    }
}
