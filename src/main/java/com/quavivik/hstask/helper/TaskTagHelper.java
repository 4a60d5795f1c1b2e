/*
 * Picks tags by their type string and turns tag lists into display text. The find methods return
 * the first tag of type "type" or "level", and buildTagSummary joins those two titles and a
 * creation time.
 */
package com.quavivik.hstask.helper;

import android.text.TextUtils;

import com.quavivik.hstask.api.model.TaskTag;
import com.quavivik.hsutils.CollectionUtils;

import java.util.List;

/**
 * Task tag model's helper
 */
public class TaskTagHelper {
    /**
     * A null or empty list gives null, and a later tag of the same type is never returned.
     */
    public static TaskTag findTypeTag(List<TaskTag> tags){
           if(CollectionUtils.isEmpty(tags)){
               return  null;
           }
        for(TaskTag tag:tags){
             if("type".equals(tag.getType())){
                 return tag;
             }
        }
        return null;
    }
    public static TaskTag findLevelTag(List<TaskTag> tags){
        if(CollectionUtils.isEmpty(tags)){
            return  null;
        }
        for(TaskTag tag:tags){
            if("level".equals(tag.getType())){
                return tag;
            }
        }
        return null;
    }

    /**
     * Each title is followed by four spaces, including the last, so titles A and B give "A    B
     * ". An empty list gives null rather than an empty string.
     */
    public static String joinTitles(List<TaskTag> tags) {
        if(CollectionUtils.isEmpty(tags)){
            return null;
        }
        StringBuilder sb=new StringBuilder();
        for(TaskTag node:tags){
            sb.append(node.getTitle()).append("    ");
        }
        return sb.toString();
    }
    /**
     * Missing tags, empty titles and a null time are skipped, so with no data the result is "".
     * For example, type "T", level "L" and time "t" give "T   L   t".
     */
    public static String buildTagSummary(List<TaskTag> tags,String createTime) {
        TaskTag type = TaskTagHelper.findTypeTag(tags);
        TaskTag level=TaskTagHelper.findLevelTag(tags);
        StringBuilder sb=new StringBuilder();
        if(type!=null && !TextUtils.isEmpty(type.getTitle())) {
            sb.append(type.getTitle()).append("   ");
        }
        if(level!=null && !TextUtils.isEmpty(level.getTitle())) {
            sb.append(level.getTitle()).append("   ");
        }
        if(createTime!=null) {
            sb.append(createTime);
        }
        return sb.toString();
    }
}
