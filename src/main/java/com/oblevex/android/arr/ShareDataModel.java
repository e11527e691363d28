/*
 * Holds the state that one activity hands to the next. An activity stores a selected object in one
 * of the slots and then starts the next activity, which reads the same slot through
 * getShareDataModel. Model<E> keeps a single selected value. ItemModel<E> adds a list and moves
 * around the selected value by finding its position in that list with indexOf, which compares with
 * equals. None of this state is synchronized, and each slot keeps its value until it is
 * overwritten or cleared.
 */
package com.oblevex.android.arr;

import com.oblevex.presenter.domain.Channels;
import com.oblevex.presenter.domain.DetailedItem;
import com.oblevex.presenter.domain.Edition;
import com.oblevex.presenter.domain.Item;
import com.oblevex.presenter.domain.ItemConcept;
import com.oblevex.presenter.domain.Page;
import com.oblevex.presenter.domain.Publication;

import java.util.ArrayList;

public class ShareDataModel {
    
    private Channels channels;
    
    /**
     * Plain int selector with no range checks; ChannelsActivity writes 0 before it starts
     * DetailedItemActivity.
     */
    private int switchItemModel = 0;
    
    private ItemModel<Item> itemsModel = new ItemModel<Item>();
    
    private ItemModel<Item> searchItemsModel = new ItemModel<Item>();
    
    private ItemModel<Item> conceptItemsModel = new ItemModel<Item>();
    
    private ItemModel<Item> pageItemsModel = new ItemModel<Item>();
    
    private ItemModel<Item> itemInformationModel = new ItemModel<Item>();
    
    private ItemModel<DetailedItem> favoriteItems = new ItemModel<DetailedItem>();
    
    private Model<ItemConcept> itemConceptModel = new Model<ItemConcept>();
    
    private Model<Publication> publicationModel = new Model<Publication>();
    
    private Model<Edition> editionModel = new Model<Edition>();
    
    private Model<Page> pageModel = new Model<Page>();
    
    
    
    public Channels getChannels() {
        return channels;
    }
    
    public void setChannels(Channels aChannels) {
        channels = aChannels;
    }
    
    public int getSwitchItemModel() {
        return switchItemModel;
    }
    
    public void setSwitchItemModel(int aSwitchItemModel) {
        switchItemModel = aSwitchItemModel;
    }
    
    public ItemModel<Item> getItemsModel() {
        return itemsModel;
    }
    
    public ItemModel<Item> getSearchItemsModel() {
        return searchItemsModel;
    }
    
    public ItemModel<Item> getConceptItemsModel() {
        return conceptItemsModel;
    }
    
    public ItemModel<Item> getPageItemsModel() {
        return pageItemsModel;
    }
    
    
    public ItemModel<Item> getInformationModel() {
        return itemInformationModel;
    }
    
    public ItemModel<DetailedItem> getFavoriteItemModel() {
        return favoriteItems;
    }
    
    public Model<Publication> getPublicationModel() {
        return publicationModel;
    }
    
    public Model<Edition> getEditionModel() {
        return editionModel;
    }
    
    public Model<ItemConcept> getItemConceptModel() {
        return itemConceptModel;
    }
    
    public Model<Page> getPageModel() {
        return pageModel;
    }
    
    /**
     * An inner (non-static) class, so each Model holds a reference to its enclosing ShareDataModel
     * and can only be created through one.
     */
    public class Model<E> {
        
        private E item;
        
        public E getItem() {
            return item;
        }
        
        public void setItem(E aItem) {
            item = aItem;
        }
        
        /**
         * Callers such as CommentActivity check this before they dereference getItem.
         */
        public boolean hasItem() {
            return item != null;
        }
        
    }
    
    /**
     * The selected item and the list are set separately, so the navigation methods give sensible
     * results only while the selected item is an element of the list.
     */
    public class ItemModel<E> extends Model<E> {
        
        private ArrayList<E> items = new ArrayList<E>();
        
        /**
         * Stores the caller's list itself rather than a copy, so later changes through either
         * reference are seen by both.
         */
        public void setItems(ArrayList<E> aItems) {
            items = aItems;
        }
        
        public ArrayList<E> getItems() {
            return items;
        }
        
        /**
         * Returns the element after the selected one: with list [a, b, c] and b selected, indexOf
         * gives 1 and get(2) returns c. If the selection is absent, indexOf gives -1 and element 0
         * is returned. If the selection is last, get throws IndexOutOfBoundsException, so check
         * hasNextItem first.
         */
        public E getNextItem() {
            int _index = items.indexOf(getItem());
            return items.get(_index + 1);
        }
        
        public boolean hasNextItem() {
            // With an empty list this is -1 < -1, which is false. An absent selection (-1) in a
            // non-empty list counts as having a next item.
            return items.indexOf(getItem()) < items.size() - 1;
        }
        
        public E getPreviousItem() {
            int _index = items.indexOf(getItem());
            // A first or absent selection makes this get(-1) or get(-2), which throws, so check
            // hasPreviousItem first.
            return items.get(_index - 1);
        }
        
        public boolean hasPreviousItem() {
            return items.indexOf(getItem()) > 0;
        }
        
        public int getSize() {
            return items.size();
        }
        
        /**
         * One-based position, so the third element gives 3 and an absent selection gives 0.
         */
        public int getItemNumber() {
            return items.indexOf(getItem()) + 1;
        }
        
        public E getItemAtIndex(int aIndex) {
            return items.get(aIndex);
        }
        
        /**
         * Clears the list in place, which also empties any list that a caller passed to setItems.
         */
        public void clear() {
            setItem(null);
            items.clear();
        }
        
    }
    
}
