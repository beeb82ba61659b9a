/*
 * Shows a list screen whose rows come from a BrowseAdapter built on this activity. It sets up the
 * progress dialog the GCActivity base class requires but does not send requests itself.
 */
package com.miralor.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;

import com.miralor.R;
import com.miralor.adapters.BrowseAdapter;

public class BrowseActivity extends GCActivity {

	@Override
	void setProgressDialog() {
		prgDialog = new ProgressDialog(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_offer);
		BrowseAdapter adapter = new BrowseAdapter(this);
		ListView lst = (ListView)findViewById(R.id.browse_offer_list);
		lst.setAdapter(adapter);
		
	}
	
}
