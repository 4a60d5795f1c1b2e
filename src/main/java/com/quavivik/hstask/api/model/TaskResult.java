/*
 * Binds the rating module's content result type to Task, which implements IRatingContent.
 */
package com.quavivik.hstask.api.model;

import com.quavivik.hsrating.model.RatingContentResult;

public class TaskResult extends RatingContentResult<Task> {

}
