package com.cysario.www.portableultrasoundimagingsystem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysario.www.portableultrasoundimagingsystem.help.HelpItemList;

/**
 * The detail pane of ItemListActivity in two-pane mode: the text of the help item whose key comes
 * as the String argument "item_id".
 */
public class ItemDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_detail, container, false);
        HelpItemList.HelpItem item = HelpItemList.itemsByKey.get(getArguments().getString("item_id"));
        ((TextView) rootView.findViewById(R.id.item_detail)).setText(item.helpText);
        return rootView;
    }
}
