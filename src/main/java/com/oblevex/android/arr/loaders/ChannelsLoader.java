/*
 * Fills a horizontal strip with channels and tells a subclass which channel's items to show. A
 * remote load fetches channels through the adapter, applies the saved order, drops titles listed
 * in a string resource, seeds the visible list on the first run and publishes the list to the
 * shared data model. It then shows only the visible channels. A local load rebuilds channels from
 * cached strings. Both paths reverse the list, select the channel that was first and call
 * loadAbstractItems, which receives null when there is nothing to show.
 */
package com.oblevex.android.arr.loaders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.oblevex.android.arr.KvMessageHandler;
import com.oblevex.android.arr.MainApplication;
import com.oblevex.android.arr.R;
import com.oblevex.android.arr.cache.SettingManager;
import com.oblevex.android.arr.components.TextViewUtil;
import com.oblevex.presenter.domain.Channel;
import com.oblevex.presenter.domain.Channels;
import com.oblevex.presenter.domain.Language;
import com.oblevex.presenter.rpc.Adapter;
import com.oblevex.presenter.rpc.GotChannels;
import com.oblevex.presenter.rpc.RequestType;
import com.oblevex.ui.components.ActionAdapter;
import com.oblevex.ui.components.HorizontalListView;
import com.oblevex.ui.components.KvTextView;
import com.oblevex.ui.utils.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public abstract class ChannelsLoader {
    private Adapter adapter;
    private MainApplication application;
    private HorizontalListView horizontalListView;
    private SettingManager settingManager;

    /**
     * Lists of channel titles; the visible list is replaced from SettingManager on each remote
     * load.
     */
    private ArrayList<String> visibleChannels;
    /**
     * Each entry holds a title, a link and an Arabic title separated by ";;", and
     * loadLocalChannels parses it in that order; it must be set before a local load.
     */
    private ArrayList<String> cachedChannels;
    private ArrayList<String> orderedChannels;

    /**
     * Created in loadChannels, so it stays null until a non-empty channel list has been shown.
     */
    private ActionAdapter<Channel> channelAdapter;
    private Context context;
    private KvMessageHandler messageHandler;

    public ChannelsLoader(Context aContext, Adapter aAdapter, SettingManager aSettingManager, HorizontalListView aHorizontalListView, KvMessageHandler aMessageHandler) {
        context = aContext;
        adapter = aAdapter;
        application = (MainApplication) context.getApplicationContext();
        settingManager = aSettingManager;
        horizontalListView = aHorizontalListView;
        messageHandler = aMessageHandler;
    }

    /**
     * Any request type other than REMOTE, including null, takes the local path.
     */
    public void loadChannels(RequestType aRequestType) {
        if (RequestType.REMOTE.equals(aRequestType)) {
            loadRemoteChannels();
        } else {
            loadLocalChannels();
        }
    }

    private void loadRemoteChannels() {
        adapter.listChannels(new GotChannels() {
            @Override
            public void got(Channels aChannels) {
                // Order matters: saveFirstTimeChannelsforSetting refreshes visibleChannels, so the
                // visibility filter below must run after it.
                Channels channels = reorderChannels(aChannels);
                channels = removeHiddenChannel(channels);
                saveFirstTimeChannelsforSetting(channels);
                // The shared model receives every non-hidden channel, including channels the user
                // has not made visible.
                application.getShareDataModel().setChannels(channels);
                Channels _channels = new Channels();
                for (Channel _channel : channels) {
                    if (isChannelVisible(_channel)) {
                        _channels.add(_channel);
                    }
                }
                loadChannelsWithItems(_channels);
            }

            @Override
            public void isEmpty() {
                // When no channels come back, the subclass is told to show items for no channel.
                loadAbstractItems(null);
            }
        }, messageHandler);
    }


    private void loadLocalChannels() {
        Channels _channels = new Channels();
        for (String s : cachedChannels) {
            // An entry with fewer than three ";;"-separated parts makes the index reads below
            // throw ArrayIndexOutOfBoundsException.
            final String[] _splitString = s.split(";;");
            Channel _channel = new Channel();
            _channel.setTitle(_splitString[0]);
            _channel.setLink(_splitString[1]);
            // The map holds only the Arabic title, which is the one the strip's getView displays.
            _channel.setLocalizedTitle(new HashMap<String, String>() {{
                put(Language.AR.getCode(), _splitString[2]);
            }});

            _channels.add(_channel);
        }
        loadChannelsWithItems(_channels);
    }

    private void loadChannelsWithItems(Channels aChannels) {
        // The index is taken before the reversal so that it points at the channel that was first:
        // for [A, B, C] it is 2, and after the reversal to [C, B, A], index 2 is A.
        int _selectedChannel = aChannels.size() - 1;
        Collections.reverse(aChannels);
        // Scrolls the strip to its end, which is where the reversal places that channel.
        horizontalListView.ScrollToEnd();

        if (aChannels.isEmpty()) {
            loadAbstractItems(null);
        } else {
            // loadChannels creates channelAdapter, so it must run before the setSelectedPosition
            // call below.
            loadChannels(aChannels);
            loadAbstractItems(aChannels.get(_selectedChannel));
            channelAdapter.setSelectedPosition(_selectedChannel);
        }

    }

    public void setVisibleChannels(ArrayList<String> aVisibleChannels) {
        visibleChannels = aVisibleChannels;
    }

    public void setCachedChannels(ArrayList<String> aCachedChannels) {
        cachedChannels = aCachedChannels;
    }

    public void setOrderedChannels(ArrayList<String> aOrderedChannels) {
        orderedChannels = aOrderedChannels;
    }

    private Channels reorderChannels(Channels aChannels) {
        // With no saved order, the remote order is saved and kept. Otherwise the channels named in
        // the saved order come first, and new remote channels follow them.
        if (Strings.isEmpty(orderedChannels)) {
            ArrayList<String> _listChannelsName = new ArrayList<String>();
            for (Channel _channel : aChannels) {
                _listChannelsName.add(_channel.getTitle());
            }
            // On the first remote load the current titles are recorded as the order used by later
            // loads.
            settingManager.saveOrderedChannels(_listChannelsName);
            return aChannels;
        } else {
            Channels _channels = new Channels();
            // Saved names that are missing from the remote list are skipped, and the break keeps
            // only the first channel for each name. Example: a saved order [B, A] with remote [A,
            // B, C] gives [B, A, C].
            for (String _name : orderedChannels) {
                for (Channel _channel : aChannels) {
                    if (_channel.getTitle().equals(_name)) {
                        _channels.add(_channel);
                        break;
                    }
                }
            }
            for (Channel _channel : aChannels) {
                // Remote channels that are not in the saved order keep their remote order at the
                // end.
                if (!orderedChannels.contains(_channel.getTitle())) {
                    _channels.add(_channel);
                }
            }
            return _channels;
        }
    }

    /**
     * Linear search by exact title, so an empty visible list hides every channel.
     */
    private boolean isChannelVisible(Channel aChannel) {
        for (String _string : visibleChannels) {
            if (aChannel.getTitle().equals(_string)) {
                return true;
            }
        }
        return false;
    }

    private void saveFirstTimeChannelsforSetting(Channels aChannels) {
        // Seeds the visible list with every non-hidden title only while isFirstTime is true;
        // storing true through setFirstTime makes it false for later loads.
        if (settingManager.isFirstTime()) {
            settingManager.setFirstTime(true);
            ArrayList<String> _channels = new ArrayList<String>();
            for (Channel _channel : aChannels) {
                _channels.add(_channel.getTitle());
            }
            settingManager.saveVisibleChannels(_channels);
        }
        visibleChannels = settingManager.getVisibleChannels();

    }

    private Channels removeHiddenChannel(Channels aChannels) {
        Channels _channels = new Channels();
        ArrayList<String> _hiddenChannels = new ArrayList<String>();
        // The resource holds comma-separated titles and matching is exact, so any space after a
        // comma becomes part of the next title.
        Collections.addAll(_hiddenChannels, context.getString(R.string.hidden_channels).split(","));
        for (Channel _channel : aChannels) {
            if (!_hiddenChannels.contains(_channel.getTitle()))
                _channels.add(_channel);
        }
        return _channels;
    }

    private void loadChannels(final Channels aList) {
        channelAdapter = new ActionAdapter<Channel>(context, 0, aList) {
            class ViewHolder {
                KvTextView title;
            }

            @Override
            public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
                ViewHolder holder;
                // Recycled rows reuse the ViewHolder stored in their tag, so inflation and font
                // setup happen once per row view.
                if (aConvertView == null) {
                    aConvertView = LayoutInflater.from(aParent.getContext()).inflate(R.layout.channel_layout, null);
                    holder = new ViewHolder();
                    holder.title = TextViewUtil.getTextView(context, aConvertView, R.id.title);
                    aConvertView.setTag(holder);

                } else {
                    holder = (ViewHolder) aConvertView.getTag();
                }
                holder.title.setText(aList.get(aPosition).getLocalizedTitle(Language.AR));
                holder.title.setClickable(true);
                // Only the selected position gets the rounded background; every other row gets the
                // unselected colour.
                holder.title.setBackgroundResource((getSelectedPosition() == aPosition) ? R.drawable.rounded_channel_title : R.color.unselectedtitle);

                return aConvertView;
            }
        };
        channelAdapter.setNotifyOnChange(true);
        horizontalListView.setAdapter(channelAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long anId) {
                // aList is the reversed list given to the adapter, so the tapped position indexes
                // the same channel that is shown; that channel becomes the selection and the
                // subclass loads its items.
                channelAdapter.setSelectedPosition(aPosition);
                loadAbstractItems(aList.get(aPosition));
            }

        });
    }

    /**
     * Receives the channel to show, or null when there are no channels.
     */
    protected abstract void loadAbstractItems(Channel aChannel);
}
