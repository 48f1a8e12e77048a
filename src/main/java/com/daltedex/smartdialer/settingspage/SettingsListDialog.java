/*
 * Builds a single-choice list dialog in two ways: the listener constructor fills it from a list
 * cell's entries without showing it, and show(...) fills it from strings and shows it. Both go
 * through fill, which sets a new list as content, checks one row, and on a tap dismisses the
 * dialog before reporting the row's position.
 */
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

    public interface DialogClickListener {
        void onClick(int which);
    }

    public SettingsListDialog(Context context) {
        super(context, 0);
    }

    public SettingsListDialog(Context context, String title, CharSequence[] entries, int checked,
                              final OnEntryChosenListener listener) {
        this(context);
        // Adapts the entry listener to the click listener; the dialog is filled but not shown, so
        // the caller must still call show().
        fill(title, entries, checked, new DialogClickListener() {
            @Override
            public void onClick(int which) {
                listener.onEntryChosen(which);
            }
        });
    }

    /** Shows the entries, selected checked; summaries, if any, under each entry. */
    public void show(String title, String[] entries, String selected, String[] summaries, DialogClickListener listener) {
        CharSequence[] rows = new CharSequence[entries.length];
        for (int i = 0; i < entries.length; i++) {
            // summaries, when given, must be at least as long as entries. E.g. entries {A, B} with
            // summaries {x, y} give rows "A\nx" and "B\ny".
            rows[i] = summaries == null ? entries[i] : entries[i] + "\n" + summaries[i];
        }
        // The checked row is found among entries, not rows, so summaries do not affect it;
        // selected B above gives 1, a value not in entries gives -1.
        fill(title, rows, java.util.Arrays.asList(entries).indexOf(selected), listener);
        show();
    }

    private void fill(String title, CharSequence[] entries, int checked, final DialogClickListener listener) {
        setTitle(title);
        ListView list = new ListView(getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, entries));
        list.setItemChecked(checked, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                listener.onClick(position);
            }
        });
        setContentView(list);
    }
}
