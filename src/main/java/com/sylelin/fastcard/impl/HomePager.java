/*
 * The home tab's page. Each initData call selects the WebCard web type before the shared BasePager
 * loading runs.
 */
package com.sylelin.fastcard.impl;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sylelin.fastcard.base.BasePager;

public class HomePager extends BasePager {

	public HomePager(Activity activity,TextView mMsgMark) {
		super(activity,mMsgMark);
	}

	@Override
	public View initView() {
		return super.initView();
	}

	@Override
	public void initData() {
		setWebType(enumWebType.WebCard);
		super.initData();
	}

}
