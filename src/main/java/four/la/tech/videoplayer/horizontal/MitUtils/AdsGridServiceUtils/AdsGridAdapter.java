/*
 * Fills grid cells with each ad's icon and name. Recycled rows are reused through a ViewHolder
 * kept in the row's tag. Icons are fetched by URL through the shared Volley ImageLoader from
 * AppController.
 */
package four.la.tech.videoplayer.horizontal.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import four.la.tech.videoplayer.horizontal.R;

import java.util.ArrayList;

public class AdsGridAdapter extends ArrayAdapter<AdItem> {
    Context context;
    private int layoutResId;
    ArrayList<AdItem> items = new ArrayList<AdItem>();

    public AdsGridAdapter(Context context, int layoutResourceId, ArrayList<AdItem> items){
        super(context, layoutResourceId, items);
        this.layoutResId=layoutResourceId;
        this.context=context;
        this.items=items;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            // context must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.icon = row.findViewById(R.id.appicon);

            holder.name = row.findViewById(R.id.txt_grid_appname);
            // Marks the name as selected, which a TextView needs before marquee ellipsizing can
            // scroll.
            holder.name.setSelected(true);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Runs for both new and recycled rows, overwriting the icon URL and name left from the
        // row's previous position.
        AdItem item = items.get(position);
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        holder.icon.setImageUrl(item.getIcon(), imageLoader);
        holder.name.setText(item.getName());

        return row;
    }

    /**
     * Caches the two child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        NetworkImageView icon;
        TextView name;

    }
}
