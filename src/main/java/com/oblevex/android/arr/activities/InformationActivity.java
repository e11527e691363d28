/*
 * Shows three information entries (about us, contact us and terms of use), each of which opens
 * InformationItemActivity for a link taken from string resources. The entries are set up only when
 * a connection is reported. Each click stores an Item holding that link in the shared information
 * model before starting the detail activity, and going back clears that model.
 */
package com.oblevex.android.arr.activities;

import android.os.Bundle;
import android.view.View;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.components.TextViewUtil;
import com.oblevex.presenter.domain.Item;
import com.oblevex.ui.components.KvIconTextView;
import com.oblevex.ui.components.KvTextView;

public class InformationActivity extends KvActivity {
	
	private KvIconTextView aboutus,contactus,termsofuse;
	
	 @Override
	 public void onCreate(final Bundle savedInstanceState) {		
	  super.onCreate(savedInstanceState, R.layout.information_layout);	
	  TextViewUtil.getTextView(this, R.id.information).setTransformText(R.string.information);
	 }
	 
	 @Override
		public void onBackPressed() {
			super.onBackPressed();			
			getShareDataModel().getInformationModel().clear();
		} 
	
	@Override
	protected void onConnection() {	
		// Each Item gets only its link, set from a configuration string.
		final Item _aboutus = new Item();
		_aboutus.setLink(getString(R.string.aboutUs_config));
		final Item _termsofuse = new Item();
		_termsofuse.setLink(getString(R.string.termsOfUse_config));
		final Item _contactus = new Item();
		_contactus.setLink(getString(R.string.contactUs_config));
		
		// This runs on every connected report, so reconnecting sets up the same views again and
		// replaces their click listeners instead of adding more.
		aboutus=TextViewUtil.getIconTextView(this, R.id.aboutus);
		aboutus.setIcon(R.drawable.informations_aboutus_icon);
		aboutus.setTransformText(R.string.aboutus);
		addClickHandler(aboutus,_aboutus);
		
		contactus=TextViewUtil.getIconTextView(this, R.id.contactus);
		contactus.setIcon(R.drawable.informations_contactus_icon);
		contactus.setTransformText(R.string.contactus);
		addClickHandler(contactus,_contactus);
		
		termsofuse=TextViewUtil.getIconTextView(this, R.id.termsofuse);
		termsofuse.setIcon(R.drawable.informations_page_icon);
		termsofuse.setTransformText(R.string.termsofuse);
		addClickHandler(termsofuse,_termsofuse);
				
	}	
	
	@Override
	protected void onNotConnected() {	
	}
	
	@Override
	protected Class<?> getActivity() {
		return InformationActivity.class;
	}
	
	private void addClickHandler(final KvTextView aKvTextView,final Item aItem){
		aKvTextView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(final View arg0) {
				if(aItem==null){
					getMessageHandler().sendMessage(R.string.noContent);
				}else{
					loadDetailedItem(aItem);	 
				}
			}
		});
	}
	 
	 private void loadDetailedItem(final Item aItem){
		 // The item is placed in the shared model before the activity starts, so the new screen
		 // can read it there.
		 getShareDataModel().getInformationModel().setItem(aItem);
		 loadActivity(InformationItemActivity.class);	 
	 }
	 
}
