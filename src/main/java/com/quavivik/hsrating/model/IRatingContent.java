package com.quavivik.hsrating.model;

/**
 * Something that can be rated (a task, for now): its id, its creator, its title, its rating summary
 * and the rating tags offered for it.
 */
public interface IRatingContent {

    String getContentID();

    String getCreatorID();

    String getContentTitle();

    /** Average stars of all its ratings. */
    float getStar();

    void setStar(float star);

    long getRatingTimes();

    void setRatingTimes(long ratingTimes);

    RatingAllTags getRatingTags();

    void setRatingTags(RatingAllTags ratingTags);
}
