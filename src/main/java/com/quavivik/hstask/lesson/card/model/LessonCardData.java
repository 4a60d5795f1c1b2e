/*
 * Serializable holder for one lesson card: title, product id, paid flag and price, a study
 * subtask, a list of exercise subtasks, an image URL, an update stamp and a subtask id. It has
 * only getters and setters, and nothing validates or derives values. Gson's SerializedName maps
 * the JSON key image_url onto imageUrl.
 */
package com.quavivik.hstask.lesson.card.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hstask.api.model.SubTask;

import java.io.Serializable;
import java.util.List;

/**
 * 每课相关信息
 */
public class LessonCardData implements Serializable{

    /**
     * Starts as an empty string, so getTitle returns non-null unless a null is set explicitly.
     */
    private String title = "";

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    private String updated_at;

    /**
     * productId, paid and price are primitives, so unset values read as 0, false and 0.0 rather
     * than null.
     */
    private long   productId;   // 商品ID
    private boolean paid;
    private double price; // 商品基准价格
    /**
     * exercises and study have no default and stay null until set, so callers must allow for a
     * missing study subtask or exercise list.
     */
    private List<SubTask> exercises;
    private SubTask study;
    @SerializedName(value = "image_url")
    private String imageUrl;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SubTask> getExercises() {
        return exercises;
    }

    public void setExercises(List<SubTask> exercises) {
        this.exercises = exercises;
    }

    public SubTask getStudy() {

        return study;
    }

    public void setStudy(SubTask study) {
        this.study = study;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    /**
     * 获取最新可以学的
     */
    private String subtask_id;

    public String getSubtask_id() {
        return subtask_id;
    }

    public void setSubtask_id(String subtask_id) {
        this.subtask_id = subtask_id;
    }
}
