// Stand-in for the sahooz country picker's CountryPickerFragment, written from this app's callers.
package com.sahooz.library.countrypicker;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the countries loaded with {@link Country#load} as "name +code"; tapping one
 * reports it to the callback and closes the dialog.
 */
public class CountryPickerFragment extends DialogFragment {

    /** Receives the picked country. */
    private PickCountryCallback mCallback;

    /**
     * A picker that reports the picked country to the callback.
     */
    public static CountryPickerFragment newInstance(PickCountryCallback callback) {
        CountryPickerFragment fragment = new CountryPickerFragment();
        fragment.mCallback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = requireContext();
        final List<Country> countries = new ArrayList<>(Country.getAll());
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        ListView listView = new ListView(context);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return countries.size();
            }

            @Override
            public Country getItem(int position) {
                return countries.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) convertView;
                if (row == null) {
                    row = new TextView(context);
                    row.setPadding(padding, padding, padding, padding);
                    row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                Country country = countries.get(position);
                row.setText(country.name + "  +" + country.code);
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallback != null) {
                    mCallback.onPick(countries.get(position));
                }
                dismiss();
            }
        });
        return listView;
    }
}
