/*
 * Base for the app's fragments; each subclass must return a name, as SpaceHomeFragment returns its
 * TAG.
 */
package com.dalvodor.combapp.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

	/**
	 * 获取当前Fragment的名字
	 */
	public abstract String getFragmentName();
}
