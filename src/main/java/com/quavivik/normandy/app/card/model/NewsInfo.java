/*
 * One news article mapped by Gson from JSON keys named in @SerializedName. It carries text
 * metadata, media links, counters, and three nested lists of vocabulary words, paragraphs and
 * recommended circles. It also acts as an IPageControlItem through getTitle, getStage and
 * getPageKey. The page key is the article ID, so articles with the same ID share a key.
 */
package com.quavivik.normandy.app.card.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.content.news.model.ParagraphInfo;
import com.quavivik.content.news.model.WordInfo;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.utils.pagecontrol.IPageControlItem;

import java.util.ArrayList;
import java.util.List;

public class NewsInfo implements IPageControlItem {
    @SerializedName("ID")
    private long mId;
    @SerializedName("shareLink")
    private String mShareLink;
    /**
     * Boxed Boolean, so it is null when the JSON omits the key.
     */
    @SerializedName("hasAudio")
    private Boolean mHasAudio;
    @SerializedName("scope")
    private int mScope;
    @SerializedName("languageType")
    private String mLanguage;
    @SerializedName("publishDate")
    private long mPublishDate;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("summary")
    private String mSummary;
    @SerializedName("stage")
    private int mStage;
    @SerializedName("publisher")
    private String mPublisher;
    @SerializedName("imageUrl")
    private String mImageUrl;
    @SerializedName("audioUrl")
    private String mAudioUrl;
    @SerializedName("readCount")
    private int mReadCount;

    /**
     * The three lists start empty. Their setters store whatever reference they are given,
     * including null.
     */
    @SerializedName("wordList")
    private List<WordInfo> mWords = new ArrayList<>();
    @SerializedName("newsParagraphList")
    private List<ParagraphInfo> mParagraphs = new ArrayList<>();
    /**
     * Circles recommended alongside the article, read from recommendCircleList.
     */
    @SerializedName("recommendCircleList")
    private List<CircleInfo> mRecommentCircles = new ArrayList<>();

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getPublishDate() {
        return mPublishDate;
    }

    public void setPublishDate(long publishDate) {
        mPublishDate = publishDate;
    }

    public String getPublisher() {
        return mPublisher;
    }

    public void setPublisher(String publisher) {
        mPublisher = publisher;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        mAudioUrl = audioUrl;
    }

    /**
     * Returns the held list itself, so callers that change it change this article.
     */
    public List<WordInfo> getWords() {
        return mWords;
    }

    public void setWords(List<WordInfo> words) {
        mWords = words;
    }

    public List<ParagraphInfo> getParagraphs() {
        return mParagraphs;
    }

    public void setParagraphs(List<ParagraphInfo> paragraphs) {
        mParagraphs = paragraphs;
    }

    public List<CircleInfo> getRecommentCircles() {
        return mRecommentCircles;
    }

    public void setRecommentCircles(List<CircleInfo> recommentCircles) {
        mRecommentCircles = recommentCircles;
    }

    public String getShareLink() {
        return mShareLink;
    }

    public void setShareLink(String shareLink) {
        mShareLink = shareLink;
    }

    /**
     * Can return null. Unboxing the result into a boolean, as in an if condition, then throws
     * NullPointerException, so check for null first.
     */
    public Boolean getHasAudio() {
        return mHasAudio;
    }

    public void setHasAudio(Boolean hasAudio) {
        mHasAudio = hasAudio;
    }

    public int getScope() {
        return mScope;
    }

    public void setScope(int scope) {
        mScope = scope;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    /**
     * Serves both callers of this class and IPageControlItem.
     */
    @Override
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSummary() {
        return mSummary;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    /**
     * The stage value from JSON, also exposed through IPageControlItem.
     */
    @Override
    public int getStage() {
        return mStage;
    }

    public void setStage(int stage) {
        mStage = stage;
    }

    public int getReadCount() {
        return mReadCount;
    }

    public void setReadCount(int readCount) {
        mReadCount = readCount;
    }

    /**
     * Uses the article ID as the page key, so pages are keyed by article identity.
     */
    @Override
    public long getPageKey() {
        return getId();
    }
}
