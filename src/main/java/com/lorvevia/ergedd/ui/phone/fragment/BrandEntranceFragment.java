package com.lorvevia.ergedd.ui.phone.fragment;

import com.lorvevia.ergedd.ui.base.UIBaseFragment;

/**
 * The brand tab's page; the video home reports its source as vh while it shows.
 */
public class BrandEntranceFragment extends UIBaseFragment {
}
