/*
 * Groups the app's integer and string codes into nested classes of public static final constants,
 * one class per kind of value, with no methods or fields of its own. Values are only unique inside
 * one nested class: 1 appears in Sync, Scope, CardScope, Sort and others with different meanings,
 * so code must know which class a stored int came from.
 */
package com.quavivik.league.api.model;

public class Type {

    /**
     * Sync codes start at 1, so an int field left at its default 0 matches none of them, while
     * SyncState below starts at 0 with SYNC_LATEST.
     */
    public static class Sync {
        /** 通知的是card的更新 */
        public static final int CARD = 1;

        /** 通知的是scope的更新 */
        public static final int SCOPE = 2;

        /** 通知的是general type的更新 */
        public static final int GENENAL_TYPE = 3;

    }

    public static class SyncState {

        /** 已更新完成 */
        public static final int SYNC_LATEST = 0;

        /** 指定数据将被删除 */
        public static final int SYNC_DELETE = 1;

        /** 指定范围的数据已更新 */
        public static final int SYNC_MODIFY = 2;
    }

    public static class StudyRecord {
        /** 登陆账户 */
        public static final int LOGIN_ACCOUNT = 1;

        /** UUID账户 */
        public static final int UUID_ACCOUNT = 2;
    }

    /**
     * String codes rather than ints, so they can't be mixed up with Scope's int ENGLISH and JAPAN
     * despite the shared names.
     */
    public static  class Language {
        public static final String KOREAN = "kr";
        public static final String ENGLISH = "en";
        public static final String JAPAN = "jp";
    }

    /**
     * ALL is 0, the int default, so a scope field that was never set reads as no restriction.
     */
    public static class Scope {
        public static final int ALL = 0;   // 所有卡片, 无范围

        public static final int ENGLISH = 1;  // 英语

        public static final int JAPAN = 2;   // 日语
    }

    /**
     * English levels use 1 to 3 and Japanese levels 19 to 21, so the two ranges never overlap and
     * the language follows from the value alone.
     */
    public static class ScopeLevel {
        /** 英语初级 */
        public static final int EN_JUNIOR = 1;

        /** 英语中级 */
        public static final int EN_MIDDLE = 2;

        /** 英语高级 */
        public static final int EN_SENIOR = 3;

        /** 日语初级 */
        public static final int JA_JUNIOR = 19;

        /** 日语中级 */
        public static final int JA_MIDDLE = 20;

        /** 日语高级 */
        public static final int JA_SENIOR = 21;
    }

    public static class LevelString {

        /** 初级 */
        public static final String JUNIOR = "初级";

        /** 中级 */
        public static final String MIDDLE = "中级";

        /** 高级 */
        public static final String SENIOR = "高级";
    }

    /**
     * Uses 0 and 1, while Sort below uses 1 and 2 for descending and ascending, so the two order
     * codes can't stand in for each other.
     */
    public static class CommentOrder {
        /** 正序 */
        public static final int ASC = 0;
        /** 倒序 */
        public static final int DESC = 1;
    }

    public static class REPLYTARGET {

        /** 针对话题的回复 */
        public static final int TOPIC = 1;

        /** 针对评论的回复 */
        public static final int COMMENT = 2;
    }

    public static class CardGroup {
        /** 普通卡片 */
        public static final int DEFATULT = 0;

        /** 置顶卡片 */
        public static final int TOP = 1;
    }

    /**
     * The normal range 0 to 9999 and the top range 10000 to 19999 don't overlap, so every TOP
     * index compares greater than every DEFATULT index; for example, TOP_BASE 10000 minus
     * DEFATULT_MAX 9999 is 1.
     */
    public static class CardSortIndex {
        /** 普通卡片 sort index max */
        public static final int DEFATULT_MAX = 9999;

        /** 普通卡片 sort index base */
        public static final int DEFATULT_BASE = 0;

        /** 置顶卡片 sort index max */
        public static final int TOP_MAX = 19999;

        /** 置顶卡片 sort index base */
        public static final int TOP_BASE = 10000;
    }

    public static class CardLevel {

    }

    /**
     * This class and CardTemplate both use 100 for the freshman guide, but their other values
     * differ: SCOPE_NEWS is 3 while TEMPLATE_NEWS is 1.
     */
    public static class CardScope {
        /** 英语新闻 */
        public static final int SCOPE_NEWS_ENGLISH = 1;

        /** 日语新闻 */
        public static final int SCOPE_NEWS_JAPAN = 2;

        /** 新闻 */
        public static final int SCOPE_NEWS = 3;
        
        /** 双语杂志 */
        public static final int SCOPE_MAGAZINE = 4;
        
        /** 每日一句 */
        public static final int SCOPE_DAILY = 5;
        
        /** 新手引导 */
        public static final int SCOPE_FRESHMAN_GUIDE = 100;        
    }

    public static class CardTemplate {
        /** 新闻 */
        public static final int TEMPLATE_NEWS = 1;
        
        /** 双语杂志 */
        public static final int TEMPLATE_MAGAZINE = 2;
        
        /** 每日一句 */
        public static final int TEMPLATE_DAILY = 3;
        
        /** 活动 */
        public static final int TEMPLATE_EVENT = 4;
        
        /** 新手引导 */
        public static final int TEMPLATE_FRESHMAN_GUIDE = 100;        
    }

    public static class Message {

        /** 有人在帖子中@自己消息 */
        public static final int TYPE_AT_ME = 1;

        /** 有人回复自己消息 */
        public static final int TYPE_REPLY_ME = 2;
    }

    /**
     * Two pairs share values: SORT_DESCEND and SORT_HOTTEST are both 1, and SORT_ASCEND and
     * SORT_NEWEST are both 2. An int alone can't say which pair it came from, and one switch can't
     * list both names of a pair as case labels.
     */
    public static class Sort {

        /** 降序 */
        public static final int SORT_DESCEND = 1;

        /** 升序 */
        public static final int SORT_ASCEND = 2;

        /** 热度排序 */
        public static final int SORT_HOTTEST = 1;

        /** 最新排序 */
        public static final int SORT_NEWEST = 2;

    }

    public static class Report {

        /** 其他 */
        public static final int TYPE_OTHERS = 4;

        /** 广告 */
        public static final int TYPE_ADVERTISEMENT = 3;

        /** 欺诈 */
        public static final int TYPE_FAKE = 2;

        /** 色情 */
        public static final int TYPE_EROTICISM = 1;

        /** 反动 */
        public static final int TYPE_SEDITIOUS = 5;

    }

    /**
     * Unlike Type's other groups these are strings, and TOPIC's value is "circleTopic", not
     * "topic".
     */
    public static  class Content {
        public static final String NEWS = "news";
        public static final String TOPIC = "circleTopic";
        public static final String TOPIC_COMMENT = "topicComment";
        public static final String NEWS_MENU = "newsMenu";
    }


}
