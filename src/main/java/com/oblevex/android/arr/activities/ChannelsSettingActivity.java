/*
 * Settings screen that lists channels in a drag-and-drop list, each row with a visibility toggle
 * and an offline-caching toggle. onConnection loads the saved visible, cached and ordered lists,
 * reorders the channels held in ShareDataModel, and binds them to the adapter. The toggles edit
 * the in-memory lists, and a back press while connected writes all three lists back. The visible
 * and ordered lists hold titles. The cached list holds "title;;link;;localized title" strings,
 * which is the format BaseActivity splits to save cached channels again.
 */
package com.oblevex.android.arr.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.oblevex.android.arr.R;
import com.oblevex.android.arr.components.TextViewUtil;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.Channels;
import com.oblevex.presenter.domain.Language;
import com.oblevex.presenter.rpc.GotDeleted;
import com.oblevex.presenter.utils.Strings;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.components.dragdroplist.DragDropAdapter;
import com.oblevex.ui.components.dragdroplist.DragDropList;

import java.util.ArrayList;
import java.util.List;

public class ChannelsSettingActivity extends KvActivity {
    
    /**
     * These start empty and are replaced by the saved lists in onConnection; the click listeners
     * change these same objects.
     */
    private ArrayList<String> visibleChannels = new ArrayList<String>();
    
    private ArrayList<String> cachedChannels = new ArrayList<String>();
    
    private ArrayList<String> orderedChannels = new ArrayList<String>();
    
    private Channels channels;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.channels_setting_layout);
        TextViewUtil.getTextView(this, R.id.channels_option).setTransformText(R.string.channels_option);
        TextViewUtil.getTextView(this, R.id.channel_name).setTransformText(R.string.channels);
        TextViewUtil.getTextView(this, R.id.visible).setTransformText(R.string.visibility);
        TextViewUtil.getTextView(this, R.id.offline).setTransformText(R.string.off_line_browsing);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown on this screen.
        return false;
    }
    
    @Override
    public void onBackPressed() {
        // The activity is finished first and the lists are saved afterwards, and only while
        // connected, so changes made offline are discarded.
        super.onBackPressed();
        if (isConnected()) {
            saveChannels();
        }
    }
    
    @Override
    protected void onConnection() {
        visibleChannels = getSettingManager().getVisibleChannels();
        cachedChannels = getSettingManager().getCachedChannels();
        orderedChannels = getSettingManager().getOrderedChannels();
        // Uses the Channels object stored in ShareDataModel; the adapter is given the reordered
        // list, which getOrderedChannels later reads.
        channels = reorderChannels(getMainApplication().getShareDataModel().getChannels());
        loadChannels(channels);
    }
    
    /**
     * Nothing is loaded offline, and onBackPressed skips saving, so the settings cannot change
     * without a connection.
     */
    @Override
    protected void onNotConnected() {
        
    }
    
    @Override
    protected Class<?> getActivity() {
        return SettingActivity.class;
    }
    
    /**
     * Channels whose titles are not in the saved order follow it in the order given; with no saved
     * order the input is returned unchanged.
     */
    private Channels reorderChannels(Channels aChannels) {
        // The saved titles come first: for each title the first channel with that title is added,
        // and titles with no matching channel are dropped. For example, saved [B, A] with channels
        // [A, B, C] gives [B, A] and then C.
        if (!Strings.isEmpty(orderedChannels)) {
            Channels _channels = new Channels();
            for (String _name : orderedChannels) {
                for (Channel _channel : aChannels) {
                    if (_name.equals(_channel.getTitle())) {
                        _channels.add(_channel);
                        break;
                    }
                }
            }
            for (Channel _channel : aChannels) {
                // Channels whose title is in the saved list are skipped here, so a second channel
                // that shares a saved title with another one is left out.
                if (!orderedChannels.contains(_channel.getTitle())) {
                    _channels.add(_channel);
                }
            }
            aChannels = _channels;
        }
        return aChannels;
    }
    
    private ArrayList<String> getOrderedChannels() {
        // The saved order is the order that channels has at save time, read as titles.
        ArrayList<String> _list = new ArrayList<String>();
        for (Channel _channel : channels) {
            _list.add(_channel.getTitle());
        }
        return _list;
    }
    
    private void saveChannels() {
        getSettingManager().saveVisibleChannels(visibleChannels);
        getSettingManager().saveCachedChannels(cachedChannels);
        getSettingManager().saveOrderedChannels(getOrderedChannels());
    }
    
    private void loadChannels(final Channels aList) {
        DragDropAdapter<Channel> _adapter = new DragDropAdapter<Channel>(aList) {
            
            @Override
            public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
                // Standard view-holder reuse: a recycled row keeps its looked-up views in its tag,
                // so findViewById runs only when the row is inflated.
                ViewHolder _holder;
                if (aConvertView == null) {
                    aConvertView = LayoutInflater.from(aParent.getContext()).inflate(R.layout.channel_setting_layout, null);
                    _holder = new ViewHolder();
                    _holder.titleView = TextViewUtil.getTextView(ChannelsSettingActivity.this, aConvertView, R.id.channel_setting_name);
                    _holder.titleView.setTextDirection(true);
                    _holder.visibleButton = (ToggleButton) aConvertView.findViewById(R.id.channel_visible);
                    _holder.cacheButton = (ToggleButton) aConvertView.findViewById(R.id.channel_caching);
                    aConvertView.setTag(_holder);
                } else {
                    _holder = (ViewHolder) aConvertView.getTag();
                }
                Channel _channel = aList.get(aPosition);
                String _title = _channel.getTitle();
                String _label = _channel.getLocalizedTitle(Language.AR);
                _holder.titleView.setText(_label);
                // Listeners and checked states are set on every bind, because a recycled row may
                // last have shown another channel; the checked state comes from the lists so that
                // it matches the pending edits.
                _holder.visibleButton.setOnClickListener(addVisibleClickListener(visibleChannels, _title));
                _holder.visibleButton.setChecked(visibleChannels.contains(_title));
                _holder.cacheButton.setOnClickListener(addCacheClickListener(cachedChannels, _channel, getCachedLink(_channel)));
                _holder.cacheButton.setChecked(cachedChannels.contains(getCachedLink(_channel)));
                return aConvertView;
            }
        };
        
        DragDropList _listView = (DragDropList) findViewById(R.id.channel_list_holder);
        _listView.setAdapter(_adapter);
        
    }
    
    private String getCachedLink(Channel aChannel) {
        
        // Field order must match BaseActivity, which reads the link at split index 1; a title that
        // contains ";;" would shift the fields.
        return aChannel.getTitle() + ";;" + aChannel.getLink() + ";;" + aChannel.getLocalizedTitle(Language.AR);
    }
    
    private OnClickListener addVisibleClickListener(final List<String> aList, final String aTitle) {
        return new OnClickListener() {
            
            @Override
            public void onClick(View aView) {
                ToggleButton _button = (ToggleButton) aView;
                // isChecked already reflects the new state after the click.
                if (_button.isChecked()) {
                    aList.add(aTitle);
                } else {
                    if (aList.contains(aTitle)) {
                        aList.remove(aTitle);
                    }
                }
            }
            
        };
    }
    
    private OnClickListener addCacheClickListener(final List<String> aList, final Channel aChannel, final String aCachedLink) {
        return new OnClickListener() {
            
            @Override
            public void onClick(View aView) {
                ToggleButton _button = (ToggleButton) aView;
                if (_button.isChecked()) {
                    aList.add(aCachedLink);
                } else {
                    if (aList.contains(aCachedLink)) {
                        // Unchecking deletes the stored channel through the adapter, and the entry
                        // is removed only when the deletion reports success; otherwise it stays in
                        // the list even though the toggle shows unchecked until the row is bound
                        // again.
                        getAdapter().deleteChannel(aChannel, new GotDeleted() {
                            
                            @Override
                            public void isDeleted(boolean aIsDeleted) {
                                if (aIsDeleted) {
                                    aList.remove(aCachedLink);
                                }
                            }
                        }, getMessageHandler());
                    }
                }
            }
        };
    }
    
    /**
     * Static nested class, so the row holder keeps no reference to the activity.
     */
    static class ViewHolder {
        
        KvTextView titleView;
        
        ToggleButton visibleButton;
        
        ToggleButton cacheButton;
    }
    
}
