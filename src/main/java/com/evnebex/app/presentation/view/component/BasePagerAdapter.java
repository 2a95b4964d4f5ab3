/*
 * Supplies ViewPager pages from a SparseArray of FragmentInfo entries keyed by position, creating
 * each Fragment from its class name and arguments when the pager first asks for that page.
 * instantiateItem records the tag the FragmentManager gave each live page so getFragment can look
 * it up later. destroyItem removes the fragment and drops its tag, so getFragment returns null for
 * any page that is not currently instantiated.
 */
package com.evnebex.app.presentation.view.component;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.evnebex.app.presentation.view.fragment.FragmentInfo;

public abstract class BasePagerAdapter extends FragmentPagerAdapter {

    public SparseArray<FragmentInfo> mFragmentInfos ;
    public Context mContext;
    public FragmentManager mFragmentManager;
    public SparseArray<String> mFragmentTags;

    @Override
    public int getCount() {
        // getItem looks each position up by key, so the keys are expected to run 0 through
        // size()-1 with no gaps; a missing key gives a null info in getItem.
        return mFragmentInfos.size() ;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentInfo info = mFragmentInfos.get(position);
        return Fragment.instantiate(mContext, info.className, info.arguments);
    }

    public Fragment getFragment(int position) {
        String tag = mFragmentTags.get(position);
        if (tag == null) {
            return null;
        }
        return mFragmentManager.findFragmentByTag(tag);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // フラグメント自身のマネージャーでトランザクションを実行する
        if( object != null ){
            Fragment fragment = ( Fragment )object;
            // getFragmentManager returns null once the fragment is no longer attached to a
            // manager, and then only the stored tag is dropped.
            FragmentManager fragmentManager = fragment.getFragmentManager();
            if(fragmentManager != null){
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The base adapter would only detach the fragment, but remove destroys it, so
                // coming back to this position calls getItem again for a new instance.
                transaction.remove(fragment);
                // commitAllowingStateLoss lets the removal go ahead after the activity has saved
                // its state, where commit would throw IllegalStateException.
                transaction.commitAllowingStateLoss() ;
            }
        }

        mFragmentTags.delete(position) ;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            // super.instantiateItem may return a fragment the manager already holds under its
            // generated tag, and that same tag is stored again for this position.
            mFragmentTags.put(position, tag);
        }
        return obj;
    }

    public BasePagerAdapter(FragmentManager fm, Context context, SparseArray<FragmentInfo> fragmentInfos ) {
        super(fm);
        mContext = context;
        mFragmentManager = fm;
        mFragmentInfos = fragmentInfos ;
        mFragmentTags = new SparseArray<String>();
    }
}
