package com.beldetra.teacarp.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.beldetra.teacarp.base.BaseFragment;

import java.util.List;

/**
 * MainActivity's pager over its tab list. The list is cleared and filled with new fragments on
 * every menu refresh, so pages are keyed by fragment instance, and a fragment that has left the
 * list is removed from the FragmentManager instead of only being detached.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private FragmentManager mFragmentManager;
    private List<BaseFragment> mList;

    public FragmentAdapter(FragmentManager fm, List<BaseFragment> list) {
        super(fm);
        mFragmentManager = fm;
        mList = list;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the fragment instance rather than the position. A new fragment at the
        // same position then gets a new tag instead of being matched to the old fragment.
        return System.identityHashCode(mList.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int position = mList.indexOf(object);
        // POSITION_NONE makes the ViewPager drop pages whose fragment has left the list after
        // notifyDataSetChanged.
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (mList.contains(object)) {
            super.destroyItem(container, position, object);
        } else {
            // commitAllowingStateLoss lets the removal run even after state is saved. In that case
            // the removal may be lost when the state is restored.
            mFragmentManager.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
        }
    }
}
