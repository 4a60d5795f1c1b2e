/*
 * Serializable data holder for one language entry. Gson fills it from the JSON keys named in each
 * field's annotation, or it is built directly. The two-argument constructor sets id and title. The
 * three-argument one sets type, title and image URL and leaves the id at 0.
 */
package com.quavivik.hstask.lang;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hstask.R;

import java.io.Serializable;

public class LanguageModel implements Serializable {
    /**
     * LanguageManager indexes and looks up languages by this value.
     */
    @SerializedName("ID")
    private int mId;
    @SerializedName("type")
    private int mType;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("imageurl")
    private String mImageUrl;
    @SerializedName("selectedImageUrl")
    private String mSelectedImageUrl;
    @SerializedName("imageResName")
    private String mImageResName;
    @SerializedName("imageResNameSel")
    private String mImageResNameSel;
    @SerializedName("isSelected")
    private boolean mIsSelected;
    @SerializedName("name")
    private String mName;

    public LanguageModel(int id, String title) {
        this.mId = id;
        this.mTitle = title;
    }

    /**
     * Shared placeholder with id -1 and the app's "all" string as its title. It is created when
     * the class is first loaded, so HSBaseApplication.getInstance() must already return an
     * application then.
     */
    public static final LanguageModel NULL = new LanguageModel(-1, HSBaseApplication.getInstance().getResources().getString(R.string.all));

    public LanguageModel(int type, String title, String imageUrl) {
        this.mType = type;
        this.mTitle = title;
        this.mImageUrl = imageUrl;
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getSelectedImageUrl() {
        return mSelectedImageUrl;
    }

    public void setSelectedImageUrl(String selectedImageUrl) {
        this.mSelectedImageUrl = selectedImageUrl;
    }

    public String getImageResName() {
        return mImageResName;
    }

    public void setImageResName(String mImageResName) {
        this.mImageResName = mImageResName;
    }

    public String getImageResNameSel() {
        return mImageResNameSel;
    }

    public void setImageResNameSel(String mImageResNameSel) {
        this.mImageResNameSel = mImageResNameSel;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }


}
