/*
 * Shows a grid of images read from the app's assets and returns the one the user taps. onCreate
 * reads the folder number, image count and file extension from the launching intent and hands them
 * to PictureAdapter. The adapter builds each cell's asset path from folder, position and
 * extension. Tapping a cell puts that same relative path under "imgPath" in a RESULT_OK intent and
 * finishes, so the caller must start this activity for a result to receive it.
 */
package com.altelor.photoframes.lighthouse;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

public class ChooseBackgroundsActivity  extends AppCompatActivity {
    /**
     * Read by both getView and the click handler; if the "ext" extra is missing it stays null, and
     * string concatenation then writes the text null into every path.
     */
    String extension;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_smiley);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        getSupportActionBar().setHomeButtonEnabled(true);

        // Defaults apply when the caller leaves out an extra: folder 1 and ten cells, so asset
        // names 0 through 9 are expected in that folder.
        int folder = getIntent().getIntExtra("pos",1);
        int total = getIntent().getIntExtra("total",10);
        extension = getIntent().getStringExtra("ext");

        LinearLayout layout = (LinearLayout)findViewById(R.id.llAd);
        // Depends on MainActivity having set its static adManager before this screen opens.
        MainActivity.adManager.showBanner(layout);

        GridView view = (GridView) findViewById(R.id.gridview);

        adapter = new PictureAdapter(this, total,folder);
        view.setAdapter(adapter);
    }
    private PictureAdapter adapter;

    final class PictureAdapter extends BaseAdapter {
        int folder;

        class ViewHolder {

            ImageView picture;
        }

        private LayoutInflater inflater;
        private Context context;
        private int count;

        PictureAdapter(Context c  , int count,int folder) {
            this.context = c;
            inflater = LayoutInflater.from(this.context);
            this.count = count;
            this.folder = folder;
        }

        /**
         * The grid asks for exactly count cells, so positions run from 0 to count minus one and
         * each maps to one asset file.
         */
        public final int getCount() {
            return count;
        }

        public final Object getItem(int position) {
            return count;
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a fresh cell must be inflated and its ImageView cached in
            // the tag; recycled cells reuse that holder and skip the lookup.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.grid_smiley, parent, false);

                holder = new ViewHolder();
                holder.picture = (ImageView) convertView.findViewById(R.id.picture);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            try {
               // The asset path is "<folder>/<position><extension>". For example, 3, 0
               // and ".png" give "3/0.png". A missing asset is only logged, and the cell's image
               // is not updated.
               InputStream stream = getActivity().getAssets().open(folder+"/"+position+extension);
               holder.picture.setImageDrawable(Drawable.createFromStream(stream, null));
               stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A new listener is attached on every bind, so the captured position matches the
            // cell's current position after recycling.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Intent output = new Intent();
                        output.putExtra("imgPath",
                                folder+"/" + position+getActivity().extension);
                        getActivity().setResult(RESULT_OK,output);
                    getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }
    }


    private ChooseBackgroundsActivity getActivity() {
        return this;
    }

}
