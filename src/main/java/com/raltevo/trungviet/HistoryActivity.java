/*
 * Shows recent translation history, at most 100 entries read from the database singleton, as a
 * list where each row has a delete button. onCreate loads the list once and hands that same
 * ArrayList to an inner adapter, so removing an entry and notifying the adapter updates the
 * screen. The matching database row is deleted separately. The action bar's up button finishes the
 * activity.
 */
package com.raltevo.trungviet;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bktranslator.enlishthai.R;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {

    ArrayList<String> historyItems;
    ListView historyList;
    HistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);
        // getSupportActionBar() is checked once, but each following call fetches it again.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Read only here, newest first, so the list on screen is this snapshot plus the deletions
        // made below.
        historyItems = HistoryDbHelper.getInstance(getApplicationContext()).getRecentWords(100);
        historyList = findViewById(R.id.lv_history);

        //create adapter for listview
        adapter = new HistoryAdapter();
        historyList.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    class HistoryAdapter extends ArrayAdapter<String> {

        public HistoryAdapter() {
            // Passes the activity's own list, so what historyItems holds is what the adapter shows
            // after notifyDataSetChanged.
            super(HistoryActivity.this, R.layout.item_history, historyItems);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                // Rows are recycled: a view is inflated only when no convertView is passed in.
                convertView = getLayoutInflater().inflate(R.layout.item_history, null);
            }

            TextView sourceText = convertView.findViewById(R.id.tv_source);
            TextView desText = convertView.findViewById(R.id.tv_translate);
            ImageButton deleteBtn = convertView.findViewById(R.id.bt_delete);

            final String item = getItem(position);
            //source and translated text are stored joined by "@@"
            String[] arr = item.split("@@");
            // The listener captures this row's position and stored string. The list entry is
            // removed by position, and the database rows by the full stored text.
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    historyItems.remove(position);
                    adapter.notifyDataSetChanged();
                    HistoryDbHelper helper = HistoryDbHelper.getInstance(getApplicationContext());
                    helper.deleteWord(item);
                }
            });

            // An entry split into anything other than two parts, e.g. "hello", leaves both text
            // views unchanged, which on a recycled row means they still show the previous row's
            // text.
            if (arr.length == 2) {
                sourceText.setText(arr[0]);
                desText.setText(arr[1]);
            }
            return convertView;
        }
    }
}
