/*
 * Builds a search box above a plain list in code. Each search action fetches a fixed home-items
 * query from the API and filters it on the device by substring. Two lists stay in step: results
 * holds the matching HomeItems for taps, and the adapter holds their display strings. Results
 * arrive asynchronously, and each response replaces the whole list, so the last response to arrive
 * wins.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Search: lists the recommended videos whose name or album contains the words typed; a tap plays
 * one.
 */
public class SearchVideoActivity extends UIBaseActivity {
    /**
     * Parallel to the adapter's strings; position i in the list is results.get(i).
     */
    private final List<HomeItem> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText input = new EditText(this);
        input.setHint("搜索儿歌、动画");
        input.setSingleLine();
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Handles any editor action, not only search, and returns true to consume it. An empty
        // query after trim matches every item, because every string contains "".
        input.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString().trim());
            return true;
        });
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // Position indexes results directly, which only holds because results and adapter are
        // cleared and filled together.
        list.setOnItemClickListener((parent, view, position, id) -> VideoPlayerActivityV5.start(this, results.get(position).getId()));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(input);
        root.addView(list);
        setContentView(root);
    }

    private void search(String words) {
        // The request arguments never change, so every search gets the same list and only the
        // local filter depends on the words.
        Api.video().homeItems(5, "new", 1, 100, Utility.getSensitiveStatus()).enqueue(new BaseApiListener<HomeItem[]>() {
            @Override
            protected void onApiSuccess(HomeItem[] data) {
                // Both lists are cleared together so positions keep matching.
                results.clear();
                adapter.clear();
                // A null response is treated as an empty array rather than throwing.
                for (HomeItem item : data == null ? new HomeItem[0] : data) {
                    // String.valueOf turns a null album name into text instead of throwing.
                    if (item.getName().contains(words) || String.valueOf(item.getAlbum_name()).contains(words)) {
                        results.add(item);
                        adapter.add(item.getName() + " · " + item.getAlbum_name());
                    }
                }
                // An empty match tells the user by toast and leaves the list empty.
                if (results.isEmpty()) {
                    ToastUtils.showShort("没有找到“" + words + "”");
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                ToastUtils.showShort(error);
            }
        });
    }
}
