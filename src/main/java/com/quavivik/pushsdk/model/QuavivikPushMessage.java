/*
 * A mutable push message model that can travel through a Parcel. Parsers fill it via setters;
 * writeToParcel and readFromParcel move the fields in one fixed sequence, and CREATOR rebuilds
 * instances through the Parcel constructor. The nested Flags enum encodes sound, vibrate and light
 * as bit masks, and toString renders the fields as a quoted key/value object.
 */
package com.quavivik.pushsdk.model;

import android.os.Parcel;

public class QuavivikPushMessage extends ParcelConversionable {
    private String title;
    private String content;
    private String icon;
    private String audio;
    private Flags flags;
	private String action;
	private String versionCode;
	private String webUrl;
	private String image;
	private int mode;
	private String track;
    
    public QuavivikPushMessage() {
        
    }
    
    /**
     * Fields are filled by readFromParcel through the superclass constructor; they have no
     * initializers, so the values read there survive.
     */
    public QuavivikPushMessage(Parcel parcel) {
		super(parcel);
	}

	public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}
	
	public Flags getFlags() {
		return flags;
	}

	public void setFlags(Flags flags) {
		this.flags = flags;
	}

	/**
	 * 获取推送消息中，点击后需要直接执行的action或uri
	 * @return String action/url 
	 */
	public String getAction() {
		return action;
	}

	/**
	 * 设置推送消息中，点击后需要直接执行的action或uri
	 * @param action 推送消息中，点击后需要直接执行的action或url
	 */
	public void setAction(String action) {
		this.action = action;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    /**
     * Lets Android rebuild messages from a Parcel through the Parcel constructor.
     */
    public static final Creator<QuavivikPushMessage> CREATOR = new Creator<QuavivikPushMessage>() {
        @Override
        public QuavivikPushMessage[] newArray(int size) {
            return new QuavivikPushMessage[size];
        }
        
        @Override
        public QuavivikPushMessage createFromParcel(Parcel source) {
            return new QuavivikPushMessage(source);
        }
    };
    
    @Override
    public void writeToParcel(Parcel dst, int flags) {
    	// Field order here must match readFromParcel exactly. Unset flags are written as
    	// DEFAULT_MUTE, as a message without flags is parsed.
    	dst.writeString(getAudio());
    	dst.writeString(getIcon());
    	dst.writeString(getImage());
    	dst.writeString(getAction());
        dst.writeString(getTitle());
        dst.writeString(getContent());
        dst.writeString(getWebUrl());
        // Writing a name rather than null keeps Flags.valueOf in readFromParcel from failing.
        dst.writeString((getFlags() == null ? Flags.DEFAULT_MUTE : getFlags()).name());
        dst.writeInt(getMode());
        // Written last, so a reader that stops after mode still reads every earlier field in
        // order.
        dst.writeString(getTrack());
    }

    @Override
    public void readFromParcel(Parcel src) {
    	setAudio(src.readString());
    	setIcon(src.readString());
    	setImage(src.readString());
    	setAction(src.readString());
    	setTitle(src.readString());
    	setContent(src.readString());
    	setWebUrl(src.readString());
    	// Flags.valueOf throws IllegalArgumentException if the stored name is not a Flags
    	// constant.
    	setFlags(Flags.valueOf(src.readString()));
    	setMode(src.readInt());
    	// track is read only if the parcel still has data
        try {
            // When no bytes remain, track keeps its previous value, which is null for a fresh
            // instance, and any read failure is printed and ignored.
            if (src.dataAvail() > 0) {
                setTrack(src.readString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Null audio, icon and image print as empty strings, while other null strings print as the
        // text null; a missing flags value prints as DEFAULT_ALL, and mode is quoted like the
        // strings.
        builder.append("{").append("\"audio\":")
               .append("\"").append(getAudio() == null ? "" : getAudio()).append("\", ") // audio
               .append("\"icon\":")
               .append("\"").append(getIcon() == null ? "" : getIcon()).append("\", ") // icon
               .append("\"image\":")
               .append("\"").append(getImage() == null ? "" : getImage()).append("\", ") // image
               .append("\"action\":")
               .append("\"").append(getAction() == null ? "null" : getAction()).append("\", ") // action
               .append("\"title\":")
               .append("\"").append(getTitle() == null ? "null" : getTitle()).append("\", ") // title
               .append("\"content\":")
               .append("\"").append(getContent() == null ? "null" : getContent()).append("\", ") // content
               .append("\"web_url\":")
               .append("\"").append(getWebUrl() == null ? "null" : getWebUrl()).append("\", ") // web_url
               .append("\"flags\":")
               .append("\"").append(getFlags() == null ? Flags.DEFAULT_ALL.name() : getFlags().name()).append("\", ") // flags
               .append("\"mode\":")
               .append("\"").append(getMode()).append("\", ") // mode
               .append("\"track\":")
               .append("\"").append(getTrack() == null ? "null" : getTrack()).append("\"") // track
               .append("}");
        return builder.toString();
    }
    
    /**
     * Masks use bit 1 for sound, 2 for vibrate and 4 for light; the paired constants are their
     * ORs, DEFAULT_ALL is -1 with every bit set, and DEFAULT_MUTE is 0.
     */
    public static enum Flags {
        DEFAULT_SOUND(1),
        DEFAULT_VIBRATE(2),
        DEFAULT_LIGHT(4),
        DEFAULT_SOUND_VIBRATE(3),
        DEFAULT_SOUND_LIGHT(5),
        DEFAULT_VIBRATE_LIGHT(6),
        DEFAULT_ALL(-1),
        DEFAULT_MUTE(0);
        
        private int mask;
        
        Flags(int mask) {
            this.mask = mask;
        }
        
        public int getMask() {
            return mask;
        }
        
        /**
         * Matches a mask exactly against the listed values, so each single or paired bit
         * combination and -1 return their constant, and any other value, 0 included, returns
         * DEFAULT_MUTE.
         */
        public static Flags valueOfMask(int mask) {
            switch (mask) {
                case 1:
                    return DEFAULT_SOUND;
                case 2:
                    return DEFAULT_VIBRATE;
                case 4:
                    return DEFAULT_LIGHT;
                case 3:
                    return DEFAULT_SOUND_VIBRATE;
                case 5:
                    return DEFAULT_SOUND_LIGHT;
                case 6:
                    return DEFAULT_VIBRATE_LIGHT;
                case -1:
                    return DEFAULT_ALL;
                default:
                    return DEFAULT_MUTE;
            }
        }
    }
}
