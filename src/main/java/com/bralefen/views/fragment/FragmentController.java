/*
 * Keeps an ordered list of fragments created from classes and shows or hides them through one
 * pending FragmentTransaction, which whichever call needs it starts lazily. addFragment only
 * queues the add; nothing reaches the FragmentManager until start, stop or clear calls
 * finishUpdate. finishUpdate commits with state loss allowed and runs the pending transactions at
 * once. Fragments are addressed by their position in mFragments, and each entry records whether
 * start or stop last touched it.
 */
package com.bralefen.views.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralefen.utils.ClassUtils;
import com.bralefen.utils.LivingLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于管理fragement的辅助类
 */
public class FragmentController {

	private static final String TAG = "FragmentController";

	/**
	 * Per-fragment bookkeeping; isShow is changed only by start, stop and clear.
	 */
	protected class FragmentInfo {
		boolean hasAdded;
		Fragment fragment;
		boolean isShow;
	}

	private int enterAnim;
	private int exitAnim;
	public void onStart(){
	}
	private FragmentTransaction mCurTransaction = null;
	private int mContainerViewId = 0;
	private final FragmentManager mFragmentManager;
	protected List<FragmentInfo> mFragments;

	public FragmentController(FragmentManager fragmentManager) {
		this(fragmentManager, 0);
	}

	public FragmentController(FragmentManager fragmentManager,
			int containerViewId) {
		mFragmentManager = fragmentManager;
		mContainerViewId = containerViewId;
		mFragments = new ArrayList<FragmentController.FragmentInfo>();
	}

	public static String getFragmentTag(long index) {
		return "android:fragment:manager:" + index;
	}
	public <T extends Fragment> T addFragment(Class<T> clz) {
		return addFragment(clz, getFragmentTag(mFragments.size()), mContainerViewId);
	}

	public <T extends Fragment> T addFragment(Class<T> clz, int id) {
		return addFragment(clz, getFragmentTag(mFragments.size()), id);
	}
	/**
	 * The lookup uses the given tag, but the new fragment's tag is always built from the list
	 * size. Example: with two fragments already listed the tag is android:fragment:manager:2. If a
	 * fragment was found under the looked-up tag, it is removed in the same transaction, and the
	 * new tag gets _ plus the new fragment's hash code so the two tags differ.
	 */
	public <T extends Fragment> T addFragment(Class<T> clz, String tag, int id) {
		int count = mFragments.size();
		FragmentInfo info = new FragmentInfo();

		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}

		boolean existed = false;

		Fragment fragment = getFragmentFromActivity(tag);
		if (fragment != null) {
			mCurTransaction.remove(fragment);
			existed = true;
			LivingLog.log("fragment_tag", "remove: " + tag);
		}
		
		fragment = ClassUtils.newInstance(clz);
		String fragmentTag = getFragmentTag(count);
		if(existed) {//与已存在的fragment重复,tag后增加新fragment的hashcode
			fragmentTag = fragmentTag + "_" + fragment.hashCode();
		}
		// Whether the fragment is put into a view depends on id.
		if (id != 0) {
			mCurTransaction.add(id, fragment, fragmentTag);
		} else {
			mCurTransaction.add(fragment, fragmentTag);
		}

		LivingLog.log("fragment_tag", "add: " + fragmentTag);
		info.fragment = fragment;
		mFragments.add(info);
		info.hasAdded = true;
		return (T) fragment;
	}

	// return when the fragment is not null ,other return null!!!
	public Fragment getFragmentFromActivity(String tag) {
		return mFragmentManager.findFragmentByTag(tag);
	}

	protected void hideFragment(Fragment fragment) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		// Custom animations apply only when both resources are set to positive ids.
		if(enterAnim > 0 && exitAnim > 0){
			mCurTransaction.setCustomAnimations(enterAnim, exitAnim);
		}
		mCurTransaction.hide(fragment);
	}

	public boolean isShow(int index) {
		FragmentInfo info = mFragments.get(index);
		return info.isShow;
	}

	public void onDestroy() {
		mFragments.clear();
	}

	protected void showFragment(Fragment fragment) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		if(enterAnim > 0 && exitAnim > 0) {
			mCurTransaction.setCustomAnimations(enterAnim, exitAnim);
		}
		mCurTransaction.show(fragment);
	}

	public void start(int index) {
		FragmentInfo info = mFragments.get(index);
		this.showFragment(info.fragment);

		this.finishUpdate();

		info.isShow = true;

	}

	protected void finishUpdate() {
		// Clearing the field lets the next show, hide or add start a fresh transaction, and
		// executePendingTransactions makes the change take effect before the call returns.
		if (mCurTransaction != null) {
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			mFragmentManager.executePendingTransactions();
		}
	}

	public void stop(int index) {
		FragmentInfo info = (FragmentInfo) mFragments.get(index);
		this.hideFragment(info.fragment);

		this.finishUpdate();
		info.isShow = false;

	}
	public void setAnim(int enterAnim,int exitAnim){
		this.enterAnim = enterAnim;
		this.exitAnim = exitAnim;
	}
	/**
	 * Each index is hidden and committed in its own transaction.
	 */
	public void stop() {
		for(int i = 0; i < mFragments.size(); i++){
			this.stop(i);
		}
	}

	/**
	 * Removes every fragment from the manager but keeps the entries in mFragments, so indexes
	 * still resolve to the removed fragments.
	 */
	public void clear() {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		for (FragmentInfo fragmentInfo : mFragments) {
			fragmentInfo.isShow = false;
			mCurTransaction.remove(fragmentInfo.fragment);
		}
		finishUpdate();
	}
}
