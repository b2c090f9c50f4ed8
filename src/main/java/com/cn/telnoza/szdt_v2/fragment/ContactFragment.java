/*
 * Tab page that only inflates fragment_contact; it passes false for attaching because the fragment
 * manager adds the returned view itself.
 */
package com.cn.telnoza.szdt_v2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.telnoza.szdt_yd.R;

public class ContactFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact, container, false);
	}
}
