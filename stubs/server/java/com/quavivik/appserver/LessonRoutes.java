/*
 * Part of the server stand-in (AppServer.java): lesson paths on the "node" host, from lessons.json beside it.
 */
package com.quavivik.appserver;

final class LessonRoutes {

    LessonRoutes(AppServer server) {
    }
}
