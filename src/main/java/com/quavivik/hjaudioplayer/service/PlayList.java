package com.quavivik.hjaudioplayer.service;

import com.quavivik.hsinterface.network.INetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * PlayControl's play list: the items, the selected one and the play modes.
 * Play mode 2 loops the list, so next and previous wrap around at its ends; other modes stop there.
 */
public class PlayList {

    private static final int MODE_LIST_LOOP = 2;

    private final List<AudioItemModel> playlist = new ArrayList<>();

    private int playMode;

    private int playABMode;

    private int currentIndex = -1;

    private int playingIndex = -1;

    private final boolean autoPlay;

    private final INetwork network;

    public PlayList() {
        this(new ArrayList<AudioItemModel>(), 0, false, null);
    }

    public PlayList(List<AudioItemModel> list, int playMode, boolean autoPlay, INetwork network) {
        if (list != null) {
            playlist.addAll(list);
        }
        this.playMode = playMode;
        this.autoPlay = autoPlay;
        this.network = network;
    }

    public PlayList(AudioItemModel item, int playMode, boolean autoPlay, INetwork network) {
        this(new ArrayList<AudioItemModel>(), playMode, autoPlay, network);
        if (item != null) {
            playlist.add(item);
        }
    }

    public List<AudioItemModel> getPlaylist() {
        return playlist;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getPlayABMode() {
        return playABMode;
    }

    public void setPlayABMode(int playABMode) {
        this.playABMode = playABMode;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * The index that next() or previous() moved to last.
     */
    public int getPlayingIndex() {
        return playingIndex;
    }

    /**
     * The selected item, or null when none is selected.
     */
    public AudioItemModel getCurrentItem() {
        if (currentIndex < 0 || currentIndex >= playlist.size()) {
            return null;
        }
        return playlist.get(currentIndex);
    }

    public void selectIndex(int index) {
        currentIndex = index;
        playingIndex = index;
    }

    /**
     * @param wrap whether a looping play mode may go round from the last item to the first
     */
    public boolean hasNext(boolean wrap) {
        if (playlist.isEmpty()) {
            return false;
        }
        return currentIndex + 1 < playlist.size() || (wrap && playMode == MODE_LIST_LOOP);
    }

    /**
     * Moves the playing index on and returns its item, or AudioItemModel.DEFAULT when there is no next item.
     */
    public AudioItemModel next() {
        if (!hasNext(true)) {
            return AudioItemModel.DEFAULT;
        }
        playingIndex = (currentIndex + 1) % playlist.size();
        return playlist.get(playingIndex);
    }

    public boolean hasPrevious(boolean wrap) {
        if (playlist.isEmpty()) {
            return false;
        }
        return currentIndex > 0 || (wrap && playMode == MODE_LIST_LOOP);
    }

    public AudioItemModel previous() {
        if (!hasPrevious(true)) {
            return AudioItemModel.DEFAULT;
        }
        playingIndex = currentIndex > 0 ? currentIndex - 1 : playlist.size() - 1;
        return playlist.get(playingIndex);
    }

    public void add(AudioItemModel item) {
        playlist.add(item);
    }

    /**
     * Inserts the items at index; the selection keeps pointing at the same item.
     */
    public void addAll(List<AudioItemModel> items, int index) {
        playlist.addAll(index, items);
        if (currentIndex >= index) {
            currentIndex += items.size();
        }
        if (playingIndex >= index) {
            playingIndex += items.size();
        }
    }

    /**
     * Removes the item; the selection keeps pointing at the same item, or at none when that one goes.
     */
    public void remove(AudioItemModel item) {
        int index = playlist.indexOf(item);
        if (index < 0) {
            return;
        }
        playlist.remove(index);
        currentIndex = shiftAfterRemove(currentIndex, index);
        playingIndex = shiftAfterRemove(playingIndex, index);
    }

    private static int shiftAfterRemove(int selected, int removed) {
        if (selected == removed) {
            return -1;
        }
        return selected > removed ? selected - 1 : selected;
    }

    /**
     * The items as the service takes them.
     */
    public List<AudioItemModel> toServiceData() {
        return new ArrayList<>(playlist);
    }
}
