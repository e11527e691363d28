/*
 * When connected, loads a raw HTML template, puts the selected item's id into its two
 * placeholders, and shows it in a web view. The selection is read from the itemsModel slot of
 * ShareDataModel, which ChannelsActivity fills before it opens the detail screen. Nothing is shown
 * offline or when no item is selected.
 */
package com.oblevex.android.arr.activities;

import android.os.Bundle;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.ShareDataModel;
import com.oblevex.presenter.domain.Item;
import com.oblevex.ui.components.KvWebView;
import com.oblevex.ui.utils.AndroidUtil;

public class CommentActivity extends KvActivity {
    
    private static final String IDENTIFIER = "disqus_identifier_value";
    
    private static final String TITLE = "disqus_title_value";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.comment_layout);
        
    }
    
    @Override
    protected void onConnection() {
        ShareDataModel.Model<Item> _itemModel = getShareDataModel().getItemsModel();
        if (_itemModel.hasItem()) {
            String _resource = AndroidUtil.readTextFromResource(this, R.raw.comment);
            // String.replace substitutes every occurrence, and both the title and the identifier
            // placeholders receive the item id.
            _resource = _resource.replace(TITLE, String.valueOf(_itemModel.getItem().getId()));
            _resource = _resource.replace(IDENTIFIER, String.valueOf(_itemModel.getItem().getId()));
            KvWebView _webview = (KvWebView) findViewById(R.id.comment_webview);
            // The base URL is the string resource plus "?id=" and the id, so id 42 gives the
            // resource followed by "?id=42".
            _webview.loadDataWithBaseURL(getString(R.string.disqus) + "?id=" + _itemModel.getItem().getId(), _resource);
            
        }
        
    }
    
    @Override
    protected void onNotConnected() {
    }
    
    @Override
    protected Class<?> getActivity() {
        return CommentActivity.class;
    }
    
}
