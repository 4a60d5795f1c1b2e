/*
 * Answers permission questions about circle posts and comments by comparing user ids from topic,
 * comment and circle models. Most checks compare against the logged-in account id from
 * AccountManager. A null topic, poster, comment, main comment or circle makes a check return
 * false.
 */
package com.quavivik.league.utils;

import com.quavivik.hsibusiness.account.AccountManager;
import com.quavivik.league.api.model.circle.BaseCircleUserInfo;
import com.quavivik.league.api.model.circle.CircleInfo;
import com.quavivik.league.api.model.circle.MasterInfo;
import com.quavivik.league.api.model.circle.TopicComment;
import com.quavivik.league.api.model.circle.TopicInfo;

public class TopicPermissionUtil {

    /**
     * 检查一个用户信息是不是当前用户
     *
     * @param user 用户信息
     */
    public static boolean isCurrentUser(BaseCircleUserInfo user) {
        // Compares against getUserId of the logged-in account. A null user is never the current
        // user.
        return null != user && user.getId() == AccountManager.INSTANCE.getUserId();
    }

    /**
     * 判断是否是当前帖子的发帖人
     *
     * @param topic 帖子信息
     */
    public static boolean isTopicPoster(TopicInfo topic) {
        return isPosterOf(topic, AccountManager.INSTANCE.getUserId());
    }

    /**
     * 判断是否是当前帖子的发帖人
     *
     * @param topic  帖子信息
     * @param userid 用户id
     */
    public static boolean isPosterOf(TopicInfo topic, long userid) {
        // Compares against any given id, so it can test users other than the logged-in one.
        return topic != null && topic.getPoster() != null && topic.getPoster().getId() == userid;
    }

    /**
     * 判断是否是当前评论的发帖人
     *
     * @param comment 评论信息
     */
    public static boolean isCommentAuthor(TopicComment comment) {
        // The main comment's user is read without a null check, so it must be set whenever the
        // main comment is.
        return comment != null && comment.getMainComment() != null &&
                comment.getMainComment().getUser().getId() == AccountManager.INSTANCE.getUserId();
    }

    /**
     * 判断当前评论是不是当前帖子发帖人发的
     *
     * @param comment 评论信息
     * @param topic   帖子信息
     */
    public static boolean isCommentByPoster(TopicComment comment, TopicInfo topic) {
        // Compares the poster's id with the main comment author's id, whoever is logged in.
        return topic != null && topic.getPoster() != null &&
                comment != null && comment.getMainComment() != null &&
                topic.getPoster().getId() == comment.getMainComment().getUser().getId();
    }

    /**
     * 判断是否是当前帖子的圈主或者版主
     *
     * @param topic 帖子信息
     */
    public static boolean isCircleManager(TopicInfo topic) {
        // True when the current user is the circle's proprietor or any of its masters. A missing
        // topic, poster or circle gives false.
        if (topic != null && topic.getPoster() != null) {
            long userId = AccountManager.INSTANCE.getUserId();
            CircleInfo circle = topic.getCircleInfo();
            if (circle == null) {
                return false;
            } else if (circle.getProprieter() != null && circle.getProprieter().getId() == userId) {
                return true;
            }
            if (!ListUtils.isEmpty(circle.getMasters())) {
                for (MasterInfo master : circle.getMasters()) {
                    if (userId == master.getId()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
