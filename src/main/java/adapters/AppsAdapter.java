package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selreno.mlauncher.R;
import com.selreno.mlauncher.meusapps.banco.AppActionHelper;

import java.util.List;

import appgrid.AppInfoListener;
import core.AppItem;
import listeners.CollapseListener;

/**
 * The app row of the home screen. It keeps the list it is given, so the caller changes that list
 * in place and calls notifyDataSetChanged.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {

    private final List<AppItem> items;
    private final Context context;
    private final CollapseListener collapseListener;
    private final AppInfoListener infoListener;

    public AppsAdapter(List<AppItem> items, Context context, CollapseListener collapseListener, AppInfoListener infoListener) {
        this.items = items;
        this.context = context;
        this.collapseListener = collapseListener;
        this.infoListener = infoListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppItem item = items.get(position);

        holder.appName.setText(item.name);

        // Local icon first, then the panel's image, then the not-found icon. A recycled view may
        // still have a Glide load pending, so it is cleared before a local icon is set.
        try {
            if (item.icon != null) {
                Glide.with(context).clear(holder.appIcon);
                holder.appIcon.setImageDrawable(item.icon);
            } else if (item.imgUrl != null && !item.imgUrl.trim().isEmpty()) {
                Glide.with(context)
                        .load(item.imgUrl.trim())
                        .error(R.drawable.icon_appnotfound)
                        .into(holder.appIcon);
            } else {
                Glide.with(context).clear(holder.appIcon);
                holder.appIcon.setImageResource(R.drawable.icon_appnotfound);
            }
        } catch (Throwable ignored) {
            holder.appIcon.setImageResource(R.drawable.icon_appnotfound);
        }

        // Focus on an item of the row collapses the expanded panel.
        holder.containerView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) collapseListener.onCollapse(item, hasFocus);
        });

        // An installed, up-to-date app opens; otherwise its info screen opens, flagged as an
        // update when the app is installed (its version differs).
        holder.containerView.setOnClickListener(v -> {
            if (!AppActionHelper.launch(context, item.packageName, item.version)) {
                infoListener.onOpenAppInfo(item, item.installed);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The views of R.layout.item_app; the other-apps grid uses it too. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View containerView;
        public final ImageView appIcon;
        public final TextView appName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            containerView = itemView.findViewById(R.id.containerView);
            appIcon = itemView.findViewById(R.id.appIcon);
            appName = itemView.findViewById(R.id.appName);
        }
    }
}
