/*
 * Runs a search and lists its results. handleIntent reads the query from an ACTION_SEARCH intent,
 * whether it arrives through onCreate or onNewIntent, and shows it in the title. It hands the
 * query to an ItemsLoader bound to the list view. Choosing an item stores it in the shared search
 * model and opens DetailedItemActivity. Choosing a concept stores it in the concept model and
 * opens ConceptItemsActivity. Going back clears the search model.
 */
package com.oblevex.android.arr.activities;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.components.TextViewUtil;
import com.oblevex.android.arr.loaders.ItemsLoader;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.utils.Strings;
import com.oblevex.ui.components.KvListView;
import com.oblevex.ui.components.KvTextView;

public class SearchableActivity extends KvActivity
{
  private KvListView listView;
  
  @Override
  public void onCreate(final Bundle aSavedInstanceState)
  {
    super.onCreate(aSavedInstanceState, R.layout.listview_layout);
    TextViewUtil.getTextView(this, R.id.title).setTransformText(R.string.search_results);
    listView = ((KvListView)findViewById(R.id.listview));
    // The list loader is hidden at first. It only appears if a search is started.
    listView.showLoader(false);
    handleIntent(getIntent());
    // This calls the KvActivity override, which shows the platform search and also calls
    // loadActivity for SearchableActivity.
    onSearchRequested();
  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
    // The stored search item is cleared after the default back handling has run.
    getShareDataModel().getSearchItemsModel().clear();
  }
  
  @Override
  protected void onConnection() {  }
  
  @Override
  protected void onNotConnected() { }
  
  @Override
  protected void onNewIntent(Intent anIntent)
  {
    // setIntent makes later getIntent calls return the newest search rather than the one the
    // activity started with.
    setIntent(anIntent);
    handleIntent(anIntent);
  }
  
  @Override
  protected Class<?> getActivity()
  {
    return SearchableActivity.class;
  }
  
  private void handleIntent(Intent anIntent)
  {
    if (Intent.ACTION_SEARCH.equals(anIntent.getAction()))
    {
      final String _query = anIntent.getStringExtra(SearchManager.QUERY);
      // The title is the search_resultsFor text followed by the quoted query. For a query of news
      // it ends in "news" inside double quotes.
      String _title = getString(R.string.search_resultsFor) + "\"" + _query + "\"";
      ((KvTextView)findViewById(R.id.title)).setText(_title);
      
      // The search runs only when connected and the query is non-empty. onConnection does nothing,
      // so a query received offline is not run again after reconnecting.
      if (isConnected() && !Strings.isEmpty(_query))
      {
        doSearch(getAdapter(), _query);
      }
    }
  }
  
  private void doSearch(final Adapter anAdapter, final String aQuery)
  {
    ItemsLoader _itemsLoader = new ItemsLoader(this, anAdapter, listView, getMessageHandler())
    {
      public void loadItem(Item aItem)
      {
        loadDetailedItem(aItem);
      }
      
      @Override
      protected void loadConcepts(ItemConcept aItemConcept)
      {
        loadItemsConcept(aItemConcept);
      }
    };

    _itemsLoader.search(aQuery);
  }
  
  private void loadItemsConcept(ItemConcept aItemConcept)
  {
    getShareDataModel().getItemConceptModel().setItem(aItemConcept);
    loadActivity(ConceptItemsActivity.class);
  }
  
  private void loadDetailedItem(Item aItem)
  {
    // The switch model is set to 1 and the item is stored before the detail screen is opened.
    getShareDataModel().setSwitchItemModel(1);
    getShareDataModel().getSearchItemsModel().setItem(aItem);
    loadActivity(DetailedItemActivity.class);
  }
}
