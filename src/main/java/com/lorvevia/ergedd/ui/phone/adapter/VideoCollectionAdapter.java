/*
 * Flattens five sources into one rows list that drives every adapter callback: banners,
 * recommended albums, videos, feed ads and a loading flag. Each setter replaces or appends its
 * source and calls rebuild, which recreates rows and refreshes the whole list. A map of download
 * progress by video id is filled from the local database by flushData and from VideoDownloadEvents
 * by notifyItemDownloadData. Video rows read that map when bound to show 下载, a percentage or 已下载.
 * Taps start a video, play an album, open a banner target, pass to the ad or start a download.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.brironix.ergedd.ui.widget.LandMainAlbumCard;
import com.brironix.ergedd.ui.widget.LandMainVideoCard;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.Banner;
import com.lorvevia.ergedd.data.DownloadRecord;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.event.SkipDownloadPageEvent;
import com.lorvevia.ergedd.event.VideoDownloadEvent;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumFragment;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.TrackUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.VideoDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The "精选" list: banners and recommended albums on top, then the video rows with a feed ad
 * after every sixth, and a loading footer while more are coming.
 */
public class VideoCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_VIDEO = 0;
    /**
     * Banners and feed ads share this type, since both are a full-width image.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_ALBUM = 2;
    private static final int TYPE_LOADING = 3;
    /**
     * One ad after every sixth video, while ads remain.
     */
    private static final int ADS_EVERY = 6;
    /**
     * Equal to a full 100 percent, so a progress event of 100 without done also displays 已下载.
     */
    private static final int DOWNLOADED = 100;

    private final Context mContext;
    private final String tabName;
    private final List<HomeItem> videos = new ArrayList<>();
    private final List<Banner> banners = new ArrayList<>();
    private final List<Album> albums = new ArrayList<>();
    private final List<NativeResponse> ads = new ArrayList<>();
    /**
     * Holds Banner, Album, HomeItem, NativeResponse or Boolean entries. Type checks on them decide
     * view type, id and binding.
     */
    private final List<Object> rows = new ArrayList<>();
    /** Download progress by video id; DOWNLOADED when the file is complete. */
    private final Map<Integer, Integer> downloads = new HashMap<>();
    /**
     * When true, rebuild appends a footer row.
     */
    private boolean loading;

    public VideoCollectionAdapter(Context context, String tabName) {
        mContext = context;
        this.tabName = tabName;
    }

    public int getVideoItemCount() {
        return videos.size();
    }

    /**
     * Every append rebuilds and refreshes all rows, not only the new ones.
     */
    public void addVideoList(List<HomeItem> items) {
        videos.addAll(items);
        rebuild();
    }

    public void setVideoList(List<HomeItem> items) {
        videos.clear();
        addVideoList(items);
    }

    public void setBannerList(List<Banner> list) {
        banners.clear();
        banners.addAll(list);
        rebuild();
    }

    public void setRecommendAlbum(List<Album> list) {
        albums.clear();
        albums.addAll(list);
        rebuild();
    }

    public void setnResList(List<NativeResponse> list) {
        ads.clear();
        ads.addAll(list);
        rebuild();
    }

    public void setVideoLoading(boolean loading) {
        this.loading = loading;
        rebuild();
    }

    /**
     * Reads the download states again, as they may have changed elsewhere.
     */
    public void flushData() {
        // Replaces the whole map, so in-progress entries are dropped. Every record in the database
        // shows as downloaded.
        downloads.clear();
        for (DownloadRecord record : LocalDatabaseHelper.getHelper().getDownloads()) {
            downloads.put(record.videoId, DOWNLOADED);
        }
        notifyDataSetChanged();
    }

    public void notifyItemDownloadData(VideoDownloadEvent event) {
        // A failed download loses its entry, so the row offers 下载 again.
        if (event.failed) {
            downloads.remove(event.videoId);
        } else {
            downloads.put(event.videoId, event.done ? DOWNLOADED : event.progress);
        }
        // Scans all rows so that every row holding this video id is redrawn.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof HomeItem && ((HomeItem) rows.get(i)).getId() == event.videoId) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Brings up the profile page, whose downloads list follows the same event.
     */
    public void jumpToDownloadPage(SkipDownloadPageEvent event) {
        // Only works when the adapter was built with MainActivity as its context; tab 1 is the
        // profile.
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).selectTab(1);
        }
    }

    private void rebuild() {
        rows.clear();
        // Rows are ordered as banners, then albums, then videos with ads interleaved, then the
        // footer.
        rows.addAll(banners);
        rows.addAll(albums);
        for (int i = 0; i < videos.size(); i++) {
            rows.add(videos.get(i));
            // (i + 1) counts videos so far. With 14 videos and one ad, the ad follows video 6. At
            // video 12, 12 / 6 = 2 exceeds the single ad, so no second ad is placed.
            if ((i + 1) % ADS_EVERY == 0 && (i + 1) / ADS_EVERY <= ads.size()) {
                rows.add(ads.get((i + 1) / ADS_EVERY - 1));
            }
        }
        if (loading) {
            // The Boolean true itself is the footer marker; getItemViewType maps any Boolean to
            // TYPE_LOADING.
            rows.add(loading);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public long getItemId(int position) {
        // Videos use their own id and albums map to -1,000,000 minus their id, so album 7 becomes
        // -1,000,007. Other rows depend on position: banner, ad and footer at position 3 get
        // -2,000,003.
        Object row = rows.get(position);
        if (row instanceof HomeItem) {
            return ((HomeItem) row).getId();
        } else if (row instanceof Album) {
            return -1_000_000L - ((Album) row).getId();
        }
        return -2_000_000L - position;
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof HomeItem) {
            return TYPE_VIDEO;
        } else if (row instanceof Album) {
            return TYPE_ALBUM;
        }
        // Anything that is not a video, album or Boolean is a banner or ad image.
        return row instanceof Boolean ? TYPE_LOADING : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_VIDEO) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_video_collection, parent, false);
        } else if (viewType == TYPE_ALBUM) {
            view = new LandMainAlbumCard(mContext);
        } else if (viewType == TYPE_LOADING) {
            view = new ProgressBar(mContext);
        } else {
            // Banners and ads both get a full-width image 120 dp high, cropped to fill.
            ImageView image = new ImageView(mContext);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dp2px(mContext, 120)));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view = image;
        }
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract. All binding
        // works on itemView directly.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        View view = holder.itemView;
        // The Boolean footer needs no binding; its ProgressBar is shown as created.
        if (row instanceof HomeItem) {
            bindVideo(view, (HomeItem) row);
        } else if (row instanceof Album) {
            Album album = (Album) row;
            LandMainAlbumCard card = (LandMainAlbumCard) view;
            card.setName(album.getName());
            card.setCount(album.getVideo_count());
            card.setImage(album.getImage());
            card.setClickListener(v -> VideoAlbumFragment.playAlbum(mContext, album.getId()));
        } else if (row instanceof Banner) {
            Banner banner = (Banner) row;
            ImageDisplayer.displayImage(banner.getImage_url(), (ImageView) view);
            view.setOnClickListener(v -> Utility.parseTargetUrl(mContext, banner.getUrl()));
        } else if (row instanceof NativeResponse) {
            NativeResponse ad = (NativeResponse) row;
            ImageDisplayer.displayImage(ad.getImageUrl(), (ImageView) view);
            // Impression is recorded on every bind of the ad row, including after scrolling back.
            ad.recordImpression(view);
            view.setOnClickListener(ad::handleClick);
        }
    }

    private void bindVideo(View view, HomeItem item) {
        LandMainVideoCard card = view.findViewById(R.id.card);
        card.setName(item.getName());
        card.setImage(item.getImage());
        card.setClickListener(v -> {
            TrackUtil.trackEvent("video.home." + tabName, "video.click");
            VideoPlayerActivityV5.start(mContext, item.getId());
        });
        TextView download = view.findViewById(R.id.tv_download);
        Integer progress = downloads.get(item.getId());
        // No entry shows 下载, 100 shows 已下载, and 42 shows "42%".
        download.setText(progress == null ? "下载" : progress == DOWNLOADED ? "已下载" : progress + "%");
        download.setOnClickListener(v -> {
            // The state is re-read at tap time, since the map may have changed after binding.
            Integer state = downloads.get(item.getId());
            if (state == null) {
                // Marking 0 before starting means a second tap while pending does nothing. Taps on
                // an in-progress row fall through both branches.
                downloads.put(item.getId(), 0);
                download.setText("0%");
                VideoDownloader.download(item.getId(), item.getImage());
            } else if (state == DOWNLOADED) {
                // A downloaded video's tap asks for the download page instead of downloading
                // again.
                EventBus.getDefault().post(new SkipDownloadPageEvent("视频"));
            }
        });
    }
}
