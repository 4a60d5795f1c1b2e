/*
 * Describes one playable track and carries it across process boundaries as a Parcelable; the
 * service binder receives and returns it. An item is identified either by onlineId when online or
 * by localPath when offline: matches compares two items by that key, and isIncomplete reports when
 * the key for its kind is empty. writeToParcel and readFromParcel must keep the same field order.
 */
package com.quavivik.hjaudioplayer.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 播放对象
 */
public class AudioItemModel implements Parcelable {

    /**
     * Built with the no-argument constructor: online false, enabled true, numbers zero and all
     * strings null; being a shared instance, any setter call changes it for every user.
     */
    public static AudioItemModel DEFAULT = new AudioItemModel();

    public AudioItemModel() {
    }

    /**
     * createFromParcel goes through the protected constructor, which reads the fields in the order
     * writeToParcel wrote them.
     */
    public static final Creator<AudioItemModel> CREATOR =
            new Parcelable.Creator<AudioItemModel>() {
                @Override
                public AudioItemModel createFromParcel(Parcel source) {
                    return createItem(source);
                }

                @Override
                public AudioItemModel[] newArray(int size) {
                    return createItems(size);
                }

                public AudioItemModel createItem(Parcel source) {
                    return new AudioItemModel(source);
                }

                public AudioItemModel[] createItems(int size) {
                    return new AudioItemModel[size];
                }

            };

    /**
     * 名称
     */
    private String name;
    /**
     * 歌手
     */
    private String artist;
    /**
     * 时长
     */
    private int duration;
    /**
     * 是否是在线资源
     */
    private boolean online;
    /**
     * 在线资源的ID信息
     */
    private String onlineId;
    /**
     * 本地资源地址
     */
    private String localPath;
    /**
     * 专辑
     */
    private String album;
    /**
     * 播放资源地址
     */
    private String url;

    /**
     * 是否启用前台通知和远程控制状态
     */
    private boolean enabled = true;

    /**
     * 封面图
     */
    private String coverUrl;

    /**
     * 播放队列索引
     */
    private int index;

    /**
     * 从Parcel中恢复对象.
     *
     * @param parcel 对象
     */
    protected AudioItemModel(Parcel parcel) {
        // Fills every field from the parcel's current read position, so the parcel must have been
        // written by writeToParcel.
        readFromParcel(parcel);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * The service passes this int to updateRemoteControl, where it is widened to the long duration
     * metadata.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 检查当前元素和给定元素是否对等.
     *
     * @param model 元素
     * @return true表示对等
     */
    public boolean matches(AudioItemModel model) {
        // Example: two online items with onlineId "a1" and "A1" match, since case is ignored; an
        // online and an offline item never match; an item whose own key is empty matches nothing,
        // not even an identical item; a null model matches nothing.
        return model != null
                && !(model.online ^ isOnline())
                && (!online || !TextUtils.isEmpty(onlineId) && onlineId.equalsIgnoreCase(model.onlineId))
                && (online || !TextUtils.isEmpty(localPath) && localPath.equalsIgnoreCase(model.localPath))
                ;
    }

    /**
     * 判断当前是否是一个不完整的元素.
     *
     * @return 布尔值
     */
    public boolean isIncomplete() {
        // Example: online with empty onlineId gives true && true, so incomplete; offline with a
        // non-empty localPath gives false on the first part, so complete. Name, url and the other
        // fields are not checked.
        return (online || TextUtils.isEmpty(localPath)) && (!online || TextUtils.isEmpty(onlineId));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Order is name, artist, duration, online, onlineId, localPath, album, url, enabled,
        // index, coverUrl; readFromParcel reads the same sequence, so adding or moving a field
        // needs both changed together.
        parcel.writeString(name);
        parcel.writeString(artist);
        parcel.writeInt(duration);
        // Booleans travel as one byte, 1 for true; reading treats any nonzero byte as true.
        parcel.writeByte(online ? (byte) 1 : (byte) 0);
        parcel.writeString(onlineId);
        parcel.writeString(localPath);
        parcel.writeString(album);
        parcel.writeString(url);
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeInt(index);
        parcel.writeString(coverUrl);
    }

    /**
     * Public so an existing instance can be refilled; it overwrites every field.
     */
    public void readFromParcel(Parcel parcel) {
        name = parcel.readString();
        artist = parcel.readString();
        duration = parcel.readInt();
        online = parcel.readByte() != 0;
        onlineId = parcel.readString();
        localPath = parcel.readString();
        album = parcel.readString();
        url = parcel.readString();
        enabled = parcel.readByte() != 0;
        index = parcel.readInt();
        coverUrl = parcel.readString();
    }
}
