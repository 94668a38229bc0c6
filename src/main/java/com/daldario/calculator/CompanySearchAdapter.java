/*
 * Shows company search items in an ArrayAdapter-backed widget, drawing one custom row with name
 * and symbol for both the selected view and each drop-down entry.
 */
package com.daldario.calculator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class CompanySearchAdapter extends ArrayAdapter<CompanySearchItem> {

    public CompanySearchAdapter(Context context, int resource, List<CompanySearchItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    private View bindView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates only otherwise; attachToRoot
        // false leaves adding the row to the parent.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.company_custom_row, parent, false);
        }

        TextView companyName = convertView.findViewById(R.id.text_company_name);
        TextView companySymbol = convertView.findViewById(R.id.text_company_symbol);

        CompanySearchItem item = getItem(position);
        // A null item leaves the row's texts as they were.
        if(item != null) {
            companyName.setText(item.getName());
            companySymbol.setText(item.getSymbol());
        }

        return convertView;
    }
}
