/*
 * Name-based resource lookups against the host activity; getActivity is null before the fragment
 * attaches and after it detaches, so call these only while attached.
 */
package com.sysaro.msdk.ui.fragment;

import android.app.Fragment;

import com.startobj.util.common.SOCommonUtil;

/**
 * SDK Fragment基类：资源按名字取
 */
public class BaseFragment extends Fragment {

    public int getResLayout(String name) {
        return SOCommonUtil.getRes4Lay(getActivity(), name);
    }

    public int getResId(String name) {
        return SOCommonUtil.getRes4Id(getActivity(), name);
    }

    public String getResString(String name) {
        return getActivity().getString(SOCommonUtil.getRes4Str(getActivity(), name));
    }
}
