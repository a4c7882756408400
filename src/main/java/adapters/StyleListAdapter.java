/*
 * Adapts a list of AppItem entries into list_row_app rows. Each row gets an icon fetched by URL
 * through ANImageView, with a preview drawable while loading and an error drawable on failure,
 * plus the item's name. The constructor keeps the caller's list itself, so later changes to it
 * show once the host calls notifyDataSetChanged.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altelor.photoframes.lighthouse.AppItem;
import com.altelor.photoframes.lighthouse.R;
import com.androidnetworking.widget.ANImageView;

import java.util.ArrayList;

/**
 * A row per app of the exit screen: its icon loaded from the item's address and its name. A tap
 * opens the app's link.
 */
public class StyleListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AppItem> apps;

    public StyleListAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    public int getCount() {
        return apps.size();
    }

    public Object getItem(int position) {
        return apps.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when none is passed in for reuse. A reused row has its icon,
            // name and click listener overwritten below, so nothing from its previous item
            // remains.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row_app, parent, false);
        }
        final AppItem app = apps.get(position);
        ANImageView icon = (ANImageView) convertView.findViewById(R.id.imgIcon);
        icon.setDefaultImageResId(R.drawable.icon_preview);
        icon.setErrorImageResId(R.drawable.icon_error);
        icon.setImageUrl(app.icon);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(app.name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.link)));
            }
        });
        return convertView;
    }
}
