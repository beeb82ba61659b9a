/*
 * Shows the browse offer layout on creation and gives the inherited prgDialog field a plain
 * ProgressDialog bound to this activity.
 */
package com.miralor.activities;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.miralor.R;

public class OfferActivity extends GCActivity {


	@Override
	void setProgressDialog() {
		this.prgDialog = new ProgressDialog(this);	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_offer);
	}
}
