/*
 * Binds the generic subtask to listening CMS data as its payload.
 */
package com.quavivik.hssubtask.listening.model;

import com.quavivik.hssubtask.model.BaseSubtaskV2;

public class ListeningSubtaskV2 extends BaseSubtaskV2<ListeningCmsData> {
}
