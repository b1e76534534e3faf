/*
 * Feeds Country entries to a Spinner. The closed view and every dropdown row are built from
 * spinner_item and show the country's name. Position 0 gets its own text colour and is reported as
 * disabled, while every other position uses the gray input colour.
 */
package app.catalog.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.Country;

import java.util.List;

import tv.galvetia.android.telemuslim.R;

/**
 * Custom ArrayAdapter class for the country Spinner
 *
 */
public class SpinnerAdapter extends ArrayAdapter<Country> {

    public SpinnerAdapter(Context context, List<Country> countries) {
        // Both view methods below inflate spinner_item themselves, so the layout given here
        // matters only to superclass code paths that are not overridden.
        super(context, R.layout.spinner_item, countries);
    }

    // By using this method the first item of the spinner adapter is disabled
    // So the first item works as a hint and can't be clicked
    @Override
    public boolean isEnabled(int position) {
        if (position == 0) {
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // A new row is inflated on every call; convertView is not reused.
        View row = inflater.inflate(R.layout.spinner_item, parent, false);

        TextView textView = (TextView) row.findViewById(R.id.title_tv);

        int textColor;

        // The same colour rule as getView, so the first entry looks the same in the dropdown and
        // in the closed spinner.
        if (position == 0) {
            textColor = ContextCompat.getColor(getContext(), R.color.app_detail_text_color);
        }
        else {
            textColor = ContextCompat.getColor(getContext(), R.color.app_input_gray);
        }

        textView.setTextColor(textColor);

        // The entry comes from the list given to the constructor. A null entry there would throw
        // when its name is read.
        Country province = getItem(position);
        textView.setText(province.name);

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Builds the closed spinner's view the same way as a dropdown row.
        View row = inflater.inflate(R.layout.spinner_item, parent, false);

        TextView textView = (TextView) row.findViewById(R.id.title_tv);

        int textColor;

        if (position == 0) {
            textColor = ContextCompat.getColor(getContext(), R.color.app_detail_text_color);
        }
        else {
            textColor = ContextCompat.getColor(getContext(), R.color.app_input_gray);
        }

        textView.setTextColor(textColor);

        // Reads the name straight from the Country at this position, so the closed view always
        // shows the current selection's name.
        Country province = getItem(position);
        textView.setText(province.name);

        return row;
    }
}
