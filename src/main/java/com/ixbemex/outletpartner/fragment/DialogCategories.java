/*
 * Multi-choice list dialog over a List<Category> the caller owns. setCategories must be called
 * before the view is built, because onCreateView reads the list once. The ArrayAdapter shows each
 * Category by its toString. Every tick is written back to the is_enabled flag of the same object
 * at once. onDismiss then joins the enabled names into the activity's R.id.spnCategory view, but
 * only when that view is a TextView.
 */
package com.ixbemex.outletpartner.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbemex.outletpartner.R;
import com.ixbemex.outletpartner.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an outlet's business categories. Ticking a row sets is_enabled on that Category, the same
 * object the caller holds, so the caller reads the choice from its own list. On closing, the
 * chosen names are written into the caller's category field (R.id.spnCategory) when it has one.
 */
public class DialogCategories extends BaseDialogFragment {
    /**
     * The caller's own list instance, changed in place; there is no separate result to return.
     */
    private List<Category> mCategories;

    public DialogCategories() {
    }

    public static DialogCategories newInstance() {
        return new DialogCategories();
    }

    public void setCategories(List<Category> categories) {
        mCategories = categories;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.fragment_categories, container, false);
        final ListView listView = (ListView) root.findViewById(R.id.list);
        // Without a list an empty one is shown, so the view still builds; onDismiss then skips its
        // work because mCategories stays null.
        final List<Category> categories = mCategories == null ? new ArrayList<Category>() : mCategories;
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, categories));
        // Restores earlier choices: row i is checked exactly when categories.get(i).is_enabled is
        // true. This relies on the adapter rows being in list order.
        for (int i = 0; i < categories.size(); i++) {
            listView.setItemChecked(i, categories.get(i).is_enabled);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In CHOICE_MODE_MULTIPLE the ListView toggles the row before calling this
                // listener, so isItemChecked already gives the new state.
                categories.get(position).is_enabled = listView.isItemChecked(position);
            }
        });
        root.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every kind of closing, including Done, back and a tap outside, so the field is
        // refreshed each time.
        if (getActivity() == null || mCategories == null) return;
        View field = getActivity().findViewById(R.id.spnCategory);
        if (field instanceof TextView) {
            // Example: enabled names Cafe and Bar give "Cafe, Bar". With none enabled the text is
            // "", which clears the field.
            StringBuilder names = new StringBuilder();
            for (Category o : mCategories) {
                if (o.is_enabled) {
                    if (names.length() > 0) names.append(", ");
                    names.append(o.name);
                }
            }
            ((TextView) field).setText(names.toString());
        }
    }
}
