/*
 * Part of the server stand-in (AppServer.java): subtask paths on the "node" host, from subtasks.json beside it.
 */
package com.quavivik.appserver;

final class SubtaskRoutes {

    SubtaskRoutes(AppServer server) {
    }
}
