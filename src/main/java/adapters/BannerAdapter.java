/*
 * Turns a list of URL strings into full-page ImageViews for a pager, one page per entry. Each bind
 * either clears any pending Glide request and shows the local placeholder for the offline entry,
 * or starts a Glide load that falls back to the same placeholder when it fails.
 */
package adapters;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selreno.mlauncher.R;

import java.util.ArrayList;

/**
 * The banner pages of the ViewPager2: one image each, loaded from its URL through Glide. The
 * entry "offline_mode" (no banners stored) shows the local placeholder.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {

    /**
     * Held by reference, so changes the caller makes to this list show up on the next bind or
     * count.
     */
    private final ArrayList<String> urls;

    public BannerAdapter(ArrayList<String> urls) {
        this.urls = urls;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // ViewPager2 requires its pages to fill it both ways.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the whole page and crops the overflow, so banners of any aspect ratio
        // leave no empty bands.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String url = urls.get(position);
        try {
            if ("offline_mode".equals(url)) {
                // A recycled page may still have a URL load pending; clearing it first stops that
                // load from later replacing the placeholder.
                Glide.with(holder.imageView).clear(holder.imageView);
                holder.imageView.setImageResource(R.drawable.banner_offline);
            } else {
                Glide.with(holder.imageView)
                        .load(url)
                        .error(R.drawable.banner_offline)
                        .into(holder.imageView);
            }
        } catch (Throwable ignored) {
            // Any error while starting the load still leaves a visible placeholder rather than an
            // empty or stale page.
            holder.imageView.setImageResource(R.drawable.banner_offline);
        }
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(@NonNull ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
