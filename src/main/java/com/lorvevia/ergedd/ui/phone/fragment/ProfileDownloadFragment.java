/*
 * Lists downloaded items and runs their selection and deletion. Subclasses change what is listed
 * by overriding the hooks above onCreateView: page and edit-text types, loading, keys, files and
 * cards. Two event streams meet here: flushData posts whether there are records, and
 * ProfileDownloadDeleteEvents from the profile page drive edit mode, select-all and delete. The
 * fragment posts selection counts back on the same bus. It is registered on the bus only while its
 * view exists, because every handler touches the list.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.brironix.ergedd.ui.widget.LandMainVideoCard;
import com.lorvevia.ergedd.data.DownloadRecord;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.event.ProfileDownloadDeleteEvent;
import com.lorvevia.ergedd.event.ProfileEditMenuEvent;
import com.lorvevia.ergedd.event.ShowOrHideEditeTextEvent;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * The downloaded videos. In edit mode rows are selected for deletion, with the profile page's
 * delete bar driving it through ProfileDownloadDeleteEvents; otherwise a tap plays the file.
 */
public class ProfileDownloadFragment extends UIBaseFragment {
    /**
     * Reloaded from loadRecords on each flushData; the adapter reads it directly.
     */
    protected final List<DownloadRecord> records = new ArrayList<>();
    /**
     * Holds keyOf values rather than positions, so a selection survives a reload that reorders
     * rows.
     */
    private final Set<Integer> selected = new HashSet<>();
    private boolean editMode;
    private RecyclerView list;

    /**
     * The page type of ProfileFragment.getPageType() this page answers to.
     */
    protected String getPageType() {
        return "VIDEO";
    }

    /**
     * The type ProfileFragment shows or hides its edit text for while this page is current.
     */
    protected String getEditTextType() {
        return "VIDEO";
    }

    /**
     * Default hooks treat each record as one video keyed by videoId; ProfileDownloadAlbumFragment
     * keys by album instead.
     */
    protected List<DownloadRecord> loadRecords() {
        return LocalDatabaseHelper.getHelper().getDownloads();
    }

    protected int keyOf(DownloadRecord record) {
        return record.videoId;
    }

    /**
     * Used both to play the first file and to delete every file of a selected row.
     */
    protected List<DownloadRecord> filesOf(DownloadRecord record) {
        List<DownloadRecord> files = new ArrayList<>();
        files.add(record);
        return files;
    }

    protected View createCard() {
        return new LandMainVideoCard(mActivity);
    }

    protected void bindCard(View view, DownloadRecord record) {
        LandMainVideoCard card = (LandMainVideoCard) view;
        card.setName(record.name);
        card.setImage(record.image);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, matching the lifetime of list.
        EventBus.getDefault().register(this);
        list = new RecyclerView(mActivity);
        list.setLayoutManager(new LinearLayoutManager(mActivity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Child 0 is the checkbox and child 1 the card; onBindViewHolder finds them by
                // that order.
                LinearLayout row = new LinearLayout(parent.getContext());
                row.addView(new CheckBox(parent.getContext()));
                row.addView(createCard());
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                DownloadRecord record = records.get(position);
                LinearLayout row = (LinearLayout) holder.itemView;
                CheckBox check = (CheckBox) row.getChildAt(0);
                check.setVisibility(editMode ? View.VISIBLE : View.GONE);
                check.setChecked(selected.contains(keyOf(record)));
                // The checkbox ignores taps, so selection always goes through the card's click and
                // onRowClick.
                check.setClickable(false);
                bindCard(row.getChildAt(1), record);
                row.getChildAt(1).setOnClickListener(v -> onRowClick(record));
            }

            @Override
            public int getItemCount() {
                return records.size();
            }
        });
        // Must follow setAdapter, because flushData notifies list's adapter.
        flushData();
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void flushData() {
        records.clear();
        records.addAll(loadRecords());
        // Drops selections whose records are gone. If keys 1, 2 and 5 were selected and 5 was
        // removed, 1 and 2 remain.
        selected.retainAll(keys());
        list.getAdapter().notifyDataSetChanged();
        // Both posts tell the profile page whether this page has anything to edit.
        EventBus.getDefault().post(new ShowOrHideEditeTextEvent(getEditTextType(), !records.isEmpty()));
        EventBus.getDefault().post(new ProfileEditMenuEvent(!records.isEmpty()));
    }

    private Set<Integer> keys() {
        Set<Integer> keys = new HashSet<>();
        for (DownloadRecord record : records) {
            keys.add(keyOf(record));
        }
        return keys;
    }

    private void onRowClick(DownloadRecord record) {
        if (!editMode) {
            // Outside edit mode a tap plays the first file of the row from its local path.
            DownloadRecord file = filesOf(record).get(0);
            VideoPlayerActivityV5.startLocal(mActivity, file.videoId, file.path);
            return;
        }
        // Toggles the key: remove returns false when it was absent, and then it is added.
        if (!selected.remove(keyOf(record))) {
            selected.add(keyOf(record));
        }
        list.getAdapter().notifyDataSetChanged();
        postSelection();
    }

    private void postSelection() {
        // Sends two events: the selected count, then whether all are selected, with -1 in place of
        // a count.
        EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED", selected.size(), getPageType()));
        // With 3 records and 3 selected this is ALL. An empty page is never all-selected.
        boolean all = !records.isEmpty() && selected.size() == records.size();
        EventBus.getDefault().post(new ProfileDownloadDeleteEvent(all ? "ACTION_DELETE_ALL_SELECTED" : "ACTION_DELETE_NOT_ALL_SELECTED", -1, getPageType()));
    }

    public void onEventMainThread(ProfileDownloadDeleteEvent event) {
        // Acts on events for its own page type or on VIDEO_AND_AUDIO, which reaches every page.
        if (!getPageType().equals(event.mPageType) && !"VIDEO_AND_AUDIO".equals(event.mPageType)) {
            return;
        }
        switch (event.mAction) {
            case "ACTION_DELETE_ENTER_EDIT":
                editMode = true;
                selected.clear();
                break;
            case "ACTION_DELETE_CANCEL":
                editMode = false;
                selected.clear();
                break;
            case "ACTION_DELETE_ALL_SELECTED":
                // postSelection's own ALL event comes back here, since this fragment is
                // registered. This early return makes that echo do nothing.
                if (selected.size() == records.size()) {
                    return;
                }
                selected.addAll(keys());
                EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED", selected.size(), getPageType()));
                break;
            case "ACTION_DELETE_CANCEL_ALL_SELECTED":
                selected.clear();
                EventBus.getDefault().post(new ProfileDownloadDeleteEvent("ACTION_DELETE_VIDEO_SELECTED", 0, getPageType()));
                break;
            // Deletes first, then leaves edit mode and reloads, which also re-posts the edit-text
            // and menu state.
            case "ACTION_DELETE_CONFIRM":
                deleteSelected();
                editMode = false;
                flushData();
                break;
            // Any other action, including NOT_ALL_SELECTED, leaves the page unchanged.
            default:
                return;
        }
        // Redraws rows so checkbox visibility and checks follow editMode and selected.
        list.getAdapter().notifyDataSetChanged();
    }

    private void deleteSelected() {
        for (DownloadRecord record : records) {
            if (selected.contains(keyOf(record))) {
                for (DownloadRecord file : filesOf(record)) {
                    // Removes the file, then its database row by videoId. The row is removed
                    // whatever File.delete returns.
                    new File(file.path).delete();
                    LocalDatabaseHelper.getHelper().deleteDownload(file.videoId);
                }
            }
        }
        // Cleared here since the deleted keys would be dropped by the reload anyway.
        selected.clear();
    }
}
