package menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selreno.mlauncher.R;
import com.selreno.mlauncher.meusapps.banco.AppActionHelper;

import java.util.List;

import adapters.AppsAdapter.ViewHolder;

import core.AppItem;
import focus.ItemFocusListener;

/**
 * The other-apps grid. It keeps the list it is given, so the caller changes that list in place.
 * A click opens the app and records its package in ClickedPackages, so it joins the app row the
 * next time the lists are loaded.
 */
public class OtherAppsAdapter extends RecyclerView.Adapter<ViewHolder> {

    private final List<AppItem> items;
    private final Context context;
    private final ItemFocusListener listener;

    public OtherAppsAdapter(List<AppItem> items, Context context, ItemFocusListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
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
        if (item.icon != null) {
            holder.appIcon.setImageDrawable(item.icon);
        } else {
            holder.appIcon.setImageResource(R.drawable.icon_appnotfound);
        }

        holder.containerView.setOnFocusChangeListener((v, hasFocus) -> listener.onItemFocused(item, hasFocus));

        holder.containerView.setOnClickListener(v -> {
            AppActionHelper.launch(context, item.packageName, null);
            saveClickedPackage(item.packageName);
        });
    }

    /**
     * Appends the package to the comma-separated list in ClickedPackages, unless it is already
     * there.
     */
    private void saveClickedPackage(String pkg) {
        if (pkg == null || pkg.isEmpty()) return;
        SharedPreferences prefs = context.getSharedPreferences("ClickedPackages", Context.MODE_PRIVATE);
        String clicked = prefs.getString("clickedPackages", "");
        if (clicked == null) clicked = "";
        for (String saved : clicked.split(",")) {
            if (pkg.equals(saved.trim())) return;
        }
        String updated = clicked.trim().isEmpty() ? pkg : clicked + "," + pkg;
        prefs.edit().putString("clickedPackages", updated).apply();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
