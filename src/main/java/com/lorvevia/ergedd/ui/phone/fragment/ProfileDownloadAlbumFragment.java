package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;

import com.brironix.ergedd.ui.widget.LandMainAlbumCard;
import com.lorvevia.ergedd.data.DownloadRecord;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;

import java.util.List;

/**
 * The albums of the downloaded videos, with how many of each; a tap plays the first, deleting
 * removes them all.
 */
public class ProfileDownloadAlbumFragment extends ProfileDownloadFragment {

    @Override
    protected String getPageType() {
        return "ALBUM";
    }

    /**
     * ProfileFragment shows the edit text of its second tab for "AUDIO".
     */
    @Override
    protected String getEditTextType() {
        return "AUDIO";
    }

    @Override
    protected List<DownloadRecord> loadRecords() {
        return LocalDatabaseHelper.getHelper().getDownloadedAlbums();
    }

    @Override
    protected int keyOf(DownloadRecord record) {
        return record.albumId;
    }

    @Override
    protected List<DownloadRecord> filesOf(DownloadRecord record) {
        return LocalDatabaseHelper.getHelper().getAlbumDownloads(record.albumId);
    }

    @Override
    protected View createCard() {
        return new LandMainAlbumCard(mActivity);
    }

    @Override
    protected void bindCard(View view, DownloadRecord record) {
        LandMainAlbumCard card = (LandMainAlbumCard) view;
        card.setName(record.albumName);
        card.setCount(record.count);
        card.setImage(record.image);
    }
}
