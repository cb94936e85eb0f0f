/*
 * Supplies one row per ResolveInfo in the given list, showing the app's icon, label and package
 * name. A row view is inflated only when none is offered for reuse. Its three views are then
 * looked up once and kept in a Contentview_Activity.ViewHolder, which is stored as the view's tag.
 * A recycled view gets its holder back from that tag and is simply rebound.
 */
package brinoria.ramayanam;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Rows of the share dialog: each app's icon, label and package name.
 */
public class MyAdapter extends BaseAdapter {
    private final Context context;
    private final PackageManager pm;
    /**
     * The list is stored as given; the adapter keeps no copy.
     */
    private final List<ResolveInfo> listApp;

    public MyAdapter(Context context, PackageManager pm, List<ResolveInfo> listApp) {
        this.context = context;
        this.pm = pm;
        this.listApp = listApp;
    }

    @Override
    public int getCount() {
        return listApp.size();
    }

    @Override
    public Object getItem(int position) {
        return listApp.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Contentview_Activity.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_share_app, parent, false);
            holder = new Contentview_Activity.ViewHolder();
            holder.ivLogo = convertView.findViewById(R.id.iv_logo);
            holder.tvAppName = convertView.findViewById(R.id.tv_app_name);
            holder.tvPackageName = convertView.findViewById(R.id.tv_app_package_name);
            convertView.setTag(holder);
        } else {
            // This cast needs every recycled view to have come from this adapter, with its tag set
            // above.
            holder = (Contentview_Activity.ViewHolder) convertView.getTag();
        }
        ResolveInfo info = listApp.get(position);
        // The icon and label are loaded from the PackageManager again on every bind.
        holder.ivLogo.setImageDrawable(info.loadIcon(pm));
        holder.tvAppName.setText(info.loadLabel(pm));
        holder.tvPackageName.setText(info.activityInfo.packageName);
        return convertView;
    }
}
