/*
 * Shows the items of one concept in a list, taking that concept from the shared item-concept model
 * that the caller fills before starting this activity. When a connection is reported, loadConcepts
 * sets the title, hands the concept to an ItemsLoader and then clears the shared concept. Tapping
 * an item stores it in the concept items model and opens DetailedItemActivity; tapping a nested
 * concept stores it and opens another ConceptItemsActivity. Going back clears the concept items
 * model.
 */
package com.oblevex.android.arr.activities;

import android.os.Bundle;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.components.TextViewUtil;
import com.oblevex.android.arr.loaders.ItemsLoader;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.ui.components.KvListView;
import com.oblevex.ui.components.KvTextView;

public class ConceptItemsActivity extends KvActivity {

	private KvListView listView;	

	 @Override
	 public void onCreate(final Bundle savedInstanceState) {		 
	  super.onCreate(savedInstanceState, R.layout.listview_layout);
	  listView = (KvListView) findViewById(R.id.listview);
	 }	
	 
	 @Override
		public void onBackPressed() {
			super.onBackPressed();			
			getShareDataModel().getConceptItemsModel().clear();
		} 
	
	@Override
	protected void onConnection() {
		listView.showListView(true);
		loadConcepts();		
	}

	@Override
	protected void onNotConnected() {
		listView.showListView(false);
		showMessage(R.string.noConcept);		
	}
	
	@Override
	protected Class<?> getActivity() {
		return ConceptItemsActivity.class;
	}
	
	private void showMessage(final int aResId){
		final KvTextView _message=listView.setMessage(aResId);
		_message.setTypeface(getMainApplication().getFont());
		TextViewUtil.setTextDirection(_message, isRTL());
		getMessageHandler().sendMessage(aResId);	
	}
	
	private void loadConcepts() {
		// Runs only when a concept was stored. The concept is cleared right after loading, so a
		// second connected report in the same activity finds nothing and leaves the list as it is.
		if(getShareDataModel().getItemConceptModel().hasItem()){	
			final ItemConcept _itemConcept=getShareDataModel().getItemConceptModel().getItem();		
			((KvTextView)findViewById(R.id.title)).setText(_itemConcept.getTitle());
			final ItemsLoader _itemsLoader = new ItemsLoader(this,getAdapter(),listView,getMessageHandler()){
				@Override
				protected void loadItem(final Item aItem) {	
					if (aItem != null) {
						loadDetailedItem(aItem);
					}
				}
				@Override
				protected void loadConcepts(final ItemConcept aItemConcept) {
					loadItemsConcept(aItemConcept);
				}			
			};
			_itemsLoader.loadItems(_itemConcept);
			getShareDataModel().getItemConceptModel().setItem(null);
		}
	}	
	
	 /**
	  * Fills the same shared slot that loadConcepts reads, so the new activity instance picks this
	  * concept up on its own first connected report.
	  */
	 private void loadItemsConcept(final ItemConcept aItemConcept){
		 getShareDataModel().getItemConceptModel().setItem(aItemConcept);
		 loadActivity(ConceptItemsActivity.class);	 
	 }
	
	private void loadDetailedItem(final Item aItem){			
		// 2 selects the concept items model in DetailedItemActivity
		getShareDataModel().setSwitchItemModel(2);
		getShareDataModel().getConceptItemsModel().setItem(aItem);
	 	loadActivity(DetailedItemActivity.class);
	}
	 
}
