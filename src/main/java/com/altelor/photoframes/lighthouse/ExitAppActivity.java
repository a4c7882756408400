/*
 * Shows an exit screen with two lists of other apps taken from MainActivity.appList and two
 * buttons that finish with RESULT_OK and a code extra: "11" for exit and "12" for back. Entries 0
 * to 2 fill the first list and the rest fill the second; each entry is copied into a new AppItem
 * and shown through StyleListAdapter. The system back key returns the same "12" result as the back
 * button.
 */
package com.altelor.photoframes.lighthouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;

import adapters.StyleListAdapter;

public class ExitAppActivity extends AppCompatActivity
{
    private ExpandableHeightListView listView;
    private StyleListAdapter adapter;
    private ArrayList<AppItem> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.activity_exit);

            final ExitAppActivity activity = this;

            findViewById(R.id.imgExit).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Both buttons report RESULT_OK; only the code string tells exit ("11") from
                    // back ("12").
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("code", "11");
                    setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();
                }
            });

            findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("code", "12"); // Back
                    setResult(Activity.RESULT_OK, returnIntent);
                    activity.finish();
                }
            });


        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Entries 0 to 2 of appList, as many as there are, fill the first list.
        if (MainActivity.appList != null)
        {
            try
            {
                listView = (ExpandableHeightListView) findViewById(R.id.haircut_list);
                apps = new ArrayList<>();


                // The size check stops the loop early when appList has fewer than three entries.
                for (int i = 0; i < 3 && i < MainActivity.appList.size(); i++)
                {
                    // Copies name, icon and link into a new item instead of adding the appList
                    // entry itself.
                    AppItem app = new AppItem();
                    app.name = MainActivity.appList.get(i).name;
                    app.icon = MainActivity.appList.get(i).icon;
                    app.link = MainActivity.appList.get(i).link;
                    apps.add(app);
                }

                adapter = new StyleListAdapter(ExitAppActivity.this, apps);
                listView.setAdapter(adapter);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (MainActivity.appList != null)
        {
            try
            {
                // The same fields are reused for the second list; the first list keeps the adapter
                // already set on it.
                listView = (ExpandableHeightListView) findViewById(R.id.hairstyling_list);
                apps = new ArrayList<>();

                // Starts at index 3, so with three or fewer entries the second list gets an empty
                // adapter.
                for (int i = 3; i < MainActivity.appList.size(); i++)
                {
                    AppItem app = new AppItem();
                    app.name = MainActivity.appList.get(i).name;
                    app.icon = MainActivity.appList.get(i).icon;
                    app.link = MainActivity.appList.get(i).link;
                    apps.add(app);
                }
                adapter = new StyleListAdapter(ExitAppActivity.this, apps);
                listView.setAdapter(adapter);

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        try
        {
            // Reports the same "12" code as the back button, so the caller sees no difference
            // between the two.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("code", "12");
            setResult(Activity.RESULT_OK, returnIntent);
            ExitAppActivity.this.finish();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
