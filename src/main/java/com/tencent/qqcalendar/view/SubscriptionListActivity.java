/*
 * Lists subscriptions in sectioned form, first syncing from the server when no local data exists.
 * onCreate starts that sync and then builds the list adapter. The sync callbacks move to the main
 * thread, reset the empty-list text, and either refill the adapter from SubItems or show a failure
 * toast. onResume refills the adapter each time the screen returns, and onStart and onStop add and
 * remove the view backgrounds held in pairs.
 */
package com.tencent.qqcalendar.view;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.view.dialog.CToast;
import com.tencent.qqcalendar.R;
import com.tencent.qqcalendar.manager.subscription.SectionComposerAdapter;
import com.tencent.qqcalendar.manager.subscription.SubItems;
import com.tencent.qqcalendar.manager.subscription.SubscriptionDataLoader;
import com.tencent.qqcalendar.manager.view.ViewResourcePairs;

public class SubscriptionListActivity extends BaseActivity 
{	
    private ListView listView = null;
    private SectionComposerAdapter adapter;
    
    private TextView listEmptyText;

    /**
     * Backgrounds are attached in onStart and released in onStop, so they are held only while the
     * screen is visible.
     */
    private ViewResourcePairs pairs = new ViewResourcePairs();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.subscription_list);

		listEmptyText = (TextView) findViewById(R.id.subscription_list_empty_text);

		syncSubscriptionData();

		initSubListView();
	}

	private void syncSubscriptionData() {
		
		SubscriptionDataLoader dataLoader = new SubscriptionDataLoader();
		// Only an empty local store triggers a sync; with data present, the list shows what
		// SubItems already holds.
		if ( !dataLoader.hasData()) {
			// Shown while the sync runs; both callbacks replace it with the empty-data text.
			listEmptyText.setText(getResources().getText(
					R.string.subscription_list_updating));

			dataLoader.sync(new SubscriptionDataLoader.ResponseListener() {
				@Override
				public void onSuccess() {
					// The callback may arrive off the main thread, so view and adapter updates are
					// posted through runOnUiThread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listEmptyText.setText(getResources()
									.getText(R.string.subscription_empty_data));

							adapter.updateData(SubItems.getAllData());
							adapter.notifyDataSetChanged();
						}
					});
				}

				@Override
				public void onError(final String message) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The empty text is reset in both cases. A server message is shown as
							// it is. With no message, a generic failure toast is shown.
							if (message != null) {
								listEmptyText.setText(getResources()
										.getText(R.string.subscription_empty_data));
								// A non-null server message is shown as it is; with no message, a
								// generic failure toast is shown instead.
								CToast.makeText_2(SubscriptionListActivity.this, message, 0);
							} else {
								listEmptyText.setText(getResources()
										.getText(R.string.subscription_empty_data));
								CToast.makeText_3(SubscriptionListActivity.this,
										R.string.subscription_list_updated_failed,
										0);
							}
						}
					});
				}
			});
		}
	}

	private void initSubListView() {
		listView = (ListView) findViewById(R.id.subscription_list);

		// ListView shows this view whenever the adapter has no rows, which is where listEmptyText
		// appears.
		listView.setEmptyView(findViewById(R.id.subscription_list_empty));

		adapter = new SectionComposerAdapter(
				getLayoutInflater());

		listView.setAdapter(adapter);
	}
	
	@Override
	 protected void onResume()
	{
		super.onResume();
		
		// Runs on every resume, including the first one right after onCreate, so changes made on
		// other screens show when the user comes back.
		adapter.updateData(SubItems.getAllData());
		adapter.notifyDataSetChanged();
	}
	
	@Override
    protected void onStart() 
    {
        super.onStart();
        pairs.addAllBackgroundToView(this);
    }
	
	@Override
    protected void onStop() 
    {
        super.onStop();
        pairs.removeAllBackground();
    }
}
