package com.quavivik.cshelf
