/*
 * Holds one inbox message and passes it between Android components as a Parcelable, reading and
 * writing the same fields in the same order on both sides. setContent derives a tag-stripped
 * summary when none was set, and getDisplayTitle prefers that summary over the title. Equality
 * rests on type, id, status and category, and compareTo orders newer createTime first.
 */
package com.quavivik.msgbox.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.sql.Timestamp;

public class Message implements Parcelable, Comparable {
    private int type;
    private int status;
    private long id;
    private int category;
    private String title;
    private String summary;
    private String url;
    private String imageUrl;
    private String content;
    private Timestamp createTime;
    private Timestamp readTime;
    private boolean read;
    private boolean deleted;
    /**
     * Epoch-zero marker for setReadTime. It is not parcelled, so each instance, including one
     * rebuilt from a Parcel, creates its own.
     */
    private Timestamp emptyTime = new Timestamp(0);

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the title only when summary is null or empty. Since setContent can fill summary, a
     * message with content usually shows up to 50 characters of that content instead of its title.
     */
    public String getDisplayTitle() {
        return TextUtils.isEmpty(this.summary) ? this.title : this.summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Only an empty summary is filled, so a summary set earlier with setSummary wins. A later
        // call to setContent also keeps the first derived summary.
        if (TextUtils.isEmpty(this.summary) && !TextUtils.isEmpty(this.content)) {
            // Removes each shortest run from '<' to the next '>', so "<b>Hi</b> all" becomes "Hi
            // all".
            String trim = this.content.replaceAll("\\<.*?>", "");
            // An 80-character result keeps indices 0 to 49; text of 50 or fewer characters is kept
            // whole.
            if (trim != null && trim.length() > 50) {
                this.summary = trim.substring(0, 50);
            } else {
                this.summary = trim;
            }
        }
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getReadTime() {
        return readTime;
    }

    public void setReadTime(Timestamp readTime) {
        // Only a value equal to epoch zero is skipped, which keeps the earlier readTime. Null is
        // not equal to it, so passing null does clear the field.
        if (!emptyTime.equals(readTime)) {
            this.readTime = readTime;
        }
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Stamps createTime with the current time so compareByCreateTime has a value to compare; other
     * fields keep their defaults until set.
     */
    public Message(long id, String title) {
        this.title = title;
        this.id = id;
        this.createTime = new Timestamp(System.currentTimeMillis());
    }

    /**
     * Adding a field on one side without the other shifts every later read.
     */
    protected Message(Parcel in) {
        type = in.readInt();
        status = in.readInt();
        id = in.readLong();
        category = in.readInt();
        title = in.readString();
        summary = in.readString();
        url = in.readString();
        imageUrl = in.readString();
        content = in.readString();
        createTime = (Timestamp) in.readSerializable();
        readTime = (Timestamp) in.readSerializable();
        read = in.readByte() != 0;
        deleted = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeLong(id);
        dest.writeInt(category);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(content);
        dest.writeSerializable(createTime);
        dest.writeSerializable(readTime);
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeByte((byte) (deleted ? 1 : 0));
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (o instanceof Message) {
            return this.type == ((Message) o).type &&
                    this.id == ((Message) o).id &&
                    this.status == ((Message) o).status &&
                    this.category == ((Message) o).category;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        int result = type;
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves. It then mixes in the
        // same four fields that equals compares, so equal messages get equal hashes.
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + status;
        result = 31 * result + category;
        return result;
    }

    @Override
    public int compareTo(Object another) {
        Message msg = (Message) another;
        return compareByCreateTime(msg);
    }

    public int compareByCreateTime(Message msg) {
        // Operands are reversed so newer messages come first. With this at 10:00 and msg at 11:00
        // the result is positive, so this sorts after the newer msg.
        return msg.createTime.compareTo(this.createTime);
    }
}
