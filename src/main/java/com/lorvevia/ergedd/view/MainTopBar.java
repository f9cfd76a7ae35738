/*
 * A title bar view that inflates its own layout and switches its look with render. Mode 0 gets the
 * video colour, title and right icon; any other mode gets the profile colour and title with the
 * right icon gone. The owner sets click listeners and the left area's visibility through the
 * setters.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvevia.ergedd.R;

/**
 * The top bar of the main pages: a left icon, a title, and on the right either a search icon
 * (video home, mode 0) or the downloads' edit text (profile, mode 2).
 */
public class MainTopBar extends RelativeLayout {
    public static final int MODE_VIDEO = 0;

    private final View leftLayout;
    private final View leftIcon;
    private final View rightIcon;
    private final TextView title;
    private final TextView editText;

    public MainTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this bar and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_main_top_bar, this, true);
        leftLayout = findViewById(R.id.layout_left);
        leftIcon = findViewById(R.id.iv_left);
        rightIcon = findViewById(R.id.iv_right);
        title = findViewById(R.id.tv_title);
        editText = findViewById(R.id.tv_profile_edit);
    }

    public void render(int mode) {
        // Only MODE_VIDEO is tested, so render(2) and render(5) give the same result.
        boolean video = mode == MODE_VIDEO;
        setBackgroundResource(video ? R.color.color_f84769 : R.color.color_FFD000);
        title.setText(video ? R.string.tab_video : R.string.tab_profile);
        rightIcon.setVisibility(video ? VISIBLE : GONE);
        // Outside video mode the edit text's visibility is left as it was.
        if (video) {
            editText.setVisibility(GONE);
        }
    }

    public void setLeftIconListener(OnClickListener listener) {
        leftIcon.setOnClickListener(listener);
    }

    public void setRightIconListener(OnClickListener listener) {
        rightIcon.setOnClickListener(listener);
    }

    public void setLeftLayoutViewVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }
}
