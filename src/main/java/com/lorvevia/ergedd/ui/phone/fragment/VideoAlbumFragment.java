/*
 * Shows a category's albums as a two-column grid of cards, and a tap on a card fetches that
 * album's videos and opens the player on the first one. onCreateView builds the RecyclerView and
 * an adapter that reads the shared albums list directly, then calls flushData. flushData requests
 * the category's albums using the "PARMS_PLAYLIST_ID" argument and replaces the list's contents on
 * success. Because the adapter reads the list live, the list is changed only inside flushData's
 * callback, just before notifyDataSetChanged.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.ui.widget.LandMainAlbumCard;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A category's page: its albums as cards; a tap plays the album's first video.
 */
public class VideoAlbumFragment extends UIBaseFragment {
    /**
     * Backs the adapter; only flushData's success callback changes it, and it notifies the adapter
     * straight after.
     */
    private final List<Album> albums = new ArrayList<>();
    private RecyclerView list;

    /**
     * Plays the first video of the album.
     */
    public static void playAlbum(Context context, int albumId) {
        // Static and independent of any fragment state; the context is captured and used only when
        // the request answers, which may be after the screen has gone.
        Api.album().getAlbumVideos(albumId).enqueue(new BaseApiListener<VideoModel[]>() {
            @Override
            protected void onApiSuccess(VideoModel[] videos) {
                // A null or empty array opens nothing and shows no message.
                if (videos != null && videos.length > 0) {
                    VideoPlayerActivityV5.start(context, videos[0].getId());
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                ToastUtils.showShort(error);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // flushData's callback reaches the adapter through this field, so it must be set before
        // any flushData call.
        list = new RecyclerView(mActivity);
        list.setLayoutManager(new GridLayoutManager(mActivity, 2));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new LandMainAlbumCard(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Album album = albums.get(position);
                LandMainAlbumCard card = (LandMainAlbumCard) holder.itemView;
                card.setName(album.getName());
                card.setCount(album.getVideo_count());
                card.setImage(album.getImage());
                card.setShowHistory(false);
                // Each bind captures the album at this position; a later rebind replaces the
                // listener with the new album's id.
                card.setClickListener(v -> playAlbum(mActivity, album.getId()));
            }

            @Override
            public int getItemCount() {
                return albums.size();
            }
        });
        // Called after setAdapter, so the callback's notifyDataSetChanged has an adapter to reach.
        flushData();
        return list;
    }

    @Override
    public void flushData() {
        // getArguments() must hold the id, or this throws. The second argument is 1 on the Google
        // Play channel and 0 otherwise.
        Api.album().getCategoryAlbums(getArguments().getInt("PARMS_PLAYLIST_ID"), Utility.getSensitiveStatus())
                .enqueue(new BaseApiListener<Album[]>() {
                    @Override
                    protected void onApiSuccess(Album[] data) {
                        // Clearing first makes a repeated load replace the list rather than append
                        // to it; a null response leaves the grid empty.
                        albums.clear();
                        if (data != null) {
                            albums.addAll(Arrays.asList(data));
                        }
                        list.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage error) {
                        // On failure the albums already shown are kept.
                        showToast(error);
                    }
                });
    }
}
