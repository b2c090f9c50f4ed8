/*
 * Screen that only shows the activity_bind_school layout and has no logic of its own.
 */
package com.cn.telnoza.szdt_yd;

import android.app.Activity;
import android.os.Bundle;

public class BindSchoolActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_school);
	}
}
