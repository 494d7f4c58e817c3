/*
 * Turns a JSON array of banner objects into BannerItem records and shows each one in a
 * RecyclerView as a full-size, center-cropped ImageView. setBanners replaces the data and
 * refreshes every row. Binding loads only imageUrl through ImageCache, with a default merchant
 * drawable as the placeholder. Title and link are parsed and stored on each item but are not used
 * when binding.
 */
package com.quarezo.life.merchant.widget;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.util.ImageCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Banner适配器
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerHolder> {

    private final List<BannerItem> banners = new ArrayList<>();

    public void setBanners(JSONArray jsonArray) {
        // The list is always emptied first, so a null array leaves the adapter with no banners.
        banners.clear();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // getJSONObject throws for an entry that is not an object, and that entry is
                    // then skipped. For example, [obj, "x", obj] gives 2 banners, and later items
                    // move up one position.
                    JSONObject item = jsonArray.getJSONObject(i);
                    BannerItem b = new BannerItem();
                    // A missing key becomes "" instead of null.
                    b.title = item.optString("title", "");
                    b.imageUrl = item.optString("image", "");
                    b.link = item.optString("link", "");
                    banners.add(b);
                } catch (Exception ignored) {
                }
            }
        }
        // A full refresh is used because the whole list may have changed.
        notifyDataSetChanged();
    }

    public int getBannerCount() {
        return banners.size();
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 动态创建铺满的ImageView
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT in both directions makes each image fill the page it sits in.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerHolder(imageView);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        BannerItem item = banners.get(position);
        // 使用 ImageCache 加载图片
        ImageCache.getInstance().displayImage(
                item.imageUrl, holder.imageView, R.drawable.ic_merchant_default);
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        BannerHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    public static class BannerItem {
        public String title;
        public String imageUrl;
        public String link;
    }
}
