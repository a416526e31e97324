/*
 * Lists help items from HelpItemList.loadItems() in a RecyclerView and opens the detail of the
 * item the user taps. Two-pane mode is decided once in onCreate by whether the layout contains
 * item_detail_container. In that mode a tap swaps an ItemDetailFragment into the container;
 * otherwise it starts HelpDetailActivity. The adapter is an inner class so its click handler can
 * read twoPane and reach the fragment manager.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysario.www.portableultrasoundimagingsystem.help.HelpItemList;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.List;

/**
 * An activity representing a list of help items.
 */
public class ItemListActivity extends BaseActivity {

    /**
     * Whether or not the activity is in two-pane mode.
     */
    private boolean twoPane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        showBackButton();
        setActionBarTitle(getResources().getString(R.string.title_item_list));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // Only a layout that holds the detail container turns on two-pane mode; otherwise twoPane
        // stays false.
        if (findViewById(R.id.item_detail_container) != null) {
            twoPane = true;
        }

        View recyclerView = findViewById(R.id.item_list);
        assert recyclerView != null;
        setupRecyclerView((RecyclerView) recyclerView);
    }

    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        // The adapter keeps the list passed here as its data, and the list's size is the row
        // count.
        recyclerView.setAdapter(new SimpleItemRecyclerViewAdapter(HelpItemList.loadItems()));
    }

    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private final List<HelpItemList.HelpItem> items;

        public SimpleItemRecyclerViewAdapter(List<HelpItemList.HelpItem> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The click listener is replaced on every bind, so a recycled holder always acts on
            // the item and position it shows now.
            holder.item = items.get(position);
            holder.idText.setText(items.get(position).key);
            holder.contentText.setText(items.get(position).title);

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (twoPane) {
                        // The fragment receives the item's key string under "item_id".
                        Bundle arguments = new Bundle();
                        arguments.putString("item_id", holder.item.key);
                        ItemDetailFragment fragment = new ItemDetailFragment();
                        fragment.setArguments(arguments);
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.item_detail_container, fragment)
                                .commit();
                    } else {
                        Context context = v.getContext();
                        Intent intent = new Intent(context, HelpDetailActivity.class);
                        // The activity receives the list position as an int under "item_id",
                        // rather than the key.
                        intent.putExtra("item_id", position);

                        context.startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View view;
            public final TextView idText;
            public final TextView contentText;
            public HelpItemList.HelpItem item;

            /**
             * Looks up the two text views once per holder, so binding does not search the view
             * tree again.
             */
            public ViewHolder(View view) {
                super(view);
                this.view = view;
                idText = (TextView) view.findViewById(R.id.id);
                contentText = (TextView) view.findViewById(R.id.content);
            }

            @Override
            public String toString() {
                // Adds the row's content text to the default holder description.
                return super.toString() + " '" + contentText.getText() + "'";
            }
        }
    }
}
