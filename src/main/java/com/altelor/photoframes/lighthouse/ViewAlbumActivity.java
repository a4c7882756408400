/*
 * Lists the regular files of one folder in a grid and acts on a tap according to choice: 1 opens a
 * viewer, any other value returns the tapped path to the caller. The pictures list is shared state
 * that onResume refills and that both the adapter and the click listener index into. A missing
 * "choice" extra defaults to 1.
 */
package com.altelor.photoframes.lighthouse;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the pictures of the "path" folder. With "choice" 1 (the saved pictures) a tap opens the
 * picture in SavePicActivity; with 2, 3 and 4 (overlays, frames, backgrounds) a tap returns its
 * path as "FILE_PATH", and "Get more" opens GetFramesActivity with the same choice.
 */
public class ViewAlbumActivity extends AppCompatActivity {
    private int choice;
    private String folderPath;
    /**
     * Filled only in onResume, which runs after onCreate and before the grid shows anything.
     * Positions from the grid are valid only against the latest refill.
     */
    private final ArrayList<File> pictures = new ArrayList<>();
    private PictureAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_album);
        choice = getIntent().getIntExtra("choice", 1);
        // "path" has no default. When it is absent, folderPath is null and new File(null) in
        // onResume throws NullPointerException.
        folderPath = getIntent().getStringExtra("path");

        GridView grid = (GridView) findViewById(R.id.gridAlbum);
        adapter = new PictureAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pictures.get(position).getAbsolutePath();
                if (choice == 1) {
                    Intent intent = new Intent(ViewAlbumActivity.this, SavePicActivity.class);
                    intent.putExtra("ImagePath", path);
                    startActivity(intent);
                } else {
                    Intent result = new Intent();
                    result.putExtra("FILE_PATH", path);
                    setResult(RESULT_OK, result);
                    // Every choice other than 1, including unknown values, takes this branch. The
                    // album closes so the caller receives FILE_PATH with RESULT_OK.
                    finish();
                }
            }
        });

        View getMore = findViewById(R.id.btnGetMore);
        // Hidden for choice 1. For other choices GetFramesActivity gets the same choice, which
        // FrameInfo uses to pick the folder.
        getMore.setVisibility(choice == 1 ? View.GONE : View.VISIBLE);
        getMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewAlbumActivity.this, GetFramesActivity.class);
                intent.putExtra("choice", choice);
                startActivity(intent);
            }
        });
    }

    /**
     * Lists the folder again, so pictures downloaded in GetFramesActivity show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pictures.clear();
        // listFiles returns null when the path is not a readable directory. The list then stays
        // empty and txtEmpty is shown.
        File[] files = new File(folderPath).listFiles();
        if (files != null) {
            // Files sort by pathname, character by character, so "a10.png" comes before "a2.png".
            // isFile then skips subfolders.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    pictures.add(file);
                }
            }
        }
        findViewById(R.id.txtEmpty).setVisibility(pictures.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    final class PictureAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        PictureAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public final int getCount() {
            return pictures.size();
        }

        public final Object getItem(int position) {
            return pictures.get(position);
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grid_smiley, parent, false);
            }
            // Thumbnails are decoded at a quarter of each side to keep the grid light.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With a sample size of 4, a 1600x1200 file decodes as 400x300, which is one sixteenth
            // of the pixels.
            options.inSampleSize = 4;
            ((ImageView) convertView.findViewById(R.id.picture)).setImageBitmap(
                    BitmapFactory.decodeFile(pictures.get(position).getAbsolutePath(), options));
            return convertView;
        }
    }
}
