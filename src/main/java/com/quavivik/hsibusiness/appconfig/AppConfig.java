/*
 * Carries an app configuration as a mutable, serializable bean: a version number, a set of boolean
 * feature switches, a nested set of switches in TelephoneBindingEntity, one RecommendTask and a
 * list of VIPEntity products. Every field is read and written through a plain getter and setter
 * pair with no checks, so callers see exactly what was last set or deserialized. All switches
 * start false except showQuavivikElemnt, which starts true, and the object fields start null until
 * set. The two nested static classes implement Serializable so that serializing an AppConfig can
 * also write the objects it holds.
 */
package com.quavivik.hsibusiness.appconfig;

import com.quavivik.hstask.api.model.TaskTag;
import com.quavivik.hsibusiness.vip.VIPEntity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding,
 * removing or retyping a field makes previously serialized instances fail to deserialize.
 */
public class AppConfig implements Serializable {
    /**
     * Stored and returned as given; nothing in this class compares or increments it.
     */
    private int version;
    private boolean studytool;
    private boolean discovery;
    private boolean discoverySearch;
    private boolean guide;
    private boolean checkin;
    private boolean league;
    private boolean sharable;
    private boolean settingAbout;
    private boolean enableQuavivikFund;
    /**
     * The only field with a non-default initial value, so a freshly constructed AppConfig reports
     * true here while every other switch reports false.
     */
    private boolean showQuavivikElemnt = true;
    private boolean enableGratuity;
    /**
     * These three keep their underscore names, and their accessor names follow them exactly, for
     * example isKey_local_show_welcome and setKey_local_show_welcome.
     */
    private boolean key_local_change_listening_page;
    private boolean key_local_launch_subscribe_tab_default_value;
    private boolean key_local_show_welcome;
    /**
     * Null until setTelephoneBinding is called, so getTelephoneBinding can return null and callers
     * must check before reading its switches.
     */
    private TelephoneBindingEntity telephoneBinding;
    private RecommendTask recommendTask;
    /**
     * Held by reference: setProducts stores the caller's list and getProducts hands back that same
     * list, so changes made through either side are visible to the other.
     */
    private List<VIPEntity> products;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isKey_local_show_welcome() {
        return key_local_show_welcome;
    }

    public void setKey_local_show_welcome(boolean key_local_show_welcome) {
        this.key_local_show_welcome = key_local_show_welcome;
    }

    public boolean isKey_local_launch_subscribe_tab_default_value() {
        return key_local_launch_subscribe_tab_default_value;
    }

    public void setKey_local_launch_subscribe_tab_default_value(boolean key_local_launch_subscribe_tab_default_value) {
        this.key_local_launch_subscribe_tab_default_value = key_local_launch_subscribe_tab_default_value;
    }

    public boolean isKey_local_change_listening_page() {
        return key_local_change_listening_page;
    }

    public void setKey_local_change_listening_page(boolean key_local_change_listening_page) {
        this.key_local_change_listening_page = key_local_change_listening_page;
    }

    public boolean isStudytool() {
        return studytool;
    }

    public void setStudytool(boolean studytool) {
        this.studytool = studytool;
    }

    public boolean isCheckin() {
        return checkin;
    }

    public void setCheckin(boolean checkin) {
        this.checkin = checkin;
    }

    public boolean isGuide() {
        return guide;
    }

    public void setGuide(boolean guide) {
        this.guide = guide;
    }

    public boolean isDiscovery() {
        return discovery;
    }

    public void setDiscovery(boolean discovery) {
        this.discovery = discovery;
    }

    public boolean isDiscoverySearch() {
        return discoverySearch;
    }

    public void setDiscoverySearch(boolean discoverySearch) {
        this.discoverySearch = discoverySearch;
    }

    public boolean isSharable() {
        return sharable;
    }

    public void setSharable(boolean sharable) {
        this.sharable = sharable;
    }

    public boolean isSettingAbout() {
        return settingAbout;
    }

    public void setSettingAbout(boolean settingAbout) {
        this.settingAbout = settingAbout;
    }

    public boolean isLeague() {
        return league;
    }

    public void setLeague(boolean league) {
        this.league = league;
    }

    public boolean isEnableQuavivikFund() {
        return enableQuavivikFund;
    }

    public void setEnableQuavivikFund(boolean enableQuavivikFund) {
        this.enableQuavivikFund = enableQuavivikFund;
    }

    public boolean isEnableGratuity() {
        return enableGratuity;
    }

    public void setEnableGratuity(boolean enableGratuity) {
        this.enableGratuity = enableGratuity;
    }

    public TelephoneBindingEntity getTelephoneBinding() {
        return telephoneBinding;
    }

    public void setTelephoneBinding(TelephoneBindingEntity telephoneBinding) {
        this.telephoneBinding = telephoneBinding;
    }

    public RecommendTask getRecommendTask() {
        return recommendTask;
    }

    public void setRecommendTask(RecommendTask recommendTask) {
        this.recommendTask = recommendTask;
    }

    public List<VIPEntity> getProducts() {
        return products;
    }

    public void setProducts(List<VIPEntity> products) {
        this.products = products;
    }

    public boolean isShowQuavivikElemnt() {
        return showQuavivikElemnt;
    }

    public void setShowQuavivikElemnt(boolean showQuavivikElemnt) {
        this.showQuavivikElemnt = showQuavivikElemnt;
    }

    /**
     * Describes one recommended task by string id, title, image URL, tags and two long values;
     * like the outer class it has no validation, and its tags list is shared with the caller the
     * same way products is.
     */
    public static class RecommendTask implements Serializable {
        private String id;
        private String title;
        private String imageUrl;
        private List<TaskTag> tags;
        /**
         * A long, so counts past Integer.MAX_VALUE (2147483647) fit without overflow.
         */
        private long subscribeCount;
        /**
         * Numeric id kept separate from the string id field; the two are never compared here.
         */
        private long structureId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getStructureId() {
            return structureId;
        }

        public void setStructureId(long structureId) {
            this.structureId = structureId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public List<TaskTag> getTags() {
            return tags;
        }

        /**
         * Stores the caller's list itself; a null argument leaves getTags returning null.
         */
        public void setTags(List<TaskTag> tags) {
            this.tags = tags;
        }

        public long getSubscribeCount() {
            return subscribeCount;
        }

        public void setSubscribeCount(long subscribeCount) {
            this.subscribeCount = subscribeCount;
        }
    }

    /**
     * Six independent boolean switches, each false until set; nothing here combines them, so each
     * caller reads the one it needs.
     */
    public static class TelephoneBindingEntity implements Serializable {
        private boolean purchaseCard;
        private boolean createTopic;
        private boolean replyTopic;
        private boolean createComment;
        private boolean createRating;
        private boolean createGratuity;

        public boolean isPurchaseCard() {
            return purchaseCard;
        }

        public void setPurchaseCard(boolean purchaseCard) {
            this.purchaseCard = purchaseCard;
        }

        public boolean isCreateTopic() {
            return createTopic;
        }

        public void setCreateTopic(boolean createTopic) {
            this.createTopic = createTopic;
        }

        public boolean isReplyTopic() {
            return replyTopic;
        }

        public void setReplyTopic(boolean replyTopic) {
            this.replyTopic = replyTopic;
        }

        public boolean isCreateComment() {
            return createComment;
        }

        public void setCreateComment(boolean createComment) {
            this.createComment = createComment;
        }

        public boolean isCreateRating() {
            return createRating;
        }

        public void setCreateRating(boolean createRating) {
            this.createRating = createRating;
        }

        public boolean isCreateGratuity() {
            return createGratuity;
        }

        public void setCreateGratuity(boolean createGratuity) {
            this.createGratuity = createGratuity;
        }
    }
}
